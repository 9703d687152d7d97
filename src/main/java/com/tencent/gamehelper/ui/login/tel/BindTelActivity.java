/*
 * Lets the user bind a phone number to the account, or replace the bound one, after verifying an
 * SMS code. The static starters build a URI whose "op" query parameter chooses the mode: 1 binds
 * and 2 changes. initViewsForOperation reads that mode back when the screen opens.
 * requestVerifyCode must succeed before a submit is possible. Its response enables the submit
 * button, starts a 60-second countdown and records whether the number is already bound and how
 * many unbinds remain. doBind validates the input and either calls submitBind directly or asks for
 * confirmation first. On success, submitBind updates the local contact, posts an event and returns
 * a masked number to the caller.
 */
package com.tencent.gamehelper.ui.login.tel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bili.ColorRes4;
import bili.EventCenter;
import bili.EventTracker;
import bili.LayoutRes;
import bili.NetResponseHandler;
import bili.NetSceneQueue;
import bili.PhoneUtils;
import bili.SendSmsScene;
import bili.StringResources;
import bili.TelBindNetScene;
import bili.TelExchangeNetScene;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.cf.ClearEditText;

import java.util.Map;

import org.json.JSONObject;
import bili.IdResources;

public class BindTelActivity extends BaseActivity {
    public static final String TAG = "BindTelActivity";

    @BindView(IdResources.bindGuideText)
    protected TextView bindGuideText;
    @BindView(IdResources.telInput)
    protected ClearEditText telInputEditor;
    @BindView(IdResources.verifyCodeInput)
    protected ClearEditText verifyCodeInputEditor;
    @BindView(IdResources.requestVerifyCodeBtn)
    protected TextView requestVerifyCode;
    @BindView(IdResources.doBindBtn)
    protected Button doBind;

    /**
     * Drives the 60-second countdown on the code button. A new timer is created on each successful
     * code request, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Wall-clock milliseconds of the last successful code request. Starting at 0 means the first
     * request always passes the 60-second check. It is only set on success, so a failed request
     * can be retried at once.
     */
    private long lastVerifyCodeTime = 0;

    // 1：绑定手机号，2：更换手机号
    private int operation = 1;
    /**
     * Set by submitBind before the request is sent, then read by the response callback to choose
     * the success toast.
     */
    private String successTip = null;

    /**
     * Copied from the SMS response in requestVerifyCode. doBind reads it, together with
     * unbindTimes, to decide whether submitting needs a dialog.
     */
    private boolean hasBound = false;
    private int unbindTimes = 0;

    /**
     * Any exception while reading "op" falls back to mode 1, for example no data URI, a missing
     * parameter or a non-numeric value. The switch runs in finally so the views are set on both
     * paths. A value other than 1 or 2 leaves the title and texts untouched.
     */
    private void initViewsForOperation() {
        Intent intent = getIntent();
        try {
            Uri uri = intent.getData();
            String operationValue = uri.getQueryParameter("op");
            operation = Integer.parseInt(operationValue);
        } catch (Exception e) {
            e.printStackTrace();
            operation = 1;
        } finally {
            switch (operation) {
                case 1:
                    setTitle("绑定手机号");
                    doBind.setText("立即绑定");
                    bindGuideText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    setTitle("更换手机号");
                    doBind.setText("立即更换");
                    bindGuideText.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The intent names no class, so it is resolved from the URI, which uses the app scheme string,
     * authority "bindtel" and op=1.
     */
    public static final void startBindTelForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder()
                .scheme(activity.getString(StringResources.scheme))
                .authority("bindtel")
                .appendQueryParameter("op", "1")
                .build();
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static final void startBindTel(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder()
                .scheme(context.getString(StringResources.scheme))
                .authority("bindtel")
                .appendQueryParameter("op", "1")
                .build();
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Only the "context" entry is used, and it must hold a Context.
     */
    public static void startBindTelFromParams(Map params) {
        Context context = (Context) params.get("context");
        startBindTel(context);
    }

    /**
     * Same URI as the bind starters but with op=2, so initViewsForOperation and submitBind work in
     * change mode.
     */
    public static final void startChangeTelForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = new Uri.Builder()
                .scheme(activity.getString(StringResources.scheme))
                .authority("bindtel")
                .appendQueryParameter("op", "2")
                .build();
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @OnClick(IdResources.doBindBtn)
    public void doBind(View v) {
        String tel = telInputEditor.getText().toString().trim();
        String code = verifyCodeInputEditor.getText().toString().trim();

        // The number is checked again here because the field can be edited after the code was
        // requested.
        if (!PhoneUtils.isValidPhone(tel)) {
            TGTToast.showToast("请输入正确的手机号码");
            return;
        }

        // The code must be exactly 6 characters after trimming. For example, "12345" or "1234567"
        // shows the toast and nothing is sent.
        if (code.length() != 6) {
            TGTToast.showToast("请输入正确的验证码");
            return;
        }

        // A number already bound is never submitted directly. With remaining unbinds, the dialog's
        // confirm button switches to change mode. With none, the dialog hides its buttons, so it
        // only informs.
        if (hasBound) {
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContentVisibility(View.GONE);

            if (unbindTimes > 0) {
                dialog.setRichContent("此手机号已被绑定，操作需要解绑当前手机号，本月剩余解绑次数为" + unbindTimes + "，确定需要解绑吗？");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches to the exchange request so the bound number is replaced.
                        // operation stays 2 for any later submit on this screen.
                        operation = 2;
                        submitBind(tel, code);
                        dialog.dismiss();
                    }
                });
            } else {
                dialog.setRichContent("此手机号已被绑定，本月剩余解绑次数为0，不可解绑。");
                dialog.setButtonsVisibility(View.GONE);
            }

            dialog.show(getSupportFragmentManager(), "check_unbind_times_confirm_dialog");
        } else {
            submitBind(tel, code);
        }

        // Tracked at click time using the current mode. A confirm in the dialog happens later, so
        // a bind-mode click that opens the dialog is still counted here.
        if (operation == 1) {
            EventTracker.track("7300", "72000");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bind_tel);
        ButterKnife.bind(this);
        // Stays disabled until a verification code request succeeds in requestVerifyCode.
        doBind.setEnabled(false);
        initViewsForOperation();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending onTick and onFinish calls from touching views after
        // destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * ticket is the SMS code entered by the user. The mode picks the request type, and any other
     * mode returns without sending anything.
     */
    public void submitBind(final String telNum, String ticket) {
        LegacyNetScene scene;
        switch (operation) {
            case 1:
                scene = new TelBindNetScene(telNum, ticket);
                successTip = "绑定手机号码成功";
                break;
            case 2:
                scene = new TelExchangeNetScene(telNum, ticket);
                successTip = "更换手机号码成功";
                break;
            default:
                return;
        }
        scene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int errCode, int resultType, String msg, JSONObject resp, Object extra) {
                // The response can arrive after the screen is gone, so all UI and result work is
                // skipped then.
                if (isDestroyed_()) {
                    return;
                }
                if (errCode == 0) {
                    EventTracker.trackDetail("23309", "3");
                    TGTToast.showToast(successTip);
                    Intent intent = new Intent();
                    String displayTelNum = "";
                    // Only 11-digit numbers are masked. For example, "12345678901" gives "1234" +
                    // "****" + "901". Otherwise displayTelNum stays "" and no "telNum" extra is
                    // added.
                    if (telNum.length() == 11) {
                        displayTelNum = telNum.substring(0, 4) + "****" + telNum.substring(8);
                        intent.putExtra("telNum", displayTelNum);
                    }

                    // The event carries the full number, while the contact and the result intent
                    // get the masked form.
                    EventCenter.getInstance().postEventWithData(EventId.ON_BIND_TEL, telNum);
                    AppContact appContact = AppContactManager.getInstance().getMySelfContact();
                    if (appContact != null) {
                        appContact.f_telNum = displayTelNum;
                    }
                    // Stores the masked number, or "" when masking was skipped.
                    AppContactStorage.getInstance().addOrUpdate(appContact, true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    TLog.d(TAG, "bind failure:" + msg);
                    TGTToast.showToast(msg);
                }
            }
        });

        scene.doScene();
    }

    @OnClick(IdResources.requestVerifyCodeBtn)
    public void requestVerifyCode(View v) {
        // The code is sent to the number currently typed, which is validated first.
        String tel = telInputEditor.getText().toString().trim();
        if (!PhoneUtils.isValidPhone(tel)) {
            TGTToast.showToast("请输入正确的手机号码");
            return;
        }

        long now = System.currentTimeMillis();
        // Requests are throttled to one per 60000 ms. For example, a tap 45 s after a successful
        // request is silently ignored, and one at 61 s goes through.
        if (now - lastVerifyCodeTime < 60*1000) {
            return;
        }

        SendSmsScene scene = new SendSmsScene(tel);
        scene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int errCode, int resultType, String msg, JSONObject resp, Object extra) {
                if (isDestroyed_()) {
                    return;
                }
                if (errCode == 0) {
                    // If the response has no "data" object, nothing changes: no countdown, no
                    // throttle time and the submit button stays disabled.
                    JSONObject data = resp.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    // These values decide in doBind whether a confirm dialog or a plain submit
                    // follows.
                    hasBound = data.optBoolean("hasBinded", false);
                    unbindTimes = data.optInt("unbindTimes", 0);

                    lastVerifyCodeTime = System.currentTimeMillis();
                    // The button stays disabled for the countdown and onFinish re-enables it.
                    requestVerifyCode.setEnabled(false);
                    verifyCodeInputEditor.requestFocus();
                    requestVerifyCode.setTextColor(getResources().getColor(ColorRes4.colorPrimary));

                    // Submitting is only possible once a code has been sent.
                    doBind.setEnabled(true);

                    // Counts down 60 s, ticking every 1000 ms.
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TLog.d(TAG, "onTick, l = " + millisUntilFinished);
                            // Rounds to the nearest second. For example, 59980 ms gives 59.98 +
                            // 0.5 = 60.48, which shows 60, and 1020 ms gives 1.52, which shows 1.
                            requestVerifyCode.setText("重新获取(" + ((int) (millisUntilFinished / 1000f + 0.5f)) + ")");
                        }

                        @Override
                        public void onFinish() {
                            TLog.d(TAG, "onFinish, ");
                            requestVerifyCode.setEnabled(true);
                            requestVerifyCode.setText("获取验证码");
                            requestVerifyCode.setTextColor(getResources().getColor(ColorRes4.colorGray));
                        }
                    };
                    countDownTimer.start();
                } else {
                    TLog.d(TAG, "request verify code failure:" + msg);
                    TGTToast.showToast(msg);
                }
            }
        });
        // Unlike submitBind, this request is handed to the shared queue to run in the background.
        NetSceneQueue.getInstance().sendInBackground(scene);
    }
}
