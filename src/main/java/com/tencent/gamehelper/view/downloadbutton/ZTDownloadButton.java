/*
 * Renders a game's download, install and launch lifecycle as one button backed by the ZTSDK
 * download service. bind stores the game info and an optional ChannelHandler and registers the SDK
 * listener. refreshState then picks a state code from the install status, the reservation window
 * and the SDK task, and updateState turns that code into text, progress, background and lastState
 * on the UI thread. handleClick reads the same sources and acts on them: it reserves, starts a
 * download behind a mobile-network prompt, pauses, installs, resumes or launches. SDK callbacks
 * and JS reservation events feed back into updateState and refreshState, and the listener follows
 * attach and detach.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import bili.GameActivityInfo;
import bili.ChannelHandler;
import bili.DrawableIds;
import bili.EventSubscriptions;
import bili.FileHelper;
import bili.GameEventListener;
import bili.RequestResultListener;
import com.tencent.bible.utils.NetworkUtil;
import bili.ProtocolRequest;
import bili.SceneCenter;
import bili.ViewUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;
import com.tencent.mna.ztsdk.api.ZTSDKApiForInstall;

import java.io.File;

import org.json.JSONObject;

/**
 * 使用ZTSDK进行下载、安装游戏的按钮
 */
public class ZTDownloadButton extends BaseDownLoadButton implements GameEventListener {

    /**
     * Log tag shared by the ZTSDK download logs in this class; the resume timing log uses a
     * different tag.
     */
    private final static String DOWNLOAD_APK_ZT = "DOWNLOAD_APK_ZT";

    /**
     * 上个状态
     */
    private int lastState = 0;

    /**
     * 当前的游戏
     */
    private GameActivityInfo downloadInfo;
    /**
     * ZTSDK下载监听，只处理当前按钮绑定的任务
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(DownloadItem item) {
            if (!isSameTask(item)) {
                return;
            }
            TLog.i(DOWNLOAD_APK_ZT, "CFM onStart  downLoadId:" + item.getDownloadID());
            updateState(item.getStatus());
        }

        @Override
        public void onProgress(DownloadItem item) {
            if (!isSameTask(item)) {
                return;
            }
            updateState(item.getStatus());
            TLog.i(DOWNLOAD_APK_ZT, "CFM onProgress:" + item.getProcess() + " downLoadId:" + item.getDownloadID());
        }

        @Override
        public void onDelete(DownloadItem item) {
            if (!isSameTask(item)) {
                return;
            }
            TLog.i(DOWNLOAD_APK_ZT, "CFM onDelete downLoadId:" + item.getDownloadID());
            updateState(item.getStatus());
        }

        @Override
        public void onComplete(String tag, DownloadItem item) {
            if (!isSameTask(item)) {
                return;
            }
            TLog.i(DOWNLOAD_APK_ZT, "CFM onComplete downLoadId:" + item.getDownloadID());
            updateState(item.getStatus());
        }

        @Override
        public void onWait(DownloadItem item) {
            if (!isSameTask(item)) {
                return;
            }
            TLog.i(DOWNLOAD_APK_ZT, "CFM onWait downLoadId:" + item.getDownloadID());
            updateState(item.getStatus());

        }

        @Override
        public void onPause(DownloadItem item) {
            if (!isSameTask(item)) {
                return;
            }
            TLog.i(DOWNLOAD_APK_ZT, "CFM onPause downLoadId:" + item.getDownloadID());
            updateState(item.getStatus());
        }

        @Override
        public void onFail(int errorCode, String msg, DownloadItem item) {
            if (!isSameTask(item)) {
                return;
            }
            TLog.i(DOWNLOAD_APK_ZT, "CFM onFail  downLoadId:" + item.getDownloadID());
            // The SDK failure message is shown to the user before the state is redrawn.
            TGTToast.showToast(getContext(), msg);
            updateState(item.getStatus());
        }
    };

    /**
     * Optional handler. When it is null, text is always set, channel info falls back to the
     * default builder, and lifecycle notifications are skipped.
     */
    private ChannelHandler statusCallback;
    /**
     * Created in onAttachedToWindow and cleared in onDetachedFromWindow.
     */
    private EventSubscriptions eventSubscription;

    public ZTDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ZTDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZTDownloadButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * Starts in state 0, which shows "下载" with the default background until bind supplies a game;
     * updateState posts this to the UI thread.
     */
    private void init(Context context) {
        setMinVisualProgress(4);
        updateState(0);
    }

    /**
     * 请求预约
     */
    private void requestReserve(String oper) {
        // The user id is concatenated into a string for the request parameter, and a null or empty
        // oper is sent as an empty value.
        String userId = "" + AccountMgr.getInstance().getMyselfUserId();
        ProtocolRequest.RequestBuilder builder = new ProtocolRequest.RequestBuilder();
        builder.setPath("/game/setdnfmobileptinfo").addParam("userId", userId).addParam("oper", TextUtils.isEmpty(oper) ? "" : oper);
        builder.setCallback(new RequestResultListener() {
            @Override
            public void onRequestFailed(String tag, com.tencent.gamehelper.netscene.base.ProtocolRequest scene, ProtocolResponse response) {
                TGTToast.showToast("预约失败");
            }

            @Override
            public void onRequestSucessed(String tag, com.tencent.gamehelper.netscene.base.ProtocolRequest scene, ProtocolResponse response) {
                // Only a JSON object response updates anything. isReserve takes user.pre,
                // defaulting to 0, and a non-object success shows no toast and causes no refresh.
                Object object = response.getData();
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = ((JSONObject) object).optJSONObject("user");
                    if (jsonObject != null && downloadInfo != null) {
                        downloadInfo.isReserve = jsonObject.optInt("pre", 0);
                    }
                    // The toast and the refresh are posted to the UI thread; refreshState then
                    // recomputes the state code from the updated isReserve.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast("您已预约，游戏开放后会自动下载");
                            refreshState();
                        }
                    });
                }
            }
        });
        // Sent in the background; the outcome arrives only through the callback above.
        SceneCenter.getInstance().sendInBackground(builder.build());
    }


    /**
     * 安装ZTSDK下载的APK
     */
    private void installDownloadedApk() {
        String downLoadUrl = "";
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.androidDownload)) {
            downLoadUrl = downloadInfo.androidDownload;
        }
        DownloadItem item = ZTSDKApi.getTaskByDownloadURL(downLoadUrl);
        // Installs only when the SDK task is in state 4 or 5, the states updateState labels "安装"
        // when the file exists. Otherwise the button resets to state 0, and an exception from the
        // installer is printed without changing the state.
        if (item != null && (item.getStatus() == 5 || item.getStatus() == 4)) {
            try {
                ZTSDKApiForInstall.installWithDialogAPP(getContext(),
                        buildChannelInfo("CLICK"),
                        downLoadUrl,
                        item.getFinalFilePath(),
                        downloadInfo.androidPkg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            updateState(0);
        }
    }

    /**
     * 从Wifi检查开始下载，如果是MOBILE移动网络则进行提示，提供取消功能
     */
    private void startDownloadWithWifiCheck() {
        // Needs both a package and a URL. On wifi, the task is added at once. On other networks, a
        // context that is not a FragmentActivity cannot host the dialog, so the task is added
        // without a prompt.
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.androidPkg) && !TextUtils.isEmpty(downloadInfo.androidDownload)) {
            if (NetworkUtil.isWifi(getContext())) {
                addDownloadTask(downloadInfo, downloadListener);
            } else {
                if (!(getContext() instanceof FragmentActivity)) {
                    addDownloadTask(downloadInfo, downloadListener);
                    return;
                }
                CustomDialogFragment dialogFragment = new CustomDialogFragment();
                dialogFragment.setContent("提示");
                dialogFragment.setRichContent("当前处于移动网络状态，下载将消耗流量");
                dialogFragment.setConfirmText("继续下载");
                dialogFragment.setCancelText("取消");
                dialogFragment.setContentStyle(3);
                // Only the confirm button adds the task; cancel just dismisses, leaving the button
                // state unchanged.
                dialogFragment.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                        addDownloadTask(downloadInfo, downloadListener);
                    }
                });
                dialogFragment.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogFragment.dismiss();
                    }
                });
                dialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "wifi_check_dialog");
            }
        }
    }

    /**
     * 添加下载任务
     *
     * @param info 要下载的游戏
     */
    private void addDownloadTask(GameActivityInfo info, DownloadListener downloadListener) {
        // One channel info is built per task; its primary key becomes the item's action key and
        // the same info goes to addTask.
        ChannelInfoBuilder.ChannelInfo chananalInfo = buildChannelInfo("CLICK");
        DownloadItem item = new DownloadItem();
        // The package name doubles as the download title, with "下载" used when it is empty.
        item.setDownloadTitle(TextUtils.isEmpty(info.androidPkg) ? "下载" : info.androidPkg);
        item.setActionKey(chananalInfo.getPrimarykey());
        item.setPackageName(info.androidPkg);//APP包名
        item.setVersionCode(info.versionCode); //app版本号
        item.setDownloadURL(info.androidDownload);//APP下载URL
        item.setFileMD5(info.md5);//APP下载文件 MD5
        item.setAutoInstall(false);//不自动安装
        item.setDownloadWhenUseMobile(true);//使用移动网络时也可以下载
        item.setDownloadWhenAdd(true);//添加任务后自动开始下载
        // The listener is registered before the task is added so the SDK's onStart for this task
        // reaches the button.
        ZTSDKApi.addDownloadListener(downloadListener);
        ZTSDKApi.addTask(item, chananalInfo); //添加任务
    }

    /**
     * 启动游戏
     */
    private void launchGame() {
        // Uses the same guard as downloading, so an unbound button or one missing package or URL
        // does nothing.
        if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.androidPkg) && !TextUtils.isEmpty(downloadInfo.androidDownload)) {
            FileHelper.launchApp(getContext(), downloadInfo.androidPkg);
        }
    }

    /**
     * 注意：tip此方法可能会在不同线程中调用
     */
    private void updateState(final int state) {
        // All work runs on the UI thread, and the SDK task is re-fetched when the runnable runs,
        // so the progress shown is the SDK's progress at that moment, not at the call. realState
        // differs from state only in case 8.
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final DownloadItem item = downloadInfo == null ? null : ZTSDKApi.getTaskByDownloadURL(downloadInfo.androidDownload);
                int realState = state;
                // Text is applied only when there is no handler or the handler reports
                // isAvailable.
                boolean canSetState = statusCallback != null ? statusCallback.isAvailable() : true;
                // The default "启动游戏" is what state 10, and state 8 when remapped to 10, end up
                // showing, since those branches set no other text.
                String information = "启动游戏";
                switch (state) {
                    case 1:
                        // Loading re-registers the listener so callbacks after a resume reach this
                        // button.
                        ZTSDKApi.addDownloadListener(downloadListener);
                        information = "加载中...";
                        break;

                    case 2:
                    case 3:
                        if (item != null) {
                            // The fraction is truncated to a percent, e.g. 0.4567 gives 45. A
                            // value of 1.0 gives 100, which is capped to 99, so the label never
                            // reads 100% while still in states 2 or 3.
                            int pro = (int) (item.getProcess() * 100.f);
                            if (pro == 100) pro = 99;
                            information = "已下载" + pro + "%";
                            setProgress(pro);
                        } else {
                            information = "下载中...";
                        }
                        break;
                    case 4:
                    case 5:
                        // Checks that the downloaded file still exists. If it is missing, or the
                        // lookup throws, the SDK task is deleted with the "SHOW" action and the
                        // text offers "下载" again.
                        boolean exists = false;
                        try {
                            if (item != null)
                                exists = new File(item.getFinalFilePath()).exists();
                        } catch (Exception e) {
                            Log.e(DOWNLOAD_APK_ZT, "---->>>文件异常：" + e.getMessage());
                            e.printStackTrace();
                        }

                        if (exists) {
                            information = "安装";
                        } else {
                            Log.e(DOWNLOAD_APK_ZT, "---->>>文件被清理");
                            if (item != null)
                                ZTSDKApi.deleteTask(item.getDownloadID(), buildChannelInfo("SHOW"), true);
                            information = "下载";
                        }
                        break;
                    case 6:
                        // Paused progress is scaled the same way but without the 99 cap.
                        if (item != null) setProgress((int) (item.getProcess() * 100.f));
                        information = "II 已暂停";
                        break;
                    case 7:
                        information = "下载异常";
                        break;
                    case 8:
                        // Becomes state 10 when the bound package is installed, or when it is not
                        // but the SDK item's package is. For example, an uninstalled bound package
                        // with an installed item package still maps to 10; otherwise the text is
                        // "下载".
                        final boolean isActivityInstalled = downloadInfo == null ? false : ViewUtil.isAppInstalled(downloadInfo.androidPkg);//待更新的，获取已安装的游戏
                        final boolean isFileInstalled = downloadInfo == null ? isActivityInstalled : !isActivityInstalled && item != null ? ViewUtil.isAppInstalled(item.getPackageName()) : isActivityInstalled;//待更新的，需要下载的游戏是否安装
                        if (isFileInstalled) {
                            realState = 10;
                        } else {
                            information = "下载";
                        }
                        break;
                    case 10:
                        // The task is removed and the default text "启动游戏" remains.
                        if (item != null)//已安装，删除下载任务
                            ZTSDKApi.deleteTask(item.getDownloadID(), buildChannelInfo("SHOW"), true);
                        break;
                    case 11:
                        information = "立即预约";
                        break;
                    case 12:
                        information = "已预约";
                        break;
                    case 0:
                    default:
                        information = "下载";
                        break;
                }

                if (canSetState) setText(information);

                // The handler receives every state through onDownloadError, with the original
                // state (not realState), the text and a possibly null item, whether or not the
                // text was applied.
                if (statusCallback != null) statusCallback.onDownloadError(state, information, item);

                // The background and lastState follow realState, so a remapped state 8 draws the
                // installed background.
                updateBackground(realState);

                lastState = realState;
            }

        });
    }

    @Override
    public void eventProc(EventId eventId, final Object data) {
        if (data instanceof String && downloadInfo != null) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject jsonObject = new JSONObject((String) data);
                        final String name = jsonObject.optString("name");
                        if ("reserveGame".equals(name)) {
                            JSONObject content = jsonObject.optJSONObject("param");
                            if (content == null) {
                                return;
                            }
                            // A missing gameId defaults to -1. isReserve changes only for a
                            // matching game, but any reserveGame event triggers a refresh.
                            int gameId = content.optInt("gameId", -1);
                            if (gameId == downloadInfo.gameId)//预约的是当前游戏时更新预约状态
                                downloadInfo.isReserve = content.optBoolean("status", false) ? 1 : 0;
                            refreshState();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * 处理按钮点击
     */
    public void handleClick() {
        // Ignored until bound with a package and a URL.
        if (downloadInfo == null || downloadInfo.androidPkg == null || downloadInfo.androidDownload == null)
            return;
        int status = 0;
        final DownloadItem item = ZTSDKApi.getTaskByDownloadURL(downloadInfo.androidDownload);
        final boolean isActivityInstalled = ViewUtil.isAppInstalled(downloadInfo.androidPkg);//待更新的，获取已安装的游戏,
        // Reservation window: the game is not installed and 0 < currentTime < downloadTime. For
        // example, currentTime 100 and downloadTime 200 take this path, so a click there never
        // starts a download; it either submits "pre" or repeats the reserved toast.
        if (!isActivityInstalled && downloadInfo.currentTime > 0 && downloadInfo.currentTime < downloadInfo.downloadTime) {
            int nextState = downloadInfo.isReserve == 1 ? 12 : 11;
            if (nextState == 11) {//提交预约
                requestReserve("pre");
            } else {
                TGTToast.showToast("您已预约，游戏开放后会自动下载");
            }
            return;
        }
        // The status is the SDK task's status, or 0 when there is no task. An installed game
        // overrides it to 10 and redraws at once.
        if (item != null) {
            status = item.getStatus();
        }
        if (isActivityInstalled) {//如果已安装，直接设置为10状态
            updateState(10);
            status = 10;
        }
        // Statuses with no case here, such as 1, 11 and 12, make the click do nothing.
        switch (status) {
            case 0:
            case 8:
                // onFinish is called right after starting, before the user answers any
                // mobile-network dialog.
                startDownloadWithWifiCheck();
                if (statusCallback != null)
                    statusCallback.onFinish(downloadInfo);
                break;
            case 2:
            case 3:
                Log.d(DOWNLOAD_APK_ZT, "vvv---->>>文件正在下载：" + item.getStatus() + " process:" + item.getProcess());
                // The button shows paused before pauseTask is called; the SDK's onPause callback
                // then redraws from the task's status.
                updateState(6);
                ZTSDKApi.pauseTask(item.getDownloadID(), buildChannelInfo("CLICK"));
                if (statusCallback != null)
                    statusCallback.onPause(downloadInfo);

                break;
            case 4:
            case 5:
                installDownloadedApk();
                if (statusCallback != null)
                    statusCallback.onStart(downloadInfo);
                break;
            case 6:
                // Shows loading, re-registers the listener and resumes; the log that follows
                // records how long resumeTask blocked.
                updateState(1);
                ZTSDKApi.addDownloadListener(downloadListener);
                final long curTime = System.currentTimeMillis();
                ZTSDKApiForDownload.resumeTask(item.getDownloadID(), buildChannelInfo("CLICK"), true);
                Log.e("DOWNLOAD_APK", System.currentTimeMillis() - curTime + "ms ------------------------------>>>>>>");

                if (statusCallback != null)
                    statusCallback.onResume(downloadInfo);
                break;
            case 7:
                // An errored task resumes the same way but without a handler notification.
                updateState(1);
                ZTSDKApi.addDownloadListener(downloadListener);
                ZTSDKApiForDownload.resumeTask(item.getDownloadID(), buildChannelInfo("CLICK"), true);
                break;
            case 10:
                // The handler is told onStop before the game is launched.
                if (statusCallback != null)
                    statusCallback.onStop(downloadInfo);
                launchGame();
                break;
        }
    }

    /**
     * 是否下载同一个任务
     */
    public boolean isSameTask(DownloadItem downloadItem) {
        // The download URL is the task's identity, so two buttons bound to the same URL react to
        // the same task.
        return downloadInfo != null && downloadItem.getDownloadURL().equals(downloadInfo.androidDownload);//使用下载链接，唯一性
    }


    public ChannelInfoBuilder.ChannelInfo buildChannelInfo(String actionType) {
        // The handler's createChannelInfo may be called twice. With no handler, or a null builder,
        // only the action type is set. Clicks pass "CLICK", and task deletions during redraws pass
        // "SHOW".
        if (statusCallback == null || statusCallback.createChannelInfo(downloadInfo) == null) {
            Log.e(DOWNLOAD_APK_ZT, "--------->>>>>>error:builder is null");
            return ChannelInfoBuilder.getBuilder().actionType(actionType).build();
        }
        return statusCallback.createChannelInfo(downloadInfo).actionType(actionType).build();
    }

    public int getLastState() {
        return lastState;
    }

    /**
     * 根据状态更新背景
     */
    public void updateBackground(int state) {
        // Progress is reset to 0 for the complete (4, 5), installed (10) and default states. It is
        // kept for loading, downloading, paused (1, 2, 3, 6) and error (7).
        switch (state) {
            case 1://加载中
            case 2://下载中
            case 3://下载中
            case 6://已暂停
                setBackground(normalBackground);
                invalidate();
                break;
            case 5://下载完成，待安装
            case 4://下载完成，待安装
                setBackground(completeBackground);
                progress = 0;
                invalidate();
                break;
            case 7:
                // The error drawable is loaded from resources each time state 7 is drawn.
                setBackground(getResources().getDrawable(DrawableIds.downloadErrorBackground));
                invalidate();
                break;
            case 10:
                setBackground(extraDrawable);
                progress = 0;
                invalidate();
                break;
            case 0:
            default:
                progress = 0;
                setBackground(defaultBackground);
                invalidate();
                break;
        }
    }

    /**
     * 绑定游戏信息,如果重复绑定，则会覆盖掉之前的数据
     *
     * @param activityInfo2  游戏信息
     * @param getInformation 状态回调
     */
    public void bind(GameActivityInfo activityInfo2, ChannelHandler getInformation) {
        // Rejects missing data with a toast and keeps any previous binding. A rebind replaces both
        // the game and the handler and re-adds the same listener instance.
        if (activityInfo2 == null || activityInfo2.androidPkg == null || activityInfo2.androidDownload == null) {
            TGTToast.showToast("下载数据异常", Toast.LENGTH_SHORT);
            return;
        }
        downloadInfo = activityInfo2;
        statusCallback = getInformation;
        ZTSDKApi.addDownloadListener(downloadListener);
        refreshState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes to JS post events so reservation changes from web pages reach eventProc.
        eventSubscription = new EventSubscriptions();
        eventSubscription.subscribe(EventId.ON_JS_POST_EVENT, this);
        // The listener is re-added because onDetachedFromWindow removes it.
        if (downloadListener != null)
            ZTSDKApi.addDownloadListener(downloadListener);
        Log.d(DOWNLOAD_APK_ZT, "----->>>>>>onAttachedToWindow 添加监听");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the button receives no SDK updates until it is reattached or rebound.
        if (eventSubscription != null) {
            eventSubscription.unsubscribeAll();
            eventSubscription = null;
        }
        if (null != downloadListener) {
            ZTSDKApi.removeDownloadListener(downloadListener);
        }
        Log.d(DOWNLOAD_APK_ZT, "----->>>>>>onDetachedFromWindow 释放监听");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only becoming VISIBLE triggers a refresh; other visibility changes are ignored.
        if (visibility == VISIBLE) {
            refreshState();
        }
    }

    /**
     * Priority order: installed gives 10, then the reservation window gives 12 or 11, then the SDK
     * task's status, then 0. An installed game inside the reservation window therefore still shows
     * 10.
     */
    public void refreshState() {
        if (downloadInfo == null) {
            updateState(0);
            return;
        }
        final boolean isActivityInstalled = ViewUtil.isAppInstalled(downloadInfo.androidPkg);//待更新的，获取已安装的游戏,
        final DownloadItem item = ZTSDKApi.getTaskByDownloadURL(downloadInfo.androidDownload);
        if (isActivityInstalled) {
            updateState(10);
            return;
        } else if (downloadInfo.currentTime > 0 && downloadInfo.currentTime < downloadInfo.downloadTime) {
            updateState(downloadInfo.isReserve == 1 ? 12 : 11);
            return;
        }
        if (item != null) {
            updateState(item.getStatus());
        } else {
            updateState(0);
        }
    }

}
