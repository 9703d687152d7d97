/*
 * Parcelable model of one circle entry: its id, title, description and a selected flag. Equality
 * and hashing use only the id, so two entries with the same id but different titles or selection
 * compare as equal, for example in list lookups.
 */
package com.tencent.gamehelper.ui.circle;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleItemData implements Parcelable {
    public long id = -1; //圈子id
    public String title = ""; //圈子名称
    public String description = ""; //圈子描述信息
    public boolean selected = false; //是否已被选中

    public CircleItemData() {
    }

    /**
     * 只按圈子id判断是否相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CircleItemData)) return false;

        CircleItemData that = (CircleItemData) obj;
        if (this.id != that.id) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, matching equals by
        // using only the id; for example, id 5 hashes to 5.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (id, title, description, selected) must match the read order in the
        // Parcel constructor, or the fields are read back shifted.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        // The boolean is stored as a byte, 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected CircleItemData(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild entries and arrays from a Parcel.
     */
    public static final Creator<CircleItemData> CREATOR = new Creator<CircleItemData>() {
        @Override
        public CircleItemData createFromParcel(Parcel source) {
            return new CircleItemData(source);
        }

        @Override
        public CircleItemData[] newArray(int size) {
            return new CircleItemData[size];
        }
    };
}
