/*
 * Requests ad query info from the ads SDK for one ad unit. A request comes from the injected
 * factory, and the app's format type is mapped to the SDK's AdFormat. The result returns through a
 * QueryInfoCallback, which wraps the caller's AdCallback and options in a CallbackWrapper. The
 * default variant gets the ad unit id for the format from getAdUnitId in AdQueryBase, then takes
 * the same path.
 */
package ads2;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import adcallback.AdCallback;
import adformat.AdFormatType;
import adquery.AdQueryBase;
import adquery.AdQueryGenerator;
import adquery.AdQueryOptions;
import adquery.CallbackWrapper;
import adrequest.AdRequestFactory;

public class QueryInfoGenerator extends AdQueryBase implements AdQueryGenerator {
    private AdRequestFactory requestFactory;

    public QueryInfoGenerator(AdRequestFactory adRequestFactory) {
        this.requestFactory = adRequestFactory;
    }

    @Override
    public void generateQueryInfo(Context context, String id,
                                  AdFormatType format, AdCallback adCallback,
                                  AdQueryOptions options) {
        AdRequest request = requestFactory.buildAdRequest();
        // The id is bound here so that onSuccess can report which ad unit the query belongs to.
        QueryInfoCallback callback = new QueryInfoCallback(id, new CallbackWrapper<>(adCallback, options));
        QueryInfo.generate(context, toAdFormat(format), request, callback);
    }

    @Override
    public void generateDefaultQueryInfo(Context context, AdFormatType format,
                                         AdCallback callback, AdQueryOptions options) {
        generateQueryInfo(context, getAdUnitId(format), format, callback, options);
    }

    public AdFormat toAdFormat(AdFormatType format) {
        switch (format) {
            case BANNER:
                return AdFormat.BANNER;
            case INTERSTITIAL:
                return AdFormat.INTERSTITIAL;
            case REWARDED:
                return AdFormat.REWARDED;
            // Any format type without its own case is sent as UNKNOWN rather than rejected.
            default:
                return AdFormat.UNKNOWN;
        }
    }
}
