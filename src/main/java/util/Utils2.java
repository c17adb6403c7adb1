package util;

final public class Utils2 {

    /**
     * A null result throws NullPointerException before anything is read.
     */
    public static Throwable getError(Result result) {
        return result.getThrowable();
    }

    private Utils2() {}
}
