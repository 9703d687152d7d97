/*
 * Describes a followed team, built from JSON by parse together with its recent moments, and can be
 * passed as a Parcelable or serialized. parse hands each moment object to
 * FollowTeamMomentInfo.parse and keeps only the accepted ones. writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order, including _id, which parse
 * never sets.
 */
package com.tencent.gamehelper.ui.information.schedule.data;

import android.os.Parcel;
import android.os.Parcelable;

import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@UpgradeInfo(version = 1)
public class FollowTeamInfo implements  Parcelable ,Serializable {
    @PrimaryKey(strategy = 1)
    public int _id;
    @Column
    public long clubid;
    @Column
    public long clebid;
    @Column
    public long timestamp;
    @Column
    public String name;
    @Column
    public int status;
    @Column
    public long gameid;
    @Column
    public String history;
    @Column
    public String avatar;
    @Column
    public long userid;
    @Column
    public long liveplatid;
    @Column
    public String desc;
    @Column
    public ArrayList<FollowTeamMomentInfo>  moments;

    /**
     * Never returns null. Null input gives an object with default fields and moments left null,
     * while any non-null input gets a moments list, which is empty if the array is missing.
     */
    public static FollowTeamInfo parse(JSONObject jsonObject){
        FollowTeamInfo model = new FollowTeamInfo();
        if(jsonObject != null){
            model.clubid = jsonObject.optLong("clubId");
            model.clebid = jsonObject.optLong("cleId");
            model.timestamp = jsonObject.optLong("timestamp");
            model.name= jsonObject.optString("name");
            model.status = jsonObject.optInt("status");
            model.gameid = jsonObject.optLong("gameId");
            model.history= jsonObject.optString("history");
            model.avatar= jsonObject.optString("avatar");
            // Defaults to -1 rather than 0, so an absent userId can be told apart from one sent as
            // 0.
            model.userid= jsonObject.optLong("userId",-1);
            model.liveplatid = jsonObject.optLong("livePlatId");
            model.desc = jsonObject.optString("desc");
            model.moments = new ArrayList<FollowTeamMomentInfo>(0);
            JSONArray jsonArray = jsonObject.optJSONArray("moments");
            if(jsonArray != null && jsonArray.length() > 0 ){
                for (int i = 0 ;i <jsonArray.length();i++){
                    JSONObject subobj = jsonArray.optJSONObject(i);
                    if(subobj != null){
                        FollowTeamMomentInfo momentInfo = FollowTeamMomentInfo.parse(subobj);
                        // Moments that FollowTeamMomentInfo.parse rejects come back null and are
                        // dropped.
                        if(momentInfo != null){
                            model.moments.add(momentInfo);
                        }
                    }
                }
            }

        }

        return  model;
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format read back by FollowTeamInfo(Parcel), so adding
        // or reordering a field needs the same change there.
        dest.writeInt(_id);
        dest.writeLong(clubid);
        dest.writeLong(clebid);
        dest.writeLong(timestamp);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeLong(gameid);
        dest.writeString(history);
        dest.writeString(avatar);
        dest.writeLong(userid);
        dest.writeLong(liveplatid);
        dest.writeString(desc);
        // Each moment is written as a Serializable value, since FollowTeamMomentInfo implements
        // Serializable but not Parcelable.
        dest.writeList(this.moments);
    }

    public static final Creator<FollowTeamInfo> CREATOR = new Creator<FollowTeamInfo>() {
        @Override
        public FollowTeamInfo createFromParcel(Parcel source) {
            return new FollowTeamInfo(source);
        }

        @Override
        public FollowTeamInfo[] newArray(int size) {
            return new FollowTeamInfo[size];
        }
    };

    protected FollowTeamInfo(Parcel in) {
        this._id = in.readInt();
        this.clubid = in.readLong();
        this.clebid = in.readLong();
        this.timestamp = in.readLong();
        this.name = in.readString();
        this.status = in.readInt();
        this.gameid = in.readLong();
        this.history = in.readString();
        this.avatar = in.readString();
        this.userid = in.readLong();
        this.liveplatid = in.readLong();
        this.desc = in.readString();
        // The list is recreated before reading, so after a round trip moments is never null, even
        // if it was null when written.
        this.moments = new ArrayList<FollowTeamMomentInfo>();
        in.readList(this.moments, FollowTeamMomentInfo.class.getClassLoader());
    }

    /**
     * parse builds its result through this no-argument constructor.
     */
    public FollowTeamInfo() {
    }
}
