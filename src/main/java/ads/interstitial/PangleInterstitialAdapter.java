/*
 * Interstitial adapter registered with AdBase under type 5 for Pangle. Unlike the other adapters,
 * it creates no SDK object in its constructor: pagAd starts as null and price as 0.0. The two
 * inner callback classes handle loading and interaction. Each keeps an explicit adapter reference
 * and passes every SDK event, together with its argument, to Utils.rL, just as the adapter's own
 * overrides and helpers do.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;

import app.ads.AdBase;
import app.ads.ListenerRegistry;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadCallback;
import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.netease.nis.sdkwrapper.Utils;

public class PangleInterstitialAdapter extends AdBase {
    /**
     * Defaults to null because the constructor never assigns it.
     */
    PAGInterstitialAd pagAd;
    private double price = 0.0;
    /**
     * Kept from the constructor because load() and the other methods take no Context argument.
     */
    private Context context;

    private double computePrice() {
        return (Double) Utils.rL(new Object[]{this, 475, 1776844214827L});
    }

    /**
     * This is a non-static inner class, so besides the explicit adapter field each instance also
     * holds a hidden reference to the enclosing adapter. That keeps the adapter reachable for as
     * long as the SDK holds the callback.
     */
    public class PangleLoadCallback implements PAGInterstitialAdLoadCallback {
        final PangleInterstitialAdapter adapter;

        PangleLoadCallback(PangleInterstitialAdapter adapter) {
            this.adapter = adapter;
        }

        public void onPagAdLoaded(PAGInterstitialAd ad) {
            Utils.rL(new Object[]{this, ad, 320, 1776844214672L});
        }

        @Override
        public void onAdLoaded(PAGInterstitialAd ad) {
            Utils.rL(new Object[]{this, ad, 321, 1776844214673L});
        }

        @Override
        public void onError(PAGErrorModel error) {
            Utils.rL(new Object[]{this, error, 322, 1776844214674L});
        }
    }

    public PangleInterstitialAdapter(Context ctx, String unitId, ListenerRegistry registry) {
        super(5, unitId, registry);
        this.context = ctx;
    }

    @Override
    public void bindActivity(Activity activity) {
        Utils.rL(new Object[]{this, activity, 476, 1776844214828L});
    }

    @Override
    public void load() {
        Utils.rL(new Object[]{this, 477, 1776844214829L});
    }

    @Override
    public boolean isAvailable() {
        return (Boolean) Utils.rL(new Object[]{this, 478, 1776844214830L});
    }

    @Override
    protected void show() {
        Utils.rL(new Object[]{this, 479, 1776844214831L});
    }

    protected int getStatus() {
        return (Integer) Utils.rL(new Object[]{this, 480, 1776844214832L});
    }

    /**
     * Extends a class rather than implementing an interface. Like the load callback, it holds both
     * an explicit and an implicit reference to the adapter.
     */
    public class PangleInteractionCallback extends PAGInterstitialAdInteractionCallback {
        final PangleInterstitialAdapter adapter;

        PangleInteractionCallback(PangleInterstitialAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onAdReturnRevenue(PAGAdEcpmInfo info) {
            // The revenue report arrives as a PAGAdEcpmInfo and is passed on to Utils.rL as it is.
            Utils.rL(new Object[]{this, info, 326, 1776844214678L});
        }

        @Override
        public void onAdShowed() {
            Utils.rL(new Object[]{this, 328, 1776844214680L});
        }

        @Override
        public void onAdShowFailed(PAGErrorModel error) {
            Utils.rL(new Object[]{this, error, 327, 1776844214679L});
        }

        @Override
        public void onAdClicked() {
            Utils.rL(new Object[]{this, 324, 1776844214676L});
        }

        @Override
        public void onAdDismissed() {
            Utils.rL(new Object[]{this, 325, 1776844214677L});
        }
    }
}
