package adformat;

/** Stand-in for the SCAR ad adapter's ad formats; NATIVE is one that GMA queries don't map. */
public enum AdFormatType {
    BANNER, INTERSTITIAL, REWARDED, NATIVE
}
