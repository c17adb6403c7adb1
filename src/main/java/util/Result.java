package util;

/**
 * The outcome of an operation, as Utils2.getError reads it: the error that ended it.
 */
public interface Result {
    Throwable getThrowable();
}
