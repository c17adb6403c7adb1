/*
 * Binds an AdxFactory and an Application so that each onResult forwards both, with its two
 * strings, to AdxFactory.lambdaPreloadAd; the AdxFactory constructor registers it under key 2.
 */
package app.ads;

import android.app.Application;

public final class PreloadAdCallback implements AdSdkManager.PairCallback {
    public final AdSdkManager.AdxFactory factory;
    public final Application application;

    public PreloadAdCallback(AdSdkManager.AdxFactory adxFactory, Application application) {
        this.factory = adxFactory;
        this.application = application;
    }

    @Override
    public final void onResult(String value, String count) {
        AdSdkManager.AdxFactory.lambdaPreloadAd(this.factory, this.application, value, count);
    }
}
