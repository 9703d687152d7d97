/*
 * Empty final class; it declares no members and does nothing.
 */
package bili;

public final class Placeholder22 {
}
