package nf;

/** Stand-in for the SCAR ad adapter's banner listener; the app only passes it on. */
public class g_2 {
}
