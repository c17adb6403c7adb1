package com.bytedance.sdk.openadsdk.mediation.fyz.hwn;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.gy.hwn_2;
import com.bytedance.sdk.openadsdk.mediation.gy.id_2;

/** Stand-in for Pangle's splash ad loader: there is no ad network, so every load fails. */
public class il_2 {
    private final String networkName;

    public il_2(Context context, String networkName) {
        this.networkName = networkName;
    }

    public String dd() {
        return networkName;
    }

    public void hwn(id_2 config, com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.il_2 request,
                    com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.fyz.id callback) {
        if (callback != null) {
            callback.hwn(new hwn_2(-1, "no ad network"));
        }
    }
}
