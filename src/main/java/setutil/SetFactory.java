/*
 * Builds an unmodifiable six-element set, rejecting nulls and duplicates through UniqueSets.
 */
package setutil;

import java.util.Set;

public final class SetFactory {
    public static Set of(Object o1, Object o2, Object o3, Object o4, Object o5, Object o6) {
        return UniqueSets.fromArray(new Object[]{o1, o2, o3, o4, o5, o6});
    }
}
