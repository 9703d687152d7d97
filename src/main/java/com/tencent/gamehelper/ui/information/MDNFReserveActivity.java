/*
 * Shows a web page with a game download panel beneath it. onCreate reports a page view and asks
 * the server for the current user's download info. When the reply's current time has reached the
 * download time, the panel appears, bound to that info. If the network is available and the button
 * is in state 0 or 2, a download starts, and a user's first such visit shows a tip dialog before
 * it. Download button events go to StatReporter, and a finished download refreshes the web page.
 */
package com.tencent.gamehelper.ui.information;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import bili.DnfMobilePtInfoScene;
import bili.GameDownloadInfo;
import bili.LayoutIds;
import bili.MmkvPrefs;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.StatReporter;
import bili.ViewIds3;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.view.DNFGameDownLoadButton;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview.WebViewFragment;

import java.util.Properties;

import org.json.JSONObject;

/**
 * 预约
 */
public class MDNFReserveActivity extends WebViewActivity {
    private DNFGameDownLoadButton downloadButton;
    private RelativeLayout reserveLayout;

    /**
     * Parsing and the time check run on the calling thread, while all view work is posted to the
     * UI thread. The callback uses reserveLayout and downloadButton, so setupFragment must have
     * set them before a reply arrives.
     */
    private NetEndListener reserveCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int type, int errCode, String errMsg, JSONObject data, Object extra) {
            if (type == 0 && errCode == 0 && data != null) {
                final JSONObject json = data.optJSONObject("data");
                if (json != null) {
                    // 未满足预约条件
                    final GameDownloadInfo info = GameDownloadInfo.parse(json);
                    // Returns without showing the panel when the reply cannot be parsed or the
                    // download time is still in the future.
                    if (info == null || info.currentTime < info.downloadTime) {
                        return;
                    }
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 满足预约条件
                            reserveLayout.setVisibility(View.VISIBLE);
                            downloadButton.bindGameInfo(info);
                            // 检测网络状态
                            if (NetworkUtil.isNetworkAvailable(MDNFReserveActivity.this)) {
                                // Only these two button states lead to an automatic start; in
                                // other states the button is left for the user.
                                if (downloadButton.getState() == 0 || downloadButton.getState() == 2) {
                                    // Builds a per-user key; for example, user id 123 gives
                                    // FIRST_ENTRANCE_PAGE_123. %1s and %2s are minimum widths
                                    // here, not argument positions, so the values print unchanged.
                                    String firstLoadKey = String.format("%1s_%2s", "FIRST_ENTRANCE_PAGE", AccountMgr.getInstance().getMyselfUserId() + "");
                                    // A missing key defaults to true, so a user with no stored
                                    // flag counts as a first entrance.
                                    boolean firstEntrance = MmkvPrefs.getDefault().getBooleanOr(firstLoadKey, true);
                                    if (firstEntrance) {
                                        final DNFDownloadTipDialogFragment dialogFragment = new DNFDownloadTipDialogFragment();
                                        dialogFragment.setConfirmListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                checkPermissionAndDownload();
                                                dialogFragment.dismiss();
                                            }
                                        });
                                        dialogFragment.setCancelListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialogFragment.dismiss();
                                            }
                                        });
                                        // 首次进入弹框
                                        dialogFragment.show(getSupportFragmentManager(), "download_tip_dialog");
                                    }
                                    else {
                                        checkPermissionAndDownload();
                                    }
                                    // 标记非首次进入
                                    MmkvPrefs.getDefault().putBoolean(firstLoadKey, false);
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    private WebViewFragment webFragment;

    /**
     * Sends the request for the current user id in the background, and reserveCallback handles the
     * reply.
     */
    private void requestReserveInfo() {
        String uid = AccountMgr.getInstance().getMyselfUserId() + "";
        LegacyNetScene scene = new DnfMobilePtInfoScene(uid);
        scene.setCallback(reserveCallback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * The download starts only from onGranted; onResult does nothing.
     */
    private void checkPermissionAndDownload(){
        GameHelperPermissionHelper.requestStoragePermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean success) {

            }

            @Override
            public void onGranted() {
                startDownload();
            }
        });
    }

    @Override
    protected void setupFragment() {
        this.setContentView(LayoutIds.activity_mdnf_reserve);
        webFragment = new WebViewFragment();
        backPressHandler = webFragment;
        getSupportFragmentManager().beginTransaction().add(ViewIds3.web_fragment_container, webFragment).commitAllowingStateLoss();

        reserveLayout = (RelativeLayout) findViewById(ViewIds3.download_layout);
        downloadButton = (DNFGameDownLoadButton) findViewById(ViewIds3.download_button);
        downloadButton.setActivity(this);
        downloadButton.setMinVisualProgress(3);
        downloadButton.setShowDetailedProgress(true);
        downloadButton.setFinishListener(new DNFGameDownLoadButton.DownloadFinishListener() {
            @Override
            public void onDownloadFinish() {
                // A finished download reloads the web page.
                webFragment.onRefresh();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndDownload();
            }
        });
        downloadButton.setStateListener(downloadListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestReserveInfo();
        StatReporter.report("7000", "70801", null);
    }

    /**
     * Maps download button events to StatReporter events. Started and resumed share one event id,
     * and failures and completions carry a detail button type and a timestamp. Preorder and pause
     * report nothing.
     */
    private DNFGameDownLoadButton.DownloadStateListener downloadListener = new DNFGameDownLoadButton.DownloadStateListener() {
        @Override
        public void onDownloadStarted() {
            StatReporter.report("7000", "70802", null);
        }

        @Override
        public void onDownloadFailed(int errCode, String errMsg) {
            Properties prop = new Properties();
            prop.put("buttonType", "detail");
            prop.put("errorCode", errCode + "");
            // A null message is sent as an empty string.
            prop.put("errorMsg", errMsg == null ? "" : errMsg);
            prop.put("eventStartTime", DateFormat.format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
            StatReporter.report("540", "downloadFailedReport", prop);
        }

        @Override
        public void onDownloadCompleted() {
            Properties prop = new Properties();
            prop.put("buttonType", "detail");
            prop.put("eventStartTime", DateFormat.format(StatReporter.TIME_FORMAT, System.currentTimeMillis()));
            StatReporter.report("540", "70212", prop);
        }

        @Override
        public void onInstallStarted() {
            StatReporter.report("7000", "70803", null);
        }

        @Override
        public void onEnterGame() {
            StatReporter.report("7000", "70804", null);
        }

        @Override
        public void onPreorderStarted() {

        }

        @Override
        public void onDownloadPause() {
            // This page reports no pause.
        }

        @Override
        public void onDownloadResume() {
            StatReporter.report("7000", "70802", null);
        }
    };

    /**
     * Drives the button's own click handling; does nothing before setupFragment has found the
     * button.
     */
    public void startDownload() {
        if (downloadButton != null) {
            downloadButton.onButtonClick();
        }
    }
}
