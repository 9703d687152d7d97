/*
 * Declares an empty final class with no fields or methods.
 */
package bili;

public final class EmptyStubB2 {}
