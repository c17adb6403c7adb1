package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads formats that the app maps to. */
public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED, UNKNOWN
}
