/*
 * Exposes bridge methods that page JavaScript calls through the web view. Most methods hand their
 * work to ThreadPool, return early unless isNormalInjection() holds, and parse the JSON argument.
 * They then either queue a network scene, start an activity from the wrapper, or post UI work to
 * the main handler. Results reach the page by loading "javascript:name()" with a callback name the
 * page supplied. The activity and role come from the ActivityWrapper set by initWrapper, and the
 * overrides report the wrapper's activity state to the base class.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bili.ActivityWrapper;
import bili.StyleableAttrs;
import bili.SubInfoColumnRequest;
import bili.AppContext;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.EventCenter;
import bili.NumberUtil;
import bili.SplashAdCache;
import bili.ViewIds3;
import bili.NetSceneQueue;
import bili.MethodSuggestion;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.ui.information.InfoActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.video.vicontroller.impl.BiliPlayerManager;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsCommonApi extends CommonApi {
    /**
     * Accepts one or more identifiers joined by dots: "cb" and "app.onDone" match, while "cb()",
     * "a..b" and the empty string do not. Only a matching name is placed before "()" in a
     * javascript: URL.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    /**
     * Null until initWrapper runs. Methods that check it skip their work silently while it or its
     * activity is null.
     */
    ActivityWrapper mWrapper;

    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    public void initWrapper(ActivityWrapper wrapper){
        mWrapper = wrapper;
    }

    /**
     * Subscribes to a column and, after the server accepts, runs the page's callback, broadcasts
     * the subscribed state and shows a custom toast.
     */
    @JavascriptInterface
    public void rssColumn(final String json) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection())
                    return;
                try {
                    final JSONObject jsonObject = new JSONObject(json);
                    final long f_columnId = NumberUtil.getLong(jsonObject, "columnId");
                    // Built from the columnId in the payload. The JSON is kept final so the reply
                    // handler can later read its callback name.
                    LegacyNetScene scene = new SubInfoColumnRequest(f_columnId, 1);
                    scene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int flag, int errCode, String msg, JSONObject retJson, Object addition) {
                            // Only a success reply leads to any action. A failed request gives the
                            // page no callback and the user no toast.
                            if (flag == 0 && errCode == 0) {
                                // Moved to the main handler because the web view call and the
                                // toast below are UI work.
                                AppContext.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String callback = jsonObject.optString("callback");
                                        if (mWebView != null && isCallbackName(callback))
                                            mWebView.loadUrl("javascript:" + callback + "()");
                                        // A fresh ColumnInfo carries only the id and the
                                        // subscribed flag, and listeners of ON_COLUMNINFO_CHANGE
                                        // receive just those two fields.
                                        ColumnInfo info = new ColumnInfo();
                                        info.f_columnId = f_columnId;
                                        info.f_isSubscribed = true;
                                        EventCenter.getInstance().postEventWithData(EventId.ON_COLUMNINFO_CHANGE, info);
                                        Context context = AppContext.getInstance().getContext();
                                        Toast toast = new Toast(context);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        // Inflates the toast layout, sets its text, and shows its
                                        // image with a skin attribute so the icon follows the
                                        // current theme.
                                        View successToast = LayoutInflater.from(context).inflate(LayoutIds.gt_tgt_toast_layout, null);
                                        ((TextView) successToast.findViewById(ViewIds3.toast_content)).setText("订阅成功!");
                                        ImageView toastImg = (ImageView) successToast.findViewById(ViewIds3.toast_img);
                                        toastImg.setVisibility(View.VISIBLE);
                                        SkinThemeManager.getInstance().addSkinView(toastImg, new int[]{StyleableAttrs.gt_skin_minesortcheck}, SkinSupportType.Src);
                                        toast.setView(successToast);
                                        toast.show();
                                    }
                                });
                            }
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(scene);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the detail screen for a column described by the payload and saves the page's subscribe
     * and unsubscribe callback names.
     */
    @JavascriptInterface
    public void enterColumn(final String json) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection())
                    return;
                if (mWrapper != null && mWrapper.activity != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        // Uses the current game's id, or 0 when there is no current game. The
                        // subscribed flag is true only when isSub equals 1, so 2 or a missing key
                        // gives false.
                        ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(jsonObject, gameItem != null ? gameItem.f_gameId : 0, jsonObject.optInt("isSub") == 1, 0);
                        // Replaces whatever id the parser set with the value from
                        // NumberUtil.getLong.
                        columnInfo.f_columnId = NumberUtil.getLong(jsonObject, "columnId");
                        Intent intent = new Intent(mWrapper.activity, ColumnInfoDetailActivity.class);
                        intent.putExtra("columninfo", columnInfo);
                        // The event carries the same ColumnInfo and is posted before the new
                        // activity starts.
                        EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_COLUMN_INFO_DETAIL, columnInfo);
                        mWrapper.activity.startActivity(intent);
                        // Both names are stored after the activity starts. A missing key stores
                        // the empty string that optString returns.
                        SplashAdCache.getInstance().putString("KEY_RSS_COLUMN_CALLBACK", jsonObject.optString("callbackRss"));
                        SplashAdCache.getInstance().putString("KEY_UNRSS_COLUMN_CALLBACK", jsonObject.optString("callbackUnRss"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens InfoActivity in tag mode with the three page arguments packed into one JSON string.
     */
    @JavascriptInterface
    public void openInformationTags(final String iInfoId, final String tagId, final String tagName) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection())
                    return;
                if (mWrapper != null && mWrapper.activity != null) {
                    // Posted with no data before the new screen is started.
                    EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_INFORMATION_TAGS, null);
                    Intent intent = new Intent(mWrapper.activity, InfoActivity.class);
                    intent.putExtra("KEY_INFORMATION_TAGS", true);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("tagId", tagId);
                        object.put("tagName", tagName);
                        object.put("iInfoId", iInfoId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent as the "tagParam" string extra together with the KEY_INFORMATION_TAGS
                    // flag. Keys whose put failed are left out of the string.
                    intent.putExtra("tagParam", object.toString());
                    mWrapper.activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Opens the image previewer on a list of thumb and origin URLs from a JSON array, starting at
     * the given position.
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[\"暂未准确填充参数，请手动调整\", \"gameHelperCustomCallBack\"]")
    public void previewImages(final int position, final String json) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!isNormalInjection())
                    return;
                final Context context = AppContext.getInstance().getContext();
                // Rejects a negative position or an empty payload with a toast. For example,
                // position -1 stops here.
                if (position < 0 || TextUtils.isEmpty(json)) {
                    TGTToast.showToast(context, "参数错误", Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    final ArrayList<ImgUri> imgUris = new ArrayList<ImgUri>();
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each image's id is its array index as text, so the third entry is "2".
                        // Missing thumb or origin fields become empty strings.
                        ImgUri imgUri = new ImgUri("" + i, jsonObject.optString("thumb"), jsonObject.optString("origin"), 0);
                        imgUris.add(imgUri);
                    }
                    // An empty array returns without any toast.
                    if (imgUris.size() <= 0) {
                        return;
                    }
                    Handler handler = AppContext.getInstance().getMainHandler();
                    // When there is no main handler, the preview is skipped.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                HeadPagerActivity.startImagePreview(context, position, false, imgUris);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the whole payload to FollowUserTask on a pool thread.
     */
    @JavascriptInterface
    @MethodSuggestion(params = "[{\"userId\":\"1013302191200059\",\"follow\":1,\"fromType\":1,\"fromId\":\"1058923655\",\"callbackFollow\":\"callbackFollowUser\",\"callbackUnFollow\":\"callbackUnFollowUser\"}]")
    public void followUser(final String json) {
        ThreadPool.execute(new FollowUserTask(this, json));
    }

    /**
     * Prefers the wrapper's activity and falls back to the base class when it is absent.
     */
    @Override
    public Activity getActivity() {
        if (mWrapper != null && mWrapper.activity != null)
            return mWrapper.activity;
        return super.getActivity();
    }

    @Override
    public boolean isDestroyed_() {
        // The checks run in order, so the activity is queried only once both wrapper and activity
        // are known to be non-null. Any null or a finishing activity counts as destroyed.
        return mWrapper == null || mWrapper.activity == null || mWrapper.activity.isFinishing() || mWrapper.activity.isDestroyed();
    }

    @Override
    public long getRoleId() {
        // Returns -1 when the wrapper has no role.
        return mWrapper.role != null ? mWrapper.role.f_roleId : -1;
    }


    /**
     * Runs directly on the calling thread, with no pool hop and no isNormalInjection check.
     */
    @JavascriptInterface
    public void openBiliApp(String key, String value, String value2, String value3) {
        HashMap<String, String> params = new HashMap<>();
        params.put("open_app_from_type", key);
        params.put("open_app_uuid", value);
        params.put("open_app_url", "www.bilibili.com");
        // Takes key and value from the page together with a fixed URL, and passes value3 before
        // value2 to the destination call.
        BiliPlayerManager.openBilibiliDestination(mWrapper.activity, params, value3, value2);
    }
}
