package com.ads;

/** Stand-in for the outside ADx SDK's factory interface; the app extends its Stub. */
public interface IADxFactory {
    abstract class Stub implements IADxFactory {
    }
}
