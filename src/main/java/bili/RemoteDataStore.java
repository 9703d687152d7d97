package bili;

import android.content.Context;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Holds an event too large for a broadcast, for the app's other processes to read: one file per
 * sending process, named by that process, so the key that store returns is the process name.
 */
public class RemoteDataStore {
    private static final String TAG = "RemoteDataStore";

    private static File file(Context context, String key) {
        File dir = new File(context.getFilesDir(), "remote_events");
        dir.mkdirs();
        return new File(dir, key);
    }

    /** Saves the event under this process's name and returns that name as its key. */
    public static String store(Context context, Parcelable parcelable) {
        String key = ActivityUtils.getProcessName(context);
        try (FileOutputStream out = new FileOutputStream(file(context, key))) {
            out.write(ParcelUtil.writeParcelable(parcelable));
        } catch (Exception e) {
            DelegatingLogger.errorWithTrace(TAG, e.getMessage(), e);
        }
        return key;
    }

    /** The event saved under key, or null when there is none. */
    public static Parcelable load(Context context, String key) {
        File f = file(context, key);
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return ParcelUtil.readParcelable(data, RemoteDataStore.class.getClassLoader());
        } catch (Exception e) {
            DelegatingLogger.errorWithTrace(TAG, e.getMessage(), e);
            return null;
        }
    }

    public static void remove(Context context, String key) {
        file(context, key).delete();
    }
}
