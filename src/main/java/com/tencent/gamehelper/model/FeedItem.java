/*
 * Holds one feed moment, both as a database row and as a parsed view model. initFromJson copies a
 * server JSON object into flat fields. The like, comment, forward and topic lists are kept as raw
 * JSON text, and parseFeedData later expands them into typed lists and helper forms. Local edits
 * such as addComment, deleteComment and addOrRemoveLike rewrite that JSON text and the string
 * totals. The typed lists change only when a parse method runs again, so callers must parse again
 * after editing to see the change. setAlter copies selected groups of state from another item,
 * chosen by a flag.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;
import android.util.Pair;

import bili.FeedButtonInfo;
import bili.FeedContentHelper;
import bili.FeedItemBase;
import bili.MiscUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable is declared, but scoreForm, extra and voteInfo are transient, so they are lost on
 * serialization and must be rebuilt with parseFeedData.
 */
public class FeedItem extends DBItem implements IMomentFeedItem, FeedItemBase, Serializable {
    /**
     * canAddFriend and updateFollowState compare against and assign these two values; f_canAdd may
     * also hold -1 when the server omits the key.
     */
    public static final int CAN_ADD_FRIEND_FALSE = 0;
    public static final int CAN_ADD_FRIEND_TRUE = 1;
    private static final String TAG = "FeedItem";
    @DBFieldAnnotation(defValue = "", primaryKey = 1)
    public long f_Id = -1;
    /**
     * Filled from the JSON key "momentId"; both getFeedId and getFeedItemId return it, and
     * getWhereArgs names this column as the row key.
     */
    public long f_feedId;
    public String f_text;
    public String f_content;
    public int f_type;
    public int f_gameId;
    public int f_currentgameid;
    public String f_secret;
    public String f_source;
    public String f_desc;
    public String f_icon;
    public String f_border;
    public String f_vipTips;
    public String f_nickNameColor;
    public String f_userLevel;
    public String f_name;
    public int f_sex;
    public long f_time;
    public long f_userId;
    public long f_version;
    public long f_roleId;
    /**
     * The list fields hold raw JSON array text, and the total fields hold numbers as strings.
     * Arithmetic on a total happens only when MiscUtils.isInteger accepts it; otherwise the total
     * is left as it is.
     */
    public String f_likeList;
    public String f_likeTotal;
    public String f_commentList;
    public String f_commentTotal;
    public String f_forwardList;
    public String f_forwardTotal;
    public String f_playNum;
    public String f_label;
    public String f_links;
    public String f_offlineTimeStr;
    public String f_timeDesc;
    public String f_relDesc;
    /**
     * Raw JSON object text of the forwarded moment, which initForward turns into forwardFeed.
     */
    public String f_forwardFeed;
    public String f_topic;
    public String f_score;
    public String f_userExtInfo;
    public String f_corner;/** 角标,包括 引荐，荐 */
    public String f_shareUrl;
    public int f_isBottom;
    public String f_momentVoteInfo;
    public boolean isNewPublish;
    public int f_jumpType;
    /***是否可以添加好友取值为{0, 1},如果为0，不展示加好友信息,默认值为-1,其他值视为异常 */
    public int f_canAdd;
    /**在线状态，0 不在线，1 在线*/
    public int f_onlineStatus;
    /**是否展示添加关注按钮*/
    public int f_isShowGZ;
    /**
     * Only updateFollowState writes this field; parsing never sets it.
     */
    public boolean showFollowedButton;
    public transient FeedButtonInfo scoreForm;
    public transient Map<String, Object> extra;
    /**0:未读，1：已读*/
    public int f_readed;
    /**勋章*/
    public String f_medalsJson; //json data
    /**是否推荐, 1:推荐 */
    public int f_recommand;
    /**标签*/
    public String feedLabels;
    /**是否置顶, 1:置顶  0:未置顶 */
    public int f_isTop;
    public int f_isclubTop;
    /**动态的归属圈子ids */
    public String f_feedCleIds;
    /**动态的归属圈子信息 */
    public String f_feedCircles;
    /**内容*/
    public Object contentForm;
    /**标签*/
    public Object labelForm;
    /**转发信息*/
    public FeedItem forwardFeed;
    /**是否为精华是否为精华 等于0非精华， 等于1是精华 */
    public int f_refinement;
    /** 是否点赞，1:已赞过，0:未赞 */
    public int f_isLike;
    /** 相关评论 */
    public CommentItem relCommentInfo;
    /** 正常的点赞 */
    public List<LikeItem> likeItems;
    /** 转发列表 */
    public List<LikeItem> forwardItems;
    public int f_canReccoment;
    /** 是否可排序 */
    public int f_canSort;
    public int f_circle_recom;
    public transient Pair<VoteListInfoBean, List<VoteBean>> voteInfo;
    public List<CommentItem> commentItems;
    public List<TopicItem> topicItems;
    public String publishSource;
    /**feed来源业务算法*/
    public String recommandAlg;
    /**feed的模型类型*/
    public String recommandModel;
    /**feed的模型参数*/
    public String recommandParm;
    /**逻辑id*/
    public String recommandId;
    /**
     * Static initializers run in textual order, so dbInfo must be declared before CREATE_TABLE,
     * which builds its SQL from it; swapping the two lines would pass null.
     */
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(FeedItem.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);
    public int isFromRecommend;

    /**
     * Creates every list up front so the parse methods can call clear() without null checks.
     */
    public FeedItem() {
        likeItems = new ArrayList<>();
        forwardItems = new ArrayList<>();
        commentItems = new ArrayList<>();
        topicItems = new ArrayList<>();
        extra = new HashMap<>();
    }

    public void setRefinment(int refinment) {
        f_refinement = refinment;
    }

    /**
     * Missing keys fall back to optString's empty string and optInt's 0, except where an explicit
     * default is given. A "corner" of "reco" forces f_recommand to 1 whatever "isReco" says; for
     * example, corner "reco" with isReco 0 still gives 1.
     */
    public static FeedItem initFromJson(JSONObject json) {
        FeedItem item = new FeedItem();
        item.f_feedId = MiscUtils.getLong(json, "momentId");
        item.f_gameId = json.optInt("gameId");
        item.f_userId = MiscUtils.getLong(json, "userId");
        item.f_version = MiscUtils.getLong(json, "version");
        item.f_roleId = MiscUtils.getLong(json, "roleId");
        item.f_name = json.optString("name");
        item.f_sex = json.optInt("sex");
        item.f_desc = json.optString("desc");
        item.f_icon = json.optString("icon");
        item.f_border = json.optString("border");
        item.f_vipTips = json.optString("v");
        item.f_nickNameColor = json.optString("color");
        item.f_userLevel = json.optString("userLevel");
        item.f_jumpType = json.optInt("jumpType");
        item.f_canAdd = json.optInt("canAdd",-1);
        item.f_secret = json.optString("secret");
        item.f_relDesc = json.optString("relDesc");
        item.f_source = json.optString("source");
        item.f_type = json.optInt("type");
        item.f_text = json.optString("text");
        item.f_corner = json.optString("corner");
        item.f_content = json.optString("content");
        item.f_time = MiscUtils.getLong(json, "time");
        item.f_timeDesc = json.optString("timeDesc");
        item.f_likeList = json.optString("likeList");
        item.f_likeTotal = json.optString("likeTotal");
        item.f_isLike = json.optInt("isLike");
        item.f_commentList = json.optString("commentList");
        item.f_commentTotal = json.optString("commentTotal");
        item.f_links = json.optString("links");
        item.f_onlineStatus = json.optInt("online",-1);
        item.f_offlineTimeStr = json.optString("offlineTime");
        item.f_forwardTotal = json.optString("forwardTotal");
        item.f_forwardList = json.optString("forwardList");
        item.f_forwardFeed = json.optString("oForwardMoment");
        item.f_label = json.optString("label");
        item.f_playNum = json.optString("playNum");
        item.f_topic = json.optString("topic");
        item.f_shareUrl = json.optString("shareUrl");
        item.f_score = json.optString("score");
        item.f_userExtInfo = json.optString("userExtInfo");
        item.f_isShowGZ = json.optInt("isShowGZ", 0);
        item.isFromRecommend = json.optInt("isFromRecommend");
        item.f_refinement = json.optInt("markType");
        // Medals are kept only when "xunzhang" is a JSON array, and they are stored as its text;
        // otherwise f_medalsJson stays null.
        JSONArray jsonArray = json.optJSONArray("xunzhang");
        if (jsonArray != null) {
            item.f_medalsJson = jsonArray.toString();
        }
        item.feedLabels = json.optString("labels");
        item.f_isTop = json.optInt("cleReco");
        item.f_circle_recom = json.optInt("recommendInCle");
        item.f_currentgameid = json.optInt("currentGameId", 0);
        if ("reco".equals(item.f_corner)) {
            item.f_recommand = 1;
        } else {
            item.f_recommand = json.optInt("isReco");
        }
        item.f_isBottom = json.optInt("bottomFlag", 0);
        item.f_feedCircles = json.optString("cleInfos");
        item.f_feedCleIds = json.optString("cleIds");
        item.f_momentVoteInfo = json.optString("momentVoteInfo");
        // Overrides the "isShowGZ" value read above. For example, canAdd absent gives -1 and so 0,
        // while canAdd 0 or 1 gives 1.
        item.f_isShowGZ = (item.f_canAdd >= 0) ? 1 : 0;//客户端新增字段
        JSONObject relCommentObject = json.optJSONObject("relComment");
        if (relCommentObject != null) {
            item.relCommentInfo = CommentItem.initFromJson(relCommentObject);
        }
        return item;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long rowId) {
        f_Id = rowId;
    }

    @Override
    public long getRowId() {
        return f_Id;
    }

    @Override
    public String[] getWhereArgs() {
        // Returns the column name, not the feed id value, for DBItem to use when matching rows.
        return new String[]{"f_feedId"};
    }

    /**
     * 刷新本地数据，
     * <p/>
     * 刷新动态的赞 、评论
     */
    public void updateFromParams(JSONObject json) {
        // Refreshes the author profile, counters and flags in place. The lists, version and
        // content are left alone, and f_medalsJson keeps its old value when "xunzhang" is absent.
        f_name = json.optString("name");
        f_sex = json.optInt("sex");
        f_icon = json.optString("icon");
        f_border = json.optString("border");
        f_vipTips = json.optString("v");
        f_nickNameColor = json.optString("color");
        f_userLevel = json.optString("userLevel");
        f_canAdd = json.optInt("canAdd", -1);
        f_desc = json.optString("desc");
        f_likeTotal = json.optString("likeTotal");
        f_isLike = json.optInt("isLike");
        f_commentTotal = json.optString("commentTotal");
        f_time = MiscUtils.getLong(json, "time");
        f_corner = json.optString("corner");
        f_timeDesc = json.optString("timeDesc");
        f_relDesc = json.optString("relDesc");
        f_onlineStatus = json.optInt("online",-1);
        f_offlineTimeStr = json.optString("offlineTime");
        f_forwardTotal = json.optString("forwardTotal");
        f_label = json.optString("label");
        f_playNum = json.optString("playNum");
        f_forwardFeed = json.optString("oForwardMoment");
        f_topic = json.optString("topic");
        f_isShowGZ = json.optInt("isShowGZ", 0);
        f_currentgameid = json.optInt("currentGameId", 0);
        JSONArray jsonArray = json.optJSONArray("xunzhang");
        if (jsonArray != null) {
            f_medalsJson = jsonArray.toString();
        }
        // Recomputed last so the "isShowGZ" value read above never survives; it depends only on
        // canAdd being at least 0.
        f_isShowGZ = (f_canAdd >= 0) ? 1 : 0;//客户端新增字段
    }

    public void updateFromContent(JSONObject json) {
        // Runs updateFromParams first, then also replaces version and the three raw lists. Content
        // is replaced only when non-empty, so an empty server value keeps the old rich text.
        updateFromParams(json);
        f_version = MiscUtils.getLong(json, "version");
        f_likeList = json.optString("likeList");
        f_commentList = json.optString("commentList");
        f_forwardList = json.optString("forwardList");

        String content = json.optString("content");
        if (!TextUtils.isEmpty(content)) {
            //副文本变更
            f_content = content;
        }
    }

    public void setComment(FeedItem item) {
        // Assigns the other item's list reference, so afterwards both items share one commentItems
        // list.
        f_commentTotal = item.f_commentTotal;
        f_commentList = item.f_commentList;
        commentItems = item.commentItems;
    }

    public void setForward(FeedItem item) {
        f_forwardTotal = item.f_forwardTotal;
        forwardItems = item.forwardItems;
    }

    public void setLike(FeedItem item) {
        f_isLike = item.f_isLike;
        f_likeTotal = item.f_likeTotal;
        f_likeList = item.f_likeList;
        likeItems = item.likeItems;
    }

    public void setAlter(FeedItem item,int flag) {
        // Flag 1 copies everything. Flag 2 copies likes only, 3 copies comments plus refinement,
        // and 4 copies forwards only. For example, flag 3 calls setComment and setRefinment and
        // leaves likes and forwards untouched.
        if (flag == 1 || flag == 2) {
            setLike(item);
        }
        if (flag == 1 || flag == 4) {
            setForward(item);
        }
        if (flag == 1 || flag == 3) {
            setComment(item);
        }
        if (flag == 1 || flag == 3) {
            setRefinment(item.f_refinement);
        }
    }

    /**
     * 添加评论
     */
    public void addComment(long commentId,CommentItem commentItem) {
        // If the stored list text cannot be parsed, the method returns before touching the list or
        // the total. An empty or null list starts from a new empty array.
        JSONArray commentList = null;
        try {
            if (TextUtils.isEmpty(f_commentList)) {
                commentList = new JSONArray();
            } else {
                commentList = new JSONArray(f_commentList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The id is written into the caller's CommentItem before it is serialized, so the caller's
        // object is changed too.
        commentItem.commentId = commentId;
        // Only top-level comments (replyCommentId 0) are placed at the front of the list; replies
        // are not added to the list but still raise the total below.
        if (commentItem.replyCommentId == 0) {
            JSONArray newJsonArray = new JSONArray();
            JSONObject json = commentItem.genJSONObject();
            newJsonArray.put(json);
            int length = commentList.length();
            for (int i = 0; i < length; i++) {
                newJsonArray.put(commentList.opt(i));
            }
            commentList = newJsonArray;
        }
        // For example, a total of "12" becomes "13"; a non-numeric total such as "99+" stays
        // unchanged.
        if (MiscUtils.isInteger(f_commentTotal)) {
            long commentTotal = MiscUtils.parseLongOrZero(f_commentTotal);
            //refresh total
            commentTotal++;
            f_commentTotal = "" + commentTotal;
        }
        f_commentList = commentList.toString();
    }
    /**
     * 删除评论
     */
    public void deleteComment(long commentId,String totalReplyCount) {
        // Removes every entry whose commentId matches and keeps the rest in their order. The total
        // is updated only when both it and totalReplyCount are integer strings.
        JSONArray commentList = null;
        JSONArray newJsonArray = new JSONArray();
        try {
            commentList = new JSONArray(f_commentList == null ? "":f_commentList);
            for (int i = 0; i < commentList.length(); i++){
                JSONObject jsonObject = commentList.getJSONObject(i);
                long deleteCommentId = MiscUtils.getLong(jsonObject,"commentId");
                if (deleteCommentId == commentId){
                    //删除该评论
                }else {
                    newJsonArray.put(jsonObject);
                }
            }
            f_commentList = newJsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (MiscUtils.isInteger(f_commentTotal)){
            if (MiscUtils.isInteger(totalReplyCount)) {

                // Subtracts the comment itself plus its replies, floored at 0. For example, total
                // "10" with "3" replies gives "6", and total "2" with "5" replies gives "0".
                long commentTotal = Math.max(0,MiscUtils.parseLongOrZero(f_commentTotal)-1-MiscUtils.parseLongOrZero(totalReplyCount));
                f_commentTotal = "" + commentTotal;
            }
        }
    }
    /**
     * 添加或取消点赞
     */
    public void addOrRemoveLike(int isAdd, long userId, long roleId, String name) {
        // When isAdd is 0, every entry with that userId is removed. Any other value appends a new
        // entry and does not check for an existing one.
        JSONArray likeArray = null;
        try {
            if (!TextUtils.isEmpty(f_likeList)) {
                likeArray = new JSONArray(f_likeList);
            }
            if (isAdd == 0) {
                JSONArray newJsonArray = new JSONArray();
                for (int i = 0; likeArray != null && i < likeArray.length(); i++) {
                    JSONObject jsonObject = likeArray.getJSONObject(i);
                    long deleteUserId = MiscUtils.getLong(jsonObject, "userId");
                    if (deleteUserId == userId) {
                        //删除该点赞
                    } else {
                        newJsonArray.put(jsonObject);
                    }
                }
                likeArray = newJsonArray;
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("roleId", roleId);
                jsonObject.put("userId", userId);
                jsonObject.put("name", name);
                if (likeArray == null) {
                    likeArray = new JSONArray();
                }
                likeArray.put(jsonObject);
            }
            f_likeList = likeArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even when the JSON edit above failed, so the flag and total can move while the list
        // text stays the same.
        f_isLike = isAdd;
        //更新数量
        if (MiscUtils.isInteger(f_likeTotal)) {
            long likeTotal = MiscUtils.parseLongOrZero(f_likeTotal);
            //refresh total
            likeTotal += (f_isLike == 0 ? -1 : 1);
            likeTotal = Math.max(likeTotal,0);
            f_likeTotal = "" + likeTotal;
        }
    }


    public FeedItem parseFeedData() {
        // The no-argument form parses with update 1, the full set.
        return parseFeedData(1);
    }
    /**
     * 解析动态数据
     */
    public FeedItem parseFeedData(int update) {
        // Update 1 rebuilds likes, forwards and comments; 2 rebuilds likes and forwards; 3
        // rebuilds comments only. contentForm is built only once, while the label, vote, topic and
        // score forms are rebuilt on every call.
        if (update ==1||update==2){ //点赞、转发
            parseLikeList();
            parseForwardList();
        }
        if (update==1||update==3){  //评论
            parseCommentList();
        }
        if (contentForm == null) {
            contentForm = FeedContentHelper.getContentForm(this);
        }
        labelForm = FeedContentHelper.getLabelForm(this);
        voteInfo = FeedContentHelper.getVoteInfo(this);
        parseTopicList();
        scoreForm = FeedContentHelper.getScoreForm(this);
        // The forwarded moment is rebuilt from text on each call, and that rebuild itself runs a
        // full parse.
        if (!TextUtils.isEmpty(f_forwardFeed)) {
            forwardFeed = initForward(this);
        }
        return this;
    }

    /**
     * Builds a fresh item from the stored forward JSON and parses it with update 1, so a nested
     * forward recurses the same way. A parse error is logged and gives null.
     */
    private FeedItem initForward(FeedItem feedItem) {
        if (TextUtils.isEmpty(feedItem.f_forwardFeed)) return null;
        try {
            JSONObject json = new JSONObject(feedItem.f_forwardFeed);
            FeedItem forwardItem = FeedItem.initFromJson(json);
            forwardItem.parseFeedData();
            return forwardItem;
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
        return null;
    }

    /**
     * 点赞列表
     */
    public void parseLikeList() {
        try {
            // Clearing first means an empty f_likeList leaves an empty list. If a JSON error
            // occurs midway, the entries added so far are kept.
            likeItems.clear();
            if (TextUtils.isEmpty(f_likeList)) return;
            JSONArray likeArray = new JSONArray(f_likeList);
            int arrayLength = likeArray.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonObject = likeArray.getJSONObject(i);
                LikeItem likeItem = new LikeItem(jsonObject);
                // Only sets f_isLike to 1 when the signed-in user appears in the list; it never
                // resets the flag to 0.
                if (AccountMgr.getInstance().getMyselfUserId() == likeItem.userId) {
                    f_isLike = 1;
                }
                likeItems.add(likeItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseForwardList() {
        try {
            forwardItems.clear();
            if (TextUtils.isEmpty(f_forwardList)) return;
            JSONArray forwardArray = new JSONArray(f_forwardList);
            int arrayLength = forwardArray.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonObject = forwardArray.getJSONObject(i);
                LikeItem forwardItem = new LikeItem(jsonObject);
                forwardItems.add(forwardItem);
            }
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * 评论列表
     */
    public void parseCommentList() {
        // Returns before clear() when the text is empty, so any previously parsed commentItems
        // stay in place. Any exception, not only a JSON one, is caught and printed.
        if (TextUtils.isEmpty(f_commentList)) return;
        try {
            commentItems.clear();
            JSONArray commentArray = new JSONArray(f_commentList);
            int arrayLength = commentArray.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonObject = commentArray.getJSONObject(i);
                CommentItem commentItem = CommentItem.initFromJson(jsonObject);
                commentItems.add(commentItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseTopicList() {
        try {
            // A null or empty f_topic makes the JSONArray constructor throw. The exception is
            // swallowed, so topicItems stays empty after the clear.
            topicItems.clear();
            JSONArray topicArray = new JSONArray(f_topic);
            int topicLength = topicArray.length();
            for (int i = 0; i < topicLength; i++) {
                JSONObject jsonObject = topicArray.getJSONObject(i);
                TopicItem item = new TopicItem(jsonObject);
                topicItems.add(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 刷新要展示的数据
     */
    public void refreshDisplayData(int maxLikeCount,int maxCommentCount) {
        // Both totals default to max+1, so a non-numeric total always leads to truncation.
        // Truncation keeps the first max entries. For example, maxLikeCount 3, likeTotal "10" and
        // five stored likes keep the first 3, while likeTotal "2" keeps the list as is. One try
        // block covers both parts, so a like parse error also skips the comment trimming.
        long likeTotal = maxLikeCount + 1;
        long commentTotal = maxCommentCount+1;
        try {
            if (MiscUtils.isInteger(f_likeTotal)) {
                likeTotal = MiscUtils.parseLongOrZero(f_likeTotal);
            }
            if (likeTotal > maxLikeCount) {
                JSONArray jsonArray = new JSONArray(f_likeList);
                JSONArray newArray = new JSONArray();
                for (int i = 0; jsonArray.length() > i && i < maxLikeCount; i++) {
                    newArray.put(jsonArray.getJSONObject(i));
                }
                f_likeList = newArray.toString();
            }
            if (MiscUtils.isInteger(f_commentTotal)) {
                commentTotal = MiscUtils.parseLongOrZero(f_commentTotal);
            }
            if (commentTotal > maxCommentCount) {
                JSONArray jsonArray = new JSONArray(f_commentList);
                JSONArray newArray = new JSONArray();
                for (int i = 0; (i < jsonArray.length()) && (i < maxCommentCount); i++) {
                    newArray.put(jsonArray.getJSONObject(i));
                }
                f_commentList = newArray.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean canAddFriend() {
        // Returns true only for exactly 1, so both 0 and the -1 default mean no.
        return f_canAdd == CAN_ADD_FRIEND_TRUE;
    }

    @Override
    public int getFeedItemType() {
        return f_type;
    }

    @Override
    public long getFeedId() {
        return f_feedId;
    }

    @Override
    public long getFeedItemId() {
        return f_feedId;
    }

    @Override
    public long getCircleId() {
        // Returns the first id in f_feedCleIds, or 0 when the text is empty, is not a JSON array,
        // or the array is empty.
        long circleId = 0;
        if (!TextUtils.isEmpty(f_feedCleIds)) {
            try {
                JSONArray cleIdData = new JSONArray(f_feedCleIds);
                if (cleIdData.length() > 0) {
                    circleId = cleIdData.optLong(0);
                }
            } catch (Exception e) {
            }
        }
        return circleId;
    }

    /**
     * 根据关注状态更新加关注按钮的显示
     */
    @Override
    public boolean updateFollowState(JSONObject stateObject) {
        // Returns false for a null or empty state object or a different userId; only a matching
        // author changes anything.
        if (stateObject == null || stateObject.length() < 1) return false;

        long userId = stateObject.optLong("userId");
        boolean follow = (stateObject.optInt("follow") == 1);
        stateObject.optBoolean("showFollowedButton", true);

        if (this.f_userId == userId) {
            // Following hides add-friend but keeps the followed button. Not following shows
            // add-friend only when f_isShowGZ is 1; otherwise both are hidden.
            if (follow) {
                f_canAdd = CAN_ADD_FRIEND_FALSE;
                showFollowedButton = true;
                return true;
            }
            if (!follow && f_isShowGZ == 1) {
                f_canAdd = CAN_ADD_FRIEND_TRUE;
                showFollowedButton = true;
                return true;
            }
            f_canAdd = CAN_ADD_FRIEND_FALSE;
            showFollowedButton = false;
            return true;
        }
        return false;
    }

    public ArrayList<MedalInfo> getMedalInfos() {
        // Returns null when there is no medal text or it fails to parse. Entries that are not JSON
        // objects are skipped, and each kept medal takes "picURL" and "desc".
        if (!TextUtils.isEmpty(f_medalsJson)) {
            try {
                ArrayList<MedalInfo> medals = new ArrayList<>();
                JSONArray medalArray = new JSONArray(f_medalsJson);
                for (int i = 0; i < medalArray.length(); i++) {
                    JSONObject medalJson = medalArray.optJSONObject(i);
                    if (medalJson != null) {
                        MedalInfo medal = new MedalInfo();
                        medal.medalIcon = medalJson.optString("picURL");
                        medal.medalDesc = medalJson.optString("desc");
                        medals.add(medal);
                    }
                }
                return medals;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public ArrayList<Integer> parseLables() {
        // Always returns a non-null list. Only string entries are converted, through
        // MiscUtils.parseIntOrZero, and numeric JSON entries are skipped.
        ArrayList<Integer> labels = new ArrayList<>(0);
        if (!TextUtils.isEmpty(feedLabels)) {
            try {
                JSONArray labelsData = new JSONArray(feedLabels);
                if (labelsData.length() > 0) {
                    for (int i = 0; i < labelsData.length(); i++) {
                        Object obj = labelsData.get(i);
                        if (obj != null && obj instanceof String) {
                            int rawLabel = MiscUtils.parseIntOrZero((String) obj);
                            labels.add(rawLabel);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return labels;
    }

    /**
     * 解析用户扩展信息中的游戏图标列表
     */
    public static ArrayList<String> parseUerExtInfoToIconsUrl(String extInfo) {
        // Expects "gameIconList" to hold JSON array text inside the ext info object. Any parse
        // failure, or a missing or empty list, gives an empty result rather than null.
        ArrayList<String> arrayListIcons = new ArrayList<>(0);
        if (!TextUtils.isEmpty(extInfo)) {
            JSONArray icons = null;
            try {
                JSONObject result = new JSONObject(extInfo);
                String gameIconListString = result.optString("gameIconList");

                if (!TextUtils.isEmpty(gameIconListString)) {
                    icons = new JSONArray(gameIconListString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (icons != null && icons.length() > 0) {
                for (int i = 0; i < icons.length(); i++) {
                    arrayListIcons.add(icons.optString(i));
                }
            }
        }
        return arrayListIcons;
    }

    @Override
    public String toString() {
        // Builds a short debug line from the id, author, circle ids, text and content.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("id:").append(getFeedId())
                .append(" userId:").append(f_userId)
                .append(" circleIds:").append(f_feedCleIds)
                .append(" text:").append(f_text)
                .append(" content:").append(f_content);
        return stringBuffer.toString();
    }

    @Override
    public int getItemType() {
        // Always 1 for every feed; the server type stays in f_type, which getFeedItemType returns.
        return 1;
    }
}
