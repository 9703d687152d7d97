/*
 * Wraps an OkHttp response body so that reading its source reports cumulative download progress
 * for url to a listener. Length and type come straight from the wrapped body. source() wraps the
 * underlying source in a counting ForwardingSource on first use, then buffers it.
 */
package bili;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
  private String url;
  private ResponseBody body;
  private DownloadProgressListener progressListener;

  private BufferedSource bufferedSource;

  public ProgressResponseBody(String url, ResponseBody responseBody, DownloadProgressListener progressListener) {
    this.url = url;
    this.body = responseBody;
    this.progressListener = progressListener;
  }

  @Override public long contentLength() {
    return body.contentLength();
  }

  @Override public MediaType contentType() {
    return body.contentType();
  }

  @Override public BufferedSource source() {
    // Created once and reused, so all callers share one counter; a second wrapper would start
    // counting from zero again.
    if (bufferedSource == null) {
      bufferedSource = Okio.buffer(wrapSource(body.source()));
    }
    return bufferedSource;
  }

  private Source wrapSource(Source source) {
    return new ForwardingSource(source) {
      long totalBytesRead = 0L;
      @Override public long read(@NonNull Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // -1 marks end of stream, which adds nothing to the count and triggers no callback.
        if (bytesRead != -1) {
          totalBytesRead += bytesRead > 0L ? bytesRead : 0L;
          if (progressListener != null) {
            // The done flag is true when the total equals contentLength, so it never turns true
            // when the length is unknown (-1). Example: a 1000-byte body read as 600 then 400
            // reports (600, 1000, false) and then (1000, 1000, true).
            progressListener.onProgress(url, totalBytesRead, contentLength(), totalBytesRead == contentLength(), null);
          }
        }
        return bytesRead;
      }
    };
  }
}
