/*
 * Declares no methods; it serves only as a type tag.
 */
package bili;

public interface Marker3 {}
