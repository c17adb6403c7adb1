package com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy;

/** Stand-in for a Pangle mediation native request, none of its fields set. */
public class tvq extends gy {
    public boolean fyz() {
        return false;
    }

    public Object hwn() {
        return null;
    }

    public Object gy() {
        return null;
    }

    public Object id() {
        return null;
    }

    public Object zvf() {
        return null;
    }

    public Object jt() {
        return null;
    }

    public Object th() {
        return null;
    }
}
