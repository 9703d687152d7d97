/*
 * Declares a public interface with no methods or constants.
 */
package bili;

public interface MarkerInterface2 {}
