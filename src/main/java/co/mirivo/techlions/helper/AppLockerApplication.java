/*
 * Initializes the gueei Binder with this application once, when the app process starts.
 */
package co.mirivo.techlions.helper;

import android.app.Application;

import gueei.binding.Binder;

public class AppLockerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Binder.init(this);
    }
}
