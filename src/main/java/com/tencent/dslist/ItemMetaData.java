/*
 * Pairs an int, which getType returns as a layout resource id, with a PageItem subclass, and makes
 * the pair Parcelable. The int is written first and the class as a Serializable second; fromParcel
 * reads them in that order and returns null if reading fails.
 */
package com.tencent.dslist;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.LayoutRes;

public class ItemMetaData implements Parcelable {

    private final int type;
    private final Class<? extends PageItem> pageClass;

    public ItemMetaData(int type, Class<? extends PageItem> pageClass) {
        this.type = type;
        this.pageClass = pageClass;
    }

    /**
     * This value is also the layout id that PageItem.getLayoutResId returns.
     */
    public @LayoutRes
    int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeInt(type);
            dest.writeSerializable(pageClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final Creator<ItemMetaData> CREATOR = new Creator<ItemMetaData>() {
        @Override
        public ItemMetaData createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public ItemMetaData[] newArray(int size) {
            return new ItemMetaData[size];
        }
    };

    private static ItemMetaData fromParcel(Parcel source) {
        try {
            int type = source.readInt();
            Class<?> clazz = (Class<?>) source.readSerializable();
            // The class is cast without being checked against PageItem.
            return new ItemMetaData(type, (Class<? extends PageItem>) clazz);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
