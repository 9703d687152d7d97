/*
 * Declares a final class with no members, so it carries no state or behaviour.
 */
package bili;

public final class ConstantsHolder6 {
}
