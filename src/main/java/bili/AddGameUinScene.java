/*
 * Sends an add-game-account request under the command "/user/addgameuin" and saves the account it
 * gets back as a Role. One constructor builds the request from a login code (account type 2,
 * loginType "wx"). The other builds it from an open-SDK ticket (account type 1, loginType
 * "qqConnect"). Both fill one shared parameter map, which getRequestParams returns. When error and
 * status codes are both zero, onNetEnd finds or creates the Role for the returned uin, fills it,
 * stores it, and refreshes roles in one of three ways chosen by the game's flags. The two refresh
 * callbacks and the fallback path each send an AccountUpdateScene in the background.
 */
package bili;

import android.util.Log;

import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddGameUinScene extends LegacyNetScene {
    /**
     * Filled only by a constructor and returned unchanged by getRequestParams, so whatever the
     * constructor puts in is exactly what gets sent.
     */
    private final Map<String, Object> params = new HashMap<>();
    public QQOpenSdkTicket ticket;
    /**
     * Set only by the login-code constructor; it stays null on the ticket path.
     */
    public String loginCode;
    /**
     * Also kept as an int, alongside its string copy in params, so onNetEnd can look up the stored
     * role and game item.
     */
    private int gameId;
    /**
     * Set to 1 by the ticket constructor and 2 by the code constructor. In onNetEnd it decides
     * where the Role's uin, name and icon come from, and whether the token refresh starts.
     */
    public int accountType;

    public AddGameUinScene(int gameId, String code, boolean force) {
        // The id is sent as its decimal string, so gameId 123 becomes "123".
        params.put("gameId", (gameId + ""));
        accountType = 2;
        this.gameId = gameId;
        params.put("loginType", "wx");
        params.put("code", code);
        // The "force" key is present only when force is true; otherwise it is left out entirely
        // rather than sent with another value.
        if (force) {
            params.put("force", "on");
        }
        this.loginCode = code;
        setObject(this);
    }

    public static AddGameUinScene createForWx(int gameId, String code, boolean force) {
        return new AddGameUinScene(gameId, code, force);
    }

    public AddGameUinScene(int gameId, QQOpenSdkTicket ticket, boolean force) {
        params.put("gameId", (gameId + ""));
        accountType = 1;
        this.gameId = gameId;
        params.put("appId", AppConfig.qqAppId);
        // The ticket is read here without a null check, so a null ticket throws
        // NullPointerException before anything is sent.
        params.put("openid", ticket.openId);
        params.put("accessToken", ticket.accessToken);
        params.put("loginType", "qqConnect");
        this.ticket = ticket;
        if (force) {
            params.put("force", "on");
        }
        setObject(this);
    }

    public static AddGameUinScene createForQq(int gameId, QQOpenSdkTicket ticket, boolean force) {
        return new AddGameUinScene(gameId, ticket, force);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addgameuin";
    }

    @Override
    protected int onNetEnd(int errorCode, int statusCode, String errorMsg, JSONObject responseData) {
        Log.d("UserAddGameUinScene", "addgameuin onNetEnd:" + responseData + ", " + statusCode + ", returnMsg:" + errorMsg);

        // The method does nothing on a non-zero errorCode and returns 0 on every path.
        if (errorCode == 0) {
            if (statusCode == 0) {
                JSONObject data = responseData.optJSONObject("data");
                String uin = data.optString("uin");
                // Reusing an existing Role for the same game and uin means addOrUpdate below
                // updates that account instead of adding a second one.
                Role role = RoleManager.getInstance().getAccountByGameIdAndUin(gameId, uin);
                if (role == null) {
                    role = new Role();
                }

                role.f_gameId = (gameId);
                role.f_roleId = (-1L);
                role.f_gameName = GameManager.getInstance().getGameNameById(gameId);
                role.f_accountType = (accountType);
                role.f_uuid = data.optString("uuid");

                // On the ticket path the uin comes from the response and the icon from the ticket.
                // On the code path the uin, nickname and icon all come from the response data.
                if (accountType == 1) {
                    role.f_uin = uin;
                    if (ticket != null) {
                        role.f_roleIcon = ticket.iconUrl;
                    }
                } else if (accountType == 2) {
                    role.f_uin = data.optString("uin");
                    role.f_roleName = data.optString("nickname");
                    role.f_roleIcon = data.optString("icon");
                }

                RoleStorage.getInstance().addOrUpdate(role);

                // If the game has no stored item, no refresh runs and no AccountUpdateScene is
                // sent for this success.
                GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                if (gameItem != null) {
                    // f_chat is checked before f_role, so a game with both flags set takes the
                    // ComplexRoleManager path.
                    if (gameItem.f_chat) {
                        AddGameUinScene scene = AddGameUinScene.this;
                        // The callback ignores every argument it receives; it only sends the
                        // account-update notification once the roles update reports back.
                        NetEndListener callback2 = (code, retCode, message, response, extra) -> scene.onRolesUpdated(code, retCode, message, response, extra);
                        ComplexRoleManager.getInstance().updateRoles(gameItem.f_gameId, true, true, callback2);
                    } else if (gameItem.f_role) {
                        LegacyNetScene rolesScene = new GetChatRolesRequest(gameItem.f_gameId, gameItem.f_gameName);
                        AddGameUinScene scene = AddGameUinScene.this;
                        rolesScene.setCallback((code, retCode, message, response, extra) -> scene.onRoleUpdatedFromScene(code, retCode, message, response, extra));
                        SceneCenter.getInstance().sendInBackground(rolesScene);
                    } else {
                        AccountUpdateScene newRoleNotify = new AccountUpdateScene(gameId);
                        SceneCenter.getInstance().sendInBackground(newRoleNotify);
                    }
                }
            }

            // This is a separate check, not an else, so status -30009 sends its own
            // AccountUpdateScene whether or not the success branch above ran.
            if (statusCode == -30009) {
                AccountUpdateScene logoutNotify = new AccountUpdateScene(gameId);
                SceneCenter.getInstance().sendInBackground(logoutNotify);
            }

            // This runs for every code-path scene whose errorCode is zero, whatever the status
            // code.
            if (accountType == 2) {
                LoginStateManager.startWxTokenRefresh();
            }
        }
        return 0;
    }

    /**
     * Ignores the result of the role update and sends an AccountUpdateScene for this scene's
     * gameId.
     */
    private void onRolesUpdated(int errorCode, int statusCode, String errorMsg, JSONObject responseData, Object extraData) {
        AccountUpdateScene notify = new AccountUpdateScene(this.gameId);
        SceneCenter.getInstance().sendInBackground(notify);
    }

    /**
     * Behaves the same as onRolesUpdated, but serves as the callback of the background
     * GetChatRolesRequest.
     */
    private void onRoleUpdatedFromScene(int errorCode, int statusCode, String errorMsg, JSONObject responseData, Object extraData) {
        AccountUpdateScene notify = new AccountUpdateScene(this.gameId);
        SceneCenter.getInstance().sendInBackground(notify);
    }
}
