/*
 * TradPlus init listener that, on onInitSuccess, calls AdxFactory.lambdaInitializeSdk with the
 * captured factory and Application, following the same capture-and-forward pattern as the other
 * callbacks.
 */
package app.ads;

import android.app.Application;

import com.tradplus.ads.open.TradPlusSdk;

public final class TradPlusInitCallback implements TradPlusSdk.TradPlusInitListener {
    public final AdSdkManager.AdxFactory factory;
    public final Application application;

    public TradPlusInitCallback(AdSdkManager.AdxFactory adxFactory, Application application) {
        this.factory = adxFactory;
        this.application = application;
    }

    @Override
    public final void onInitSuccess() {
        AdSdkManager.AdxFactory.lambdaInitializeSdk(this.factory, this.application);
    }
}
