package adquery;

import com.google.android.gms.ads.query.QueryInfo;

/** Stand-in for the SCAR ad adapter's listener for one generated query. */
public interface QueryInfoListener {
    void onFailure(String error);

    void onSuccess(String adUnitId, String query, QueryInfo queryInfo);
}
