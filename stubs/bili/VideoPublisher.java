// Stand-in for the cloud short-video upload SDK, which cannot be had here. No cloud is reached:
// a video file that exists counts as uploaded, in place, and is reported at its file address.
package bili;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class VideoPublisher {
    private PublishCallback callback;

    public VideoPublisher(Context context) {
    }

    public void setCallback(PublishCallback callback) {
        this.callback = callback;
    }

    /** Reports on a worker thread, as the upload would: progress, then the result. */
    public void publish(final PublishParams params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PublishResult result = new PublishResult();
                File video = TextUtils.isEmpty(params.videoPath) ? null : new File(params.videoPath);
                if (TextUtils.isEmpty(params.sign) || video == null || !video.isFile()) {
                    result.code = -1;
                    result.message = TextUtils.isEmpty(params.sign) ? "no upload signature" : "no video file";
                } else {
                    long size = video.length();
                    if (callback != null) {
                        callback.onProgress(size, size);
                    }
                    result.code = 0;
                    result.vid = video.getName();
                    result.url = Uri.fromFile(video).toString();
                    result.thumb = TextUtils.isEmpty(params.coverPath) ? "" : Uri.fromFile(new File(params.coverPath)).toString();
                }
                if (callback != null) {
                    callback.onComplete(result);
                }
            }
        }).start();
    }
}
