/*
 * Accumulates an HTTP message in an in-memory byte packet: a request or status line, header lines,
 * then body bytes, each line ended by CR LF. Nothing is checked or reordered, so callers must call
 * the methods in wire order. The blank line between headers and body takes a separate writeCrLf().
 * build() returns the collected bytes as a Source, and close() closes the builder.
 */
package tortavo;

import io.ktor.http.HttpMethod;
import io.ktor.utils.io.core.BytePacketBuilderExtensions_jvmKt;
import io.ktor.utils.io.core.BytePacketBuilderKt;
import io.ktor.utils.io.core.StringsKt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.io.Sink;
import kotlinx.io.Source;

import org.jetbrains.annotations.NotNull;

public final class HttpWriter {

    @NotNull
    private final Sink output;

    public HttpWriter() {
        this.output = BytePacketBuilderKt.BytePacketBuilder();
    }

    /**
     * For example, ("HTTP/1.1", 200, "OK") writes HTTP/1.1 200 OK followed by CR LF.
     */
    public final void writeStatusLine(@NotNull CharSequence version, int status, @NotNull CharSequence statusText) {
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(statusText, "statusText");

        writeText(version);
        this.output.writeByte(ControlBytes.SP);
        writeText(String.valueOf(status));
        this.output.writeByte(ControlBytes.SP);
        writeText(statusText);
        writeCrLf();
    }

    public final void writeRequestLine(@NotNull HttpMethod method, @NotNull CharSequence uri, @NotNull CharSequence version) {
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(version, "version");

        writeText(method.getValue());
        output.writeByte(ControlBytes.SP);
        writeText(uri);
        output.writeByte(ControlBytes.SP);
        writeText(version);
        writeCrLf();
    }

    public final void writeHeader(@NotNull CharSequence name, @NotNull CharSequence value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");

        // Name and value go through append rather than writeText as the start lines do, with a
        // colon and a space between them.
        append(name);
        append(": ");
        append(value);
        writeCrLf();
    }

    public final void writeBytes(@NotNull byte[] content, int offset, int length) {
        Intrinsics.checkNotNullParameter(content, "content");

        // offset and length index into content, so the range must lie within the array.
        BytePacketBuilderKt.writeFully(output, content, offset, length);
    }

    // Bit 2 of the mask selects the default offset, bit 4 the default length.
    public static void writeBytes$default(HttpWriter writer, byte[] content, int offset, int length, int mask, Object marker) {
        // Mask 6 turns on both defaults, so writeBytes$default(w, data, 9, 9, 6, null) writes all
        // of data from index 0.
        writer.writeBytes(content, (mask & 2) != 0 ? 0 : offset, (mask & 4) != 0 ? content.length : length);
    }

    public final void writeBuffer(@NotNull ByteBuffer content) {
        Intrinsics.checkNotNullParameter(content, "content");

        // Appends the buffer's bytes after whatever was written before, with no line ending.
        BytePacketBuilderExtensions_jvmKt.writeFully(output, content);
    }

    public final void writeLine(@NotNull CharSequence line) {
        Intrinsics.checkNotNullParameter(line, "line");

        append(line);
        writeCrLf();
    }

    public final void writeCrLf() {
        output.writeByte(ControlBytes.CR);
        output.writeByte(ControlBytes.LF);
    }

    @NotNull
    public final Source build() {
        // Returns the bytes collected so far as a Source to read from.
        return BytePacketBuilderKt.build(this.output);
    }

    public final void close() {
        this.output.close();
    }

    // Ktor's writeText and append with their default range (the whole text) and charset (UTF-8).
    private void writeText(CharSequence text) {
        StringsKt.writeText(output, text, 0, text.length(), StandardCharsets.UTF_8);
    }

    private void append(CharSequence text) {
        BytePacketBuilderKt.append(output, text, 0, text.length());
    }
}
