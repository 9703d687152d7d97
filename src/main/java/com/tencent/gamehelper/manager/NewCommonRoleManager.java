/*
 * Requests the account's full role list when GameManager.isNewCommon() holds. On a successful
 * reply it wipes RoleStorage and refills it from the reply's account and role arrays. It then
 * posts ON_STG_ROLE_ADD, may start a game-setting request, and records in SimpleProtocolFileCache
 * that the platform has a chat role. The instance is built in the static initializer and also
 * serves as the callback for its own request.
 */
package com.tencent.gamehelper.manager;

import bili.AllRolesScene;
import bili.EventCenter;
import bili.GameIdMapping;
import bili.GameSettingScene;
import bili.RequestResultListener;
import bili.RoleJsonParser;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从服务器端拉取相关角色数据放到本地存储中。
 */
public class NewCommonRoleManager implements RequestResultListener {
    private static NewCommonRoleManager instance;

    private static final String TAG = "NewCommonRoleManager";

    public static NewCommonRoleManager getInstance() {
        return instance;
    }

    /**
     * 更新角色
     */
    public void updateRoleList() {

        // When the check fails, no request is sent and stored roles stay as they are.
        if (GameManager.isNewCommon()) {
            AllRolesScene allRolesScene = new AllRolesScene();
            allRolesScene.setProtocolRequestListener(this);
            allRolesScene.doScene();
        }
    }

    @Override
    public void onRequestFailed(String seq, ProtocolRequest request, ProtocolResponse response) {
        TLog.d(TAG, "onRequestFailed:" + response.getErrorCode() + " " + seq);
    }

    @Override
    public void onRequestSucessed(String seq, ProtocolRequest request, ProtocolResponse response) {
        TLog.d(TAG, "onRequestSuccess: ResultCode=" + response.getErrorCode() + " " + response.getData());
        if (response.getErrorCode() == 0) {
            JSONObject jsonObject = (JSONObject) response.getData();
            // Needs both a transport error code of 0 and a JSON "result" of 0; the data is cast to
            // JSONObject.
            if (jsonObject.optInt("result") == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray uins = data.optJSONArray("allUins");
                    JSONArray gameRoles = data.optJSONArray("gameRoles");

                    // Storage is cleared before decoding, so roles missing from the reply are
                    // removed; if both arrays are absent the storage stays empty but the event is
                    // still posted.
                    RoleStorage.getInstance().delAll();
                    decodeUins(uins);
                    decodeGameRoles(gameRoles);
                    EventCenter.getInstance().postEvent(EventId.ON_STG_ROLE_ADD);
                    if (GameManager.getInstance().isNewCommon()) {
                        GameSettingScene gameListScene = new GameSettingScene(false);
                        gameListScene.doScene();
                    }
                    // Set whenever a "data" object was present, even if no role was parsed.
                    SimpleProtocolFileCache.getInstance().setHasChatRole(GameIdMapping.platformId, 1);
                }

            }
        }
    }

    private void decodeUins(JSONArray uins) {
        // Called before the null check; its return value is not used here.
        RoleManager.getInstance().getAccounts();
        if (uins == null) {
            return;
        }

        HashSet<Integer> gameIds = new HashSet<Integer>();

        List<Role> newItems = new ArrayList();

        for (int i = 0; i < uins.length(); i++) {
            JSONObject uinJo = uins.optJSONObject(i);
            // Entries the parser rejects with null are skipped but still logged.
            Role role = RoleJsonParser.parseAccount(uinJo);
            if (role != null) {
                newItems.add(role);
                gameIds.add(role.f_gameId);
            }
            TLog.d(TAG, "decode uin @" + i + " Role:" + role);

        }

        if (!newItems.isEmpty()) {
            RoleStorage.getInstance().addOrUpdateList(newItems, false);
        }

        // Game ids collected from the parsed accounts, without duplicates, update the
        // selected-game state.
        if (!gameIds.isEmpty()) {
            GameManager.getInstance().updateSelecteStatus(gameIds);
        }

    }

    private void decodeGameRoles(JSONArray gameRoles) {
        if (gameRoles == null) {
            return;
        }

        List<Role> newItems = new ArrayList();
        for (int i = 0; i < gameRoles.length(); i++) {
            JSONObject roleJo = gameRoles.optJSONObject(i);
            // As with accounts, null parses are left out of the batch written to storage.
            Role role = RoleJsonParser.parseRole(roleJo);
            if (role != null) {
                newItems.add(role);
            }
            TLog.d(TAG, "decode role @" + i + " Role:" + role);
        }

        if (!newItems.isEmpty()) {
            RoleStorage.getInstance().addOrUpdateList(newItems, false);
        }

    }

    static {
        instance = new NewCommonRoleManager();
    }
}
