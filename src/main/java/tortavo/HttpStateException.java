package tortavo;

import mo.l0_2;

import org.jetbrains.annotations.NotNull;

/**
 * A subtype of IllegalStateException, so existing handlers for that type also catch it.
 */
public final class HttpStateException extends IllegalStateException {
    public HttpStateException(@NotNull String message) {
        l0_2.p(message, "message");
        super(message);
    }
}
