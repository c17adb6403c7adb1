package tortavo;

public final class ControlBytes {
    /**
     * ASCII space, carriage return and line feed, the bytes HttpWriter emits literally.
     */
    private static final byte SP = 32;
    private static final byte CR = 13;
    private static final byte LF = 10;
}
