package com.bytedance.sdk.openadsdk.mediation.fyz;

/**
 * Stand-in for Pangle mediation's switches. Nothing is switched off in this build; only a
 * network without a name is refused for every format.
 */
public final class hwn_2 {
    private static final hwn_2 INSTANCE = new hwn_2();

    public static hwn_2 id() {
        return INSTANCE;
    }

    public boolean hwn(String networkName, int format) {
        return networkName != null && !networkName.isEmpty();
    }

    public boolean fwa() {
        return true;
    }

    public boolean qh() {
        return true;
    }

    public boolean oak() {
        return true;
    }

    public boolean dc() {
        return true;
    }
}
