package com.lanleria.cleaner.forandroidre.kuoxes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the outside ad and keep-alive SDK bridge, which is not rebuilt here. It keeps
 * the one bound listener and hands it the actions it is sent; it shows no ad, so showAd goes
 * straight on as if the ad had been shown.
 */
public final class Yardstick {

    public static final Yardstick instance = new Yardstick();

    private static final Impl IMPL = new Impl();

    private IServiceListener listener;

    public static Impl getImpl() {
        return IMPL;
    }

    /** The three texts and the icon are the SDK's notification; the stand-in shows none. */
    public void bindService(Context context, IServiceListener serviceListener, String channelId,
                            String channelName, String title, int iconRes) {
        listener = serviceListener;
        listener.onCreate(context);
    }

    public void startService(Context context, String action, Bundle extras) {
        if (listener != null) {
            listener.onStart(action, extras);
        }
    }

    public interface IServiceListener {
        void onCreate(Context context);

        void onStart(String action, Bundle extras);

        void onDestroy();
    }

    public static final class Impl {
        public void showAd(Activity activity, Runnable onShown, Runnable onFailed) {
            onShown.run();
        }

        public void enterLauncherActivity(Activity activity) {
        }
    }
}
