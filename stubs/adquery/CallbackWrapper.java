package adquery;

import com.google.android.gms.ads.query.QueryInfo;

import adcallback.AdCallback;

/** Stand-in for the SCAR ad adapter's listener that hands each query or error to the callback. */
public class CallbackWrapper<T> implements QueryInfoListener {
    private final AdCallback callback;
    private final AdQueryOptions options;

    public CallbackWrapper(AdCallback callback, AdQueryOptions options) {
        this.callback = callback;
        this.options = options;
    }

    @Override
    public void onFailure(String error) {
        callback.onError(error);
    }

    @Override
    public void onSuccess(String adUnitId, String query, QueryInfo queryInfo) {
        callback.onQuery(adUnitId, query);
    }
}
