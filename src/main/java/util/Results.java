/*
 * Static helper that reads the Throwable from a Result; the class cannot be instantiated.
 */
package util;

final public class Results {

    public static Throwable getError(Result result) {
        return result.getThrowable();
    }

    private Results() {}
}
