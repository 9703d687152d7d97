package bili;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Small helpers of the pages that build tab fragments: a uri with one more query value, and a
 * fragment's arguments, made when it has none yet.
 */
public class CommonExt {
    /** The uri with key=value added to its query; a value already there under key stays. */
    public static Uri appendQueryParameter(Uri uri, String key, String value) {
        return uri.buildUpon().appendQueryParameter(key, value).build();
    }

    public static Bundle ensureArguments(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        return arguments;
    }
}
