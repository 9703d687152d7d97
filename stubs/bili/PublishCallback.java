// Stand-in for the cloud short-video upload SDK, which cannot be had here: told how far an upload
// is and how it ended.
package bili;

public interface PublishCallback {
    void onProgress(long progress, long max);

    void onComplete(PublishResult result);
}
