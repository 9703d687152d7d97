/*
 * Declares a final class with no members, so it carries no state or behavior.
 */
package bili;

public final class Placeholder3 {
}
