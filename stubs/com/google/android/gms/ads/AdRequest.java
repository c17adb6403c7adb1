package com.google.android.gms.ads;

/** Stand-in for a Google Mobile Ads request; the app only builds and passes it. */
public class AdRequest {
}
