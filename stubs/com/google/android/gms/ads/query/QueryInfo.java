package com.google.android.gms.ads.query;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' query info (the signals of an ad request). There is no ad
 * service to ask: the query names the format it was made for, and an unknown format is refused.
 */
public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request,
                                QueryInfoGenerationCallback callback) {
        if (format == AdFormat.UNKNOWN) {
            callback.onFailure("unsupported ad format");
        } else {
            callback.onSuccess(new QueryInfo("query:" + format));
        }
    }

    public String getQuery() {
        return query;
    }
}
