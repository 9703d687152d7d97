/*
 * Answers chat bubble style lookups from one process-wide instance whose tables load lazily from a
 * cached JSON config. Every index-based getter calls ensureLoad, which reads the config from
 * SimpleCacheUtils, or from the MMKV entry under the same key if that fails, and passes it to
 * parse. parse rebuilds all tables from the "map" and "infos" sections and sets hasParse; save
 * stores a new config, drops the MMKV copy and parses again. A lookup takes two array indexes,
 * tries the first, falls back to the second, and then falls back to a fixed default.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;
import android.util.SparseArray;

import bili.DensityUtil;
import bili.GameToolsManager;
import bili.MmkvPrefs;
import bili.SimpleCacheUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室气泡样式配置
 */
public class ChatItemStyle {

    /**
     * Created eagerly; the private constructor keeps callers on get().
     */
    static private final ChatItemStyle gInstance = new ChatItemStyle();

    static public final String NAME_DEFAULT = "undifine";

    static public final String N_ONLY_AVATAR = "onlyAvatar";
    static public final String N_INFO_CLICK = "infoClick";
    static public final String N_INFO_UNCLICK = "infoUnclick";
    static public final String N_SYSTEM_TIP = "systemTip";
    static private final String KEY = "ALL_GAME_ChatItemStyle";
    /**
     * Keys of the config's "map" object map to their values here, and mSimpleNameMap holds the
     * reverse; if two keys share one value, the key read later wins in the reverse map.
     */
    private HashMap<String, String> mFullNameMap = new HashMap<>();
    private HashMap<String, String> mSimpleNameMap = new HashMap<>();
    /**
     * Each SparseArray is keyed by the entry's position in its "infos" array, which is the index
     * the getters receive as left or right.
     */
    private SparseArray<String> mUserInfo = new SparseArray<>();
    private SparseArray<String[]> mBackGround = new SparseArray<>();
    private SparseArray<String> mBackgroundColor = new SparseArray<>();
    private SparseArray<String> mFontColor = new SparseArray<>();
    private SparseArray<String> mFontSize = new SparseArray<>();
    private SparseArray<HomePageFunction> mAction = new SparseArray<>();
    private SparseArray<ImageObject> mImg = new SparseArray<>();
    private SparseArray<String> mAlgin = new SparseArray<>();
    private SparseArray<String> mPadding = new SparseArray<>();
    /**
     * Only parse sets this, so if neither store holds a config, ensureLoad tries to load again on
     * every getter call.
     */
    private boolean hasParse = false;

    private ChatItemStyle() {
    }

    /**
     * Maps a value of the "map" object back to its key; a missing or empty result becomes
     * NAME_DEFAULT.
     */
    public String getSimpleName(String fullName) {
        ensureLoad();
        String ret = mSimpleNameMap.get(fullName);
        if (TextUtils.isEmpty(ret)) {
            return NAME_DEFAULT;
        }
        return ret;
    }

    public String getFullName(String simpleName) {
        ensureLoad();
        String ret = mFullNameMap.get(simpleName);
        if (TextUtils.isEmpty(ret)) {
            return NAME_DEFAULT;
        }
        return ret;
    }

    /// 左右上下
    public HomePageFunction getAction(int left, int right) {
        ensureLoad();

        // left is tried first and right only when left has no entry. For example, getAction(3, 0)
        // falls back to entry 0 when the config lists only three actions.
        HomePageFunction action = mAction.get(left);
        if (action == null) {
            action = mAction.get(right);
        }

        if (action != null) {
            // Builds a new HomePageFunction from the stored entry's JSON instead of handing out
            // the cached object.
            return new HomePageFunction(action.getJson());
        }

        return action;
    }

    /// 左右上下的
    public ImageObject getImg(int left, int right) {
        ensureLoad();

        ImageObject img = mImg.get(left);
        if (img == null) {
            img = mImg.get(right);
        }

        return img;
    }

    //信息类型-左右上下
    public String getInfoType(int left, int right) {
        ensureLoad();

        String out = mUserInfo.get(left);
        if (out == null) {
            out = mUserInfo.get(right);
        }
        if (TextUtils.isEmpty(out)) {
            out = N_SYSTEM_TIP;
        }
        return out;
    }

    //背景图-左右上右
    public String getBackground(int left, int right, boolean user) {
        ensureLoad();

        String[] background = mBackGround.get(left);
        if (background == null) {
            background = mBackGround.get(right);
        }

        // Entries from parse always have two slots. A user request therefore returns slot 1, which
        // is "" when the config gave only one image for that index, and a non-user request returns
        // slot 0.
        if (background == null || background.length == 0) {
            return "";
        } else if (background.length == 1) {
            return background[0];
        } else {
            return user ? background[1] : background[0];
        }
    }

    //背景色-左右上右
    public String getBackgroundColor(int left, int right) {
        ensureLoad();
        String out = mBackgroundColor.get(left);
        if (out == null) {
            out = mBackgroundColor.get(right);
        }
        if (TextUtils.isEmpty(out)) {
            out = "#ffffff";
        }
        return out;
    }

    //文本颜色-左右上下
    public String getFontColor(int left, int right) {
        ensureLoad();

        String out = mFontColor.get(left);
        if (out == null) {
            out = mFontColor.get(right);
        }
        if (TextUtils.isEmpty(out)) {
            out = "#494949";
        }
        return out;
    }

    //是否加下划线-左右上下
    public boolean isUnderLine(int underline) {
        // Does not load the config; any non-zero flag, negatives included, means underline.
        return underline != 0;
    }

    //文本大小-左右上下
    public int getFontSize(int left, int right) {
        ensureLoad();

        String out = mFontSize.get(left);
        if (out == null) {
            out = mFontSize.get(right);
        }
        // Integer.parseInt throws on null or non-numeric text, so a missing or bad entry gives the
        // default 13.
        try {
            return Integer.parseInt(out);
        } catch (Exception e) {

        }
        return 13;
    }

    public String getAlign(int left, int right, boolean user) {
        ensureLoad();

        String out = mAlgin.get(left);
        if (out == null) {
            out = mAlgin.get(right);
        }
        if (TextUtils.isEmpty(out)) {
            out = "left";
        }
        // For the user's own messages, "left" is mirrored to "right"; other values, such as
        // "center", pass unchanged.
        if (user && "left".equals(out)) {
            out = "right";
        }
        return out;
    }

    public int getPadding(int left, int right) {
        ensureLoad();

        String out = mPadding.get(left);
        if (out == null) {
            out = mPadding.get(right);
        }
        // A configured value is returned as is, with no dp conversion. A missing or non-numeric
        // value gives 8 dp converted to pixels for the screen density.
        try {
            return Integer.parseInt(out);
        } catch (Exception e) {

        }
        return DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 8f);
    }

    private void ensureLoad() {
        if (hasParse == false) {
            JSONObject jsonObject = SimpleCacheUtils.readJson(GameToolsManager.getInstance().getContext(), KEY);
            // The SimpleCacheUtils copy wins; the MMKV string is read only when that cache returns
            // null.
            if (jsonObject == null) {
                String value = MmkvPrefs.getDefault().getString(KEY);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        jsonObject = new JSONObject(value);
                    } catch (JSONException e) {
                        TLog.w(KEY, "load error");
                    }

                    // A config found only in MMKV is parsed now and also passed to save on the
                    // thread pool. save moves it into SimpleCacheUtils, removes the MMKV entry and
                    // parses it a second time.
                    if (jsonObject != null) {
                        JSONObject finalJsonObject = jsonObject;
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                save(finalJsonObject);
                            }
                        });
                    }
                }
            }

            // When the JSON fails to parse or both stores are empty, nothing is set and the
            // getters return their defaults.
            if (null != jsonObject) {
                parse(jsonObject);
            }

        }
    }

    /**
     * Builds every table into locals first and assigns them together at the end, so the old tables
     * stay in use until the whole config has been read. A missing "map" or "infos" section leaves
     * the matching tables empty.
     */
    public void parse(JSONObject json) {
        HashMap<String, String> mapFullNameMap = new HashMap<>();
        HashMap<String, String> mapSimpleNameMap = new HashMap<>();

        SparseArray<String> mapUserInfo = new SparseArray<>();
        SparseArray<String[]> mapBackGround = new SparseArray<>();
        SparseArray<String> mapBackgroundColor = new SparseArray<>();
        SparseArray<String> mapFontColor = new SparseArray<>();
        SparseArray<String> mapFontSize = new SparseArray<>();
        SparseArray<HomePageFunction> mapAction = new SparseArray<>();
        SparseArray<ImageObject> mapImg = new SparseArray<>();
        SparseArray<String> mapAlign = new SparseArray<>();
        SparseArray<String> mapPadding = new SparseArray<>();

        JSONObject obj = json.optJSONObject("map");
        if (null != obj) {
            Iterator<String> it = obj.keys();
            String key = null;
            String value = null;
            while (it.hasNext()) {
                key = it.next();
                value = obj.optString(key, "");
                mapFullNameMap.put(key, value);
                mapSimpleNameMap.put(value, key);
            }
        }

        JSONObject infos = json.optJSONObject("infos");
        if (null != infos) {
            //用户信息头像等-影响布局
            JSONArray infoType = infos.optJSONArray("infoType");
            if (null != infoType) {
                for (int i = 0; i < infoType.length(); i++) {
                    mapUserInfo.put(i, infoType.optString(i));
                }
            }

            //背景图-但存在两个图片的情况
            JSONArray background = infos.optJSONArray("background");
            if (null != background) {
                for (int i = 0; i < background.length(); i++) {
                    String[] backgrounds = null;
                    // A background entry may be an array or a single string. ["a","b"] becomes
                    // {"a","b"}, ["a"] becomes {"a",""}, "a" becomes {"a",""}, and an empty array
                    // gives {"",""}.
                    JSONArray temp = background.optJSONArray(i);
                    backgrounds = new String[]{"", ""};
                    if (temp != null && temp.length() > 0) {
                        backgrounds[0] = temp.optString(0, "");
                        if (temp.length() > 1) {
                            backgrounds[1] = temp.optString(1, "");
                        }
                    } else if (temp == null) {
                        backgrounds[0] = background.optString(i, "");
                    }
                    mapBackGround.put(i, backgrounds);
                }
            }

            //背景色-左右上下
            JSONArray backgroundColor = infos.optJSONArray("backgroundColor");
            if (null != backgroundColor) {
                for (int i = 0; i < backgroundColor.length(); i++) {
                    mapBackgroundColor.put(i, backgroundColor.optString(i));
                }
            }

            //文本颜色-左右上下
            JSONArray fontColor = infos.optJSONArray("fontColor");
            if (null != fontColor) {
                for (int i = 0; i < fontColor.length(); i++) {
                    mapFontColor.put(i, fontColor.optString(i));
                }
            }

            //文本大小-左右上下
            JSONArray fontSize = infos.optJSONArray("fontSize");
            if (null != fontSize) {
                for (int i = 0; i < fontSize.length(); i++) {
                    mapFontSize.put(i, fontSize.optString(i));
                }
            }

            JSONArray action = infos.optJSONArray("action");
            if (null != action) {
                for (int i = 0; i < action.length(); i++) {
                    HomePageFunction f = new HomePageFunction(action.optJSONObject(i));
                    mapAction.put(i, f);
                }
            }

            JSONArray align = infos.optJSONArray("align");
            if (null != align) {
                for (int i = 0; i < align.length(); i++) {
                    mapAlign.put(i, align.optString(i));
                }
            }

            JSONArray img = infos.optJSONArray("img");
            if (null != img) {
                for (int i = 0; i < img.length(); i++) {
                    mapImg.put(i, ImageObject.parase(img.optJSONObject(i)));
                }
            }

            JSONArray padding = infos.optJSONArray("padding");
            if (null != padding) {
                for (int i = 0; i < padding.length(); i++) {
                    mapPadding.put(i, padding.optString(i));
                }
            }
        }

        // get() returns this same instance, so these writes and the two after them all update one
        // object.
        ChatItemStyle style = ChatItemStyle.get();
        style.mUserInfo = mapUserInfo;
        style.mBackGround = mapBackGround;
        style.mBackgroundColor = mapBackgroundColor;
        style.mFontColor = mapFontColor;
        style.mFontSize = mapFontSize;
        style.mAction = mapAction;
        style.mImg = mapImg;
        style.mAlgin = mapAlign;
        style.mPadding = mapPadding;

        mSimpleNameMap = mapSimpleNameMap;
        mFullNameMap = mapFullNameMap;
        // Set last, after every table is in place.
        hasParse = true;
    }

    /**
     * Writes to SimpleCacheUtils first and then removes the MMKV copy, so a later load reads the
     * new cache. It then parses at once, because ensureLoad stops loading after the first
     * successful parse.
     */
    public void save(JSONObject json) {
        SimpleCacheUtils.writeJson(GameToolsManager.getInstance().getContext(), json, KEY);
        MmkvPrefs.getDefault().remove(KEY);
        parse(json);
    }

    public static final ChatItemStyle get() {
        return gInstance;
    }

    public static class ImageObject {
        /**
         * Reads "dp" as width*height in dp: "20*30" finds "*" at index 2, which gives 20 and 30,
         * each then converted to pixels. With no "*", or with "*" first, both sizes stay 0.
         */
        public static ImageObject parase(JSONObject json) {
            ImageObject img = new ImageObject();
            img.url = json.optString("url");
            String temp = json.optString("dp");
            if (TextUtils.isEmpty(temp) == false) {
                int i = temp.indexOf("*");
                if (i > 0) {
                    img.mWidth = Integer.parseInt(temp.substring(0, i));
                    img.mHeight = Integer.parseInt(temp.substring(i + 1));

                    img.mWidth = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), img.mWidth);
                    img.mHeight = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), img.mHeight);
                }
            }
            return img;
        }

        public String url;
        public int mWidth;
        public int mHeight;
    }
}
