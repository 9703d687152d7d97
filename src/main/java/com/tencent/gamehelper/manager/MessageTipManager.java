package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import bili.EventCenter;
import bili.GameToolsManager;
import bili.MmkvPrefs;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Red-dot state is stored in MMKV flags, and the UI is told through EventCenter events.
 */
public class MessageTipManager {
    private static final String TAG = "MessageTipManager";
    private static volatile MessageTipManager mInstance;

    private MessageTipManager() {
    }

    public static MessageTipManager getInstance() {
        if (mInstance == null) {
            synchronized (MessageTipManager.class) {
                if (mInstance == null) {
                    mInstance = new MessageTipManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 统一处理消息提示
     *
     * @param role null:合并游戏  非null:单游戏
     */
    public void dealMessageTip(Role role) {

        try {
            // In single-game mode a null role has no sessions to check.
            if (!GameManager.getInstance().isGatherGame() && role == null) {
                return;
            }

            List<Session> sessionList = new ArrayList<>();
            if (GameManager.getInstance().isGatherGame()) {
                sessionList = SessionMgr.getInstance().getAllRoleAndPlatformSession();
            } else if (role != null) {
                sessionList = SessionMgr.getInstance().getRoleAndPlatformSession(role, role.f_gameId);
            }

            if (haveNewMsg(sessionList)) {
                addTipOnSession(role);
                addTipOnHeadOrBottomBar(role);
            } else {
                // The session flag is cleared before isHeadIconTipShowing reads it. In gather mode
                // that is the same key, so the head and bottom tips are hidden. In single-game
                // mode, other receiving roles of the game can keep them shown.
                hideTipOnSession(role);
                if (!isHeadIconTipShowing(role)) {
                    hideTipOnHeadOrBottomBar(role);
                } else {
                    addTipOnHeadOrBottomBar(role);
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * 处理合并游戏的消息提示
     */
    public void dealMessageTipForGatherGame() {
        if (!GameManager.getInstance().isGatherGame()) {
            TLog.e(TAG, "only for gather-game, please use another method named \"dealMessageTip\"");
            return;
        }
        List<Session> sessionList = new ArrayList<>();
        sessionList.addAll(SessionMgr.getInstance().getAllRoleAndPlatformSession());
        // Same key that buildTabNewMsgTipKey builds in gather mode.
        String key = "session_tab_new_message_tip_" + GameToolsManager.getInstance().getGameId();
        if (haveNewMsg(sessionList)) {
            MmkvPrefs.getDefault().putBooleanCommit(key, true);
            EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_SESSION_TAB, null);
            // Only the add path touches the head and bottom tips; the else branch leaves them as
            // they are.
            addTipOnHeadOrBottomBar(null);
        } else {
            MmkvPrefs.getDefault().putBooleanCommit(key, false);
            EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_SESSION_TAB, null);
        }
    }

    /**
     * 判断MMKV是否有提示，添加小红点
     */
    public void judgeNewMoment() {
        int gameId;
        if (AccountMgr.getInstance().getCurrentGameInfo() == null) {
            // With no current game, the gameId 0 flag is read.
            gameId = 0;
        } else {
            gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
        }
        boolean haveTip = MmkvPrefs.getDefault().getBoolean("HAVE_NEW_MOMENT_TIP_" + gameId);
        if (haveTip) {
            getInstance().addTipOnMomentBar(gameId);
        }
    }

    public void addTipOnMomentBar(int gameId) {
        //底部bar上展示小红点
        EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_MOMENT_BOTTOM_BAR, gameId);
    }

    public void hideTipOnMomentBar(int gameId) {
        //底部bar上隐藏小红点
        EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_MOMENT_BOTTOM_BAR, gameId);
    }

    /**
     * 是否有未读消息记录
     *
     * @param sessionList 消息记录
     * @return 是否有未读消息记录
     */
    private boolean haveNewMsg(List<Session> sessionList) {
        for (Session session : sessionList) {
            if (session.f_newMsg > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gather mode reads one shared flag. Single-game mode checks every role of the game with
     * f_receive == 1.
     */
    private boolean isHeadIconTipShowing(Role role) {
        if (GameManager.getInstance().isGatherGame()) {
            return MmkvPrefs.getDefault().getBoolean(buildTabNewMsgTipKey(role));
        } else if (role != null) {
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(role.f_gameId);
            for (Role roleA : roles) {
                if (roleA.f_receive == 1) {
                    if (MmkvPrefs.getDefault().getBoolean(buildTabNewMsgTipKey(roleA))) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }


    /**
     * 为消息tab添加消息提示
     *
     * @param role 为null表示添加合并游戏的消息提示
     */
    private void addTipOnSession(Role role) {
        MmkvPrefs.getDefault().putBooleanCommit(buildTabNewMsgTipKey(role), true);
        EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_SESSION_TAB, role);
    }

    /**
     * 为消息tab隐藏消息提示
     *
     * @param role 为null取消隐藏合并游戏的消息提示
     */
    private void hideTipOnSession(Role role) {
        MmkvPrefs.getDefault().putBooleanCommit(buildTabNewMsgTipKey(role), false);
        EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_SESSION_TAB, role);
    }

    /**
     * Single-game keys concatenate gameId and roleId with no separator, e.g. 12 and 345 give
     * "session_tab_new_message_tip_12345". Returns "" when not in gather mode and role is null.
     */
    public static String buildTabNewMsgTipKey(Role role) {
        String key = "";
        if (GameManager.getInstance().isGatherGame()) {
            key = "session_tab_new_message_tip_" + GameToolsManager.getInstance().getGameId();
        } else if (role != null) {
            key = "session_tab_new_message_tip_" + role.f_gameId + role.f_roleId;
        }
        return key;
    }

    /**
     * 为游戏添加消息提示
     */
    private void addTipOnHeadOrBottomBar(Role role) {
        // The flag and events use the app's game id, not the role's.
        int gameId = GameToolsManager.getInstance().getGameId();
        if (!GameManager.getInstance().isGatherGame() && role == null) {
            return;
        }
        MmkvPrefs.getDefault().putBooleanCommit("new_message_tip_" + gameId, true);

        EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_MSG_BOTTOM_BAR, gameId);
        EventCenter.getInstance().postEventWithData(EventId.ADD_TIP_ON_HEAD_ICON, gameId);
    }

    /**
     * 隐藏游戏的消息提示
     */
    private void hideTipOnHeadOrBottomBar(Role role) {
        int gameId = GameToolsManager.getInstance().getGameId();
        if (!GameManager.getInstance().isGatherGame() && role == null) {
            return;
        }
        MmkvPrefs.getDefault().putBooleanCommit("new_message_tip_" + gameId, false);

        EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_MSG_BOTTOM_BAR, gameId);
        EventCenter.getInstance().postEventWithData(EventId.HIDE_TIP_ON_HEAD_ICON, gameId);
    }

    public void dealNewMomentTip(Object object) {
        if (object == null) return;
        if (!(object instanceof JSONObject)) return;
        JSONObject jsonObject = (JSONObject) object;
        String content = jsonObject.optString("type");
        if (!TextUtils.equals("momentFeed", content)) return;
        if (jsonObject.optInt("hasNewFeed") != 1) return;
        int gameId = jsonObject.optInt("gameId");
        // The flag is set and the event posted only on the first false-to-true change; repeated
        // pushes post nothing.
        if (!MmkvPrefs.getDefault().getBoolean("HAVE_NEW_MOMENT_TIP_" + gameId)) {
            MmkvPrefs.getDefault().putBooleanCommit("HAVE_NEW_MOMENT_TIP_" + gameId, true);
            addTipOnMomentBar(gameId);
        }
    }

    public void dealUnReadMomentTip(Object object) {
        if (object == null) return;
        if (!(object instanceof JSONObject)) return;
        JSONObject jsonObject = (JSONObject) object;
        if (!"momentRemind".equals(jsonObject.optString("messageType"))) return;
        int gameId = jsonObject.optInt("gameId");
        String userId = jsonObject.optString("userId");
        // Handled only for the current platform user. With no account info, the comparison is
        // against "".
        if (!TextUtils.equals(userId, AccountMgr.getInstance().getPlatformAccountInfo() == null ? "" : AccountMgr.getInstance().getPlatformAccountInfo().userId))
            return;
        JSONArray links = jsonObject.optJSONArray("links");
        if (links == null || links.length() < 1) return;
        JSONArray linkInfo = links.optJSONArray(0);
        // links[0] must be an array of at least four entries. Entry 3 holds a JSON string whose
        // param.incrNum must be positive.
        if (linkInfo == null || linkInfo.length() < 4) return;
        try {
            JSONObject extInfo = new JSONObject(linkInfo.optString(3));
            JSONObject param = extInfo.optJSONObject("param");
            if (param == null) return;
            int incrNum = param.optInt("incrNum");
            if (incrNum <= 0) return;
            if (!MmkvPrefs.getDefault().getBoolean("HAVE_NEW_MOMENT_TIP_" + gameId)) {
                MmkvPrefs.getDefault().putBooleanCommit("HAVE_NEW_MOMENT_TIP_" + gameId, true);
                addTipOnMomentBar(gameId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
