/*
 * Single predicate that decides whether a piece of text is accepted.
 */
package bili;

public interface TextFilter {
    boolean accept(String text);
}
