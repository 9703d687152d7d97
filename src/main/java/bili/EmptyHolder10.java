/*
 * Declares a final class that has no fields or methods.
 */
package bili;

public final class EmptyHolder10 {
}
