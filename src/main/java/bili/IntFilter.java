/*
 * Single-method predicate that accepts or rejects an int value.
 */
package bili;

public interface IntFilter {
    boolean accept(int intParam);
}
