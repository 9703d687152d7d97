/*
 * Describes one home page function entry and converts it to and from JSON. The Object constructor,
 * reached through both from overloads, accepts a JSON string or a JSONObject. It fills its own
 * fields and those inherited from FlutterParam, then derives belongGameId and may rewrite type.
 * createJson does the reverse, and getJson returns the cached object, building it with createJson
 * only when none is cached.
 */
package com.tencent.gamehelper.entity;

import android.net.Uri;
import android.util.Log;

import bili.AppConfig;
import bili.FlutterParam;
import bili.NumberParser;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageFunction extends FlutterParam implements Serializable {

    /**
     * 调用flutter界面
     */
    public static final int TYPE_OPEN_FLUTTER_PAGE = 10042;
    public static final int TYPE_OPEN_WEBVIEW_WITH_ACCOUNT_INFO = 10004;
    public static final int TYPE_OPEN_WEBVIEW_WITH_SLIDE_SWITCH_ROLE = 10009;
    public static final int TYPE_OPEN_WEBVIEW_NORMAL = 10003;
    public static final int TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH = 10032;
    public static final int TYPE_OPEN_WEBVIEW_BOTTOM_ROLE_SWITCH = 10033;
    public static final int TYPE_OPEN_SUBMIT_MOMENT = 10050;

    public String subName;
    public int drawableId;
    public String icon;
    public String icon2;
    public int style;
    public int subCh;


    public JSONArray children;
    public boolean hasClicked;
    public boolean needCheckRole;//是否需要前置判断角色
    public int redTime;

    public boolean isFakeBelongGameId;

    private String jsonString;
    /**
     * Holds the source object after parsing, or the last createJson result; getJson returns it as
     * is, so later field changes appear only after createJson runs again.
     */
    private JSONObject json;

    public HomePageFunction() {

    }

    public HomePageFunction(int type, String uri, JSONObject param) {
        super();
        this.type = type;
        this.uri = uri;
        this.param = param;
    }

    public static HomePageFunction from(JSONObject jsonObject) {
        return new HomePageFunction(jsonObject);
    }

    public static HomePageFunction from(String jsonString) {
        return new HomePageFunction(jsonString);
    }

    /**
     * Null leaves every field at its default. Any type other than String fails the JSONObject
     * cast, and malformed text fails parsing; both reach the outer catch, which logs, leaves json
     * null and leaves the remaining fields unset.
     */
    public HomePageFunction(Object object) {
        if (object == null) {
            return;
        }
        try {
            if (String.class.isInstance(object)) {
                json = new JSONObject((String) object);
            } else {
                json = (JSONObject) object;
            }
            buttonId = json.optInt("buttonId", -1);
            name = json.optString("name", "");
            subName = json.optString("subName", "");
            drawableId = json.optInt("drawableId", -1);
            icon = json.optString("icon", "");
            icon2 = json.optString("icon2", "");
            type = json.optInt("type", -1);
            style = json.optInt("style", 1);
            uri = json.optString("uri", "");
            // optString with a default never returns null, so only an empty or missing uri falls
            // back to the url key.
            if (uri == null || uri.isEmpty()) {
                uri = json.optString("url", "");
            }
            backgroundIcon = json.optString("backgroundIcon", "");

            // optString returns a nested object as its JSON text, so both an embedded object and a
            // string holding JSON parse here. A missing or non-object param throws and is
            // swallowed; the null check below then supplies an empty object, so the optInt reads
            // on param cannot hit null.
            String param = json.optString("param");
            try {
                this.param = new JSONObject(param);
            } catch (Exception e) {
            }

            if (this.param == null) {
                this.param = new JSONObject();
            }

            children = json.optJSONArray("children");
            subCategory = json.optString("subCategory");
            eventId = json.optInt("eventId");
            modId = json.optInt("modId");
            cache = json.optInt("cache");
            folder = json.optString("folder");
            start = json.optString("start");
            w = json.optInt("w", 0);
            h = json.optInt("h", 0);
            np = this.param.optInt("np", 0);
            // Either _isBindRole or isBindRole equal to 1 inside param turns the role check on.
            needCheckRole = this.param.optInt("_isBindRole", 0) == 1 || this.param.optInt("isBindRole", 0) == 1;

            redTime = json.optInt("redTime");

            // Lookup order is the top-level key, then the key inside param, with a default of -1;
            // example: no top-level key and param {"belongGameId":7} gives 7.
            if (json.has("belongGameId")) {
                belongGameId = json.optInt("belongGameId", -1);
            } else {
                belongGameId = this.param.optInt("belongGameId", -1);
            }


            // Consulted only when both earlier sources gave -1; example: {"btnGameId":3} alone
            // gives -1 and then 3.
            if (belongGameId == -1 && json.has("btnGameId")) {
                belongGameId = json.optInt("btnGameId");
            }

            // Runs before the subGameId step, so with gameCode 1002 a bottom role switch entry
            // becomes a title role switch entry whatever its game id.
            if(AppConfig.gameCode == 1002 && type == TYPE_OPEN_WEBVIEW_BOTTOM_ROLE_SWITCH){
                type = TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH;
            }

            // 未指定所属游戏时，从uri的subGameId参数中取
            if (belongGameId == 0 && uri != null && uri.contains("subGameId")) {
                String subGameId = Uri.parse(this.uri).getQueryParameter("subGameId");
                belongGameId = NumberParser.toIntOrDefault(subGameId, -1);
                if (belongGameId != 0) {
                    type = TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH;
                }
            }

            // Last fallback for zero or negative ids: with gameCode 1001 the id becomes -1.
            // Otherwise a top-level gameId key replaces it, and without that key it stays
            // unchanged.
            if (belongGameId <= 0) {
                if(AppConfig.gameCode == 1001){
                    belongGameId = -1;
                }else if(json.has("gameId")){
                    belongGameId = json.optInt("gameId", -1);
                }
            }

        } catch (Exception e) {
            Log.e("HomePageFunction", e.getMessage(), e);
        }
    }

    /**
     * Skips JSON parsing: json stays null until getJson or createJson builds it from the fields.
     */
    public HomePageFunction(int type, String uri) {
        super();
        this.type = type;
        this.uri = uri;
    }

    /**
     * A param string that is not a JSON object is ignored, so this constructor leaves param unset.
     */
    public HomePageFunction(int type, String uri, String param) {
        super();
        this.type = type;
        this.uri = uri;
        try {
            this.param = new JSONObject(param);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds json from the current fields and replaces the cached object; strings are written
     * only when non-null, numbers always. subName, drawableId and redTime are not written, so
     * parsing the result again gives them "", -1 and 0. A failing put is swallowed and the partly
     * filled object is returned.
     */
    public JSONObject createJson() {
        try {
            json = new JSONObject();
            json.put("buttonId", buttonId);
            if (name != null) {
                json.put("name", name);
            }
            if (icon != null) {
                json.put("icon", icon);
            }
            if (icon2 != null) {
                json.put("icon2", icon2);
            }
            json.put("type", type);
            json.put("style", style);
            if (uri != null) {
                json.put("uri", uri);
            }
            if (backgroundIcon != null) {
                json.put("backgroundIcon", backgroundIcon);
            }
            if (param != null) {
                json.put("param", param);
            }
            if (children != null) {
                json.put("children", children);
            }
            if(subCategory != null){
                json.put("subCategory", subCategory);
            }
            json.put("eventId", eventId);
            json.put("modId", modId);
            json.put("cache", cache);
            if(folder != null){
                json.put("folder", folder);
            }
            if(start != null){
                json.put("start", start);
            }
            json.put("w", w);
            json.put("h", h);
            json.put("np", np);
            json.put("belongGameId", belongGameId);
            jsonString = json.toString();
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Lazy accessor: after the parsing constructor it returns the source object itself, not a
     * fresh serialisation of the fields.
     */
    public JSONObject getJson() {
        if (json != null) {
            return json;
        } else {
            return createJson();
        }
    }

}
