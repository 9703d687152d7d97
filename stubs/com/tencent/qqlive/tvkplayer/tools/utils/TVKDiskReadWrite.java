// Stand-in for the video player SDK (TVK player), which cannot be had here: a small disk cache of
// reports that were not yet sent. Each entry is one serialized object (mostly a Properties) in a
// file named by its key, in a folder of the app's cache named by the owner.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TVKDiskReadWrite {
    private static final String TAG = "TVKPlayer[TVKDiskReadWrite]";
    private final File mDir;

    public TVKDiskReadWrite(Context context, String name) {
        mDir = new File(context.getCacheDir(), "tvk_" + name);
    }

    public synchronized void writeFile(String key, Object value) {
        if (!mDir.exists() && !mDir.mkdirs()) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
    }

    public synchronized void rmFile(String key) {
        new File(mDir, key).delete();
    }

    /** Every entry's object; an entry that cannot be read is left out. */
    public synchronized ArrayList readAllFile() {
        return new ArrayList<>(readAll().values());
    }

    /** The entries that hold a Properties, by key. */
    public synchronized Map<String, Properties> readAllFileForMap() {
        Map<String, Properties> map = new HashMap<>();
        for (Map.Entry<String, Object> e : readAll().entrySet()) {
            if (e.getValue() instanceof Properties) {
                map.put(e.getKey(), (Properties) e.getValue());
            }
        }
        return map;
    }

    private Map<String, Object> readAll() {
        Map<String, Object> all = new HashMap<>();
        File[] files = mDir.listFiles();
        if (files == null) {
            return all;
        }
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                all.put(file.getName(), in.readObject());
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }
        }
        return all;
    }
}
