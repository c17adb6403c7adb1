package pf;

/** Stand-in for the SCAR ad adapter's load listener that the app implements. */
public interface c_2 {
    void onAdLoaded();
}
