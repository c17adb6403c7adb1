/*
 * The stub TPInterstitial stores this listener but never calls it.
 */
package com.tradplus.ads.open.interstitial;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

/** Stand-in for the TradPlus interstitial listener that the app implements. */
public interface InterstitialAdListener {
    void onAdImpression(TPAdInfo info);

    void onAdLoaded(TPAdInfo info);

    void onAdFailed(TPAdError error);

    void onAdClicked(TPAdInfo info);

    void onAdClosed(TPAdInfo info);

    void onAdVideoStart(TPAdInfo info);

    void onAdVideoEnd(TPAdInfo info);

    void onAdVideoError(TPAdInfo info, TPAdError error);
}
