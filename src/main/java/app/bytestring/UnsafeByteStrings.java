package app.bytestring;

import ln.n2_2;

import lo.l_2;

import mo.l0_2;

import org.jetbrains.annotations.NotNull;

import vp.c_2;

@UnsafeByteString
public final class UnsafeByteStrings {

    /**
     * The private constructor leaves the static instance field as the only instance the class
     * itself creates.
     */
    private UnsafeByteStrings() {
    }

    @NotNull
    public static final UnsafeByteStrings instance = new UnsafeByteStrings();

    /**
     * The block receives the value of byteString.g(), not byteString itself.
     */
    public final void use(@NotNull c_2 byteString, @NotNull l_2<? super byte[], n2_2> block) {
        l0_2.p(byteString, "byteString");
        l0_2.p(block, "block");
        block.invoke(byteString.g());
    }

    @NotNull
    public final c_2 wrapUnsafe(@NotNull byte[] array) {
        l0_2.p(array, "array");
        return c_2.Z.b(array);
    }
}
