package adcallback;

/** Stand-in for the SCAR ad adapter's signals callback: it hears each query or error. */
public interface AdCallback {
    void onQuery(String adUnitId, String query);

    void onError(String error);
}
