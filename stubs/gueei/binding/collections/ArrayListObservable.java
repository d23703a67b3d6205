/*
 * Stand-in for the Android-Binding library's ArrayListObservable, which no package registry
 * serves. This app only uses it as a list; the item type it is given is not needed for that.
 */
package gueei.binding.collections;

import java.util.ArrayList;

public class ArrayListObservable<T> extends ArrayList<T> {

	/**
	 * No change notices are sent.
	 */
	public ArrayListObservable(Class<T> type) {
	}
}
