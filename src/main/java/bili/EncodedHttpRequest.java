/*
 * Request that percent-encodes the spaces in its URL each time the URL is set, and whose execute
 * sends that rewritten URL through the given HttpClient with the caller's headers and options.
 */
package bili;

import android.content.Context;

import com.tencent.bible.net.http.HttpClient;
import com.tencent.bible.net.http.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EncodedHttpRequest extends BaseHttpRequest {
  private Map<String, String> headers;
  private String encodedUrl;

  private void applyEncodedUrl() {
    encodedUrl = encodeSpaces(true, getUrl(), headers);
  }

  /**
   * Only spaces are touched, so "a b" becomes "a%20b". With replace false the URL comes back
   * unchanged, and the headers map is never read.
   */
  public static String encodeSpaces(boolean replace, String url, Map<String, String> headers) {
    if (replace)
      url = url.replace(" ", "%20");
    return url;
  }

  /**
   * Stays null until setUrl has run.
   */
  @Override
  public String getEncodedUrl() {
    return encodedUrl;
  }

  @Override
  public HttpRequestHandle execute(Context context, HttpClient http, HashMap<String, String> headers,
      HttpUtil.RequestOptions callback) throws IOException {
    return http.request(context, encodedUrl, headers, callback);
  }

  @Override
  public void setUrl(String url) {
    super.setUrl(url);
    applyEncodedUrl();
  }
}
