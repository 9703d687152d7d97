/*
 * Holds one user action, both as a database row and as the JSON sent to the server. The
 * no-argument constructor fills in defaults, the current time, and the current host's start time
 * and key. Chained setters or the six-argument constructor then fill in the feed, action and
 * position fields. ReportScene builds its Gson with excludeFieldsWithoutExposeAnnotation, so only
 * @Expose fields are sent; _id, actionTime and the formatters stay local. BehaviorCacheManager
 * compares against actionTime when it purges old rows.
 */
package com.tencent.gamehelper.stat.app;

import android.os.Build;

import bili.HostContext;
import bili.HostManager;
import bili.PrimaryKey;
import bili.UpgradeInfo;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.tencent.bible.db.annotation.Column;
import com.tencent.common.log.TLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Desc: 实体类,数据库对象
 */

@UpgradeInfo(version = 4)
public class Behavior {
    @PrimaryKey(strategy = 3)
    public long _id;
    /**
     * Column name for actionTime; BehaviorCacheManager queries it with a "<" comparison to find
     * expired rows.
     */
    public static final String COLUMN_ACTION_TIME = "action_t";


    @Expose
    @Column
    public int iAppid;

    @Expose
    @Column
    private int iFeedType;

    @Expose
    @Column
    private int iActionType;

    @Expose
    @Column
    public int iPos1;

    @Expose
    @Column
    public String iDeviceType="";


    @Expose
    @Column
    public String sFeedId="";


    @Expose
    @Column
    public String dtEventTime="";



    @Expose
    @Column
    public String sSubId="";

    @Expose
    @Column
    public int iSubPos2;

    @Expose
    @Column
    public int iSubPos3;

    @Expose
    @Column
    public int iSubPos4;

    @Expose
    @Column
    public String iSubType="";

    @Expose
    @Column
    public String iExtType="";



    @Expose
    @Column
    public int iClientVersion;

    @Expose
    @Column
    public int iClientType;

    @Expose
    @Column
    public String sRecommendedAlgorithmID="";

    @Expose
    @Column
    public String sRecommendedID="";

    @Expose
    @Column
    public String openid="";

    @Expose
    @Column
    public String sUserId="";

    @Expose
    @Column
    public String sUin="";

    @Expose
    @Column
    public String sWechatId="";

    @Expose
    @Column
    public String sExt1="";

    @Expose
    @Column
    public String sExt2="";

    @Expose
    @Column
    public String sExt3="";

    @Expose
    @Column
    public String sExt4="";

    @Expose
    @Column
    public long iExt1;

    @Expose
    @Column
    public long iExt2;

    @Expose
    @Column
    public long iExt3;

    @Expose
    @Column
    public long iExt4;

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Behavior(){
        init();
    }

    /**
     * Instance initializers run before the constructor body, so this formatter already exists when
     * init() uses it, even though it is declared below the constructor.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    @Column(name = COLUMN_ACTION_TIME)
    private long actionTime;

    /**
     * The clock is read twice, so dtEventTime and actionTime can differ slightly. With no current
     * host, sUserId and sUin keep their empty defaults.
     */
    private void init(){
        iAppid = 1;
        dtEventTime=format.format(new Date(System.currentTimeMillis()));
        actionTime = System.currentTimeMillis();
        iClientVersion = 1;
        iClientType = 1;
        iDeviceType = Build.BRAND;
        HostContext currentHostContext=HostManager.currentHost();
        if (null!=currentHostContext){
            sUserId = String.valueOf(currentHostContext.getStartTime());
            sUin=currentHostContext.getKey();
        }
        sWechatId="";
        openid = "";
    }


    /**
     * Setters return this so calls can be chained, e.g. new
     * Behavior().setFeedType(FeedsType.VIDEO_TYPE).setAppActionType(AppActionType.action_type_click).
     */
    public Behavior setAppActionType(AppActionType action_type){
        this.iActionType = action_type.getActionId();
        return this;
    }

    public Behavior setAppid(int iAppid) {
        this.iAppid = iAppid;
        return this;
    }


    /**
     * Takes epoch milliseconds and stores only the formatted text, so the stored string drops
     * sub-second precision.
     */
    public Behavior setEventTime(long dtEventTime) {
        this.dtEventTime = format.format(new Date(dtEventTime));
        return this;
    }

    public Behavior setExt1(String sExt1) {
        this.sExt1 = sExt1;
        return this;
    }

    public Behavior setExt2(String sExt2) {
        this.sExt2 = sExt2;
        return this;
    }

    public Behavior setExt3(String sExt3) {
        this.sExt3 = sExt3;
        return this;
    }

    public Behavior setExt4(String sExt4) {
        this.sExt4 = sExt4;
        return this;
    }

    public Behavior setExtType(String iExtType) {
        this.iExtType = iExtType;
        return this;
    }

    public Behavior setFeedId(String sFeedId) {
        this.sFeedId = sFeedId;
        return this;
    }


    public Behavior setFeedType(FeedsType feedsType) {
        this.iFeedType = feedsType.getTypeId();
        return this;
    }

    public Behavior setPos1(int iPos1) {
        this.iPos1 = iPos1;
        return this;
    }


    public Behavior setRecommendedAlgorithmID(String sRecommendedAlgorithmID) {
        this.sRecommendedAlgorithmID = sRecommendedAlgorithmID;
        return this;
    }

    public Behavior setRecommendedID(String sRecommendedID) {
        this.sRecommendedID = sRecommendedID;
        return this;
    }

    public Behavior setSubId(String sSubId) {
        this.sSubId = sSubId;
        return this;
    }

    public Behavior setSubPos2(int iSubPos2) {
        this.iSubPos2 = iSubPos2;
        return this;
    }

    public Behavior setSubPos3(int iSubPos3) {
        this.iSubPos3 = iSubPos3;
        return this;
    }

    public Behavior setSubPos4(int iSubPos4) {
        this.iSubPos4 = iSubPos4;
        return this;
    }

    public Behavior setSubType(String iSubType) {
        this.iSubType = iSubType;
        return this;
    }

    /**
     * Shares its name with the String setExt1 above. Java picks this overload for a long argument,
     * and an int argument also widens to it, so iExt1 is written rather than sExt1.
     */
    public Behavior setExt1(long iExt1) {
        this.iExt1 = iExt1;
        return this;
    }

    public Behavior setExt2(long iExt2) {
        this.iExt2 = iExt2;
        return this;
    }

    public Behavior setExt3(long iExt3) {
        this.iExt3 = iExt3;
        return this;
    }

    public Behavior setExt4(long iExt4) {
        this.iExt4 = iExt4;
        return this;
    }


    /**
     * Calls this() first so the defaults from init are in place before the given values overwrite
     * them. The long positions are narrowed with an int cast, so a value above Integer.MAX_VALUE
     * wraps, e.g. 2147483648 becomes -2147483648. The whole object is then logged as JSON through
     * TLog.
     */
    public Behavior(FeedsType feedsType, AppActionType action_type, String feedid,
                    long pos1, String subId,  long iSubPos2
    ){
        this();

        this.iFeedType = feedsType.getTypeId();
        this.iActionType = action_type.getActionId();
        sFeedId = feedid;
        this.iPos1 = (int) pos1;
        this.sSubId = subId;
        this.iSubPos2 = (int) iSubPos2;
        TLog.d("Behavior",new Gson().toJson(this));
    }


}
