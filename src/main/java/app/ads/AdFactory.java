/*
 * Raw Function that casts its argument to String and returns the AdBase from
 * AdxFactory.lambdaCreateAd, using the captured factory and Application; a non-String argument
 * throws ClassCastException.
 */
package app.ads;

import android.app.Application;

import java.util.function.Function;

public final class AdFactory implements Function {
    public final AdSdkManager.AdxFactory factory;
    public final Application application;

    public AdFactory(AdSdkManager.AdxFactory adxFactory, Application application) {
        this.factory = adxFactory;
        this.application = application;
    }

    @Override
    public final Object apply(Object obj) {
        return AdSdkManager.AdxFactory.lambdaCreateAd(this.factory, this.application, (String) obj);
    }
}
