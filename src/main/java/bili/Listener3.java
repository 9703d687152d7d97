/*
 * Single-method callback interface with a no-argument onFinished.
 */
package bili;

public interface Listener3 {
    void onFinished();
}
