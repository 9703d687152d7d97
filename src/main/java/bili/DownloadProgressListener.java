package bili;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Download progress of one url: bytes read so far of the whole length (-1 when unknown), done
 * once all bytes are in; exception is set when the download failed.
 */
public interface DownloadProgressListener {

    void onProgress(String url, long bytesRead, long contentLength, boolean isDone, GlideException exception);
}
