/*
 * Turns server responses that carry role data into LaunchParams and hands them to
 * Navigator.launch. Each entry point reads the response's "data" object, requires a non-empty
 * message (and, in most paths, a non-empty roleId), and resolves a GameItem by id, in some paths
 * falling back to the current game. The role-card paths parse a Role and build the final URL
 * through WebViewUtil, choosing by game type. The plain paths launch the message itself as a raw
 * URL. buildGameMessage is the shared builder behind sendGameMessage.
 */
package bili;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.List;

import org.json.JSONObject;

public class RoleCardReporter {
    /**
     * The account, uin and openId arguments are not used. The result comes only from
     * WebViewUtil.buildFinalUrl with the URL, the role and the game item.
     */
    private static String buildRoleText(GameItem gameItem, String url, String accountId, String roleUin,
                                        String openId, Role myPlayerInfo) {
        return WebViewUtil.buildFinalUrl(url, myPlayerInfo, gameItem,null,false);

    }
    /**
     * Called for game type 0. For the same url, role and game it gives the same result as
     * buildRoleText.
     */
    private static String buildLegacyRoleText(GameItem gameItem, String url, String accountId, String roleUin,
                                               Role myPlayerInfo) {
        return WebViewUtil.buildFinalUrl(url, myPlayerInfo, gameItem,null,false);
    }

    /**
     * optInt and optString give 0 or "" for missing keys rather than throwing. A null data object,
     * or any exception while filling the Role, lands in the catch and yields null, which every
     * caller treats as "do nothing".
     */
    public static Role parseRole(JSONObject data, String jobName) {
        Role role = null;
        try {
            role = new Role();
            role.f_areaId = data.optInt("areaId");
            role.f_areaName = data.optString("areaName");
            role.f_newOriginalRoleId = data.optString("originalRoleId");
            role.f_roleIcon = data.optString("roleIcon");
            role.f_roleId = NumberUtil.getLong(data, "roleId");
            role.f_roleJob = jobName;
            role.f_roleName = data.optString("roleName");
            role.f_serverId = data.optInt("serverId");
            role.f_serverName = data.optString("serverName");
            role.f_stringLevel = data.optString("level");
            role.f_uin = data.optString("uin");
            role.f_openId = data.optString("openid");
            role.f_accountType = data.optInt("uinType");
        } catch (Exception e) {
            return null;
        }
        return role;
    }

    /**
     * Returns silently when roleId or message is empty or parsing fails. Every exception,
     * including a missing "data" object, is swallowed without logging.
     */
    public static void sendRoleIdMessage(int gameId, JSONObject jResp, String message) {
        try {
            JSONObject data = jResp.optJSONObject("data");
            String roleId = data.optString("roleId");
            String jobName = data.optString("jobName");

            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(message)) return;
            Role role = parseRole(data, jobName);
            if (role == null) return;
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            // If both the id lookup and the current game give null, the launch below still runs,
            // with an empty url and gameId 0.
            if (gameItem == null) gameItem = AccountMgr.getInstance().getCurrentGameInfo();

            String url = "";
            PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();

            String accountId = "";
            if (account != null && account.uin != null) {
                accountId = account.uin;
            }
            String roleUin = "";
            if (gameItem != null) {
                // Type 0 builds the URL from the parsed role alone. Type 1 prefers the current
                // role's uin and openId. Without a current role, it uses the platform account's
                // uin and the openId of the first stored role for this game. Any other type leaves
                // url empty.
                if (gameItem.f_gameType == 0) {
                    roleUin = roleUin + role.f_uin;
                    url = buildLegacyRoleText(gameItem, message, accountId, roleUin, role);
                } else if (gameItem.f_gameType == 1) {
                    String openId = "";
                    Role roleInfo = AccountMgr.getInstance().getCurrentRole();
                    if (roleInfo != null) {
                        roleUin = roleInfo.f_uin;
                        openId = roleInfo.f_openId;
                    } else if (account != null) {
                        roleUin = account.uin;
                        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                        if (roles != null && !roles.isEmpty()) {
                            openId = roles.get(0).f_openId;
                        }
                    }
                    url = buildRoleText(gameItem, message, roleUin, openId, role.f_openId, role);
                }
            }
            LaunchParams params = new LaunchParams();
            params.context = AppContext.getInstance().getContext();
            params.url = url;
            params.gameId = gameItem != null ? gameItem.f_gameId : 0;
            params.withRole = true;
            params.roleId = roleId;
            Navigator.launch(params);
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same flow as sendRoleIdMessage, with two differences. There is no try block, so
     * exceptions reach the caller. It returns early on a missing data object, an empty message or
     * a failed parse, but an empty roleId does not stop the launch.
     */
    public static void sendRoleJobMessage(int gameId, JSONObject jResp, String message) {
        JSONObject data = jResp.optJSONObject("data");
        if (data == null) return;
        String roleId = data.optString("roleId");
        String jobName = data.optString("jobName");

        if (TextUtils.isEmpty(message)) return;
        Role role = parseRole(data, jobName);
        if (role == null) return;
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) gameItem = AccountMgr.getInstance().getCurrentGameInfo();

        String url = "";
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();

        String accountId = "";
        if (account != null && account.uin != null) {
            accountId = account.uin;
        }
        String roleUin = "";
        if (gameItem != null) {
            if (gameItem.f_gameType == 0) {
                roleUin = roleUin + role.f_uin;
                url = buildLegacyRoleText(gameItem, message, accountId, roleUin, role);
            } else if (gameItem.f_gameType == 1) {
                String openId = "";
                Role roleInfo = AccountMgr.getInstance().getCurrentRole();
                if (roleInfo != null) {
                    roleUin = roleInfo.f_uin;
                    openId = roleInfo.f_openId;
                } else if (account != null) {
                    roleUin = account.uin;
                    List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                    if (roles != null && !roles.isEmpty()) {
                        openId = roles.get(0).f_openId;
                    }
                }
                url = buildRoleText(gameItem, message, roleUin, openId, role.f_openId, role);
            }
        }
        LaunchParams params = new LaunchParams();
        params.context = AppContext.getInstance().getContext();
        params.url = url;
        params.gameId = gameItem != null ? gameItem.f_gameId : 0;
        params.withRole = true;
        params.roleId = roleId + "";
        Navigator.launch(params);

    }

    /**
     * Launches the response's roleUrl as a raw URL, with fromRoleUrl set. The game id must
     * resolve; there is no fallback to the current game. getJSONObject throws when "data" is
     * absent, and that exception is caught and printed.
     */
    public static void sendRoleUrlMessage(int gameId, JSONObject jResp) {
        try {
            JSONObject data = jResp.getJSONObject("data");
            String message = data.optString("roleUrl");
            String roleId = data.optString("roleId");
            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(message)) return;
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if (gameItem == null) return;
            LaunchParams params = new LaunchParams();
            params.context = AppContext.getInstance().getContext();
            params.url = message;
            params.title = "";
            params.gameId = gameItem.f_gameId;
            params.fromRoleUrl = true;
            params.withRole = true;
            params.roleId = roleId;
            params.rawUrl = true;
            Navigator.launch(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendRoleFieldMessage(int gameId, JSONObject jResp, String field) {
        sendRoleFieldWithFallback(gameId, jResp, field, "");
    }
    /**
     * Picks the message by key presence rather than by emptiness. A field that is present but
     * empty therefore wins over the fallback and then ends in the early return below. Example: if
     * field "roleUrl" is absent and fallbackField "url" is present, url's value is launched.
     */
    public static void sendRoleFieldWithFallback(int gameId, JSONObject jResp, String field, String fallbackField) {
        try {
            JSONObject data = jResp.getJSONObject("data");
            String message = "";
            if (data.has(field)) {
                message = data.optString(field);
            } else if (data.has(fallbackField)) {
                message = data.optString(fallbackField);
            }
            String roleId = data.optString("roleId");
            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(message)) return;
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if (gameItem == null) return;
            LaunchParams params = new LaunchParams();
            params.context = AppContext.getInstance().getContext();
            params.url = message;
            params.title = "";
            params.gameId = gameItem.f_gameId;
            params.withRole = true;
            params.roleId = roleId;
            params.rawUrl = true;
            Navigator.launch(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches only when buildGameMessage returned params, which requires a non-empty message and
     * a resolved game.
     */
    public static void sendGameMessage(int gameId, String message, long formId) {
        LaunchParams params = buildGameMessage(gameId, message, formId);
        if (params != null) Navigator.launch(params);
    }

    /**
     * The caller's message is launched directly as a raw URL; the response supplies only roleId. A
     * missing "data" object throws and is printed.
     */
    public static void sendRoleTextMessage(int gameId, JSONObject jResp, String message) {
        try {
            JSONObject data = jResp.getJSONObject("data");
            String roleId = data.optString("roleId");

            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(message)) return;
            Context context = AppContext.getInstance().getContext();
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
            if (gameItem == null) return;
            LaunchParams params = new LaunchParams();
            params.context = context;
            params.url = message;
            params.title = "";
            params.gameId = gameItem.f_gameId;
            params.withRole = true;
            params.roleId = roleId;
            params.rawUrl = true;
            Navigator.launch(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendRoleFieldWithJob(int gameId, JSONObject jResp, String firstField, String secondField) {
        sendRoleFieldWithJobFallback(gameId, jResp, firstField, secondField, "");
    }
    /**
     * Reads the message from secondField, else from fallbackField. The job name is firstField, or
     * the response's jobName when firstField is empty. There is no try block and no null check on
     * data, so a missing "data" object throws a NullPointerException to the caller.
     */
    public static void sendRoleFieldWithJobFallback(int gameId, JSONObject jResp, String firstField, String secondField, String fallbackField) {
        JSONObject data = jResp.optJSONObject("data");

        String message = "";
        if (data.has(secondField)) {
            message = data.optString(secondField);
        } else if (data.has(fallbackField)) {
            message = data.optString(fallbackField);
        }
        String roleId = data.optString("roleId");
        String jobName = TextUtils.isEmpty(firstField) ? data.optString("jobName") : firstField;
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(message)) return;

        Role role = parseRole(data, jobName);
        if (role == null) return;
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) gameItem = AccountMgr.getInstance().getCurrentGameInfo();

        String url = "";
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();

        String accountId = "";
        if (account != null && account.uin != null) {
            accountId = account.uin;
        }
        String roleUin = "";
        if (gameItem != null) {
            if (gameItem.f_gameType == 0) {
                roleUin = roleUin + role.f_uin;
                url = buildLegacyRoleText(gameItem, message, accountId, roleUin, role);
            } else if (gameItem.f_gameType == 1) {
                String openId = "";
                Role roleInfo = AccountMgr.getInstance().getCurrentRole();
                if (roleInfo != null) {
                    roleUin = roleInfo.f_uin;
                    openId = roleInfo.f_openId;
                } else if (account != null) {
                    roleUin = account.uin;
                    List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                    if (roles != null && !roles.isEmpty()) {
                        openId = roles.get(0).f_openId;
                    }
                }
                url = buildRoleText(gameItem, message, roleUin, openId, role.f_openId, role);
            }
        }
        LaunchParams params = new LaunchParams();
        params.context = AppContext.getInstance().getContext();
        params.url = url;
        params.gameId = gameItem != null ? gameItem.f_gameId : 0;
        params.withRole = true;
        params.roleId = roleId;
        Navigator.launch(params);
    }

    public static void sendRoleCardMessage(JSONObject jResp, String firstField) {
        sendRoleCardMessageForGame(jResp, firstField, -1);
    }

    /**
     * A gameId of 0 or less selects the current game instead of a lookup; sendRoleCardMessage
     * passes -1 to get that.
     */
    public static void sendRoleCardMessageForGame(JSONObject jResp, String firstField, int gameId) {
        GameItem gameItem = gameId <= 0
            ? AccountMgr.getInstance().getCurrentGameInfo()
            : GameManager.getInstance().getGameItemById(gameId);
        // The game lookup above runs outside the try, so its exceptions reach the caller.
        // Exceptions inside the try are dropped silently.
        try {
            JSONObject data = jResp.optJSONObject("data");
            String message = data.optString("roleUrl");
            // Here emptiness, not key presence, triggers the fallback: an empty roleUrl falls back
            // to roleCardUrl.
            if (TextUtils.isEmpty(message)) {
                message = data.optString("roleCardUrl");
            }
            if (TextUtils.isEmpty(firstField)) {
                firstField = data.optString("jobName");
            }
            String roleId = data.optString("roleId");
            if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(message)) return;
            Role role = parseRole(data, firstField);
            if (role == null) return;

            String url = "";
            PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();

            String accountId = "";
            if (account != null && account.uin != null) {
                accountId = account.uin;
            }
            String roleUin = "";
            if (gameItem != null) {
                if (gameItem.f_gameType == 0) {
                    roleUin = roleUin + role.f_uin;
                    url = buildLegacyRoleText(gameItem, message, accountId, roleUin, role);
                } else if (gameItem.f_gameType == 1) {
                    String openId = "";
                    Role roleInfo = AccountMgr.getInstance().getCurrentRole();
                    if (roleInfo != null) {
                        roleUin = roleInfo.f_uin;
                        openId = roleInfo.f_openId;
                    } else if (account != null) {
                        roleUin = account.uin;
                        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                        if (roles != null && !roles.isEmpty()) {
                            openId = roles.get(0).f_openId;
                        }
                    }
                    url = buildRoleText(gameItem, message, roleUin, openId, role.f_openId, role);
                }
            }
            LaunchParams params = new LaunchParams();
            params.context = AppContext.getInstance().getContext();
            params.url = url;
            params.gameId = gameItem != null ? gameItem.f_gameId : 0;
            params.withRole = true;
            params.roleId = roleId;
            Navigator.launch(params);
        } catch (Exception e) {
        }

    }

    /**
     * Returns null when the message is empty or no game resolves, including for gameId 0 or less
     * with no current game. formId is turned into text for roleId; for example, 42 becomes "42".
     */
    public static LaunchParams buildGameMessage(int gameId, String message, long formId) {
        LaunchParams params = null;
        if (!TextUtils.isEmpty(message)) {
            Context context = AppContext.getInstance().getContext();
            GameItem gameItem = gameId <= 0 ? AccountMgr.getInstance().getCurrentGameInfo()
                    : GameManager.getInstance().getGameItemById(gameId);
            if (gameItem != null) {
                params = new LaunchParams();
                params.context = (context);
                params.url = (message);
                params.title = ("");
                params.gameId = (gameItem.f_gameId);
                params.withRole = (true);
                params.roleId = (formId + "");
                params.rawUrl = (true);
            }
        }
        return params;
    }
}
