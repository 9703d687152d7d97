package bili;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable values by key, kept in one file of the app's files directory. Every change writes
 * the whole file again.
 */
public class KeyValueStore3 {
    private static final String TAG = "KeyValueStore3";

    private final File file;
    private HashMap<String, Serializable> values;

    private KeyValueStore3(File file) {
        this.file = file;
    }

    public static KeyValueStore3 open(Context context, String name) {
        return new KeyValueStore3(new File(context.getFilesDir(), name));
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Serializable> values() {
        if (values == null) {
            values = new HashMap<>();
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    values = (HashMap<String, Serializable>) in.readObject();
                } catch (Exception e) {
                    Log.e(TAG, "unreadable store " + file, e);
                }
            }
        }
        return values;
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (Exception e) {
            Log.e(TAG, "cannot write store " + file, e);
        }
    }

    public synchronized Object get(String key) {
        return values().get(key);
    }

    public synchronized void put(String key, Serializable value) {
        values().put(key, value);
        save();
    }

    public synchronized void remove(String key) {
        if (values().remove(key) != null) {
            save();
        }
    }

    public synchronized void clear() {
        values().clear();
        save();
    }
}
