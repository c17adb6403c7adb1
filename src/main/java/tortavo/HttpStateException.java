package tortavo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * A subtype of IllegalStateException, so existing handlers for that type also catch it.
 */
public final class HttpStateException extends IllegalStateException {
    public HttpStateException(@NotNull String message) {
        super(checked(message));
    }

    // The check runs before super(...), which Java allows only inside the call's arguments.
    private static String checked(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        return message;
    }
}
