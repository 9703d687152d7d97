/*
 * Drives the in-app update flow. showUpdateDialog checks the download database record and the APK
 * on disk, then offers either to install a downloaded package or to start a new download. Download
 * requests pass through showDownloadChoice to startDownload, which links a DownloadManager2 and a
 * DownloadDialog through listeners. autoDownloadOverWifi runs a silent background download guarded
 * by a static flag, and the isWifiAutoDownload and startWifiAutoDownload keys in SplashAdCache
 * carry its state to later dialogs. The dialogs and their listeners read updateType, forceUpdate
 * and the setMd5 value, so set these first; without an activity no dialog is shown.
 */
package com.tencent.gamehelper.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import bili.AppContext;
import bili.DeviceInfoHolder;
import bili.DownloadDbHelper;
import bili.FileHelper;
import bili.IdRes;
import bili.SplashAdCache;
import bili.StatisticsReporter;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

public class UpdateManager {
    /**
     * Shared by every UpdateManager in the process. autoDownloadOverWifi sets it when it starts,
     * and its cancel, fail and finish callbacks clear it, so a call made in between returns at
     * once.
     */
    private static boolean downloadInProgress = false;
    /**
     * Null when built with the no-argument constructor; the dialog paths check for this and return
     * early.
     */
    private Activity activity;
    /**
     * Taken from AppContext rather than from the activity; used for strings, broadcasts, network
     * checks and the browser intent.
     */
    private Context context;
    /**
     * Set by setUpdateType. Value 1 makes cancelling the download dialog exit the app; value 2
     * changes the download button text and adds the reportEvent20307 and reportEvent20308 calls.
     */
    private int updateType;
    /**
     * Holds whatever setMd5 received. Both download paths pass it as the fourth DownloadManager2
     * argument, and their own downloadUrl parameters shadow it.
     */
    private String downloadUrl;
    /**
     * When true, the update dialog cannot be cancelled and stays open after an install or a
     * browser jump; its negative button exits the app unless it is offering a re-download.
     */
    private boolean forceUpdate;

    public UpdateManager() {
        context = AppContext.getInstance().getContext();
    }

    public UpdateManager(Activity activity) {
        this.activity = activity;
        context = AppContext.getInstance().getContext();
    }

    /**
     * Chooses how a download begins from NetTools' network type. Type 0 only shows the
     * network_unavailable toast and type 10 starts at once; any other type first shows a dialog
     * with the download_non_wifi_tip text, whose confirm button starts the download.
     */
    private void showDownloadChoice(final String updateMessage, final String downloadUrl, final String pkgRetMd5) {
        final int connectionType = NetTools.getInstance().getNetType();
        if (connectionType == 0) {
            TGTToast.showToast(StringRes.network_unavailable);
        } else if (connectionType == 10) {
            startDownload(updateMessage, downloadUrl, pkgRetMd5);
        } else {
            // The confirmation dialog needs a fragment manager, so the activity must be a
            // BaseActivity for the cast below.
            if (activity == null) return;
            CustomDialogFragment alertDialog = new CustomDialogFragment();
            alertDialog.setContent(context.getString(StringRes.download_non_wifi_tip));
            alertDialog.setConfirmText(context.getString(StringRes.download_continue));
            alertDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDownload(updateMessage, downloadUrl, pkgRetMd5);
                }
            });
            alertDialog.show(((BaseActivity) activity).getSupportFragmentManager(), "show_download_choose");
        }
    }

    /**
     * Runs a user-started download inside a DownloadDialog. It first stops any Wi-Fi auto
     * download, with a broadcast and by clearing both SplashAdCache flags. It then wires the
     * dialog's buttons to the manager and the manager's callbacks to the dialog, shows the dialog,
     * and only then starts the download.
     */
    private void startDownload(String msg, final String downloadUrl, final String pkgRetMd5) {
        if (activity == null) return;
        context.sendBroadcast(new Intent("ACTION_STOP_WIFI_AUTO_DOWNLOAD"));
        SplashAdCache.getInstance().putBoolean("isWifiAutoDownload", false);
        SplashAdCache.getInstance().putBoolean("startWifiAutoDownload", false);
        // The third argument is the downloadUrl parameter and the fourth is the field set by
        // setMd5. The 2 and false here are the only arguments that differ from the call in
        // autoDownloadOverWifi.
        final DownloadManager2 downloadManager = new DownloadManager2(this.context, 2, downloadUrl, this.downloadUrl, false);
        final DownloadDialog downloadDialog = new DownloadDialog(activity);
        if (updateType == 2) {
            TextView tvUpdate = downloadDialog.findViewById(IdRes.dialog_btn);
            tvUpdate.setText(context.getString(StringRes.download_btn_alt_text));
        }
        // Cannot be cancelled while downloading; onFailed makes it cancellable so the user can
        // leave after an error.
        downloadDialog.setCancelable(false);
        downloadDialog.setUpdateMessage(msg);
        downloadDialog.setForceUpdate(this.forceUpdate);
        downloadDialog.setDownloadActionCallback(new DownloadDialog.DownloadActionListener() {
            // Installs the finished APK and reports the version change with pkgRetMd5. A
            // NullPointerException from installApk becomes the install_failed toast (plus
            // reportEvent20308 for update type 2) instead of a crash.
            @Override
            public void onConfirm() {
                try {
                    downloadManager.installApk();
                    StatisticsReporter.reportVersionChangeEvent20010(DeviceInfoHolder.getInstance().getVersionName(), pkgRetMd5);
                    if (updateType == 2) {
                        StatisticsReporter.reportEvent20307();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    TGTToast.showToast(StringRes.install_failed);
                    if (updateType == 2) {
                        StatisticsReporter.reportEvent20308();
                    }
                }
            }

            // Stops the download threads and closes the dialog; for update type 1 it then leaves
            // through exitApp.
            @Override
            public void onCancel() {
                downloadManager.stopThreads();
                downloadDialog.dismiss();
                if (updateType == 1) {
                    exitApp();
                }
            }
        });
        downloadDialog.setRetryActionCallback(new DownloadDialog.RetryCallback() {
            // Checks connectivity again first. With no network the dialog returns to its failed
            // state with the same error code; otherwise the existing manager resumes instead of a
            // new one being created.
            @Override
            public void onRetry(int errorCode) {
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    downloadDialog.notifyFailed(errorCode);
                    TGTToast.showToast(StringRes.network_unavailable);
                } else {
                    downloadManager.resumeDownload();
                }
            }

            // The retry dialog's cancel action hands the download to the browser through the
            // manager.
            @Override
            public void onCancel() {
                downloadManager.openInBrowser();
            }
        });
        // Every way the dialog closes, including the dismiss in onCancel, reaches this listener,
        // so the manager's threads stop and its receiver is unregistered.
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                downloadManager.stopThreads();
                downloadManager.unregisterReceiver();
            }
        });

        downloadManager.setListener(new DownloadManager2.DownloadListener2() {
            @Override
            public void onProgress(double progress, double total) {
                downloadDialog.refreshDownloadStatus(progress, total);
            }

            @Override
            public void onCancel() {
                TGTToast.showToast(StringRes.download_cancelled);
            }

            @Override
            public void onFailed(int errorCode) {
                // Error code 2 shows the network_unavailable toast and every other code shows
                // download_failed. The default label comes first, but label order does not change
                // which case matches.
                switch (errorCode) {
                    default:
                        TGTToast.showToast(StringRes.download_failed);
                        break;
                    case 2:
                        TGTToast.showToast(StringRes.network_unavailable);
                        break;
                }

                downloadDialog.notifyFailed(errorCode);
                downloadDialog.setCancelable(true);
            }

            @Override
            public void onFinished() {
                // Writes the finished record that showUpdateDialog checks with isFinished, after
                // calling deleteByUrl for the same URL.
                downloadDialog.notifyFinished();
                StatisticsReporter.reportVersionEvent20008(downloadUrl);
                DownloadDbHelper.getInstance().deleteByUrl(downloadUrl);
                DownloadDbHelper.getInstance().insertFinishedRecord(downloadUrl, 1);
            }
        });
        // The dialog is shown before startDownload, so the first progress callback already has a
        // visible dialog to update.
        downloadDialog.show();
        downloadManager.startDownload();
        StatisticsReporter.reportVersionEvent20007(downloadUrl);
    }

    /**
     * Clears pending messages with what 1 on the main handler. It then finishes MainActivity, or
     * kills the whole process when the activity is anything else or null.
     */
    private void exitApp() {
        AppContext.getInstance().getMainHandler().removeMessages(1);
        if (activity instanceof MainActivity) {
            activity.finish();
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /** The md5 of the package, which the download is checked against. */
    public void setMd5(String md5) {
        this.downloadUrl = md5;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * Shows the update prompt and decides what its buttons do. A package counts as downloaded only
     * when DownloadDbHelper has a finished record for the URL and DownloadManager2 also finds the
     * APK; if either is missing, a fresh download is offered.
     */
    public void showUpdateDialog(final String updateMessage, final String downloadUrl, final String pkgRetMd5) {
        if (activity == null) return;
        boolean isApkDownloaded = (DownloadDbHelper.getInstance().isFinished(downloadUrl) && DownloadManager2.isApkDownloaded(downloadUrl));
        final UpdatedDialog update = new UpdatedDialog(activity);
        update.setCancelable(!this.forceUpdate);
        update.setUpdateMessage(updateMessage);
        update.setForceUpdate(this.forceUpdate);

        // The view with id btn_negative is held in btn and the one with id btn_positive in
        // btnNegative; the setText calls below follow these variables.
        final TextView btn = update.findViewById(ViewIds3.btn_negative);
        final TextView btnNegative = update.findViewById(ViewIds3.btn_positive);
        // A one-element array lets the click listener read a state assigned after declaration,
        // which a plain local could not be. The state is 2 when nothing is downloaded and the
        // update is forced, 1 when a package is downloaded and isWifiAutoDownload is not set, and
        // 0 otherwise.
        final int[] btnStatus = new int[1];
        btnStatus[0] = 2;

        //已下载
        if (isApkDownloaded) {
            btn.setText(context.getString(StringRes.update_downloaded_btn));
            // When isWifiAutoDownload is set (autoDownloadOverWifi writes it true, startDownload
            // writes it false), the positive button gets the data-saving upgrade label. The other
            // button then shows exit for a forced update or cancel otherwise.
            if (SplashAdCache.getInstance().isSet("isWifiAutoDownload")) {
                btnNegative.setText("省流量升级");     //网络自动下载
                btn.setText(this.forceUpdate ? activity.getString(StringRes.exit_app) : "取消");
                btnStatus[0] = 0;
            } else {
                btnNegative.setText(this.context.getString(StringRes.update_downloaded_negative_btn));
                btn.setText(this.context.getString(StringRes.update_downloaded_btn));
                btnStatus[0] = 1;  //已下载
            }
        } else {
            if (!this.forceUpdate) {
                btn.setText(this.context.getString(StringRes.update_later));
                btnStatus[0] = 0;
            }
        }
        boolean finalIsApkDownloaded = isApkDownloaded;
        update.setOnUpdateClickListener(new UpdatedDialog.UpdateClickListener() {
            // If downloaded, installs the stored APK directly; otherwise goes through the
            // network-type choice. A forced update keeps the dialog open after the install starts.
            @Override
            public void onPositiveClick() {
                if (finalIsApkDownloaded) {
                    FileHelper.installApk(context, FileHelper.getFileProviderAuthority(context), DownloadManager2.getApkPath(downloadUrl));
                    StatisticsReporter.reportNicknameEvent20009();
                    if (!forceUpdate) {
                        update.dismiss();
                    }
                } else {
                    showDownloadChoice(updateMessage, downloadUrl, pkgRetMd5);
                }
            }

            // Acts by state. State 1 discards the downloaded package (record and file) and
            // downloads again. For a forced update, any other state exits the app. For an optional
            // update, state 0 stores the current time under KEY_UPDATE_DELAY, closes the dialog
            // and, if nothing was downloaded, tries a Wi-Fi auto download.
            @Override
            public void onNegativeClick() {
                if (btnStatus[0] == 1) {
                    update.dismiss();
                    DownloadDbHelper.getInstance().deleteByUrl(downloadUrl);
                    FileHelper.deleteFile(DownloadManager2.getApkPath(downloadUrl));
                    showDownloadChoice(updateMessage, downloadUrl, pkgRetMd5);
                } else {
                    if (forceUpdate) {
                        update.dismiss();
                        exitApp();
                    } else {
                        if (btnStatus[0] == 2) {
                            SplashAdCache.getInstance().removeKey("KEY_UPDATE_DELAY");
                            exitApp();
                        } else {
                            if (btnStatus[0] == 0) {
                                // 非强制更新，记录延后更新的时间
                                SplashAdCache.getInstance().putLong("KEY_UPDATE_DELAY", System.currentTimeMillis());
                            } else {
                                SplashAdCache.getInstance().removeKey("KEY_UPDATE_DELAY");
                            }
                            update.dismiss();
                            if (!finalIsApkDownloaded) {
                                autoDownloadOverWifi(downloadUrl);
                            }
                        }
                    }
                }
            }

            // Opens the download URL in an external viewer. FLAG_ACTIVITY_NEW_TASK is added
            // because the intent starts from context, not from the activity.
            @Override
            public void onJumpToWeb() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (!forceUpdate) {
                    update.dismiss();
                }
            }
        });
        // Skips showing when the activity is finishing, since attaching a dialog window to it can
        // fail.
        if (!activity.isFinishing()) {
            update.show();
        }
    }

    // wifi环境下自动下载
    public void autoDownloadOverWifi(final String downloadUrl) {
        // 客户端开关检测
        if (SplashAdCache.getInstance().getInt("WIFI_AUTO_UPDATE") != 1) {
            // Proceeds only when the WIFI_AUTO_UPDATE switch in SplashAdCache equals 1.
            return;
        }

        // Static guard: while one auto download is running, calls from any instance return here.
        if (downloadInProgress == true) {
            return;
        }

        downloadInProgress = true;
        // No dialog is attached, so progress callbacks are ignored, and only the end states reset
        // the guard.
        final DownloadManager2 downloadManager = new DownloadManager2(context, 1, downloadUrl, this.downloadUrl, true);
        downloadManager.setListener(new DownloadManager2.DownloadListener2() {
            @Override
            public void onProgress(double fileSoFar, double totalBytes) {
            }

            @Override
            public void onCancel() {
                downloadInProgress = false;
            }

            @Override
            public void onFailed(int reason) {
                downloadInProgress = false;
            }

            @Override
            public void onFinished() {
                // Clears the guard, releases the receiver and writes the finished record that
                // showUpdateDialog relies on. It clears startWifiAutoDownload but leaves
                // isWifiAutoDownload for the update dialog to read.
                Log.i("jdoe", "onFinished");
                downloadInProgress = false;
                downloadManager.unregisterReceiver();
                DownloadDbHelper.getInstance().deleteByUrl(downloadUrl);
                DownloadDbHelper.getInstance().insertFinishedRecord(downloadUrl, 1);
                SplashAdCache.getInstance().putBoolean("startWifiAutoDownload", false);
            }
        });
        // The transfer itself starts only on Wi-Fi.
        if (NetworkUtil.isWifi(context)) {
            Log.i("jdoe", "wifi startDownload");
            downloadManager.startDownload();
        }

        // 开始自动下载
        SplashAdCache.getInstance().putBoolean("isWifiAutoDownload", true);
        SplashAdCache.getInstance().putBoolean("startWifiAutoDownload", true);
    }
}
