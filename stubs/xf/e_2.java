package xf;

import android.content.Context;

import adrequest.AdRequestFactory;

/**
 * Stand-in for the SCAR ad adapter's rewarded ad. There is no ad network: a load for a
 * placement id counts as loaded (nothing is shown), and one without a placement id fails.
 */
public class e_2 {
    private final pf.d_2 metadata;

    public e_2(Context context, AdRequestFactory requests, pf.d_2 metadata,
               nf.d_2<nf.n> errors, nf.h_2 listener) {
        this.metadata = metadata;
    }

    public void a(pf.c_2 loadListener) {
        String placement = metadata.c();
        if (loadListener != null && placement != null && !placement.isEmpty()) {
            loadListener.onAdLoaded();
        }
    }
}
