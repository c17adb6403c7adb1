package pf;

/** Stand-in for the SCAR ad adapter's ad metadata: c() is the placement id. */
public interface d_2 {
    String c();
}
