package com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy;

/** Stand-in for a Pangle mediation banner request, none of its fields set. */
public class fyz extends gy {
    public Object hwn() {
        return null;
    }

    public Object gy() {
        return null;
    }

    public Object id() {
        return null;
    }

    public Object fyz() {
        return null;
    }
}
