/*
 * Fetches per-scene game promotion configs from the server, launches the configured game and
 * reports analytics for download buttons. fetchGameDownloadInfo sends a GamePromotionListScene in
 * the background. In cache mode its reply rebuilds sceneCache; otherwise one scene's list goes to
 * a SceneCallback. getSceneData reads that cache and starts a reload when it is empty, so lookups
 * return null until the background fetch has filled it. startGame and the report methods act on a
 * found entry, while createDownloadCallback gives a listener that reports button events tagged
 * with scene id, package name and user type.
 */
package bili;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView.ItemEventListener;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏下载组件管理器
 * <p>
 * 负责拉取并缓存各场景的下载组件配置，并提供启动游戏和埋点上报接口
 */
public class GameDownloadManager {
    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully constructed object to other threads.
     */
    private static volatile GameDownloadManager instance;

    private GameDownloadManager() {

    }

    public static GameDownloadManager getInstance() {
        if (instance == null) {
            synchronized (GameDownloadManager.class) {
                if (instance == null) {
                    instance = new GameDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when info or its package name is missing, so callers must handle a null
     * listener. The user type and package name are computed once here and captured, so every event
     * reports the values from creation time, whatever info a later callback receives.
     */
    public static ItemEventListener createDownloadCallback(final GameActivityInfo info, final String sceneId){
        if (info == null || TextUtils.isEmpty(info.androidPkg)){
            Log.e("DOWNLOAD_APK", "error info is null");
            return null;
        }
        final String userType = DownloadReportHelper.INSTANCE.getUserType(info);
        final String pkgName = info.androidPkg;
        // onItemClick, onItemVisible, onStart, onStop and onFinish each send one event in group
        // "8000" with a distinct code; onPause and onResume send nothing.
        return new ItemEventListener() {
            @Override
            public ChannelInfoBuilder createChannelInfo(GameActivityInfo info) {
                return buildChannelInfo(info, sceneId, null);
            }

            @Override
            public void onStop(GameActivityInfo info) {
                Properties pro = new Properties();
                pro.put("userType", userType);
                pro.put("sceneId", sceneId);
                pro.put("pkgName", pkgName);
                EventTracker.reportEvent("8000", "80001", pro);

                // onStop alone also queues a GameActiveStatusScene for the callback's game id and
                // the captured package.
                NetSceneQueue.getInstance().sendInBackground(new GameActiveStatusScene(info.gameId, pkgName, null));

            }

            @Override
            public void onStart(GameActivityInfo info) {
                Properties pro = new Properties();
                pro.put("userType", userType);
                pro.put("sceneId", sceneId);
                pro.put("pkgName", pkgName);
                EventTracker.reportEvent("8000", "80005", pro);
            }

            @Override
            public void onItemClick(@NonNull GameActivityInfo info) {
                Properties pro = new Properties();
                pro.put("userType", userType);
                pro.put("sceneId", sceneId);
                pro.put("pkgName", pkgName);
                EventTracker.reportEvent("8000", "80000", pro);
            }

            @Override
            public void onPause(GameActivityInfo info) {

            }

            @Override
            public void onResume(GameActivityInfo info) {

            }

            @Override
            public void onFinish(GameActivityInfo info) {
                Properties pro = new Properties();
                pro.put("userType", userType);
                pro.put("sceneId", sceneId);
                pro.put("pkgName", pkgName);
                EventTracker.reportEvent("8000", "80004", pro);
            }

            @Override
            public void onItemVisible(@NonNull GameActivityInfo info) {
                Properties pro = new Properties();
                pro.put("userType", userType);
                pro.put("sceneId", sceneId);
                pro.put("pkgName", pkgName);
                EventTracker.reportEvent("8000", "80008", pro);
            }

            @Override
            public JSONObject getClickParams(@NonNull GameActivityInfo info) {
                return buildButtonJson(info);
            }
        };
    }

    /**
     * Sets the primary key, page info and a scene/subScene pair for eight known scene ids. Each
     * case passes its id twice plus its leading digit to buildPrimaryKey, so "402" gives "4". An
     * unknown id leaves those fields unset but still gets an event time. sceneId must be non-null,
     * because a Java switch on a null String throws NullPointerException. The builder is returned
     * unbuilt, so callers can add actionType before build().
     */
    private static ChannelInfoBuilder buildChannelInfo(GameActivityInfo info, String sceneId, String pageInfo) {
        final ChannelInfoBuilder builder = ChannelInfoBuilder.getBuilder();

        switch (sceneId) {
            case "201": // 资讯首页
                builder
                        .primarykey(DownloadReportHelper.INSTANCE.buildPrimaryKey(info, "201", "201", "2"))
                        .pageInfo(buildPageInfo(sceneId, 0))
                        .scene(1)
                        .subScene(2);
                break;
            case "901": // 聊天室
                builder
                        .primarykey(DownloadReportHelper.INSTANCE.buildPrimaryKey(info, "901", "901", "9"))
                        .pageInfo(buildPageInfo(sceneId, 0))
                        .scene(3)
                        .subScene(2);
                break;
            case "802": // 圈子介绍页
                builder
                        .primarykey(DownloadReportHelper.INSTANCE.buildPrimaryKey(info, "802", "802", "8"))
                        .pageInfo(buildPageInfo(sceneId, 0))
                        .scene(4)
                        .subScene(3);
                break;
            case "501": // 个人主页
                builder
                        .primarykey(DownloadReportHelper.INSTANCE.buildPrimaryKey(info, "501", "501", "5"))
                        .pageInfo(buildPageInfo(sceneId, 0))
                        .scene(4)
                        .subScene(4);
                break;
            case "302": // 视频沉浸页
                builder
                        .primarykey(DownloadReportHelper.INSTANCE.buildPrimaryKey(info, "302", "302", "3"))
                        .pageInfo(buildPageInfo(sceneId, 0))
                        .scene(2)
                        .subScene(1);
                break;
            case "801": // 动态列表
                builder
                        .primarykey(DownloadReportHelper.INSTANCE.buildPrimaryKey(info, "801", "801", "8"))
                        .pageInfo(buildPageInfo(sceneId, 0))
                        .scene(4)
                        .subScene(1);
                break;
            case "402": // 搜索结果页
                builder
                        .primarykey(DownloadReportHelper.INSTANCE.buildPrimaryKey(info, "402", "402", "4"))
                        .pageInfo(buildPageInfo(sceneId, 0))
                        .scene(5)
                        .subScene(1);
                break;
            case "701": // 直播间
                builder
                        .primarykey(DownloadReportHelper.INSTANCE.buildPrimaryKey(info, "701", "701", "7"))
                        .pageInfo(buildPageInfo(sceneId, 0))
                        .scene(2)
                        .subScene(3);
                break;
        }
        // A non-empty fromPageInfo is set after the scene's defaults. Within this class only
        // reportShowEvent passes one.
        if (!TextUtils.isEmpty(pageInfo)) {
            builder.fromPageInfo(pageInfo);
        }
        // The event time is stamped when the builder is made, not when it is later built or
        // reported.
        return builder.eventTime(System.currentTimeMillis());
    }

    /**
     * 构建点击信息
     */
    public static JSONObject buildButtonJson(GameActivityInfo info) {
        if(info == null || info.button == null){
            return null;
        }
        if (!TextUtils.isEmpty(info.jumpUrl)){
            final Uri.Builder schemeBuilder = Uri.parse(info.jumpUrl).buildUpon();
            if (!TextUtils.isEmpty(info.sceneId)){
                schemeBuilder.appendQueryParameter("sceneId", info.sceneId);
            }
            if (!TextUtils.isEmpty(info.uniqId)){
                schemeBuilder.appendQueryParameter("uniqId", info.uniqId);
            }
            String fromScene = info.sceneId;
            // fromPageInfo is always appended in the JSON form (type 1) of buildPageInfo.
            schemeBuilder.appendQueryParameter("fromPageInfo", buildPageInfo(fromScene, 1));

            try {
                info.button.put("uri", schemeBuilder.toString());
                Log.d("DOWNLOAD_APK", "拼接 button：" + info.button);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("DOWNLOAD_APK", "异常：" + e.getMessage());
            }
        }

        return info.button;
    }

    /**
     * Maps scene id to parsed promotion list and is filled only by cache-mode fetches. A reader
     * can see it between the clear and the puts of a fetch, when it is empty or only partly
     * rebuilt.
     */
    private final ConcurrentHashMap<String, List<GameActivityInfo>> sceneCache = new ConcurrentHashMap<>();

    /**
     * Picks page name, sub-entry, tabs and page number per scene id. Only "201" sets the tabs, and
     * an unknown id leaves all of them empty with page 0. Type 1 returns a JSON string of all five
     * fields; for "402" that is page 1, subEntry "search_result" and empty tab1 and tab2. Any
     * other type returns PageInfoBuilder output with only the name and the page number.
     */
    public static String buildPageInfo(String sceneId, int type){
        String pageName = "";
        String subEntry = "";
        String tab1 = "";
        String tab2 = "";
        int page = 0;
        switch (sceneId){
            case "201": // 资讯首页
                pageName = "资讯首页";
                subEntry = "info_download_rec";
                tab1 = "资讯";
                tab2 = "推荐";
                page = 1;
                break;
            case "302": // 视频沉浸页
                pageName = "视频沉浸页";
                subEntry = "video_feed";
                page = 2;
                break;
            case "402": // 搜索结果页
                pageName = "搜索结果页";
                subEntry = "search_result";
                page = 1;
                break;
            case "501": // 个人主页
                pageName = "个人主页";
                subEntry = "game_card";
                page = 1;
                break;
            case "701": // 直播间
                pageName = "直播间";
                subEntry = "live_room";
                page = 2;
                break;
            case "801": // 动态列表
                pageName = "动态列表";
                subEntry = "dynamic_list";
                page = 1;
                break;
            case "802": // 圈子介绍页
                pageName = "圈子介绍页";
                subEntry = "circle_introduce";
                page = 2;
                break;
            case "901": // 聊天室
                pageName = "聊天室";
                subEntry = "chat_room";
                page = 2;
                break;
        }
        if (type == 1){
            JSONObject pageObj = new JSONObject();
            try {
                pageObj.put("pageName", pageName);
                pageObj.put("page", page);
                pageObj.put("subEntry", subEntry);
                pageObj.put("tab1", tab1);
                pageObj.put("tab2", tab2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return pageObj.toString();
        }else {
            return PageInfoBuilder.getBuilder()
                    .pageName(pageName)
                    .pageType(page)
                    .build();
        }
    }

    /**
     * In cache mode, every non-empty key matching sceneId (or every key when sceneId is empty) is
     * stored in sceneCache and the callback gets null. Otherwise the first matching key's list is
     * passed on and the loop stops. The callback also gets null when code or rcode is non-zero or
     * the reply has no "data" object.
     */
    private void fetchGameDownloadInfo(final String sceneId, final String subId, final boolean isNeedCache, final SceneCallback callback){
        final GamePromotionListScene scene = new GamePromotionListScene(sceneId, subId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int code, int rcode, String errMsg, JSONObject data, Object object) {
                LogUtil.printChunked("DOWNLOAD_APK", "loadGameDownloadInfo \nsceneId:" + sceneId + "\nsubId:" + subId + "\nisNeedCache:" + isNeedCache + "\ndata:" + data, (char) 100);
                List<GameActivityInfo> result = null;
                if (code == 0 && rcode == 0) {
                    final JSONObject dataObj = data.optJSONObject("data");
                    if (dataObj != null) {
                        // The cache is cleared only once a data object has arrived, so a failed
                        // request keeps the old cache. A successful reply with no usable arrays
                        // leaves the cache empty.
                        if (isNeedCache) {
                            sceneCache.clear();
                        }
                        final Iterator<String> sKeys = dataObj.keys();
                        while (sKeys.hasNext()) {
                            final String sKey = sKeys.next();
                            Log.d("DOWNLOAD_APK", "has load key:" + sKey);
                            // A null or empty sceneId accepts every non-empty key.
                            if (!TextUtils.isEmpty(sKey) && (TextUtils.isEmpty(sceneId) || sceneId.equals(sKey))) {
                                final JSONArray infoArray = dataObj.optJSONArray(sKey);
                                if (infoArray == null) {
                                    continue;
                                }
                                // Items that are not JSON objects, or that GameActivityInfo.parse
                                // turns into null, are dropped, so a stored list can be empty.
                                final List<GameActivityInfo> list = new CopyOnWriteArrayList<>();
                                for (int index = 0; index < infoArray.length(); index++) {
                                    final JSONObject itemData = infoArray.optJSONObject(index);
                                    if (itemData != null) {
                                        final GameActivityInfo info = GameActivityInfo.parse(sKey, subId, itemData);
                                        if (info != null) {
                                            list.add(info);
                                        }
                                    }
                                }
                                // In non-cache mode, keys after the first match are never parsed.
                                if(isNeedCache){
                                    sceneCache.put(sKey, list);
                                }else{
                                    result = list;
                                    break;
                                }
                            }
                        }
                    }
                    if (isNeedCache){
                        Log.d("DOWNLOAD_APK", "~~~~~~~~~~~~map size:" + sceneCache.size() + " keys:" + sceneCache.keySet().toString());
                    }
                }
                if(callback != null){
                    callback.onResult(result);
                }

            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
    /**
     * Fetches one scene's list without touching sceneCache. A null sceneId yields the first key,
     * in JSONObject.keys order, whose value is an array.
     */
    public void requestSceneData(@Nullable final String sceneId, String subId, SceneCallback callback){
        fetchGameDownloadInfo(sceneId, subId, false, callback);
    }

    /**
     * Picks a cached entry by uniqId when one is given, else the list's first entry. It returns
     * that entry only if showGameIds holds the current sub game id or GameIdMapping.platformId. An
     * empty cache starts a background reload and returns null at once, so a caller has to look
     * again later.
     */
    private GameActivityInfo findSceneData(String sceneId, String uniqId){
        Log.d("DOWNLOAD_APK", "场景尝试获取数据 sceneId：" + sceneId);
        if (sceneCache.size() == 0){
            Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~没有数据，重新请求");
            reloadSceneData();
            return null;
        }
        final List<GameActivityInfo> list = sceneCache.get(sceneId);
        if (list == null || list.size() == 0){
            Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~未发现该场景数据：" + sceneId);
            return null;
        }
        GameActivityInfo info = null;
        // Entries with null uniqIds never match. If nothing matches, the result is null rather
        // than the first entry.
        if (!TextUtils.isEmpty(uniqId)){
            for (GameActivityInfo item : list) {
                if (item.uniqIds != null && item.uniqIds.contains(uniqId)) {
                    info = item;
                    Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~命中数据：" + uniqId);
                    break;
                }
            }
        }else {
            info = list.get(0);
        }
        if (info == null){
            Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~匹配数据为空");
            return null;
        }else {
            // Entries with null showGameIds are always rejected.
            if (info.showGameIds != null && (info.showGameIds.contains(AccountMgr.getInstance().getCurrentSubGameId()) || info.showGameIds.contains(GameIdMapping.platformId))){
                return info;
            }else {
                Log.e("DOWNLOAD_APK", "~~~~~~~~~~~~默认数据为空未涵盖gameId:" + AccountMgr.getInstance().getCurrentSubGameId());
                return null;
            }
        }
    }

    /**
     * Reports a click of the given action type; startGame passes "STARTUP" or "CLICK". Unlike
     * reportShowEvent, it sends no fromPageInfo and no extras.
     */
    private void reportClickEvent(GameActivityInfo info, String sceneId, String actionType) {
        ZTSDKApi.reportClickEvent(buildChannelInfo(info, sceneId, null).actionType(actionType).build(), null);
        Log.i("DOWNLOAD_APK", "游戏启动：actionType：" + actionType + " sceneId：" + sceneId);
    }

    /**
     * Reports a "SHOW" event only when info is non-null and sceneId is non-empty; otherwise it
     * only logs an error.
     */
    public static void reportShowEvent(GameActivityInfo info, String sceneId, String fromPageInfo, HashMap<String, String> extras) {
        if (info != null && !TextUtils.isEmpty(sceneId)) {
            Log.d("DOWNLOAD_APK", "页面曝光---->>>>" + sceneId);
            ZTSDKApi.reportShowEvent(buildChannelInfo(info, sceneId, fromPageInfo).actionType("SHOW").build(), extras);
            return;
        }
        Log.e("DOWNLOAD_APK", "页面曝光异常----->>>>");
    }

    /**
     * Takes the entry from the cache. An empty cache or a filtered-out entry leaves info null, so
     * only the error is logged, and an empty cache also triggers a reload.
     */
    public static void reportSceneShowEvent(String sceneId, String fromPageInfo, HashMap<String, String> extras) {
        reportShowEvent(getInstance().getSceneData(sceneId), sceneId, fromPageInfo, extras);
    }

    /**
     * Resolves the package's launcher activity and starts the first match by explicit component. A
     * package with no launcher activity does nothing. Any exception is printed and swallowed.
     */
    private void startGameByPkg(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(pkgName);
            List<ResolveInfo> list = HelperUtils.queryIntentActivities(packageManager, intent, 0,
                    "com.tencent.gamehelper.ui.game.GameDownInfoManager.startGameByPkg");
            if (list.size() > 0) {
                ActivityInfo activityInfo = list.get(0).activityInfo;
                String packageName = activityInfo.packageName;
                String name = activityInfo.name;
                intent.setComponent(new ComponentName(packageName, name));
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the scene's first cached entry only if it passes the game-id filter, else null.
     */
    public GameActivityInfo getSceneData(String sceneId) {
        return findSceneData(sceneId, null);
    }

    /**
     * Refetches every scene in cache mode with no callback; results appear in sceneCache once the
     * background request ends.
     */
    public void reloadSceneData() {
        fetchGameDownloadInfo(null, null, true, null);
    }

    /**
     * 启动场景配置的游戏，未安装时按按钮配置跳转
     *
     * @return 是否已直接启动游戏
     */
    public boolean startGame(Context context, String sceneId) {
        // With an entry that has a package, an installed app is launched and reported as
        // "STARTUP", returning true. Otherwise the button config is handled and reported as
        // "CLICK", returning false. With no package, or no entry at all, the fixed fallback
        // package is launched if GameManager.isCFIP() holds and that package is installed;
        // otherwise a toast is shown. Only a direct launch returns true.
        GameActivityInfo info = getSceneData(sceneId);
        if (info != null) {
            if (!TextUtils.isEmpty(info.androidPkg)) {
                if (ViewUtil.isAppInstalled(info.androidPkg)) {
                    startGameByPkg(context, info.androidPkg);
                    reportClickEvent(info, sceneId, "STARTUP");
                    return true;
                }
                ButtonRegistry.handleButton(context, buildButtonJson(info));
                reportClickEvent(info, sceneId, "CLICK");
            } else if (GameManager.isCFIP()) {
                if (ViewUtil.isAppInstalled("com.tencent.tmgp.cf")) {
                    startGameByPkg(context, "com.tencent.tmgp.cf");
                    return true;
                }
                TGTToast.showToast(context, "您尚未安装游戏");
            } else {
                TGTToast.showToast(context, "启动游戏失败");
            }
        } else {
            if (GameManager.isCFIP() && ViewUtil.isAppInstalled("com.tencent.tmgp.cf")) {
                startGameByPkg(context, "com.tencent.tmgp.cf");
                return true;
            }
            TGTToast.showToast(context, "启动游戏失败");
        }
        return false;
    }

    /**
     * Gets a single-scene fetch's list, or null on a failed request, when no key matched, or in
     * cache mode.
     */
    public interface SceneCallback {
        void onResult(@Nullable List<GameActivityInfo> list);
    }
}
