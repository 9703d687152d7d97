/*
 * Starts the app's third-party SDKs. initSdks sets up NetTools on the calling thread and then
 * queues the rest as one ThreadPool task. In order, that task runs beacon process collection,
 * PreInitTasks, the X5 web core, the video player, the CC report service, the APK downloader,
 * location privacy consent and the QQ login component. The three stage methods are package-visible
 * wrappers around single private steps.
 */
package bili;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.ui.login.QQLoginHelper;
import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.mna.ztsdk.api.ZTSDKApiForReport;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class SdkInitHelper {

    static void initX5Stage() {
        // 腾讯x5
        setupTbsSettings();
    }

    static void initCcStage() {
        // CC
        startCcService();
    }

    static void initDownloadStage() {
        // 初始化APK下载器
        initDownloader();
    }

    public static void initSdks() {
        // Runs synchronously before the background task is queued, so the network tools are set up
        // by the time initSdks returns.
        NetTools.getInstance().init(AppContext.getInstance().getContext());
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                BeaconReport.getInstance().setCollectProcessInfo(true);
                // The steps below run in sequence on one pool thread, each starting after the
                // previous call returns. Callback-driven work, such as X5 core loading, may still
                // finish later.
                PreInitTasks.run();

                initX5Stage();
                initTvkPlayer();
                initCcStage();
                initDownloadStage();
                TencentLocationManager.setUserAgreePrivacy(true);
                //腾讯登录组件初始化
                QQLoginHelper.recreateTencent(AppContext.getInstance().getContext());
            }
        });
    }

    /**
     * 初始化腾讯视频播放器
     */
    private static void initTvkPlayer() {
        // For game id 10034, setup goes through VideoPlayerInitializer on a further pool task. For
        // other ids, TVKSDKMgr is set up directly with debugging off, and any exception is printed
        // and swallowed so the later steps still run.
        TLog.d("SdkInitHelper", String.valueOf(AppContext.getInstance().getGameId()));
        if (AppContext.getInstance().getGameId() == 10034) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerInitializer.init(MainApplication.getInstance(), AppConfig.encodedConfig);
                }
            });
        } else {
            try {
                TVKSDKMgr.setDebugEnable(false);
                TVKSDKMgr.initSdk(MainApplication.getInstance(), AppConfig.encodedConfig, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a TBS settings map with three loader flags, first forcing the system WebView if the
     * stored enableSystemWebView preference (false when absent) is set. It then sets a user-ID
     * bundle holding the device IMEI and starts X5 environment setup, whose callbacks only log and
     * record the core version.
     */
    private static void setupTbsSettings() {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("use_private_classloader", true);
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        boolean debugEnableSystemWebView = MmkvPrefs.getDefault().getBooleanOr(
                "enableSystemWebView",
                false);
        TLog.d("SdkInitHelper", "MainApplication.onCreate: debugEnableSystemWebView = " + debugEnableSystemWebView);
        if (debugEnableSystemWebView) {
            QbSdk.forceSysWebView();
        }
        QbSdk.initTbsSettings(map);

        final Context context = AppContext.getInstance().getContext();
        Bundle bundle = new Bundle();
        bundle.putString("serial", DevicePrivacyInfoUtils.getImei(context));
        QbSdk.setUserID(context, bundle);
        //pre initialize the sdk
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                TLog.i("SdkInitHelper", "onCoreInitFinished");
                try {
                    int tbsCoreVersion = WebView.getTbsCoreVersion(AppContext.getInstance().getContext());
                    // The core version is attached to crash reports as user data. Any Throwable
                    // from this lookup is only logged, so a failing query cannot escape the
                    // callback.
                    CrashReport.putUserData(AppContext.getInstance().getContext(), "TbsCoreVersion", "" + tbsCoreVersion);
                    TLog.d("tbsVersionTest", "tbsVersion:" + tbsCoreVersion);
                } catch (Throwable e) {
                    TLog.e("SdkInitHelper", "", e);
                }
            }

            @Override
            public void onViewInitFinished(boolean b) {
                TLog.i("SdkInitHelper", "isX5Core:" + b);
            }
        });
    }

    /**
     * The whole CC step is a single startReport call on the SdkInitializer singleton.
     */
    private static void startCcService() {
        SdkInitializer.getInstance().startReport();
    }

    /**
     * 初始化APK下载器
     */
    private static void initDownloader() {
        try {
            // The listener only logs. Any exception from init is reported to the crash reporter
            // rather than rethrown. The report side starts first, as downloads and installs report
            // through it.
            ZTSDKApiForReport.init(AppContext.getInstance().getContext(), false);
            // The numeric mode and the trailing Boolean.TRUE are passed to ZTSDKApi.init as given.
            ZTSDKApi.init(AppContext.getInstance().getContext(), 2, new DownloadListener() {
                @Override
                public void onStart(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK", "-onStart:" + downloadItem.toString());
                }

                @Override
                public void onProgress(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK", "-onProgress:" + downloadItem.toString());
                    // Progress is logged twice: the whole item at debug level, then its process
                    // value and description at error level.
                    Log.e("DOWNLOAD_APK", "-onProgress:" + downloadItem.getProcess() + "desc:" + downloadItem.getProcessDesc());
                }

                @Override
                public void onComplete(String s, DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK", "-onComplete:" + downloadItem.toString() + "\n s:" + s);
                }

                @Override
                public void onFail(int i, String s, DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK", "-onFail:" + downloadItem.toString() + "\n s:" + s + "\n i:" + i);
                }

                @Override
                public void onPause(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK", "-onPause:" + downloadItem.toString());
                }

                @Override
                public void onWait(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK", "-onWait:" + downloadItem.toString());
                }

                @Override
                public void onDelete(DownloadItem downloadItem) {
                    Log.d("DOWNLOAD_APK", "-onDelete:" + downloadItem.toString());
                }
            }, Boolean.TRUE);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
