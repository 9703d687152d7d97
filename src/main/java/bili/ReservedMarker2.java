/*
 * Empty final class with no members, carrying no state or behavior.
 */
package bili;

public final class ReservedMarker2 {}
