/*
 * Holds shared constants: five consecutive int codes, string keys, a code value and a relative API
 * path.
 */
package constants;

public class Keys {

    /**
     * Values run 1 through 5 in declaration order, so each code equals its position.
     */
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;

    public static final String RAZOR_KEY = "Razor";
    public static final String AFFABLE_KEY = "Affable";
    public static final String BUSHEL_KEY = "Bushel";
    public static final String RIOT_KEY = "Riot";
    public static final String WIELD_KEY = "Wield";
    public static final String REBEL_KEY = "Rebel";

    public static final String EMBLEM_KEY = "Emblem";
    public static final String CODE_VALUE = "17fdu303024g";

    public static final String EXTRA_KEY = "extra";
    public static final String FILE_KEY = "file";

    public static final String DEVICE_KEY = "device";

    public static final String BYTES_KEY = "bytes";
    public static final String SEC_BYTES_KEY = "secBytes";

    /**
     * Relative path with no leading or trailing slash.
     */
    public static final String API_PATH = "api/r";
}
