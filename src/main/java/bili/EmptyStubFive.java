/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package bili;

public final class EmptyStubFive {}
