package adquery;

/** Stand-in for the SCAR ad adapter's query options; the app only passes them on. */
public class AdQueryOptions {
}
