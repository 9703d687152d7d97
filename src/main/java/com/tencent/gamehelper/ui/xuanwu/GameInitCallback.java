package com.tencent.gamehelper.ui.xuanwu;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import bili.NetEndListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * The answer to the start request of XuanWuFragment.tryEnterGame. On the main thread it closes the
 * waiting dialog; on success the ticket of the reply joins the launch arguments and the downloaded
 * game component is started with the arguments it can take as extras (server, uid, ticket). A
 * failed request, or a component that is not installed, shows a message instead.
 */
class GameInitCallback implements NetEndListener {
    private final XuanWuFragment fragment;
    private final Map<String, Object> launchArgs;

    GameInitCallback(XuanWuFragment fragment, Map<String, Object> launchArgs) {
        this.fragment = fragment;
        this.launchArgs = launchArgs;
    }

    @Override
    public void onNetEnd(final int result, final int returnCode, final String msg, final JSONObject response, Object userData) {
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.dismissProgressDialog();
                JSONObject data = response == null ? null : response.optJSONObject("data");
                if (result != 0 || returnCode != 0 || data == null) {
                    fragment.showToast(msg);
                    return;
                }
                launchArgs.put("ticket", data.optString("ticket"));
                PackageManager pm = fragment.getActivity().getPackageManager();
                PackageInfo apkInfo = pm.getPackageArchiveInfo(XuanWuDownloadAPKManager.getInstance(true).getApkPath(), 0);
                Intent launch = apkInfo == null ? null : pm.getLaunchIntentForPackage(apkInfo.packageName);
                if (launch == null) {
                    fragment.showToast("组件未安装，请稍后再试");
                    return;
                }
                launch.putExtra("bundle_server_key", (Integer) launchArgs.get("bundle_server_key"));
                launch.putExtra("_uid", (String) launchArgs.get("_uid"));
                launch.putExtra("ticket", (String) launchArgs.get("ticket"));
                XuanWuFragment.sInitialized = true;
                fragment.startActivity(launch);
            }
        });
    }
}
