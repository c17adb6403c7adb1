package com.bytedance.sdk.openadsdk.api.init;

import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

/** Stand-in for the Pangle mediation SDK: only its init callback, which the app implements. */
public final class PAGMSdk {
    private PAGMSdk() {}

    public interface PAGMInitCallback {
        void success(PAGMInitSuccessModel model);

        void fail(PAGErrorModel error);
    }
}
