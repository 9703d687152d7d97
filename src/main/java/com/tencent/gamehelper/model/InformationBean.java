/*
 * Holds one feed or news entry, built from a server JSON object by the JSONObject constructor and
 * stored in a database table whose schema DBItem.initAutoDBInfo derives from this class. The
 * constructor first copies flat keys with defaults, then recurses into "list" for child entries
 * and passes that child list to InfoCacheStorage.updateReadStatus. It then parses the JSON strings
 * held in f_param and userParam, and hands any non-empty "moment" object to FeedItemViewFactory.
 * getType prefers an attached ColumnInfo's type over f_type. getRowId returns 0, setRowId ignores
 * its argument, and getWhereArgs lists four column names.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import bili.GameActivityInfo;
import bili.AppContext;
import bili.FeedItemBase;
import bili.FeedItemViewFactory;
import bili.NumberUtil;

import com.google.gson.Gson;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.ui.information.schedule.data.FollowTeamInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationBean extends DBItem implements Serializable {
    private static final long serialVersionUID = 7966531386723239037L;

    /**
     * Marked as primary key by the annotation, but neither constructor assigns it and getRowId
     * does not return it.
     */
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_id;//主键，用于DB存储

    public long f_infoId;
    public long f_belongToColumnId;//所属栏目ID
    public long f_roleId;
    public int f_showed;
    public String f_title;
    public String liveLinkPlat;
    public String f_releaseTime;
    public String f_subTitle;
    public String f_redirectAddr;
    public String f_icon;
    public String f_targetId;
    public String f_ctext;
    public boolean f_isRedirect;
    public int f_isVideo;
    public boolean f_isUrl;
    public String f_playUrl;
    public String f_playTimes;
    public String f_videoTime;
    public int f_isTop;
    public String f_vid;
    public String f_roomName;
    public long f_roomId;
    public long f_groupId;
    public int f_likedCount;
    public int f_isLiked;
    public String f_sVid;//视频id
    public String f_recommendedAlgId;//推荐算法Id
    public String f_recommendedId;//推荐内容Id
    public long f_ctextColor;
    public int f_urlType;     //跳转类型
    public String f_taskId;  //任务id
    public String f_buttonInfo;
    public String f_userCreate; //发帖人对应的key
    public int f_isNew;
    public int f_isOutCom = 0;   //是否外站
    public String f_infoType;

    public int f_isBilibliVideo;
    public int f_commentNum;//新快讯评论数


    public int f_type;
    public int f_reported;//数据是否已上报

    public String f_param;
    public int f_gameId;

    public String f_ccolor;
    public int imgW, imgH;
    public int f_views;
    public String f_authoruseinfo;
    public AppContact authorInfo;
    public long mAuthorId;
    public int f_isRcmd;//是否为推荐
    public int f_channelType;//频道类型
    public long f_channelId;//频道id


    public ColumnInfo mColumnInfo;

    public int f_hasReaded;//是否已读
    public InfoPromotion infoPromotion;
    public int f_isCollected; //是否被收藏了

    public String f_viewsStr;
    public String f_commentsStr;
    public ArrayList<FollowTeamInfo> followTeamInfos;
    public String f_gicpAlgoType;
    public String f_gicpChannel;
    public String f_gicpRecall;
    public String f_gicpType;
    public String f_bottomtitle;
    public int pos;//在页面中的位置
    public int posPage;//当前页码
    public String userParam;


    public String f_pageType;


    /**
     * Transient, so it is left out of Java serialization and also skipped by Gson in toString.
     */
    public transient FeedItemBase feeditemString;

    public long lastReportPlayTime;
    public String f_docid;
    public boolean isHasExposed;
    public long videoPauseTime;
    public boolean showUIDivider = false;
    public boolean isShowTitleOnly = false;


    public List<InformationBean> list;

    public String f_channelInfo;
    public transient GameActivityInfo gameDownloadInfo;

    public AppContact userParamInfo;

    /**
     * Serializes the whole bean, nested list and parsed author objects included, with a fresh Gson
     * each call.
     */
    @Override public String toString() {
        return "" + new Gson().toJson(this);
    }

    public InformationBean() {
    }

    /**
     * 对应数据库表信息
     */
    public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(InformationBean.class);
    /**
     * Relies on dbInfo being declared above it: static fields initialize in source order, so
     * swapping the two lines would pass null to getCreateSql.
     */
    public static String CREATE_TABLE = getCreateSql(dbInfo);

    @Override public DBInfo getDBInfo() {
        return dbInfo;
    }

    /**
     * Always 0, and setRowId discards the id it is given, so the stored row id is never kept on
     * the bean.
     */
    @Override public long getRowId() {
        return 0;
    }
    @Override public void setRowId(long rowId) {

    }

    /**
     * A non-null mColumnInfo overrides f_type, even when f_type was set from elsewhere.
     */
    public int getType() {
        if (null != mColumnInfo) {
            return mColumnInfo.getType();
        }
        return f_type;
    }

    @Override
    public String[] getWhereArgs() {
        // Returns column names rather than values: game id, info id, owning column id and channel
        // id.
        return new String[]{"f_gameId", "f_infoId", "f_belongToColumnId", "f_channelId"};
    }

    public InformationBean(JSONObject obj) {
        // A null object leaves every field at its initializer default, so f_isOutCom stays 0 and
        // list stays null.
        if (obj == null) {
            return;
        }


        // Defaults to -1 rather than 0 when iInfoId is missing.
        f_infoId = NumberUtil.optLong(obj, "iInfoId", -1L);
        f_title = obj.optString("sTitle", "");
        liveLinkPlat = obj.optString("liveLinkPlat", "");
        f_releaseTime = obj.optString("dtReleaseTime", "");
        f_subTitle = obj.optString("sSubContent", "");
        f_redirectAddr = obj.optString("sRedirectAddress", "");
        // optString turns a numeric 1 into "1" as well, so both forms set the flag; any other
        // value or a missing key gives false.
        f_isRedirect = "1".equals(obj.optString("sIsRedirect", ""));
        f_icon = obj.optString("sImageAbbrAddrMiddle", "");
        // Without a default, Android's optString yields "" for a missing key, so these strings are
        // never null.
        f_targetId = obj.optString("iCmtAticleId");
        f_ctext = obj.optString("ctext");
        f_ccolor = obj.optString("ccolor");

        f_isVideo = obj.optInt("sIsVideo");
        f_isUrl = "1".equals(obj.optString("sIsUrl"));
        f_playUrl = obj.optString("playUrl");
        f_playTimes = obj.optString("iTotalPlayText");
        f_videoTime = obj.optString("iTime");
        f_isTop = obj.optInt("sIsTop");
        f_vid = obj.optString("vid");
        f_roomName = obj.optString("roomName");
        f_roomId = NumberUtil.getLong(obj, "roomId");
        f_groupId = NumberUtil.getLong(obj, "groupId");
        // Likes and views default to -1 and gameId to -1, unlike most ints here, which default to
        // 0.
        f_likedCount = obj.optInt("likes", -1);
        f_isLiked = obj.optInt("like");
        f_sVid = obj.optString("sVid");
        f_recommendedAlgId = obj.optString("algoType");
        f_recommendedId = obj.optString("recommendId");
        f_urlType = obj.optInt("urlType");
        f_taskId = obj.optString("taskId");
        f_buttonInfo = obj.optString("buttonInfo");
        f_isNew = obj.optInt("isNew");
        // A missing isOutCom gives 1 here, even though the field initializer is 0.
        f_isOutCom = obj.optInt("isOutCom",1);
        f_infoType = obj.optString("sInfoType", "");

        f_isBilibliVideo = obj.optInt("isFromBiliBili", 0);
        f_views = obj.optInt("views", -1);
        f_param = obj.optString("param");
        f_gameId = obj.optInt("gameId", -1);

        // The count is kept only when isNew is 1 and iCmtType is 1; for example isNew=1 with
        // iCmtType=2 gives -1, as does any isNew other than 1.
        if (f_isNew == 1) {
            int iCmtType = obj.optInt("iCmtType");
            if (iCmtType == 1) {
                f_commentNum = obj.optInt("comments");
            } else {
                f_commentNum = -1;
            }
        } else {
            f_commentNum = -1;
        }

        f_viewsStr = obj.optString("viewssstr", "0");
        f_commentsStr = obj.optString("commentsstr", "0");
        f_docid = obj.optString("docid");
        f_pageType = obj.optString("pageType");

        // list stays null when the key is absent or not an array; a non-object element yields a
        // bean through the null early return, so the list keeps the array's length.
        if (obj.has("list")) {
            JSONArray subList = obj.optJSONArray("list");
            if (subList != null) {
                list = new ArrayList<>();
                for (int i = 0; i < subList.length(); i++) {
                    InformationBean subInfo = new InformationBean(subList.optJSONObject(i));
                    list.add(subInfo);
                }
            }
        }

        // Runs even when list is still null.
        InfoCacheStorage.getInstance().updateReadStatus(list);

        // f_param is itself JSON text: the size is taken only when both w and h exist, so one
        // alone leaves both at 0, and f_isRcmd is 1 whenever a recommend key exists, whatever its
        // value. Malformed text is only logged.
        if (!TextUtils.isEmpty(f_param)) {
            try {
                JSONObject pObj = new JSONObject(f_param);
                if (pObj.has("w") && pObj.has("h")) {
                    imgH = pObj.optInt("h");
                    imgW = pObj.optInt("w");
                }
                f_isRcmd = pObj.has("recommend") ? 1 : 0;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The raw userInfo text is kept in f_authoruseinfo next to the parsed authorInfo.
        JSONObject authorJsonObject = obj.optJSONObject("userInfo");
        if (authorJsonObject != null) {
            f_authoruseinfo = authorJsonObject.toString();
            authorInfo = AppContact.initFromJson(authorJsonObject);
        }

        mAuthorId = obj.optLong("userId", 0);
        f_ctextColor = obj.optLong("ctextColor");
        f_userCreate = obj.optString("sUserCreator");

        f_gicpAlgoType = obj.optString("gicpAlgoType","");
        f_gicpChannel = obj.optString("gicpChannel","");
        f_gicpRecall = obj.optString("gicpRecall","");
        f_gicpType = obj.optString("gicpType","");
        f_bottomtitle = obj.optString("bottomTittle");

        pos = obj.optInt("pos",0);
        posPage=obj.optInt("currPage",0);
        userParam = obj.optString("userParam","");
        // userParam is JSON text; userParamInfo is set only if the path recommend.info exists as
        // objects. A missing level leaves it null, and bad JSON is only logged.
        if(!TextUtils.isEmpty(userParam)){
            try {
                JSONObject userParamObj = new JSONObject(userParam);
                JSONObject recommendObj = userParamObj.optJSONObject("recommend");
                if(recommendObj != null){
                    JSONObject userInfoObj = recommendObj.optJSONObject("info");
                    if(userInfoObj != null){
                        userParamInfo = AppContact.initFromJson(userInfoObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject momentObj = obj.optJSONObject("moment");
        // An empty moment object is skipped, so feeditemString stays null.
        if(momentObj != null && momentObj.length() > 0){
            FeedItemViewFactory feedItemViewFactory = FeedItemViewFactory.getInstance(AppContext.getInstance().getContext());
            feeditemString = feedItemViewFactory.parseFeedItem(momentObj);
        }
    }
}
