/*
 * Loads fail at once with code -1, unreported when the callback is null; the show, listener and
 * bidding calls in this stub do nothing, and getters give null, false or an empty map.
 */
package com.bytedance.sdk.openadsdk.mediation.fyz.hwn;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.gy.fyz_2;
import com.bytedance.sdk.openadsdk.mediation.gy.hwn_2;
import com.bytedance.sdk.openadsdk.mediation.gy.id_2;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Pangle's banner ad loader: there is no ad network, so every load fails. */
public class zh_2 {
    private final String networkName;

    public zh_2(Context context, String networkName) {
        this.networkName = networkName;
    }

    public String dd() {
        return networkName;
    }

    public void hwn(id_2 config, com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.fyz request,
                    com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id.id callback) {
        if (callback != null) {
            callback.hwn(new hwn_2(-1, "no ad network"));
        }
    }

    public void hwn(Activity activity, Map<String, Object> extraData) {
    }

    public void gy(com.bytedance.sdk.openadsdk.mediation.id.id listener) {
    }

    public void hwn(com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id.gy bidding) {
    }

    public fyz_2 fwa() {
        return null;
    }

    public fyz_2 il() {
        return null;
    }

    public Map<String, Object> vf() {
        return new HashMap<>();
    }

    public boolean aqv() {
        return false;
    }
}
