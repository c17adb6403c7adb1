/*
 * Adapts a parsed HttpHeadersMap to Ktor's Headers interface as a read-only view. get and getAll
 * turn the stored CharSequences into Strings on every call. The name set is built once, lazily,
 * from the map's offsets in order. entries() yields one entry per offset, so a repeated name shows
 * up as several entries, each holding a one-element list. forEach and contains delegate to
 * Headers' default implementations.
 */
package tortavo;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.ktor.http.Headers;
import io.ktor.http.cio.HttpHeadersMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SourceDebugExtension({"SMAP\nCIOHeaders.kt\nKotlin\n*S Kotlin\n*F\n+ 1 CIOHeaders.kt\nio/ktor/http/cio/CIOHeaders\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,42:1\n1#2:43\n*E\n"})
public final class CioHeaders implements Headers {
    @NotNull
    private final HttpHeadersMap headers;

    @NotNull
    private final Lazy lazyNames;

    public CioHeaders(@NotNull HttpHeadersMap headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        this.headers = headers;
        // LazyThreadSafetyMode.NONE adds no locking, so the first names() call must not race with
        // a call from another thread.
        this.lazyNames = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> {
            // Sized by the entry count; repeated names collapse in the set, so names() can hold
            // fewer items than getSize().
            LinkedHashSet linkedHashSet = new LinkedHashSet(this.headers.getSize());
            for (Iterator iterator = this.headers.offsets().iterator(); iterator.hasNext();) {
                int index = ((Number) iterator.next()).intValue();
                linkedHashSet.add(this.headers.nameAtOffset(index).toString());
            }
            return linkedHashSet;
        });
    }

    private static final String toText(CharSequence charSequence) {
        Intrinsics.checkNotNullParameter(charSequence, "it");

        return charSequence.toString();
    }

    private static final CioHeaders.HeaderEntry createEntry(CioHeaders owner, int index) {
        return owner.new HeaderEntry(index);
    }

    @Override
    @Nullable
    public String get(@NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "name");

        CharSequence value = headers.get(name);
        return value != null ? value.toString() : null;
    }

    @Override
    @Nullable
    public List<String> getAll(@NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "name");

        List values = SequencesKt.toList(SequencesKt.map(headers.getAll(name),
                CioHeaders::toText));
        // An absent header gives null rather than an empty list.
        return !values.isEmpty() ? values : null;
    }

    @Override
    public boolean getCaseInsensitiveName() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return headers.getSize() == 0;
    }

    @Override
    public void forEach(@NotNull Function2<? super String, ? super List<String>, Unit> body) {
        Headers.DefaultImpls.forEach(this, body);
    }

    @Override
    @NotNull
    public Set<Map.Entry<String, List<String>>> entries() {
        // Each call builds a fresh set. HeaderEntry keeps identity equals, so entries with the
        // same name and value stay distinct in it.
        return (Set) SequencesKt.toSet(SequencesKt.map(headers.offsets(),
                index -> createEntry(this, index)));
    }

    @Override
    public boolean contains(@NotNull String name) {
        return Headers.DefaultImpls.contains(this, name);
    }

    @Override
    public boolean contains(@NotNull String name, @NotNull String value) {
        return Headers.DefaultImpls.contains(this, name, value);
    }

    @Override
    @NotNull
    public Set<String> names() {
        // The first call runs the lazy block set up in the constructor; later calls return that
        // same set instance.
        return (Set) this.lazyNames.getValue();
    }

    // Reads its name and value from the owning map at a fixed offset each time it is asked, rather
    // than holding copies.
    private final class HeaderEntry implements Map.Entry, KMappedMarker {
        private final int index;

        public HeaderEntry(int index) {
            this.index = index;
        }

        @Override
        @NotNull
        public String getKey() {
            return CioHeaders.this.headers.nameAtOffset(index).toString();
        }

        @Override
        @NotNull
        public List<String> getValue() {
            // Wraps only the value at this offset; other values under the same name live in their
            // own entries.
            return CollectionsKt.listOf(CioHeaders.this.headers.valueAtOffset(this.index).toString());
        }

        public List<String> unsupportedAdd(List<String> list) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public Object setValue(Object value) {
            // Entries are read-only, so setValue always throws.
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
