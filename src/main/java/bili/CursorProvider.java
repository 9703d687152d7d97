/*
 * Package-private interface whose single method returns a Cursor for a given Uri.
 */
package bili;

import android.database.Cursor;
import android.net.Uri;

interface CursorProvider {
    Cursor query(Uri uri);
}
