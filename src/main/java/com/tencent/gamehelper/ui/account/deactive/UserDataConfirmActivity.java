/*
 * Last step of deactivation: the user picks an option in a radio group, and submitting sends the
 * deactivation request with a type chosen from that option. On success it shows a dialog with the
 * server's desc text or a default string and deletes the stored role and platform sessions. The
 * dialog's only button then broadcasts a logout, clears the account and opens the welcome screen.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import bili.AccountHelper;
import bili.DeleteUserScene;
import bili.LayoutIds;
import bili.NetResponseHandler;
import bili.StringIds;
import bili.ViewIds;

import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONObject;

public class UserDataConfirmActivity extends DeactiveBaseActivity {

    private RadioGroup reasonGroup;

    /**
     * Started for a result so that DeactiveBaseActivity's 900/10000 handling applies to this
     * screen as it does to the others.
     */
    public static final void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UserDataConfirmActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.userDataConfirm);
        setTitle("个人数据确认");
        View submitButton = findViewById(ViewIds.submitButton);
        reasonGroup = findViewById(ViewIds.reasonGroup);
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked option enables submit. Tapping a radio button does not uncheck it,
                // and nothing here clears the group, so submit stays enabled from then on.
                submitButton.setEnabled(true);
            }
        });
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIfChecked();
            }
        });
    }

    private void submitIfChecked() {
        if(reasonGroup.getCheckedRadioButtonId() == 0) {
            return;
        } else {
            submitDeactivation();
        }
    }

    private void submitDeactivation() {
        int optType;
        int checkedId = reasonGroup.getCheckedRadioButtonId();
        // Only the deleteReasonOption button maps to type 1; every other checked id sends 0.
        if(checkedId == ViewIds.deleteReasonOption) {
            optType = 1;
        } else {
            optType = 0;
        }
        DeleteUserScene deleteUserScene = new DeleteUserScene(optType);
        deleteUserScene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int code, int subCode, String msg, JSONObject data, Object userData) {
                if(isSuccess()) {
                    String message = getString(StringIds.deactiveDefaultMessage);
                    // The default message is kept unless the desc field under data is longer than
                    // one character. For example, an empty or one-character desc keeps the
                    // default, while a two-character desc replaces it.
                    if(data != null && data.length() > 0) {
                        JSONObject dataObj = data.optJSONObject("data");
                        if(dataObj != null && dataObj.length() > 0) {
                            String serverMessage = dataObj.optString("desc");
                            if(!TextUtils.isEmpty(serverMessage) && serverMessage.length() > 1) {
                                message = serverMessage;
                            }
                        }
                    }
                    CustomDialogFragment dialog = new CustomDialogFragment();
                    dialog.setContent("成功提交注销");
                    dialog.setRichContent(message);
                    dialog.setContentStyle(3);
                    // The confirm button is hidden and the cancel button is relabelled, so the
                    // dialog's only button is the one that dismisses it and logs out.
                    dialog.setHideConfirm(true);
                    dialog.setCancelText("确认");
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            logout();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "tgt_deactive_success_dialog");
                    // Sessions are removed right after the dialog is shown, before the user
                    // presses its button.
                    removeSessions();
                } else {
                    TGTToast.showToast(UserDataConfirmActivity.this, msg);
                }
            }
        });
        deleteUserScene.doScene();
    }

    private void removeSessions() {
        List<Session> allSession = SessionMgr.getInstance().getAllRoleAndPlatformSession();
        SessionStorage.getInstance().delList(allSession, false);
    }

    private void logout(){
        // Sends the logout broadcast first, then clears the stored account, then opens the welcome
        // screen. No intent flags are set, so the earlier screens stay in the back stack.
        Intent broadcastIntent = new Intent("action_tencent_game_tool_logout");
        sendBroadcast(broadcastIntent);
        AccountHelper.clearAccount();
        Intent intent = new Intent(UserDataConfirmActivity.this, WelcomeActivity.class);
        startActivity(intent);
    }

}
