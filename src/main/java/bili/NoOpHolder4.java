/*
 * Empty final class with no members.
 */
package bili;

public final class NoOpHolder4 {
}
