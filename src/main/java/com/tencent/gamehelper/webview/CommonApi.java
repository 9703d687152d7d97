/*
 * Exposes a set of JavaScript-callable methods that let a web page running inside a WebView query
 * and launch installed apps, drive APK downloads through ZTSDKApi, report channel events, send
 * encrypted requests, post events to the app, and open share panels. Download calls parse one JSON
 * parameter string, build a primary key and a channel-info object from it, then look up the
 * existing task by its download URL and choose to start, resume, pause, install or only report.
 * Progress flows back to the page through per-URL DownloadListener instances cached in a shared
 * map, which serialise each event into a JSON string passed to the page's named callback.
 * Listeners are removed and the cache is cleared when the hosting activity is destroyed. Most
 * entry points first require isNormalInjection() and a live, non-finishing activity.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import bili.JsEncryptScene;
import bili.ButtonRegistry;
import bili.WebViewUtil;
import bili.HelperUtils;
import bili.AppHelper;
import bili.AppContext;
import bili.GameActiveStatusScene;
import bili.NetEndListener;
import bili.EventCenter;
import bili.DeviceInfoHolder;
import bili.NetSceneQueue;
import bili.MethodSuggestion;
import bili.ViewUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.PrimaryKeyBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.mna.ztsdk.api.ZTSDKApiForInstall;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonApi extends BaseWebViewPlugin {

    /**
     * Log tag shared by every download, install and channel-saving path, so all of those traces
     * can be filtered together.
     */
    public static final String DOWNLOAD_APK_TAG = "DOWNLOAD_APK";

    /**
     * Cache of download listeners keyed by download URL, shared by the start and pause paths so
     * that repeated calls for one URL reuse a single listener instead of stacking duplicates.
     * Entries are never removed one by one; the whole map is cleared by the activity-destroy
     * callbacks.
     */
    private ConcurrentHashMap<String, DownloadListener> mDownloadListenerMap = new ConcurrentHashMap<>();

    /**
     * Reads a nested page-info object that is stored as a JSON string under the given key, and
     * converts it into the string produced by PageInfoBuilder. For example, "fromPageInfo" holding
     * {"pageName":"x","page":1,"tab1":"","tab2":""} yields a built value with pageType 1. A null
     * object, a missing or empty key, or unparseable text all give "".
     */
    private String getPageInfo(JSONObject jsonObject , String path) {
        if (jsonObject == null) {
            return "";
        }
        // optString returns "" for an absent key, so the empty check below also covers a missing
        // entry.
        String fromPageInfoJson = jsonObject.optString(path);
        if (TextUtils.isEmpty(fromPageInfoJson)) {
            return "";
        }
        try {
            // The value is JSON text rather than a JSON object, so it has to be parsed a second
            // time; the key "page" supplies the page type.
            JSONObject pageInfo = new JSONObject(fromPageInfoJson);
            return  PageInfoBuilder.getBuilder().
                    pageName(pageInfo.optString("pageName"))
                    .pageType(pageInfo.optInt("page"))
                    .tab1(pageInfo.optString("tab1"))
                    .tab2(pageInfo.optString("tab2")).build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a parse failure, so a malformed nested string gives the same empty
        // result as a missing one.
        return "";
    }

    /**
     * Serialises one download event for the page: returnCode and returnMsg plus four progress
     * figures, then hands the JSON text to the named JavaScript callback. With a null item,
     * progress, totalSize, hasDownloadSize and averageSpeed are all sent as 0, which is how the
     * error and "not found" paths report.
     */
    private void setDownLoadResult(String callback, int code, String t, DownloadItem downloadItem) {
        JSONObject jsonObject = new JSONObject();
        float progress = 0.0f;
        long totalSize = 0;
        long hasDownloadSize = 0;
        long averageSpeed = 0;
        // Figures are copied from the item only when one is supplied; otherwise the zero defaults
        // set above remain.
        if (downloadItem != null) {
            progress = downloadItem.getProcess();
            totalSize = downloadItem.getFileLength();
            hasDownloadSize = downloadItem.getFinished();
            averageSpeed = downloadItem.getAverageSpeed();
        }
        try {
            jsonObject.put("returnCode", code);
            jsonObject.put("returnMsg", t);
            jsonObject.put("progress", progress);
            jsonObject.put("totalSize", totalSize);
            jsonObject.put("hasDownloadSize", hasDownloadSize);
            jsonObject.put("averageSpeed", averageSpeed);
        } catch (JSONException exception) {
            Log.d(DOWNLOAD_APK_TAG, "异常:" + exception.getMessage());
            exception.printStackTrace();
        }
        // The callback still runs if a put failed, carrying whatever fields were written before
        // the exception.
        executeCallback(callback, jsonObject.toString());
    }

    /**
     * Same callback shape as setDownLoadResult but with only returnCode and returnMsg; used by the
     * channel-saving call, where 0 means success and -1 means failure.
     */
    private void setGetChannelResult(String callback, int code, String t) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("returnCode", code);
            jsonObject.put("returnMsg", t);
        } catch (JSONException exception) {
            Log.d(DOWNLOAD_APK_TAG, "异常:" + exception.getMessage());
            exception.printStackTrace();
        }
        executeCallback(callback, jsonObject.toString());
    }

    /**
     * Download listeners are registered with ZTSDKApi, so they can receive events for other tasks;
     * this filter keeps only events whose item URL equals the URL the listener was built for. An
     * item with a null URL never matches, but a null item itself would throw.
     */
    public boolean checkIsCurrentTask(DownloadItem downloadItem, String downloadUrl) {
        return downloadItem.getDownloadURL() != null && downloadItem.getDownloadURL().equals(downloadUrl);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "")
    public String getAppVersionCode() {
        // Calls made without a normal injection get an empty string rather than a version.
        if (!isNormalInjection()) {
            return "";
        }
        // Concatenating with "" turns the numeric version code into the string the JavaScript side
        // receives.
        return DeviceInfoHolder.getInstance().getVersionCode() + "";
    }

    /**
     * Builds the channel-info object that ZTSDKApi calls take for pause, resume, delete, install
     * and report. It combines the given primary key with three nested page-info strings and scene
     * fields read from the same parameter JSON. Missing scene values read as 0 and missing strings
     * as "".
     */
    public ChannelInfoBuilder.ChannelInfo getChannelInfo(JSONObject jsonObject, String primaryKey) {
        String tag = jsonObject.optString("tag");
        String actionType = jsonObject.optString("actionType");
        int scene = jsonObject.optInt("scene");
        int subScene = jsonObject.optInt("subScene");
        // eventTime is stamped at build time, so each call produces a fresh timestamp even for
        // identical input.
        return ChannelInfoBuilder.getBuilder().primarykey(primaryKey)
                .fromPageInfo(getPageInfo(jsonObject, "fromPageInfo"))
                .pageInfo(getPageInfo(jsonObject, "pageInfo"))
                .afterPageInfo(getPageInfo(jsonObject, "afterPageInfo"))
                .scene(scene)
                .subScene(subScene)
                .actionType(actionType)
                .eventTime(System.currentTimeMillis())
                .tag(tag)
                .build();
    }

    /**
     * Returns the cached listener for downloadUrl, creating and caching one if absent. The
     * callback, context, auto-install flag and package name are captured only when the listener is
     * created, so a later call with the same URL but a different callback or flag gets the earlier
     * listener unchanged.
     */
    public DownloadListener getDownloadListener(String callback, Context context, boolean isAutoInstall, String packageName, String downloadUrl) {
        // ConcurrentHashMap.get returns null for an unknown key; a null downloadUrl would throw
        // here.
        DownloadListener downloadListener = mDownloadListenerMap.get(downloadUrl);
        if (downloadListener == null) {
            // Each handler forwards one lifecycle event with its own returnCode: 1 wait, 2 start,
            // 3 progress, 6 pause, 5 complete, 7 fail, 8 delete. These line up with the status
            // numbers named in getStatusDesc.
            downloadListener = new DownloadListener() {
                @Override
                public void onWait(DownloadItem t) {
                    // Every handler begins with the same URL filter, so events for unrelated tasks
                    // are dropped silently.
                    if (!checkIsCurrentTask(t, downloadUrl)) {
                        return;
                    }
                    setDownLoadResult(callback, 1, "onWait", t);
                }
                @Override
                public void onStart(DownloadItem t) {
                    if (!checkIsCurrentTask(t, downloadUrl)) {
                        return;
                    }
                    setDownLoadResult(callback, 2, "onStart", t);
                }
                @Override
                public void onProgress(DownloadItem t) {
                    if (!checkIsCurrentTask(t, downloadUrl)) {
                        return;
                    }
                    setDownLoadResult(callback, 3, "onProgress", t);
                }

                @Override
                public void onPause(DownloadItem t) {
                    if (!checkIsCurrentTask(t, downloadUrl)) {
                        return;
                    }
                    setDownLoadResult(callback, 6, "onPause", t);
                }

                @Override
                public void onComplete(String path, DownloadItem t) {
                    if (!checkIsCurrentTask(t, downloadUrl)) {
                        return;
                    }
                    // The completion message appends the file path, e.g. "onComplete:" followed by
                    // the path the SDK reports.
                    setDownLoadResult(callback, 5, "onComplete:" + path, t);
                    // Auto-install is triggered from the listener with a null channel-info
                    // argument, unlike the direct install paths, which pass one built from the
                    // parameters.
                    if (isAutoInstall) {
                        ZTSDKApiForInstall.installWithDialogAPP(context, null, downloadUrl, t.getFinalFilePath(), packageName);
                    }
                }

                @Override
                public void onFail(int errorCode, String msg, DownloadItem t) {
                    if (!checkIsCurrentTask(t, downloadUrl)) {
                        return;
                    }
                    // The failure message packs the SDK error code and text, e.g. code 12 and
                    // "timeout" give "onFail:12_timeout".
                    setDownLoadResult(callback, 7, "onFail:" + errorCode + "_" + msg, t);
                }

                @Override
                public void onDelete(DownloadItem t) {
                    if (!checkIsCurrentTask(t, downloadUrl)) {
                        return;
                    }
                    setDownLoadResult(callback, 8, "onDelete", t);
                }
            };
            // Cached only after creation; get followed by put is not atomic, so two simultaneous
            // first calls for one URL could each build a listener, and the later put wins.
            mDownloadListenerMap.put(downloadUrl, downloadListener);
        }
        return downloadListener;
    }

    /**
     * Builds the primary key that identifies a download for ZTSDKApi from the parameter JSON plus
     * the supplied URL and package name. A null JSON gives a null key, which then flows into
     * channel info and new tasks.
     */
    public String getPrimaryKey(JSONObject jsonObject, String downLoadUrl, String packageName) {
        if (jsonObject == null) {
            return null;
        }
        String adId = jsonObject.optString("adId");
        String adPlat = jsonObject.optString("adPlat");
        // schannel falls back to a fixed default when the key is absent; note that the key read is
        // lowercase "schannel", so a "sChannel" entry is not picked up.
        String sChannel = jsonObject.optString("schannel", "zhanghuo");
        String gameId = jsonObject.optString("hawkAppId");
        String andVersion = jsonObject.optString("andVersion");
        // hawkChanId likewise falls back to a fixed default string when absent.
        String hawkChanId = jsonObject.optString("hawkChanId", "10211766");
        String sceneId = jsonObject.optString("sceneId");
        String sceneType = jsonObject.optString("sceneType");
        String flowId = jsonObject.optString("flowId");
        // Numeric JSON values such as adId or sceneType are read through optString, so they reach
        // the builder as their decimal text.
        return PrimaryKeyBuilder.getBuilder()
                .adid(adId)
                .adPlat(adPlat)
                .schannel(sChannel)
                .packageName(packageName)
                .gameAppid(gameId)
                .apkVersion(andVersion)
                .apkChannel(hawkChanId)
                .sceneID(sceneId)
                .sceneType(sceneType)
                .flowid(flowId)
                .url(downLoadUrl).build();
    }

    /**
     * 安装应用
     *
     * @param param 下载参数 JSON，需包含 andDown、andPkg
     */

    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://cdn.example/app/sample.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"YOUR_APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\"]")
    public void installApk(String param) {
        // The full parameter string is logged at info level before any check.
        Log.i(DOWNLOAD_APK_TAG, "调用----->>>>installApk param:" + param);
        if (!isNormalInjection()) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            TGTToast.showToast(getActivity(), "参数异常");
            return;
        }
        Activity activity = getActivity();
        // Only a live activity proceeds; otherwise the call returns without any toast or callback.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            Context context = activity.getApplicationContext();
            try {
                JSONObject jsonObject = new JSONObject(param);
                String md5 = jsonObject.optString("MD5");
                String andDown = jsonObject.optString("andDown");
                String andPkg = jsonObject.optString("andPkg");
                if (TextUtils.isEmpty(andDown)) {
                    TGTToast.showToast(getActivity(), "参数异常");
                    return;
                }
                String primaryKey = getPrimaryKey(jsonObject, andDown, andPkg);

                // The existing task is found by URL alone, so the package name does not affect
                // which task is chosen.
                DownloadItem downloadItem = ZTSDKApi.getTaskByDownloadURL(andDown);
                // Install is offered only when the task status is 5 or 4 (STATUS_DOWNLOAD_SUCCEED
                // or STATUS_HAS_DOWNLOAD in getStatusDesc) and a final file path is recorded;
                // every other case shows the "not found" toast.
                if (downloadItem != null && (downloadItem.getStatus() == 5 || downloadItem.getStatus() == 4) && !TextUtils.isEmpty(downloadItem.getFinalFilePath())) {
                    ZTSDKApiForInstall.installWithDialogAPP(context, getChannelInfo(jsonObject, primaryKey), andDown, downloadItem.getFinalFilePath(), andPkg);
                } else {
                    // Covers no task, a task in any other status, and a completed task without a
                    // path.
                    TGTToast.showToast(getActivity(), "未发现完整安装包");
                }
            } catch (JSONException e) {
                TGTToast.showToast(getActivity(), "参数异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断当前设备是否存在应用
     *
     * @param packageName 需要检测的应用的包名
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"com.tencent.qt.sns\"]")
    public String isAppInstall(String packageName) {
        // Both a blocked injection and an empty package name answer "false" without any lookup.
        if (!isNormalInjection()) {
            return "false";
        }
        if (TextUtils.isEmpty(packageName)) {
            return "false";
        }
        // Returns the helper's boolean result as the text "true" or "false".
        return AppHelper.isValidUrl(packageName) + "";
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void openButton(final String url) {
        // With no activity the request is dropped; otherwise the work is posted to the UI thread,
        // and the injection check runs there rather than on the calling thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is fetched again inside the runnable because it may have gone
                    // between posting and running.
                    if (!isNormalInjection()) {
                        return;
                    }
                    try {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // Any exception from opening the button is turned into a toast instead of
                        // propagating.
                        ButtonRegistry.openButton(activity, url);
                    } catch (Exception e) {
                        TGTToast.showToast("参数错误");
                    }
                }
            });
        }
    }

    /**
     * 暂停下载
     *
     * @param param    下载参数 JSON，需包含 andDown、andPkg
     * @param callback 回调
     * returnCode: 1-等待下载，2-开始下载，3-下载中，4-已经下载，5-下载完成，6-下载暂停，7-下载失败，8-下载删除，-1-出错
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://cdn.example/app/sample.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"YOUR_APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\", \"gameHelperCustomCallBack\"]")
    public void pauseDownloadApk(String param, String callback) {
        Log.i(DOWNLOAD_APK_TAG, "调用----->>>>pauseDownloadApk param:" + param + "\ncallback：" + callback);
        // Without a callback there is nowhere to report, so the only feedback is a toast; every
        // later failure is reported through the callback with returnCode -1.
        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(getActivity(), "参数异常");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            setDownLoadResult(callback, -1, "param is null", null);
            return;
        }
        Log.d(DOWNLOAD_APK_TAG, "param:" + param);
        Activity activity = getActivity();
        // A destroyed or finishing activity is reported through the callback as "activity is not
        // active".
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            DownloadListener downloadListenerStatus = null;
            try {
                JSONObject jsonObject = new JSONObject(param);
                String downLoadUrl = jsonObject.optString("andDown");
                String andPackage = jsonObject.optString("andPkg");
                if (TextUtils.isEmpty(downLoadUrl)) {
                    setDownLoadResult(callback, -1, "andDown is null", null);
                    return;
                }

                DownloadItem downloadItem = ZTSDKApi.getTaskByDownloadURL(downLoadUrl);
                // Status 0 is treated the same as no task and reported as "task is not exist".
                if (downloadItem != null && downloadItem.getStatus() != 0) {
                    // The listener is created with auto-install off and the activity as context,
                    // but if one is already cached for this URL that cached instance is used as
                    // is.
                    downloadListenerStatus = getDownloadListener(callback, activity, false, andPackage, downLoadUrl);
                    DownloadListener finalDownloadListenerStatus = downloadListenerStatus;
                    ZTSDKApi.addDownloadListener(downloadListenerStatus);
                    // Statuses 2 and 3 are paused by download ID; the later pause event then
                    // reaches the page through the listener with code 6.
                    if (downloadItem.getStatus() == 3 ||
                            downloadItem.getStatus() == 2) {
                        ZTSDKApi.pauseTask(downloadItem.getDownloadID(),
                                getChannelInfo(jsonObject, getPrimaryKey(jsonObject, downLoadUrl, andPackage)));
                    } else if (downloadItem.getStatus() == 1) {
                        // A waiting task (status 1) is paused through a call that takes only
                        // channel info, no download ID.
                        ZTSDKApi.pauseWaitingTask(getChannelInfo(jsonObject, getPrimaryKey(jsonObject, downLoadUrl, andPackage)));
                    } else if (downloadItem.getStatus() == 6) {
                        // An already paused task (status 6) is answered immediately with code 6;
                        // for statuses 4, 5, 7 and 8 the listener is added but no pause call and
                        // no immediate callback is made.
                        setDownLoadResult(callback, 6, "pause success", downloadItem);
                    }
                    // On activity destruction only this listener is unregistered, yet the whole
                    // cache is cleared; the download itself keeps its state.
                    registerActivityDestroyCallBack(() -> {
                        ZTSDKApi.removeDownloadListener(finalDownloadListenerStatus);
                        if (mDownloadListenerMap != null) {
                            mDownloadListenerMap.clear();
                        }
                        Log.d(DOWNLOAD_APK_TAG, "移除监听，但不改变下载状态");
                    });
                } else {
                    // Reached when the URL has no task or the task status is 0.
                    setDownLoadResult(callback, -1, "task is not exist", null);
                }
            } catch (JSONException exception) {
                setDownLoadResult(callback, -1, "方法入参解析异常" + exception.getMessage(), null);
                exception.printStackTrace();
            }
        } else {
            setDownLoadResult(callback, -1, "activity is not active", null);
        }
    }

    /**
     * 发送加密请求，返回内容经 Base64 编码后回调
     *
     * @param param 被加密的参数
     * @param url   接口的url
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void postEncrypt(String param, String url, final String callback, final int protoType) {
        // The injection check comes before building the request, so blocked calls send nothing and
        // never call back.
        if (!isNormalInjection()) {
            return;
        }
        // protoType is passed through to the encrypted scene unchanged; the request is sent on the
        // background queue below.
        JsEncryptScene scene = new JsEncryptScene(url, param, protoType);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subErrCode, String errMsg, JSONObject responseJson, Object extra) {
                // Responses arriving after the plugin is destroyed are dropped rather than sent to
                // a page that is gone.
                if (CommonApi.this.isDestroyed_()) {
                    return;
                }
                // The callback content is errMsg, not responseJson; a null message becomes "" so
                // the encoding below never sees null.
                String responseData = errMsg;
                if (responseData == null) {
                    responseData = "";
                }
                // URL_SAFE swaps '+' and '/' for '-' and '_'; no other flags are set, so padding
                // and line wrapping remain. An empty response encodes to "".
                String base64Encode = Base64.encodeToString(responseData.getBytes(), Base64.URL_SAFE);
                CommonApi.this.executeCallback(callback, base64Encode);
            }
        });
        // Sending happens asynchronously; the callback fires only from onNetEnd.
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * JS消息发送给客户端，可通过eventCenter注册，任意位置收到此消息
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void postEvent(final String data) {
        // The event is posted from the UI thread, and the injection check happens inside the
        // runnable.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(data);
                    // A payload whose "name" is "medalInfo" is mapped to a dedicated event id and
                    // not forwarded as a generic JS event.
                    if ("medalInfo".equals(json.optString("name"))) {
                        EventCenter.getInstance().postEventId(EventId.ON_USER_SET_RANKING);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any other payload, including text that is not valid JSON, is broadcast as a
                // generic event carrying the raw string.
                EventCenter.getInstance().postEventWithData(EventId.ON_JS_POST_EVENT, data);
            }
        });
    }


    /**
     * 上报行为事件
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://cdn.example/app/sample.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"YOUR_APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1}\"]")
    public void reportToZTSDK(String param) {
        // Empty input is ignored silently; unlike most entry points, this method has no injection
        // check.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            // The report type is read from "reportType", not "actionType"; a missing key gives 0.
            int actionType = jsonObject.optInt("reportType", 0);//0曝光 1点击 2EVENT
            // The primary key is built from the same JSON's andDown and andPkg, so reports
            // describe the same key a download would use.
            ChannelInfoBuilder.ChannelInfo channelInfo = getChannelInfo(jsonObject, getPrimaryKey(jsonObject, jsonObject.optString("andDown"), jsonObject.optString("andPkg")));
            // 1 sends a click report, 2 an action report, and every other value, including 0 and
            // unknown numbers, a show report.
            if (actionType == 1) {
                ZTSDKApi.reportClickEvent(channelInfo, null);
            } else if (actionType == 2) {
                ZTSDKApi.reportActionEvent(channelInfo, null);
            } else {
                ZTSDKApi.reportShowEvent(channelInfo, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存游戏下载渠道
     *
     * @param param {"andPkg":"","gameId":0,"channelTag":""}
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"andPkg\":\"com.tencent.tmgp.cf\",\"gameId\":\"YOUR_APP_ID\"}\", \"gameHelperCustomCallBack\"]")
    public void saveGameApkChannel(String param, String callback) {
        Log.i(DOWNLOAD_APK_TAG, "调用----->>>>saveGameApkChannel param:" + param);
        Activity activity = getActivity();
        // The callback check runs only after the activity check, so with no live activity the
        // result goes through setGetChannelResult even when the callback is empty.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            // A live activity with no callback gets only a toast.
            if (TextUtils.isEmpty(callback)) {
                TGTToast.showToast(activity, "参数异常");
                return;
            }
            if (TextUtils.isEmpty(param)) {
                setGetChannelResult(callback, -1, "param is null");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(param);
                String andPkg = jsonObject.optString("andPkg");
                // optLong gives 0 for a missing or non-numeric value, so a gameId of "abc" is
                // rejected below as "gameId is error".
                long gameId = jsonObject.optLong("gameId");
                if (TextUtils.isEmpty(andPkg)) {
                    setGetChannelResult(callback, -1, "andPkg is null");
                    return;
                }
                // Validation order is package name present, package installed, then gameId
                // non-zero; the first failing rule decides the message.
                if (!ViewUtil.isAppInstalled(andPkg)) {
                    setGetChannelResult(callback, -1, "andPkg is not install");
                    return;
                }
                if (gameId == 0) {
                    setGetChannelResult(callback, -1, "gameId is error");
                    return;
                }
                String tag = jsonObject.optString("channelTag");
                // The channel tag may be empty; it is sent along with the game ID and package.
                LegacyNetScene scene = new GameActiveStatusScene(gameId, andPkg, tag);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errCode, int subErrCode, String errMsg, JSONObject responseJson, Object extra) {
                        // Success needs both codes to be 0; otherwise errMsg is passed back with
                        // returnCode -1.
                        if (errCode == 0 && subErrCode == 0) {
                            setGetChannelResult(callback, 0, "success");
                        } else {
                            setGetChannelResult(callback, -1, errMsg);
                        }
                    }
                });
                NetSceneQueue.getInstance().sendInBackground(scene);
            } catch (Exception e) {
                setGetChannelResult(callback, -1, "方法入参解析异常" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            setGetChannelResult(callback, -1, "activity is not active");
        }
    }

    /**
     * 分享网页
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"分享标题\", \"分享摘要\", \"https://img.example/share/icon.png\", \"https://web.example/share\", \"1,2,3,4\"]")
    public void shareWebPage(String title, String digest, String iconUrl, String targetUrl, String channels) {
        // Plain share: delegates with shareFunction 0, which in turn uses a DIY value of 0.
        shareWebPageWithFuntion(title, digest, iconUrl, targetUrl, channels, 0);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"分享标题\", \"分享摘要\", \"https://img.example/share/icon.png\", \"https://web.example/share\", \"1,2,3,4\",0]")
    public void shareWebPageDIY(String title, String digest, String iconUrl, String targetUrl, String channels, int shareTaskDIYDIY) {
        // DIY share: delegates with shareFunction fixed at 0 and the given DIY value.
        shareWebPageWithFuntionDIY(title, digest, iconUrl, targetUrl, channels, 0, shareTaskDIYDIY);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"分享标题\", \"分享摘要\", \"https://img.example/share/icon.png\", \"https://web.example/share\", \"1,2,3,4\",0]")
    public void shareWebPageWithFuntion(String title, String digest, String iconUrl, String targetUrl, String channels, int shareFunction) {
        // Passes DIY value 0 to the common method below, which all three share variants reach.
        shareWebPageWithFuntionDIY(title, digest, iconUrl, targetUrl, channels, shareFunction, 0);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"分享标题\", \"分享摘要\", \"https://img.example/share/icon.png\", \"https://web.example/share\", \"1,2,3,4\",0,0]")
    public void shareWebPageWithFuntionDIY(String title, String digest, String iconUrl, String targetUrl, String channels, int shareFunction, int shareTaskDIYDIY) {
        // Common share path; with no activity the call is dropped, and the injection check runs on
        // the UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) {
                    return;
                }
                // getActivity is read again inside the runnable; the role ID comes from the
                // plugin, not from the page.
                WebViewUtil.shareWeb(getActivity(), getRoleId(), title, digest, iconUrl,
                        targetUrl, channels, shareFunction,shareTaskDIYDIY);

            }
        });
    }

    /**
     * Starts, resumes, installs or reports a download based on the parameter JSON and the current
     * task for its URL. The order is fixed: validate, register the listener and its cleanup,
     * report code 10 and delete any task if the package is already installed, report the download
     * to the server, answer a status-only request, and finally do task work on a background
     * thread. For example, an existing task with status 6 is resumed, while a missing task leads
     * to a new one being added.
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"MD5\":\"c496b66a08ec6599feacdc6340f2d992\",\"adPlat\":\"lanj\",\"andDown\":\"https://cdn.example/app/sample.apk\",\"andPkg\":\"com.tencent.tmgp.cf\",\"andVersion\":\"1.0.180.480\",\"hawkAppId\":\"YOUR_APP_ID\",\"hawkChanId\":\"10211765\",\"sceneType\":10,\"actionType\":\"DOWNLOAD\",\"scene\":6,\"fromPageInfo\":\"{\\\"pageName\\\":\\\"个人主页\\\",\\\"page\\\":1,\\\"subEntry\\\":\\\"game_card\\\",\\\"tab1\\\":\\\"\\\",\\\"tab2\\\":\\\"\\\"}\",\"gameName\":\"穿越火线：枪战王者\",\"cGameId\":\"1001\",\"gameId\":20003,\"subGameId\":\"10011\",\"versionCode\":\"480\",\"adId\":1001,\"sceneId\":1001,\"sChannel\":\"zhanghuo\",\"subScene\":3,\"pageInfo\":\"{\\\"pageName\\\":\\\"游戏介绍页\\\",\\\"page\\\":2,\\\"tab1\\\":null,\\\"tab2\\\":null}\",\"userType\":1,\"isOnlyGetFileStatus\":false,\"isAutoInstall\":false}\", \"gameHelperCustomCallBack\"]")
    public void startDownloadApkOrGetState(String param, String callback) {
        Log.i(DOWNLOAD_APK_TAG, "调用----->>>>startDownloadApkOrGetState param:" + param + "\ncallback：" + callback);
        // Blocked injection returns before any callback, so the page receives nothing.
        if (!isNormalInjection()) {
            return;
        }
        Activity activity = getActivity();
        // A missing callback is reported only by a toast; a missing param goes back to the
        // callback as -1.
        if (TextUtils.isEmpty(callback)) {
            TGTToast.showToast(activity, "参数异常");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            setDownLoadResult(callback, -1, "param is null", null);
            return;
        }
        try {
            // A dead activity makes the method return without any callback, unlike
            // pauseDownloadApk, which reports it.
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Context context = activity.getApplicationContext();
                JSONObject jsonObject = new JSONObject(param);
                // optBoolean gives false when isAutoInstall or isOnlyGetFileStatus is absent.
                final boolean isAutoInstall = jsonObject.optBoolean("isAutoInstall");
                final String andPkg = jsonObject.optString("andPkg");
                final String andDown = jsonObject.optString("andDown");
                long gameId = jsonObject.optLong("gameId");
                Log.d("setDownLoadResult", "param:" + param);
                if (TextUtils.isEmpty(andDown)) {
                    setDownLoadResult(callback, -1, "参数异常", null);
                    return;
                }
                // The application context is captured for auto-install, so a listener outlives the
                // activity only until the destroy callback removes it.
                DownloadListener downloadListener = getDownloadListener(callback, context, isAutoInstall, andPkg, andDown);
                // Registered on every call before any branching, including calls that return early
                // below.
                registerActivityDestroyCallBack(() -> {
                    ZTSDKApi.removeDownloadListener(downloadListener);
                    if (mDownloadListenerMap != null) {
                        mDownloadListenerMap.clear();
                    }
                    Log.d(DOWNLOAD_APK_TAG, "移除监听，但不改变下载状态");
                });
                // The installed check runs before any task action, so an installed package always
                // ends with code 10.
                boolean isInstalled = ViewUtil.isAppInstalled(andPkg);
                DownloadItem downloadItem = ZTSDKApi.getTaskByDownloadURL(andDown);
                String primaryKey = getPrimaryKey(jsonObject, andDown, andPkg);
                ChannelInfoBuilder.ChannelInfo channelInfo = getChannelInfo(jsonObject, primaryKey);
                // When installed, code 10 is sent with zero figures, and any existing task is
                // unregistered and deleted; the final true argument is passed through to the SDK
                // delete.
                if (isInstalled) {
                    Log.d(DOWNLOAD_APK_TAG, "---->>>已经安装");
                    setDownLoadResult(callback, 10, "hasInstalled", null);
                    if (downloadItem != null) {
                        ZTSDKApi.removeDownloadListener(downloadListener);
                        ZTSDKApi.deleteTask(downloadItem.getDownloadID(), channelInfo, true);
                    }
                    return;
                }
                boolean isOnlyGetFileStatus = jsonObject.optBoolean("isOnlyGetFileStatus");
                // The server report is sent only for real download requests with a non-zero
                // gameId.
                if (!isOnlyGetFileStatus && gameId != 0) {
                    //上报下载
                    NetSceneQueue.getInstance().sendInBackground(new GameActiveStatusScene(gameId, andPkg, null));
                }
                // Status-only requests never start or resume work; they report the current state
                // once.
                if (isOnlyGetFileStatus) {
                    if (downloadItem != null) {
                        //仅获取状态时也注册监听
                        ZTSDKApi.addDownloadListener(downloadListener);
                        // The raw task status becomes returnCode, e.g. status 3 gives returnCode 3
                        // with message "STATUS_DOWNLOADING", and the listener keeps reporting
                        // later events.
                        setDownLoadResult(callback, downloadItem.getStatus(), getStatusDesc(downloadItem.getStatus()), downloadItem);
                    } else {
                        // No task is reported as code 0 with "NO_DOWNLOAD" and zero figures.
                        setDownLoadResult(callback, 0, getStatusDesc(0), null);
                    }
                    return;
                }
                // Task inspection and SDK calls run on a pool thread; results reach the page only
                // through setDownLoadResult or the listener.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Statuses 0 and 8 skip straight to creating a new task.
                        if (downloadItem != null && downloadItem.getStatus() != 0 &&
                                downloadItem.getStatus() != 8) {
                            // A task that is waiting or running (1, 2, 3) only gains the listener;
                            // no new command is issued.
                            if (downloadItem.getStatus() == 1 ||
                                    downloadItem.getStatus() == 2 ||
                                    downloadItem.getStatus() == 3) {
                                Log.d(DOWNLOAD_APK_TAG, "---->>>文件正在下载：" + downloadItem.getStatus() + " process:" + downloadItem.getProcess() + " downLoadId:" + downloadItem.getDownloadID());
                                ZTSDKApi.addDownloadListener(downloadListener);
                                return;
                            }
                            // For a completed task the final file is checked on disk before being
                            // reported as done.
                            if (downloadItem.getStatus() == 4 || downloadItem.getStatus() == 5) {
                                boolean isFileExists = false;
                                try {
                                    // A null final path makes the File constructor throw; that is
                                    // caught and treated as a missing file.
                                    File file = new File(downloadItem.getFinalFilePath());
                                    isFileExists = file.exists();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e(DOWNLOAD_APK_TAG, "---->>>文件异常：" + e.getMessage());
                                }
                                // A present file is reported with its own status (4 or 5) and
                                // message "onTaskCompleted", then installed if requested.
                                if (isFileExists) {
                                    Log.d(DOWNLOAD_APK_TAG, "---->>>文件下载完成");
                                    setDownLoadResult(callback, downloadItem.getStatus(), "onTaskCompleted", downloadItem);
                                    if (isAutoInstall) {
                                        ZTSDKApiForInstall.installWithDialogAPP(context, channelInfo, andDown, downloadItem.getFinalFilePath(), andPkg);
                                    }
                                    return;
                                }
                                //文件已被清理：删除旧任务后重新下载
                                Log.e(DOWNLOAD_APK_TAG, "---->>>文件被清理,需要重新下载");
                                // After deleting the stale task, status 4 or 5 matches neither
                                // check below, so control falls through to creating a fresh task.
                                ZTSDKApi.deleteTask(downloadItem.getDownloadID(), channelInfo, true);
                            }
                            // Paused and failed tasks are resumed by ID with freshly built channel
                            // info, and the listener reports the restarted progress.
                            if (downloadItem.getStatus() == 6) {
                                Log.d(DOWNLOAD_APK_TAG, "---->>>处于暂停状态，恢复下载:" + downloadItem.getDownloadID());
                                ZTSDKApi.addDownloadListener(downloadListener);
                                ZTSDKApi.resumeTask(downloadItem.getDownloadID(), getChannelInfo(jsonObject, primaryKey), true);
                                return;
                            }
                            // A failed task is handled exactly like a paused one.
                            if (downloadItem.getStatus() == 7) {
                                Log.d(DOWNLOAD_APK_TAG, "---->>>处于失败状态，恢复下载:" + downloadItem.getDownloadID());
                                ZTSDKApi.addDownloadListener(downloadListener);
                                ZTSDKApi.resumeTask(downloadItem.getDownloadID(), getChannelInfo(jsonObject, primaryKey), true);
                                return;
                            }
                        }
                        Log.d(DOWNLOAD_APK_TAG, "---->>>无下载记录，开启下载");
                        // A new task is filled from the same JSON: title from "gameName", extra
                        // info from "tag", version from "versionCode", MD5 from "MD5".
                        DownloadItem downloadItemLocal = new DownloadItem();
                        downloadItemLocal.setDownloadTitle(jsonObject.optString("gameName"));
                        downloadItemLocal.setActionKey(primaryKey);
                        downloadItemLocal.setExtraInfo(jsonObject.optString("tag"));
                        downloadItemLocal.setPackageName(andPkg);
                        downloadItemLocal.setVersionCode(jsonObject.optLong("versionCode"));
                        downloadItemLocal.setDownloadURL(andDown);
                        downloadItemLocal.setFileMD5(jsonObject.optString("MD5"));
                        // SDK auto-install stays off; installation is left to the listener's
                        // isAutoInstall handling.
                        downloadItemLocal.setAutoInstall(false);
                        downloadItemLocal.setDownloadWhenUseMobile(true);
                        downloadItemLocal.setDownloadWhenAdd(true);
                        // The listener is added before addTask so that early wait and start events
                        // are not missed.
                        ZTSDKApi.addDownloadListener(downloadListener);
                        ZTSDKApi.addTask(downloadItemLocal, channelInfo);
                    }
                });
            }
        } catch (JSONException exception) {
            setDownLoadResult(callback, -1, exception.getMessage(), null);
            exception.printStackTrace();
        }
    }

    /**
     * 启动这个 Packagename 的app
     *
     * @param packageName 要启动App的包名
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"com.tencent.mobileqq\"]")
    public String startUpApp(String packageName) {
        // Returns "true" only when a launcher activity was found and started; every other outcome
        // returns "false".
        if (!isNormalInjection()) {
            return "false";
        }
        PackageInfo pi = null;
        try {
            // An unknown package throws NameNotFoundException, which leaves pi null and returns
            // "false" below.
            pi = AppContext.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null)
            return "false";
        // Asks for MAIN/LAUNCHER activities limited to this package.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        Iterator<ResolveInfo> riIterator =
                HelperUtils.queryIntentActivities(AppContext.getInstance().getContext().getPackageManager(), resolveIntent, 0, "com.tencent.gamehelper.webview.CommonApi.startUpApp").iterator();
        // When the package has several launcher activities, only the first returned is used.
        ResolveInfo ri = riIterator.hasNext() ? riIterator.next() : null;
        if (ri != null) {
            String packageN = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            // Builds a new explicit intent from the resolved component rather than reusing the
            // query intent.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packageN, className);
            intent.setComponent(cn);
            // startActivity is the inherited plugin method, so how the launch is performed is
            // decided there.
            startActivity(intent);
            return "true";
        }
        return "false";
    }

    /**
     * Maps SDK task status numbers to the names sent as returnMsg when only the file status is
     * requested.
     */
    private String getStatusDesc(int status) {
        switch (status) {
            case 1:
                return "STATUS_DOWNLOAD_WAITING";
            case 2:
                return "STATUS_DOWNLOAD_STARTED";
            case 3:
                return "STATUS_DOWNLOADING";
            case 4:
                return "STATUS_HAS_DOWNLOAD";
            case 5:
                return "STATUS_DOWNLOAD_SUCCEED";
            case 6:
                return "STATUS_DOWNLOAD_PAUSED";
            case 7:
                return "STATUS_DOWNLOAD_FAILED";
            case 8:
                return "STATUS_DOWNLOAD_DELETE";
            // 0 and any number outside 1 to 8 report as "NO_DOWNLOAD"; code 10 from the installed
            // path never passes through here.
            default:
                return "NO_DOWNLOAD";
        }
    }
}
