package com.ads;

/** Stand-in for the outside ADx SDK's ad state; the app only returns arrays of it. */
public class AdxState {
}
