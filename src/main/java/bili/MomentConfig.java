/*
 * Reads feed settings from a JSON string stored under "moment_config_params" in the default
 * MmkvPrefs store. Each getter loads and parses that string again on every call, and uses its
 * hard-coded default only when parsing fails.
 */
package bili;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentConfig {

    /**
     * 获取评论分页数量
     */
    public static int getCommentPageNum() {
        JSONObject jsonObject = loadConfig();
        if (jsonObject != null) {
            // A parsed config without this key yields 0 from optInt, not 20; for example, a stored
            // "{}" returns 0.
            return jsonObject.optInt("cPageNum");
        }
        return 20;
    }

    /**
     * 获取帖子分页数量
     */
    public static int getMomentPageNum() {
        JSONObject jsonObject = loadConfig();
        if (jsonObject != null) {
            return jsonObject.optInt("mPageNum");
        }
        return 10;
    }

    /**
     * 获取帖子默认显示评论数量
     */
    public static int getDisplayCommentNum() {
        JSONObject jsonObject = loadConfig();
        if (jsonObject != null) {
            return jsonObject.optInt("disComNum");
        }
        return 10;
    }

    public static int getDisLikeNum() {
        JSONObject jsonObject = loadConfig();
        if (jsonObject != null) {
            return jsonObject.optInt("disLikeNum");
        }
        return 10;
    }

    /**
     * 推荐帖子流版本
     */
    public static int getRecVersion() {
        JSONObject jsonObject = loadConfig();
        if (jsonObject != null) {
            return jsonObject.optInt("isRecV", 0);
        }
        return 0;
    }

    /**
     * 获取抽奖活动web地址
     */
    public static String getLotteryUrl() {
        JSONObject jsonObject = loadConfig();
        if (jsonObject != null) {
            // optString gives an empty string, not null, when the key is absent from a parsed
            // config.
            return jsonObject.optString("lotteryUrl");
        }
        return null;
    }

    /**
     * Any exception during parsing is printed and turns into a null result, which every getter
     * treats as a signal to use its default.
     */
    private static JSONObject loadConfig() {
        MmkvPrefs store = MmkvPrefs.getDefault();
        String configStr = store.getString("moment_config_params");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(configStr);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
