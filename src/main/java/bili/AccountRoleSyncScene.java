/*
 * Fetches every game account of the logged-in user and reconciles the local role database with
 * that list. The constructor builds fixed parameters from the current platform account. onNetEnd
 * then works in a fixed order: parse the reply, delete local accounts the server no longer lists
 * together with their roles, drop duplicate local accounts, save the returned accounts, and
 * finally rewrite the selected flag of every stored game. Only a successful reply with a non-empty
 * data array changes anything.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账号角色列表同步场景。
 * <p>
 * 向服务器请求当前用户的所有游戏账号信息，并与本地数据库进行比对同步。
 * 本地存在但服务器中不存在的账号会被删除，服务器返回的账号会写入本地。
 * 同时更新游戏列表的选中状态。
 *
 */
public class AccountRoleSyncScene extends LegacyNetScene {

    /** 请求参数 */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 构造账号角色列表同步请求。
     * <p>
     * 使用当前登录账号的 userId 和 token 构建请求参数。
     */
    public AccountRoleSyncScene() {
        // 获取当前登录账号信息
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        params.put("token", account.token);
        // The map is filled once here, and getRequestParams returns this same map on every call.
        params.put("apiVersion", 2);
    }

    @Override
    public String getSceneCmd() {
        return "/user/alluin";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    /**
     * 网络请求结束回调。
     * <p>
     * 处理服务器返回的账号列表数据：
     * <ol>
     *     <li>解析新的账号列表</li>
     *     <li>删除本地存在但服务器已不存在的账号</li>
     *     <li>删除重复的账号记录</li>
     *     <li>保存新的账号列表</li>
     *     <li>更新游戏列表的选中状态</li>
     * </ol>
     *
     * @param errCode 网络错误码
     * @param retCode 业务返回码
     * @param msg     返回消息
     * @param data    返回数据
     * @return 网络错误码
     */
    @Override
    protected int onNetEnd(int errCode, int retCode, String msg, JSONObject data) {
        Log.d("AllUinScene", "onNetEnd code:" + retCode + ", msg:" + msg + ", data:" + data);
        // Any network or business error, or a null body, leaves local data untouched; the method
        // still returns errCode.
        if (errCode == 0 && retCode == 0) {
            if (data != null) {
                JSONArray data2 = data.optJSONArray("data");
                List<Role> newRoles = new ArrayList<>();
                Set<Integer> gameIds = new HashSet<>();
                Map<Integer, Set<String>> gameAccounts = new HashMap<>();

                if (data2 != null && data2.length() > 0) {
                    JSONObject jsonObject;
                    for (int i = 0; i < data2.length(); i++) {
                        try {
                            jsonObject = data2.getJSONObject(i);
                            // optInt yields 0 when gameId is missing, so such entries are grouped
                            // under game 0.
                            int gameId = jsonObject.optInt("gameId");
                            String uin = jsonObject.optString("uin");
                            // The gameId is recorded even when uin is empty, so a game returned
                            // only with empty uins has no entry in gameAccounts, and all of its
                            // local accounts are deleted later.
                            gameIds.add(gameId);

                            if (!TextUtils.isEmpty(uin)) {
                                Role account = RoleJsonParser.parseAccount(jsonObject);
                                newRoles.add(account);

                                // 记录游戏对应的账号映射关系
                                if (gameAccounts.containsKey(gameId)) {
                                    gameAccounts.get(gameId).add(uin);
                                } else {
                                    Set<String> uins = new HashSet<>();
                                    uins.add(uin);
                                    gameAccounts.put(gameId, uins);
                                }
                            }
                        } catch (Exception e) {
                            // A malformed entry is skipped; if parsing fails after gameIds.add,
                            // that game still counts as returned even though its uin never reached
                            // gameAccounts.
                            continue;
                        }
                    }

                    Log.d("AllUinScene", "gameAccounts:" + gameAccounts);

                    // 找出本地多余的账号（服务器中不存在的）
                    List<Role> removedAccounts = new ArrayList<>();
                    {
                        // Only games named in the reply are checked; local accounts of other games
                        // are never removed here.
                        for (Integer gameId : gameIds) {
                            List<Role> accounts = RoleManager.getInstance().getAccountsByGameId(gameId);
                            for (Role account : accounts) {
                                // 服务器中该游戏没有带 uin 的账号，本地的全部需删除
                                if (gameAccounts.containsKey(gameId) == false) {
                                    removedAccounts.add(account);
                                    continue;
                                }

                                // 本地有但服务器不存在的账号
                                if (gameAccounts.get(gameId).contains(account.f_uin) == false) {
                                    removedAccounts.add(account);
                                }
                            }
                        }
                    }

                    // 删除不存在的账号及其关联的角色记录
                    if (removedAccounts.size() > 0) {
                        for (Role removedAccount : removedAccounts) {
                            // 删除账号对应的角色列表
                            List<Role> roles = RoleManager.getInstance().getRoleByGameIdAndUin(removedAccount.f_gameId, removedAccount.f_uin);
                            if (roles != null && roles.size() > 0) {
                                RoleStorage.getInstance().delList(roles);
                            }
                        }

                        // 删除账号本身
                        RoleStorage.getInstance().delList(removedAccounts);
                    }

                    // 找出并删除重复的账号
                    List<Role> removedAccounts2 = new ArrayList<>();
                    {
                        for (Integer gameId : gameIds) {
                            // Accounts are queried again after the deletions above, so this check
                            // sees the pruned list; the first account with each uin is kept and
                            // every later one is deleted.
                            List<Role> accounts = RoleManager.getInstance().getAccountsByGameId(gameId);
                            Set<String> setUins = new HashSet<>();
                            for (Role account : accounts) {
                                if (setUins.contains(account.f_uin) == true) {
                                    removedAccounts2.add(account);
                                } else {
                                    setUins.add(account.f_uin);
                                }
                            }
                        }
                    }
                    if (removedAccounts2.size() > 0) {
                        RoleStorage.getInstance().delList(removedAccounts2);
                    }

                    // 保存服务器返回的账号列表
                    if (newRoles.size() > 0) {
                        // This runs after both deletion passes, so the server's accounts are
                        // stored last and nothing below deletes them.
                        RoleStorage.getInstance().addOrUpdateList(newRoles);
                    }

                    // 更新游戏选中状态：将服务器返回的游戏标记为选中
                    if (gameIds.size() > 0) {
                        // 获取全部游戏列表
                        List<GameItem> gameItems = GameStorage.getInstance().getAllItem();
                        Map<Integer, GameItem> gameItemMap = new HashMap<>();

                        // 先重置全部游戏的选中状态
                        for (GameItem gameItem : gameItems) {
                            // Every flag is cleared first, so games absent from the reply end up
                            // unselected unless the rule below selects them.
                            gameItem.f_isSelected = false;

                            // CF 类合集游戏时全部选中，否则仅 gameId 为 1002 的游戏选中
                            if (GameManager.isCFTypeGatherGame()) {
                                gameItem.f_isSelected = true;
                            } else if (gameItem.f_gameId == 1002) {
                                gameItem.f_isSelected = true;
                            }

                            // Items are indexed by gameId so the loop below flags each returned
                            // game with one lookup; a later item with the same gameId replaces the
                            // earlier one in the map.
                            gameItemMap.put(gameItem.f_gameId, gameItem);
                        }

                        // 根据账号列表标记对应游戏为选中
                        for (Integer gameId : gameIds) {
                            GameItem item = gameItemMap.get(gameId);
                            // Game ids in the reply with no stored GameItem are ignored, and no
                            // new game entries are created.
                            if (item != null) {
                                item.f_isSelected = true;
                            }
                        }

                        // The whole list, unselected games included, is written back before
                        // GameManager reloads its games.
                        GameStorage.getInstance().addOrUpdateList(gameItems);

                        // 刷新游戏管理器中的游戏数据
                        GameManager.getInstance().updateGames();
                    }

                }
            }
        }
        // errCode is returned for success and failure alike; retCode does not affect the result.
        return errCode;
    }

}
