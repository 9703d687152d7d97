/*
 * Opens the search screen by building a search URI on a FlutterHost and routing it through
 * Router.open.
 */
package bili;

import android.content.Context;
import android.net.Uri;

public class SearchIntents {
    public static void openSearch(Context context, int enterFrom) {
        Uri searchUri = new FlutterHost(context).setAuthority("search")
                .appendInt("intent_enter_from", enterFrom)
                .build();
        Router.open(context, searchUri);
    }

    public static void openSearchWithHint(Context context, int enterFrom, String hint) {
        // A null hint becomes an empty string, so a non-null value is always passed for
        // intent_search_hint.
        String hintStr = hint == null ? "" : hint;
        Uri searchUri = new FlutterHost(context).setAuthority("search")
                .appendInt("intent_enter_from", enterFrom)
                .appendString("intent_search_hint", hintStr)
                .build();
        Router.open(context, searchUri);
    }
}
