/*
 * Raw Function that casts its argument to String and returns the AdBase from
 * PagInitCallback.lambdaBuildAd, using the captured callback and Application; a non-String
 * argument throws ClassCastException.
 */
package app.ads;

import android.app.Application;

import java.util.function.Function;

public final class PagAdFactory implements Function {
    public final PagInitCallback callback;
    public final Application application;

    public PagAdFactory(PagInitCallback pagInitCallback, Application application) {
        this.callback = pagInitCallback;
        this.application = application;
    }

    @Override
    public final Object apply(Object obj) {
        return PagInitCallback.lambdaBuildAd(this.callback, this.application, (String) obj);
    }
}
