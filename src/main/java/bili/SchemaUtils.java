/*
 * Marks a scheme string or Uri as external by adding __external_flag__=true to its query, and
 * turns a nullable Boolean into a plain boolean.
 */
package bili;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class SchemaUtils {

    protected static final String TAG = "Schema.Utils";

    static final String KEY_EXTERNAL_FLAG = "__external_flag__";

    public static Uri addExternalFlagToUri(Uri uri) {
        // A null Uri is returned as is.
        if (null != uri) {
            String value = addExternalFlagToString(uri.toString());
            if (null != value) {
                return Uri.parse(value);
            }
        }
        return uri;
    }

    public static String addExternalFlagToString(String schema) {
        if (!TextUtils.isEmpty(schema)) {
            // With a question mark past the first character, String.replace puts the flag after
            // every question mark: a?id=3 becomes a?__external_flag__=true&id=3. Otherwise a query
            // is appended, so a becomes a?__external_flag__=true.
            int index = schema.indexOf("?");
            if (index > 0) {
                schema = schema.replace("?",
                        String.format("?%1$s=%2$s&", KEY_EXTERNAL_FLAG, true));
            } else {
                schema = String.format("%1$s?%2$s=%3$s",
                        schema, KEY_EXTERNAL_FLAG, true);
            }
            Log.d(TAG, schema);
        }
        // Null or empty input comes back unchanged.
        return schema;
    }

    public static boolean isTrue(Boolean value) {
        if (null == value) {
            return false;
        }
        return value.booleanValue();
    }
}
