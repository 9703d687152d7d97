/*
 * Persists Serializable objects and JSON in the app's private files using Java object
 * serialization. writeObject and readObject do the raw file work; writeJson stores a JSONObject as
 * its string form through writeObject, and readJson reads that string back and parses it. No
 * method throws: errors are logged or turned into a null result, and a file that cannot be read
 * back is deleted.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleCacheUtils {

    private static final String TAG = "SimpleCacheUtils";

    public static void writeObject(Context context, Serializable info, String filename) {
        ObjectOutputStream objectOutputStream = null;
        // A null context or object, or an empty filename, makes the call a silent no-op.
        if (context != null && info != null && !TextUtils.isEmpty(filename)) {
            try {
                // MODE_PRIVATE replaces any earlier file of the same name, so each write
                // overwrites the previously cached object.
                objectOutputStream = new ObjectOutputStream(new BufferedOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE)));
                objectOutputStream.writeObject(info);
            } catch (Exception e) {
                LogUtil.error(TAG, e.getMessage());
            } finally {
                // Runs after both a successful write and a failed one, so the stream is released
                // either way.
                CloseUtils.close(objectOutputStream);
            }
        }
    }

    /**
     * The cast to T is unchecked, so a stored object of another type does not fail here but at the
     * caller's assignment or cast.
     */
    public static <T extends Serializable> T readObject(Context context, String filename) {
        ObjectInputStream objectInputStream = null;
        // With no context or an empty filename, null is returned and nothing is deleted.
        if (context == null || TextUtils.isEmpty(filename)) {
            return null;
        }
        T object;
        try {
            objectInputStream = new ObjectInputStream(new BufferedInputStream(context.openFileInput(filename)));
            object = (T) objectInputStream.readObject();
        } catch (Throwable e) {
            // an unreadable cache file is dropped
            try {
                // Any failure, including a file that does not exist, ends here, so a corrupt file
                // is removed and the next writeObject starts from scratch.
                context.deleteFile(filename);
            } catch (Throwable ignored) {
            }
            CloseUtils.close(objectInputStream);
            return null;
        }
        CloseUtils.close(objectInputStream);
        return object;
    }

    public static void writeJson(Context context, JSONObject info, String filename) {
        if (context != null && info != null && !TextUtils.isEmpty(filename)) {
            // Stored as a String, which readJson expects when it casts the result back.
            writeObject(context, info.toString(), filename);
        }
    }

    public static JSONObject readJson(Context context, String filename) {
        // A file written by writeObject with a non-String object makes this cast throw
        // ClassCastException instead of returning null.
        String json = (String) readObject(context, filename);
        if (json != null) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                LogUtil.error(TAG, e.getMessage());
            }
        }
        return null;
    }
}
