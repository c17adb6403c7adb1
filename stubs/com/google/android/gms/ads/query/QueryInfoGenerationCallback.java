package com.google.android.gms.ads.query;

/** Stand-in for the Google Mobile Ads query callback that the app extends. */
public abstract class QueryInfoGenerationCallback {
    public abstract void onFailure(String error);

    public abstract void onSuccess(QueryInfo queryInfo);
}
