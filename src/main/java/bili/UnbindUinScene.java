/*
 * Sends a "/user/unbinduin" request for one uin and, on success, reconciles locally stored
 * accounts with the list the server returns. The reply's accounts are grouped by gameId. For each
 * game, stored accounts absent from the reply are deleted along with the roles bound to their uin.
 * Matched accounts get their main flag and icon updated, and reply accounts not yet stored are
 * parsed and added. Roles are then refreshed through ComplexRoleManager, either per changed game
 * or once for the platform ID, depending on GameManager.isNewCommon.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnbindUinScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public UnbindUinScene(String uin) {
        // Concatenating with "" turns a null uin into the text "null" instead of storing null.
        requestParams.put("uin", uin + "");
        requestParams.put("apiVersion", 2);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int result, int errCode, String errMsg, JSONObject responseData) {
        if (result == 0 && errCode == 0) {
            try {
                JSONArray js = responseData.getJSONArray("data");
                Map<Integer, List<JSONObject>> data = new HashMap<>();
                // In the DNFIP case, game 1006 and every gather sub-game get an empty list up
                // front. They are reconciled even when the reply has no accounts for them, so all
                // their stored accounts are then deleted.
                if (GameManager.isDNFIP()) {
                    List<JSONObject> list = new ArrayList<>();
                    data.put(1006, list);
                    List<Integer> subGameIds = GameManager.getInstance().getGatherSubGameIds();
                    if (subGameIds != null) {
                        for (Integer subGameId : subGameIds) {
                            data.put(subGameId, new ArrayList<>());
                        }
                    }
                }
                for (int index = 0; index < js.length(); ++index) {
                    JSONObject item = js.getJSONObject(index);
                    int gameId = item.getInt("gameId");
                    // Groups reply items by gameId. getInt throws if an item has no gameId, which
                    // aborts the whole reconciliation through the catch below.
                    if (data.containsKey(gameId)) {
                        data.get(gameId).add(item);
                    } else {
                        List<JSONObject> list = new ArrayList<>();
                        list.add(item);
                        data.put(gameId, list);
                    }
                }
                for (int gameId : data.keySet()) {
                    List<Role> roleList = RoleManager.getInstance().getAccountsByGameId(gameId);
                    List<JSONObject> allAccounts = data.get(gameId);
                    boolean needUpdateRole = false;
                    for (Role role : roleList) {
                        JSONObject json = null;
                        // The last reply entry with an equal uin wins. TextUtils.equals treats two
                        // nulls as equal.
                        for (JSONObject jsonObject : allAccounts) {
                            String uin = jsonObject.optString("uin");
                            if (TextUtils.equals(role.f_uin, uin))
                                json = jsonObject;
                        }
                        if (json == null) {
                            // Roles bound to this game and uin are deleted before the account
                            // itself.
                            List<Role> bindRoleList = RoleManager.getInstance().getRoleByGameIdAndUin(role.f_gameId, role.f_uin);
                            if (bindRoleList != null && bindRoleList.size() > 0) {
                                RoleStorage.getInstance().delList(bindRoleList);
                            }
                            RoleStorage.getInstance().del(role);
                            needUpdateRole = true;
                        } else {
                            // getBoolean and getString throw when a field is missing, which ends
                            // processing for every remaining game.
                            boolean isMain = json.getBoolean("isMainUin");
                            String roleIcon = json.getString("icon");
                            role.f_main = isMain;
                            role.f_roleIcon = roleIcon;
                            RoleStorage.getInstance().update(role);
                        }
                    }

                    // Accounts are read again after the deletions and updates above, so only reply
                    // entries that still have no stored account get added.
                    List<Role> allRole = RoleManager.getInstance().getAccountsByGameId(gameId);
                    for (JSONObject jsonObject : allAccounts) {
                        Role r = null;
                        for (Role role : allRole) {
                            String uin = jsonObject.optString("uin");
                            if (TextUtils.equals(role.f_uin, uin)) {
                                r = role;
                            }
                        }
                        // Entries with an empty or absent uin are never added.
                        if (r == null && !TextUtils.isEmpty(jsonObject.optString("uin"))) {
                            if (!jsonObject.has("gameId")) {
                                jsonObject.put("gameId", gameId);
                            }
                            Role dstRole = RoleJsonParser.parseAccount(jsonObject);
                            RoleStorage.getInstance().add(dstRole);
                            needUpdateRole = true;
                        }
                    }

                    // The per-game refresh runs only when this game changed and isNewCommon is
                    // false.
                    if (needUpdateRole && !GameManager.isNewCommon()) {
                        ComplexRoleManager.getInstance().updateRoles(gameId, false, false, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after the try block, so it happens even when parsing failed partway or
            // nothing changed.
            if (GameManager.isNewCommon()) {
                ComplexRoleManager.getInstance().updateRoles(GameIdMapping.platformId, false, false, null);
            }
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/unbinduin";
    }
}
