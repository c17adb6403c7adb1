/*
 * Adapts the ads SDK's query generation callback to a QueryInfoListener, passing failures through
 * unchanged and successes with the stored ad unit id, the query string and the QueryInfo itself.
 */
package ads2;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import adquery.QueryInfoListener;

public class QueryInfoCallback extends QueryInfoGenerationCallback {
    private QueryInfoListener listener;
    private String adUnitId;
    public QueryInfoCallback(String id, QueryInfoListener listener) {
        this.adUnitId = id;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
