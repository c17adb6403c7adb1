/*
 * Checks helper classes on the plain JVM, with no Android runtime: a header view over Ktor's
 * parsed HTTP/1 header map, a writer that builds request and status lines into a byte source,
 * holders for request and status lines, a byte string that wraps an array without copying, and a
 * set builder that rejects duplicates and nulls. Each test builds its own inputs and shares no
 * state with the others.
 */
package com.lanleria.cleaner.forandroidre;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.bytestring.UnsafeByteStrings;
import io.ktor.http.HttpMethod;
import io.ktor.http.cio.HttpHeadersMap;
import io.ktor.http.cio.HttpParserKt;
import io.ktor.http.cio.internals.CharArrayBuilder;
import io.ktor.utils.io.ByteChannelCtorKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.io.SourcesKt;
import kotlinx.io.bytestring.ByteString;
import org.junit.Test;
import setutil.UniqueSets;
import tortavo.CioHeaders;
import tortavo.HttpWriter;
import tortavo.RequestLine;
import tortavo.StatusLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The library pieces that need no phone: Ktor's HTTP/1 CIO layer, byte strings, unique sets. */
public class LibraryPiecesTest {

    @Test
    public void cioHeadersAnswerOverAParsedBlock() throws Exception {
        // The final empty line (CRLF CRLF) ends the header block, which is where the parser stops
        // reading.
        byte[] block = "Host: a.example\r\nAccept: text/html\r\nAccept: */*\r\n\r\n".getBytes(US_ASCII);
        // parseHeaders is a suspending Kotlin function, so Java passes the continuation that
        // runBlocking supplies as its last argument; runBlocking then blocks this thread until the
        // parse finishes.
        HttpHeadersMap map = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) ->
                HttpParserKt.parseHeaders(ByteChannelCtorKt.ByteReadChannel(block, 0, block.length), next));
        CioHeaders headers = new CioHeaders(map);

        // Lookup ignores case: the block says Host, the query says host.
        assertEquals("a.example", headers.get("host"));
        assertEquals(List.of("text/html", "*/*"), headers.getAll("Accept"));
        // An absent header gives null, not an empty list.
        assertNull(headers.getAll("Cookie"));
        // Names come back once each, in first-appearance order, even though Accept occurs twice.
        assertEquals(List.of("Host", "Accept"), new ArrayList<>(headers.names()));
        List<String> entries = new ArrayList<>();
        // Unlike getAll, entries yields one entry per header line, so Accept shows up twice with a
        // one-value list each time.
        for (Map.Entry<String, List<String>> e : headers.entries()) entries.add(e.getKey() + "=" + e.getValue());
        // The entries are sorted because the test does not pin their order.
        entries.sort(null);
        assertEquals(List.of("Accept=[*/*]", "Accept=[text/html]", "Host=[a.example]"), entries);
    }

    @Test
    public void httpWriterWritesLinesHeadersAndTheBlankLine() {
        HttpWriter writer = new HttpWriter();
        // Each write appends one CRLF-terminated line, and the writer does not check their order,
        // so a status line after a request line is kept as written.
        writer.writeRequestLine(HttpMethod.Companion.getGet(), "/a?b=1", "HTTP/1.1");
        writer.writeStatusLine("HTTP/1.1", 404, "Not Found");
        writer.writeHeader("Host", "a.example");
        writer.writeCrLf();
        // build hands back a kotlinx.io source, and readByteArray drains all of it.
        assertEquals("GET /a?b=1 HTTP/1.1\r\nHTTP/1.1 404 Not Found\r\nHost: a.example\r\n\r\n",
                new String(SourcesKt.readByteArray(writer.build()), US_ASCII));
    }

    @Test
    public void requestAndStatusLinesKeepWhatTheyWereGiven() {
        CharArrayBuilder builder = new CharArrayBuilder();
        HttpHeadersMap headers = new HttpHeadersMap(builder);
        RequestLine request = new RequestLine(HttpMethod.Companion.getPost(), "/up", "HTTP/1.0", headers, builder);
        assertEquals(List.of(HttpMethod.Companion.getPost(), "/up", "HTTP/1.0", headers),
                List.of(request.getMethod(), request.getUri(), request.getVersion(), request.getHeaders()));
        // 999 is outside the usual status range, yet it is kept unchanged.
        StatusLine status = new StatusLine("HTTP/1.1", 999, "Odd", headers, builder);
        assertEquals(List.of("HTTP/1.1", 999, "Odd", headers),
                List.of(status.getVersion(), status.getStatusCode(), status.getStatusText(), status.getHeaders()));
        // the checks still run before the parent is built
        assertThrows(NullPointerException.class, () -> new StatusLine(null, 200, "OK", headers, builder));
    }

    @Test
    public void unsafeByteStringsShareTheArray() {
        byte[] array = {1, 2, 3};
        ByteString wrapped = UnsafeByteStrings.instance.wrapUnsafe(array);
        // The change made after wrapping shows through the byte string, so the array was not
        // copied.
        array[0] = 9;
        assertEquals(9, wrapped.get(0));
        // use passes the backing array itself; the lambda returns Unit.INSTANCE because it
        // implements a Kotlin function type.
        UnsafeByteStrings.instance.use(wrapped, backing -> {
            assertSame(array, backing);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void uniqueSetsRefuseDuplicatesAndNulls() {
        assertEquals(2, UniqueSets.fromArray(new Object[] {".tmp", ".log"}).size());
        // A repeated element throws IllegalArgumentException, while a null element throws
        // NullPointerException instead.
        assertThrows(IllegalArgumentException.class, () -> UniqueSets.fromArray(new Object[] {"a", "a"}));
        assertThrows(NullPointerException.class, () -> UniqueSets.fromArray(new Object[] {"a", null}));
    }
}
