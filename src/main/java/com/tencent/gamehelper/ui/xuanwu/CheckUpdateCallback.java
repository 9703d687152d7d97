package com.tencent.gamehelper.ui.xuanwu;

import android.content.Context;
import android.text.TextUtils;

import bili.AppContext;
import bili.NetEndListener;

import com.tencent.gamehelper.download.ApkDownloader;

import org.json.JSONObject;

import java.io.File;

/**
 * The answer to XuanWuDownloadAPKManager's update check. A newer version than the one kept makes a
 * downloader for its url and waits for the user to start it (NEEDDOWNLOAD); no newer version with
 * a usable package kept means the package is ready (DOWNLOADFINISH); a failed check, or no newer
 * version and no package, is a failed check (CHECKFAIL).
 */
class CheckUpdateCallback implements NetEndListener {
    private final XuanWuDownloadAPKManager manager;

    CheckUpdateCallback(XuanWuDownloadAPKManager manager) {
        this.manager = manager;
    }

    @Override
    public void onNetEnd(int result, int returnCode, String msg, JSONObject response, Object userData) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        if (result == 0 && returnCode == 0 && data != null) {
            int latest = data.optInt("versionCode");
            String url = data.optString("url");
            if (latest > manager.getApkVersionCode() && !TextUtils.isEmpty(url)) {
                Context context = AppContext.getInstance().getContext();
                String dir = new File(context.getCacheDir(), "xuanwudownload").getPath();
                manager.latestVersionCode = latest;
                manager.downloader = new ApkDownloader(context, url, dir, "xuanwu.apk", manager);
                manager.state = XuanWuDownloadAPKManager.State.NEEDDOWNLOAD;
                if (manager.listener != null) {
                    manager.listener.onNeedDownload();
                }
                return;
            }
            if (manager.getApkVersionCode() > 0) {
                manager.state = XuanWuDownloadAPKManager.State.DOWNLOADFINISH;
                if (manager.listener != null) {
                    manager.listener.onDownloadFinish();
                }
                return;
            }
        }
        manager.state = XuanWuDownloadAPKManager.State.CHECKFAIL;
        if (manager.listener != null) {
            manager.listener.onCheckFail();
        }
    }
}
