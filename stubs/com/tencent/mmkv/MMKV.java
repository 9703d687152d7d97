// Stand-in for the MMKV key-value store (com.tencent.mmkv), which is not available here. Each
// store (mmkvWithID) keeps its values in memory and writes them all to <rootDir>/<id> on every
// change; it is read back from there when first opened. It serves as SharedPreferences and as its
// Editor, and through the decodeX/encode calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> stores = new HashMap<>();
    private static String rootDir;

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<OnSharedPreferenceChangeListener> listeners = new CopyOnWriteArrayList<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /** Stores go to <files dir>/mmkv. Returns that directory. */
    public static String initialize(Context context) {
        return initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath(), MMKVLogLevel.LevelInfo);
    }

    public static synchronized String initialize(String dir, MMKVLogLevel logLevel) {
        new File(dir).mkdirs();
        rootDir = dir;
        return rootDir;
    }

    /** Null until initialize is called. */
    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, SINGLE_PROCESS_MODE);
    }

    /** Throws IllegalStateException when initialize has not been called. */
    public static synchronized MMKV mmkvWithID(String id, int mode) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = stores.get(rootDir + "/" + id);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, id));
            stores.put(rootDir + "/" + id, kv);
        }
        return kv;
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return get(key, Boolean.class, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return get(key, Integer.class, defaultValue);
    }

    public double decodeDouble(String key, double defaultValue) {
        return get(key, Double.class, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    public boolean encode(String key, boolean value) {
        return set(key, value);
    }

    public boolean encode(String key, int value) {
        return set(key, value);
    }

    public boolean encode(String key, double value) {
        return set(key, value);
    }

    public boolean encode(String key, String value) {
        return set(key, value);
    }

    // SharedPreferences

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<>(values);
    }

    @Override
    public String getString(String key, String defValue) {
        return get(key, String.class, defValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> set = get(key, Set.class, defValues);
        return set == null ? null : new HashSet<>(set);
    }

    @Override
    public int getInt(String key, int defValue) {
        return get(key, Integer.class, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return get(key, Long.class, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return get(key, Float.class, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return get(key, Boolean.class, defValue);
    }

    @Override
    public synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    // Editor: each change is written at once, so commit and apply have nothing left to do.

    @Override
    public Editor putString(String key, String value) {
        set(key, value);
        return this;
    }

    @Override
    public Editor putStringSet(String key, Set<String> values) {
        set(key, values == null ? null : new HashSet<>(values));
        return this;
    }

    @Override
    public Editor putInt(String key, int value) {
        set(key, value);
        return this;
    }

    @Override
    public Editor putLong(String key, long value) {
        set(key, value);
        return this;
    }

    @Override
    public Editor putFloat(String key, float value) {
        set(key, value);
        return this;
    }

    @Override
    public Editor putBoolean(String key, boolean value) {
        set(key, value);
        return this;
    }

    @Override
    public Editor remove(String key) {
        set(key, null);
        return this;
    }

    @Override
    public Editor clear() {
        synchronized (this) {
            values.clear();
            save();
        }
        return this;
    }

    @Override
    public boolean commit() {
        return true;
    }

    @Override
    public void apply() {
    }

    // A value of another type than asked for reads as the default.
    private synchronized <T> T get(String key, Class<?> type, T defaultValue) {
        Object value = values.get(key);
        @SuppressWarnings("unchecked")
        T typed = type.isInstance(value) ? (T) value : defaultValue;
        return typed;
    }

    private boolean set(String key, Object value) {
        boolean saved;
        synchronized (this) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            saved = save();
        }
        for (OnSharedPreferenceChangeListener listener : listeners) {
            listener.onSharedPreferenceChanged(this, key);
        }
        return saved;
    }

    private static final byte BOOL = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING = 6, SET = 7;

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) {
                    out.writeByte(BOOL);
                    out.writeBoolean((Boolean) v);
                } else if (v instanceof Integer) {
                    out.writeByte(INT);
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeByte(LONG);
                    out.writeLong((Long) v);
                } else if (v instanceof Float) {
                    out.writeByte(FLOAT);
                    out.writeFloat((Float) v);
                } else if (v instanceof Double) {
                    out.writeByte(DOUBLE);
                    out.writeDouble((Double) v);
                } else if (v instanceof String) {
                    out.writeByte(STRING);
                    writeString(out, (String) v);
                } else {
                    Set<?> set = (Set<?>) v;
                    out.writeByte(SET);
                    out.writeInt(set.size());
                    for (Object s : set) {
                        writeString(out, (String) s);
                    }
                }
            }
        } catch (IOException e) {
            android.util.Log.w("MMKV", "cannot write " + file + ": " + e);
            return false;
        }
        return tmp.renameTo(file);
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte type = in.readByte();
                Object v;
                switch (type) {
                    case BOOL: v = in.readBoolean(); break;
                    case INT: v = in.readInt(); break;
                    case LONG: v = in.readLong(); break;
                    case FLOAT: v = in.readFloat(); break;
                    case DOUBLE: v = in.readDouble(); break;
                    case STRING: v = readString(in); break;
                    default:
                        Set<String> set = new HashSet<>();
                        for (int n = in.readInt(); n > 0; n--) {
                            set.add(readString(in));
                        }
                        v = set;
                }
                values.put(key, v);
            }
        } catch (IOException e) {
            android.util.Log.w("MMKV", "cannot read " + file + ": " + e);
        }
    }

    // Strings may be longer than writeUTF allows.
    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes("UTF-8");
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, "UTF-8");
    }
}
