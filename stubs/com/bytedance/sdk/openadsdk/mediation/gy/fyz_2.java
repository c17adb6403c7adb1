package com.bytedance.sdk.openadsdk.mediation.gy;

/** Stand-in for a Pangle mediation ad result; the stand-in loaders have none to give. */
public class fyz_2 {
}
