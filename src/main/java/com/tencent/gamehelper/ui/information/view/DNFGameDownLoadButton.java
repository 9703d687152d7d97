/*
 * Drives a progress-style button through a small integer state machine covering download, pause,
 * install, launch, preorder and gift-claim for one game package. bindGameInfo chooses the starting
 * state from four inputs: whether the package is installed, whether an APK is already on disk, the
 * state of any existing download task, and a per-user persisted flag. onButtonClick then acts on
 * the current state, and refreshView redraws the label, progress and background from it. Download
 * callbacks arrive through taskListener off the UI thread, change state and post redraws to the UI
 * thread. Actions are reported to the server through sendAction, and netListener copies the
 * returned user flags back into gameInfo before rebinding or notifying the finish listener.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.graphics.Typeface;

import androidx.fragment.app.FragmentActivity;

import bili.GameDownloadInfo;
import com.tencent.bible.utils.NetworkUtil;
import bili.DirManager;
import bili.DownloadTask;
import bili.ButtonRegistry;
import bili.DensityUtil;
import bili.AppContext;
import bili.FileDownloadTask;
import bili.MmkvPrefs;
import bili.NetEndListener;
import bili.DownloadManager;
import bili.TaskListener;
import bili.SceneCenter;
import bili.SetDnfPtInfoScene;
import bili.ViewUtil;
import bili.FileHelper;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.DownloadPkgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.DownloadPkgInfoStorage;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.BaseDownLoadButton;

import java.io.File;

import org.json.JSONObject;

/**
 * The state field is written both by download callbacks and by UI code. That is why it is volatile
 * and why every view update started from a callback is posted through ThreadPool.runOnUiThread.
 */
public class DNFGameDownLoadButton extends BaseDownLoadButton {
    private static final String LOG_TAG = "DNFGameDownLoadButton";
    /**
     * Fires on the UI thread only after a successful "down" report comes back from the server, not
     * at the moment the file download itself ends.
     */
    private DownloadFinishListener finishListener;
    /**
     * Stays null until bindGameInfo accepts info that has both a URL and a package. syncPkgInfo
     * may rewrite its URL, package and md5, and netListener updates its flag fields in place.
     */
    private GameDownloadInfo gameInfo;
    /**
     * When true, labels show sizes and speed from buildProgressText. When false, they show only
     * the capped percent or the plain paused label.
     */
    private boolean showDetailedProgress = false;
    /**
     * Used only to host dialogs. Without an activity, neither the mobile-network confirmation nor
     * the install prompt is shown.
     */
    private FragmentActivity activity;
    /**
     * onDownloadCompleted and onDownloadFailed are called from the download callback thread. The
     * other callbacks are called from onButtonClick.
     */
    private DownloadStateListener stateListener;

    public interface DownloadStateListener {
        void onDownloadStarted();

        void onDownloadCompleted();

        void onDownloadFailed(int errorCode, String errorMsg);

        void onInstallStarted();

        void onEnterGame();

        void onPreorderStarted();

        void onDownloadPause();

        void onDownloadResume();
    }

    // 0 download, 1 downloading, 2 paused, 3 install, 4 enter game, 5 preorder, 6 claim gift
    private volatile int state = 0;
    /**
     * This one listener is passed to every startTask call and is also attached to an already
     * running task in bindGameInfo. As a result, all task events for the bound URL reach this
     * button.
     */
    private TaskListener taskListener = new TaskListener() {
        // Task states 6 and 7 are treated as a pause: the button moves to state 2 with no toast
        // and no listener call. Any other failure shows a message, reports the error code and
        // returns to state 0. Failures from tasks that are not FileDownloadTask are ignored
        // entirely.
        @Override
        public void onTaskFailed(DownloadTask downloadTask) {
            if (downloadTask instanceof FileDownloadTask) {
                TLog.i(DNFGameDownLoadButton.LOG_TAG, "onTaskFailed  error = " + ((FileDownloadTask) downloadTask).getErrorMsg());
                if (downloadTask.state == 6 || downloadTask.state == 7) {
                    DNFGameDownLoadButton.this.state = 2;
                } else {
                    FileDownloadTask fileDownloadTask = (FileDownloadTask) downloadTask;
                    // Error code 14 also deletes the task for this URL, so the next startDownload
                    // does not find the old task.
                    if (fileDownloadTask.getErrorCode() == 14) {
                        DownloadManager.deleteTask(DNFGameDownLoadButton.this.getContext(), fileDownloadTask.getUrl());
                        TGTToast.showToast("文件校验失败，请重试！");
                    } else if (fileDownloadTask.getErrorCode() == -1) {
                        TGTToast.showToast("网络异常");
                    } else {
                        TGTToast.showToast(fileDownloadTask.getErrorMsg());
                    }
                    if (DNFGameDownLoadButton.this.stateListener != null) {
                        DNFGameDownLoadButton.this.stateListener.onDownloadFailed(fileDownloadTask.getErrorCode(), fileDownloadTask.getErrorMsg());
                    }
                    DNFGameDownLoadButton.this.state = 0;
                }
                // The redraw is posted because this callback can run off the UI thread.
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DNFGameDownLoadButton.this.refreshView();
                    }
                });
            }
        }

        @Override
        public void onTaskCreated(DownloadTask downloadTask) {
            TLog.i(DNFGameDownLoadButton.LOG_TAG, "onTaskCreated  ");
        }

        // State becomes 3 before the post, so the posted refreshView shows the install label and
        // may open the one-time install prompt. sendAction("down") then reports the finished
        // download to the server.
        @Override
        public void onTaskCompleted(DownloadTask downloadTask) {
            TLog.i(DNFGameDownLoadButton.LOG_TAG, "onTaskCompleted  ");
            DNFGameDownLoadButton.this.state = 3;
            if (DNFGameDownLoadButton.this.stateListener != null) {
                DNFGameDownLoadButton.this.stateListener.onDownloadCompleted();
            }
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DNFGameDownLoadButton.this.sendAction("down", 0);
                    DNFGameDownLoadButton.this.refreshView();
                }
            });
        }

        // The label uses the capped percent from getProgressPercent, while the bar uses the raw
        // percent. At 100 the label therefore still reads 99% until onTaskCompleted switches to
        // state 3.
        @Override
        public void onTaskProgress(DownloadTask downloadTask) {
            if (downloadTask instanceof FileDownloadTask) {
                FileDownloadTask fileDownloadTask = (FileDownloadTask) downloadTask;
                TLog.i(DNFGameDownLoadButton.LOG_TAG, "onTaskProgress = " + fileDownloadTask.getPercent() + "%");
                // The text is built on the callback thread. Only setText and setProgress run on
                // the UI thread.
                final SpannableString progressText = DNFGameDownLoadButton.this.showDetailedProgress ? DNFGameDownLoadButton.this.buildProgressText(fileDownloadTask, 1) : new SpannableString("");
                final int percent = DNFGameDownLoadButton.this.getProgressPercent(fileDownloadTask);
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (DNFGameDownLoadButton.this.showDetailedProgress) {
                            DNFGameDownLoadButton.this.setText(progressText);
                        } else {
                            DNFGameDownLoadButton.this.setText(percent + "%");
                        }
                        DNFGameDownLoadButton.this.setProgress(((FileDownloadTask) downloadTask).getPercent());
                    }
                });
            }
        }

        @Override
        public void onTaskStarted(DownloadTask downloadTask) {
            TLog.i(DNFGameDownLoadButton.LOG_TAG, "onTaskStarted  ");
        }

        @Override
        public void onTaskExtEvent(DownloadTask downloadTask) {
            TLog.i(DNFGameDownLoadButton.LOG_TAG, "onTaskExtEvent  ");
        }
    };

    public interface DownloadFinishListener {
        void onDownloadFinish();
    }

    public DNFGameDownLoadButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public DNFGameDownLoadButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public DNFGameDownLoadButton(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor starts the button in state 0. refreshView in state 0 only sets the label
     * and background, so it runs safely before any game is bound.
     */
    private void init() {
        this.state = 0;
        refreshView();
    }

    /**
     * Writes 1 under a key built from the task id and the current user id. For task 42 and user
     * 1001 the key is "config_download_state_taskId42_1001". The %2s and %3s widths left-pad short
     * values, so task 7 gives "taskId 7". refreshView and bindGameInfo build the key the same way,
     * so the padding always matches. In bindGameInfo, a value of 1 triggers an automatic resume.
     */
    public static void setTaskDownloadState(int taskId) {
        MmkvPrefs.getDefault().putIntCommit(String.format("%1s_taskId%2s_%3s", "config_download_state", Integer.valueOf(taskId), "" + AccountMgr.getInstance().getMyselfUserId()), 1);
    }

    public void setFinishListener(DownloadFinishListener downloadFinishListener) {
        finishListener = downloadFinishListener;
    }

    public void setShowDetailedProgress(boolean show) {
        showDetailedProgress = show;
    }

    public void setStateListener(DownloadStateListener downloadStateListener) {
        stateListener = downloadStateListener;
    }

    public void setActivity(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    /**
     * Does nothing until a game with both a package and a URL is bound. Each branch acts on the
     * state at the moment of the click. The final refreshView then redraws whatever state the
     * branch left, including changes startDownload made synchronously.
     */
    public void onButtonClick() {
        if (this.gameInfo != null && !TextUtils.isEmpty(this.gameInfo.androidPackage) && !TextUtils.isEmpty(this.gameInfo.androidDownloadUrl)) {
            switch (this.state) {
                case 0:
                    // startDownload may change state right away, or leave it unchanged while the
                    // mobile-network dialog is open. onDownloadStarted fires in either case.
                    startDownload();
                    if (this.stateListener != null) {
                        this.stateListener.onDownloadStarted();
                        break;
                    }
                    break;
                case 1:
                    // The button switches to paused before the task is checked. If there is no
                    // task, or the task is not in state 0, 1 or 2, it falls back to state 0 and no
                    // pause callback fires.
                    this.state = 2;
                    FileDownloadTask task = DownloadManager.getTask(getContext(), this.gameInfo.androidDownloadUrl);
                    if (task == null || !(task.state == 0 || task.state == 1 || task.state == 2)) {
                        this.state = 0;
                        break;
                    } else {
                        DownloadManager.pauseTask(getContext(), task);
                        if (this.stateListener != null) {
                            this.stateListener.onDownloadPause();
                        }
                        break;
                    }
                case 2:
                    // A resume takes the same path as a fresh start. It therefore repeats the
                    // installed and already-downloaded checks before calling startTask again.
                    startDownload();
                    if (this.stateListener != null) {
                        this.stateListener.onDownloadResume();
                        break;
                    }
                    break;
                case 3:
                    // If the package is already installed, the button jumps to state 4 and
                    // launches the game. Otherwise the installer is opened and the state stays 3
                    // until a later click finds the package installed.
                    if (ViewUtil.isAppInstalled(this.gameInfo.androidPackage)) {
                        this.state = 4;
                        refreshView();
                        launchGame();
                    } else {
                        installDownloadedApk();
                        if (this.stateListener != null) {
                            this.stateListener.onInstallStarted();
                        }
                    }
                    // Reports "down" again unless the server flags already show downState as 1.
                    if (this.gameInfo.downState != 1) {
                        sendAction("down", 0);
                        break;
                    }
                    break;
                case 4:
                    launchGame();
                    if (this.stateListener != null) {
                        this.stateListener.onEnterGame();
                        break;
                    }
                    break;
                case 5:
                    // The reply is handled in netListener, which rebinds the game and then opens
                    // the gift page.
                    sendAction("pre", 0);
                    if (this.stateListener != null) {
                        this.stateListener.onPreorderStarted();
                        break;
                    }
                    break;
                case 6:
                    openGiftPage();
                    break;
            }
            refreshView();
        }
    }

    /**
     * The action string is also set as the scene's tag, and netListener casts it back to decide
     * what to do after the reply. Every caller here passes 0 for time. The request is sent in the
     * background, so results arrive through netListener.
     */
    private void sendAction(String action, long time) {
        String userId = "" + AccountMgr.getInstance().getMyselfUserId();
        LegacyNetScene setDnfPtInfoScene = new SetDnfPtInfoScene(userId, action, time);
        setDnfPtInfoScene.setObject(action);
        setDnfPtInfoScene.setCallback(this.netListener);
        SceneCenter.getInstance().sendInBackground(setDnfPtInfoScene);
    }

    /**
     * Checks run in order. An installed package goes to state 4 and its old APK is removed. A
     * downloaded APK with no task, or with a task in state 3, goes to state 3. On Wi-Fi the
     * download starts at once. Otherwise a confirmation dialog is shown. With no Wi-Fi and no
     * activity, nothing starts and the state is left as it was.
     */
    private void startDownload() {
        if (this.gameInfo != null && !TextUtils.isEmpty(this.gameInfo.androidPackage) && !TextUtils.isEmpty(this.gameInfo.androidDownloadUrl)) {
            if (ViewUtil.isAppInstalled(this.gameInfo.androidPackage)) {
                this.state = 4;
                FileHelper.deleteOldApk(this.gameInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk");
                refreshView();
                return;
            }
            DownloadTask task = DownloadManager.getTask(getContext(), this.gameInfo.androidDownloadUrl);
            // A file on disk alone is not enough while a task for the URL exists in any state
            // other than 3.
            if (FileHelper.findDownloadedApk(this.gameInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk") != null && (task == null || task.state == 3)) {
                this.state = 3;
                refreshView();
                return;
            }
            if (NetworkUtil.isWifi(getContext())) {
                this.state = 1;
                // The file name is derived from the URL, with a fixed fallback name. The bound md5
                // and the shared taskListener go with the task.
                DownloadManager.startTask(getContext(), this.gameInfo.androidDownloadUrl, DirManager.getSaveDir(), FileHelper.getApkFileName(this.gameInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk"), this.taskListener, this.gameInfo.md5, true);
                refreshView();
            } else if (this.activity != null) {
                final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                customDialogFragment.setContent("提示");
                customDialogFragment.setRichContent("当前处于移动网络状态，下载将消耗流量");
                customDialogFragment.setConfirmText("继续下载");
                customDialogFragment.setCancelText("取消");
                customDialogFragment.setContentStyle(3);
                customDialogFragment.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialogFragment.dismiss();
                        // Confirming runs the same startTask call as the Wi-Fi branch.
                        DNFGameDownLoadButton.this.state = 1;
                        DownloadManager.startTask(DNFGameDownLoadButton.this.getContext(), DNFGameDownLoadButton.this.gameInfo.androidDownloadUrl, DirManager.getSaveDir(), FileHelper.getApkFileName(DNFGameDownLoadButton.this.gameInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk"), DNFGameDownLoadButton.this.taskListener, DNFGameDownLoadButton.this.gameInfo.md5, true);
                        DNFGameDownLoadButton.this.refreshView();
                    }
                });
                customDialogFragment.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling returns to state 0 even when the user was resuming from a
                        // pause, so the label shows the plain download text again.
                        DNFGameDownLoadButton.this.state = 0;
                        DNFGameDownLoadButton.this.refreshView();
                        customDialogFragment.dismiss();
                    }
                });
                customDialogFragment.show(this.activity.getSupportFragmentManager(), "wifi_check_dialog");
            }
        }
    }

    /**
     * Looks up the APK by URL, using an empty URL when no game is bound. A missing file drops back
     * to state 0 so the next click downloads again. The "install" report is sent only when all
     * four hold: the installer call returned true, downState is 1, installState is not 1, and
     * GameManager.isDNFIP() holds.
     */
    private void installDownloadedApk() {
        File findDownloadedApk = FileHelper.findDownloadedApk(this.gameInfo != null && !TextUtils.isEmpty(this.gameInfo.androidDownloadUrl) ? this.gameInfo.androidDownloadUrl : "", "mdnf_game_download_pkg.apk");
        if (findDownloadedApk == null || !findDownloadedApk.exists()) {
            this.state = 0;
            refreshView();
            return;
        }
        boolean installApk = FileHelper.installApk(getContext(), FileHelper.getFileProviderAuthority(getContext()), findDownloadedApk.getAbsolutePath());
        if (GameManager.isDNFIP() && installApk && this.gameInfo.downState == 1 && this.gameInfo.installState != 1) {
            sendAction("install", 0);
        }
    }

    /**
     * Shows the prompt only while the CONFIG_INSTALL_INFO_SHOW flag is unset, and both onCancel
     * and onDismiss set that flag. refreshView calls this every time it draws state 3, so the
     * stored flag is what limits the prompt to one showing. Both buttons report "down" when
     * GameManager.isDNFIP() holds, whichever one is pressed.
     */
    private void showInstallDialog() {
        if (this.gameInfo != null && this.activity != null && !TextUtils.isEmpty(this.gameInfo.androidDownloadUrl)) {
            final File findDownloadedApk = FileHelper.findDownloadedApk(this.gameInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk");
            if (!MmkvPrefs.getDefault().getBooleanOr("CONFIG_INSTALL_INFO_SHOW", false)) {
                if (findDownloadedApk != null && findDownloadedApk.exists()) {
                    final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                    customDialogFragment.setContent("安装确认");
                    customDialogFragment.setRichContent("您已下载" + this.gameInfo.gameName + "，是否现在安装");
                    customDialogFragment.setConfirmText("确认");
                    customDialogFragment.setCancelText("取消");
                    customDialogFragment.setContentStyle(3);
                    customDialogFragment.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialogFragment.dismiss();
                            FileHelper.installApk(DNFGameDownLoadButton.this.getContext(), FileHelper.getFileProviderAuthority(DNFGameDownLoadButton.this.getContext()), findDownloadedApk.getAbsolutePath());
                            if (GameManager.isDNFIP()) {
                                DNFGameDownLoadButton.this.sendAction("down", 0);
                            }
                        }
                    });
                    customDialogFragment.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialogFragment.dismiss();
                            if (GameManager.isDNFIP()) {
                                DNFGameDownLoadButton.this.sendAction("down", 0);
                            }
                        }
                    });
                    customDialogFragment.setDialogListener(new CustomDialogFragment.DialogListener() {
                        @Override
                        public void onCancel() {
                            MmkvPrefs.getDefault().putBooleanCommit("CONFIG_INSTALL_INFO_SHOW", true);
                        }

                        @Override
                        public void onDismiss() {
                            MmkvPrefs.getDefault().putBooleanCommit("CONFIG_INSTALL_INFO_SHOW", true);
                        }
                    });
                    customDialogFragment.show(this.activity.getSupportFragmentManager(), "install_config_dialog");
                }
            }
        }
    }

    /**
     * When the server flags show the game downloaded (downState 1) but not installed, "install" is
     * reported before the app is launched by package name.
     */
    private void launchGame() {
        if (this.gameInfo != null && !TextUtils.isEmpty(this.gameInfo.androidPackage) && !TextUtils.isEmpty(this.gameInfo.androidDownloadUrl)) {
            if (this.gameInfo.downState == 1 && this.gameInfo.installState != 1) {
                sendAction("install", 0);
            }
            FileHelper.launchApp(getContext(), this.gameInfo.androidPackage);
        }
    }

    /**
     * Does nothing when there is no bound game or no buttonJson.
     */
    private void openGiftPage() {
        if (this.gameInfo != null && this.gameInfo.buttonJson != null) {
            ButtonRegistry.openUrl(getContext(), this.gameInfo.buttonJson);
        }
    }

    /**
     * Calls setText and setBackground, so it must run on the UI thread; callbacks post it for that
     * reason. States 1 and 2 read the live task for their text and progress and persist 1 or 2
     * under the per-task key, so bindGameInfo can restore the download after the view is rebuilt.
     */
    private void refreshView() {
        switch (this.state) {
            case 0:
                setText("下载");
                break;
            case 1:
                // States 1 and 2 read gameInfo.androidDownloadUrl, so they must only be entered after a game
                // is bound.
                FileDownloadTask task = DownloadManager.getTask(getContext(), this.gameInfo.androidDownloadUrl);
                if (task != null) {
                    if (this.showDetailedProgress) {
                        setText(buildProgressText(task, 1));
                    } else {
                        setText(getProgressPercent(task) + "%");
                    }
                    // Persisting 1 here lets a later bindGameInfo restart the download
                    // automatically.
                    MmkvPrefs.getDefault().putIntCommit(String.format("%1s_taskId%2s_%3s", "config_download_state", Integer.valueOf(task.getTaskId()), "" + AccountMgr.getInstance().getMyselfUserId()), 1);
                    break;
                } else {
                    setText("下载中");
                    break;
                }
            case 2:
                FileDownloadTask task2 = DownloadManager.getTask(getContext(), this.gameInfo.androidDownloadUrl);
                if (task2 != null) {
                    if (this.showDetailedProgress) {
                        setText(buildProgressText(task2, 2));
                    } else {
                        setText("II 已暂停");
                    }
                    // A stored value of 2 does not trigger the automatic resume in bindGameInfo;
                    // only 1 does.
                    MmkvPrefs.getDefault().putIntCommit(String.format("%1s_taskId%2s_%3s", "config_download_state", Integer.valueOf(task2.getTaskId()), "" + AccountMgr.getInstance().getMyselfUserId()), 2);
                    break;
                } else {
                    setText("II 已暂停");
                    break;
                }
            case 3:
                setText("安装");
                showInstallDialog();
                break;
            case 4:
                setText("进入游戏");
                break;
            case 5:
                setText("预约下载");
                break;
            case 6:
                setText("领取礼包");
                break;
        }
        // Only states 1 and 2 carry progress, and they use normalBackground. Every other state
        // resets progress to 0 and picks its own background: completeBackground for 3,
        // extraDrawable for 4, defaultBackground for 0, 5 and 6.
        if (this.state == 1 || this.state == 2) {
            FileDownloadTask task3 = DownloadManager.getTask(getContext(), this.gameInfo.androidDownloadUrl);
            if (task3 != null) {
                this.progress = getProgressPercent(task3);
            }
            setBackground(this.normalBackground);
        } else {
            this.progress = 0;
            if (this.state == 3) {
                setBackground(this.completeBackground);
            } else if (this.state == 4) {
                setBackground(this.extraDrawable);
            } else {
                setBackground(this.defaultBackground);
            }
            invalidate();
        }
    }

    /**
     * Info without a URL or package is ignored, keeping the previous game and state. Otherwise the
     * state is derived in priority order. Installed gives 4. A downloaded APK with no task or a
     * task in state 3 gives 3. A task in state 1 or 2 gets the listener reattached and gives 1. A
     * persisted flag of 1 auto-resumes through onButtonClick. Task state 6 or 7 gives 2. Anything
     * else gives 0, or 5 or 6 while the download time lies ahead.
     */
    public void bindGameInfo(GameDownloadInfo gameDownloadInfo) {
        if (gameDownloadInfo != null && !TextUtils.isEmpty(gameDownloadInfo.androidDownloadUrl) && !TextUtils.isEmpty(gameDownloadInfo.androidPackage)) {
            this.gameInfo = syncPkgInfo(gameDownloadInfo);
            this.state = 0;
            if (ViewUtil.isAppInstalled(this.gameInfo.androidPackage)) {
                this.state = 4;
                FileHelper.deleteOldApk(this.gameInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk");
                refreshView();
                return;
            }
            FileDownloadTask task = DownloadManager.getTask(getContext(), this.gameInfo.androidDownloadUrl);
            File findDownloadedApk = FileHelper.findDownloadedApk(this.gameInfo.androidDownloadUrl, "mdnf_game_download_pkg.apk");
            if (findDownloadedApk != null && (task == null || task.state == 3)) {
                this.state = 3;
                refreshView();
            } else if (task == null || !(task.state == 1 || task.state == 2)) {
                boolean shouldResume = false;
                if (task != null) {
                    // A value of 1 means the last drawn state was downloading. The download is
                    // restarted through the state-0 click path, which also fires
                    // onDownloadStarted.
                    if (MmkvPrefs.getDefault().getIntOr(String.format("%1s_taskId%2s_%3s", "config_download_state", Integer.valueOf(task.getTaskId()), "" + AccountMgr.getInstance().getMyselfUserId()), 0) == 1) {
                        shouldResume = true;
                    }
                    if (shouldResume) {
                        this.state = 0;
                        onButtonClick();
                        return;
                    } else if (task.state == 6 || task.state == 7) {
                        this.state = 2;
                        refreshView();
                        return;
                    }
                }
                TLog.d(LOG_TAG, "dTime = " + gameDownloadInfo.downloadTime + "    currentTime = " + this.gameInfo.currentTime);
                // syncPkgInfo returns the same object it is given, so gameDownloadInfo and
                // gameInfo are one instance here. A downloadTime later than currentTime selects
                // state 6 when preState and autoState are both 1, and state 5 otherwise. For
                // example, downloadTime 2000, currentTime 1000, preState 1 and autoState 0 give
                // state 5.
                if (gameDownloadInfo.downloadTime > this.gameInfo.currentTime) {
                    if (gameDownloadInfo.preState == 1 && gameDownloadInfo.autoState == 1) {
                        this.state = 6;
                    } else {
                        this.state = 5;
                    }
                }
                refreshView();
            } else {
                // Reattaching the shared listener makes progress and completion events from the
                // running task reach this button.
                task.addListener(this.taskListener);
                this.state = 1;
                refreshView();
            }
        }
    }

    /**
     * Caps the shown percent at 99 so the label never reads 100 before completion. For example,
     * 100 gives 99, 57 gives 57, and a null task gives 0.
     */
    private int getProgressPercent(FileDownloadTask fileDownloadTask) {
        if (fileDownloadTask != null) {
            return fileDownloadTask.getPercent() >= 100 ? 99 : fileDownloadTask.getPercent();
        }
        return 0;
    }

    /**
     * Mode 1 builds the downloading text; any other mode builds the paused text with a fixed
     * "(0MB/s)" speed. Sizes are bytes divided by 1048576. Speed switches to MB/s above 1000 KB/s,
     * that is above 1,024,000 bytes/s. For example, 52428800 of 104857600 bytes at 2097152 B/s and
     * 50% gives "下载中 50%\n50.0MB/100.0MB (2.0MB/s)". At 512000 B/s the speed part is
     * "(500.0KB/s)".
     */
    private SpannableString buildProgressText(FileDownloadTask fileDownloadTask, int mode) {
        if (fileDownloadTask == null) {
            return new SpannableString("");
        }
        String downloadedMb = String.format("%.1f", new Object[]{Double.valueOf(((double) fileDownloadTask.getDownloadedSize()) / 1048576.0d)});
        String totalMb = String.format("%.1f", new Object[]{Double.valueOf(((double) fileDownloadTask.getTotalSize()) / 1048576.0d)});
        String text = mode == 1 ? "下载中 " : "II 已暂停";
        int progressPercent = getProgressPercent(fileDownloadTask);
        if (mode != 1) {
            text = String.format("II 已暂停\n%sMB/%sMB (0MB/s)", new Object[]{downloadedMb, totalMb});
        } else if ((((float) fileDownloadTask.getSpeed()) / 1024.0f) > 1000.0f) {
            text = text + progressPercent + "%";
            text = text + String.format("\n%sMB/%sMB (%sMB/s)", new Object[]{downloadedMb, totalMb, String.format("%.1f", new Object[]{Float.valueOf(((float) fileDownloadTask.getSpeed()) / 1048576.0f)})});
        } else {
            text = text + progressPercent + "%";
            text = text + String.format("\n%sMB/%sMB (%sKB/s)", new Object[]{downloadedMb, totalMb, String.format("%.1f", new Object[]{Float.valueOf(((float) fileDownloadTask.getSpeed()) / 1024.0f)})});
        }
        SpannableString spannableString = new SpannableString(text);
        // Spans are located by searching for the downloaded-size text. The size span (12dp) runs
        // from there to the end, bold covers everything before it, and yellow (-256) covers just
        // the downloaded figure.
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(getContext(), 12.0f)), text.indexOf(downloadedMb), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.indexOf(downloadedMb), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(-256), text.indexOf(downloadedMb), text.indexOf("/" + totalMb), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Looks up the stored record for the package. Suppose its URL differs from the incoming one
     * and either a task still exists for the stored URL, or an APK for it is on disk while the
     * package is not installed. Then the incoming info takes the stored URL, package and md5, so
     * the earlier download is reused, and the store is left unchanged. Otherwise the incoming
     * values overwrite the stored record, after deleting the stored APK if the package is
     * installed. The same object is mutated and returned.
     */
    private GameDownloadInfo syncPkgInfo(GameDownloadInfo info) {
        if (info == null) {
            return null;
        }
        if (info.androidPackage != null) {
            DownloadPkgInfo byPkgName = DownloadPkgInfoStorage.getInstance().getInfoByPkg(info.androidPackage);
            if (byPkgName != null && info.androidDownloadUrl != null && !info.androidDownloadUrl.equals(byPkgName.f_downUrl)) {
                DownloadTask existingTask = DownloadManager.getTask(AppContext.getInstance().getContext(), byPkgName.f_downUrl);
                if (existingTask != null) {
                    info.androidDownloadUrl = byPkgName.f_downUrl;
                    info.androidPackage = byPkgName.f_pkgName;
                    info.md5 = byPkgName.f_packageMd5;
                    return info;
                } else if (!TextUtils.isEmpty(byPkgName.f_downUrl) && !TextUtils.isEmpty(byPkgName.f_pkgName)) {
                    File findDownloadedApk = FileHelper.findDownloadedApk(byPkgName.f_downUrl, "mdnf_game_download_pkg.apk");
                    boolean isAppInstalled = ViewUtil.isAppInstalled(byPkgName.f_pkgName);
                    if (findDownloadedApk != null && !isAppInstalled) {
                        info.androidDownloadUrl = byPkgName.f_downUrl;
                        info.androidPackage = byPkgName.f_pkgName;
                        info.md5 = byPkgName.f_packageMd5;
                        return info;
                    } else if (findDownloadedApk != null && isAppInstalled) {
                        FileHelper.deleteOldApk(byPkgName.f_downUrl, "mdnf_game_download_pkg.apk");
                    }
                }
            }
            DownloadPkgInfo downloadPkgInfo = new DownloadPkgInfo();
            downloadPkgInfo.f_downUrl = info.androidDownloadUrl;
            downloadPkgInfo.f_pkgName = info.androidPackage;
            downloadPkgInfo.f_packageMd5 = info.md5;
            DownloadPkgInfoStorage.getInstance().addOrUpdate(downloadPkgInfo);
        }
        return info;
    }

    public int getState() {
        return this.state;
    }

    /**
     * True only for states 0, 1 and 5. States 2, 3, 4 and 6 return false.
     */
    public boolean isActionable() {
        return this.state == 5 || this.state == 0 || this.state == 1;
    }

    /**
     * Handles replies to sendAction. On success with a String tag, it copies pre, preGift, down,
     * downGift, auto and lastTime from data.user into gameInfo, keeping the current value for any
     * missing key. Then "pre" rebinds and opens the gift page on the UI thread, "down" notifies
     * finishListener, and "install" only updates the flags. Any failed reply shows the server
     * message instead.
     */
    private NetEndListener netListener = new NetEndListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String msg, JSONObject json, Object tag) {
            if (result == 0 && returnCode == 0) {
                if (tag instanceof String) {
                    if (json != null) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONObject user = data.optJSONObject("user");
                            if (user != null) {
                                DNFGameDownLoadButton.this.gameInfo.preState = user.optInt("pre", DNFGameDownLoadButton.this.gameInfo.preState);
                                DNFGameDownLoadButton.this.gameInfo.preGiftState = user.optInt("preGift", DNFGameDownLoadButton.this.gameInfo.preGiftState);
                                DNFGameDownLoadButton.this.gameInfo.downState = user.optInt("down", DNFGameDownLoadButton.this.gameInfo.downState);
                                DNFGameDownLoadButton.this.gameInfo.downGiftState = user.optInt("downGift", DNFGameDownLoadButton.this.gameInfo.downGiftState);
                                DNFGameDownLoadButton.this.gameInfo.autoState = user.optInt("auto", DNFGameDownLoadButton.this.gameInfo.autoState);
                                DNFGameDownLoadButton.this.gameInfo.lastTime = user.optLong("lastTime", DNFGameDownLoadButton.this.gameInfo.lastTime);
                            }
                        }
                    }
                    String action = (String) tag;
                    if (action.equals("pre")) {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rebinding reruns the state derivation with the updated flags.
                                // When preState and autoState are now both 1 and the download time
                                // is still ahead, a preorder moves the button from 5 to 6.
                                DNFGameDownLoadButton.this.bindGameInfo(DNFGameDownLoadButton.this.gameInfo);
                                DNFGameDownLoadButton.this.openGiftPage();
                            }
                        });
                    } else if (action.equals("down") && DNFGameDownLoadButton.this.finishListener != null) {
                        ThreadPool.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DNFGameDownLoadButton.this.finishListener.onDownloadFinish();
                            }
                        });
                    }
                }
            } else {
                TGTToast.showToast(msg);
            }
        }
    };
}
