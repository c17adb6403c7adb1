package tortavo;

public final class ControlBytes {
    /**
     * ASCII space, carriage return and line feed, the bytes HttpWriter emits between fields and
     * at line ends.
     */
    static final byte SP = 32;
    static final byte CR = 13;
    static final byte LF = 10;
}
