package io.bidmachine.media3.common.util;

/**
 * Stand-in for the ad SDK's repackaged media3 annotation, which is not served: a plain marker
 * that nonnull/NonNullMarker carries.
 */
public @interface NonNullApi {
}
