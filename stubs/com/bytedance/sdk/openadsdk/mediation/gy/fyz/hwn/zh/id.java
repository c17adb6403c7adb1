package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.zh;

import com.bytedance.sdk.openadsdk.mediation.gy.hwn_2;

/** Stand-in for the Pangle mediation native load callback; the app only reports errors to it. */
public interface id {
    void hwn(hwn_2 error);
}
