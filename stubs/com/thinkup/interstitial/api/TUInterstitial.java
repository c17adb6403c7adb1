package com.thinkup.interstitial.api;

import android.content.Context;

/** Stand-in for the ThinkUp interstitial: it keeps its listener and loads no ad. */
public class TUInterstitial {
    private TUInterstitialListener listener;

    public TUInterstitial(Context context, String placementId) {
    }

    public void setAdListener(TUInterstitialListener listener) {
        this.listener = listener;
    }
}
