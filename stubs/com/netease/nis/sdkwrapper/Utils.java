package com.netease.nis.sdkwrapper;

/**
 * Stand-in for the protection runtime that runs the method bodies the app hides from a reader.
 * It decodes nothing and runs no hidden body: every call answers null.
 */
public final class Utils {
    private Utils() {}

    public static Object rL(Object[] args) {
        return null;
    }
}
