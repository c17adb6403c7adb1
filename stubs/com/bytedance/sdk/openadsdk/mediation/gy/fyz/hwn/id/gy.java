package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id;

/** Stand-in for Pangle mediation banner bidding info; the app only passes it on. */
public class gy {
}
