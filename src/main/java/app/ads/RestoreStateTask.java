/*
 * Runnable that, when run, passes its captured SdkBootstrap and Bundle to the static
 * SdkBootstrap.lambdaRestoreState.
 */
package app.ads;

import android.os.Bundle;

public final class RestoreStateTask implements Runnable {
    public final SdkBootstrap bootstrap;
    public final Bundle bundle;

    public RestoreStateTask(SdkBootstrap sdkBootstrap, Bundle bundle) {
        this.bootstrap = sdkBootstrap;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        SdkBootstrap.lambdaRestoreState(this.bootstrap, this.bundle);
    }
}
