package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id;

import com.bytedance.sdk.openadsdk.mediation.gy.hwn_2;

/** Stand-in for the Pangle mediation banner load callback; the app only reports errors to it. */
public interface id {
    void hwn(hwn_2 error);
}
