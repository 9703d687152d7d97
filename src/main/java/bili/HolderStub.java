/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package bili;

public final class HolderStub {}
