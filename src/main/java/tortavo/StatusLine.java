/*
 * Holds a parsed HTTP response's version, status code and status text on top of Ktor's
 * HttpMessage, which keeps the headers map and the CharArrayBuilder. Every reference argument is
 * null-checked inside the super call's argument. statusCode is an int, so it needs no null check,
 * and it is stored as given with no range test.
 */
package tortavo;

import io.ktor.http.cio.HttpHeadersMap;
import io.ktor.http.cio.HttpMessage;
import io.ktor.http.cio.internals.CharArrayBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class StatusLine extends HttpMessage {
    @NotNull
    private final CharSequence version;
    private final int statusCode;
    @NotNull
    private final CharSequence statusText;

    public StatusLine(@NotNull CharSequence version, int statusCode, @NotNull CharSequence statusText, @NotNull HttpHeadersMap headers, @NotNull CharArrayBuilder builder) {
        // The headers map returned by checked is the same object that was passed in.
        super(checked(version, statusText, headers, builder), builder);
        this.version = version;
        this.statusCode = statusCode;
        this.statusText = statusText;
    }

    // The checks run before super(...), which Java allows only inside the call's arguments.
    private static HttpHeadersMap checked(CharSequence version, CharSequence statusText, HttpHeadersMap headers, CharArrayBuilder builder) {
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(statusText, "statusText");
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(builder, "builder");
        return headers;
    }

    @NotNull
    public final CharSequence getVersion() {
        return this.version;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    @NotNull
    public final CharSequence getStatusText() {
        return this.statusText;
    }
}
