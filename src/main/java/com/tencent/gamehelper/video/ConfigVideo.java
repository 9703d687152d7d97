/*
 * Holds one video player's settings as a database-backed row. The DBItem plumbing maps f_id to the
 * row id, and the public fields carry the playback type, source, quality, danmaku mode and UI
 * flags. The static block fills dbInfo before CREATE_TABLE is computed from it, and every instance
 * returns that same shared dbInfo. The int and String constants give the values that fields such
 * as f_videoType, f_source and danmuMode take.
 */
package com.tencent.gamehelper.video;

import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConfigVideo extends DBItem implements Serializable, Cloneable {
    public static final int VC_VIDEO_TYPE_VOD = 0;          // 点播
    public static final int VC_VIDEO_TYPE_LIVE = 1;         // 直播
    public static final int VC_VIDEO_TYPE_REP = 3;          // 重播
    public static final int VC_LIVE_TYPE_REP = 2;
    public static final int VC_VIDEO_PLAY_ONCE = 0;         // 播放一个
    public static final int VC_VIDEO_PLAY_SEQUENCE = 1;     // 播放多个
    /**
     * These are the source codes for f_source, and PlayInfo.parse produces the same 0, 1 and 2
     * values from its JSON flags.
     */
    public static final int VC_VIDEO_SOURCE_TVK = 0;
    public static final int VC_VIDEO_SOURCE_URL = 1;
    public static final int VC_VIDEO_SOURCE_BILI = 2;

    public static final int VC_DANMU_CLOSE = 0;             // 关闭弹幕
    public static final int VC_DANMU_OPEN = 1;              // 打开弹幕
    public static final int VC_DANMU_HALF = 2;              // 半屏幕
    public static final int VC_DANMU_TWO = 3;

    public static final int VC_NOTICE_TEXT = 0;             // 无提示
    public static final int VC_NOTICE_NONWIFI = 1;          // 非wifi网络
    public static final int VC_NOTICE_LOADING_ERROR = 2;    // 加载失败
    public static final int VC_NOTICE_NETWORK_ERROR = 3;    // 网络失败
    public static final int VC_NOTICE_LOADING = 4;          // 正在加载

    public static final int VC_TITLE_LENGTH = 16;           // title 长度最大值

    public static final int VC_DANMAKU_MSG_NORMAL = 1;      // 弹幕消息
    public static final int VC_DANMAKU_MSG_MYSELF = 2;      // 自己发的弹幕消息
    public static final int VC_DANMAKU_MSG_OFFICIAL = 3;    // 官方弹幕消息

    /**
     * Quality ids are plain strings; VC_QUALITY_UNDEFN_ID and VC_QUALITY_UNDEFN_TEXT pair an id
     * with a display text for an unknown quality.
     */
    public static final String VC_QUALITY_FHD = "fhd";
    public static final String VC_QUALITY_HD = "hd";
    public static final String VC_QUALITY_SHD = "shd";
    public static final String VC_QUALITY_SD = "sd";
    public static final String VC_QUALITY_MSD = "msd";
    public static final String VC_QUALITY_LD = "ld";
    public static final String VC_QUALITY_UNDEFN_TEXT = "未知";      // 未知
    public static final String VC_QUALITY_UNDEFN_ID = "non";        // 未知

    /**
     * The table description is shared by all ConfigVideo rows, and it is static and mutable, so
     * reassigning it changes what getDBInfo returns on every instance.
     */
    public static DBInfo dbInfo;
    static {
        dbInfo = initAutoDBInfo(ConfigVideo.class);
    }

    /**
     * Static initializers run top to bottom, so dbInfo is already set here; moving this line above
     * the static block would hand getCreateSql a null.
     */
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    /**
     * This is the primary key column; getRowId and setRowId read and write it, so the DBItem layer
     * keys rows by it.
     */
    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id; // 主键id

    public boolean backSmall; // 返回时是否回到小播放器
    public boolean autoPlay = true; // 是否自动播放
    public int f_videoType = VC_VIDEO_TYPE_VOD; // 视频类型 0 点播 1 直播 3 重播
    public boolean hideOnlieText = false; // 直播在线人数是否隐藏
    public String f_videoId; // 播放视频的唯一标识
    public String f_playUrl; // 播放视频的url
    public boolean mute = false; // 是否静音
    public boolean hidefull = false; // 是否隐藏全屏幕
    public boolean updateUrl;
    public int f_source =0; // 视频来源 0 腾讯视频 1 url 2 哔哩哔哩
    public boolean forcePlay;
    /**
     * The viewer count is kept as text starting at "0", not as a number.
     */
    public String totalCount = "0"; // 观看人数
    /**
     * The list starts empty rather than null, and clone shares this same list with the copy.
     */
    public List<String> qualityList = new ArrayList<>();
    public boolean unScrollView; // 是否支持上下滑动
    public int showIGroup;
    public long groupId;
    public long imageGroupId;
    public String title; // 视频标题
    public String quality; //视频清晰度
    public long f_seekTo; // 播放定位
    public int danmuMode; // 弹幕
    public String route;
    public int rotation;
    public boolean showShare;

    /**
     * Object.clone makes a shallow copy: primitives and String references are copied, but
     * qualityList is the same ArrayList in both objects, so adding a quality to one shows in the
     * other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns a fresh instance with the field defaults above, such as autoPlay true and
     * f_videoType VC_VIDEO_TYPE_VOD.
     */
    public static ConfigVideo newInstance() {
        return new ConfigVideo();
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * Returns column names rather than their values, as a new array built on each call.
     */
    @Override
    public String[] getWhereArgs() {
        return new String[] {"f_videoType", "f_videoId", "f_playUrl", "f_source"};
    }

    @Override
    public void setRowId(long id) {
        f_id = id;
    }

}
