/*
 * Mutable holder for a single int, read and replaced through getValue and setValue.
 */
package bili;

public interface IntHolder {
    int getValue();

    void setValue(int value);
}
