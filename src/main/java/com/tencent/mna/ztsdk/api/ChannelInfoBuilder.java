/*
 * Builds the ChannelInfo record that carries scene, page, key, tag, action and time fields for
 * channel reporting. Callers get a builder from getBuilder, chain the setters, then call build,
 * which stamps the current time if none was set. The builder mutates a single ChannelInfo and
 * build returns that same instance, so calling setters after build also changes the returned
 * object. ChannelInfo is Parcelable, so it can be written to and read back from a Parcel.
 */
package com.tencent.mna.ztsdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mna.ztsdk.report.ZTReport;

/**
 * 渠道信息构建器
 */
public class ChannelInfoBuilder {

    /**
     * The single instance that every setter writes into and that build hands back.
     */
    private ChannelInfo channelInfo = null;

    /**
     * Private, so getBuilder is the only way to start a build.
     */
    private ChannelInfoBuilder() {

        this.channelInfo = new ChannelInfo();
    }

    public static ChannelInfoBuilder getBuilder() {

        return new ChannelInfoBuilder();
    }

    public ChannelInfoBuilder actionType(String actionType) {

        this.channelInfo.actionType = actionType;
        return this;
    }

    public ChannelInfoBuilder afterPageInfo(String afterPageInfo) {

        this.channelInfo.afterPageInfo = afterPageInfo;
        return this;
    }

    public ChannelInfo build() {
        // An eventTime of 0 means unset, so build fills it with the current wall-clock
        // milliseconds; an explicit eventTime(0) is likewise replaced.
        if(channelInfo.eventTime==0){
            channelInfo.eventTime = System.currentTimeMillis();
        }
        return this.channelInfo;
    }

    public ChannelInfoBuilder eventTime(long eventTime) {

        this.channelInfo.eventTime = eventTime;
        return this;
    }

    public ChannelInfoBuilder fromPageInfo(String fromPageInfo) {

        this.channelInfo.fromPageInfo = fromPageInfo;
        return this;
    }

    public ChannelInfoBuilder pageInfo(String pageInfo) {

        this.channelInfo.pageInfo = pageInfo;
        return this;
    }

    public ChannelInfoBuilder primarykey(String primarykey) {

        this.channelInfo.primaryKey = primarykey;
        return this;
    }

    public ChannelInfoBuilder scene(int scene) {

        this.channelInfo.scene = scene;
        return this;
    }

    public ChannelInfoBuilder subScene(int subScene) {

        this.channelInfo.subScene = subScene;
        return this;
    }

    public ChannelInfoBuilder tag(String tag) {

        // Only the tag passes through ZTReport's encoding; the other strings are stored exactly as
        // given.
        this.channelInfo.tag = ZTReport.INSTANCE.getEncodeString(tag);
        return this;
    }

    /**
     * 渠道信息业务对象
     */
    public static class ChannelInfo implements Parcelable {
        ChannelInfo() {
        }

        /**
         * Fields default to 0 and empty strings, so an unset string field is never null unless a
         * setter was given null.
         */
        int scene = 0;

        int subScene = 0;
        String pageInfo = "";
        String fromPageInfo = "";
        String afterPageInfo = "";
        String primaryKey = "";
        String tag = "";
        String actionType = "";
        long eventTime = 0l;

        /**
         * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
         * field means changing both methods together.
         */
        protected ChannelInfo(Parcel in) {
            this.scene = in.readInt();
            this.subScene = in.readInt();
            this.pageInfo = in.readString();
            this.fromPageInfo = in.readString();
            this.afterPageInfo = in.readString();
            this.primaryKey = in.readString();
            this.tag = in.readString();
            this.actionType = in.readString();
            this.eventTime = in.readLong();

        }

        public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
            @Override
            public ChannelInfo createFromParcel(Parcel in) {
                return new ChannelInfo(in);
            }

            @Override
            public ChannelInfo[] newArray(int size) {
                return new ChannelInfo[size];
            }
        };

        public String getActionType() {
            return this.actionType;
        }

        public String getAfterPageInfo() {
            return this.afterPageInfo;
        }

        public long getEventTime() {
            return this.eventTime;
        }

        public String getFromPageInfo() {
            return this.fromPageInfo;
        }

        public String getPageInfo() {
            return this.pageInfo;
        }

        public String getPrimarykey() {
            return this.primaryKey;
        }

        public int getScene() {
            return this.scene;
        }

        public int getSubScene() {
            return this.subScene;
        }

        public String getTag() {
            return this.tag;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.scene);
            dest.writeInt(this.subScene);
            dest.writeString(this.pageInfo);
            dest.writeString(this.fromPageInfo);
            dest.writeString(this.afterPageInfo);
            dest.writeString(this.primaryKey);
            dest.writeString(this.tag);
            dest.writeString(this.actionType);
            dest.writeLong(this.eventTime);
        }
    }
}
