package com.applovin.sdk;

/** Stand-in for the AppLovin ad SDK: only its init listener, which the app implements. */
public final class AppLovinSdk {
    private AppLovinSdk() {}

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
