package com.tencent.gamehelper.ui.account.deactive.conditions;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One condition that deactivating the account must meet, as the server's check lists it: its
 * place in the server's order, id, text and whether it is met. Parcelable so that the unmet ones
 * can be handed to the list screen.
 */
public class Conditions implements Parcelable {
    public int index;
    public String id;
    public String desc;
    public boolean checked;

    public Conditions() {
    }

    protected Conditions(Parcel in) {
        index = in.readInt();
        id = in.readString();
        desc = in.readString();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Conditions> CREATOR = new Creator<Conditions>() {
        @Override
        public Conditions createFromParcel(Parcel in) {
            return new Conditions(in);
        }

        @Override
        public Conditions[] newArray(int size) {
            return new Conditions[size];
        }
    };
}
