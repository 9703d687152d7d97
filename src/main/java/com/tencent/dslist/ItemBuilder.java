/*
 * Holds an ordered map from string keys to ItemMetaData and a key-to-position index, and makes
 * both survive a Parcel round trip. writeToParcel writes the runtime class, the key list and then
 * the map; fromParcel reads them back in that same order, restores key order from the list, and
 * re-creates the concrete subclass reflectively through its Map constructor.
 */
package com.tencent.dslist;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ItemBuilder implements Parcelable {
    /**
     * key => value
     */
    protected final Map<String, ItemMetaData> items;
    /**
     * key => index
     */
    protected final Map<String, Integer> indexes;

    /**
     * Keys are numbered in the source map's iteration order, so a source iterating a, b, c gives
     * a=0, b=1, c=2. A null or empty map leaves both maps empty, and getItemCount then returns 0.
     */
    public ItemBuilder(Map<String, ItemMetaData> items) {
        this.items = new LinkedHashMap<>();
        this.indexes = new HashMap<>();
        if ((items == null) || (items.isEmpty())) {
            return;
        }
        this.items.putAll(items);
        int index = 0;
        for (Map.Entry<String, ItemMetaData> entry : this.items.entrySet()) {
            this.indexes.put(entry.getKey(), index);
            index++;
        }
    }

    public int getItemCount() {
        return this.indexes.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeSerializable(getClass());
            // Key order is written as its own list because fromParcel reads the map into a
            // HashMap, which does not keep order.
            dest.writeStringList(new ArrayList<>(this.items.keySet()));
            dest.writeMap(this.items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final Creator<ItemBuilder> CREATOR = new Creator<ItemBuilder>() {
        @Override
        public ItemBuilder createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public ItemBuilder[] newArray(int size) {
            return new ItemBuilder[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any failure, such as a subclass
     * with no declared Map constructor, is logged and yields null.
     */
    private static ItemBuilder fromParcel(Parcel source) {
        try {
            Class<?> clazz = (Class<?>) source.readSerializable();
            List<String> keys = new ArrayList<>();
            source.readStringList(keys);
            Map<String, ItemMetaData> built = new HashMap<>();
            source.readMap(built, ItemBuilder.class.getClassLoader());
            Map<String, ItemMetaData> items = new LinkedHashMap<>();
            // Rebuilds insertion order from the key list; a listed key absent from the map is
            // stored with a null value.
            for (String key : keys) {
                items.put(key, built.get(key));
            }
            Constructor<?> ctor = clazz.getDeclaredConstructor(Map.class);
            // Lets a non-public Map constructor be used as well.
            ctor.setAccessible(true);
            return (ItemBuilder) ctor.newInstance(items);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
