/*
 * Wraps a zh_2 created from a context and SDK name, and checks banner loads in the same way as the
 * other id_2 subclasses. The base step copies the request fields into the shared builder. The code
 * then checks the adapter name with the value 8 and the dc() flag, and reports error 40031 or
 * 40037 when a check fails. When both pass, the wrapped object receives the object built by id(),
 * the request and the callback. Query methods delegate and fall back to null, false or a new empty
 * map when no wrapped object exists.
 */
package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.mediation.fyz.hwn.zh_2;
import com.bytedance.sdk.openadsdk.mediation.fyz.hwn_2;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.fyz;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id_2;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz_2;

import java.util.HashMap;
import java.util.Map;

public class hwn extends id_2 {

    private zh_2 hwn;

    @Override
    public fyz_2 hwn() {
        return hwn != null ? hwn.fwa() : null;
    }

    @Override
    public void hwn(fyz mediationBannerAdInfo, @NonNull id loadAdCallback) {
        super.hwn(mediationBannerAdInfo, loadAdCallback);
        if (hwn != null) {
            if (!hwn_2.id().hwn(hwn.dd(), 8) && loadAdCallback != null) {
                loadAdCallback.hwn(new com.bytedance.sdk.openadsdk.mediation.gy.hwn_2(40031, com.bytedance.sdk.openadsdk.mediation.gy.hwn_2.hwn(40031)));
                return;
            }
            if (!hwn_2.id().dc()) {
                if (loadAdCallback != null) {
                    loadAdCallback.hwn(new com.bytedance.sdk.openadsdk.mediation.gy.hwn_2(40037, com.bytedance.sdk.openadsdk.mediation.gy.hwn_2.hwn(40037)));
                }
                return;
            }
            hwn.hwn(id(), mediationBannerAdInfo, loadAdCallback);
        }
    }

    /**
     * Must run on the main thread; after the wrapped object receives the activity and extra data,
     * gy is called on it with a null value.
     */
    @MainThread
    public void hwn(Activity activity, Map<String, Object> extraData) {
        if (hwn != null) {
            hwn.hwn(activity, extraData);
            hwn.gy((com.bytedance.sdk.openadsdk.mediation.id.id) null);
        }
    }

    public void hwn(gy mediationBiddingInfo) {
        if (hwn != null) {
            hwn.hwn(mediationBiddingInfo);
        }
    }

    public hwn(Context context, String sdkName) {
        hwn = new zh_2(context, sdkName);
    }

    @Override
    public String fyz() {
        return hwn != null ? hwn.dd() : "";
    }

    @Override
    public fyz_2 gy() {
        return hwn != null ? hwn.il() : null;
    }

    public Map<String, Object> lb() {
        return hwn != null ? hwn.vf() : new HashMap<String, Object>();
    }

    public boolean zh() {
        return hwn != null ? hwn.aqv() : false;
    }
}
