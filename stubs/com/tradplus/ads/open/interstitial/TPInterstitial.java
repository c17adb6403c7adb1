package com.tradplus.ads.open.interstitial;

import android.content.Context;

/** Stand-in for the TradPlus interstitial: it keeps its listener and loads no ad. */
public class TPInterstitial {
    private InterstitialAdListener listener;

    public TPInterstitial(Context context, String adUnitId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }
}
