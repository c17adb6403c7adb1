/*
 * Empty package-private interface that adds only a type, no methods.
 */
package app.marker;

interface Marker {}
