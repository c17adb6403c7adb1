package nf;

/** Stand-in for the SCAR ad adapter's rewarded listener; the app only passes it on. */
public class h_2 {
}
