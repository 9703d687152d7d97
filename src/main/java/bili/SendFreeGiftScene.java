/*
 * Network request for the "/live/sendfreegift" command whose reply is written back into the
 * MsgInfo passed to the constructor. The constructor fixes all request parameters. On success,
 * onNetEnd sets status 0 and copies the server's message id, time, remain and countdown into the
 * message. On failure it sets status 2 and toasts the server's message. Either way, the message is
 * then saved through MsgStorage.
 */
package bili;

import android.widget.Toast;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFreeGiftScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();
    private MsgInfo msgInfo;

    public SendFreeGiftScene(int gameId, long giftId, int count, long groupId, long anchor, long roleId, MsgInfo msgInfo) {
        // userId and gameId are sent as strings, the remaining values as numbers.
        requestParams.put("userId", "" + AppIdProvider.getAppId());
        requestParams.put("gameId", "" + gameId);
        requestParams.put("giftId", giftId);
        requestParams.put("number", count);
        requestParams.put("groupId", groupId);
        requestParams.put("anchor", anchor);
        requestParams.put("roleId", roleId);
        this.msgInfo = msgInfo;
    }

    @Override
    public String getSceneCmd() {
        return "/live/sendfreegift";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int retcode, int code, String msg, JSONObject response) {
        if (retcode == 0 && code == 0) {
            msgInfo.f_status = 0;
            JSONObject dataObj = response.optJSONObject("data");
            if (dataObj != null) {
                try {
                    // A failure here is printed and leaves f_svrId unchanged.
                    msgInfo.f_svrId = MiscUtils.getLong(dataObj, "messageId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dataObj.has("time")) {
                    long time = MiscUtils.getLong(dataObj, "time");
                    // Server time replaces the local time only when they differ by more than 3:
                    // local 100 with server 102 is kept, while server 105 replaces it.
                    if (Math.abs(msgInfo.f_createTime - time) > 3L) {
                        msgInfo.f_createTime = time;
                    }
                }
                // optInt yields 0 for a missing key, so absent fields are written as 0.
                int remain = dataObj.optInt("remain");
                int countdown = dataObj.optInt("countdown");
                try {
                    JSONArray emojiLinksArray = new JSONArray(msgInfo.f_emojiLinks);
                    // Writes into the object at index 3 of the first inner array of f_emojiLinks;
                    // any parse or index error leaves f_emojiLinks as it was.
                    JSONObject gitinfo = emojiLinksArray.getJSONArray(0).getJSONObject(3);
                    gitinfo.put("remain", remain);
                    gitinfo.put("countdown", countdown);
                    msgInfo.f_emojiLinks = emojiLinksArray.toString();
                } catch (JSONException ignored) {
                }
            }
        } else {
            msgInfo.f_status = 2;
            // A null msg is shown as the text null.
            TGTToast.showToast(GameToolsManager.getInstance().getContext(), "" + msg, Toast.LENGTH_SHORT);
        }

        // Runs on both paths, so the stored message always carries the new status.
        MsgStorage.getInstance().updateByMsgId(msgInfo);

        return 0;
    }
}
