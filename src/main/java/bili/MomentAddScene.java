/*
 * Posts a new moment. The constructors put the author, game, visibility, text, links, channel ids
 * and mentions into the request map, and setVoteInfo may later turn the post into a vote. When the
 * server accepts the post, onNetEnd reads the new moment id and sends a follow-up detail request
 * built from the same map. Two error codes get their own handling: -31065 shows a prompt on the UI
 * thread, and -34039 shows a kick-out dialog for the first channel id.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentAddScene extends LegacyNetScene  {
    private HashMap<String, Object> params = new HashMap<>();
    /**
     * Kept outside the map because onNetEnd reads it for the type 8 case. setVoteInfo changes both
     * the field and the map value to 10.
     */
    private int type;
    private int forwardId;
    public String tag;
    private String text;

    public MomentAddScene(String userId, int gameId, long roleId, int secret, int type, String
            text, String content, String links, int forwardId, long[] channelRoleIds, ArrayList<Long> atList, String lotteryIds) {
        this(userId, gameId, roleId, secret, type, text, content, links, forwardId, channelRoleIds,
                atList, lotteryIds, null);
    }

    public void setCurrentGameId(int cCurrentGameId) {
        // A zero id leaves the key out of the request entirely.
        if (cCurrentGameId != 0) {
            params.put("cCurrentGameId", cCurrentGameId);
        }
    }

    public MomentAddScene(String userId, int gameId, long roleId, int secret, int type, String
            text, String content, String links, int forwardId, long[] channelRoleIds, ArrayList<Long>
                                  atList, String lotteryIds, String labels) {
        // Fills the longer form with an empty gameIds string and with no syncFriendFeed or from
        // value.
        this(userId,gameId,"",roleId,secret,type,text,content,links,forwardId,channelRoleIds,atList,null,null,lotteryIds,labels);
    }

    public MomentAddScene(String userId, int gameId, String gameIds, long roleId, int secret, int type, String
            text, String content, String links, int forwardId, long[] channelRoleIds, ArrayList<Long>
                                  atList, Integer syncFriendFeed, Integer from, String lotteryIds, String labels) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("gameIds", gameIds);
        // gameId and roleId are boxed here as Integer and Long. onNetEnd casts them back to
        // exactly those types.
        params.put("roleId", roleId);
        params.put("secret", secret);
        params.put("type", type);
        this.type = type;
        params.put("text", text);
        this.text = text;
        params.put("content", content);
        params.put("links", links);
        params.put("forwardId", forwardId);
        if (syncFriendFeed != null) {
            params.put("syncFriendFeed", syncFriendFeed);
        }
        if (from != null) {
            params.put("from", from);
        }
        // Stored under the singular key lotteryId. A null or empty value leaves the key out.
        if (!TextUtils.isEmpty(lotteryIds)) {
            params.put("lotteryId", lotteryIds);
        }
        JSONArray jsonArray = new JSONArray();
        // channelRoleIds must not be null, or the for-each loop throws. An empty array gives "[]",
        // and {3, 4} gives the string "[3,4]" under cleIds.
        for (long cId : channelRoleIds) {
            jsonArray.put(cId);
        }
        // Mentioned users are joined with commas and no spaces, so [5, 7, 9] gives "5,7,9". A null
        // or empty list sends no atUserList key.
        if (atList != null && atList.size() > 0) {
            String atUserList = "";
            atUserList = atUserList + String.valueOf(atList.get(0));
            for (int i = 1; i < atList.size(); i++) {
                atUserList = atUserList + "," + String.valueOf(atList.get(i));
            }
            params.put("atUserList", atUserList);
        }
        params.put("cleIds",jsonArray.toString());
        // Null labels are sent as an empty string, so the key is always present.
        if (labels != null) {
            params.put("labels", labels);
        } else {
            params.put("labels", "");
        }
        this.forwardId = forwardId;
    }

    public MomentAddScene setVoteInfo(UserSetVoteInfoBean userSetVoteInfoBean) {
        if (userSetVoteInfoBean == null ||params==null) {
            return this;
        }
        List<String> voteItemList = userSetVoteInfoBean.mVoteItemList;
        if (voteItemList == null || voteItemList.size() == 0) {
            return this;
        }

        int maxVotedOptNum = userSetVoteInfoBean.mMaxSelectNum;

        JSONArray newVoteItems = new JSONArray();
        for (String voteItem : voteItemList) {
            // Null or empty options are dropped. For example, ["a", "", "b"] keeps two options and
            // passes, while ["a", ""] keeps one and is rejected below.
            if (TextUtils.isEmpty(voteItem)) {
                continue;
            }
            newVoteItems.put(voteItem);
        }
        if (newVoteItems.length() <= 1) {  //设置投票但参与投票的选项小于等于1，按不设置投票处理
            return this;
        }

        params.put("maxVotedOptNum", maxVotedOptNum);
        params.put("voteType", 1);
        params.put("voteOpts", newVoteItems);
        // The type becomes 10 in both the field and the map, so the reply handler no longer treats
        // the post as type 8.
        this.type = 10;
        params.put("type", 10);
        return this;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int sceneResult, final int errorCode, final String errorMsg, JSONObject responseDatas) {
        if (sceneResult == 0 && errorCode == 0) {
            try {
                JSONObject data = responseDatas.getJSONObject("data");
                // A zero id means there is no moment to fetch, so no detail request is sent.
                long momentId = MiscUtils.getLong(data, "momentId");
                if (momentId == 0) {
                    return 0;
                }
                // The casts rely on the constructor having stored gameId as Integer, userId as
                // String and roleId as Long.
                MomentDetailScene scene = new MomentDetailScene((Integer)params.get("gameId"),
                        MiscUtils.parseLongOrZero((String) params.get("userId")), (Long)params.get("roleId"), momentId, true, true, true);
                scene.publishSource = tag;
                scene.forwardFeedId = forwardId;
                SceneCenter.getInstance().sendInBackground(scene);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (errorCode == -31065) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For type 8, the fixed toast appears only when the server sent no message.
                    // When there is a message, nothing is shown.
                    if (type == 8) {    //组队
                        if (TextUtils.isEmpty(errorMsg)) {
                            TGTToast.showToast("含组队码内容请前往组队互助活动区内发送");
                        }
                        return;
                    }
                    Context context = ActivityTracker.getInstance(GameToolsManager.getInstance().getContext()).getCurrentActivity();
                    NetworkUtil2.showSendTeamCodeTips(context, text, errorMsg);
                }
            });
        }
        else if (errorCode == -34039){ // -34039 被管理员踢出圈子多次，无法使用圈子动态相关功能，如对此次结果不满意请申诉！
            String showReason = "不当言论";
            String norTip = "您已被管理员踢出圈子多次，无法使用圈子动态相关功能，如对此次结果不满意请申诉！";
            if (responseDatas != null) {
                JSONObject obj = responseDatas.optJSONObject("data");
                if (obj != null) {
                    // optString falls back to the default reason when the key is absent.
                    showReason = obj.optString("kickOutReason", showReason);
                    // A non-empty kickOutMsg replaces the default tip. A missing or empty one
                    // keeps the default.
                    String prompt = obj.optString("kickOutMsg");
                    if (!TextUtils.isEmpty(prompt)) {
                        norTip = prompt;
                    }
                }
            }

            // params 中的 cleIds 参数是个 json 数组
            long circleId = 0;
            Object cleIds = params.get("cleIds");
            if (cleIds instanceof String) {
                String cleIdsString = (String)cleIds;
                try {
                    JSONArray jsonArray = new JSONArray(cleIdsString);
                    // The circle id is the first element of the cleIds array, so "[12,7]" gives
                    // 12. An empty array gives 0, and a parse error leaves 0.
                    circleId = jsonArray.optLong(0);
                } catch (Exception e) {
                }
            }
            // Without a positive circle id, no dialog is shown.
            if(circleId < 1)return 0;


            KickOutHelper.show(GameToolsManager.getInstance().getContext(), showReason,
                    norTip, String.valueOf(circleId), "1");
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/add";
    }

}
