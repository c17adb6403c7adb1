package com.applovin.mediation;

/** Stand-in for an AppLovin MAX ad; the app only passes it on. */
public class MaxAd {
}
