package nf;

/** Stand-in for the SCAR ad adapter's error handler; the app only passes it on. */
public interface d_2<T> {
}
