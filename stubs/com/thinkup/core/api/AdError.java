package com.thinkup.core.api;

/** Stand-in for ThinkUp's ad error; the app only passes it on. */
public class AdError {
}
