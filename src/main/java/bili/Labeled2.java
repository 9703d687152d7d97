/*
 * Contract for objects that give a string label through getLabel.
 */
package bili;

public interface Labeled2 {
    String getLabel();
}
