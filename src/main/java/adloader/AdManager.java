/*
 * Builds banner, interstitial and rewarded ads that all share one AdRequestFactory made from the
 * ad unit id. Each load method constructs its ad with that factory and the inherited d value, then
 * starts the load inside a Runnable handed to m_2.a. Interstitial and rewarded ads are put in the
 * inherited map b under listener.c() once their load callback fires, while banners are not stored.
 */
package adloader;

import android.content.Context;
import android.widget.RelativeLayout;

import nf.d_2;
import nf.f_2;
import nf.g_2;
import nf.h_2;
import nf.i_2;
import nf.l_2;
import nf.m_2;
import nf.n;

import xf.c_2;
import xf.e_2;

import adrequest.AdRequestFactory;
import ads2.QueryInfoGenerator;

public class AdManager extends l_2 implements f_2 {

    private AdRequestFactory requestFactory;

    public AdManager(d_2<n> adFormats, String adUnitId) {
        super(adFormats);
        // All three ad formats share this one request factory, built from the given ad unit id.
        requestFactory = new AdRequestFactory(new of.a_2(adUnitId));
        // Assigned to the inherited field a and wraps the same factory instance the ads use.
        a = new QueryInfoGenerator(requestFactory);
    }


    @Override
    public void d(final Context context, final RelativeLayout container, final pf.d_2 listener, final int width, final int height, g_2 callback) {
        final c_2 banner = new c_2(context, container, requestFactory, listener, width, height, d, callback);
        m_2.a(new Runnable() {
            @Override
            public void run() {
                // The banner gets a null load callback, unlike the other two formats.
                banner.a(null);
            }
        });
    }

    @Override
    public void e(Context context, final pf.d_2 listener, i_2 callback) {
        final xf.g_2 interstitial = new xf.g_2(context, requestFactory, listener, d, callback);
        m_2.a(new Runnable() {
            @Override
            public void run() {
                interstitial.a(new pf.c_2() {
                    @Override
                    public void onAdLoaded() {
                        // The put happens only after onAdLoaded, so an interstitial whose load
                        // never completes never enters b.
                        AdManager.this.b.put(listener.c(), interstitial);
                    }
                });
            }
        });
    }

    @Override
    public void f(Context context, final pf.d_2 listener, h_2 callback) {
        final e_2 rewardedAd = new e_2(context, requestFactory, listener, d, callback);
        m_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedAd.a(new pf.c_2() {
                    @Override
                    public void onAdLoaded() {
                        AdManager.this.b.put(listener.c(), rewardedAd);
                    }
                });
            }
        });
    }
}
