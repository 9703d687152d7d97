/*
 * Confirms the user's current phone number before an unbind or a change, with the mode taken from
 * the "op" int extra (1 unbind, 2 change). doNext validates the typed number and sends a check
 * request, whose response gives the remaining unbind count. With none left, an informational
 * dialog ends the flow. Otherwise a confirm dialog either sends the unbind request directly or
 * opens BindTelActivity in change mode. An unbind success clears the local contact's number and
 * returns RESULT_OK. A change success is passed up with its data.
 */
package com.tencent.gamehelper.ui.login.tel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import bili.KeyboardUtil;
import bili.LayoutRes;
import bili.NetResponseHandler;
import bili.PhoneUtils;
import bili.TelCheckNetScene;
import bili.TelUnbindNetScene;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.cf.ClearEditText;

import org.json.JSONObject;
import bili.IdResources;

public class TelCheckActivity extends BaseActivity {
    @BindView(IdResources.telInput)
    protected ClearEditText telNumInputEditor;
    @BindView(IdResources.doNextBtn)
    protected Button doNext;

    // 1：解绑，2：更换
    private int operation;

    /**
     * Request code and mode 1 ask for an unbind check.
     */
    public static final void startUnbindTelCheckForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TelCheckActivity.class);
        intent.putExtra("op", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Mode 2 runs the same check, then continues into BindTelActivity to enter the new number.
     */
    public static final void startChangeTelCheckForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TelCheckActivity.class);
        intent.putExtra("op", 2);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A missing extra counts as mode 1. Any value other than 1 or 2 returns false, and onCreate
     * then finishes the screen.
     */
    private boolean initOperation() {
        operation = getIntent().getIntExtra("op", 1);
        if (operation == 1) {
            doNext.setText("解除绑定");
            setTitle("解绑手机号");
        } else if (operation == 2) {
            doNext.setText("下一步");
            setTitle("更换手机号");
        } else {
            return false;
        }
        return true;
    }

    private void showNoUnbindTimesDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setRichContent("本月剩余解绑手机次数为0，不可解绑。");
        // Only the rich text is visible and the buttons are hidden, so this dialog offers no
        // action.
        dialog.setContentVisibility(View.GONE);
        dialog.setButtonsVisibility(View.GONE);
        dialog.show(getSupportFragmentManager(), "no_unbind_times_left_dialog");
    }

    /**
     * The message wording follows operation, while the action on confirm follows isChange. doNext
     * passes isChange as operation == 2, so the two agree.
     */
    private void showUnbindConfirmDialog(int unbindTimes, boolean isChange) {
        String msg = "";
        if (operation == 2) {
            msg = "此操作需要解绑当前手机号，本月剩余解绑手机次数为" + unbindTimes + "，确定需要解绑吗？";
        } else if (operation == 1) {
            msg = "本月剩余解绑手机次数为" + unbindTimes + "，确定需要解绑吗？";
        } else {
            return;
        }

        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setRichContent(msg);
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (isChange) {
                    // Request code 401 is matched in onActivityResult to forward a finished
                    // change.
                    BindTelActivity.startChangeTelForResult(TelCheckActivity.this, 401);
                } else {
                    // 发起解绑网络请求
                    String tel = telNumInputEditor.getText().toString().trim();
                    // The number is read again here, after the dialog, so any edit made since the
                    // check is what gets unbound.
                    if (!PhoneUtils.isValidPhone(tel)) {
                        showToast("请输入正确的手机号码");
                        return;
                    }
                    showProgress("正在解除绑定，请稍候...");
                    TelUnbindNetScene scene = new TelUnbindNetScene(tel);
                    scene.setCallback(new NetResponseHandler() {
                        @Override
                        protected void onResult(int errCode, int resultType, String msg, JSONObject resp, Object extra) {
                            if (isDestroyed_()) {
                                return;
                            }
                            hideProgress();
                            if (errCode == 0) {
                                // On success the local contact loses its number and is saved, so
                                // other screens no longer show it as bound.
                                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                                contact.f_telNum = "";
                                AppContactStorage.getInstance().addOrUpdate(contact, true);
                                // Reported to BindingInfoActivity, which turns it into result code
                                // 1.
                                setResult(RESULT_OK);
                                showToast("解绑成功");
                                finish();
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    scene.doScene();
                }
            }
        });

        dialog.show(getSupportFragmentManager(), "check_unbind_times_confirm_dialog");
    }

    /**
     * The check request goes out only for a number that passes validation.
     */
    @OnClick(IdResources.doNextBtn)
    public void doNext(View v) {
        String tel = telNumInputEditor.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(tel)) {
            showToast("请输入正确的手机号码");
            return;
        }

        // The keyboard is hidden before the progress indicator appears.
        KeyboardUtil.hideKeyboard(telNumInputEditor);

        showProgress("请稍候...");
        TelCheckNetScene scene = new TelCheckNetScene(tel);
        scene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int errCode, int resultType, String msg, JSONObject resp, Object extra) {
                if (isDestroyed_()) {
                    return;
                }
                // The progress indicator is hidden before any branch, including the missing-"data"
                // case below.
                hideProgress();

                if (errCode == 0) {
                    JSONObject data = resp.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    int unbindTimes = data.optInt("unbindTimes", 0);

                    // The count decides the dialog. For example, unbindTimes 2 shows the confirm
                    // dialog with "2". A missing field counts as 0 and shows the no-times dialog.
                    if (unbindTimes > 0) {
                        showUnbindConfirmDialog(unbindTimes, operation == 2 ? true : false);
                    } else {
                        showNoUnbindTimesDialog();
                    }
                } else {
                    showToast(msg);
                }
            }
        });
        scene.doScene();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful change from BindTelActivity is passed up, along with its data. A
        // cancel leaves this screen open.
        if (requestCode == 401 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_tel_check);
        ButterKnife.bind(this);

        // Stops at once when the mode is unknown, so no check can be sent for it.
        if (!initOperation()) {
            finish();
        }
    }
}
