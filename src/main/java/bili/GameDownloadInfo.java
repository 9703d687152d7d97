/*
 * Holds one game's download and reservation data read from a JSON reply. parse takes descTotal and
 * currentTime from the top level. Game details such as the download URL, pictures, package name
 * and button JSON come from the "config" object. The user's reservation, gift, download, auto and
 * install states come from the "user" object, and every absent key falls back to 0 or an empty
 * string.
 */
package bili;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadInfo {

    /** 当前时间 **/
    public long currentTime;

    /**
     * 下载相关的描述
     */
    public String descTotal;

    /** 下载时间*/
    public long downloadTime;

    /** 安卓下载地址 */
    public String androidDownloadUrl;

    /** 官网大图 */
    public String bigPicUrl;

    /** 官网小图 */
    public String smallPicUrl;

    /** 安卓包名 */
    public String androidPackage;

    /** 游戏图标 */
    public String gameIcon;

    /** 游戏标题 */
    public String gameName;

    /** 按钮信息 **/
    public JSONObject buttonJson;

    /**游戏MD5值*/
    public String md5 = "";

    /**
     * 预约状态
     */
    public int preState;

    /**
     * 预约礼包状态
     */
    public int preGiftState;

    /**
     * 下载状态
     */
    public int downState;

    /**
     * 下载礼包状态
     */
    public int downGiftState;

    /**
     * 自动状态
     */
    public int autoState;

    public long lastTime;

    /**
     * 安装状态
     */
    public int installState;

    public GameDownloadInfo() {}

    /**
     * Returns null only for null input; otherwise it always returns an object, even when both
     * sections are missing, so a non-null result does not prove the reply was complete.
     */
    public static GameDownloadInfo parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        GameDownloadInfo downloadInfo = new GameDownloadInfo();
        downloadInfo.descTotal = data.optString("descTotal", "");
        downloadInfo.currentTime = data.optLong("currentTime", 0);
        JSONObject config = null;
        JSONObject user = null;
        // Each section is read on its own, so a missing config does not skip user;
        // fields of a missing section keep their default.
        user = data.optJSONObject("user");
        try {
            // getJSONObject throws when "config" is absent or not an object; the exception is
            // printed and config stays null, so the config strings stay null while md5 keeps its
            // empty-string default.
            config = data.getJSONObject("config");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (config != null) {
            downloadInfo.downloadTime = config.optLong("dTime", 0);
            downloadInfo.androidDownloadUrl = config.optString("andDown", "");
            downloadInfo.bigPicUrl = config.optString("bPic", "");
            downloadInfo.smallPicUrl = config.optString("sPic", "");
            downloadInfo.androidPackage = config.optString("andPkg", "");
            downloadInfo.gameIcon = config.optString("gameIcon", "");
            downloadInfo.gameName = config.optString("gameName", "");
            downloadInfo.buttonJson = config.optJSONObject("button");
            // optString without a fallback yields an empty string when "MD5" is missing.
            downloadInfo.md5 = config.optString("MD5");
        }
        if (user != null) {
            downloadInfo.preState = user.optInt("pre", 0);
            downloadInfo.preGiftState = user.optInt("preGift", 0);
            downloadInfo.downState = user.optInt("down", 0);
            downloadInfo.downGiftState = user.optInt("downGift", 0);
            downloadInfo.autoState = user.optInt("auto", 0);
            downloadInfo.lastTime = user.optLong("lastTime", 0);
            downloadInfo.installState = user.optInt("install", 0);
        }
        return downloadInfo;
    }
}
