package tortavo;

import mo.l0_2;

import org.jetbrains.annotations.NotNull;

import tortavo.q;
import tortavo.s;

/**
 * Immutable parsed status line. Headers and builder are passed straight to the parent.
 */
public final class StatusLine extends s {
    @NotNull
    private final CharSequence version;
    /**
     * Stored exactly as given; this class performs no range check.
     */
    private final int statusCode;
    @NotNull
    private final CharSequence statusText;

    public StatusLine(@NotNull CharSequence version, int statusCode, @NotNull CharSequence statusText, @NotNull q headers, @NotNull wl.d_2 builder) {
        l0_2.p(version, "version");
        l0_2.p(statusText, "statusText");
        l0_2.p(headers, "headers");
        l0_2.p(builder, "builder");
        super(headers, builder);
        this.version = version;
        this.statusCode = statusCode;
        this.statusText = statusText;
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
