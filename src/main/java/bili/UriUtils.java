/*
 * Turns a string into a Uri, treating a path that starts with the file separator as a local file.
 */
package bili;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class UriUtils {
    public static Uri toUri(String str) {
        Uri uri = null;
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith(File.separator)) {
                uri = Uri.parse("file://" + str);
            } else {
                uri = Uri.parse(str);
            }
        }
        return uri;
    }
}
