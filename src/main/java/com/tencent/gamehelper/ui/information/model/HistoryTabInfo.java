/*
 * Carries one history tab's type, display name and channel between Android components as a Parcel.
 * writeToParcel and the Parcel constructor must use the same field order (int, then string, then
 * parcelable), and the framework rebuilds instances through CREATOR.
 */
package com.tencent.gamehelper.ui.information.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.gamehelper.model.Channel;

public class HistoryTabInfo implements Parcelable{
    /**
     * Starts at 2 for instances made with the no-argument constructor; the Parcel constructor
     * overwrites it.
     */
    public int tabType = 2;
    public String tabName;
    public Channel channel;

    public HistoryTabInfo(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tabType);
        dest.writeString(this.tabName);
        dest.writeParcelable(this.channel,flags);
    }

    protected HistoryTabInfo(Parcel in) {
        this.tabType = in.readInt();
        this.tabName = in.readString();
        // The Channel class's loader is passed so the nested parcelable can be rebuilt in any
        // process.
        this.channel = in.readParcelable(Channel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryTabInfo> CREATOR = new Creator<HistoryTabInfo>() {
        @Override
        public HistoryTabInfo createFromParcel(Parcel in) {
            return new HistoryTabInfo(in);
        }

        @Override
        public HistoryTabInfo[] newArray(int size) {
            return new HistoryTabInfo[size];
        }
    };
}
