/*
 * Requests the advertisement button list for the current game and account, then starts one
 * background icon download for each returned entry that has an icon. getRequestParams stores the
 * gameId it sent in a field, and AdvertImageSaveTask later posts that value with
 * SHOW_ADVERTISEMENT. All download tasks from one response share a single savedUrls list, result
 * array and buttonIds list. isOwnedKey compares cached splash keys against that buttonIds list to
 * decide which keys survive pruning.
 */
package bili;

import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    请求广告
 */
public class AdvertisementScene extends LegacyNetScene {

    int gameId;

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<String, Object>();

        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        // Without platform account info, the request is sent without userId and token.
        if(info != null){
            params.put("userId", info.userId);
            params.put("token", info.token);
        }

        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        gameId = item == null ? 0 : item.f_gameId;
        params.put("gameId", gameId);
        params.put("category",6);
        params.put("parentId",0);

        return params;
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, final JSONObject responseData) {

        // Only a response with both error values 0 and a body is processed; in every case errType
        // is returned unchanged.
        if(errType == 0 && errCode == 0 && responseData != null){
            JSONArray array = responseData.optJSONArray("data");
            if(array != null && array.length() > 0){
                final ArrayList<String> saveUrls = new ArrayList<String>();

                final JSONArray jsonArray = new JSONArray();
                final List<String> buttonIds = new ArrayList<String>();
                // More than 20 entries only triggers a TOO_MUCH_SPLASH report with the count;
                // every entry is still processed.
                if(array.length() > 20){
                    Properties properties = new Properties();
                    properties.setProperty("num", array.length() + "");
                    Analytics.reportEvent("TOO_MUCH_SPLASH", properties);
                }
                for(int i = 0; i < array.length(); i++){
                    final JSONObject object = array.optJSONObject(i);
                    if(object != null){
                        String iconUrl = object.optString("icon");
                        TLog.i("AdvertisementScene", "icon;" + iconUrl);
                        String buttonId = object.optString("buttonId");
                        // buttonId is added before the icon check, so entries without an icon
                        // still keep their cached keys from being pruned.
                        buttonIds.add(buttonId);
                        if(!TextUtils.isEmpty(iconUrl)){
                            ThreadPool.execute(new AdvertDownloadTask(this, iconUrl, saveUrls, object, jsonArray, array, buttonIds));
                        }
                    }
                }//for
            }
        }
        return errType;
    }

    @Override
    public String getSceneCmd() {
        return "/game/buttons";
    }

    //这个key的归属需要满足三个条件 1.以prefix开头 2.以gameId开头 3.以预定的后缀(buttonId)结尾
     final boolean isOwnedKey(String key, int gameId, List<String> buttonIds, String prefix ) {
        String userId = AccountHelper.getUserId();
        for (String buttonId: buttonIds ) {
            if (TextUtils.equals(key,prefix + gameId + userId + "_" + buttonId)) {
                return true;
            }
        }
        return false;
    }

}
