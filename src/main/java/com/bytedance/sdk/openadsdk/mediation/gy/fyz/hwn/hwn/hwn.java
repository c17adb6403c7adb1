/*
 * Wraps a tes created from a context and SDK name, and forwards reward-ad requests and queries to
 * it. A load runs the base id_2 copy into the shared builder, then passes two checks: the adapter
 * name with the value 1, and the oak() flag. Failing either reports 40031 or 40032 and stops. On
 * success the request's fyz() value is handed over first, then the load call receives the object
 * built by id(). The other methods pass through to the wrapped object and return null, false or a
 * new empty map when it is absent.
 */
package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.hwn;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.mediation.fyz.hwn.tes;
import com.bytedance.sdk.openadsdk.mediation.fyz.hwn_2;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id_2;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz_2;

import java.util.HashMap;
import java.util.Map;

public class hwn extends id_2 {

    private tes hwn;

    @Override
    public fyz_2 hwn() {
        return hwn != null ? hwn.zh() : null;
    }

    @Override
    public void hwn(com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.hwn mediationRewardAdInfo, id loadAdCallback) {
        super.hwn(mediationRewardAdInfo, loadAdCallback);
        if (hwn != null) {
            if (!hwn_2.id().hwn(hwn.fyz(), 1) && loadAdCallback != null) {
                loadAdCallback.hwn(new com.bytedance.sdk.openadsdk.mediation.gy.hwn_2(40031, com.bytedance.sdk.openadsdk.mediation.gy.hwn_2.hwn(40031)));
                return;
            }
            if (!hwn_2.id().oak()) {
                if (loadAdCallback != null) {
                    loadAdCallback.hwn(new com.bytedance.sdk.openadsdk.mediation.gy.hwn_2(40032, com.bytedance.sdk.openadsdk.mediation.gy.hwn_2.hwn(40032)));
                }
                return;
            }
            // This value is set before the load call, so the wrapped object already holds it when
            // loading starts.
            hwn.hwn(mediationRewardAdInfo.fyz());
            hwn.hwn(id(), mediationRewardAdInfo, loadAdCallback);
        }
    }

    public void hwn(gy mediationBiddingInfo) {
        if (hwn != null) {
            hwn.hwn(mediationBiddingInfo);
        }
    }

    public hwn(Context context, String sdkName) {
        hwn = new tes(context, sdkName);
    }

    @Override
    public String fyz() {
        return hwn != null ? hwn.fyz() : "";
    }

    @Override
    public fyz_2 gy() {
        return hwn != null ? hwn.il() : null;
    }

    public boolean il() {
        return hwn != null ? hwn.gy() : false;
    }

    public Map<String, Object> lb() {
        return hwn != null ? hwn.lb() : new HashMap<String, Object>();
    }

    @Nullable
    public View tes() {
        return hwn != null ? hwn.id() : null;
    }

    public void zh() {
        if (hwn != null) {
            hwn.hwn();
        }
    }
}
