package com.bytedance.sdk.openadsdk.mediation.id;

/** Stand-in for a Pangle mediation listener; the app only passes null as one. */
public class id {
}
