package app.cleaner;

import java.util.List;

// Lista inmutable de cuatro elementos no nulos.
public final class ListFactory {

    /**
     * Throws NullPointerException if any of the four arguments is null.
     */
    public static List listOf(Object a, Object b, Object c, Object d) {
        return ListBuilder.unmodifiableListOf(new Object[] { a, b, c, d });
    }
}
