package com.bytedance.sdk.openadsdk.api.model;

/** Stand-in for Pangle's error; the app only passes it on. */
public class PAGErrorModel {
}
