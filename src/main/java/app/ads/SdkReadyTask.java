/*
 * Runnable that passes its captured Application to the static SdkListener.lambdaOnSdkReady when
 * run.
 */
package app.ads;

import android.app.Application;

public final class SdkReadyTask implements Runnable {
    public final Application application;

    public SdkReadyTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        SdkListener.lambdaOnSdkReady(this.application);
    }
}
