/*
 * Shows one recommended game as either a "normal" card or a "gift" card, picked in updateData from
 * install state, per-user preference flags and server fields of a GameDownloadInfo. Two
 * DNFGameDownLoadButton instances are bound to the same info object and report their download
 * events with a buttonType of "big" or "small", while downloads this view starts itself report
 * through downloadListener as "auto". A storage-permission request first stores its intent in
 * pendingAction, and onPermissionGranted replays that intent once access is given. Records sent by
 * sendRecord come back through netCallback, which merges user state into the shared recommendInfo
 * and can rebind both buttons.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.FileDownloadTask;
import bili.ButtonRegistry;
import bili.DirManager;
import bili.DownloadManager;
import bili.DownloadTask;
import bili.TaskListener;
import bili.FileHelper;
import bili.GameDownloadInfo;
import bili.ImageViewLoader;
import bili.MmkvPrefs;
import bili.NetEndListener;
import com.tencent.bible.utils.NetworkUtil;
import bili.PermissionUtil;
import bili.SceneCenter;
import bili.SetDnfPtInfoScene;
import bili.StatReporter;
import bili.ViewUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Every constructor inflates the same layout into this view, so callers only need to call
 * bindFragment and then updateData.
 */
public class InfoBigRecommendView extends RelativeLayout {

    /**
     * Supplies the Activity for the buttons, permission requests and dialogs. It stays null until
     * bindFragment, and until then download clicks are ignored and promptAutoInstall shows no
     * dialog.
     */
    private BaseFragment fragment;

    private RelativeLayout normalLayout;
    private ImageView normalBanner;
    private ImageView normalIcon;
    private TextView normalTitle;
    private TextView normalDesc;
    /**
     * Reports its events with buttonType "big" and is shown only with the normal layout.
     */
    private DNFGameDownLoadButton normalDownloadButton;

    private RelativeLayout giftLayout;
    private ImageView giftBanner;
    private ImageView giftIcon;
    private TextView giftTitle;
    private TextView giftDesc;
    /**
     * Reports its events with buttonType "small" and is shown only with the gift layout.
     */
    private DNFGameDownLoadButton giftDownloadButton;

    /**
     * Holds the last non-null info given to updateData. netCallback changes it in place, and both
     * buttons are bound to this same object.
     */
    private GameDownloadInfo recommendInfo;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    // 权限确认后执行的操作类型: 0-开始下载, 1-礼包下载, 2-正包下载
    private int pendingAction;
    // 标记是否已检查过自动安装
    private boolean installChecked;

    // 下载按钮点击监听
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no fragment there is no Activity to ask for permission, so the click does
            // nothing.
            if (fragment == null) {
                return;
            }
            
            int id = v.getId();
            // Only the two download buttons use this listener, so any id other than the gift
            // button's means the normal button. A button that is not actionable handles the click
            // itself with no permission step. An actionable one stores which button to replay (1
            // for gift, 2 for normal) and asks for storage permission, and onPermissionGranted
            // performs the click afterwards.
            if (id == R.id.gift_download_button) {
                if (!giftDownloadButton.isActionable()) {
                    giftDownloadButton.onButtonClick();
                } else {
                    pendingAction = 1;
                    checkPermissionThenDownload();
                }
            } else {
                if (!normalDownloadButton.isActionable()) {
                    normalDownloadButton.onButtonClick();
                } else {
                    pendingAction = 2;
                    checkPermissionThenDownload();
                }
            }
        }
    };

    // 下载任务状态监听
    private TaskListener downloadListener = new TaskListener() {
        // Used only for tasks started by startDownload. That is why its reports carry buttonType
        // "auto", while clicks on a button report "big" or "small" through that button's state
        // listener.
        @Override
        public void onTaskCompleted(DownloadTask downloadTask) {
            TLog.i("InfoBigRecommendView", "onTaskCompleted  ");
            Properties properties = new Properties();
            properties.put("buttonType", "auto");
            properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
            StatReporter.report("540", "70212", properties);
        }

        @Override
        public void onTaskCreated(DownloadTask downloadTask) {
            TLog.i("InfoBigRecommendView", "onTaskCreated  ");
        }

        @Override
        public void onTaskStarted(DownloadTask downloadTask) {
            TLog.i("InfoBigRecommendView", "onTaskStarted  ");
        }

        @Override
        public void onTaskProgress(DownloadTask downloadTask) {
        }

        @Override
        public void onTaskFailed(DownloadTask downloadTask) {
            // Error code and message exist only on FileDownloadTask, so other task types are
            // dropped before logging.
            if (!(downloadTask instanceof FileDownloadTask)) {
                return;
            }
            TLog.i("InfoBigRecommendView", "onTaskFailed  error = " + ((FileDownloadTask) downloadTask).getErrorMsg());
            // 状态为 6 或 7 时不处理
            if (downloadTask.state == 6
                    || downloadTask.state == 7) {
                return;
            }
            FileDownloadTask task = (FileDownloadTask) downloadTask;
            // Error code 14 (md5 check) drops the task and its partial file before the failure is reported
            // like any other.
            if (task.getErrorCode() == 14) {
                DownloadManager.deleteTask(getContext(), task.getUrl());
            }
            // 上报下载失败
            Properties properties = new Properties();
            properties.put("buttonType", "auto");
            properties.put("errorCode", "" + task.getErrorCode());
            // Properties is a Hashtable and throws on null values, so a missing message is sent as
            // an empty string.
            properties.put("errorMsg", task.getErrorMsg() != null ? task.getErrorMsg() : "");
            properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
            StatReporter.report("540", "downloadFailedReport", properties);
        }

        @Override
        public void onTaskExtEvent(DownloadTask downloadTask) {
            TLog.i("InfoBigRecommendView", "onTaskExtEvent  ");
        }
    };

    // 图标点击监听
    private View.OnClickListener reportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on either icon opens the recommendation link before the id picks the extra
            // report. Only the normal icon also sends a "lastTime" record with the clock in whole
            // seconds; for example, 12345678 ms is sent as 12345.
            openLink();
            int id = v.getId();
            if (id == R.id.message_condition_icon) {
                sendRecord("lastTime", System.currentTimeMillis() / 1000);
                StatReporter.report("540", "70206", null);
            } else if (id == R.id.qq_condition_icon) {
                StatReporter.report("540", "70207", null);
            }
        }
    };

    // 网络回调
    private NetEndListener netCallback = new NetEndListener() {

        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object object) {
            // Success needs both flag and errCode to be 0; any other result shows errMsg as a
            // toast and leaves recommendInfo as it was. The object is the record type that
            // sendRecord set on the scene, so a response without a String tag is ignored.
            if (flag == 0 && errCode == 0) {
                if (!(object instanceof String)) {
                    return;
                }
                // User fields are merged only when the response has a non-null "data" object.
                // "user" is read from inside "data", and each missing key keeps its current value.
                if (data != null && data.optJSONObject("data") != null) {
                    JSONObject userData = data.optJSONObject("data").optJSONObject("user");
                    if (userData != null) {
                        recommendInfo.preState = userData.optInt("pre", recommendInfo.preState);
                        recommendInfo.preGiftState = userData.optInt("preGift", recommendInfo.preGiftState);
                        recommendInfo.downState = userData.optInt("down", recommendInfo.downState);
                        recommendInfo.downGiftState = userData.optInt("downGift", recommendInfo.downGiftState);
                        recommendInfo.autoState = userData.optInt("auto", recommendInfo.autoState);
                        recommendInfo.lastTime = userData.optLong("lastTime", recommendInfo.lastTime);
                    }
                }
                // Only "down" records rebind the buttons, and the rebind is posted to the UI
                // thread because views must be touched there. A "lastTime" response updates
                // recommendInfo but leaves the buttons as they are until their next bind.
                String reqType = (String) object;
                if (reqType.equals("down")) {
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            normalDownloadButton.bindGameInfo(recommendInfo);
                            giftDownloadButton.bindGameInfo(recommendInfo);
                        }
                    });
                }
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    public InfoBigRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public InfoBigRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InfoBigRecommendView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated children straight to this layout, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.info_tab_big_recommend_view_layout, this);

        // 初始化正包布局
        normalIcon = (ImageView) findViewById(R.id.message_condition_icon);
        // The normal icon shares reportClickListener with the gift icon; its id makes the click
        // send the "lastTime" record.
        normalIcon.setOnClickListener(reportClickListener);
        normalLayout = (RelativeLayout) findViewById(R.id.big_recommend_layout);
        normalBanner = (ImageView) findViewById(R.id.recommend_game_banner);
        normalTitle = (TextView) findViewById(R.id.recommend_game_name);
        normalDesc = (TextView) findViewById(R.id.recommend_date_layout_title);
        normalDownloadButton = (DNFGameDownLoadButton) findViewById(R.id.download_button);
        normalDownloadButton.setOnClickListener(downloadClickListener);
        // 正包下载状态监听
        normalDownloadButton.setStateListener(new DNFGameDownLoadButton.DownloadStateListener() {
            // Reports each lifecycle event of the normal button with buttonType "big". Completion
            // and failure also carry the current time as eventStartTime, and failure adds the
            // error code and message.
            @Override
            public void onDownloadCompleted() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
                StatReporter.report("540", "70212", properties);
            }

            @Override
            public void onDownloadPause() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                StatReporter.report("540", "70209", properties);
            }

            @Override
            public void onDownloadStarted() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                StatReporter.report("540", "70208", properties);
            }

            @Override
            public void onInstallStarted() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                StatReporter.report("540", "70211", properties);
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                properties.put("errorCode", "" + errorCode);
                properties.put("errorMsg", errorMsg != null ? errorMsg : "");
                properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
                StatReporter.report("540", "downloadFailedReport", properties);
            }

            @Override
            public void onEnterGame() {
                // The recommendation reports no game start.
            }

            @Override
            public void onPreorderStarted() {
                // The recommendation reports no preorder.
            }

            @Override
            public void onDownloadResume() {
                Properties properties = new Properties();
                properties.put("buttonType", "big");
                StatReporter.report("540", "70210", properties);
            }
        });
        // Both buttons get the same minimum visual progress, so the two cards draw progress alike.
        normalDownloadButton.setMinVisualProgress(9);

        // 初始化礼包布局
        giftLayout = (RelativeLayout) findViewById(R.id.download_button_gift_layout);
        giftBanner = (ImageView) findViewById(R.id.recommend_game_banner_gift);
        giftTitle = (TextView) findViewById(R.id.recommend_game_name_gift);
        giftDesc = (TextView) findViewById(R.id.recommend_date_layout_title_gift);
        giftDownloadButton = (DNFGameDownLoadButton) findViewById(R.id.gift_download_button);
        giftDownloadButton.setOnClickListener(downloadClickListener);
        // 礼包下载状态监听
        giftDownloadButton.setStateListener(new DNFGameDownLoadButton.DownloadStateListener() {
            @Override
            public void onDownloadCompleted() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
                StatReporter.report("540", "70212", properties);
            }

            @Override
            public void onDownloadPause() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                StatReporter.report("540", "70209", properties);
            }

            @Override
            public void onDownloadStarted() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                StatReporter.report("540", "70208", properties);
            }

            @Override
            public void onInstallStarted() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                StatReporter.report("540", "70211", properties);
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                properties.put("errorCode", "" + errorCode);
                properties.put("errorMsg", errorMsg != null ? errorMsg : "");
                properties.put("eventStartTime", DateFormat.format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
                StatReporter.report("540", "downloadFailedReport", properties);
            }

            @Override
            public void onEnterGame() {
                // The recommendation reports no game start.
            }

            @Override
            public void onPreorderStarted() {
                // The recommendation reports no preorder.
            }

            @Override
            public void onDownloadResume() {
                Properties properties = new Properties();
                properties.put("buttonType", "small");
                StatReporter.report("540", "70210", properties);
            }
        });
        giftDownloadButton.setMinVisualProgress(9);
        // The gift icon's id makes reportClickListener send its own report and no record.
        giftIcon = (ImageView) findViewById(R.id.qq_condition_icon);
        giftIcon.setOnClickListener(reportClickListener);

        // 默认隐藏布局
        normalIcon.setVisibility(GONE);
        normalLayout.setVisibility(GONE);
        giftLayout.setVisibility(GONE);
    }

    /**
     * 打开链接
     */
    private void openLink() {
        // With no info or no buttonJson the icon click opens nothing, but reportClickListener
        // still sends its report afterwards.
        if (recommendInfo == null) {
            return;
        }
        JSONObject linkUrl = recommendInfo.buttonJson;
        if (recommendInfo.buttonJson == null) {
            return;
        }
        ButtonRegistry.openUrl(getContext(), linkUrl);
    }

    /**
     * 发送记录请求
     */
    private void sendRecord(String type, long param) {
        // The user id is turned into a string by concatenation.
        String userId = AccountMgr.getInstance().getMyselfUserId() + "";
        LegacyNetScene scene = new SetDnfPtInfoScene(userId, type, param);
        // The record type doubles as the callback tag, which is how netCallback tells which record
        // answered.
        scene.setObject(type);
        scene.setCallback(netCallback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * 显示下载布局
     */
    private void showNormalLayout(GameDownloadInfo recommendInfo) {
        // The parameter shadows the field. Texts and images come from the parameter, but the
        // button is bound to the field; both are the same object when this is called from
        // updateData, because updateData sets the field first.
        if (recommendInfo == null) {
            return;
        }
        // Shows the normal icon with its card and hides the gift card, then sends the impression
        // report for this layout.
        normalIcon.setVisibility(VISIBLE);
        normalLayout.setVisibility(VISIBLE);
        giftLayout.setVisibility(GONE);
        ImageViewLoader.loadInto(recommendInfo.bigPicUrl, normalBanner);
        ImageViewLoader.loadInto(recommendInfo.gameIcon, normalIcon);
        normalTitle.setText(recommendInfo.gameName);
        normalDesc.setText(recommendInfo.descTotal);
        normalDownloadButton.bindGameInfo(this.recommendInfo);
        StatReporter.report("540", "70204", null);
    }

    /**
     * 显示礼包布局
     */
    private void showGiftLayout(GameDownloadInfo recommendInfo) {
        if (recommendInfo == null) {
            return;
        }
        // Hides the normal icon as well, because it lives outside the normal card's layout and
        // would otherwise stay visible.
        normalIcon.setVisibility(GONE);
        normalLayout.setVisibility(GONE);
        giftLayout.setVisibility(VISIBLE);
        ImageViewLoader.loadInto(recommendInfo.bigPicUrl, giftBanner);
        ImageViewLoader.loadInto(recommendInfo.gameIcon, giftIcon);
        giftTitle.setText(recommendInfo.gameName);
        giftDesc.setText(recommendInfo.descTotal);
        giftDownloadButton.bindGameInfo(this.recommendInfo);
        StatReporter.report("540", "70205", null);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Needs both a package name and a download URL. It then returns without starting anything
        // if the game is already installed, if an APK for the URL is already on disk, or if there
        // is no network.
        if (recommendInfo != null && !TextUtils.isEmpty(recommendInfo.androidPackage) && !TextUtils.isEmpty(recommendInfo.androidDownloadUrl)) {
            // 检查是否已安装
            if (ViewUtil.isAppInstalled(recommendInfo.androidPackage)) {
                return;
            }
            // 检查是否已下载
            File downloadedApk = FileHelper.findDownloadedApk(recommendInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk");
            if (downloadedApk != null) {
                return;
            }
            // 检查网络
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                return;
            }
            // 启动下载
            DownloadManager.startTask(getContext(), recommendInfo.androidDownloadUrl, DirManager.getSaveDir(), FileHelper.getApkFileName(recommendInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk"), downloadListener, recommendInfo.md5, true);
            // 更新按钮状态
            FileDownloadTask task = DownloadManager.getTask(getContext(), recommendInfo.androidDownloadUrl);
            if (task != null) {
                DNFGameDownLoadButton.setTaskDownloadState(task.getTaskId());
            }
        }
    }

    /**
     * 检查自动安装提示
     */
    private void promptAutoInstall() {
        // 只有 auto=1 才提示
        if (recommendInfo == null || TextUtils.isEmpty(recommendInfo.androidPackage) || TextUtils.isEmpty(recommendInfo.androidDownloadUrl)
                || recommendInfo.autoState != 1) {
            return;
        }
        // 查找已下载的安装包
        File apkFile = FileHelper.findDownloadedApk(recommendInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk");
        
        // 若有apk、没有显示过该提示框、未安装
        if (!MmkvPrefs.getDefault().getBooleanOr("CONFIG_INSTALL_INFO_SHOW", false) && apkFile != null && apkFile.exists()
                && !ViewUtil.isAppInstalled(recommendInfo.androidPackage)) {
            // 获取当前任务状态
            DownloadTask task = DownloadManager.getTask(getContext(), recommendInfo.androidDownloadUrl);
            // The install dialog appears only when there is no task for the URL or the task's
            // state is 3. Any other state skips the dialog and falls through to the download-time
            // check.
            if (task == null || task.state == 3) {
                // 创建安装提示框
                if (fragment != null && fragment.getActivity() != null) {
                    // A final copy lets the anonymous confirm listener use the file.
                    final File finalApkFile = apkFile;
                    CustomDialogFragment dialog = new CustomDialogFragment();
                    dialog.setContent("\u5b89\u88c5\u786e\u8ba4");
                    dialog.setRichContent("\u60a8\u5df2\u81ea\u52a8\u4e0b\u8f7d" + recommendInfo.gameName + "\uff0c\u662f\u5426\u73b0\u5728\u5b89\u88c5");
                    dialog.setConfirmText("\u786e\u8ba4");
                    dialog.setCancelText("\u53d6\u6d88");
                    dialog.setContentStyle(3);
                    dialog.setConfirmListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // 执行安装逻辑
                            FileHelper.installApk(getContext(), FileHelper.getFileProviderAuthority(getContext()), finalApkFile.getAbsolutePath());
                            // Confirm and cancel both send a "down" record with 0; its response
                            // refreshes the user state and rebinds both buttons.
                            sendRecord("down", 0);
                        }
                    });
                    dialog.setCancelListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            sendRecord("down", 0);
                        }
                    });
                    dialog.show(fragment.getActivity().getSupportFragmentManager(), "install_config_dialog");
                    // The flag is committed as soon as the dialog is shown, whatever the user then
                    // picks, so later calls skip this branch.
                    MmkvPrefs.getDefault().putBooleanCommit("CONFIG_INSTALL_INFO_SHOW", true);
                }
                // Once this branch is entered the method returns even when no dialog could be
                // shown, so no automatic download starts in this call.
                return;
            }
        }

        // Automatic download waits until currentTime reaches downloadTime; for example,
        // currentTime 100 with downloadTime 150 returns here.
        if (recommendInfo.currentTime < recommendInfo.downloadTime) {
            return;
        }

        // Downloads only when downState is not 1, no APK is on disk, the network is up, a URL
        // exists and a fragment is bound.
        if (recommendInfo.downState != 1 && (apkFile == null || !apkFile.exists()) && NetworkUtil.isNetworkAvailable(getContext())
                && !TextUtils.isEmpty(recommendInfo.androidDownloadUrl) && fragment != null) {
            // With permission already granted the download starts at once. Otherwise a dialog asks
            // first, and only its confirm button leads on to the system permission request.
            if (PermissionUtil.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                startDownload();
            } else {
                if (fragment == null || fragment.getActivity() == null) {
                    return;
                }
                CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContent("\u6743\u9650\u786e\u8ba4");
                dialog.setRichContent("\u6e38\u620f\u5df2\u5f00\u653e\u4e0b\u8f7d\uff0c\u9700\u5f00\u542f\u5b58\u50a8\u6743\u9650\u624d\u53ef\u4e0b\u8f7d");
                dialog.setConfirmText("\u786e\u8ba4");
                dialog.setCancelText("\u53d6\u6d88");
                dialog.setContentStyle(3);
                dialog.setConfirmListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (fragment == null) {
                            return;
                        }
                        // 操作类型设置为 0，表示只需要开始下载
                        pendingAction = 0;
                        // 检查存储权限后开始下载
                        checkPermissionThenDownload();
                    }
                });
                
                dialog.show(fragment.getActivity().getSupportFragmentManager(), "permission_config_dialog");
            }
        }
    }

    /**
     * 检查权限后下载
     */
    private void checkPermissionThenDownload() {
        // Only onGranted acts. onResult is ignored, so after a denial pendingAction keeps its
        // value until the next grant.
        GameHelperPermissionHelper.requestStoragePermission(fragment.getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                onPermissionGranted();
            }

            @Override
            public void onResult(boolean isGranted) {
            }
        });
    }

    /**
     * 权限确认回调，执行之前确认的操作
     */
    public void onPermissionGranted() {
        // 根据操作类型执行
        if (pendingAction == 1) {
            // 礼包下载
            giftDownloadButton.onButtonClick();
        } else if (pendingAction == 2) {
            // 正包下载
            normalDownloadButton.onButtonClick();
        } else if (pendingAction == 0) {
            // Action 0 starts the download and then rebinds both buttons, so they pick up the task
            // just created. Afterwards pendingAction is reset to -1, so a repeated grant replays
            // nothing.
            startDownload();
            normalDownloadButton.bindGameInfo(this.recommendInfo);
            giftDownloadButton.bindGameInfo(this.recommendInfo);
        }
        // 重置状态
        pendingAction = -1;
    }

    /**
     * 对状态为 0、1、2 的下载任务继续执行
     */
    public void resumeDownloadTask() {
        // Uses the same preconditions as startDownload. Without a package name or URL there is no
        // task to look up.
        if (recommendInfo == null || TextUtils.isEmpty(recommendInfo.androidPackage) || TextUtils.isEmpty(recommendInfo.androidDownloadUrl)) {
            return;
        }

        FileDownloadTask task = DownloadManager.getTask(getContext(), recommendInfo.androidDownloadUrl);
        if (task == null) {
            return;
        }

        // Only tasks in states 0, 1 or 2 are continued; a missing task or any other state is left
        // alone.
        if (task.state == 0 || task.state == 1
                || task.state == 2) {
            DownloadManager.continueTask(getContext(), task);
        }
    }

    /**
     * 设置Fragment引用
     */
    public void bindFragment(BaseFragment fragment) {
        // The fragment is stored even when it is null or has no Activity, and in that case the
        // buttons keep whatever Activity they were given before.
        this.fragment = fragment;
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        // 将 Activity 传给下载按钮
        giftDownloadButton.setActivity(this.fragment.getActivity());
        normalDownloadButton.setActivity(this.fragment.getActivity());
    }

    /**
     * 页面可见回调
     */
    public void onUserVisible() {
        TLog.d("InfoBigRecommendView", "UserVisibleHint update");
        // Runs updateData again with the stored info so the layout choice is made afresh.
        // promptAutoInstall does not run again, because installChecked is already set.
        if (recommendInfo != null) {
            updateData(recommendInfo);
        }
    }

    /**
     * 更新数据
     */
    public void updateData(GameDownloadInfo info) {
        // A null info hides the whole view but keeps the previous recommendInfo, so onUserVisible
        // can still refresh with it.
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        recommendInfo = info;

        // 更新数据
        if (!installChecked) {
            // 首次检查自动安装
            promptAutoInstall();
            installChecked = true;
        }
        // The key joins the name and the user id with an underscore; for example, user 42 reads
        // "CONFIG_FIRST_ENTRACE_REC_INFO_42". A missing key counts as a first entry.
        boolean firstEntrace = MmkvPrefs.getDefault().getBooleanOr(String.format("%1s_%2s", "CONFIG_FIRST_ENTRACE_REC_INFO", AccountMgr.getInstance().getMyselfUserId() + ""), true);
        // The first matching rule wins: installed shows the gift card; a first entry shows the
        // normal card unless autoState is 1, then clears the flag; an unset daily flag shows gift;
        // lastTime of 0 or less shows normal; anything else shows gift. For example, not
        // installed, not a first entry, daily flag set and lastTime 0 leads to the normal card.
        if (!TextUtils.isEmpty(info.androidPackage) && ViewUtil.isAppInstalled(info.androidPackage)) {
            // 已安装
            showGiftLayout(info);
        } else if (firstEntrace) {
            // 首次进入
            if (info.autoState != 1) {
                showNormalLayout(info);
            } else {
                showGiftLayout(info);
            }
            //更新“首次进入”的状态
            MmkvPrefs.getDefault().putBooleanCommit(String.format("%1s_%2s", "CONFIG_FIRST_ENTRACE_REC_INFO", AccountMgr.getInstance().getMyselfUserId() + ""), false);
        } else if (!MmkvPrefs.getDefault().getBoolean(String.format("%1s_%2s", "TODAY_STARTAPP_FIRST_TIME", AccountMgr.getInstance().getMyselfUserId() + ""))) {
            showGiftLayout(info);
        } else if (info.lastTime <= 0) {
            showNormalLayout(info);
        } else {
            showGiftLayout(info);
        }
    }
}
