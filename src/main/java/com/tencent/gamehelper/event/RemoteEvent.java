/*
 * Carries one cross-process event as a Parcelable: the sending process name plus either the
 * payload itself or a string key to a stored copy. CREATOR lets Android rebuild it from an Intent
 * extra.
 */
package com.tencent.gamehelper.event;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteEvent implements Parcelable {

    // 来源进程
    public String sourceProcess;

    // 跨进程广播的数据
    public Parcelable parcelable;
    public String serializedData = "";

    public RemoteEvent(String sourceProcess, Parcelable parcelable) {
        this.sourceProcess = sourceProcess;
        this.parcelable = parcelable;
    }

    /**
     * Leaves parcelable null, which marks the payload as stored rather than embedded.
     */
    public RemoteEvent(String sourceProcess, String serializedData) {
        this.sourceProcess = sourceProcess;
        this.serializedData = serializedData;
    }

    /**
     * Must read string, parcelable, string in the same order writeToParcel writes them, or fields
     * shift.
     */
    protected RemoteEvent(Parcel in) {
        sourceProcess = in.readString();
        parcelable = in.readParcelable(getClass().getClassLoader());
        serializedData = in.readString();
    }

    public static final Creator<RemoteEvent> CREATOR = new Creator<RemoteEvent>() {
        @Override
        public RemoteEvent createFromParcel(Parcel in) {
            return new RemoteEvent(in);
        }

        @Override
        public RemoteEvent[] newArray(int size) {
            return new RemoteEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceProcess);
        dest.writeParcelable(parcelable, flags);
        dest.writeString(serializedData);
    }
}
