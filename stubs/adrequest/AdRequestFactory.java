package adrequest;

import com.google.android.gms.ads.AdRequest;

/** Stand-in for the SCAR ad adapter's request factory (also named wf.a_2 by its callers). */
public class AdRequestFactory {
    private final of.a_2 extras;

    public AdRequestFactory(of.a_2 extras) {
        this.extras = extras;
    }

    public AdRequest buildAdRequest() {
        return new AdRequest();
    }
}
