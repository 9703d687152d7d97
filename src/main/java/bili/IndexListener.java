/*
 * Callback pair told an index when it becomes selected or deselected.
 */
package bili;

public interface IndexListener {
    void onIndexSelected(int index);
    void onIndexDeselected(int index);
}
