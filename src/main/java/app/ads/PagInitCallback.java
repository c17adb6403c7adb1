/*
 * PAG SDK init callback bound to an AdxFactory and an Application. success and fail receive the
 * SDK's result objects and, like buildAd, pass them along with the receiver to Utils.rL.
 * PagAdFactory reaches the same ad-building path through the static lambdaBuildAd instead of the
 * private method.
 */
package app.ads;

import android.app.Application;

import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel;
import com.bytedance.sdk.openadsdk.api.init.PAGMSdk;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.netease.nis.sdkwrapper.Utils;

// Method bodies are executed by the protection runtime through Utils.rL.
public class PagInitCallback implements PAGMSdk.PAGMInitCallback {
    final Application application;
    final AdSdkManager.AdxFactory factory;

    /**
     * Package-private, so only code in app.ads can create one; both references are kept for the
     * callbacks and for lambdaBuildAd.
     */
    PagInitCallback(AdSdkManager.AdxFactory factory, Application application) {
        this.factory = factory;
        this.application = application;
    }

    @Override
    public void success(PAGMInitSuccessModel model) {
        Utils.rL(new Object[]{this, model, 224, 1776844214576L});
    }

    @Override
    public void fail(PAGErrorModel error) {
        Utils.rL(new Object[]{this, error, 223, 1776844214575L});
    }

    private AdBase buildAd(Application application, String adId) {
        return (AdBase) Utils.rL(new Object[]{this, application, adId, 222, 1776844214574L});
    }

    /**
     * Static target for PagAdFactory; the callback arrives as an argument and slot 0
     * stays null.
     */
    public static AdBase lambdaBuildAd(PagInitCallback pagInitCallback, Application application, String str) {
        Object[] os = new Object[6];
        os[1] = pagInitCallback;
        os[2] = application;
        os[3] = str;
        os[4] = 220;
        os[5] = 1776844214572L;
        return (AdBase) Utils.rL(os);
    }
}
