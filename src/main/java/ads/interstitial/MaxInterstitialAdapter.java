/*
 * Interstitial adapter registered with AdBase under type 2 that drives an AppLovin MAX
 * interstitial. The constructor creates the MaxInterstitialAd for the unit and attaches one
 * listener. Load, display, click, hide and failure events from the SDK arrive through that
 * listener, and each callback forwards its arguments to Utils.rL. The AdBase overrides and
 * getStatus work the same way: each passes the receiver, any argument and two fixed numbers to
 * Utils.rL and casts the result where one is returned.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;

import app.ads.AdBase;
import app.ads.ListenerRegistry;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.netease.nis.sdkwrapper.Utils;

public class MaxInterstitialAdapter extends AdBase {
    private final MaxInterstitialAd maxAd;

    public MaxInterstitialAdapter(Context context, String unitId, ListenerRegistry adListeners) {
        super(2, unitId, adListeners);
        // unitId serves both as AdBase's id and as the ad unit id given to MaxInterstitialAd.
        this.maxAd = new MaxInterstitialAd(unitId, context);
        // The listener is attached inside the constructor, before load() can run, so events from
        // the first load are delivered to it. Inside its methods, this is the anonymous listener,
        // not the adapter; the adapter is reachable only through the listener's enclosing-instance
        // reference.
        this.maxAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Utils.rL(new Object[]{this, ad, 318, 1776844214670L});
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Utils.rL(new Object[]{this, adUnitId, error, 317, 1776844214669L});
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Utils.rL(new Object[]{this, ad, 315, 1776844214667L});
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Utils.rL(new Object[]{this, ad, 316, 1776844214668L});
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Utils.rL(new Object[]{this, ad, 313, 1776844214665L});
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Utils.rL(new Object[]{this, ad, error, 314, 1776844214666L});
            }
        });
    }

    @Override
    public void bindActivity(Activity activity) {
        Utils.rL(new Object[]{this, activity, 460, 1776844214812L});
    }

    @Override
    public void load() {
        Utils.rL(new Object[]{this, 461, 1776844214813L});
    }

    @Override
    public boolean isAvailable() {
        // Unboxing throws NullPointerException if Utils.rL returns null, and ClassCastException if
        // it returns anything but a Boolean.
        return (Boolean) Utils.rL(new Object[]{this, 462, 1776844214814L});
    }

    @Override
    protected void show() {
        Utils.rL(new Object[]{this, 463, 1776844214815L});
    }

    protected int getStatus() {
        return (Integer) Utils.rL(new Object[]{this, 464, 1776844214816L});
    }
}
