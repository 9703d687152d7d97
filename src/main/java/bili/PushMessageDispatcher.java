/*
 * Routes push and IM messages by their "action" field. handleImMessage parses the text, offers it
 * to JsonCallbackRegistry first, then runs at most one branch per action and returns. shouldPush
 * decides for several actions whether a gameId belongs to another game, and there true means skip.
 * Listeners registered with addListener are consulted only for "battleNotify". Every exception
 * during handling is caught and printed.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageDispatcher {
    /**
     * Captured once when the dispatcher is built and used for the toast and dialogs below.
     */
    private final Context context = GameToolsManager.getInstance().getContext();

    protected PushMessageDispatcher() {
    }

    /**
     * Keyed by action; adding a second listener for the same action replaces the first.
     */
    private Map<String, TCloudPushMgr.MessageListener> listeners = new HashMap<>();

    /**
     * 返回 true 表示该 gameId 的消息与当前游戏无关，不需要推送
     */
    public static boolean shouldPush(int other) {
        // A gameId of 0 or less never enters any branch, so it returns false and the message is
        // handled; callers pass -1 when "gameId" is missing.
        boolean should = false;
        if (other > 0) {
            if (GameManager.isCFTypeGatherGame() && GameManager.isCFIP()) {
                // In this mode, gameId 1001 is always handled.
                if (1001 == other) {
                    should = false;
                } else {
                    //当前账号在该游戏下没有角色，则不处理该消息
                    List<Role> roles = RoleManager.getInstance().getRolesByGameId(other);
                    if (roles == null || roles.isEmpty()) {
                        should = true;
                        TLog.e("MessageDispatcher", "no need push  current account has no role in gameId:" + other);
                    }
                }
            } else if (GameManager.getInstance().isGatherGame()) {
                //如果是聚合游戏，则过滤不是当前游戏并且当前游戏不存在的消息
                if (other != GameToolsManager.getInstance().getGameId()) {
                    GameItem gameItem = GameManager.getInstance().getGameItemById(other);
                    if (gameItem == null) {
                        should = true;
                        TLog.e("MessageDispatcher", "no need push  聚合游戏 游戏id不同且数据库获取不到该游戏");
                    }
                }
            } else if (GameIdMapping.isCommonGame()) {
                //如果通版游戏，但是未选中具体游戏，则直接返回
                GameItem gameItem = GameManager.getInstance().getGameItemById(other);
                if (gameItem == null || !gameItem.f_isSelected) {
                    should = true;
                    TLog.e("MessageDispatcher", "no need push  通版游戏 但是未选中具体游戏，则直接返回");
                }
            } else {
                //如果是专版游戏，则只需要gameId一致即可
                if (GameIdMapping.platformId > 0 && other != GameIdMapping.platformId) {
                    should = true;
                    TLog.e("MessageDispatcher", "no need push  专版游戏 游戏id不同 返回 gameId：" + other + " Games.gGameId：" + GameIdMapping.platformId);
                }
            }
        }
        return should;
    }

    public void addListener(String action, TCloudPushMgr.MessageListener listener) {
        listeners.put(action, listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void handleImMessage(String message) {
        try {
            JSONObject json;
            // An empty or null message becomes an empty object, so optString("action") yields ""
            // and no branch below matches.
            if (TextUtils.isEmpty(message)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(message);
            }

            TLog.d("MessageDispatcher", "handlerIMMsg:" + message);

            String action = json.optString("action");

            // 如果 前置校验 处理了这个 action，就不分发了
            if (JsonCallbackRegistry.dispatch(action, json)) return;

            if ("chatMessage".equals(action) || "chatTip".equals(action) || "redDot".equals(action)) {
                // 聊天消息
                ServiceLocator.getWebBridge().onReport(json);
                return;
            }

            if ("matchStatus".equals(action)) {
                // 比赛状态变化
                JSONObject param = json.optJSONObject("param");
                String infoId = param != null ? param.optString("type") : "";
                EventCenter.getInstance().postEventWithData(EventId.ON_LIVE_LEAGUE_INFO_MOD, infoId);
                return;
            }

            if ("offMessage".equals(action)) {
                // 处理离线消息
                int gameId = json.optInt("gameId", -1);
                JSONObject param = ServiceLocator.getWebBridge().buildParams(json, true);
                // Any missing step yields -1, which marks the message as not from a collection
                // game.
                long genAccountId = param != null ? param.optLong("genAccountId", -1L) : -1L;

                boolean isCollectionGame = GameManager.isNewCommon() && genAccountId != -1L;

                // The && order means handleAction runs only when shouldPush is false, and it runs
                // before the collection-game check, so collection games still reach it; onEvent
                // needs all three conditions.
                if (!shouldPush(gameId) && ServiceLocator.getWebBridge().handleAction(json, gameId, true) && !isCollectionGame) {
                    ServiceLocator.getWebBridge().onEvent(json);
                }
                return;
            }

            if ("systemPush".equals(action)) {
                // 系统通知
                String title = json.optString("title");
                String content = json.optString("content");
                JSONObject param = json.optJSONObject("param");
                int gameId = json.optInt("gameId", -1);
                if (!shouldPush(gameId)) {
                    ServiceLocator.getWebBridge().openPage(context, title, content, param);
                }
                return;
            }

            if ("battleNotify".equals(action)) {
                // 对战通知
                int gameId = json.optInt("gameId", -1);
                // shouldPush runs twice, once for this log line and once for the check below.
                TLog.i("MessageDispatcher", "battleNotify, overGamePush:" + shouldPush(gameId));
                if (!shouldPush(gameId)) {
                    TCloudPushMgr.MessageListener ml = listeners.get(action);
                    if (ml != null) {
                        // The listener gets the raw message string, not the parsed JSON.
                        ml.onGetMessage(message);
                        return;
                    }
                }
                return;
            }

            if ("customOffMessage".equals(action)) {
                JSONObject param = json.optJSONObject("param");
                int gameId = json.optInt("gameId", -1);
                // A missing param skips the request even when the game check passes; handleAction
                // runs only after the first two conditions hold.
                if (!shouldPush(gameId) && param != null && ServiceLocator.getWebBridge().handleAction(json, gameId, false)) {
                    int notify = json.optInt("notify", 0);
                    long id = MiscUtils.getLong(param, "id");
                    LegacyNetScene netScene = ServiceLocator.getWebBridge().createRequest(id, gameId, notify);
                    SceneCenter.getInstance().sendInBackground(netScene);
                    return;
                }
                return;
            }

            if ("scoreTip".equals(action)) {
                JSONArray param = json.optJSONArray("param");
                if (param != null && param.length() > 0) {
                    // Only the first array element is read; if it is not a JSON object,
                    // getJSONObject throws and the outer catch ends handling.
                    JSONObject paramObj = param.getJSONObject(0);
                    if ("scoreMsg".equals(paramObj.optString("type"))) {
                        String scoreMsg = paramObj.optString("title");
                        String scoreIntro = paramObj.optString("content");
                        // Seconds become milliseconds; the long multiplier keeps large values from
                        // overflowing an int.
                        long createTime = paramObj.optInt("createTime", 0) * 1000L;
                        long interval = paramObj.optInt("interval", 3) * 1000L;

                        long currentTime = System.currentTimeMillis();
                        // Example: createTime 100 and interval 3 show the toast only while now ≤
                        // 103000 ms. A missing createTime gives 0, so the toast is never shown.
                        if (currentTime - createTime <= interval) {
                            TGTToast.showCenterToast(context, scoreMsg, scoreIntro);
                        }
                    }
                }
                return;
            }

            if ("gradeExpTip".equals(action)) {
                JSONArray param = json.optJSONArray("param");
                if (param != null && param.length() > 0) {
                    JSONObject paramObj = param.getJSONObject(0);
                    if ("gradeExpMsg".equals(paramObj.optString("type"))) {
                        final String url = paramObj.optString("icon");
                        final String title = paramObj.optString("text");
                        final String score = paramObj.optString("exp");
                        long createTime = paramObj.optInt("createTime", 0) * 1000L;
                        long interval = paramObj.optInt("interval", 3) * 1000L;

                        long currentTime = System.currentTimeMillis();
                        if (currentTime - createTime <= interval) {
                            // The dialog is posted to the UI thread, so the values it uses are
                            // captured in final locals.
                            ThreadPool.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GradeExpDialog.show(context, title, url, score);
                                }
                            });
                        }
                    }
                }
                return;
            }

            if ("alertMsg".equals(action)) {
                JSONArray param = json.optJSONArray("param");
                Log.d("MessageDispatcher", "MessageDispatcher action param=" + param);
                if (param != null && param.length() > 0) {
                    JSONObject paramObj = param.getJSONObject(0);
                    if ("alertMsg".equals(paramObj.optString("type"))) {
                        String alertMsg = paramObj.optString("title");
                        // An empty title or content is replaced by a fixed default text, so the
                        // dialog always has both.
                        if (TextUtils.isEmpty(alertMsg)) {
                            alertMsg = "提醒";
                        }
                        String alertIntro = paramObj.optString("content");
                        if (TextUtils.isEmpty(alertIntro)) {
                            alertIntro = "因您的部分头像涉嫌违规，已被系统删除，后续请上传合规头像，继续上传违规头像系统将可能禁止上传头像功能，严重将被封号处理";
                        }

                        paramObj.optInt("createTime", 0);
                        paramObj.optInt("interval", 3);
                        System.currentTimeMillis();

                        // The dialog needs the top activity; when there is none, the alert is
                        // dropped without a retry.
                        Activity activity = ActivityTracker.getInstance(GameToolsManager.getInstance().getContext()).getTopActivity();
                        if (activity == null) {
                            return;
                        }
                        CommonDialogHelper.showTextDialog(activity, alertMsg, alertIntro, "确定", null, null);
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
