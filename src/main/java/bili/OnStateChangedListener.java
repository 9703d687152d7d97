/*
 * Declares a callback that receives a boolean flag and an integer when a state changes.
 */
package bili;

public interface OnStateChangedListener {
    void onStateChanged(boolean flag, int value);
}
