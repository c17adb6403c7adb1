/*
 * Robolectric tests that drive the ad-related classes through their public calls and check what
 * comes back. One test makes AdManager's load calls from a background thread, then checks that
 * placement ids are read only on the main looper and that only two of the four requests are kept
 * in its map. The others check the query or error that QueryInfoGenerator reports for each ad
 * format, the error codes of three mediation loaders for a named and an unnamed network, and that
 * the five interstitial adapters and AdSdkManager answer with null.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import adcallback.AdCallback;
import adformat.AdFormatType;
import adloader.AdManager;
import adquery.AdQueryOptions;
import adrequest.AdRequestFactory;
import ads.interstitial.FallbackInterstitialAdapter;
import ads.interstitial.MaxInterstitialAdapter;
import ads.interstitial.PangleInterstitialAdapter;
import ads.interstitial.ThinkUpInterstitialAdapter;
import ads.interstitial.TradPlusInterstitialAdapter;
import ads2.QueryInfoGenerator;
import app.ads.AdBase;
import app.ads.AdSdkManager;
import app.ads.ListenerRegistry;

/** The ad glue's visible jobs, against the plain stand-ins of the ad SDKs. */
@RunWith(RobolectricTestRunner.class)
public class AdGlueTest {

    /** Reads the ads that AdManager keeps by placement id. */
    private static class Ads extends AdManager {
        Ads() {
            // The test only ever reads this instance's map field b.
            super(null, "extras");
        }

        /**
         * Exposes AdManager's field b, keyed by placement id, so the test can assert on it.
         */
        Map<String, Object> loaded() {
            return b;
        }
    }

    @Test
    public void adManagerLoadsOnUiThreadAndKeepsOnlyLoadedAds() throws Exception {
        Ads ads = new Ads();
        List<Thread> readers = new ArrayList<>();
        // Each placement records the thread that reads its id, which lets the test check both when
        // and where AdManager reads it.
        Function<String, pf.d_2> placement = id -> () -> {
            readers.add(Thread.currentThread());
            return id;
        };
        // The calls come from a separate thread, so finding the reads on the main looper
        // afterwards shows that AdManager posts the work rather than running it inline.
        Thread caller = new Thread(() -> {
            ads.d(Phone.app(), null, placement.apply("b"), 320, 50, null);
            ads.e(Phone.app(), placement.apply("i"), null);
            ads.f(Phone.app(), placement.apply("r"), null);
            // A request with an empty placement id is also made; the final assertions show that it
            // leaves no entry.
            ads.e(Phone.app(), placement.apply(""), null);
        });
        caller.start();
        caller.join();
        // No id has been read yet, because the main looper has not run.
        assertTrue(readers.isEmpty());
        // Idling the main looper runs the posted loads, and only then are the ids read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of(Looper.getMainLooper().getThread()), new HashSet<>(readers));
        // Neither the banner request d nor the empty-id request is kept; the i and r requests are
        // kept, as types g_2 and e_2.
        assertEquals(Set.of("i", "r"), ads.loaded().keySet());
        assertTrue(ads.loaded().get("i") instanceof xf.g_2);
        assertTrue(ads.loaded().get("r") instanceof xf.e_2);
    }

    @Test
    public void queryInfoGeneratorReportsEachFormatsQueryOrError() {
        List<String> heard = new ArrayList<>();
        AdCallback callback = new AdCallback() {
            @Override
            public void onQuery(String adUnitId, String query) {
                heard.add(adUnitId + " " + query);
            }

            @Override
            public void onError(String error) {
                heard.add("error " + error);
            }
        };
        QueryInfoGenerator generator =
                new QueryInfoGenerator(new AdRequestFactory(new of.a_2("x")));
        // Every AdFormatType value is tried in declaration order, so the expected list follows
        // that order.
        for (AdFormatType format : AdFormatType.values()) {
            generator.generateDefaultQueryInfo(Phone.app(), format, callback, new AdQueryOptions());
        }
        // Three formats each get a query of "query:" followed by the format name, and the last
        // format in order reports "unsupported ad format" through onError.
        assertEquals(List.of("BANNER query:BANNER", "INTERSTITIAL query:INTERSTITIAL",
                "REWARDED query:REWARDED", "error unsupported ad format"), heard);
    }

    @Test
    public void mediationLoadersPassRequestsOnOrRefuseThem() {
        List<Integer> codes = new ArrayList<>();
        // Each loader runs once with a named network and once with an empty one, named first,
        // which gives six codes.
        for (String network : new String[] {"net", ""}) {
            // Each loader's hwn call takes a request object and a callback that receives an error
            // carrying a code.
            new com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.hwn.hwn(Phone.app(), network).hwn(
                new com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.hwn(), e -> codes.add(e.code));
            new com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.id.hwn(Phone.app(), network).hwn(
                new com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.fyz(), e -> codes.add(e.code));
            new com.bytedance.sdk.openadsdk.mediation.gy.fyz.hwn.fyz.lb_2(Phone.app(), network).hwn(
                new com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy.il_2(), e -> codes.add(e.code));
        }
        // -1 is the stand-in loaders' own answer (no ad network); 40031 refuses an unnamed one
        assertEquals(List.of(-1, -1, -1, 40031, 40031, 40031), codes);
    }

    @Test
    public void adaptersAndAdSdkManagerAnswerThroughProtectionRuntime() {
        ListenerRegistry listeners = new ListenerRegistry();
        AdBase[] adapters = {
                new ThinkUpInterstitialAdapter(Phone.app(), "unit", listeners),
                new MaxInterstitialAdapter(Phone.app(), "unit", listeners),
                new FallbackInterstitialAdapter(Phone.app(), "unit", listeners),
                new TradPlusInterstitialAdapter(Phone.app(), "unit", listeners),
                new PangleInterstitialAdapter(Phone.app(), "unit", listeners)};
        // All five adapters share one ListenerRegistry; after load, none of them reports an ad
        // name.
        for (AdBase ad : adapters) {
            ad.load();
            assertNull(ad.getAdName());
        }
        AdSdkManager.AdxFactory adx = new AdSdkManager.AdxFactory(Phone.app());
        // init with null must not throw; afterwards the factory gives no query, and createAdx also
        // returns null.
        adx.init(null);
        assertNull(adx.query());
        assertNull(AdSdkManager.createAdx(Phone.app()));
    }
}
