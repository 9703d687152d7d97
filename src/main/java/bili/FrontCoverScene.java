/*
 * Fetches the front-cover splash configuration for the current game and stores it in the splash
 * cache, or blanks the cached entry when the server returns nothing usable. getRequestParams
 * builds the query. onNetEnd reads only the first element of the "data" array, and keeps it only
 * if it has a non-empty icon or video URL. A kept entry is also handed to the splash helper for
 * its file handling.
 */
package bili;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.splash.SplashHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrontCoverScene extends LegacyNetScene {

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> sendData = new HashMap<>();
        sendData.put("gameId",GameToolsManager.getInstance().getGameId());
        sendData.put("category", 2);
        sendData.put("parentId", 0);
        return sendData;
    }

    @Override
    protected int onNetEnd(int iRet, int iErrCode, String errMsg, JSONObject jsonObj) {
        if(iRet==0&&iErrCode==0&&jsonObj!=null){

            // Starts as true, so any successful reply without a usable first entry ends by
            // blanking the cached splash value. That includes a missing data array, an empty one,
            // or a first element that is not an object.
            boolean needDeleteOldCache = true;
            JSONArray jsonArray = jsonObj.optJSONArray("data");
            if(jsonArray!=null&&jsonArray.length()>0){
                JSONObject newCoverConfig = jsonArray.optJSONObject(0);
                if(null != newCoverConfig) {
                    String icon = newCoverConfig.optString("icon");
                    String videoUrl = null;
                    // Because of short-circuit evaluation, videoUrl is read only when icon is
                    // empty. When an icon is present, the log line therefore prints the video url
                    // as null.
                    if (!TextUtils.isEmpty(icon) || !TextUtils.isEmpty((videoUrl = newCoverConfig.optString("videoUrl")))) {
                        TLog.d("FrontCoverScene", "icon:" + icon + "video url : " + videoUrl);
                        SplashAdCache.getInstance().putString(SplashAdCache.buildUserSplashKey(), newCoverConfig.toString());
                        SplashHelper.Companion.getInstance().getSplashFileCleaning(newCoverConfig, true);
                        needDeleteOldCache = false;
                    }
                }
            }

            // Writes an empty string under the user splash key rather than leaving the old
            // configuration in place.
            if(needDeleteOldCache){
                SplashAdCache.getInstance().putString(SplashAdCache.buildUserSplashKey(), "");
                TLog.d("FrontCoverScene","闪屏广告撤销了");
            }
        }

        // Returns iRet unchanged, so a failure code passes through. The cache is written or
        // cleared only when both codes are zero and a body exists.
        return iRet;
    }

    @Override
    public String getSceneCmd() {
        return "/game/buttons";
    }
}
