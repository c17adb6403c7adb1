package app.ads;

import android.app.Application;

/**
 * Hears that the ad SDKs are ready. The work that follows lives in code hidden behind the
 * protection runtime, so it has only the member SdkReadyTask calls, with a plain body.
 */
public class SdkListener {

    public static void lambdaOnSdkReady(Application application) {
    }
}
