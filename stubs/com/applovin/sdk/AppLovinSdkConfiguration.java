package com.applovin.sdk;

/** Stand-in for the AppLovin ad SDK's configuration; the app only passes it on. */
public class AppLovinSdkConfiguration {
}
