/*
 * Final class with no members, holding no state or behavior.
 */
package bili;

public final class ReservedHolder7 {}
