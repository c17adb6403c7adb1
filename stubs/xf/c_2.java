package xf;

import android.content.Context;
import android.widget.RelativeLayout;

import adrequest.AdRequestFactory;

/**
 * Stand-in for the SCAR ad adapter's banner ad. There is no ad network: a load for a
 * placement id counts as loaded (nothing is shown), and one without a placement id fails.
 */
public class c_2 {
    private final pf.d_2 metadata;

    public c_2(Context context, RelativeLayout container, AdRequestFactory requests,
               pf.d_2 metadata, int width, int height, nf.d_2<nf.n> errors, nf.g_2 listener) {
        this.metadata = metadata;
    }

    public void a(pf.c_2 loadListener) {
        String placement = metadata.c();
        if (loadListener != null && placement != null && !placement.isEmpty()) {
            loadListener.onAdLoaded();
        }
    }
}
