/*
 * Callback that receives progress as a single long length value.
 */
package bili;

public interface ProgressListener {
    void onProgress(long length);
}
