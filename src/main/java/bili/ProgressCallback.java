/*
 * Receives progress updates as a float value paired with a long size.
 */
package bili;

public interface ProgressCallback {
    void onProgress(float progress, long size);
}
