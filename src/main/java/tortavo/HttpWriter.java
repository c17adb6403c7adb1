package tortavo;

import java.nio.ByteBuffer;

import mo.l0_2;

import org.jetbrains.annotations.NotNull;

import tl.k1_2;

import wm.j_2;
import wm.u_2;

/**
 * Builds HTTP text into one output. Every line ends in CR LF (bytes 13, 10), and fields are
 * separated by a space (byte 32).
 */
public final class HttpWriter {

    @NotNull
    private final up.x_2 output;

    public HttpWriter() {
        this.output = j_2.a();
    }

    /**
     * Example: "HTTP/1.1", 200, "OK" produces "HTTP/1.1 200 OK" followed by CR LF.
     */
    public final void writeStatusLine(@NotNull CharSequence version, int status, @NotNull CharSequence statusText) {
        l0_2.p(version, "version");
        l0_2.p(statusText, "statusText");

        u_2.p(output, version, 0, 0, null, 14, null);
        this.output.j0((byte) 32);
        u_2.p(output, String.valueOf(status), 0, 0, null, 14, null);
        this.output.j0((byte) 32);
        u_2.p(output, statusText, 0, 0, null, 14, null);
        writeCrLf();
    }

    public final void writeRequestLine(@NotNull k1_2 method, @NotNull CharSequence uri, @NotNull CharSequence version) {
        l0_2.p(method, "method");
        l0_2.p(uri, "uri");
        l0_2.p(version, "version");

        // Writes the method's text form, then uri and version, each followed by a single space
        // except the last.
        u_2.p(output, method.l(), 0, 0, null, 14, null);
        output.j0((byte) 32);
        u_2.p(output, uri, 0, 0, null, 14, null);
        output.j0((byte) 32);
        u_2.p(output, version, 0, 0, null, 14, null);
        writeCrLf();
    }

    public final void writeHeader(@NotNull CharSequence name, @NotNull CharSequence value) {
        l0_2.p(name, "name");
        l0_2.p(value, "value");

        // Writes "name: value" with exactly one space after the colon, then CR LF.
        wm.j_2.d(output, name, 0, 0, 6, null);
        wm.j_2.d(output, ": ", 0, 0, 6, null);
        wm.j_2.d(output, value, 0, 0, 6, null);
        writeCrLf();
    }

    public final void writeBytes(@NotNull byte[] content, int offset, int length) {
        l0_2.p(content, "content");

        wm.j_2.h(output, content, offset, length);
    }

    // Bit 2 of the mask selects the default offset, bit 4 the default length.
    public static void writeBytes$default(HttpWriter writer, byte[] content, int offset, int length, int mask, Object marker) {
        // Example: a mask of 6 writes the whole array from offset 0, whatever offset and length
        // were passed.
        writer.writeBytes(content, (mask & 2) != 0 ? 0 : offset, (mask & 4) != 0 ? content.length : length);
    }

    public final void writeBuffer(@NotNull ByteBuffer content) {
        l0_2.p(content, "content");

        wm.i_2.a(output, content);
    }

    public final void writeLine(@NotNull CharSequence line) {
        l0_2.p(line, "line");

        // Appends CR LF; the line itself should not already contain one.
        wm.j_2.d(output, line, 0, 0, 6, null);
        writeCrLf();
    }

    public final void writeCrLf() {
        output.j0((byte) 13);
        output.j0((byte) 10);
    }

    @NotNull
    public final up.c0_2 build() {
        return wm.j_2.e(this.output);
    }

    public final void close() {
        this.output.close();
    }
}
