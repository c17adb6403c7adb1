/*
 * Interstitial adapter registered with AdBase under type 1 for the ThinkUp SDK. The constructor
 * builds a TUInterstitial for the unit and attaches one listener covering load, show, click and
 * close, plus video start, end and error. Each callback passes its argument to Utils.rL. Load,
 * availability, display, status and the private price helper go through Utils.rL the same way, and
 * this class declares no field besides the SDK object.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;

import app.ads.AdBase;
import app.ads.ListenerRegistry;

import com.netease.nis.sdkwrapper.Utils;
import com.thinkup.core.api.AdError;
import com.thinkup.core.api.TUAdInfo;
import com.thinkup.interstitial.api.TUInterstitial;
import com.thinkup.interstitial.api.TUInterstitialListener;

public class ThinkUpInterstitialAdapter extends AdBase {
    /**
     * Final, so every method works on the one TUInterstitial created in the constructor.
     */
    private final TUInterstitial thinkUpAd;

    private double computePrice() {
        // Private, so only code in this class can call it. The returned Double is unboxed, so a
        // null reply from Utils.rL throws NullPointerException here.
        return (Double) Utils.rL(new Object[]{this, 489, 1776844214841L});
    }

    public ThinkUpInterstitialAdapter(Context context, String unitId, ListenerRegistry adListeners) {
        // unitId serves both as AdBase's id and as the id given to TUInterstitial.
        super(1, unitId, adListeners);
        this.thinkUpAd = new TUInterstitial(context, unitId);
        // Attached inside the constructor, before load() can be called, so the result of the first
        // load is delivered here. Within these methods this is the listener, not the adapter.
        this.thinkUpAd.setAdListener(new TUInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Utils.rL(new Object[]{this, 333, 1776844214685L});
            }

            @Override
            public void onInterstitialAdLoadFail(AdError error) {
                Utils.rL(new Object[]{this, error, 332, 1776844214684L});
            }

            @Override
            public void onInterstitialAdClicked(TUAdInfo info) {
                Utils.rL(new Object[]{this, info, 330, 1776844214682L});
            }

            @Override
            public void onInterstitialAdShow(TUAdInfo info) {
                Utils.rL(new Object[]{this, info, 334, 1776844214686L});
            }

            @Override
            public void onInterstitialAdClose(TUAdInfo info) {
                Utils.rL(new Object[]{this, info, 331, 1776844214683L});
            }

            @Override
            public void onInterstitialAdVideoStart(TUAdInfo info) {
                Utils.rL(new Object[]{this, info, 337, 1776844214689L});
            }

            @Override
            public void onInterstitialAdVideoEnd(TUAdInfo info) {
                Utils.rL(new Object[]{this, info, 335, 1776844214687L});
            }

            // Video errors carry only an AdError and no TUAdInfo, unlike the other video events.
            @Override
            public void onInterstitialAdVideoError(AdError error) {
                Utils.rL(new Object[]{this, error, 336, 1776844214688L});
            }
        });
    }

    @Override
    public void bindActivity(Activity activity) {
        Utils.rL(new Object[]{this, activity, 490, 1776844214842L});
    }

    @Override
    public void load() {
        Utils.rL(new Object[]{this, 491, 1776844214843L});
    }

    @Override
    public boolean isAvailable() {
        return (Boolean) Utils.rL(new Object[]{this, 492, 1776844214844L});
    }

    @Override
    protected void show() {
        Utils.rL(new Object[]{this, 493, 1776844214845L});
    }

    protected int getStatus() {
        return (Integer) Utils.rL(new Object[]{this, 494, 1776844214846L});
    }
}
