/*
 * Exposes native app features to web pages in the WebView. Each @JavascriptInterface method is
 * callable from page script and acts on the hosting fragment held in the inherited
 * mWebViewFragment, or on the inherited mWebView. Android runs these methods off the UI thread, so
 * most view work is posted through runOnUiThread, ThreadPool.runOnUiThread or
 * UiThreadExecutor.post. Many methods check isNormalInjection() and whether the activity is still
 * alive before they act, often again inside the posted task. Results go back to the page through
 * the inherited executeCallback or executeCallGHCallback, under a callback name the page supplies,
 * or as a direct return value. Network work is built as scene objects that SceneCenter sends in
 * the background, and a NetEndListener reports the outcome.
 */
package com.tencent.gamehelper.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import androidx.drawerlayout.widget.DrawerLayout;

import com.tencent.bible.utils.NetworkUtil;
import bili.LocationFinder;
import bili.ImageUtils;
import bili.CommentInfo;
import bili.ResultCallback;
import bili.StringRes;
import bili.AuxiliaryConfig;
import bili.SetSmobaAssistsScene;
import bili.StatusBarUtil;
import bili.PlatformAccountInfo;
import bili.ButtonRegistry;
import bili.LoginStateManager;
import bili.ResultCallback2;
import bili.HeaderItemFactory;
import bili.SurveyManager;
import bili.PermissionUtil;
import bili.AddUrlScene;
import bili.WebViewUtil;
import bili.AccountHelper;
import bili.HelperUtils;
import bili.GameToolsManager;
import bili.RoleInfoScene;
import bili.NearbyLocationScene;
import bili.ImageLoader;
import bili.NetEndListener;
import bili.CommentListController;
import bili.EventCenter;
import bili.CalendarReminder;
import bili.AppConfig;
import bili.LocationHelper;
import bili.DownloadCallback;
import bili.DeviceInfoHolder;
import bili.Router;
import bili.ActivityUiUtils;
import bili.ViewIds3;
import bili.UiThreadExecutor;
import bili.MmkvPrefs;
import bili.Navigator;
import bili.CookieUtil;
import bili.SceneCenter;
import bili.ReminderScheduler;
import bili.MethodSuggestion;
import bili.ActivityIntentBuilder;
import bili.ServerUrl;
import bili.CreateOrderScene;
import bili.LaunchParams;
import bili.DeviceAppUtils;
import bili.AccountStatisticsReporter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.CircleAnswerWebCallBack;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.ScaleImageActivity;
import com.tencent.gamehelper.ui.login.RefreshWxTokenTimerTask;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.SelectAreaActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.role.WxAccountAlertActivity;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.SelectPictureDialog;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most methods assume mWebViewFragment is set. Those that first test it for null or for
 * isActivityGone() say so.
 */
public class LocalInterface extends CommonApi {
    private static final String TAG = LocalInterface.class.getSimpleName();
    LocationFinder locationRequest;
    /**
     * Callback name stored by reportLocation and read by refreshLocation's asynchronous listeners.
     * It is read when the reply is sent, so a second reportLocation call before the first finishes
     * sends both replies to the newer name.
     */
    private String mPendingCallback;

    /**
     * Reports destroyed when no fragment is attached or the fragment says its activity is gone.
     */
    @Override
    public boolean isDestroyed_() {
        BaseFragment webViewFragment = mWebViewFragment;
        return webViewFragment == null || webViewFragment.isActivityGone();
    }

    /**
     * Returns the current role's id only on the two role-titled page types, TYPE_TITLE_ROLE and
     * TOP_ROLE. It returns -1 on any other page type or when no role is selected. shareWebPageEx
     * passes this value to the share helper.
     */
    @Override
    public long getRoleId() {
        int entranceType = mWebViewFragment.pageType;
        if (entranceType == WebViewFragment.TYPE_TITLE_ROLE || entranceType == WebViewFragment.TOP_ROLE) {
            Role role = mWebViewFragment.currentRole;
            if (role != null) {
                return role.f_roleId;
            }
        }
        return -1L;
    }

    /**
     * 设置用户是否隐藏的战绩信息
     *
     * @param hideHall
     * @param hideFiveToFive
     * @param hideFourToFour
     * @param hideThreeToThree
     * @param hideCustomize
     * @param hideTrain
     */
    @JavascriptInterface
    public void setHideBattleInfo(int hideHall, int hideFiveToFive, int hideFourToFour, int hideThreeToThree,int hideCustomize, int hideTrain) {
        // Both the current game and the platform account are needed. If either is missing the call
        // does nothing and sends no reply.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if(gameItem != null && platformAccountInfo != null){
            // The six hide flags are forwarded as given, together with the game id and the
            // account's userId.
            SetSmobaAssistsScene scene = new SetSmobaAssistsScene(gameItem.f_gameId, platformAccountInfo.userId, hideHall, hideFiveToFive, hideFourToFour, hideThreeToThree, hideCustomize, hideTrain);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    @JavascriptInterface
    public void getLocation(String param) {
        // parseParam turns the raw string into JSON. The callback name is then handed, with this
        // interface, to LocationPermissionCallback, which handles the outcome of the permission
        // request.
        JSONObject json = parseParam(param);

        final String callback = json.optString("callback");
        json.optInt("isShowLocationTip");
        // The permission request shows UI, so it is posted to the main thread rather than run on
        // the calling thread.
        UiThreadExecutor.post(() -> GameHelperPermissionHelper.requestLocationPermission(getActivity(), new LocationPermissionCallback(this, callback)));
    }

    /**
     * 获取手机生产商
     * @param param
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"{'callback': 'callbackName'}\"]")
    public void getManufacturer(String param){
        // Replies through executeCallGHCallback with a two-entry map: the device manufacturer and
        // the original channel.
        JSONObject json = parseParam(param);
        final String callback = json.optString("callback");
        // The double-brace initializer creates an anonymous HashMap subclass whose instance
        // initializer fills the two entries.
        executeCallGHCallback(callback, new HashMap<String, String>(){{
            put("manufacturer", DeviceAppUtils.getManufacturer());
            put("channelId", GameToolsManager.getInstance().getOriginalChannel());
        }});
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[{'callback': 'callbackName'}]")
    public void getMnzPackageState(String param){
        // The package state arrives as a JSON string. Its keys are renamed for the page:
        // isAppInstalled becomes isInstall and isApkFileExists becomes isDownloaded. Each value
        // falls back to "0".
        String mnzStateStr = MainMobileActivity.getPackageState();
        JSONObject json = parseParam(param);
        final String callback = json.optString("callback");
        String isInstall = "0", isDownload ="0";
        // If the string does not parse, both values stay "0" and the failure is logged. For
        // example, {"isAppInstalled":"1"} yields isInstall "1" and isDownloaded "0".
        try {
            JSONObject j = new JSONObject(mnzStateStr);
            isInstall = j.optString("isAppInstalled","0");
            isDownload = j.optString("isApkFileExists","0");
        } catch (JSONException e) {
            TLog.e(TAG, "解析逆战手游包状态失败: " + mnzStateStr, e);
        }
        // The anonymous map initializer can only capture effectively final locals, so the mutable
        // results are copied into new locals first.
        String finalIsInstall = isInstall;
        String finalIsDownload = isDownload;
        executeCallGHCallback(callback, new HashMap<String, String>(){{
            put("isInstall", finalIsInstall);
            put("isDownloaded", finalIsDownload);
        }});
    }

    /**
     * This method and the next few forward straight to static MainMobileActivity handlers. They
     * have no host check and no liveness check.
     */
    @JavascriptInterface
    @MethodSuggestion
    public void onClickMnzDownloadCancel() {
        MainMobileActivity.onClickDownloadCancel();
    }

    @JavascriptInterface
    @MethodSuggestion
    public void onClickMnzDownloadPause() {
        MainMobileActivity.onClickDownloadPause();
    }

    @JavascriptInterface
    @MethodSuggestion
    public void onClickMnzDownloadResume() {
        MainMobileActivity.onClickDownloadResume();
    }

    @JavascriptInterface
    @MethodSuggestion
    public void onClickMnzInstall() {
        MainMobileActivity.onClickInstall();
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"逆战手游APP包名\", \"逆战手游APP下载链接\", \"逆战手游跳转商城链接\"]")
    public void onClickMnzStart(String param) {
        // The parameter string is passed on unparsed. MainMobileActivity interprets its contents.
        MainMobileActivity.onClickStart(param);
    }

    @JavascriptInterface
    @MethodSuggestion
    public void onStartMnzInstall() {
        MainMobileActivity.onStartInstall();
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"逆战手游APP包名\", \"逆战手游APP下载链接\", \"逆战手游跳转商城链接\"]")
    public void refreshMnzButtonState(String param) {
        MainMobileActivity.refreshButtonStateFromParams(param);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[true]")
    public void jumpToMarket(boolean isSilent){
        // Four guards run in order: fragment present, host check passes, activity not gone,
        // activity non-null. Any failure makes the call a silent no-op.
        if (mWebViewFragment == null) return;
        if (!isNormalInjection()) return;
        if (mWebViewFragment.isActivityGone()) return;
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // When isSilent is true, SurveyManager.openMarket is called with a null second
                // argument. Otherwise openMarketDirectly is used.
                if(isSilent){
                    SurveyManager.openMarket(activity,null);
                }else{
                    SurveyManager.openMarketDirectly(activity);
                }

            }
        });
    }


    /**
     * 取消活动提醒
     *
     * @param startTime    开始时间
     * @param endTime      结束时间
     * @param intervalTime 间隔时间
     * @param repeatCount  重复次数
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void cancelAlarmClock(long startTime, long endTime, long intervalTime, int repeatCount) {

        if (!isNormalInjection()) return;

        // All four timing values are forwarded unchanged, with true as the final flag.
        ReminderScheduler.cancelReminders(getContext(), startTime, endTime, intervalTime, repeatCount, true);
    }

    /**
     * 设置WEBVIEW是否显示导航栏
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"navVisible\":false,\"statTransparent\":true}\"]")
    public void setNavVisibility(String params) {
        // An empty or null string returns before the host check. A string that is not valid JSON
        // is caught by the outer catch and only printed.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        if (!isNormalInjection()) return;
        try {
            JSONObject json = new JSONObject(params);
            // A missing navVisible key counts as false, so {} hides the title bar.
            boolean navVisible = json.optBoolean("navVisible", false);

            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    View contentView = mWebViewFragment.getView();
                    // The task runs later on the UI thread, so the activity and the fragment view
                    // are checked again here in case the page was closed in between.
                    if(activity == null || contentView == null || activity.isFinishing() || activity.isDestroyed()){
                        return;
                    }
                    View titleBar = mWebViewFragment.titleBarView;
                    if (titleBar == null) return;
                    titleBar.setVisibility(navVisible ? View.VISIBLE : View.GONE);

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取应用版本名
     *
     * @return
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public String getAppVersionName() {
        // Returns an empty string when the host check fails.
        if (!isNormalInjection()) return "";

        return DeviceInfoHolder.getInstance().getVersionName();
    }

    /**
     * 标题栏上的选择器是否显示
     *
     * @param visible 是否显示
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"false\"]")
    public void setTitleVisibility(String visible) {
        // Only the exact strings "true" and "false", in any letter case, change the selector. Any
        // other value, including null, is ignored.
        if (!isNormalInjection()) return;

        Activity activity = getActivity();
        View contentView = mWebViewFragment.getView();
        if(activity == null || contentView == null){
            return;
        }
        // Requires a BaseActivity host and an existing title bar view.
        if (!(getActivity() instanceof BaseActivity) || mWebViewFragment.titleBarView == null) return;

        if ("true".equalsIgnoreCase(visible)) {
            // 显示selector
            mWebViewFragment.setTitleSelectorVisible(true);
        } else if ("false".equalsIgnoreCase(visible)) {
            // 隐藏selector
            mWebViewFragment.setTitleSelectorVisible(false);
        }
    }

    /**
     * 截取当前网页
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public void screenCapture() {
        // When there is no activity, the upload callback gets code -3 with an empty path.
        if (!isNormalInjection()) return;

        if (getActivity() == null) {
            mWebViewFragment.callUploadPictureCallback("", -3);
            return;
        }
        // The screenshot goes to handleFileResult with request code -100 and no Intent, the same
        // entry point used for picked files.
        Bitmap bitmap = mWebViewFragment.captureScreenshot();
        mWebViewFragment.handleFileResult(-100, null, bitmap);
    }

    /**
     * 上传本地图片
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public void uploadLocalPicture() {
        // Codes sent through callUploadPictureCallback: -3 when no activity exists, -2 when the
        // picker dialog is cancelled. A picked picture comes back through the fragment's
        // activity-result handling.
        Activity activity = getActivity();
        if (activity == null) {
            mWebViewFragment.callUploadPictureCallback("", -3);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                // The dialog is stored on the fragment so the fragment can reach it when the
                // picture result arrives.
                mWebViewFragment.cameraPictureDialog = new SelectPictureDialog(activity);
                // Request code 4 is written both here and into setHandleActivityResultFragment.
                // The two must match for the fragment to route the picker result.
                mWebViewFragment.fileChooserRequestCode = 4;
                mWebViewFragment.cameraPictureDialog.setHandleActivityResultFragment(true, mWebViewFragment, 4);
                mWebViewFragment.cameraPictureDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mWebViewFragment.callUploadPictureCallback("", -2);
                    }
                });
                mWebViewFragment.cameraPictureDialog.show();
            }
        });
    }

    /**
     * 留言加入评论
     *
     * @param url         当前url
     * @param loadComment 是否需要拉取评论列表
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\", 0]")
    public void invokeComment(final String url, final int loadComment) {
        // With no activity the call is dropped. Otherwise the host check runs inside the posted
        // task, and the comment panel opens for the given url, with loadComment deciding whether
        // the list loads automatically.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                // 显示评论面板
                CommentInfo commentArgs = new CommentInfo();
                commentArgs.url = url;
                commentArgs.autoLoad = loadComment;
                mWebViewFragment.showComment(commentArgs);
            }
        });
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void invokeCustomizeComment(final String param) {
        // Accepts the JSON form of invokeComment with extra switches. A parse error shows a "参数异常"
        // toast instead of opening the panel.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isNormalInjection() || TextUtils.isEmpty(param)) return;

                    JSONObject json = new JSONObject(param);
                    CommentInfo commentArgs = new CommentInfo();
                    commentArgs.url = json.optString("url");
                    // Integer switches missing from the JSON default to 0.
                    commentArgs.autoLoad = json.optInt("loadComment");
                    commentArgs.enableThumb = json.optInt("enableThumb");
                    commentArgs.commentEnabled = json.optInt("enableComment");
                    commentArgs.commentLimitTips = json.optString("commentLimitTips");
                    commentArgs.thumbLimitTips = json.optString("thumbLimitTips");
                    commentArgs.commentMode = json.optInt("isNew");
                    // isOutComment is the only switch that defaults to on: a missing key reads as
                    // 1, so it becomes true.
                    commentArgs.isOutComment = json.optInt("isOutComment", 1) == 1;
                    mWebViewFragment.showComment(commentArgs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TGTToast.showToast("参数异常");
                }
            }
        });
    }

    /**
     * 日程添加或删除接口
     *
     * @param param {
     *           "callback": "string"
     *   "calendarList": [
     *   {
     *     "actionType": 0,
     *     "title": "string",
     *     "description": "string",
     *     "startTime": 0,
     *     "endTime": 0,
     *     "previousMIN": 0
     *   }
     * ]...}
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[{\"calendarList\":[{\"actionType\":0,\"title\":\"cf标题xx\",\"description\":\"我是描述 哈哈哈\",\"startTime\":1636537140,\"endTime\":1636637140,\"previousMIN\":10},{\"actionType\":0,\"title\":\"cf标题xxx\",\"description\":\"我是描述 哈哈哈\",\"startTime\":1636537140,\"endTime\":1636637140,\"previousMIN\":10}],\"callback\":\"gameHelperCustomCallBack\"}]")
    public void addOrRemoveCalendarEvent(String param) {
        // Both READ_CALENDAR and WRITE_CALENDAR are required. The check runs on the UI thread
        // because a missing permission triggers a system request.
        JSONObject json = parseParam(param);
        final String callback = json.optString("callback");
        UiThreadExecutor.post(() -> {
            if (!PermissionUtil.hasPermissions(getContext(), Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                // When permission is granted, onGranted performs the batch. onResult replies with
                // code -1 and a refusal message.
                GameHelperPermissionHelper.requestCalendarPermission(getActivity(),new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        addNormalCalendarEvent(json, callback);
                    }
                    @Override
                    public void onResult(boolean ok) {
                        executeCallGHCallback(callback, -1, "set fail,user refused permission");
                    }
                });

            } else {
                addNormalCalendarEvent(json,callback);
            }
        });

    }


    /**
     * 日程查询
     *
     * @param param {
     *   "startTime": 1615892400,
     *   "endTime": 1646637140
     *   "callback": "string"
     * }...}
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[{\"startTime\":1615892400,\"endTime\":1646637140,\"callback\":\"gameHelperCustomCallBack\"}]")
    public void queryCalendarEvent(String param) {
        // Only needs READ_CALENDAR and never asks for it. Without the permission it replies -1 at
        // once.
        JSONObject json = parseParam(param);
        final String callback = json.optString("callback");
        UiThreadExecutor.post(() -> {
            if (!PermissionUtil.hasPermissions(getContext(), Manifest.permission.READ_CALENDAR)) {
                executeCallGHCallback(callback, -1, "no has read calendar permission");
                return;
            }
            // Page times are in seconds and CalendarReminder expects milliseconds. For example,
            // 1615892400 becomes 1615892400000.
            long startTime = json.optLong("startTime") * 1000;
            long endTime = json.optLong("endTime") * 1000;

            // On success the reply carries code 0, the message "success" and the JSON array of
            // events. Errors reply -1 with the error text.
            CalendarReminder.queryAccountEvents(getContext(), startTime, endTime, new CalendarReminder.ResultCallback() {
                @Override
                public void onError(String errorMsg) {
                    Log.e("CalendarEvent", "errorMsg:" + errorMsg);
                    executeCallGHCallback(callback, -1, errorMsg);
                }

                @Override
                public void onSuccess(JSONArray result) {
                    Log.d("CalendarEvent", "result:" + result);
                    executeCallGHCallback(callback, 0, "success", result);
                }
            });
        });
    }

    /**
     * Applies each entry of calendarList. A null JSON object, a missing list or an empty list all
     * reply with code 0 and the text "fail no data set".
     */
    private void addNormalCalendarEvent(JSONObject json,String callback){
        if (json == null){
            executeCallGHCallback(callback, 0, "fail no data set");
            return;
        }
        JSONArray arr = json.optJSONArray("calendarList");

        if (arr == null || arr.length() == 0) {
            executeCallGHCallback(callback, 0, "fail no data set");
            return;
        }

        // Collects one status per entry, 0 for success and 1 for failure, in the order the
        // CalendarReminder callbacks run.
        JSONArray resultArray = new JSONArray();

        for (int i = 0; i < arr.length(); i++) {
            JSONObject jsonObj = arr.optJSONObject(i);
            int actionType = jsonObj.optInt("actionType");
            String title = jsonObj.optString("title");
            String description = jsonObj.optString("description");
            // Start and end are scaled from seconds to milliseconds. previousMIN is passed
            // unscaled and is used only when adding.
            long bT = jsonObj.optLong("startTime") * 1000;
            long eT = jsonObj.optLong("endTime") * 1000;
            long pt = jsonObj.optLong("previousMIN");
            // actionType 0 adds an event. Any other value, for example 1, deletes the event that
            // matches title, description and times.
            if (actionType == 0) {//added
                final int index = i;
                CalendarReminder.addCalendarEvent(getContext(), title, description, bT, eT, pt, new CalendarReminder.ResultCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        Log.e("CalendarEvent", "add fail:" + errorMsg + " index:" + index);
                        resultArray.put(1);
                    }

                    @Override
                    public void onSuccess(JSONArray result) {
                        Log.d("CalendarEvent", "add success  index:" + index);
                        resultArray.put(0);
                    }
                });
            } else {
                final int index = i;
                CalendarReminder.deleteCalendarEvent(getContext(), title, description, bT, eT, new CalendarReminder.ResultCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        Log.e("CalendarEvent", "delete fail:" + errorMsg + " index:" + index);
                        resultArray.put(1);
                    }

                    @Override
                    public void onSuccess(JSONArray result) {
                        Log.d("CalendarEvent", "delete success  index:" + index);
                        resultArray.put(0);
                    }
                });
            }
        }

        // The reply always has code 0 and puts the status list, as a string, in the message. For
        // example, if the first add succeeds and the second fails before this point, the message
        // is "[0,1]".
        executeCallGHCallback(callback, 0, resultArray.toString());
    }


    /**
     * 添加新的闹钟提醒
     *
     * @param startTime  开始时间，秒为单位的时间戳
     * @param endTime    结束时间，秒为单位的时间戳
     * @param repeat     重复次数
     * @param title      通知栏标题
     * @param content    通知栏内容
     * @param extra      extra
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public long setAlarmClock(long startTime, long endTime, int repeat, String title, String content, String extra) {

        // Returns -1 when the host check fails. Otherwise it returns whatever scheduleReminder
        // returns.
        if (!isNormalInjection()) return -1;

        // Seconds become milliseconds here: startTime 60 is passed as 60000. The second argument
        // is fixed at 0 and the last flag at true.
        return ReminderScheduler.scheduleReminder(getContext(), 0, startTime * 1000, endTime * 1000, repeat, title, content, extra, true);
    }

    /**
     * 调用服务器接口生成订单
     *
     * @param value     goodsID
     * @param number
     * @param price
     * @param callback
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void createOrderAndLaunchPay(long value, int number, int price, String callback) {

        if (!isNormalInjection()) return;

        // An order needs a bound role. Without one the user sees a toast and the page gets no
        // callback.
        if (mWebViewFragment.currentRole == null) {
            TGTToast.showToast("未绑定角色，请绑定后重试", 0);
            return;
        }
        CreateOrderScene createOrderNetScene = new CreateOrderScene(value, number, price, mWebViewFragment.currentRole);
        // MidasPayHandler receives this interface and the page's callback name, and handles the
        // order scene's result.
        createOrderNetScene.setCallback(new MidasPayHandler(this, callback));
        SceneCenter.getInstance().sendInBackground(createOrderNetScene);
    }

    /**
     * 请求定位权限，获得权限后上报位置
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"gameHelperCustomCallBack\"]")
    public void reportLocation(String callback){
        // Starts the location report. The callback name is stored in mPendingCallback before the
        // permission request, because the answer arrives asynchronously through
        // onLocationPermissionGot and refreshLocation.
        if (!isNormalInjection()) return;

        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        mPendingCallback = callback;
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a grant continues the flow. onResult is empty, so this path sends the page
                // nothing when the user declines.
                GameHelperPermissionHelper.requestLocationPermission(getActivity(),new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        onLocationPermissionGot();
                    }

                    @Override
                    public void onResult(boolean ok) {
                    }
                });
            }
        });


    }

    /**
     * Public entry point that continues the reportLocation flow once permission is held.
     */
    public void onLocationPermissionGot() {
        refreshLocation();
    }

    /**
     * Nothing happens unless reportLocation stored a callback name first. getActivity() must be
     * non-null here, because its application context builds the LocationHelper.
     */
    private void refreshLocation() {
        if (mPendingCallback == null) {
            return;
        }
        new LocationHelper(getActivity().getApplicationContext()).requestLocation(new LocationHelper.Callback() {
            @Override
            public void onFailed() {
                // When locating fails, refreshFragment decides between code -3 and code -2.
                refreshFragment(getActivity(), mPendingCallback);
            }

            @Override
            public void onLocated(double lantitude, double lontitude) {
                // The coordinates are sent to the server with source "h5". The page gets 0 only
                // when both code and subcode are 0, and -1 otherwise.
                LegacyNetScene refreshLocationScene = new NearbyLocationScene(lantitude, lontitude, "h5");
                refreshLocationScene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int code, int subcode, String msg, JSONObject data, Object object) {
                        executeCallback(mPendingCallback, code == 0 && subcode == 0 ? 0 : -1);
                    }
                });
                SceneCenter.getInstance().sendInBackground(refreshLocationScene);
            }
        });
    }

    /**
     * 定位失败时，没有定位权限则提示用户
     */
    private void refreshFragment(Context context, String callback) {
        // Called when a location fix fails. Without ACCESS_FINE_LOCATION the page gets -3 and a
        // permission-tips dialog opens. With the permission held, the failure is reported as -2
        // and no dialog is shown.
        if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            executeCallback(callback, -3);
            CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.setTitle(mWebViewFragment.getString(StringRes.permission_tips_title));
            dialogFragment.setContent(mWebViewFragment.getString(StringRes.location_permission_tips));
            dialogFragment.show(mWebViewFragment.getFragmentManager(), "permission_tips_dialog");
        } else {
            executeCallback(callback, -2);
        }
    }

    /**
     * 打开工作圈选择
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"gameHelperCustomCallBack\"]")
    public void selectCircle(String callback){
        // OpenCircleSelectRunnable does the work on the UI thread, with this interface and the
        // callback name. This method has no host check of its own.
        ThreadPool.runOnUiThread(new OpenCircleSelectRunnable(this, callback));
    }

    /**
     * 获取网络类型
     *
     * @return 返回网络类型
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public String getNetworkType() {
        // Returns null, not an empty string, when the host check fails.
        if (!isNormalInjection()) return null;

        return NetworkUtil.getNetworkType(getContext());
    }

    /**
     * 获取系统信息
     *
     * @return 系统信息
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public String getSystemInfo() {
        // Returns a JSON string with Brand, Model and SystemId (the Android release string).
        // Returns "" when the host check fails. A failing put is logged, and whatever keys were
        // already added are still returned.
        if (!isNormalInjection()) return "";

        JSONObject json = new JSONObject();
        try {
            json.put("Brand", Build.BRAND);
            // The model comes from a helper that takes this method's qualified name as its second
            // argument.
            json.put("Model", HelperUtils.getDeviceModel("com.tencent.gamehelper.webview.LocalInterface.getSystemInfo"));
            json.put("SystemId", Build.VERSION.RELEASE);
        } catch (Exception ex) {
            TLog.printStackTrace(ex);
        }

        return json.toString();
    }


    /**
     * 获取系统的触摸滑动阈值
     *
     * @return
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public int getTouchSlop() {
        // The platform's scaled touch slop in pixels. A negative value is replaced by 2, while 0
        // is returned as is.
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (touchSlop < 0) {
            touchSlop = 2;
        }
        return touchSlop;
    }

    @JavascriptInterface
    @MethodSuggestion(params = "")
    public void hideComment() {
        // The activity and fragment view are checked before posting, and the host check runs
        // inside the task.
        Activity activity = getActivity();
        View contentView = mWebViewFragment.getView();
        if(activity != null && contentView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!isNormalInjection()) return;

                    // 隐藏留言面板
                    if (mWebViewFragment.commentController != null) {
                        // Hides the text comment panel if one exists.
                        mWebViewFragment.commentController.setVisible(false);
                    }
                    //隐藏视频评论
                    CommentListController controller = mWebViewFragment.videoHelper;
                    // Turns scrolling off on the video comment list only when it is currently
                    // scrollable.
                    if (controller != null && controller.isScrollable()) {
                        controller.setScrollable(false);
                    }
                }
            });
        }

    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://files.site.example/desktop/\"]")
    public void refreshTicket(String url) {
        // Refreshes login tickets for the page. Nothing happens without a game item.
        if (!isNormalInjection()) return;

        if (mWebViewFragment.gameItem == null) {
            return;
        }
        TLog.i(TAG, "refreshTicket currentUrl = " + (mWebView != null ? mWebView.getUrl() : "") + "  paramsUrl = " + url);
        final Role currRole = mWebViewFragment.resolveRole();

        // With no resolvable role the user is sent to an alert screen: the WxAccountAlertActivity
        // one when the login account type is 2, and the role-binding one otherwise.
        if (currRole == null) {
            if (AccountHelper.getInstance().getLoginAccountType() == 2) {
                WxAccountAlertActivity.launch(GameToolsManager.getInstance().getContext(), mWebViewFragment.gameItem.f_gameId);
            } else {
                RoleBindAlertActivity.launch(GameToolsManager.getInstance().getContext(), mWebViewFragment.gameItem.f_gameId);
            }
            return;
        }
        final String openId = currRole.f_uin;
        final int type = currRole.f_accountType;
        // A token refresh starts only for role account type 2 with a stored account for the role's
        // uin. All other roles return without reloading.
        if (type != 1 && type == 2 && AccountHelper.getAccount(openId) != null) {
            RefreshWxTokenTimerTask.beginRefreshToken((success, errorCode) -> {
                if (success) {
                    // On a refreshed normal page (pageType 0), an empty url or the literal "null"
                    // falls back to the WebView's current URL. Cookies are rewritten for that URL,
                    // and the page is reloaded with role parameters only when addParamForNormal is
                    // set.
                    if (mWebViewFragment.pageType == 0) {
                        String finalUrl = url;
                        if(TextUtils.isEmpty(finalUrl) || "null".equalsIgnoreCase(finalUrl)){
                            finalUrl = mWebView.getUrl();
                        }
                        CookieUtil.refreshCookiesForUrl(finalUrl, currRole.f_uin, currRole.f_accountType);
                        if (mWebViewFragment.addParamForNormal) {
                            mWebView.loadUrl(mWebViewFragment.appendRoleParams(finalUrl, mWebViewFragment.currentRole));
                        }
                    } else {
                        // Other page types simply reload the current URL. The callback's return
                        // value is null.
                        mWebView.loadUrl(mWebView.getUrl());
                    }
                }
                return null;
            });
        }

    }


    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://files.site.example/desktop/\"]")
    public String refreshWxWebTicket(String url) {
        // Returns the url argument at once; the token refresh and reload run afterwards. On
        // success the url is passed through replaceMiloLoginStatus and loaded. On failure only a
        // log line is written.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNormalInjection()) return;

                    RefreshWxTokenTimerTask.beginRefreshToken((success, errorCode) -> {
                        if (success) {
                            Log.w(TAG, "refreshWxWebTicket success");

                            final Uri uri = Uri.parse(url);
                            final String scheme = uri.getScheme();
                            final String host = uri.getHost();
                            StringBuilder baseUrl = new StringBuilder();
                            baseUrl.append(scheme).append("://").append(host);

                            final int port = uri.getPort();
                            if (port != -1) {
                                baseUrl.append(":").append(uri.getPort());
                            }
                            final String path = uri.getPath();
                            String currentUrl = SelectAreaActivity.replaceMiloLoginStatus(url);
                            mWebView.loadUrl(currentUrl);
                        } else {
                            Log.e(TAG, "refreshWxWebTicket fail");
                        }
                        return null;
                    });
                }
            });
        }

        return url;
    }

    @JavascriptInterface
    @MethodSuggestion(params = "")
    public void relogin() {
        // Logs the current URL, shows the login-state toast, and starts the login-lost handling
        // with an empty message, false and 0.
        if (!isNormalInjection()) return;

        TLog.i(TAG, "relogin currentUrl = " + (mWebView != null ? mWebView.getUrl() : ""));
        TGTToast.show30003Toast();
        LoginStateManager.handleLoginStateLost(GameToolsManager.getInstance().getContext(), "", false, 0);
    }

    /**
     * Gate used by most methods: it asks the fragment to check the current page host with
     * isWebHostTrusted(). It dereferences mWebViewFragment, so callers that may run without a
     * fragment test for null first.
     */
    @Override
    protected boolean isNormalInjection() {
        return mWebViewFragment.isWebHostTrusted();
    }

    /**
     * Returns the fixed string right away, before the drawer is touched on the UI thread.
     * ServerUrl.isMobileApp picks which static main-activity instance closes its drawer; a missing
     * instance is skipped.
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public String closeSlideMenu(String flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TLog.d(TAG, "11 closeSlideMenu flag:" + flag);
                    if (ServerUrl.isMobileApp) {
                        MainMobileActivity activity = MainMobileActivity.instance;
                        if (activity != null)
                            activity.closeDrawer();
                    } else {
                        MainActivity activity = MainActivity.instance;
                        if (activity != null)
                            activity.closeDrawer();

                    }
                }
            });
        }

        return "flag close success";
    }

    /**
     * Same pattern as closeSlideMenu. On the mobile activity the drawer is toggled, so it closes
     * if it was open. The other activity always opens its drawer.
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public String openSlideMenu(String flag) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TLog.i(TAG, "11 openSlideMenu flag:" + flag);
                    if (ServerUrl.isMobileApp) {
                        MainMobileActivity activity = MainMobileActivity.instance;
                        if (activity != null)
                            activity.toggleDrawer();
                    } else {
                        MainActivity activity = MainActivity.instance;
                        if (activity != null)
                            activity.openDrawer();
                    }
                }
            });
        }

        return "flag open success";
    }

    /**
     * Boolean.parseBoolean accepts only "true" in any case. Any other flag, including null, locks
     * the drawer closed. The global slideMenuEnabled is updated even when this activity has no
     * drawer.
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public String setSlipSlideMenu(String flag) {
        if (getActivity() != null) {
            // The drawer view is looked up on the calling thread, before the task is posted.
            DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(ViewIds3.drawer_layout);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TLog.d(TAG, "11 setSlipSlideMenu flag:" + flag);
                    ServerUrl.slideMenuEnabled = Boolean.parseBoolean(flag);
                    if (drawer != null) {
                        TLog.d(TAG, "11 setSlipSlideMenu setDrawerLockMode:" + flag);
                        if (ServerUrl.slideMenuEnabled) {
                            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        } else {
                            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        }
                    }
                }
            });
        }

        return "setSlipSlideMenu " + flag + " success";
    }

    @Deprecated
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void openSmobaBattleDetail(String param, int iZoneAreaId, int iPlatId, int showRank, int showOflineVideo, String callback) {

    }

    /**
     *
     * @param sysPage  可选：android.settings.SETTINGS
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"android.settings.SETTINGS\"]")
    public void openSystemSetting(String sysPage) {
        // The exact string android.settings.SETTINGS opens this app's details page, not the
        // general settings screen. Any other string is resolved through
        // HelperUtils.getLaunchIntent.
        if (!isNormalInjection()){
            return;
        }
        // Every failure is caught and logged, including a null sysPage, whose equals call throws
        // NullPointerException.
        try {
            if (sysPage.equals("android.settings.SETTINGS")){
                Uri uri = Uri.parse("package:" + getActivity().getPackageName());
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
            }else{
                Intent intent = HelperUtils.getLaunchIntent(
                        getActivity().getPackageManager(), sysPage, "com.tencent.gamehelper.webview.LocalInterface.openSystemSetting");
                startActivity(intent);
            }
        } catch (Exception ex) {
            TLog.i(TAG, "openSystemSetting has exception: " + ex.getMessage());
        }
    }

    /**
     * 查询辅助功能权限状态
     *
     * @param perm 辅助功能名字
     * @return true 有权限， false无权限
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"bind_startup_enable\"]")
    public boolean getAuxliaryPermStatus(String perm) {
        // Reads a boolean from UserConfigManager under the given key, false when the host check
        // fails. updateAuxiliaryPermStatus writes the same store.
        if (!isNormalInjection()) {
            return false;
        }
        return UserConfigManager.getInstance().getBoolean(perm);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"bind_startup_enable\", false]")
    public void updateAuxiliaryPermStatus(String perm, boolean status) {
        if (!isNormalInjection()) {
            return;
        }
        UserConfigManager.getInstance().putBoolean(perm, status);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"game_player_info\"]")
    public boolean getAuxiliarySwitch(String auxiliary) {
        // Reads from AuxiliaryConfig, a different store from the previous pair. An empty key or a
        // failed host check returns false, and a missing entry defaults to false.
        if (!isNormalInjection() || TextUtils.isEmpty(auxiliary)) {
            return false;
        }
        return AuxiliaryConfig.getAuxiliary(getContext(), auxiliary, false);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"game_player_info\", true]")
    public void setAuxiliarySwitch(String auxiliary, boolean enable) {
        // Writes the switch only when the host check passes and the key is non-empty. Otherwise
        // the call is silently ignored.
        if (!isNormalInjection() || TextUtils.isEmpty(auxiliary)) {
            return;
        }
        AuxiliaryConfig.setAuxiliary(getContext(), auxiliary, enable);
    }

    /**
     * 获取WEB所有可调用的方法名
     *
     * @param callback
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[gameHelperCustomCallBack]")
    public void getAllGameHelperMethods(String callback) {
        // Lists the bridge methods the page can call. It works only in debug builds; other builds
        // show a toast. The list goes to the callback as a JSON array string.
        if(!isNormalInjection()){
            return;
        }
        Activity activity= getActivity();
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        if(AppConfig.isDebug){
            // getMethods returns all public methods, including inherited ones. Only those
            // annotated @JavascriptInterface and not @Deprecated are kept, and the two listing
            // methods are skipped.
            final Method[] methodArray = this.getClass().getMethods();
            final ArrayList<Method> methodList = new ArrayList<>();
            for (Method method : methodArray) {
                if (!"showMethodList".equals(method.getName())
                        && !"getAllGameHelperMethods".equals(method.getName())
                        && method.getAnnotation(JavascriptInterface.class) != null
                        && method.getAnnotation(Deprecated.class) == null) {
                    methodList.add(method);
                }
            }
            // The comparator looks only at the first character of each name and never returns 0.
            Collections.sort(methodList, new Comparator<Method>() {
                @Override
                public int compare(Method n1, Method n2) {
                    return n1.getName().toString().charAt(0) > n2.getName()
                            .toString().charAt(0) ? 1 : -1;
                }
            });
            JSONArray jsonArray = new JSONArray();
            // Each entry is a one-key object mapping the method name to its suggested parameters,
            // or "" when it has none. For example: {"getTouchSlop":""}.
            for (Method method : methodList) {

                MethodSuggestion methodSuggestion = method.getAnnotation(MethodSuggestion.class);
                String params = "";
                if (methodSuggestion != null && !TextUtils.isEmpty(methodSuggestion.params())) {
                    params = methodSuggestion.params();
                }
                JSONObject json = new JSONObject();
                try {
                    json.put(method.getName(), params);
                    jsonArray.put(json);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            executeCallback(callback, jsonArray.toString());
        }else{
            TGTToast.showToast(activity,"该功能仅限开发或测试版本使用");
        }

    }

    /**
     * 显示方法列表给WEB使用，仅开发版有用
     */
    @JavascriptInterface
    public void showMethodList() {
        // Debug-only picker. It shows the bridge methods in a dialog, and tapping one sends its
        // name and suggested parameters to the page.
        if(!isNormalInjection()){
            return;
        }
        Activity activity= getActivity();
        if(activity == null || activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        if(AppConfig.isDebug){
            // getDeclaredMethods covers only methods declared in this class, unlike getMethods in
            // getAllGameHelperMethods. The annotation filter still applies.
            final Method[] methodArray = LocalInterface.class.getDeclaredMethods();
            final ArrayList<Method> methodList = new ArrayList<>();
            for (Method method : methodArray) {
                if (!"showMethodList".equals(method.getName())
                        && method.getAnnotation(JavascriptInterface.class) != null
                        && method.getAnnotation(Deprecated.class) == null) {
                    methodList.add(method);
                }
            }
            Collections.sort(methodList, new Comparator<Method>() {
                @Override
                public int compare(Method n1, Method n2) {
                    return n1.getName().toString().charAt(0) > n2.getName()
                            .toString().charAt(0) ? 1 : -1;
                }
            });

            // items is built from methodList in the same order, so the dialog's click index
            // selects the matching Method.
            final CharSequence items[] = new CharSequence[methodList.size()];
            for (int index = 0; index < methodList.size(); ++index) {
                items[index] = methodList.get(index).getName();
            }
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity)
                            .setItems(
                                    items,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int index) {
                                            dialog.dismiss();
                                            try {
                                                MethodSuggestion methodSuggestion = methodList
                                                        .get(index)
                                                        .getAnnotation(MethodSuggestion.class);

                                                String params = "";
                                                if (methodSuggestion != null
                                                        && !TextUtils
                                                        .isEmpty(methodSuggestion
                                                                .params())) {
                                                    params = methodSuggestion
                                                            .params();
                                                }
                                                CharSequence item = items[index];
                                                String itemName = item.toString();

                                                JSONObject selectJSON = new JSONObject();
                                                selectJSON.put("name", itemName);
                                                selectJSON.put("params", params);

                                                // The selection goes to a fixed callback name as
                                                // {"name":..., "params":...}.
                                                executeCallback("game_js_api_selectMethod&&game_js_api_selectMethod", selectJSON.toString());

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).create().show();
                }
            });
        }else{
            TGTToast.showToast(activity,"该功能仅限开发或测试版本使用");
        }

    }

    /**
     * 下载图片并分享
     *
     * @param imageUrl 分享图片地址
     * @param platform 分享平台
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://img.cdn.example/bbcdn/cfhd/serial/334275729BL.png\", \"1,3,3,4,5\"]")
    public void shareWebPageImage(String imageUrl, String platform) {
        // Downloads the image first, then offers a share dialog for the local file. Download
        // failure shows a toast. Nothing happens for an empty url or a failed host check.
        if(!isNormalInjection()){
            return;
        }
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) return;
        ImageLoader.downloadFile(imageUrl, new DownloadCallback<File>() {
            @Override
            public void onFailure(String url, Exception e) {
                TGTToast.showToast("生成图片失败~！");
            }

            @Override
            public void onStart(String url) { }

            @Override
            public void onProgress(String url, float progress) { }

            @Override
            public void onSuccess(String url, File result) {
                // The activity was captured before the download, so it is checked again: a
                // finishing activity gets no dialog.
                if (activity == null || activity.isFinishing()) return;

                ShareDialog shareDialog = new ShareDialog(activity, -1);
                int[] platforms = null;
                // An empty platform string selects the default list {8, 5, 1, 2, 3, 4, 10}.
                // Otherwise spaces are removed and the list is split on commas, so "1, 3" becomes
                // {1, 3}.
                if (TextUtils.isEmpty(platform)) {
                    platforms = new int[] {8, 5, 1, 2, 3, 4, 10};
                } else {
                    String[] platformStrs = platform.replaceAll(" ", "").split(",");
                    platforms = new int[platformStrs.length];
                    for (int i = 0; i < platformStrs.length; i++) {
                        platforms[i] = Integer.parseInt(platformStrs[i]);
                    }
                }

                shareDialog.setImageShareParams(platforms, result.getAbsolutePath(), null);
                shareDialog.show();
            }
        });
    }

    /**
     * 截图功能
     *
     * @param platform 取值范围
     *                 1：微信好友
     *                 2：朋友圈
     *                 3：QQ好友
     *                 4：QQ空间
     *                 5、6、7：生态内分享
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"1,2,3,4,5\"]")
    public void captureAndShareWebpageImage(String platform) {
        // Captures the page, compresses it, then shares according to the platform string. The
        // progress dialog opens before the capture and closes when compression reports back.
        if(!isNormalInjection()){
            return;
        }
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        mWebViewFragment.showProgressDialog("图片生成中...");
        final Bitmap bitmap = mWebViewFragment.captureScreenshot();
        ResultCallback2 callback = new ResultCallback2(){
            @Override
            public void onResult(final Object o) {
                // The compression callback may arrive on another thread, so the dialog and share
                // UI are posted to the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebViewFragment.dismissProgressDialog();
                        // Only a Uri result proceeds. Any other result closes the progress dialog
                        // without sharing.
                        if (o != null && o instanceof Uri) {
                            final String fileName = ((Uri) o).getPath();
                            try {
                                Bundle bundle = new Bundle();
                                long roleId = -1;
                                // With no platform string, a dialog offers {5, 1, 2, 3, 4}. A role
                                // id is attached only on TYPE_TITLE_ROLE pages with a current
                                // role, so TOP_ROLE pages pass -1 here, unlike getRoleId.
                                if (TextUtils.isEmpty(platform)) {
                                    if (mWebViewFragment.pageType == WebViewFragment.TYPE_TITLE_ROLE && mWebViewFragment.currentRole != null) {
                                        roleId = mWebViewFragment.currentRole.f_roleId;
                                    }
                                    ShareDialog shareDialog = new ShareDialog(activity, roleId);
                                    shareDialog.setImageShareParams(new int[]{5, 1, 2, 3, 4}, fileName, bundle);
                                    shareDialog.show();
                                } else {
                                    String[] platformStrs = platform.replaceAll(" ", "").split(",");
                                    int[] platforms = new int[platformStrs.length];
                                    // A single value shares directly, with no dialog. Values 1 to
                                    // 7 pick a specific target. For values 5 to 7 the role id is
                                    // filled the same way as for the dialog. Any other number
                                    // shows the unsupported-type toast.
                                    if (platforms.length == 1) {
                                        switch (Integer.valueOf(platformStrs[0])) {
                                            case 1:
                                                ShareUtil.getInstance().shareImageToWxSession(fileName);
                                                break;
                                            case 2:
                                                ShareUtil.getInstance().shareImageToWxTimeline(fileName);
                                                break;
                                            case 3:
                                                ShareUtil.getInstance().shareImageToQQNoListener(activity, fileName);
                                                break;
                                            case 4:
                                                ShareUtil.getInstance().shareImageToQZoneNoListener(activity, fileName);
                                                break;
                                            case 5:
                                                if (mWebViewFragment.pageType == WebViewFragment.TYPE_TITLE_ROLE && mWebViewFragment.currentRole != null) {
                                                    roleId = mWebViewFragment.currentRole.f_roleId;
                                                }
                                                ShareUtil.getInstance().shareToFriendsType5NoListener(activity,fileName, bundle, roleId);
                                                break;
                                            case 6:
                                                if (mWebViewFragment.pageType == WebViewFragment.TYPE_TITLE_ROLE && mWebViewFragment.currentRole != null) {
                                                    roleId = mWebViewFragment.currentRole.f_roleId;
                                                }
                                                ShareUtil.getInstance().shareToFriendsType6NoListener(activity, fileName, bundle, roleId);
                                                break;
                                            case 7:
                                                if (mWebViewFragment.pageType == WebViewFragment.TYPE_TITLE_ROLE && mWebViewFragment.currentRole != null) {
                                                    roleId = mWebViewFragment.currentRole.f_roleId;
                                                }
                                                ShareUtil.getInstance().shareToFriendsType7NoListener(activity, fileName, bundle, roleId);
                                                break;
                                            default:
                                                TGTToast.showToast(mWebViewFragment.getString(StringRes.share_type_unsupported), 0);
                                        }
                                    } else if (platforms.length > 1) {
                                        for (int i = 0; i < platforms.length; i++) {
                                            platforms[i] = Integer.valueOf(platformStrs[i]);
                                        }
                                        if (mWebViewFragment.pageType == WebViewFragment.TYPE_TITLE_ROLE && mWebViewFragment.currentRole != null) {
                                            roleId = mWebViewFragment.currentRole.f_roleId;
                                        }
                                        ShareDialog shareDialog = new ShareDialog(activity, roleId);
                                        shareDialog.setImageShareParams(platforms, fileName, bundle);
                                        shareDialog.show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                TGTToast.showToast("分享渠道参数错误：" + platform);
                            }
                        }
                    }
                });
            }
        };
        // The screenshot bitmap goes to compressImage with a null second argument and 2*1024*1024
        // (2097152) as the size argument. The callback above receives the result.
        ImageUtils.compressImage(getContext(), null, 2* 1024 * 1024, callback,bitmap);

    }

    /**
     * 分享网页
     *
     * @param param {
     * "title": "分享标题",
     * "summary": "分享简要",
     * "icon": "图片地址",
     * "url": "http://",
     * "types": "1,2,3,4,5",
     * "function": "1"
     * }...}
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void shareWebPageEx(String param) {
        // Tests the fragment for null before the host check, because isNormalInjection would
        // dereference it.
        if (mWebViewFragment == null || !mWebViewFragment.isWebHostTrusted()) {
            return;
        }
        if (mWebViewFragment.isActivityGone()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            String mShareTitle = jsonObject.optString("title");
            String mShareDigest = jsonObject.optString("summary");
            String mShareIconUrl = jsonObject.optString("icon");
            String mShareLinkUrl = jsonObject.optString("url");
            String mShareTypes = jsonObject.optString("types");
            // Missing integer keys (function, gameId, showDIY) default to 0, and missing strings
            // default to "".
            int mShareFunction = jsonObject.optInt("function");
            int gameId = jsonObject.optInt("gameId");
            int showDiy = jsonObject.optInt("showDIY");
            //shareEx参数中有topic字段
            Bundle bundle = new Bundle();
            // topic is forwarded in the Bundle only when the key exists, so an absent topic
            // differs from an empty one.
            if (jsonObject.has("topic")) {
                bundle.putString("topic", jsonObject.optString("topic"));
            }

            long roleId = getRoleId();

            WebViewUtil.shareWebByChannels(mWebViewFragment.getActivity(),
                    roleId, mShareTitle, mShareDigest, mShareIconUrl, mShareLinkUrl, mShareTypes, mShareFunction,showDiy,gameId, bundle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 打开资讯详情页
     *
     * @param infoId
     * @param commentSource
     * @param commentDomain
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openArticleDetailPage(final int infoId, final int commentSource, final String commentDomain) {
        // Needs an activity and an infoId above 0. Otherwise a "参数有误" toast is shown, including
        // when only the activity is missing.
        Activity activity= getActivity();
        if(activity != null && infoId > 0){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNormalInjection()) return;

                    try {
                        // The detail page receives its arguments as a JSON string extra holding
                        // the id and the comment settings.
                        JSONObject json = new JSONObject();
                        json.put("iInfoId", infoId);
                        json.put("commentSource", commentSource);
                        json.put("commentDomain", commentDomain);
                        Intent intent = new Intent(activity.getApplicationContext(), InformationDetailActivity.class);
                        intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", json.toString());
                        intent.putExtra("KEY_INFORMATION_OPEN_SOURCE ", 3);
                        GameItem gameItem = mWebViewFragment.gameItem;
                        // With no game item, the game id extra is -1.
                        intent.putExtra("game_ID", gameItem == null ? -1 : gameItem.f_gameId);
                        intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", activity.getString(StringRes.information_detail_title));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            TGTToast.showToast(GameToolsManager.getInstance().getContext(), "参数有误", 0);
        }

    }

    /**
     * 在WEB端调用时使用 button
     *
     * @param param { "type":1002 , "param":{  "url":"", "belongGameId" : 111 , "backTypeList":"", //标题栏列表 "roleSwitchType": 1, //角色切换类型  "subGameId": "XX子玩法id"}
     */
    @Override
    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"type\":10032,\"param\":{\"uri\":\"https://www.activity.example/clsq/fe/cf/rank2/honor?source=1\",\"belongGameId\":10011}}\", \"gameHelperCustomCallBack\"]")
    public void openButton(final String param) {
        // Parsing and dispatch belong to ButtonRegistry. Any exception it throws, such as a
        // malformed param, becomes a "参数错误" toast.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNormalInjection()) return;

                    try {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        ButtonRegistry.openButton(activity, param);
                    } catch (Exception e) {
                        TGTToast.showToast("参数错误");
                    }
                }
            });
        }
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openChatPage(final long targetRoleId, final long targetUserId, int chatType) {
        // The target user id must be above 0 and the role id at least 0. Only chatType 0 (a
        // session chat) is supported; other types get a toast.
        final Activity activity = getActivity();
        if (activity != null && targetRoleId >= 0 && targetUserId > 0) {
            if (chatType == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isNormalInjection()) return;

                        try {
                            ChatActivity.openSessionChat(activity, 0L, targetUserId, 0L, targetRoleId, true, null);
                        } catch (Exception e) {
                            TLog.printStackTrace(e);
                        }
                    }
                });
            } else {
                TGTToast.showToast("不支持的聊天类型");
            }
            return;
        }
        TGTToast.showToast("参数有误");
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void openMomentDetail(final String param) {
        // Builds a router URI for the moment detail target and passes the ids in a Bundle. Missing
        // ids default to 0. The whole task is wrapped in a catch, so bad JSON only prints a stack
        // trace.
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebViewFragment == null || mWebViewFragment.isActivityGone()) {
                        return;
                    }
                    JSONObject json = new JSONObject(param);
                    int gameId = json.optInt("gameId");
                    long momentId = json.optLong("momentId");
                    Uri uri = new ActivityIntentBuilder(getContext()).target("singleMomentActivity").buildUri();
                    Bundle bundle = new Bundle();
                    bundle.putInt("feedGameId", gameId);
                    bundle.putLong("feedId", momentId);
                    Router.open(getContext(), uri, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void openRoleAttrPage(long userId, boolean flag) {
        // Fetches the user's role info, then opens that user's profile through the header-item
        // jump. The progress dialog shows only while the request runs.
        if (!isNormalInjection()) return;

        final Activity activity = getActivity();
        if (activity != null && userId > 0) {
            mWebViewFragment.showProgressDialog("正在加载中");
            LegacyNetScene roleInfoScene = new RoleInfoScene(userId);
            roleInfoScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int code, int subCode, String msg, JSONObject data, Object object) {
                    // The dialog is dismissed before the activity check, so it closes even when no
                    // activity remains for the result.
                    mWebViewFragment.dismissProgressDialog();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the profile opens only when data.data parses into a
                                // Contact. Otherwise the call ends quietly.
                                if (code == 0 && subCode == 0 && data != null) {
                                    JSONObject dataObject = data.optJSONObject("data");
                                    if (dataObject != null) {
                                        Contact contact = Contact.parseContact(dataObject);
                                        if (contact != null) {
                                            CommonHeaderItem item = HeaderItemFactory.fromContact(contact);
                                            ComAvatarViewGroup.jumpToItem(activity, item);
                                        }
                                    }
                                    return;
                                }
                                // Failures show the server message. Concatenating with "" turns a
                                // null msg into the text "null".
                                TGTToast.showToast("" + msg);
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(roleInfoScene);
            return;
        }
        TGTToast.showToast("参数有误");
    }

    /**
     * 显示带跳转链接的按钮
     *
     * @param buttonText 按钮文字
     * @param url        跳转链接
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void showFunctionButton(String buttonText, String url) {
        if (getActivity() != null) {
            // ShowLinkButtonRunnable receives this interface, the label and the url, and performs
            // the change on the UI thread.
            getActivity().runOnUiThread(new ShowLinkButtonRunnable(this, buttonText, url));
        }
    }

    /**
     * 隐藏带跳转链接的按钮
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public void hideFunctionButton() {
        // The click listener is cleared along with hiding, so a hidden button keeps no reference
        // to the old link handler. The divider is hidden too.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNormalInjection()) return;

                    mWebViewFragment.titleBarView.findViewById(ViewIds3.function_button).setOnClickListener(null);
                    mWebViewFragment.titleBarView.findViewById(ViewIds3.function_button).setVisibility(View.GONE);
                    mWebViewFragment.titleBarView.findViewById(ViewIds3.function_button_divider).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 关闭当前H5页面，并把回调和参数通知出去
     *
     * @param url          回调名
     * @param intent_extra 携带数据
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void closeWebPage(String url, String intent_extra) {
        // Finishes the hosting activity and announces the close through EventCenter so the opener
        // can run a page callback.
        if (!isNormalInjection()) return;


        Activity activity = getActivity();
        if (activity == null) return;

        Intent intent = activity.getIntent();
        // The hash code comes from the launching Intent and defaults to 0 when absent.
        int hashCode = intent.getIntExtra("KEY_WEBVIEW_HASH_CODE", 0);
        // Built by string concatenation. For example, hash 12, url "cb" and extra "x" give
        // {"hashcode":12,"callback":"cb","param":"x"}.
        String data = "{\"hashcode\":" + hashCode + ",\"callback\":\"" + url + "\",\"param\":\"" + intent_extra + "\"}";
        EventCenter.getInstance().postEventWithData(EventId.ON_WEB_PAGE_CLOSE, data);
        activity.finish();
    }

    /**
     * 安卓H5关闭入口
     *
     * @param intent_extra 跳转携带数据
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void closeActivityWithResult(String intent_extra) {
        // Passes the page's string to the caller in two ways: as an EventCenter event and as the
        // resultString extra of an OK activity result.
        if (!isNormalInjection()) return;


        Activity activity = getActivity();
        if (activity == null) return;
        EventCenter.getInstance().postEventWithData(EventId.ON_WEBVIEW_CLOSE_JS, intent_extra);

        Intent intent = new Intent();
        intent.putExtra("resultString", intent_extra);
        // setResult must come before finish, or the starting activity does not receive the result.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }


    /**
     * 关闭当前Activity
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public void closeActivity() {
        if (!isNormalInjection()) return;

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 设置页面标题
     *
     * @param title 标题内容
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"哈哈哈哈我是标题\"]")
    public void setPageTitle(String title) {
        // Empty titles are ignored before posting. The host check runs inside the UI task.
        Activity activity = getActivity();
        if (TextUtils.isEmpty(title) || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                mWebViewFragment.setTitleText(title);
            }
        });
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[2]")
    public void setScreenOrientation(final int orientation) {
        // Only 1 requests portrait. Every other value, for example 0 or 2, requests landscape.
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    // 1为竖屏，其余为横屏
                    if (orientation == 1) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[16777215,false]")
    public void setStatusBarColor(final int color, final boolean lightText) {
        // color is an Android ARGB int. The suggested 16777215 is 0x00FFFFFF, white with zero
        // alpha, so the status bar background becomes transparent.
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebViewFragment == null || mWebViewFragment.isActivityGone()) {
                        return;
                    }
                    View statusBarView = mWebViewFragment.getView().findViewById(ViewIds3.status_bar_bg);
                    if (statusBarView != null) {
                        statusBarView.setBackgroundColor(color);
                    }
                    // lightText true asks for light status bar text, which means
                    // setStatusBarTextDark(false).
                    StatusBarUtil.setStatusBarTextDark((Activity) mWebViewFragment.getView().getContext(), !lightText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 查看图片
     *
     * @param url 原始图片地址
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://img.cdn.example/bbcdn/cfm/serial/10601001.png\"]")
    public void showZoomImage(final String url) {
        // Opens the single-image viewer with the url as given. The host check runs inside the
        // posted task.
        Activity activity= getActivity();
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNormalInjection()) return;
                    Intent intent = new Intent(activity, ScaleImageActivity.class);
                    intent.putExtra(ScaleImageActivity.EXTRA_IMAGE_URL,url);
                    startActivity(intent);
                }
            });
        }
    }

    /***
     * 查看图集
     * @param position
     * @param param 图集字符串：[{"thumb": "缩略图地址", "origin": "原图地址"}, ...]
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void showZoomImages(final int position, String param) {
        // A negative position or empty param shows "参数错误". The upper bound of position is not
        // checked.
        if(!isNormalInjection()){
            return;
        }
        if (position < 0 || TextUtils.isEmpty(param)) {
            TGTToast.showToast("参数错误");
            return;
        }

        try {
            final ArrayList<ImgUri> urlList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(param);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry must be a JSON object. One bad entry throws, is caught below, and no
                // preview opens. The entry's index, as a string, becomes the image id.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                urlList.add(new ImgUri(i + "", jsonObject.optString("thumb"), jsonObject.optString("origin"), 0));
            }

            Activity activity= getActivity();
            // An empty array opens nothing.
            if(activity != null && urlList.size() > 0){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HeadPagerActivity.startImagePreview(activity,position, false, urlList);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享图片
     *
     * @param channels 1微信好友；2微信朋友圈；3QQ好友；4QQ空间朋友圈；5生态好友；6生态朋友圈 ；7生态角色
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"1,2,3\"]")
    public void captureAndShareScreenImage(String channels) {
        // Only this one-argument form is a @JavascriptInterface method. The two-argument overload
        // below can be called only from native code.
        captureAndShareScreenImage(channels, null);
    }

    /**
     * {@link #captureAndShareScreenImage(String)}，添加一个参数可以指定需要分享的URL
     *
     * @param channels 1微信好友；2微信朋友圈；3QQ好友；4QQ空间朋友圈；5生态好友；6生态朋友圈 ；7生态角色
     * @param url 需要分享的地址，为空时使用当前页面地址
     */
    public void captureAndShareScreenImage(String channels, String url) {
        if(!isNormalInjection()){
            return;
        }
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        int[] channelsArray= null;

        // Spaces are removed before the values are parsed. If any value is not a number, for
        // example "1,x", the whole list becomes null rather than keeping the valid values.
        if (!TextUtils.isEmpty(channels)) {
            try {
                String[] channelsStr = channels.replaceAll(" ", "").split(",");
                channelsArray = new int[channelsStr.length];
                for (int i = 0; i < channelsStr.length; i++) {
                    channelsArray[i] = Integer.parseInt(channelsStr[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                channelsArray = null;
            }
        }

        final int[] finalPlatforms = channelsArray;

        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewFragment.showProgressDialog("图片生成中...");
            }
        });

        // An empty url falls back to the fragment's current page URL.
        String shareUrl = TextUtils.isEmpty(url)?mWebViewFragment.currentUrl:url;

        // The whole window decor view is rendered as the image and shared as a web share action.
        // The callback shows a toast on failure and always closes the progress dialog.
        ShareUtil.shareViewAsImage(mWebViewFragment.getActivity().getWindow().getDecorView(), "分享",finalPlatforms,  ShareUtil.ShareAction.SHARE_ACTION_WEB.getValue(), shareUrl, new ResultCallback<Boolean>() {
            @Override
            public void accept(Boolean result) {
                if(!result){
                    TGTToast.showToast("分享失败");
                }

                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mWebViewFragment.dismissProgressDialog();
                    }
                });
            }
        });

    }

    /**
     * 显示键盘
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public void showKeyboard() {
        // toggleSoftInput flips the keyboard's state, so it can hide a keyboard that is already
        // shown.
        if (!isNormalInjection()) return;

        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[1]")
    public void steamBandSuccess(int isBinded) {
        // The ON_STG_STEAM_ADD event is posted only when isBinded is 1. The activity closes in
        // either case, through closeActivity and its host check.
        if (1 == isBinded) {
            // steam添加成功通知
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_STEAM_ADD, null);
        }
        closeActivity();
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[123456]")
    public void switchRole(final long roleId) {
        // The host activity is cast to BaseActivity, because showOpenSliderBtn belongs to that
        // class.
        final BaseActivity activity = (BaseActivity) getActivity();
        if(activity == null){
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                // Lookup order: the role with that id from RoleManager; then, on TYPE_TITLE_ROLE
                // pages, the fragment's current role; then resolveRole(). The first non-null
                // result becomes the current role.
                Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
                if (role == null) {
                    if (mWebViewFragment.pageType == WebViewFragment.TYPE_TITLE_ROLE) {
                        role = mWebViewFragment.currentRole;
                    }
                    if (role == null) {
                        role = mWebViewFragment.resolveRole();
                    }
                }
                if (role != null) {
                    AccountMgr.getInstance().setCurrentRole(role);
                }
                // Runs whether or not a role was found.
                activity.showOpenSliderBtn(true, true);
            }
        });
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"39975\"]")
    public void openRoleCardPage(final String userId) {
        final Activity activity = getActivity();
        // A missing activity or empty userId shows "参数有误" instead of opening the role card.
        if(activity == null || TextUtils.isEmpty(userId)){
            TGTToast.showToast("参数有误");
        }else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isNormalInjection()) return;


                    Intent intent = new Intent(activity, RoleCardActivity.class);
                    intent.putExtra("SHOW_USER_ID", userId);
                    intent.putExtra("SHOW_FRIENDS_ROLE_CARD", true);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"url\":\"https://www.activity.example/helper/act/jumpUrl?acturl=https%3A%2F%2Fpromo.site.example%2Fcp%2Fa20220124free%2Fh5.shtml&gameId=10011\",\"backType\":0,\"roleSwitchType\":2,\"subGameId\":\"10011\",\"noTitleBar\":false}\", \"gameHelperCustomCallBack\"]")
    public void openNewPageEx(final String params){
        // Every check runs inside the posted task, and WebViewRoleHelper parses params and opens
        // the page with the fragment's role and game.
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUiUtils.isActivityGone(getActivity())) {
                    return;
                }
                if(TextUtils.isEmpty(params)){
                    return;
                }
                if (!isNormalInjection()) return;

                WebViewRoleHelper.openWebPage(params, mWebViewFragment.currentRole, mWebViewFragment.gameItem, mWebViewFragment);
            }
        });

    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",0,true]")
    public void openNewPageWithStyleAndParam(final String url, final int style, boolean isFromActivity) {
        // Passes the role-page flag as the orientation argument and this method's isFromActivity
        // as isAutoTransfer. For example, openNewPageWithParam(u, false) arrives here as style 1
        // and ends with autoTransfer false.
        int entranceType = mWebViewFragment.pageType;
        openNewPageWithSwitchAndParam(url, style, entranceType == WebViewFragment.TYPE_TITLE_ROLE || entranceType == WebViewFragment.TOP_ROLE, isFromActivity);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",1,true]")
    public void openNewPageWithSwitch(final String url, final int style, final boolean isFromActivity) {
        // Opens url in a new WebView page. style 0 selects plain style, autoTransfer is always
        // true, and isFromActivity turns on orientation adaptation.
        if(TextUtils.isEmpty(url)){
            return;
        }
        final Activity activity = getActivity();
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                LaunchParams params = new LaunchParams();
                params.activity = activity;
                params.url = url;
                GameItem gameItem = mWebViewFragment.gameItem;
                // A missing game gives game id 0, and a missing role gives an empty role id
                // string.
                params.gameId = gameItem != null ? gameItem.f_gameId : 0;
                params.useWebView = true;
                params.plainStyle = (style == 0);
                params.roleId = mWebViewFragment.currentRole != null ? "" + mWebViewFragment.currentRole.f_roleId : "";
                params.autoTransfer = true;
                params.enableJsApi = true;
                if (isFromActivity) {
                    params.adaptOrientation = true;
                }
                Navigator.open(params);
            }
        });
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",1,true,true]")
    public void openNewPageWithSwitchAndParam(final String url, final int style, final boolean isFromActivity, final boolean isAutoTransfer) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        final Activity activity = getActivity();
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                LaunchParams params = new LaunchParams();
                params.activity = activity;
                params.url = url;
                GameItem gameItem = mWebViewFragment.gameItem;
                params.gameId = gameItem != null ? gameItem.f_gameId : 0;
                params.useWebView = true;
                params.plainStyle = (style == 0);
                params.roleId = mWebViewFragment.currentRole != null ? "" + mWebViewFragment.currentRole.f_roleId : "";
                params.autoTransfer = isAutoTransfer;
                params.enableJsApi = true;
                if (isFromActivity) {
                    params.adaptOrientation = true;
                }
                Navigator.open(params);
            }
        });
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",false]")
    public void openNewPageWithParam(final String url, final boolean isAutoTransfer) {
        // Fixes style at 1, which is not plain.
        openNewPageWithStyleAndParam(url, 1, isAutoTransfer);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\"]")
    public void openNewPage(final String url) {
        // Defaults to style 1.
        openNewPage(url, 1);
    }


    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\",1]")
    public void openNewPage(final String url, final int style) {
        // Orientation adaptation is turned on only on role-titled pages (TYPE_TITLE_ROLE or
        // TOP_ROLE).
        int entranceType = mWebViewFragment.pageType;
        openNewPageWithSwitch(url, style, entranceType == WebViewFragment.TYPE_TITLE_ROLE || entranceType == WebViewFragment.TOP_ROLE);
    }

    /**
     * 全屏打开H5页面
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\"]")
    public void openNewPageFullscreen(final String url) {
        // Style 0 (plain), no orientation adaptation, and the full-screen flag set.
        openPageInner(url, 0, false, true);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\", 1]")
    public void openLocalNewPage(final String url, final int style) {
        // Same role-page rule as openNewPage, applied to the local-page launcher.
        int mLabel = mWebViewFragment.pageType;
        openLocalNewPageWithSwitch(url, style, mLabel == WebViewFragment.TYPE_TITLE_ROLE || mLabel == WebViewFragment.TOP_ROLE);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"https://test.gamehelper.example/fe/other/websdk?vconsole=true\", 1,true]")
    public void openLocalNewPageWithSwitch(final String url, final int style, final boolean willAdaptOrientation) {
        // Does nothing on pageType 0 pages or when there is no game item.
        if (mWebViewFragment.pageType == 0) {
            return;
        }
        if(TextUtils.isEmpty(url)){
            return;
        }
        final Activity activity = getActivity();
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                if(mWebViewFragment.gameItem != null){
                    final String targetUrl = url;
                    LaunchParams params = new LaunchParams();
                    params.activity = activity;
                    // The page's own URL goes in url: the current URL on TYPE_TITLE_ROLE pages,
                    // the original URL otherwise. The requested url goes in localUrl with
                    // isLocalPage set.
                    params.url = mWebViewFragment.pageType == WebViewFragment.TYPE_TITLE_ROLE ? mWebViewFragment.currentUrl : mWebViewFragment.originalUrl;
                    params.gameId = mWebViewFragment.gameItem.f_gameId;
                    params.pageType = mWebViewFragment.pageType;
                    params.extraParam = mWebViewFragment.extraParam;
                    params.localUrl = targetUrl;
                    params.isLocalPage = true;
                    params.pageOptions = mWebViewFragment.pageOptions;
                    params.useWebView = true;
                    params.plainStyle = (style == 0);
                    params.roleId = mWebViewFragment.currentRole != null ? "" + mWebViewFragment.currentRole.f_roleId : "";
                    params.autoTransfer = true;
                    params.enableJsApi = true;
                    if (willAdaptOrientation) {
                        params.adaptOrientation = true;
                    }

                    // roleSwitchType is 1 for TYPE_TITLE_ROLE and 2 for TOP_ROLE. On other page
                    // types it is left at its default.
                    if (mWebViewFragment.pageType == WebViewFragment.TYPE_TITLE_ROLE) {
                        params.roleSwitchType = 1;
                    } else if (mWebViewFragment.pageType == WebViewFragment.TOP_ROLE) {
                        params.roleSwitchType = 2;
                    }
                    Navigator.open(params);
                }
            }
        });
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"userId\":93687,\"callback\":\"gameHelperCustomCallBack\"}\"]")
    public void showBottomRoleSwitch(String param) {
        // The host check runs first, then the activity check. WebViewRoleHelper handles the param
        // and the callback.
        if (!isNormalInjection()) return;

        if (ActivityUiUtils.isActivityGone(getActivity())) {
            return;
        }
        WebViewRoleHelper.showBottomRoleSwitch(mWebViewFragment, mWebViewFragment.currentRole, param);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"userId\":93687,\"callback\":\"gameHelperCustomCallBack\"}\"]")
    public void showGameAndRoleSwitch(String param) {
        // Unlike showBottomRoleSwitch, this method has no host check.
        if (ActivityUiUtils.isActivityGone(getActivity())) {
            return;
        }
        WebViewRoleHelper.postRoleSwitch(mWebViewFragment, mWebViewFragment.currentRole, param);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"{\"userId\":93687,\"gameId\":10011,\"callback\":\"gameHelperCustomCallBack\"}\"]")
    public void showRoleSwitch(String param) {
        if (ActivityUiUtils.isActivityGone(getActivity())) {
            return;
        }
        // The game id defaults to the fragment's game item, which must exist.
        int gameId = mWebViewFragment.gameItem.f_gameId;
        long userId = 0L;
        String callback = null;
        // With an empty param, userId stays 0 and callback stays null. With JSON present, a
        // missing userId becomes the user's own id and a missing callback stays null. For example,
        // {"gameId":10011} gives gameId 10011, the user's own id and no callback.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject json = new JSONObject(param);
                gameId = json.optInt("gameId", gameId);
                userId = json.optLong("userId", AccountMgr.getInstance().getMyselfUserId());
                callback = json.optString("callback", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WebViewRoleHelper.postRoleSwitchDialog(mWebViewFragment, mWebViewFragment.currentRole, mWebViewFragment.titleBarView, userId, gameId, callback);
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[1, 1]")
    public void showSliderMenu(final int showEntry, final int autoSlideOut) {
        // Only BaseActivity hosts are affected. showEntry 1 shows the entry and autoSlideOut 1
        // slides it out; any other value means off.
        TLog.d(TAG, "js call, showSliderMenu, showEntry=" + showEntry + " autoSlideOut=" + autoSlideOut);
        Activity activity = getActivity();
        if (ActivityUiUtils.isActivityGone(activity)) {
            return;
        }
        if (activity instanceof BaseActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The visibility is also stored on the fragment, so its state matches the
                    // button.
                    mWebViewFragment.showSlider = showEntry == 1;
                    mWebViewFragment.updateSliderBtn(showEntry == 1, autoSlideOut == 1);
                }
            });
        }
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"mqqapi://\"]")
    public String isAppInstallByScheme(String scheme) {
        // Returns the strings "true" or "false", not a boolean. An empty scheme returns "false".
        if (TextUtils.isEmpty(scheme)) {
            return "false";
        }
        // Reports installed when any activity can handle a VIEW intent for the scheme URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        if (!HelperUtils.queryIntentActivities(GameToolsManager.getInstance().getContext().getPackageManager(), intent, 0,
                "com.tencent.gamehelper.webview.LocalInterface.isAppInstallByScheme").isEmpty()) {
            return "true";
        }
        return "false";
    }

    @JavascriptInterface
    public void readCookie(String param) {
        // Despite the name, this reads the app's default MMKV preference store, not browser
        // cookies. The stored string for key is returned under "value" through
        // executeCallGHCallback.
        if (!isNormalInjection()) return;

        JSONObject json = parseParam(param);
        if (json == null) {
            TLog.w(TAG, "readCookie param invalidate");
            return;
        }
        String key = json.optString("key");
        String callback = json.optString("callback");
        final String value = MmkvPrefs.getDefault().getString(key);
        JSONObject result = new JSONObject();
        try {
            result.put("value", value);
        } catch (Exception ignored) {
        }
        executeCallGHCallback(callback, new HashMap<String, String>(){{
            put("value", value);
        }});
    }

    @JavascriptInterface
    public void writeCookie(String param) {
        // Stores value under key in the same preference store that readCookie reads. A missing
        // value is stored as an empty string.
        if (!isNormalInjection()) return;

        JSONObject json = parseParam(param);
        if (json == null) {
            TLog.w(TAG, "writeCookie param invalidate");
            return;
        }
        String key = json.optString("key");
        String value = json.optString("value");
        if (key != null) {
            MmkvPrefs.getDefault().putString(key, value);
        }
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void reportOperateResult(String param) {
        // Wraps the raw param string in a CircleAnswerWebCallBack and publishes it through
        // EventCenter for subscribers to parse.
        if (!isNormalInjection()) return;

        if (getActivity() == null) {
            return;
        }
        EventCenter.getInstance().publish(new CircleAnswerWebCallBack(param));
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void reportWebEventFunction(final String param) {
        // The JSON is parsed and logged before the host check. A page that fails the check is
        // logged but not reported.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(param);
                        // Defaults: eventType "click", eventId "", modId "0". The event object is
                        // required: getJSONObject throws when it is missing, the catch prints the
                        // error, and nothing is reported.
                        String eventType = json.optString("eventType", "click");
                        String eventId = json.optString("eventId", "");
                        String modId = json.optString("modId", "0");
                        JSONObject event = json.getJSONObject("event");
                        TLog.i(TAG, "11 reportWebEventFunction eventType =" + eventType + ",eventId:" + eventId
                                + " modId =" + modId + ",event:" + event + "11 reportWebEventFunction currentUrl = "
                                + (mWebView != null ? mWebView.getUrl() : ""));
                        if (!mWebViewFragment.isWebHostTrusted()) {
                            return;
                        }
                        AccountStatisticsReporter.reportWebEvent(eventType, eventId, modId, event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调\", \"gameHelperCustomCallBack\"]")
    public void collectPage(final String url, final String title, final String desc,
                            final String icon, final int category, final String callback) {
        // Adds the page to the user's saved URLs on the server. The callback gets 0 when code and
        // subCode are both 0, and -1 otherwise.
        if(!isNormalInjection()){
            return;
        }
        LegacyNetScene addUrlScene = new AddUrlScene(url, title, desc, icon, category);
        NetEndListener listener = new NetEndListener() {
            @Override
            public void onNetEnd(int code, int subCode, String msg, JSONObject data, Object object) {
                if (code == 0 && subCode == 0) {
                    executeCallback(callback, 0);
                } else {
                    executeCallback(callback, -1);
                }
            }
        };
        addUrlScene.setCallback(listener);
        SceneCenter.getInstance().sendInBackground(addUrlScene);
    }

    /**
     * 是否已获得定位权限
     */
    @JavascriptInterface
    @MethodSuggestion(params = "")
    public boolean checkLocationPermission() {
        // Returns false when there is no fragment, the host check fails, or the activity is gone
        // or null. Otherwise it reports whether ACCESS_FINE_LOCATION is granted, without asking
        // for it.
        if (mWebViewFragment == null || !isNormalInjection()) {
            return false;
        }
        if (mWebViewFragment.isActivityGone()) {
            return false;
        }
        Activity activity = getActivity();
        if(activity == null){
            return false;
        }
        return PermissionUtil.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 开启/关闭 web手指触摸是否由native 拦截
     * @param enable
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[true]")
    public void requestDisallowInterceptTouchEvent(final boolean enable) {
        // Forwards the flag to the WebView on the UI thread, which changes whether parent views
        // may intercept its touches. This version has no liveness check.
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                mWebView.requestDisallowInterceptTouchEvent(enable);
            }
        });
    }
    /**
     * 开启/关闭 web手指触摸是否由native 拦截
     * @param enable
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[true]")
    public void requestTouchEvent(final boolean enable) {
        // Same effect as requestDisallowInterceptTouchEvent, but it logs the calling thread, skips
        // a gone activity and catches failures.
        TLog.d(TAG, "requestDisallowInterceptTouchEvent=" + enable + "  " + Thread.currentThread().getName());
        UiThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebViewFragment == null || mWebViewFragment.isActivityGone()) {
                        return;
                    }
                    mWebView.requestDisallowInterceptTouchEvent(enable);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared launcher behind openNewPageFullscreen. Its defaults match openNewPageWithSwitch, with
     * the extra fullScreen flag.
     */
    private void openPageInner(final String url, final int style, final boolean willAdaptOrientation, final boolean fullScreenFlag) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection()) return;

                LaunchParams param = new LaunchParams();
                param.activity = activity;
                param.url = url;
                GameItem gameItem = mWebViewFragment.gameItem;
                param.gameId = gameItem != null ? gameItem.f_gameId : 0;
                param.useWebView = true;
                param.plainStyle = (style == 0);
                param.roleId = mWebViewFragment.currentRole != null ? "" + mWebViewFragment.currentRole.f_roleId : "";
                param.autoTransfer = true;
                param.enableJsApi = true;
                if (willAdaptOrientation) {
                    param.adaptOrientation = true;
                }
                param.fullScreen = fullScreenFlag;
                Navigator.open(param);
            }
        });
    }
}
