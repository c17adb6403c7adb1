package of;

/** Stand-in for the SCAR ad adapter's request extras: one value for every request. */
public class a_2 {
    private final String value;

    public a_2(String value) {
        this.value = value;
    }
}
