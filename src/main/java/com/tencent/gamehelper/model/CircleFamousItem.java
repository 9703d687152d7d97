/*
 * Holds one account entry with its activity counts. parseItem fills it from JSON, and it moves
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same twelve fields in the same order, so a new field must be added at the same position in both.
 * The type field is chosen only through the int constructor and is never parcelled.
 */
package com.tencent.gamehelper.model;

import android.os.Parcel;
import android.os.Parcelable;

import bili.PrimaryKey;
import bili.MiscUtils;
import bili.UpgradeInfo;

import com.tencent.bible.db.annotation.Column;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 精品 知名 活跃 账号详情
 */
@UpgradeInfo(version = 4)
public class CircleFamousItem implements Parcelable {

    /**
     * Values for type; the no-arg and Parcel constructors leave type 0, which is NORMAL_TYPE.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int MORE_TYPE = 1;
    public int type;

    /**
     * Source-retention marker with no members, so nothing of it remains at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {

    }

    public CircleFamousItem(int type) {
        this.type = type;
    }

    //用户ID
    @PrimaryKey(strategy = 1)
    public long userId;
    //增加的贴数
    @Column
    public String addMomentNum;
    //点赞次数
    @Column
    public String likeMomentNum;
    //评论或回复的次数
    @Column
    public String commentMomentNum;
    //角色名
    @Column
    public String userName;
    //角色ID
    @Column
    public long roleId;
    //角色头像
    @Column
    public String userIcon;
    //更多跳转信息
    @Column
    public String jumpMoreUrl;
    @Column
    public long circleid;
    //性别
    @Column
    public int sex;
    //等级
    @Column
    public int userlevel;
    //扩展信息
    @Column
    public String userinfostr;


    /**
     * Returns null for a null object. JSON keys differ from field names: nickname fills userName,
     * avatar fills userIcon and cleId fills circleid. jumpMoreUrl is not set, and type stays
     * NORMAL_TYPE.
     */
    public static CircleFamousItem parseItem(JSONObject object) {
        if (object == null) return null;
        long roleid = MiscUtils.getLong(object, "roleId");
        CircleFamousItem info = new CircleFamousItem();
        info.roleId = roleid;
        info.userName = object.optString("nickname");
        info.userIcon = object.optString("avatar");
        info.userId = MiscUtils.getLong(object, "userId");
        info.addMomentNum = object.optString("addMomentNum");
        info.likeMomentNum = object.optString("likeMomentNum");
        info.commentMomentNum = object.optString("commentMomentNum");
        info.circleid = object.optInt("cleId");
        info.sex = object.optInt("sex");
        info.userlevel = object.optInt("userLevel");
        info.userinfostr = object.optString("userExtInfo");

        return info;
    }

    /**
     * Rebuilds items through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CircleFamousItem> CREATOR = new Parcelable.Creator<CircleFamousItem>() {

        @Override
        public CircleFamousItem createFromParcel(Parcel source) {
            return new CircleFamousItem(source);
        }

        @Override
        public CircleFamousItem[] newArray(int size) {
            return new CircleFamousItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * type is not written, so an item read back from a parcel has type 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.addMomentNum);
        dest.writeString(this.likeMomentNum);
        dest.writeString(this.commentMomentNum);
        dest.writeString(this.userName);
        dest.writeLong(this.roleId);
        dest.writeString(this.userIcon);
        dest.writeString(this.jumpMoreUrl);
        dest.writeLong(this.circleid);
        dest.writeInt(this.sex);
        dest.writeInt(this.userlevel);
        dest.writeString(this.userinfostr);
    }

    public CircleFamousItem() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; any mismatch shifts every later field.
     */
    protected CircleFamousItem(Parcel in) {
        this.userId = in.readLong();
        this.addMomentNum = in.readString();
        this.likeMomentNum = in.readString();
        this.commentMomentNum = in.readString();
        this.userName = in.readString();
        this.roleId = in.readLong();
        this.userIcon = in.readString();
        this.jumpMoreUrl = in.readString();
        this.circleid = in.readLong();
        this.sex = in.readInt();
        this.userlevel = in.readInt();
        this.userinfostr = in.readString();
    }


}
