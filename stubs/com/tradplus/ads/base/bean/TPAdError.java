package com.tradplus.ads.base.bean;

/** Stand-in for TradPlus's ad error; the app only passes it on. */
public class TPAdError {
}
