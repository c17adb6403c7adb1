/*
 * Marker interface carrying the NonNullApi annotation from the bidmachine media3 package.
 */
package nonnull;

import io.bidmachine.media3.common.util.NonNullApi;

@NonNullApi
interface NonNullMarker {}
