/*
 * Hands a ByteString's backing array to a callback and wraps a raw array as a ByteString, both
 * through one shared instance; the class carries the opt-in marker, so Kotlin callers must opt in.
 */
package app.bytestring;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.io.bytestring.ByteString;

import org.jetbrains.annotations.NotNull;

@UnsafeByteString
public final class UnsafeByteStrings {

    /**
     * Private, so instance is the only object.
     */
    private UnsafeByteStrings() {
    }

    @NotNull
    public static final UnsafeByteStrings instance = new UnsafeByteStrings();

    /**
     * The block receives the value of byteString.getBackingArrayReference(), not byteString itself.
     */
    public final void use(@NotNull ByteString byteString, @NotNull Function1<? super byte[], Unit> block) {
        // A null argument throws here, before the block is invoked.
        Intrinsics.checkNotNullParameter(byteString, "byteString");
        Intrinsics.checkNotNullParameter(block, "block");
        block.invoke(byteString.getBackingArrayReference());
    }

    @NotNull
    public final ByteString wrapUnsafe(@NotNull byte[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return ByteString.Companion.wrap$kotlinx_io_bytestring(array);
    }
}
