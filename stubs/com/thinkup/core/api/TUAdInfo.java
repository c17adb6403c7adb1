package com.thinkup.core.api;

/** Stand-in for ThinkUp's ad info; the app only passes it on. */
public class TUAdInfo {
}
