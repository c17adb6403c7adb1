/*
 * Loads fail at once with code -1, unreported when the callback is null; the other methods in this
 * stub ignore their arguments and give null, false or an empty map.
 */
package com.bytedance.sdk.openadsdk.mediation.fyz.hwn;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.gy.fyz_2;
import com.bytedance.sdk.openadsdk.mediation.gy.hwn_2;
import com.bytedance.sdk.openadsdk.mediation.gy.id_2;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Pangle's rewarded ad loader: there is no ad network, so every load fails. */
public class tes {
    private final String networkName;

    public tes(Context context, String networkName) {
        this.networkName = networkName;
    }

    public String fyz() {
        return networkName;
    }

    public void hwn(String extra) {
    }

    public void hwn(id_2 config, com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.hwn request,
                    com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.hwn.id callback) {
        if (callback != null) {
            callback.hwn(new hwn_2(-1, "no ad network"));
        }
    }

    public void hwn(com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.hwn.gy bidding) {
    }

    public fyz_2 zh() {
        return null;
    }

    public fyz_2 il() {
        return null;
    }

    public boolean gy() {
        return false;
    }

    public Map<String, Object> lb() {
        return new HashMap<>();
    }

    public View id() {
        return null;
    }

    public void hwn() {
    }
}
