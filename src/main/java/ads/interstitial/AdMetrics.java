/*
 * Exposes one package-private int, which comes entirely from Utils.rL for this instance.
 */
package ads.interstitial;

import com.netease.nis.sdkwrapper.Utils;

public class AdMetrics {
    int getCode() {
        return (Integer) Utils.rL(new Object[]{this, 348, 1776844214700L});
    }
}
