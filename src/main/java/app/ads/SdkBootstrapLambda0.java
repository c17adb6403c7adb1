package app.ads;

import android.os.Bundle;

import androidx.core.util.Consumer;

public final class SdkBootstrapLambda0 implements Consumer {
    public final SdkBootstrap bootstrap;

    public SdkBootstrapLambda0(SdkBootstrap sdkBootstrap) {
        this.bootstrap = sdkBootstrap;
    }

    @Override
    public final void accept(Object obj) {
        // Casts to Bundle, so any other argument throws ClassCastException.
        this.bootstrap.saveState((Bundle) obj);
    }
}
