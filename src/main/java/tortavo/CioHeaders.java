package tortavo;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.f0;
import ln.g0;
import ln.j0_2;
import ln.n2_2;

import lo.l_2;

import mo.l0_2;
import mo.r1_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tl.w0;

import tortavo.q;

@r1_2({"SMAP\nCIOHeaders.kt\nKotlin\n*S Kotlin\n*F\n+ 1 CIOHeaders.kt\nio/ktor/http/cio/CIOHeaders\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n*L\n1#1,42:1\n1#2:43\n*E\n"})
public final class CioHeaders implements w0 {
    @NotNull
    private final q headers;

    @NotNull
    private final f0 lazyNames;

    public CioHeaders(@NotNull q headers) {
        l0_2.p(headers, "headers");
        this.headers = headers;
        // Built on first call to names(). Insertion order keeps header order, and the set keeps a
        // repeated name only once.
        this.lazyNames = g0.b(j0_2.NONE, () -> {
            // Capacity starts at the header count, the most names the set can hold.
            LinkedHashSet linkedHashSet = new LinkedHashSet(this.headers.h());
            for (Iterator iterator = this.headers.m().iterator(); iterator.hasNext();) {
                int index = ((Number) iterator.next()).intValue();
                linkedHashSet.add(this.headers.l(index).toString());
            }
            return linkedHashSet;
        });
    }

    private static final String toText(CharSequence charSequence) {
        l0_2.p(charSequence, "it");

        return charSequence.toString();
    }

    private static final CioHeaders.HeaderEntry createEntry(CioHeaders this$0, int index) {
        return this$0.new HeaderEntry(index);
    }

    @Override
    @Nullable
    public String get(@NotNull String name) {
        l0_2.p(name, "name");

        CharSequence value = headers.f(name);
        // Returns only the first-found value as text, or null when the header is absent.
        return value != null ? value.toString() : null;
    }

    @Override
    @Nullable
    public List<String> h(@NotNull String name) {
        l0_2.p(name, "name");

        List values = wo.p_2.G3(wo.p_2.L1(headers.g(name),
                (l_2<CharSequence, String>) CioHeaders::toText));
        // An absent header gives null, never an empty list.
        return !((Collection) values).isEmpty() ? values : null;
    }

    @Override
    public boolean i() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Empty exactly when the header count is zero.
        return headers.h() == 0;
    }

    @Override
    public void k(@NotNull lo.p_2<? super String, ? super List<String>, n2_2> body) {
        w0.b_2.c(this, body);
    }

    @Override
    @NotNull
    public Set<Map.Entry<String, List<String>>> g() {
        // Builds one entry per index. HeaderEntry does not override equals, so two entries sharing
        // a name are never merged.
        return wo.p_2.J3(wo.p_2.L1(headers.m(),
                (l_2<Integer, CioHeaders.HeaderEntry>) index -> createEntry(this, index)));
    }

    @Override
    public boolean contains(@NotNull String name) {
        return w0.b_2.a(this, name);
    }

    @Override
    public boolean j(@NotNull String name, @NotNull String value) {
        return w0.b_2.b(this, name, value);
    }

    @Override
    @NotNull
    public Set<String> names() {
        // Built at most once; later calls return the same set.
        return (Set) this.lazyNames.getValue();
    }

    private final class HeaderEntry implements Map.Entry, no.a_2 {
        /**
         * Stores only the position, so key and value are read from the shared table on each call.
         */
        private final int index;

        public HeaderEntry(int index) {
            this.index = index;
        }

        @Override
        @NotNull
        public String getKey() {
            return CioHeaders.this.headers.l(index).toString();
        }

        @Override
        @NotNull
        public List<String> getValue() {
            // Each entry reports the single value stored at its own index.
            return nn.f0.k(CioHeaders.this.headers.t(this.index).toString());
        }

        public List<String> unsupportedAdd(List<String> list) {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }

        @Override
        public Object setValue(Object value) {
            // Entries are read-only, so replacing a value always fails.
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
