/*
 * Parses a server JSON object into a flat set of public, mutable fields describing a game
 * activity. parse reads the top-level keys first and then hands the nested config object to
 * parseConfig. Last, it lets showGroupData replace bPic and jumpUrl, so later steps win over
 * earlier ones. Missing keys fall back to the defaults given to the opt calls; for adPlat,
 * schannel and hawkChanId these repeat the field initializers. A null data object yields null
 * rather than an empty instance.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动信息，由接口返回的 JSON 解析而来
 */
public class GameActivityInfo {
    public String rawJson;
    // 场景Id
    public String sceneId;
    public long currentTime;
    public long downloadTime;
    public String androidDownload;
    public String androidPkg;
    public String privacyUrl;
    public String authorityUrl;
    public String bPic;
    public String sPic;
    public String md5;
    public String gameIcon;
    public String gameName;
    public long gameId;
    public String jumpUrl;
    public String descTotal;
    public String adPlat = "lanj";
    public String schannel = "zhanghuo";
    public String hawkChanId = "10211766";
    public String hawkAppId;
    public String andVersion;
    public String flowId;
    public long versionCode;
    public JSONObject button;

    /**
     * -1 when the JSON has no showPosition, the same default that parse uses.
     */
    public int showPosition = -1;
    public String uniqId;
    public List<String> uniqIds;
    public int showStyle = 2;
    public String showGroup;
    public String userType;
    public int isReserve;
    public List<Integer> showGameIds;

    /**
     * A non-empty sceneId argument is kept over the one in the JSON. The uniqId argument is used
     * only when the JSON has no uniqId of its own.
     */
    public static GameActivityInfo parse(String sceneId,String uniqId,JSONObject data) {
        GameActivityInfo ai = new GameActivityInfo();
        ai.sceneId = sceneId;
        if (data == null) {
            return null;
        }
        ai.rawJson = data.toString();
        ai.currentTime = data.optLong("currentTime", 0);
        JSONObject config = null;
        try {
            ai.descTotal = data.optString("descTotal", "");
            ai.sceneId = TextUtils.isEmpty(ai.sceneId) ? data.optString("sceneId") : ai.sceneId;
            ai.currentTime = data.optLong("currentTime", 0);
            ai.showPosition = data.optInt("showPosition", -1);
            ai.uniqId = data.optString("uniqId");
            if(TextUtils.isEmpty(ai.uniqId)){
                ai.uniqId = uniqId;
            }
            String uniqIds = data.optString("uniqIds");
            if(!TextUtils.isEmpty(uniqIds)) {
                if(ai.uniqIds == null){
                    ai.uniqIds = new ArrayList<>();
                }
                // Splits the comma list and drops empty pieces, so "a,,b," gives [a, b].
                String[] split = uniqIds.split(",");
                for (int i = 0; i < split.length; i++) {
                    String uniqId_ = split[i];
                    if(!TextUtils.isEmpty(uniqId_)) {
                        ai.uniqIds.add(uniqId_);
                    }
                }
            }
            ai.showStyle = data.optInt("showStyle", 2);
            ai.userType = data.optString("userType");
            // Stored as an int flag: JSON true becomes 1, and false or an absent key becomes 0.
            ai.isReserve = data.optBoolean("isReserve", false) ? 1 : 0;
            JSONArray jsonArray = data.optJSONArray("showGameId");
            if(jsonArray != null && jsonArray.length() > 0){
                ai.showGameIds = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try{
                        // optInt yields 0 for an entry that is not a number, so such entries are
                        // kept as 0 rather than skipped.
                        ai.showGameIds.add(jsonArray.optInt(i));
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("DOWNLOAD_APK", "解析异常："+jsonArray+" error:"+e.getMessage());
                    }
                }
            }

            // getJSONObject throws when config is missing or is not an object. Because it is the
            // last statement in the try, that only leaves config null and skips parseConfig, and
            // the fields above are already set.
            config = data.getJSONObject("config");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (config != null) {
            parseConfig(ai, config);
        }
        // Runs after parseConfig, so a non-empty showGroup that has showGroupData overwrites the
        // bPic and jumpUrl taken from config or its button.
        ai.showGroup = data.optString("showGroup");
        if (!TextUtils.isEmpty(ai.showGroup)) {
            JSONObject jsonObject = data.optJSONObject("showGroupData");
            if (jsonObject != null) {
                ai.bPic = jsonObject.optString("bPic");
                ai.jumpUrl = jsonObject.optString("jumpUrl");
            }
        }
        return ai;
    }

    /**
     * Copies config keys onto the given instance and overwrites what is there, except descTotal. A
     * non-empty top-level descTotal is kept, and only an empty one falls back to the config
     * description.
     */
    private static void parseConfig(GameActivityInfo activityInfo,JSONObject data) {

        activityInfo.downloadTime = data.optLong("dTime", 0);
        activityInfo.androidDownload = data.optString("andDown", "");
        activityInfo.androidPkg = data.optString("andPkg", "");

        activityInfo.md5 = data.optString("MD5");
        activityInfo.privacyUrl = data.optString("privacyUrl", "https://terms.example/contract.shtml");
        activityInfo.authorityUrl = data.optString("authorityUrl", "https://permission.example/clsq/fe/common/permission");
        // 活动大图
        activityInfo.bPic = data.optString("bPic", "");
        activityInfo.sPic = data.optString("sPic", "");

        activityInfo.gameIcon = data.optString("gameIcon", "");
        activityInfo.gameName = data.optString("gameName", "");
        activityInfo.gameId = data.optLong("gameId");

        activityInfo.descTotal = TextUtils.isEmpty(activityInfo.descTotal) ? data.optString("description", "") : activityInfo.descTotal;

        activityInfo.button = data.optJSONObject("button");
        // jumpUrl comes from button.uri only when a button object exists. Otherwise it stays null
        // unless showGroupData sets it later.
        if (activityInfo.button != null) {
            activityInfo.jumpUrl = activityInfo.button.optString("uri");
        }

        activityInfo.adPlat = data.optString("adPlat", "lanj");
        activityInfo.schannel = data.optString("schannel", "zhanghuo");
        activityInfo.hawkChanId = data.optString("hawkChanId", "10211766");
        activityInfo.hawkAppId = data.optString("hawkAppId");

        activityInfo.andVersion = data.optString("andVersion");
        activityInfo.flowId = data.optString("flowId");
        activityInfo.versionCode = data.optLong("versionCode");
    }
}
