/*
 * Stand-in for the Android-Binding library's Binder, which no package registry serves. Only
 * init(Application), the one member this app calls, is here: it keeps the application that the
 * binding works in.
 */
package gueei.binding;

import android.app.Application;

public class Binder {

	private static Application application;

	public static void init(Application app) {
		// Only stored; the library's init also sets up its binding engine.
		application = app;
	}
}
