/*
 * Declares an interface with no methods.
 */
package bili;

public interface MarkerInterface4 {}
