package bili;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Small helpers for the values a page hands on: query parameters of a page address and a
 * fragment's arguments.
 */
public final class ArgsHelper {
    private ArgsHelper() {
    }

    /**
     * The address with key=value (encoded) added to its query; a null address stays null.
     */
    public static Uri appendQueryParameter(Uri uri, String key, String value) {
        if (uri == null) {
            return null;
        }
        return uri.buildUpon().appendQueryParameter(key, value).build();
    }

    /**
     * The fragment's arguments; a fragment without any gets a new empty Bundle first.
     */
    public static Bundle ensureArguments(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }
}
