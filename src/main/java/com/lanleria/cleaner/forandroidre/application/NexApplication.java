package com.lanleria.cleaner.forandroidre.application;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest. Its context is kept for the helpers that have
 * no Context of their own.
 */
public class NexApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
