/*
 * Models one content channel that arrives as a JSON object through parse and then moves between
 * Android components as a Parcelable or is stored through Serializable. The static type checks
 * compare a raw type string against the TYPE_ constants; the ID_ and SCENE_ constants are plain
 * values kept here for callers. getID gives the paging adapter a stable id, while getChannelId and
 * getParenChannelid can mask ids when mHideChannelIdOnClick is set. writeToParcel and the Parcel
 * constructor share one fixed field order, so any new field must go into both at the same
 * position.
 */
package com.tencent.gamehelper.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bili.MiscUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Channel implements Serializable, FixedSubPageAdapter.StableIdProvider, Parcelable, Comparable {

    private static final long serialVersionUID = -4584462358199914681L;

    public static final String TYPE_NORMAL = "text";
    public static final String TYPE_LEAGUE = "event";
    public static final String TYPE_COLUMN = "column";
    public static final String TYPE_ACTIVE = "activity";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_LIVE2 = "live2";
    public static final String TYPE_LIVE3 = "window";
    public static final String TYPE_URL = "url";
    public static final String TYPE_HERO = "smobahero";
    public static final String TYPE_JOB = "dnfjob";
    public static final String TYPE_BIG_VIDEO = "bigVideo";

    public static final int ID_COLLECTION = -1;
    public static final int ID_SMOBA_MOMENT = -2;
    public static final int ID_INFO_TAG = -3;

    public static final int SCENE_NORMAL = 0;
    public static final int SCENE_COLLECTION = 1;
    public static final int SCENE_SMOBA_MOMENT = 2;
    public static final int SCENE_COLUMNINFO = 3;
    public static final int SCENE_INFO_TAGS = 4;
    public static final int SCENE_WORKS = 5;
    public static final int SCENE_GAME_MOMENT = 6;

    /**
     * When true, getChannelId returns 0 and getParenChannelid returns "0", but getID still returns
     * the real channelId. parse never sets it and writeToParcel does not write it, so it is false
     * after either route.
     */
    public boolean mHideChannelIdOnClick;

    /**
     * parse does not fill this field. toString drops it by name through its own exclusion
     * strategy, and the Parcel carries it as JSON text.
     */
    @Expose(serialize = false)
    public JSONArray banners;

    public ArrayList<Channel> subChannels;
    public String type;
    public boolean cache;
    public boolean filterInfoHistory;
    public long channelId;
    public String channelName;
    public String url;
    public int urlType;
    public int buttonType;
    public int showLeagueBtn;
    public String param;
    public String eventTitle;
    public String eventUrl;
    public long lastUpdate;
    public String originJson;
    public String parenType;
    public String parenChannelid;
    public String parentChannelName;
    public int gameId;
    public int bannerType;
    public long additionchan;
    public String additionChanName;

    /**
     * Each predicate calls equals on the constant, so a null type gives false instead of throwing.
     */
    public static boolean isActivite(String type) {
        return TYPE_ACTIVE.equals(type);
    }

    public static boolean isColumn(String type) {
        return TYPE_COLUMN.equals(type);
    }

    public static boolean isCommon(String type) {
        return TYPE_NORMAL.equals(type);
    }

    public static boolean isLeague(String type) {
        return TYPE_LEAGUE.equals(type);
    }

    /**
     * True for both "video" and "live", so a live channel also passes this check; isLive accepts
     * "live" alone.
     */
    public static boolean isVideo(String type) {
        return TYPE_VIDEO.equals(type) || TYPE_LIVE.equals(type);
    }

    public static boolean isLive(String type) {
        return TYPE_LIVE.equals(type);
    }

    public static boolean isLive2(String type) {
        return TYPE_LIVE2.equals(type);
    }

    public static boolean isLive3(String type) {
        return TYPE_LIVE3.equals(type);
    }

    public static boolean isWebView(String type) {
        return TYPE_URL.equals(type);
    }

    public static boolean isHero(String type) {
        return TYPE_HERO.equals(type);
    }

    public static boolean isDNFJob(String type) {
        return TYPE_JOB.equals(type);
    }

    /**
     * Returns null for a null object. Otherwise each field falls back to the optX defaults, such
     * as "" for an absent string and 0 for an absent number. buttonType, subChannels, banners and
     * the parent fields are not read here and keep their defaults.
     */
    public static Channel parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        Channel channel = new Channel();
        // -1 is the fallback passed for a missing channelId.
        channel.channelId = MiscUtils.optLong(json, "channelId", -1L);
        channel.channelName = json.optString("channelName");
        // showLeagueBtn is filled from the "showYear" key.
        channel.showLeagueBtn = json.optInt("showYear");
        // Only the exact value 1 counts as true; 0, 2 or a missing key give false.
        channel.cache = json.optInt("cache") == 1;
        channel.filterInfoHistory = json.optInt("filterInfoHistory") == 1;
        channel.type = json.optString("type");
        channel.urlType = json.optInt("urlType");
        channel.param = json.optString("param");
        channel.lastUpdate = MiscUtils.getLong(json, "lastUpdate");
        // url is read from "sRedirectAddress", not from a "url" key.
        channel.url = json.optString("sRedirectAddress");
        channel.eventTitle = json.optString("eventTitle");
        channel.eventUrl = json.optString("eventUrl");
        channel.gameId = json.optInt("gameId");
        channel.bannerType = json.optInt("bannerType");
        channel.additionchan = json.optLong("additionalChan", 0L);
        channel.additionChanName = json.optString("additionalChanName", "");
        // Keeps the whole source object as text, including keys this method ignores.
        channel.originJson = json.toString();
        return channel;
    }

    /**
     * Acts as a sameness check, not an ordering. It returns -1 for null or a non-Channel, 0 when
     * the listed fields match, and 1 otherwise, so one Channel is never ranked below another.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o == null || !(o instanceof Channel)) {
            return -1;
        }
        Channel p = (Channel) o;
        // Each string field of p is joined with "", so a null there becomes the text "null"
        // instead of throwing; the field on this side is the equals argument. urlType, lastUpdate
        // and the event fields take no part.
        if (p.channelId == this.channelId
                && (p.channelName + "").equals(this.channelName)
                && p.gameId == this.gameId
                && (p.type + "").equals(this.type)
                && p.bannerType == this.bannerType
                && p.filterInfoHistory == this.filterInfoHistory
                && p.buttonType == this.buttonType
                && (p.param + "").equals(this.param)
        ) {
            // For "url" channels the address also counts, so two url channels that differ only in
            // url give 1.
            if (Channel.TYPE_URL.equals(type) && !(p.url + "").equals(this.url)) {
                return 1;
            }
            return 0;
        }
        return 1;
    }

    public long getChannelId() {
        return mHideChannelIdOnClick ? 0 : channelId;
    }

    @Override
    public long getID() {
        return channelId;
    }

    public String getParenChannelid() {
        return mHideChannelIdOnClick ? "0" : parenChannelid;
    }

    /**
     * Lists direct children only. Sub-channels (5, "A") and (6, "B") give "|5 A|6 B", and a null
     * list gives "".
     */
    public String getSubChannelText() {
        StringBuffer sb = new StringBuffer();
        if (subChannels != null) {
            for (Channel cl : subChannels) {
                sb.append("|" + cl.channelId + " " + cl.channelName);
            }
        }
        return sb.toString();
    }

    /**
     * Gson serializes every field except banners, which shouldSkipField drops by name; nested
     * sub-channels are written by the same Gson instance, so they lose banners too.
     */
    @Override
    public String toString() {
        GsonBuilder gb = new GsonBuilder();
        gb.setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return "banners".equals(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        return "" + gb.create().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null banners is written as "", and the Parcel constructor turns that back into null.
        dest.writeString(banners != null ? banners.toString() : "");
        // A null list reads back as null through createTypedArrayList, and each child is written
        // by this same method.
        dest.writeTypedList(this.subChannels);
        dest.writeString(this.type);
        // Each boolean is written as one byte, 1 or 0; the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (cache ? 1 : 0));
        dest.writeByte((byte) (filterInfoHistory ? 1 : 0));
        dest.writeLong(this.channelId);
        dest.writeString(this.channelName);
        dest.writeString(this.url);
        dest.writeInt(this.urlType);
        dest.writeInt(this.buttonType);
        dest.writeInt(this.showLeagueBtn);
        dest.writeString(this.param);
        dest.writeString(this.eventTitle);
        dest.writeString(this.eventUrl);
        dest.writeLong(this.lastUpdate);
        dest.writeString(this.originJson);
        dest.writeString(this.parenType);
        dest.writeString(this.parenChannelid);
        dest.writeInt(this.gameId);
        dest.writeInt(this.bannerType);
        // parentChannelName comes after bannerType here, not next to the other parent fields, and
        // the reader uses the same position.
        dest.writeString(this.parentChannelName);
        dest.writeString(this.additionChanName);
        dest.writeLong(this.additionchan);
    }

    public Channel() {
    }

    protected Channel(Parcel in) {
        // The banners slot is always read, so every later read lines up with writeToParcel.
        String bannersJson = in.readString();
        // An empty string means no banners. Malformed JSON is printed and leaves banners null, and
        // the reads after it still go ahead.
        if (!TextUtils.isEmpty(bannersJson)) {
            try {
                this.banners = new JSONArray(bannersJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // CREATOR rebuilds each child, so nested sub-channels go through this same constructor.
        this.subChannels = in.createTypedArrayList(Channel.CREATOR);
        this.type = in.readString();
        this.cache = in.readByte() != 0;
        this.filterInfoHistory = in.readByte() != 0;
        this.channelId = in.readLong();
        this.channelName = in.readString();
        this.url = in.readString();
        this.urlType = in.readInt();
        this.buttonType = in.readInt();
        this.showLeagueBtn = in.readInt();
        this.param = in.readString();
        this.eventTitle = in.readString();
        this.eventUrl = in.readString();
        this.lastUpdate = in.readLong();
        this.originJson = in.readString();
        this.parenType = in.readString();
        this.parenChannelid = in.readString();
        this.gameId = in.readInt();
        this.bannerType = in.readInt();
        this.parentChannelName = in.readString();
        this.additionChanName = in.readString();
        this.additionchan = in.readLong();
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}
