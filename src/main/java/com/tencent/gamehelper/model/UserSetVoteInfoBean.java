/*
 * Carries a vote's settings, the most items a user may select and the item texts, between Android
 * components as a Parcelable.
 */
package com.tencent.gamehelper.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class UserSetVoteInfoBean implements Parcelable {
    /**
     * The default of 1 never survives, since both constructors assign this field.
     */
    public int mMaxSelectNum = 1;
    public List<String> mVoteItemList;

    public UserSetVoteInfoBean(int maxSelectNum, List<String> voteItemList) {
        mMaxSelectNum = maxSelectNum;
        mVoteItemList = voteItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This method and the Parcel constructor must use the same order, int then string list, or
        // values land in the wrong fields.
        dest.writeInt(this.mMaxSelectNum);
        dest.writeStringList(this.mVoteItemList);
    }

    protected UserSetVoteInfoBean(Parcel in) {
        this.mMaxSelectNum = in.readInt();
        this.mVoteItemList = in.createStringArrayList();
    }

    public static final Creator<UserSetVoteInfoBean> CREATOR = new Creator<UserSetVoteInfoBean>() {
        @Override
        public UserSetVoteInfoBean createFromParcel(Parcel source) {
            return new UserSetVoteInfoBean(source);
        }

        @Override
        public UserSetVoteInfoBean[] newArray(int size) {
            return new UserSetVoteInfoBean[size];
        }
    };
}
