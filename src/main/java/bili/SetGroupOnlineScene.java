/*
 * Network request to the "/game/setgrouponline" command that sets a role's online state in a
 * group. The constructor records every parameter up front, including the current platform
 * account's user id and token. On success, the response's group data is parsed into a Contact and
 * saved in contact storage.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGroupOnlineScene extends LegacyNetScene {
    private Map<String, Object> requestParams;
    private long groupId;

    /**
     * Parameters are fixed at construction; roleId is sent as given under the plural key
     * "roleIds", and groupId is also kept to complete the response.
     */
    public SetGroupOnlineScene(String roleId, long groupId, int online, int type, int gameId, long subGroupId, int force) {
        requestParams = new HashMap<>();
        PlatformAccountInfo self = AccountMgr.getInstance().getPlatformAccountInfo();
        requestParams.put("userId", self.userId);
        requestParams.put("token", self.token);
        requestParams.put("roleIds", roleId);
        requestParams.put("online", Integer.valueOf(online));
        requestParams.put("groupId", Long.valueOf(groupId));
        requestParams.put("type", Integer.valueOf(type));
        requestParams.put("gameId", Integer.valueOf(gameId));
        this.groupId = groupId;
        requestParams.put("subGroupId", Long.valueOf(subGroupId));
        requestParams.put("force", Integer.valueOf(force));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    protected int onNetEnd(int errCode, int cgiCode, String errMsg, JSONObject jsonObject) {
        if (errCode == 0 && cgiCode == 0 && jsonObject != null) {
            JSONObject groupInfoJson = jsonObject.optJSONObject("data");
            if (groupInfoJson != null) {
                // The response may omit groupId, so the requested id is inserted before parsing;
                // if the put fails, the error is only logged and parsing continues.
                if (!groupInfoJson.has("groupId")) {
                    try {
                        groupInfoJson.put("groupId", this.groupId);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                Contact contact = Contact.parseGroupContact(groupInfoJson);
                // parseGroupContact may return null, and then nothing is stored.
                if (contact != null) {
                    ContactStorage.getInstance().addOrUpdate(contact);
                }
            }
        }
        // Returns 0 in every case, including failed requests and empty responses.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setgrouponline";
    }
}
