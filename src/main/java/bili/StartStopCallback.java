/*
 * Callback interface with paired onStart and onStop notifications.
 */
package bili;

public interface StartStopCallback {
    void onStart();

    void onStop();
}
