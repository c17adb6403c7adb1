package com.lanleria.cleaner.forandroidre.application;

import android.app.Application;
import android.content.Context;

import app.cleaner.AdGatedNavigator;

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
        // Binds the floating bubble to Yardstick, so the overlay toggle's "s" and "e" reach it.
        AdGatedNavigator.initAds();
    }
}
