package app.cleaner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

// Copia los elementos a una lista inmutable; rechaza elementos nulos.
public final class ListBuilder {

    /**
     * The list holds its own copy of the array. The first null element aborts with
     * NullPointerException and nothing is returned.
     */
    public static List unmodifiableListOf(Object[] elements) {
        ArrayList list = new ArrayList(elements.length);
        for (Object element : elements) {
            Objects.requireNonNull(element);
            list.add(element);
        }
        return Collections.unmodifiableList(list);
    }
}
