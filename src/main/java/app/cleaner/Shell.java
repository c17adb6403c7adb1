/*
 * Declares an empty final class that has no members or behavior.
 */
package app.cleaner;

public final class Shell {}
