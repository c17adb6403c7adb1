/*
 * Lets a static handler on AdSdkManager.AdxFactory receive AppLovin's one-argument init listener
 * callback. The factory and application are bound at construction, so the SDK's call reaches a
 * three-argument method.
 */
package app.ads;

import android.app.Application;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/**
 * Passes the AppLovin configuration through unchanged to lambdaOnAppLovinInitialized, together
 * with the captured factory and application.
 */
public final class AppLovinInitCallback implements AppLovinSdk.SdkInitializationListener {
    public final AdSdkManager.AdxFactory factory;
    public final Application application;

    /**
     * Neither argument is checked for null; both are stored as given and passed on when the SDK
     * calls back.
     */
    public AppLovinInitCallback(AdSdkManager.AdxFactory adxFactory, Application application) {
        this.factory = adxFactory;
        this.application = application;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        AdSdkManager.AdxFactory.lambdaOnAppLovinInitialized(this.factory, this.application, appLovinSdkConfiguration);
    }
}
