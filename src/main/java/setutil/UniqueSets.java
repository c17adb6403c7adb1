/*
 * Turns an array into an unmodifiable HashSet-backed set and fails on any null element or repeat.
 */
package setutil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class UniqueSets {
    public static Set fromArray(Object[] elements) {
        HashSet set = new HashSet<>(elements.length);
        for (Object o : elements) {
            Objects.requireNonNull(o);
            // For example, {a, b, a} throws on the third element and names a in the message.
            if (!set.add(o)) {
                throw new IllegalArgumentException("duplicate element: " + o);
            }
        }
        return Collections.unmodifiableSet(set);
    }
}
