/*
 * Binds an AdxFactory and an Application so that each onResult forwards both, with its two
 * strings, to AdxFactory.lambdaInitAdSdk; the AdxFactory constructor registers it under key 5.
 */
package app.ads;

import android.app.Application;

public final class InitAdSdkCallback implements AdSdkManager.PairCallback {
    public final AdSdkManager.AdxFactory factory;
    public final Application application;

    public InitAdSdkCallback(AdSdkManager.AdxFactory adxFactory, Application application) {
        this.factory = adxFactory;
        this.application = application;
    }

    @Override
    public final void onResult(String value, String count) {
        AdSdkManager.AdxFactory.lambdaInitAdSdk(this.factory, this.application, value, count);
    }
}
