/*
 * Empty final class with no members or behavior.
 */
package bili;

public final class Placeholder12 {
}
