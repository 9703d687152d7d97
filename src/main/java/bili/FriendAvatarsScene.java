/*
 * Network scene that requests a friend's avatar list and caches it on the local contact record.
 * The constructor fixes the request parameters, which the base class reads through
 * getRequestParams and sends with the /user/avatars command. onNetEnd then stores the returned
 * array as a JSON string on the AppContact for that user.
 */
package bili;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendAvatarsScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap();

    public FriendAvatarsScene(String friendUserId) {
        params.put("friendUserId", friendUserId);
        params.put("types", "smallUrl,originUrl");
        params.put("apiVersion", 2);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/avatars";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String msg, JSONObject json) {
        // Any network or server error leaves stored data untouched.
        if (!(netCode == 0 && resultCode == 0)) {
            return 0;
        }
        try {
            JSONArray avatars = new JSONArray();
            // If data is missing or not an array, the error is logged and the empty array is kept,
            // so the contact is saved with the avatars string "[]".
            try {
                avatars = json.getJSONArray("data");
                if (avatars.length() > 0) {
                    avatars.getJSONObject(0).optString("smallUrl");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long userId = MiscUtils.parseLongOrZero((String) this.params.get("friendUserId"));
            AppContact appContact = AppContactManager.getInstance().getAppContact(userId);
            // An unknown user gets a fresh contact, so the avatars are still stored.
            if (appContact == null) {
                appContact = new AppContact();
            }
            appContact.f_userId = userId;
            appContact.f_avatars = avatars.toString();
            AppContactStorage.getInstance().addOrUpdate(appContact);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
