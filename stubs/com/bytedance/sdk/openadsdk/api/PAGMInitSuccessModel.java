package com.bytedance.sdk.openadsdk.api;

/** Stand-in for Pangle's init result; the app only passes it on. */
public class PAGMInitSuccessModel {
}
