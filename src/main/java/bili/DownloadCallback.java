package bili;

/**
 * Progress of one image or file load, keyed by its url: started, progress from 0 to 1, then
 * either the result or the failure. Listeners override the steps they follow.
 */
public interface DownloadCallback<T> {

    default void onStart(String url) {
    }

    default void onProgress(String url, float progress) {
    }

    default void onSuccess(String url, T result) {
    }

    default void onFailure(String url, Exception e) {
    }
}
