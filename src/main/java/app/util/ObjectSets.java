/*
 * ObjectSets builds sets from fixed counts of eight or nine values. Each overload packs its
 * arguments in order into an Object array and passes it to UniqueSets.fromArray. The result is
 * returned as a raw Set.
 */
package app.util;

import setutil.UniqueSets;

import java.util.Set;

public final class ObjectSets {
    public static Set setOf(
        Object a01,
        Object a02,
        Object a03,
        Object a04,
        Object a05,
        Object a06,
        Object a07,
        Object a08
    ) {
        // Argument order is kept in the array handed to UniqueSets.fromArray.
        return UniqueSets.fromArray(
            new Object[]{a01, a02, a03, a04, a05, a06, a07, a08}
        );
    }

    /**
     * Takes exactly nine values and returns a raw Set.
     */
    public static Set setOf(
        Object a01,
        Object a02,
        Object a03,
        Object a04,
        Object a05,
        Object a06,
        Object a07,
        Object a08,
        Object a09
    ) {
        return UniqueSets.fromArray(
            new Object[]{a01, a02, a03, a04, a05, a06, a07, a08, a09}
        );
    }
}
