/*
 * Holds one promotion entry, built from a server JSON object by parse and copied between
 * components either as a Parcel or through Serializable. parse fills every field with org.json opt
 * defaults, so missing keys become 0, an empty string, NaN or a null array rather than throwing.
 * When an author id and a userInfo object are both present, the title is replaced by the author's
 * nickname. A Parcel carries the JSONArray as its JSON text, and the constructor parses that text
 * back into an array.
 */
package com.tencent.gamehelper.ui.information.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoPromotion implements Parcelable,Serializable {
    public int type;
    public double ratio;
    public int id;
    public String title;
    public String releaseTime;
    /**
     * Filled from the "pos" key.
     */
    public int insertPos;
    public int showcount;
    public JSONArray list;
    public int canadd;
    public int showfollowbtn;
    public long authoruserid;//作者id
    public String authorusername;//作者昵称
    public String authoricon;//作者头像
    /**
     * Raw JSON text of the "userInfo" object, kept alongside the nickname and avatar that are
     * pulled out of it.
     */
    public String userinfostr;
    public String eventid;
    public String moduleid;

    public InfoPromotion() {
    }

    /**
     * A null argument yields an instance with every field at its Java default, for example a null
     * title and an authoruserid of 0. A non-null argument gives a missing int key 0 and a missing
     * string key an empty string.
     */
    public static InfoPromotion parse(JSONObject json) {
        InfoPromotion promotion = new InfoPromotion();
        if (json != null) {
            promotion.type = json.optInt("type");
            // optDouble returns NaN when "ratio" is absent or not numeric.
            promotion.ratio = json.optDouble("ratio");
            promotion.title = json.optString("sTitle");
            promotion.releaseTime = json.optString("dtReleaseTime");
            promotion.id = json.optInt("id");
            promotion.insertPos = json.optInt("pos");
            promotion.showcount = json.optInt("showCount");
            promotion.list = json.optJSONArray("list");
            // Defaults to -1 when "userId" is absent, so the positive-id check below fails and the
            // server title is kept.
            promotion.authoruserid = json.optLong("userId",-1);
            JSONObject userInfoStr = json.optJSONObject("userInfo");
            if(userInfoStr != null){
                promotion.authorusername = userInfoStr.optString("nickname");
                promotion.authoricon = userInfoStr.optString("avatar");
                // A userId of 42 with nickname "abc" gives the title "abc". A userId of -1 or 0
                // keeps sTitle, even when userInfo is present.
                if(promotion.authoruserid>0){
                    promotion.title = promotion.authorusername;
                }
            }
            promotion.showfollowbtn = json.optInt("showFollowBtn");
            promotion.canadd = json.optInt("canAdd");
            // optString turns the nested object into its JSON text; a missing key gives an empty
            // string.
            promotion.userinfostr = json.optString("userInfo");
            promotion.eventid = json.optString("adEventId");
            promotion.moduleid = json.optString("adModuleId");
        }
        return promotion;
    }

    /**
     * The write order here must match the read order in InfoPromotion(Parcel) exactly, so any new
     * field goes in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeDouble(this.ratio);
        dest.writeString(this.title);
        dest.writeString(this.releaseTime);
        dest.writeInt(this.id);
        dest.writeInt(this.insertPos);
        dest.writeInt(this.showcount);
        // JSONArray is not Parcelable, so it travels as text; a null list is written as an empty
        // string.
        dest.writeString(this.list==null?"":this.list.toString());
        dest.writeLong(this.authoruserid);
        dest.writeString(this.authorusername);
        dest.writeString(this.authoricon);
        dest.writeInt(this.showfollowbtn);
        dest.writeInt(this.canadd);
        dest.writeString(userinfostr);
        dest.writeString(this.eventid);
        dest.writeString(this.moduleid);
    }

    protected InfoPromotion(Parcel in) {
        this.type = in.readInt();
        this.ratio = in.readDouble();
        this.title = in.readString();
        this.releaseTime = in.readString();
        this.id = in.readInt();
        this.insertPos = in.readInt();
        this.showcount = in.readInt();
        String listjson = in.readString();
        JSONArray jsonArray = null;
        // new JSONArray("") throws, so a list that was null before parceling comes back null. An
        // empty array "[]" comes back as an empty array.
        try{
            jsonArray = new JSONArray(listjson);
        }catch (Exception e){
            jsonArray = null;
        }
        this.list = jsonArray;
        this.authoruserid = in.readLong();
        this.authorusername = in.readString();
        this.authoricon = in.readString();
        this.showfollowbtn = in.readInt();
        this.canadd = in.readInt();
        this.userinfostr = in.readString();
        this.eventid = in.readString();
        this.moduleid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InfoPromotion> CREATOR = new Creator<InfoPromotion>() {
        @Override
        public InfoPromotion createFromParcel(Parcel in) {
            return new InfoPromotion(in);
        }

        @Override
        public InfoPromotion[] newArray(int size) {
            return new InfoPromotion[size];
        }
    };
}
