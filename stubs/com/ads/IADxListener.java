package com.ads;

/** Stand-in for the outside ADx SDK's event listener; the app only holds and passes it. */
public interface IADxListener {
}
