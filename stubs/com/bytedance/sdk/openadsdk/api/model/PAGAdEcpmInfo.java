package com.bytedance.sdk.openadsdk.api.model;

/** Stand-in for Pangle's ad revenue info; the app only passes it on. */
public class PAGAdEcpmInfo {
}
