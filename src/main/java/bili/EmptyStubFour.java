/*
 * An empty final class; it declares no members of its own.
 */
package bili;

public final class EmptyStubFour {}
