package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.hwn;

/** Stand-in for Pangle mediation rewarded bidding info; the app only passes it on. */
public class gy {
}
