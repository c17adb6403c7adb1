package com.applovin.mediation;

/** Stand-in for an AppLovin MAX error; the app only passes it on. */
public class MaxError {
}
