/*
 * Wraps an il_2 created from a context and SDK name, and checks splash loads before handing them
 * to it. A load first runs the base id_2 step, which copies the request fields into the shared
 * builder. It then checks the adapter name against the value 5 and, depending on rdz(), one more
 * hwn_2 flag. Only when every check passes does the wrapped object receive the object built by
 * id(), the request and the callback.
 */
package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.fyz;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.fyz.hwn.il_2;
import com.bytedance.sdk.openadsdk.mediation.fyz.hwn_2;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id_2;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz_2;

public class lb_2 extends id_2 {

    private static final String hwn = "lb";

    private il_2 gy;

    @Override
    public fyz_2 hwn() {
        return null;
    }

    @Override
    public void hwn(com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.il_2 mediationSplashRequestInfo, id loadAdCallback) {
        super.hwn(mediationSplashRequestInfo, loadAdCallback);
        if (gy != null) {
            // Each failed check reports its own error code through the callback and returns before
            // the wrapped object is called.
            if (!hwn_2.id().hwn(gy.dd(), 5) && loadAdCallback != null) {
                loadAdCallback.hwn(new com.bytedance.sdk.openadsdk.mediation.gy.hwn_2(40031, com.bytedance.sdk.openadsdk.mediation.gy.hwn_2.hwn(40031)));
                return;
            }

            if (mediationSplashRequestInfo != null) {
                // Only rdz() values 1 and 2 add an extra check; any other value, or a null
                // request, goes straight to the load.
                if (mediationSplashRequestInfo.rdz() == 1) {
                    if (!hwn_2.id().fwa()) {
                        if (loadAdCallback != null) {
                            loadAdCallback.hwn(new com.bytedance.sdk.openadsdk.mediation.gy.hwn_2(40035, com.bytedance.sdk.openadsdk.mediation.gy.hwn_2.hwn(40035)));
                        }
                        return;
                    }
                } else if (mediationSplashRequestInfo.rdz() == 2) {
                    if (!hwn_2.id().qh()) {
                        if (loadAdCallback != null) {
                            loadAdCallback.hwn(new com.bytedance.sdk.openadsdk.mediation.gy.hwn_2(40038, com.bytedance.sdk.openadsdk.mediation.gy.hwn_2.hwn(40038)));
                        }
                        return;
                    }
                }
            }
            // id() runs after super.hwn, so the object it builds carries the fields just copied
            // from this request.
            gy.hwn(id(), mediationSplashRequestInfo, loadAdCallback);
        }
    }

    public lb_2(Context context, String sdkName) {
        gy = new il_2(context, sdkName);
    }

    @Override
    public String fyz() {
        return gy != null ? gy.dd() : "";
    }

    @Override
    public fyz_2 gy() {
        return null;
    }
}
