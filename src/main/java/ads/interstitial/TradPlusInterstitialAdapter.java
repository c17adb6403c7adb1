/*
 * Interstitial adapter registered with AdBase under type 4 for TradPlus. The constructor creates a
 * TPInterstitial for the unit and gives it one listener. Impression, load, failure, click, close
 * and video events each reach Utils.rL with their TPAdInfo or TPAdError. The AdBase overrides and
 * getStatus pass Utils.rL nothing beyond the receiver, plus the activity in bindActivity.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;

import app.ads.AdBase;
import app.ads.ListenerRegistry;

import com.netease.nis.sdkwrapper.Utils;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class TradPlusInterstitialAdapter extends AdBase {
    private final TPInterstitial tradPlusAd;

    public TradPlusInterstitialAdapter(Context context, String unitId, ListenerRegistry adListeners) {
        super(4, unitId, adListeners);
        this.tradPlusAd = new TPInterstitial(context, unitId);
        // Set during construction, so no load can start before the listener is in place. In the
        // callbacks, this is the anonymous listener; the adapter is its enclosing instance.
        this.tradPlusAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdImpression(TPAdInfo info) {
                Utils.rL(new Object[]{this, info, 342, 1776844214694L});
            }

            @Override
            public void onAdLoaded(TPAdInfo info) {
                Utils.rL(new Object[]{this, info, 343, 1776844214695L});
            }

            @Override
            public void onAdFailed(TPAdError error) {
                Utils.rL(new Object[]{this, error, 341, 1776844214693L});
            }

            @Override
            public void onAdClicked(TPAdInfo info) {
                Utils.rL(new Object[]{this, info, 339, 1776844214691L});
            }

            @Override
            public void onAdClosed(TPAdInfo info) {
                Utils.rL(new Object[]{this, info, 340, 1776844214692L});
            }

            @Override
            public void onAdVideoStart(TPAdInfo info) {
                Utils.rL(new Object[]{this, info, 346, 1776844214698L});
            }

            @Override
            public void onAdVideoEnd(TPAdInfo info) {
                Utils.rL(new Object[]{this, info, 344, 1776844214696L});
            }

            // The only callback here that receives both the ad info and the error.
            @Override
            public void onAdVideoError(TPAdInfo info, TPAdError error) {
                Utils.rL(new Object[]{this, info, error, 345, 1776844214697L});
            }
        });
    }

    @Override
    public void bindActivity(Activity activity) {
        // The adapter declares no field for the activity, so the activity is passed only to
        // Utils.rL.
        Utils.rL(new Object[]{this, activity, 501, 1776844214853L});
    }

    @Override
    public void load() {
        Utils.rL(new Object[]{this, 502, 1776844214854L});
    }

    @Override
    public boolean isAvailable() {
        return (Boolean) Utils.rL(new Object[]{this, 503, 1776844214855L});
    }

    @Override
    protected void show() {
        Utils.rL(new Object[]{this, 504, 1776844214856L});
    }

    protected int getStatus() {
        // The reply is unboxed to int, so a null or non-Integer value from Utils.rL throws at this
        // cast.
        return (Integer) Utils.rL(new Object[]{this, 505, 1776844214857L});
    }
}
