/*
 * Consumer that casts each accepted object to Bundle and passes it to the captured SdkBootstrap's
 * saveState; a non-Bundle throws ClassCastException.
 */
package app.ads;

import android.os.Bundle;

import androidx.core.util.Consumer;

public final class SaveStateConsumer implements Consumer {
    public final SdkBootstrap bootstrap;

    public SaveStateConsumer(SdkBootstrap sdkBootstrap) {
        this.bootstrap = sdkBootstrap;
    }

    @Override
    public final void accept(Object obj) {
        this.bootstrap.saveState((Bundle) obj);
    }
}
