/*
 * Holds a parsed HTTP request's method, URI and version on top of Ktor's HttpMessage, which keeps
 * the headers map and the CharArrayBuilder. The constructor null-checks every argument through a
 * static helper inside the super call, so a null argument throws before HttpMessage is built. The
 * fields are set once and then only read through getters.
 */
package tortavo;

import io.ktor.http.HttpMethod;
import io.ktor.http.cio.HttpHeadersMap;
import io.ktor.http.cio.HttpMessage;
import io.ktor.http.cio.internals.CharArrayBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RequestLine extends HttpMessage {
    @NotNull
    private final HttpMethod method;
    @NotNull
    private final CharSequence uri;
    @NotNull
    private final CharSequence version;

    public RequestLine(@NotNull HttpMethod method, @NotNull CharSequence uri, @NotNull CharSequence version, @NotNull HttpHeadersMap headers, @NotNull CharArrayBuilder builder) {
        // checked returns headers unchanged, so it can serve as the super call's first argument.
        super(checked(method, uri, version, headers, builder), builder);
        this.method = method;
        this.uri = uri;
        this.version = version;
    }

    // The checks run before super(...), which Java allows only inside the call's arguments.
    private static HttpHeadersMap checked(HttpMethod method, CharSequence uri, CharSequence version, HttpHeadersMap headers, CharArrayBuilder builder) {
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(builder, "builder");
        return headers;
    }

    @NotNull
    public final HttpMethod getMethod() {
        return this.method;
    }

    @NotNull
    public final CharSequence getUri() {
        return this.uri;
    }

    @NotNull
    public final CharSequence getVersion() {
        return this.version;
    }
}
