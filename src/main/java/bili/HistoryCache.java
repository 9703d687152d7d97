/*
 * Persists serializable values by string key in one KeyValueStore3 file and keeps their key order
 * as a list in a second file. put moves a key to the end of the list, so the list runs from least
 * to most recently put. remove drops a key, and both put and remove rewrite the whole list. getAll
 * returns the values in that order and empties both stores. The public methods are synchronized on
 * the instance.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryCache {
    private KeyValueStore3 dataStore = null;
    private KeyValueStore3 keyStore = null;
    /**
     * This in-memory list is loaded from the key store and is written out whole on every put or
     * remove.
     */
    private ArrayList<String> keyList = new ArrayList<String>();
    private String listKey = null;

    /**
     * 历史缓存，数据与键列表分别存在文件中
     */
    public HistoryCache(Context context, String storeFile) {
        dataStore = KeyValueStore3.open(context, storeFile);
        // The key-list file name is also the key the list is stored under inside that file.
        listKey = storeFile + "_key";
        keyStore = KeyValueStore3.open(context, listKey);
        // Restores the key order saved by an earlier instance; with none saved the list starts
        // empty.
        ArrayList<String> storedKeys = (ArrayList<String>) keyStore.get(listKey);
        if (storedKeys != null) {
            keyList = new ArrayList<String>(storedKeys);
        }
    }

    /**
     * 获取所有的数据，并清空缓存
     */
    public synchronized Object getAll() {
        // Reads the persisted list rather than keyList; put and remove keep the two equal.
        ArrayList<String> keys = (ArrayList<String>) keyStore.get(listKey);
        ArrayList results = null;
        if (keys != null && keys.size() > 0) {
            for (int i = 0; i < keys.size(); i++ ) {
                String key = keys.get(i);
                if (!TextUtils.isEmpty(key)) {
                    Object value = dataStore.get(key);
                    if (value != null) {
                        if (results == null) {
                            results = new ArrayList();
                        }
                        results.add(value);
                    }
                }
            }
            // The stores are cleared even when every stored value was missing, and in that case
            // null is returned.
            dataStore.clear();
            keyStore.clear();
            keyList.clear();
            return results;
        }
        return null;
    }

    /**
     * 删除缓存数据
     */
    public synchronized void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        dataStore.remove(key);
        keyList.remove(key);
        // Replaces the stored list with the current keyList.
        keyStore.remove(listKey);
        keyStore.put(listKey, keyList);
    }

    /**
     * 添加缓存对象
     */
    public synchronized void put(String key, Serializable value) {
        if (value == null || TextUtils.isEmpty(key)) {
            return;
        }
        // Any value already stored under the key is replaced.
        dataStore.remove(key);
        dataStore.put(key, value);

        // 将键移到列表末尾
        keyList.remove(key);
        keyList.add(key);
        keyStore.remove(listKey);
        keyStore.put(listKey, keyList);
    }
}
