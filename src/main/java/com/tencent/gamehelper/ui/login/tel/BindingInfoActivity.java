/*
 * Shows the account's currently bound phone number and offers to unbind it or change it. Both
 * actions open TelCheckActivity for a result. Its outcome is passed back to this screen's own
 * caller: result code 1 after an unbind, and 2, carrying the child's data, after a change.
 */
package com.tencent.gamehelper.ui.login.tel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bili.EventTracker;
import bili.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.view.TGTToast;
import bili.IdResources;

public class BindingInfoActivity extends BaseActivity {
    @BindView(IdResources.telNumText)
    protected TextView vTelNum;
    @BindView(IdResources.changeTelBtn)
    protected Button vChangeTel;
    @BindView(IdResources.unbindTelBtn)
    protected Button vUnbindTel;

    /**
     * telNum is the number shown on screen. An empty or missing value makes onCreate toast and
     * finish.
     */
    public static final void startBindingInfoForResult(Activity activity, String telNum, int requestCode) {
        Intent intent = new Intent(activity, BindingInfoActivity.class);
        intent.putExtra("telNum", telNum);
        activity.startActivityForResult(intent, requestCode);
    }

    @OnClick(IdResources.changeTelBtn)
    public void goChangeTel(View v) {
        // Request code 302 marks a change flow in onActivityResult.
        TelCheckActivity.startChangeTelCheckForResult(this, 302);
        EventTracker.track("4", "20311");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 301 is the unbind flow. Its success is reported as result 1 with no data.
        if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
            setResult(1);
            finish();
        } else if (requestCode == 302 && resultCode == Activity.RESULT_OK) {
            // Request 302 is the change flow. Its data is forwarded unchanged, so a "telNum" extra
            // set by BindTelActivity reaches this screen's caller.
            setResult(2, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_binding_info);
        ButterKnife.bind(this);
        setTitle("解绑手机号");

        Intent intent = getIntent();
        String telNum = intent.getStringExtra("telNum");
        // Treats a null or empty extra as "no bound number".
        if (TextUtils.isEmpty(telNum)) {
            TLog.d("bindTel", "该账号没有绑定手机号 ");
            TGTToast.showToast("该账号没有绑定手机号");
            finish();
        }
        vTelNum.setText(telNum);
    }

    @OnClick(IdResources.unbindTelBtn)
    public void toUnbindTel(View v) {
        // 跳转到身份验证页面
        TelCheckActivity.startUnbindTelCheckForResult(this, 301);
        EventTracker.track("4", "20312");
    }
}
