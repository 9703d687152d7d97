/*
 * Fetches one remote switch by sending a SmobaAssistsScene in the background. On a successful
 * callback it may copy the data.isCanBtInvited flag into AuxiliaryConfig.playTogetherEnabled and
 * save the config. The context is taken once from GameToolsManager at construction and used later
 * inside the callback, which saves only while that context is still valid.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;

import bili.ActivityUtils;
import bili.AuxiliaryConfig;
import bili.GameToolsManager;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.SmobaAssistsScene;

import com.tencent.common.log.TLog;

import org.json.JSONObject;

/**
 * 辅助开关配置，需要远程配置时调用
 */
public class AuxiliaryRemoteSettingManager {

    private static final String TAG = "AuxiliaryRemoteSettingManager";
    private Context mContext;

    public AuxiliaryRemoteSettingManager() {
        mContext = GameToolsManager.getInstance().getContext();
    }

    public void getPlayTogetherSetting() {
        SmobaAssistsScene scene = new SmobaAssistsScene();
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
                // Acts only when errType and errCode are both 0. A missing body or data object
                // then returns silently.
                if (errType == 0 && errCode == 0) {
                    JSONObject data;
                    if (json == null || (data = json.optJSONObject("data")) == null) {
                        return;
                    }
                    // A missing key reads as 0 through optInt, so it counts as false.
                    boolean isCanBtInvited = data.optInt("isCanBtInvited") == 1;
                    TLog.i(TAG, "isCanBtInvited:" + isCanBtInvited);
                    // Updates only while the local switch is off. A remote false never turns an
                    // enabled switch off, and a remote true enables it only if the context is
                    // still valid.
                    if (!AuxiliaryConfig.playTogetherEnabled) {
                        boolean valid = ActivityUtils.isContextValid(mContext);
                        if (valid) {
                            AuxiliaryConfig.playTogetherEnabled = isCanBtInvited;
                            AuxiliaryConfig.saveAuxiliary(mContext, "");
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }
}
