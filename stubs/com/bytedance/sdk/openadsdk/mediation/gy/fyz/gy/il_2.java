package com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy;

/** Stand-in for a Pangle mediation splash request, none of its fields set. */
public class il_2 extends gy {
    public Object hwn() {
        return null;
    }

    public Object id() {
        return null;
    }

    public Object fyz() {
        return null;
    }

    public int rdz() {
        return 0;
    }

    public Object gy() {
        return null;
    }
}
