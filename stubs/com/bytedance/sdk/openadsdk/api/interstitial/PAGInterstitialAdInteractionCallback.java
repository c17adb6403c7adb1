package com.bytedance.sdk.openadsdk.api.interstitial;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

/** Stand-in for the Pangle interstitial interaction callback that the app extends. */
public abstract class PAGInterstitialAdInteractionCallback {
    public abstract void onAdReturnRevenue(PAGAdEcpmInfo info);

    public abstract void onAdShowed();

    public abstract void onAdShowFailed(PAGErrorModel error);

    public abstract void onAdClicked();

    public abstract void onAdDismissed();
}
