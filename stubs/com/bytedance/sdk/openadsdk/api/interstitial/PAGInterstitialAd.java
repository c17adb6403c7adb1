package com.bytedance.sdk.openadsdk.api.interstitial;

/** Stand-in for a Pangle interstitial ad; the app only holds and passes it. */
public class PAGInterstitialAd {
}
