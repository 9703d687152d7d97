/*
 * Plain holder for a home-page function entry, built from JSON in one of two layouts. fromJson
 * reads every field flat from the object. fromJsonWithPlayInfo reads name and icon at the top
 * level, and reads id, type, desc and an optional playInfo from the HomePageFunction's param
 * object.
 */
package bili;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.video.PlayInfo;

import org.json.JSONObject;

public class HomeFunctionItem {

    public long id;

    public String name;

    public String icon;

    public int type;

    public String desc;

    public PlayInfo playInfo;

    public HomePageFunction homePageFunction;

    public static HomeFunctionItem fromJson(JSONObject jsonObject) {
        HomeFunctionItem item = new HomeFunctionItem();
        // The opt getters do not throw on missing keys: absent numbers become 0 and absent strings
        // become empty.
        item.id = jsonObject.optLong("id");
        item.name = jsonObject.optString("name");
        item.icon = jsonObject.optString("icon");
        item.type = jsonObject.optInt("type");
        item.desc = jsonObject.optString("desc");
        return item;
    }

    public static HomeFunctionItem fromJsonWithPlayInfo(JSONObject jsonObject) {
        HomeFunctionItem item = new HomeFunctionItem();
        item.name = jsonObject.optString("name");
        item.icon = jsonObject.optString("icon");
        HomePageFunction homePageFunction = new HomePageFunction(jsonObject);
        item.homePageFunction = homePageFunction;
        JSONObject param = homePageFunction.param;
        // Without a param object, id and type stay 0, and desc and playInfo stay null.
        if (param != null) {
            item.id = param.optLong("id");
            item.type = param.optInt("type");
            item.desc = param.optString("desc");
            JSONObject playInfoJson = param.optJSONObject("playInfo");
            if (playInfoJson != null) {
                item.playInfo = PlayInfo.parse(playInfoJson);
            }
        }
        return item;
    }

}
