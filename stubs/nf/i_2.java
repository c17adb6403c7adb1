package nf;

/** Stand-in for the SCAR ad adapter's interstitial listener; the app only passes it on. */
public class i_2 {
}
