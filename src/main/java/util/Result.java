package util;

/**
 * The outcome of an operation, as Results.getError reads it: the error that ended it.
 */
public interface Result {
    Throwable getThrowable();
}
