package tortavo;

import mo.l0_2;

import org.jetbrains.annotations.NotNull;

import tl.k1_2;

import tortavo.q;
import tortavo.s;

/**
 * Immutable parsed request line. Headers and builder are handed to the parent unchanged.
 */
public final class RequestLine extends s {
    @NotNull
    private final k1_2 method;
    @NotNull
    private final CharSequence uri;
    @NotNull
    private final CharSequence version;

    /**
     * All five arguments are checked before any field is assigned.
     */
    public RequestLine(@NotNull k1_2 method, @NotNull CharSequence uri, @NotNull CharSequence version, @NotNull q headers, @NotNull wl.d_2 builder) {
        l0_2.p(method, "method");
        l0_2.p(uri, "uri");
        l0_2.p(version, "version");
        l0_2.p(headers, "headers");
        l0_2.p(builder, "builder");
        super(headers, builder);
        this.method = method;
        this.uri = uri;
        this.version = version;
    }

    @NotNull
    public final k1_2 getMethod() {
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
