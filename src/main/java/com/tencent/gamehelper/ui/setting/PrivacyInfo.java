/*
 * Holds one privacy-agreement record: its type, name, server timestamp and the locally recorded
 * read time. A record is built either from a server JSON object through creat() or from a Parcel
 * through CREATOR. The annotated fields are the database columns, and privacyinfotype is the
 * primary key.
 */
package com.tencent.gamehelper.ui.setting;

import android.os.Parcel;
import android.os.Parcelable;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import org.json.JSONObject;

/**
 * 隐私协议
 */
@UpgradeInfo(version = 1)
public class PrivacyInfo implements Parcelable {

    /**
     * CREATOR rebuilds each instance through the protected Parcel constructor, as Parcelable needs
     * when the object passes between components.
     */
    public static final Creator<PrivacyInfo> CREATOR = new Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel in) {
            return new PrivacyInfo(in);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };
    @PrimaryKey(strategy = 1)
    public int privacyinfotype;
    @Column
    public String privacyname;//名字
    @Column
    public long servertimestamp;//服务器timeStamp
    /**
     * This value comes from creat()'s second argument, never from the JSON.
     */
    @Column
    public long readtimestamp;//本地记录的读取时间

    public PrivacyInfo(){}

    /**
     * A null object gives null. Missing keys fall back to the opt defaults, so {"type":2} gives
     * type 2, an empty name and server timestamp 0.
     */
    public static PrivacyInfo creat(JSONObject json , long readtimestamp){
        if(json==null){
            return null;
        }
        PrivacyInfo info = new PrivacyInfo();
        info.privacyinfotype = json.optInt("type");
        info.privacyname = json.optString("name");
        info.servertimestamp = json.optLong("timeStamp");
        info.readtimestamp = readtimestamp;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as int, String, long, long, and the Parcel constructor reads them
        // back in that same order. Changing one side without the other would mix up the values.
        dest.writeInt(this.privacyinfotype);
        dest.writeString(this.privacyname);
        dest.writeLong(this.servertimestamp);
        dest.writeLong(this.readtimestamp);
    }

    protected PrivacyInfo(Parcel in) {
        this.privacyinfotype = in.readInt();
        this.privacyname = in.readString();
        this.servertimestamp = in.readLong();
        this.readtimestamp = in.readLong();
    }
}
