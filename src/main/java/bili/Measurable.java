/*
 * Exposes whether something is enabled and its width and height in ints.
 */
package bili;

public interface Measurable {

    boolean isEnabled();

    int getWidth();

    int getHeight();
}
