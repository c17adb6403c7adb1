package com.bytedance.sdk.openadsdk.mediation.gy.fyz;

/** Stand-in for a Pangle ad slot; the app only passes it on. */
public class lb_2 {
}
