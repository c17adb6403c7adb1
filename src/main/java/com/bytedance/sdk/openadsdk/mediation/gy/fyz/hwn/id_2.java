/*
 * Base for the ad wrappers: it keeps one builder, fills it from a request, and id() turns it into
 * the object the subclasses pass to their wrapped loaders. Each overloaded protected hwn handles
 * one request type. It first copies the fields all requests share through the private helper, then
 * the fields specific to that type. A null request leaves the builder untouched. Subclasses call
 * these through super before calling id(), so the built object reflects the current request. fyz()
 * returns an empty string unless a subclass overrides it.
 */
package com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.fyz;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.gy;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.il_2;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.tes;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.tvq;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.hwn.id;
import com.bytedance.sdk.openadsdk.mediation.gy.fyz.lb_2;
import com.bytedance.sdk.openadsdk.mediation.gy.hwn.hwn;

public abstract class id_2 implements hwn {

    /**
     * The field is final and never replaced, so every request handled by one instance writes into
     * this same object.
     */
    private final com.bytedance.sdk.openadsdk.mediation.gy.id_2.hwn hwn_4 = new com.bytedance.sdk.openadsdk.mediation.gy.id_2.hwn();

    // Copies the fields that every ad request shares into the builder.
    private void hwn(gy baseAdInfo) {
        if (baseAdInfo != null) {
            this.hwn_4.hwn(baseAdInfo.zh());
            this.hwn_4.gy(baseAdInfo.lb());
            this.hwn_4.lb(baseAdInfo.vuf());
            // For a tvq request the argument to baseAdInfo.hwn comes from the request's own fyz()
            // value; for every other type it is false.
            if (baseAdInfo instanceof tvq) {
                tvq nativeAdInfo = (tvq) baseAdInfo;
                this.hwn_4.hwn(baseAdInfo.hwn(nativeAdInfo.fyz()));
            } else {
                this.hwn_4.hwn(baseAdInfo.hwn(false));
            }
            this.hwn_4.hwn(baseAdInfo.px());
            this.hwn_4.gy(baseAdInfo.zry());
            // Set to true on every request, whatever its fields.
            this.hwn_4.fyz(true);
            this.hwn_4.hwn(baseAdInfo.sj());
        }
    }

    /**
     * The callback is not read here; only the request fields reach the builder.
     */
    protected void hwn(com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.hwn mediationRewardAdInfo, id loadAdCallback) {
        if (mediationRewardAdInfo != null) {
            hwn(mediationRewardAdInfo);
            this.hwn_4.hwn(mediationRewardAdInfo.hwn(), mediationRewardAdInfo.gy());
            this.hwn_4.id(mediationRewardAdInfo.id());
        }
    }

    protected void hwn(fyz mediationBannerAdInfo, com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id.id loadAdCallback) {
        if (mediationBannerAdInfo != null) {
            hwn(mediationBannerAdInfo);
            this.hwn_4.fyz(mediationBannerAdInfo.hwn());
            this.hwn_4.zh(mediationBannerAdInfo.gy());
            this.hwn_4.gy(mediationBannerAdInfo.id());
            this.hwn_4.lb(mediationBannerAdInfo.fyz());
        }
    }

    protected void hwn(il_2 mediationSplashAdInfo, com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.fyz.id loadAdCallback) {
        if (mediationSplashAdInfo != null) {
            hwn(mediationSplashAdInfo);
            this.hwn_4.hwn(mediationSplashAdInfo.hwn(), mediationSplashAdInfo.id());
            this.hwn_4.fyz(mediationSplashAdInfo.fyz());
            this.hwn_4.tes(mediationSplashAdInfo.rdz());
            this.hwn_4.fyz(mediationSplashAdInfo.gy());
        }
    }

    protected void hwn(tes mediationFullAdInfo, @NonNull com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.lb.id loadAdCallback) {
        if (mediationFullAdInfo != null) {
            hwn(mediationFullAdInfo);
            this.hwn_4.gy(mediationFullAdInfo.hwn());
            this.hwn_4.lb(mediationFullAdInfo.gy());
            this.hwn_4.fyz(mediationFullAdInfo.id());
            this.hwn_4.zh(mediationFullAdInfo.fyz());
        }
    }

    /**
     * adSlot and the callback are not read; the native request alone supplies the values.
     */
    protected void hwn(tvq mediationNativeAdInfo, lb_2 adSlot, com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.zh.id loadAdCallback) {
        if (mediationNativeAdInfo != null) {
            hwn(mediationNativeAdInfo);
            this.hwn_4.hwn(mediationNativeAdInfo.hwn(), mediationNativeAdInfo.gy());
            this.hwn_4.fyz(mediationNativeAdInfo.id());
            this.hwn_4.hwn(mediationNativeAdInfo.zvf());
            this.hwn_4.lb(mediationNativeAdInfo.jt());
            this.hwn_4.hwn(mediationNativeAdInfo.th());
        }
    }

    public String fyz() {
        return "";
    }

    /**
     * Builds from the current builder contents, which is why the subclasses call it only after
     * super.hwn has copied the request.
     */
    public com.bytedance.sdk.openadsdk.mediation.gy.id_2 id() {
        return hwn_4.hwn();
    }
}
