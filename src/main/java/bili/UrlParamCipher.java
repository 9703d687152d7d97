/*
 * Hides a URL's query string in one _p parameter. encrypt runs everything after the first '?'
 * through XxteaCipher with the key from JsEncryptScene, Base64-encodes it in URL-safe form and
 * URL-encodes the result. decrypt reverses these steps starting from the _p parameter.
 */
package bili;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

public class UrlParamCipher {
  public static String decrypt(String s) {
    if (TextUtils.isEmpty(s)) {
      return s;
    }
    String s2 = Uri.parse(s).getQueryParameter("_p");
    // A URL with no _p value returns that empty or null value, not the input.
    if (TextUtils.isEmpty(s2)) {
      return s2;
    }

    final byte[] raw = Base64.decode(s2.getBytes(), Base64.URL_SAFE);
    String aesKey = JsEncryptScene.getAesKey(null);
      byte[] bytes = XxteaCipher.decrypt(raw, aesKey.getBytes());
    // A null result from decryption gives null.
    return bytes == null ? null : (new String(bytes));
  }

  public static String encrypt(String s) {
    if (TextUtils.isEmpty(s)) {
      return s;
    }
    int i = s.indexOf("?");
    // Example: "a?" ends with '?', so it is returned unchanged, while "a?x=1" becomes "a?_p="
    // followed by the encoded cipher text.
    if (i >= 0 && i + 1 != s.length()) {
      String s2 = s.substring(i + 1);
      if (TextUtils.isEmpty(s2)) {
        return s;
      }

      String key = JsEncryptScene.getAesKey(null);
      byte[] data = XxteaCipher.encrypt(s2.getBytes(), key.getBytes());
      s2 = Base64.encodeToString(data, Base64.URL_SAFE);
      return s.substring(0, i) + "?" + "_p" + "=" + NumberUtil.urlEncode(s2);
    }
    return s;
  }
}
