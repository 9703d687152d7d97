/*
 * Reports a URI's byte length: content URIs are queried for the OpenableColumns.SIZE column, file
 * URIs use File.length, and other schemes give -1.
 */
package bili;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

public class UriUtils2 {
	public static long getUriLength(Uri uri, ContentResolver contentResolver) {
		long contentLength = -1L;
		String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = HelperUtils.queryContent(contentResolver, uri, null, null, null, null, 
				"com.tencent.qcloud.core.util.QCloudUtils.getUriContentLength");
			if (cursor != null) {
				try {
					int index = cursor.getColumnIndex(OpenableColumns.SIZE);
					// The result stays -1 when the cursor is null, lacks the size column or has no
					// rows; the finally block closes any cursor that was returned.
					if (index != -1 && cursor.moveToFirst()) {
						contentLength = cursor.getLong(index);
					}
				} finally {
					cursor.close();
				}
			}
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			contentLength = new File(uri.getPath()).length();
		}
		return contentLength;
	}
}
