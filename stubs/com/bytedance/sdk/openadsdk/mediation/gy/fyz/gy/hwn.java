package com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy;

/** Stand-in for a Pangle mediation rewarded request, none of its fields set. */
public class hwn extends gy {
    public Object hwn() {
        return null;
    }

    public Object gy() {
        return null;
    }

    public Object id() {
        return null;
    }

    public String fyz() {
        return null;
    }
}
