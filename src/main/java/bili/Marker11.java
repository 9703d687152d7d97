/*
 * Empty interface with no methods or constants declared.
 */
package bili;

public interface Marker11 {}
