/*
 * Models a comment on a moment, with its author, the user it replies to and a nested list of
 * replies, and converts it to and from server JSON. initFromJson builds the tree recursively and
 * passes each parent's commentId down as the rootCommentId of its sub-comments. genJSONObject
 * writes the tree back out, storing replyTotal as subCommentTotal and replyList as subCommentList.
 * initFromUser and initFromReplyUser build local items for a new comment or for a reply to an
 * existing one.
 */
package com.tencent.gamehelper.ui.moment.model;

import bili.MiscUtils;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.moment2.comment.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem implements Serializable {
  public int gameId;
  public long commentId;
  public long feedId;
  /**
   * 0 marks a top-level comment. Replies carry the id of the comment they are threaded under.
   */
  public long rootCommentId = 0;
  public long replyCommentId;
  public UserInfo replyUser;
  public UserInfo user;
  public String text;
  public String links;
  public long time;
  public String timeDesc;
  public int isLike;//1=true;
  public String likeTotal = "0";
  public String replyTotal = "0";

  public List<CommentItem> replyList = new ArrayList<>();

  public String godLikeUrl;
  public String godLikeComment;

  /**
   * This default of 2 only survives on items not built by initFromJson, because initFromJson
   * writes 0 when isTop is absent.
   */
  public int isTop = 2;
  public int isBottom = 0;
  public int whiteStatus = 0;
  public boolean isCircleDel = false;
  public boolean isAdminDel = false;
  public boolean isCreatorDel = false;
  public String f_userExtInfo;
  public boolean isNewPublish;
  public int isRubbish = 0;
  public long momentId;

  /**
   * Both users start as empty UserInfo objects, so an item built with this constructor alone has
   * non-null user and replyUser.
   */
  public CommentItem() {
    user = new UserInfo();
    replyUser = new UserInfo();
  }

  /**
   * Reads a forwarded moment. momentId goes into feedId, and the user is built from the same flat
   * object rather than from a nested userInfo.
   */
  public static CommentItem initFromForwardJson(JSONObject json) {
    CommentItem commentItem = new CommentItem();
    commentItem.feedId = MiscUtils.getLong(json, "momentId");
    commentItem.gameId = json.optInt("gameId");
    commentItem.text = json.optString("text");
    commentItem.links = json.optString("links");
    commentItem.time = MiscUtils.getLong(json, "time");
    commentItem.timeDesc = json.optString("timeDesc");
    commentItem.user = UserInfo.initFromForwardJson(json);
    return commentItem;
  }

  public static CommentItem initFromJson(JSONObject json) {
    return initFromJson(json, 0,0);
  }

  /**
   * Keeps the thread's top-level id in rootCommentId. Replying to top-level comment 500 (root 0)
   * gives root 500. Replying to reply 501 whose root is 500 also gives root 500.
   */
  public static final CommentItem initFromReplyUser(UserInfo userInfo, CommentItem retUser) {
    CommentItem replyItem = new CommentItem();
    replyItem.commentId = retUser.commentId;
    replyItem.feedId = retUser.feedId;
    replyItem.gameId = retUser.gameId;
    replyItem.user = userInfo;//自己的userInfo
    replyItem.replyCommentId = retUser.commentId;//replyCommentId是回复某条评论的commetId
    replyItem.replyUser = retUser.user;//来自某个人
    if (retUser.rootCommentId > 0) {
      replyItem.rootCommentId = retUser.rootCommentId;
    } else {
      replyItem.rootCommentId = retUser.commentId;
    }

    return replyItem;
  }

  public static final CommentItem initFromUser(UserInfo userInfo, long feedId, int gameId) {
    CommentItem commentItem = new CommentItem();
    commentItem.feedId = feedId;
    commentItem.gameId = gameId;
    commentItem.user = userInfo;
    return commentItem;
  }

  public JSONObject genJSONObject() {
    JSONObject commentJson = new JSONObject();
    try {
      commentJson.put("commentId", commentId);
      commentJson.put("feedId", feedId);
      commentJson.put("rootCommentId", rootCommentId);
      commentJson.put("gameId", gameId);
      commentJson.put("text", text);
      commentJson.put("links", links);
      commentJson.put("time", time);
      commentJson.put("timeDesc", timeDesc);
      commentJson.put("isLike", isLike);
      commentJson.put("likeTotal", likeTotal);
      commentJson.put("subCommentTotal", replyTotal);
      commentJson.put("godLikeComment", godLikeComment);
      commentJson.put("godLikeUrl", godLikeUrl);
      commentJson.put("momentId", momentId);
      commentJson.put("isRubbish", isRubbish);

      // userInfo is written only when the user has a non-zero roleId, the game is a gather game,
      // or isDNFIP is true; otherwise the key is absent from the output.
      if (user.roleId != 0 || GameManager.getInstance().isGatherGame(gameId) || GameManager.isDNFIP()) {
        commentJson.put("userInfo", user.genJSONObject());
      }

      commentJson.put("replyCommentId", replyCommentId);
      if (replyUser.roleId != 0 || GameManager.getInstance().isGatherGame(gameId) || GameManager.isDNFIP()) {
        commentJson.put("replyUserInfo", replyUser.genJSONObject());
      }
      JSONArray array = new JSONArray();
      // Each reply serializes its own replyList, so the output nests as deeply as the item tree
      // does.
      for (int i = 0; i < replyList.size(); i++) {
        JSONObject replyJson = replyList.get(i).genJSONObject();
        array.put(replyJson);
      }
      commentJson.put("subCommentList", array);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return commentJson;
  }

  /**
   * A null json returns a fresh empty item instead of null, so callers and the recursive
   * sub-comment loop can always add the result.
   */
  public static CommentItem initFromJson(JSONObject json, long rootCommentId, int whiteStatus) {
    CommentItem commentItem = new CommentItem();
    if (json == null) {
      return commentItem;
    }
    commentItem.commentId = MiscUtils.getLong(json, "commentId");
    // Server objects may carry either feedId or momentId; both end up in feedId, with feedId
    // taking precedence.
    if(json.has("feedId")){
      commentItem.feedId = MiscUtils.getLong(json, "feedId");
    }else{
      commentItem.feedId = MiscUtils.getLong(json, "momentId");
    }
    // The root comes from the caller and not from the JSON. It is 0 through the one-argument
    // overload, and the parent's commentId for sub-comments.
    commentItem.rootCommentId = rootCommentId;
    commentItem.gameId = json.optInt("gameId");
    commentItem.text = json.optString("text");
    commentItem.links = json.optString("links");
    commentItem.time = MiscUtils.getLong(json, "time");
    commentItem.timeDesc = json.optString("timeDesc");
    commentItem.user = UserInfo.initFromJson(json.optJSONObject("userInfo"));
    commentItem.replyCommentId = MiscUtils.getLong(json, "replyCommentId");
    commentItem.replyUser = UserInfo.initFromJson(json.optJSONObject("replyUserInfo"));
    commentItem.isLike = json.optInt("isLike");
    // optString returns "" for a missing key, so likeTotal and replyTotal lose their "0" defaults
    // when the server omits them.
    commentItem.likeTotal = json.optString("likeTotal");
    commentItem.godLikeComment = json.optString("godLikeComment");
    commentItem.godLikeUrl = json.optString("godLikeUrl");
    commentItem.replyTotal = json.optString("subCommentTotal");
    commentItem.isTop = json.optInt("isTop", 0);
    commentItem.isBottom = json.optInt("isBottom",0);
    commentItem.isRubbish =json.optInt("isRubbish",0);
    JSONArray array = json.optJSONArray("subCommentList");
    commentItem.whiteStatus=whiteStatus;
    if (array != null) {
      for (int i = 0; i < array.length(); i++) {
        JSONObject subJson = array.optJSONObject(i);
        // Each sub-comment's root is this item's commentId and its whiteStatus is 0, whatever the
        // parent's whiteStatus is.
        CommentItem subItem = CommentItem.initFromJson(subJson, commentItem.commentId, 0);
        commentItem.replyList.add(subItem);
      }
    }
    // Copied from the parsed user, or "" when that user is null.
    commentItem.f_userExtInfo = commentItem.user == null ? "" : commentItem.user.f_userExtInfo;
    return commentItem;
  }
}
