/*
 * Callback receiving an object together with an int value.
 */
package bili;

public interface ValueListener {
    void onValue(Object obj, int i);
}
