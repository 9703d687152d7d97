/*
 * Declares a final class with no fields, methods or constructors.
 */
package bili;

public final class UnusedHolder {
}
