package com.tradplus.ads.base.bean;

/** Stand-in for TradPlus's ad info; the app only passes it on. */
public class TPAdInfo {
}
