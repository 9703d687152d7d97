/*
 * Holds the user's current game, sub game, role and login sig in a process-wide singleton, and
 * keeps the role in step with game and role storage changes. The constructor subscribes the
 * instance to game-selection events and to role add, modify and delete events; eventProc re-picks
 * the current role from RoleManager whenever they arrive. setCurrentGameAndRole restores game and
 * role at startup from the stored game id and the per-game selected-role key, without posting
 * events. The setters store the chosen ids and, when asked, post ON_GAME_SELECT_CHANGED or
 * ON_SUB_GAME_SELECT_CHANGED with the old and new items, or ON_ACCOUNT_SWITCH with the new role.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import bili.AccountHelper;
import bili.AccountInfoEvent;
import bili.AppIdProvider;
import bili.CollectionUtils;
import bili.DirManager;
import bili.EventCenter;
import bili.FileUtil;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.HashUtils;
import bili.MiscUtils;
import bili.PlatformAccountInfo;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.List;

/**
 * 当前帐号管理类
 */
public class AccountMgr implements GameEventListener {
    private static final String TAG = AccountMgr.class.getSimpleName();

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly constructed instance.
     */
    private volatile static AccountMgr sInstance = null;
    /**
     * zone：游戏ID
     */
    private GameItem mCurGame;

    //当前子游戏
    private GameItem mCurSubGame;
    /**
     * 游戏角色
     */
    private Role mCurRole;
    /**
     * 游戏sig
     */
    private String mLoginSig;

    private AccountMgr() {
        super();
        EventCenter.getInstance().addObserverForEvents(this, EventId.ON_GAME_SELECT_CHANGED, EventId.ON_PLATFORM_ACCOUNT_LOGIN_DB_READY, EventId.ON_STG_ROLE_ADD, EventId.ON_STG_ROLE_MOD, EventId.ON_STG_ROLE_DEL);
    }

    public static AccountMgr getInstance() {
        if (sInstance == null) {
            synchronized (AccountMgr.class) {
                if (sInstance == null) {
                    sInstance = new AccountMgr();
                }
            }
        }
        return sInstance;
    }

    private static Role getMainOrFirstRole(List<Role> roles) {
        // Prefers the first role flagged as main; otherwise falls back to the list's first role.
        Role role = CollectionUtils.findFirst(roles, role1 -> role1.f_isMainRole);
        return role != null ? role : CollectionUtils.first(roles);
    }

    /**
     * 通过已存储的游戏id和角色id还原用户当前游戏和角色
     */
    public static boolean setCurrentGameAndRole() {
        // If the stored id is not in GameStorage, the first game of the selected, ordered game
        // list is used instead. Either way, the game is used only if it is marked selected.
        int gameId = GameManager.getCurrentGameId();
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        if (gameItem == null) {
            // 找到游戏切换列表第一个作为默认游戏
            gameItem = CollectionUtils.first(GameManager.getInstance().getSelectedGameListByOrder());
        }
        Log.d(TAG, "setCurrentGameAndRole: " + gameItem + ", selected:" + (gameItem != null ? gameItem.f_isSelected : ""));
        if (gameItem != null && gameItem.f_isSelected) {
            // sendEvent is false here, so no ON_GAME_SELECT_CHANGED is posted and eventProc does
            // not re-pick the role; the role is chosen below instead.
            AccountMgr.getInstance().setCurrentGame(gameItem.f_gameId, false);
            if (!gameItem.f_chat) {
                // 如果不是聊天游戏，不初始化角色，直接返回true
                return true;
            }
            long roleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + gameItem.f_gameId);
            List<Role> roleList = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);

            // 寻找角色，优先找用户选择的角色ID，然后找主角色，最后找第一个已验证的角色。
            Role currentRole = CollectionUtils.findFirst(roleList, role -> role.f_roleId == roleId && role.f_receive == 1);
            if (currentRole == null) {
                currentRole = CollectionUtils.findFirst(roleList, role -> role.f_isMainRole && role.f_receive == 1);
            }
            if (currentRole == null) {
                currentRole = CollectionUtils.findFirst(roleList, role -> role.f_receive == 1);
            }
            // Only verified roles (f_receive == 1) count in the three searches above. If none is
            // verified, the first role in the list is taken anyway.
            currentRole = currentRole != null ? currentRole : CollectionUtils.first(roleList);
            AccountMgr.getInstance().setCurrentRole(currentRole, false);

            return true;
        }

        // 未找到已选中的游戏
        return false;
    }

    @Override
    public void eventProc(EventId event, Object data) {
        switch (event) {
            // Because the constructor subscribes to this event, setCurrentGame(..., true) lands
            // here. The stored role id and the role list come from the current game, or from the
            // sub game for NZ-type IPs. A stored id not found in the list falls back to the main
            // or first role, and setCurrentRole(role) then posts ON_ACCOUNT_SWITCH.
            case ON_GAME_SELECT_CHANGED: {
                if (mCurGame == null) {
                    return;
                }

                long roleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + mCurGame.f_gameId);
                List<Role> rolesByGameId = RoleManager.getInstance().getRolesByGameId(mCurGame.f_gameId);
                if (GameManager.isNZIP()) {
                    int subGameId = getInstance().getCurrentSubGameId();
                    roleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + subGameId);
                    rolesByGameId = RoleManager.getInstance().getRolesByGameId(subGameId);
                }

                if (!CollectionUtils.isEmpty(rolesByGameId)) {
                    long selectedRoleId = roleId;
                    Role currentRole = CollectionUtils.findFirst(rolesByGameId, role -> role.f_roleId == selectedRoleId);
                    currentRole = currentRole != null ? currentRole : getMainOrFirstRole(rolesByGameId);
                    setCurrentRole(currentRole);
                } else if (mCurRole != null) {
                    setCurrentRole(null);
                }
                break;
            }
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL: {
                if (mCurGame == null) {
                    return;
                }
                List<Role> rolesByGameId = RoleManager.getInstance().getRolesByGameId(mCurGame.f_gameId);
                if (GameManager.isNZIP()) {
                    int cfSubGameId = getInstance().getCurrentSubGameId();
                    rolesByGameId = RoleManager.getInstance().getRolesByGameId(cfSubGameId);
                }
                Log.d(TAG, "onRoleChange event:" + event + " curRole:" + mCurRole + ", allRole:" +rolesByGameId);
                if (!CollectionUtils.isEmpty(rolesByGameId)) {
                    if (mCurRole == null) {
                        setCurrentRole(getMainOrFirstRole(rolesByGameId));
                    } else {
                        // Matches the held role by uin, role id and game id. When found, the fresh
                        // object replaces the held one without an event, since setCurrentRole
                        // keeps a same-id role silently.
                        Role currentRole = CollectionUtils.findFirst(rolesByGameId, role -> TextUtils.equals(mCurRole.f_uin, role.f_uin) && mCurRole.f_roleId == role.f_roleId && mCurRole.f_gameId == role.f_gameId);
                        if (currentRole == null) {
                            // The held role no longer exists in storage, so the main or first role
                            // is selected and ON_ACCOUNT_SWITCH is posted.
                            setCurrentRole(getMainOrFirstRole(rolesByGameId));
                        } else {
                            setCurrentRole(currentRole, false);
                        }
                    }
                } else if (mCurRole != null) {
                    setCurrentRole(null);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 当前游戏id
     */
    public int getCurrentGameId() {
        // Uses the held game first, then the stored current game id. An exception from that lookup
        // is logged and 0 is returned.
        if (mCurGame != null) {
            return mCurGame.f_gameId;
        }
        try {
            return GameManager.getCurrentGameId();
        } catch (Exception e) {
            TLog.e("AccountMgr", "UserConfigManager.getInstance().getInt Exception " + e);
        }

        return 0;
    }

    /**
     * 当前游戏信息
     */
    public GameItem getCurrentGameInfo() {
        return mCurGame;
    }

    /**
     * 当前选中的游戏角色
     */
    @Nullable
    public synchronized Role getCurrentRole() {
        return mCurRole;
    }

    /**
     * 当前选中的游戏角色Id
     * 角色切换的时候会触发ON_ACCOUNT_SWITCH事件并把切换的角色信息带过来
     * 否则在事件回调之前调用该方法会得到上一个角色的id
     */
    public long getCurrentRoleId() {
        // Returns 0 when no role is held.
        return mCurRole != null ? mCurRole.f_roleId : 0L;
    }

    /**
     * Resolved lazily and cached until setCurrentSubGame replaces it. A stored sub game id that
     * does not belong to the current IP is first forced to a fixed per-IP id. If GameManager has
     * no item for the id, a bare GameItem carrying only an id is built, so this method never
     * returns null.
     */
    public synchronized GameItem getCurrentSubGame() {
        if (mCurSubGame == null) {
            int gameId = GameManager.getCurrentSubGameId();
            // 子游戏ID不属于当前IP时重新校正
            if (GameManager.isCFIP() && !GameManager.isCFIPSubGame(gameId)) {
                gameId = 10011;
            }
            if (GameManager.isDNFIP() && !GameManager.isDNFIPSubGame(gameId)) {
                gameId = 10014;
            }
            if (GameManager.isNZIP() && !GameManager.isNZIPSubGame(gameId)) {
                gameId = 10012;
            }
            // 用子游戏ID获取
            mCurSubGame = GameManager.getInstance().getGameItemById(gameId);
            Log.d(TAG, "getCurrentSubGame:" + mCurSubGame);
            if (mCurSubGame == null) {
                // 没有找到子游戏，容错，伪造一个
                mCurSubGame = new GameItem();
                if (GameManager.isDNFIP()) {
                    mCurSubGame.f_gameId = 1006;
                } else if (GameManager.isCFIP()) {
                    mCurSubGame.f_gameId = 10011;
                } else if (GameManager.isNZIP()) {
                    mCurSubGame.f_gameId = 10012;
                } else {
                    mCurSubGame.f_gameId = GameToolsManager.getInstance().getGameId();
                }
            }
        }
        return mCurSubGame;
    }

    /**
     * Returns the sub game id only for CF-type gather games; every other game gets 0, even though
     * a sub game item exists.
     */
    public int getCurrentSubGameId() {
        GameItem gameItem = getCurrentSubGame();
        if (GameManager.isCFTypeGatherGame() && gameItem != null) {
            return gameItem.f_gameId;
        } else {
            return 0;
        }
    }

    public String getCurrentSubGameName() {
        GameItem gameItem = getCurrentSubGame();
        if (GameManager.isCFTypeGatherGame() && gameItem != null) {
            return gameItem.f_gameName;
        } else {
            return "";
        }
    }

    /**
     * 文件里面获取sig
     */
    public String getLoginSigFromDisk(String uin) {
        // The path is the misc dir plus the MD5 hex of uin plus ".dat", the same path saveLoginSig
        // writes. If the read yields null bytes, the method returns "". Empty content returns the
        // cached sig, which is null before any save or non-empty read. Non-empty content also
        // refreshes the cache.
        String filePath = DirManager.getMiscDir() + HashUtils.md5Hex(uin) + ".dat";
        byte[] bytes = FileUtil.readFileBytes(filePath);
        if (bytes == null) {
            return "";
        }

        // Decoded with the platform default charset, matching loginSig.getBytes() in saveLoginSig.
        String sig = new String(bytes);
        if (TextUtils.isEmpty(sig)) {
            // 文件内容为空，返回缓存的sig
            return mLoginSig;
        } else {
            mLoginSig = sig;
        }
        return sig;
    }

    /**
     * 获得登录票据，http头的SIG
     */
    public String getMyLoginSig() {
        // Returns only the in-memory value set by saveLoginSig or by a non-empty disk read; it is
        // null until one of them runs.
        return mLoginSig;
    }

    /**
     * ************************* 当前帐号相关 ***************************
     */
    @Deprecated
    public long getMyselfUserId() {
        return MiscUtils.parseLongOrZero(AppIdProvider.getAppId());
    }

    @Deprecated
    public PlatformAccountInfo getPlatformAccountInfo() {
        // Fields keep their defaults when AccountHelper has no account, so callers get an empty
        // object rather than null.
        PlatformAccountInfo account = new PlatformAccountInfo();
        Account accountSDK = AccountHelper.getAccount();
        if (accountSDK != null) {
            account.loginAccountType = accountSDK.getLoginAccountType();
            account.uin = accountSDK.getUin();
            account.token = accountSDK.getToken();
            account.userId = accountSDK.getUserId();
            account.avatar = accountSDK.getAvatar();
            account.userName = accountSDK.getUserName();
            account.userIcon = accountSDK.getUserIcon();
            account.nickName = accountSDK.getNickName();
            account.openId = accountSDK.getWxAppOpenid();
        }
        return account;
    }

    // 用于检查绑定情况
    public boolean isAccountBinded(String checkAccount) {
        String bindedAccount = AccountHelper.getBindedAccount();
        // checkAccount must not be null, since equals is called on it; a null bound account gives
        // false.
        return checkAccount.equals(bindedAccount);
    }

    /**
     * 保存sig到文件
     */
    public boolean saveLoginSig(String uin, String loginSig) {
        // The cache is updated even when the write fails, so getMyLoginSig reflects the new sig
        // while the return value reports whether the file was written.
        String fileTargetPath = DirManager.getMiscDir() + HashUtils.md5Hex(uin) + ".dat";
        boolean result = FileUtil.writeBytesToFile(loginSig.getBytes(), fileTargetPath);
        mLoginSig = loginSig;

        return result;
    }

    /**
     * 更新当前游戏
     */
    public synchronized void setCurrentGame(int gameId, boolean sendEvent) {
        TLog.i(TAG, "AccountMgr setCurrentGame f_gameId = " + gameId + "  sendEvent = " + sendEvent);

        // 保存
        GameManager.saveCurrentGameId(gameId);

        // The previous game is kept so the event carries an {old, new} pair. mCurGame becomes null
        // if GameStorage has no item for gameId, yet the id is still saved above.
        GameItem info = mCurGame;
        mCurGame = GameStorage.getInstance().getItemByGameId(gameId);

        if (sendEvent) {
            EventCenter.getInstance().postEventWithData(
                    EventId.ON_GAME_SELECT_CHANGED, new GameItem[]{info, mCurGame});
        }
    }

    /**
     * 设置当前角色
     */
    public void setCurrentRole(Role role) {
        setCurrentRole(role, true);
    }

    /**
     * 设置当前子游戏
     */
    public synchronized void setCurrentSubGame(GameItem gameItem, boolean sendEvent) {
        // 容错：为空或不是当前IP的子游戏就不保存
        if (gameItem == null) {
            return;
        }
        if (GameManager.isCFIP() && !GameManager.isCFIPSubGame(gameItem.f_gameId)) {
            return;
        }
        if (GameManager.isDNFIP() && !GameManager.isDNFIPSubGame(gameItem.f_gameId)) {
            return;
        }
        if (GameManager.isNZIP() && !GameManager.isNZSubGame(gameItem.f_gameId)) {
            return;
        }

        // A rejected item above leaves both the stored id and mCurSubGame unchanged, and no event
        // is posted.
        GameManager.saveCurrentSubGameId(gameItem.f_gameId);

        GameItem info = mCurSubGame;
        mCurSubGame = gameItem;

        if (sendEvent) {
            EventCenter.getInstance().postEventWithData(
                    EventId.ON_SUB_GAME_SELECT_CHANGED, new GameItem[]{info, mCurSubGame});
        }
    }

    /**
     * 通过事件更新用户信息
     */
    @Deprecated
    public void setPlatformAccountInfo(PlatformAccountInfo info) {
        // 发送事件
        AccountInfoEvent accountInfoEvent = new AccountInfoEvent();
        accountInfoEvent.info = info;
        EventCenter.getInstance().publish(accountInfoEvent);
    }

    /**
     * 更新当前游戏角色
     */
    public synchronized void setCurrentRole(Role role, boolean sendEvent) {
        TLog.d(TAG, "setCurrentRole:" + role + ", sendEvent:" + sendEvent);
        // A role id of -1 is ignored entirely. A role with the same id as the held one only
        // replaces the object: nothing is stored and no event is posted, so re-selecting the same
        // role never posts ON_ACCOUNT_SWITCH.
        if(role != null && role.f_roleId == -1 ){
            return;
        }
        if(mCurRole != null) {
            if(role != null && mCurRole.f_roleId ==role.f_roleId) {
                mCurRole = role;
                return;
            }
        }

        mCurRole = role;

        // 顺便设置这个游戏的当前角色
        if (role != null && mCurGame != null) {
            // Stored under the key for mCurGame's id, which setCurrentGameAndRole and eventProc
            // read back. Clearing the role with null leaves the stored id in place.
            UserConfigManager.getInstance().putLong("key_current_selected_roleid_" + mCurGame.f_gameId, role.f_roleId);
        }

        if (sendEvent) {
            EventCenter.getInstance().postEventWithData(EventId.ON_ACCOUNT_SWITCH, role);
        }

    }
}
