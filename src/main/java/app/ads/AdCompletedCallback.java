/*
 * Binds an AdxFactory and an Application so that each onResult forwards both, with its two
 * strings, to AdxFactory.lambdaOnAdCompleted; the AdxFactory constructor registers it under key 3.
 */
package app.ads;

import android.app.Application;

public final class AdCompletedCallback implements AdSdkManager.PairCallback {
    public final AdSdkManager.AdxFactory factory;
    public final Application application;

    public AdCompletedCallback(AdSdkManager.AdxFactory adxFactory, Application application) {
        this.factory = adxFactory;
        this.application = application;
    }

    @Override
    public final void onResult(String value, String count) {
        AdSdkManager.AdxFactory.lambdaOnAdCompleted(this.factory, this.application, value, count);
    }
}
