/*
 * Callback interface that receives the previous and new integer states on each change.
 */
package bili;

public interface StateChangeListener {
    void onStateChange(int oldState, int newState);
}
