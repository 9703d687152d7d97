/*
 * Declares an empty interface that has no methods.
 */
package bili;

public interface PlaceholderInterface {}
