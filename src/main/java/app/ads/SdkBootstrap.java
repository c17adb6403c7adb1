package app.ads;

import android.os.Bundle;

/**
 * Start-up glue of the ad SDKs. What it saves and restores lives in code hidden behind the
 * protection runtime, so it has only the two members that SaveStateConsumer and RestoreStateTask
 * call, with plain bodies.
 */
public class SdkBootstrap {

    public void saveState(Bundle state) {
    }

    public static void lambdaRestoreState(SdkBootstrap bootstrap, Bundle state) {
    }
}
