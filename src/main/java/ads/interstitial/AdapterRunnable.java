/*
 * Wraps one adapter so that FallbackInterstitialAdapter.runDeferred can be passed anywhere a
 * Runnable is accepted and run later.
 */
package ads.interstitial;

public final class AdapterRunnable implements Runnable {
    public final FallbackInterstitialAdapter adapter;

    public AdapterRunnable(FallbackInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        FallbackInterstitialAdapter.runDeferred(adapter);
    }
}
