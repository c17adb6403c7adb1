package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.lb;

import com.bytedance.sdk.openadsdk.mediation.gy.hwn_2;

/** Stand-in for the Pangle mediation full load callback; the app only reports errors to it. */
public interface id {
    void hwn(hwn_2 error);
}
