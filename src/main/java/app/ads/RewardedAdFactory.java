/*
 * Raw Function that casts its argument to String and returns the AdBase from
 * AdxFactory.lambdaCreateRewardedAd, using the captured factory and Application; a non-String
 * argument throws ClassCastException.
 */
package app.ads;

import android.app.Application;

import java.util.function.Function;

public final class RewardedAdFactory implements Function {
    public final AdSdkManager.AdxFactory factory;
    public final Application application;

    public RewardedAdFactory(AdSdkManager.AdxFactory adxFactory, Application application) {
        this.factory = adxFactory;
        this.application = application;
    }

    @Override
    public final Object apply(Object obj) {
        return AdSdkManager.AdxFactory.lambdaCreateRewardedAd(this.factory, this.application, (String) obj);
    }
}
