package com.bytedance.sdk.openadsdk.mediation.gy.hwn;

import com.bytedance.sdk.openadsdk.mediation.gy.fyz_2;

/** Stand-in for the Pangle mediation loader interface that the app's loaders implement. */
public interface hwn {
    fyz_2 hwn();

    fyz_2 gy();
}
