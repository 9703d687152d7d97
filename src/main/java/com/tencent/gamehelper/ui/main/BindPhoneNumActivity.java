/*
 * A screen for binding or changing a phone number, run as a small state machine. btnType decides
 * what the submit button does, and each branch sets the next state. The bound number is read from
 * and written to SplashAdCache under "bind_phone_num": empty shows the bind form, otherwise the
 * bound-info view with a change option. The send-code button starts a 59-second countdown. A
 * Runnable posted on a Handler sends message 1 each second, and the handler decrements the count
 * and reposts. Both hold the activity weakly. Verification is simulated from the verifySuccess
 * field.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.ColorRes4;
import bili.DrawableIds3;
import bili.LayoutIds;
import bili.SplashAdCache;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

import java.lang.ref.WeakReference;

public class BindPhoneNumActivity extends BaseActivity {
    private TextView tipText;
    private View phoneInputContainer;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private CountdownHandler handler;
    private Runnable countdownTask;
    private TextView submitButton;
    private ProgressBar progressBar;
    /**
     * The current step of the flow, read by the submit button. It is set by showBindPhoneMode,
     * showBoundState and the submit branches themselves.
     */
    private BindPhoneBtnType btnType;
    private View resultIcon;
    private TextView resultText;
    private View infoContainer;
    private TextView phoneHintText;
    private TextView changeHintText;
    /**
     * The number currently bound, loaded from the cache at start and replaced after each
     * successful bind.
     */
    private String boundPhone;
    /**
     * Picks the simulated verification outcome. It starts true and the shown code does not
     * reassign it.
     */
    private boolean verifySuccess = true;
    /**
     * Seconds left on the resend countdown. It is reset to 59 on each send and on each submit that
     * passes its checks.
     */
    private int countdownSeconds = 59;

    private enum BindPhoneBtnType {
        BIND_PHONE_DONE, CHANGE_BOUND_PHONE, VERIFY_PRIMARY_PHONE, BIND_NEW_PHONE_DONE
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The button is disabled and shows 59s at once, and the first tick a second later
            // drops it to 58. The handler and runnable are created once and reused for later
            // sends.
            if (id == ViewIds3.SEND_CODE_BUTTON) {
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackgroundResource(ColorRes4.BUTTON_DISABLED_BG);
                sendCodeButton.setText("重新发送（59s）");
                countdownSeconds = 59;
                if (handler == null) // 开始计时
                    handler = new CountdownHandler(BindPhoneNumActivity.this);
                if (countdownTask == null)
                    countdownTask = new CountdownRunnable(BindPhoneNumActivity.this);
                // The button stays unclickable until the countdown reaches 0 or setInputVisible
                // re-enables it.
                handler.postDelayed(countdownTask, 1000);
            } else if (id == ViewIds3.SUBMIT_BUTTON) {
                switch (btnType) {
                    case BIND_PHONE_DONE:
                        // validateInput returns true on error, so bad input returns here after its
                        // toast.
                        if (validateInput()) {
                            return;
                        }
                        countdownSeconds = 59;
                        // Removes any pending tick so the countdown stops updating the send button
                        // once the bind goes through.
                        if (handler != null) {
                            // 移除倒计时
                            handler.removeCallbacksAndMessages(null);
                        }
                        // 这里只是模拟绑定手机验证结果
                        showProgress();
                        // On success the result icon and text are set and then hidden again in the
                        // same pass, so the user lands straight on the bound view. boundPhone is
                        // updated before showBoundState reads it.
                        if (verifySuccess) {
                            resultIcon.setVisibility(View.VISIBLE);
                            resultIcon.setBackgroundResource(DrawableIds3.ICON_SUCCESS);
                            resultText.setVisibility(View.VISIBLE);
                            resultText.setText("验证成功！");
                            String phoneNum = phoneInput.getText().toString();
                            SplashAdCache.getInstance().putString("bind_phone_num", phoneNum);
                            boundPhone = phoneNum;
                            resultIcon.setVisibility(View.GONE);
                            resultText.setVisibility(View.GONE);
                            hideProgress();
                            showBoundState();
                        } else {
                            resultIcon.setVisibility(View.VISIBLE);
                            resultIcon.setBackgroundResource(DrawableIds3.ICON_FAILURE);
                            resultText.setVisibility(View.VISIBLE);
                            resultText.setText("验证错误！");
                        }
                        break;
                    case CHANGE_BOUND_PHONE:
                        setTitle("更换绑定手机");
                        tipText.setVisibility(View.VISIBLE);
                        setInfoVisible(false);
                        setInputVisible(true);
                        // Masks the middle four digits, so 12345678901 becomes 123****8901. The
                        // stored number needs at least 11 characters, or substring(7, 11) throws.
                        String maskedPhone = "";
                        if (!TextUtils.isEmpty(boundPhone)) {
                            maskedPhone = "" + boundPhone.substring(0, 3);
                            maskedPhone += "****";
                            maskedPhone += boundPhone.substring(7, 11);
                        }
                        phoneInput.setText(maskedPhone);
                        // The masked value is for display only, so the field is locked against
                        // editing.
                        phoneInput.setEnabled(false);
                        submitButton.setText("验证原手机");
                        btnType = BindPhoneBtnType.VERIFY_PRIMARY_PHONE;
                        break;
                    case VERIFY_PRIMARY_PHONE:
                        // Only the code is checked here, for being non-empty. The locked phone
                        // field is not validated.
                        String code = codeInput.getText().toString();
                        if (TextUtils.isEmpty(code)) {
                            showToastCenter("验证码不能为空");
                            return;
                        }
                        countdownSeconds = 59;
                        if (handler != null) {
                            // 移除倒计时
                            handler.removeCallbacksAndMessages(null);
                        }
                        setTitle("新手机号码验证");
                        setInputVisible(true);
                        // setInputVisible(true) above has already cleared both fields and
                        // re-enabled the send button, so the new number starts from a blank form.
                        tipText.setText("请输入要更换的新手机号码。");
                        phoneInput.setEnabled(true);
                        phoneInput.setHint("请输入要更换的新手机号码");
                        submitButton.setText("完成绑定");
                        btnType = BindPhoneBtnType.BIND_NEW_PHONE_DONE;
                        break;
                    // Same checks and simulated outcome as BIND_PHONE_DONE. On success it also
                    // hides the tip text that the change flow made visible.
                    case BIND_NEW_PHONE_DONE:
                        if (validateInput()) {
                            return;
                        }
                        countdownSeconds = 59;
                        if (handler != null) {
                            // 移除倒计时
                            handler.removeCallbacksAndMessages(null);
                        }
                        // 这里只是模拟绑定手机验证结果
                        showProgress();
                        if (verifySuccess) {
                            resultIcon.setVisibility(View.VISIBLE);
                            resultIcon.setBackgroundResource(DrawableIds3.ICON_SUCCESS);
                            resultText.setVisibility(View.VISIBLE);
                            resultText.setText("验证成功！");
                            String phoneNum = phoneInput.getText().toString();
                            SplashAdCache.getInstance().putString("bind_phone_num", phoneNum);
                            boundPhone = phoneNum;
                            resultIcon.setVisibility(View.GONE);
                            resultText.setVisibility(View.GONE);
                            hideProgress();
                            showBoundState();
                            tipText.setVisibility(View.INVISIBLE);
                        } else {
                            resultIcon.setVisibility(View.VISIBLE);
                            resultIcon.setBackgroundResource(DrawableIds3.ICON_FAILURE);
                            resultText.setVisibility(View.VISIBLE);
                            resultText.setText("验证错误！");
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.BIND_PHONE_LAYOUT);
        bindViews();
        initPhoneState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the handler stops posting work for this activity once it is
        // destroyed.
        if (handler != null) {
            // 移除倒计时
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initPhoneState() {
        // An empty or missing value means no number is bound.
        boundPhone = SplashAdCache.getInstance().getString("bind_phone_num");
        if (TextUtils.isEmpty(boundPhone)) {
            // 显示无绑定手机的状态
            showBindPhoneMode();
        } else {
            // 显示已绑定的手机信息
            showBoundState();
        }
    }

    private void bindViews() {
        tipText = (TextView) findViewById(ViewIds3.TIP_TEXT);
        phoneInput = (EditText) findViewById(ViewIds3.PHONE_INPUT);
        phoneInputContainer = findViewById(ViewIds3.PHONE_INPUT_CONTAINER);
        codeInput = (EditText) findViewById(ViewIds3.CODE_INPUT);
        sendCodeButton = (TextView) findViewById(ViewIds3.SEND_CODE_BUTTON);
        sendCodeButton.setOnClickListener(clickListener);
        resultIcon = findViewById(ViewIds3.RESULT_ICON);
        resultText = (TextView) findViewById(ViewIds3.RESULT_TEXT);
        infoContainer = findViewById(ViewIds3.INFO_CONTAINER);
        phoneHintText = (TextView) findViewById(ViewIds3.PHONE_HINT_TEXT);
        changeHintText = (TextView) findViewById(ViewIds3.CHANGE_HINT_TEXT);
        submitButton = (TextView) findViewById(ViewIds3.SUBMIT_BUTTON);
        submitButton.setOnClickListener(clickListener);
        progressBar = (ProgressBar) findViewById(ViewIds3.PROGRESS_BAR);
    }

    private void showBoundState() {
        setTitle("手机号绑定");
        setInputVisible(false);
        setInfoVisible(true);
        // The full stored number is filled into a formatted string resource. After this, submit
        // starts the change flow.
        phoneHintText.setText(getString(StringRes.BOUND_PHONE_FORMAT, boundPhone));
        submitButton.setText("更换绑定手机");
        btnType = BindPhoneBtnType.CHANGE_BOUND_PHONE;
    }

    private void showBindPhoneMode() {
        setTitle("绑定手机验证");
        setInfoVisible(false);
        setInputVisible(true);
        sendCodeButton.setText("获取验证码");
        submitButton.setText("完成手机绑定");
        btnType = BindPhoneBtnType.BIND_PHONE_DONE;
    }

    private void setInfoVisible(boolean visible) {
        if (!visible) {
            infoContainer.setVisibility(View.GONE);
            phoneHintText.setVisibility(View.GONE);
            changeHintText.setVisibility(View.GONE);
        } else {
            infoContainer.setVisibility(View.VISIBLE);
            phoneHintText.setVisibility(View.VISIBLE);
            changeHintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing the inputs also resets the form: both fields are cleared and the send button is
     * restored to enabled. It does not touch the handler, so callers that need the countdown gone
     * remove its callbacks first.
     */
    private void setInputVisible(boolean visible) {
        if (!visible) {
            phoneInput.setVisibility(View.GONE);
            phoneInputContainer.setVisibility(View.GONE);
        } else {
            phoneInput.setVisibility(View.VISIBLE);
            phoneInputContainer.setVisibility(View.VISIBLE);
            phoneInput.setText("");
            codeInput.setText("");
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(ColorRes4.BUTTON_ENABLED_BG);
        }
    }

    public void showProgress() {
        hideProgress();
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        // Hides only a bar that is currently shown. A null bar, as before bindViews, is ignored.
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the activity through a WeakReference so a pending tick does not keep a destroyed
     * activity alive. Each message 1 stands for one elapsed second.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<BindPhoneNumActivity> activityRef;

        public CountdownHandler(BindPhoneNumActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BindPhoneNumActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // Trace: starting from 59, each tick decrements and reposts. The 59th tick
                    // reaches 0, restores the button and returns without reposting. A cleared
                    // reference or a count already at 0 ends the chain.
                    if (activity != null && activity.countdownSeconds > 0) {
                        activity.countdownSeconds--;
                        if (activity.countdownSeconds == 0) {
                            activity.sendCodeButton.setText("获取验证码");
                            activity.sendCodeButton.setClickable(true);
                            activity.sendCodeButton.setBackgroundResource(ColorRes4.BUTTON_ENABLED_BG);
                            activity.handler.removeCallbacks(activity.countdownTask);
                            return;
                        }
                        activity.sendCodeButton.setText("重新发送（" + activity.countdownSeconds + "s）");
                        activity.handler.postDelayed(activity.countdownTask, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posted with a one-second delay. Running it only sends message 1, so all the counting stays
     * in the handler.
     */
    static class CountdownRunnable implements Runnable {
        private WeakReference<BindPhoneNumActivity> activityRef;

        public CountdownRunnable(BindPhoneNumActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void run() {
            BindPhoneNumActivity activity = activityRef.get();
            if (activity != null) {
                activity.handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Returns true when the input is bad. Both checks always run, so an empty phone field shows
     * two toasts, first the empty one and then the wrong-length one. Only the length is checked,
     * not whether the characters are digits.
     */
    private boolean validateInput() {
        boolean isError = false;
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            isError = true;
            showToastCenter("手机号或者验证码不能为空！");
        }
        if (phone.length() != 11) {
            isError = true;
            showToastCenter("手机号码位数不正确！");
        }
        return isError;
    }
}
