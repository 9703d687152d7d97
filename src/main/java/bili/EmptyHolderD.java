/*
 * Final class with no members, so it carries no state or behavior.
 */
package bili;

public final class EmptyHolderD {
}
