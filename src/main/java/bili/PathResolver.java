package bili;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Picked images come as file paths or as content:// and file:// uris; the compressors need a file
 * path.
 */
public class PathResolver {

    /**
     * The file path behind path: a file:// uri gives its path, a content:// uri the file that the
     * media store keeps for it (path unchanged when it keeps none); any other path is returned as
     * it is.
     */
    public static String resolvePath(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        Uri uri = Uri.parse(path);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme()) || context == null) {
            return path;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(filePath)) {
                    return filePath;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
