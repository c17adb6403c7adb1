package com.tradplus.ads.open;

/** Stand-in for the TradPlus ad SDK: only its init listener, which the app implements. */
public final class TradPlusSdk {
    private TradPlusSdk() {}

    public interface TradPlusInitListener {
        void onInitSuccess();
    }
}
