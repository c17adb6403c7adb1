package nf;

/** Stand-in for the SCAR ad adapter's error type; the app only names it. */
public class n {
}
