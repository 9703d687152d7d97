/*
 * Verifies the user's phone by SMS code before deactivation. The number comes from the intent
 * extra: an 11-character value is shown masked and used as is, otherwise the user types a number
 * and the send button follows its validity. A successful send starts a 60-second countdown on the
 * button and blocks resends within that window. When the code input reports a complete code, the
 * code is checked and success opens the data confirmation screen with request 900. The countdown
 * timer is shared between requestVerifyCode and onDestroy, which cancels it.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bili.ColorRes4;
import bili.LayoutIds;
import bili.NetResponseHandler;
import bili.PhoneUtils;
import bili.ResIdsPair;
import bili.SceneCenter;
import bili.TelAuthCheckScene;
import bili.TelSendCheckScene;
import bili.TextStyleIds;
import bili.ViewIds;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.deactive.view.PasswordInputView;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class PhoneCheckActivity extends DeactiveBaseActivity {

    private static final String TAG = PhoneCheckActivity.class.getSimpleName();
    private EditText phoneInput;
    private TextView maskedPhone;
    private Button sendCodeButton;
    private PasswordInputView codeInput;
    private ImageView statusIcon;
    private TextView errorText;
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.phoneCheck);
        setTitle("手机验证");
        phoneInput = findViewById(ViewIds.phoneInput);
        maskedPhone = findViewById(ViewIds.maskedPhone);
        sendCodeButton = findViewById(ViewIds.sendCodeButton);
        codeInput = findViewById(ViewIds.codeInput);
        statusIcon = findViewById(ViewIds.statusIcon);
        errorText = findViewById(ViewIds.errorText);
        codeInput.setEnabled(true);
        // default mode input
        String phoneNumber = getIntent().getStringExtra("phone");
        // Only a value exactly 11 characters long takes the masked path. Null, empty or any other
        // length falls back to the typed-number input with sending disabled.
        if(TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11){
            phoneInput.setVisibility(View.VISIBLE);
            maskedPhone.setVisibility(View.GONE);
            sendCodeButton.setEnabled(false);
        } else {
            phoneInput.setVisibility(View.GONE);
            maskedPhone.setVisibility(View.VISIBLE);
            sendCodeButton.setEnabled(true);
            // Keeps characters 0–2 and 7–10 and masks 3–6; for example, 12345678901 is shown as
            // 123****8901.
            String masked = phoneNumber.substring(0,3) + "****" + phoneNumber.substring(7,11);
            maskedPhone.setText(masked);
            // phone is set only here. When it stays null, requestVerifyCode reads the number from
            // the input field instead.
            phone = phoneNumber;
        }
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked again on every edit, so clearing or breaking the number disables sending
                // again.
                boolean passed = PhoneUtils.isValidPhone(s.toString().trim());
                sendCodeButton.setEnabled(passed);
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });

        codeInput.setOnCompleteListener(new PasswordInputView.OnCompleteListener() {
            @Override
            public void onComplete(String code) {
                // verifyCode runs each time the code input reports a complete code.
                verifyCode(code);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status icon and error text are hidden each time the screen resumes, for example on
        // return from the confirmation screen, so an earlier result is no longer shown.
        statusIcon.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so that no later tick or finish updates the button
        // after the screen is gone.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Time of the last successful send. It starts at 0, so the first request always passes the
     * 60-second gate.
     */
    private long lastCodeTime;
    public void requestVerifyCode() {
        String tel = null;
        // For a typed number, an invalid value shows a toast and nothing is sent; a valid one is
        // also kept in inputPhone for verifyCode.
        if(phone == null) {
            tel = phoneInput.getText().toString().trim();
            if(!PhoneUtils.isValidPhone(tel)) {
                TGTToast.showToast("请输入正确的手机号码");
                return;
            }
            inputPhone = tel;
        }
        // Example: a successful send at t = 0 ms sets lastCodeTime, so a call at 30 000 ms returns
        // here and nothing is sent, while a call at 60 000 ms or later goes through.
        if(System.currentTimeMillis() - lastCodeTime < 60 * 1000) {
            return;
        }
        // Disabled before sending so a double tap cannot send twice. It is enabled again on
        // failure or when the countdown finishes.
        sendCodeButton.setEnabled(false);
        LegacyNetScene netScene = new TelSendCheckScene(tel);
        netScene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int code, int subCode, String msg, JSONObject data, Object userData) {
                // Returns early when isDestroyed_ reports true, so no view or timer is touched
                // after that.
                if(isDestroyed_()) {
                    return;
                }
                if(code == 0) {
                    lastCodeTime = System.currentTimeMillis();
                    codeInput.setEnabled(true);
                    codeInput.requestFocus();
                    int countDownTextColorKey = GameManager.isCFTypeGatherGame() ? ColorRes4.CFTYPE_TEXT : ColorRes4.TEXT_ACTIVE;
                    sendCodeButton.setTextColor(getResources().getColor(countDownTextColorKey));
                    // Counts 60 s in 1 s ticks, with the label showing the remaining seconds
                    // rounded to the nearest whole number: 59 600 ms gives (int)(59.6 + 0.5) = 60,
                    // and 58 400 ms gives 58. The button stays disabled until onFinish.
                    countDownTimer = new CountDownTimer(60 * 1000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            TLog.d(TAG,"onTick, l = " + millisUntilFinished);
                            sendCodeButton.setText("重发("+ ((int)(millisUntilFinished/1000f + 0.5f)) + "s)");
                        }

                        @Override
                        public void onFinish() {
                            TLog.d(TAG,"onFinish, ");
                            sendCodeButton.setEnabled(true);
                            sendCodeButton.setText("获取验证码");
                            int sendCodeTextColor = GameManager.isCFTypeGatherGame() ? ColorRes4.CFTYPE_TEXT : ColorRes4.TEXT_NORMAL;
                            sendCodeButton.setTextColor(getResources().getColor(sendCodeTextColor));
                        }
                    };
                    countDownTimer.start();
                } else {
                    TLog.d(TAG,"request verify code failure:" + msg);
                    TGTToast.showToast(msg);
                    // On failure the server message is shown and the button is re-enabled at once,
                    // with no countdown and lastCodeTime left unchanged.
                    sendCodeButton.setEnabled(true);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(netScene);
    }
    private String inputPhone;
    private CountDownTimer countDownTimer;
    private void verifyCode(String code) {
        TelAuthCheckScene checkCodeNetScene = new TelAuthCheckScene(inputPhone, code);
        checkCodeNetScene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int code, int subCode, String msg, JSONObject data, Object userData) {
                TLog.d(TAG,"CheckVerifyCodeScene " + code + " "+ msg);
                // Both code and subCode must be 0; any other pair marks the input invalid and
                // shows the server message. On success the input is cleared, so it is empty when
                // the user comes back from the next screen.
                if(code == 0 && subCode == 0) {
                    showVerifyResult(true,"");
                    codeInput.setText("");
                    // Started with 900 so that a 10000 from the confirmation screen closes this
                    // screen through DeactiveBaseActivity.
                    UserDataConfirmActivity.start(PhoneCheckActivity.this, 900);
                } else {
                    showVerifyResult(false, msg);
                    TGTToast.showToast(PhoneCheckActivity.this, msg);
                }
            }
        });
        checkCodeNetScene.doScene();
    }

    /**
     * A valid result sets the second border color and icon and hides the error text. An invalid
     * one sets the first pair and shows the given message, or a default text when the message is
     * empty.
     */
    public void showVerifyResult(boolean valid, String message) {
        if(valid) {
            codeInput.setBorderColor(getResources().getColor(TextStyleIds.secondaryTextRes));
            statusIcon.setImageResource(ResIdsPair.resIdSecond);
            statusIcon.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
        } else {
            codeInput.setBorderColor(getResources().getColor(TextStyleIds.primaryTextRes));
            statusIcon.setImageResource(ResIdsPair.resIdFirst);
            statusIcon.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(message)) {
                errorText.setText(message);
            } else {
                errorText.setText("验证码有误，请重新输入");
            }
            errorText.setVisibility(View.VISIBLE);
        }
    }
}
