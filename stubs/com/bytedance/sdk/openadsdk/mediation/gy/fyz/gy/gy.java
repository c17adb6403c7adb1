package com.bytedance.sdk.openadsdk.mediation.gy.fyz.gy;

/** Stand-in for a Pangle mediation ad request: the shared fields, none of them set. */
public class gy {
    public Object zh() {
        return null;
    }

    public Object lb() {
        return null;
    }

    public Object vuf() {
        return null;
    }

    public Object hwn(boolean flag) {
        return null;
    }

    public Object px() {
        return null;
    }

    public Object zry() {
        return null;
    }

    public Object sj() {
        return null;
    }
}
