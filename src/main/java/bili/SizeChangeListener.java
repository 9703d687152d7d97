/*
 * Callback interface that receives a new width and height as ints.
 */
package bili;

public interface SizeChangeListener {
    void onSizeChanged(int width, int height);
}
