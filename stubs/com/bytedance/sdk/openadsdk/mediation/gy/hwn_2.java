package com.bytedance.sdk.openadsdk.mediation.gy;

/** Stand-in for a Pangle mediation error: a code and its message. */
public class hwn_2 {
    public final int code;
    public final String message;

    public hwn_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static String hwn(int code) {
        return "error " + code;
    }
}
