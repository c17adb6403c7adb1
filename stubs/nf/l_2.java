package nf;

import java.util.HashMap;
import java.util.Map;

import adquery.AdQueryGenerator;

/**
 * Stand-in for the SCAR ad adapter's base: it holds the signal generator, the loaded ads by
 * placement id and the error handler that subclasses use.
 */
public class l_2 {
    protected AdQueryGenerator a;
    protected Map<String, Object> b = new HashMap<>();
    protected d_2<n> d;

    public l_2(d_2<n> errorHandler) {
        this.d = errorHandler;
    }
}
