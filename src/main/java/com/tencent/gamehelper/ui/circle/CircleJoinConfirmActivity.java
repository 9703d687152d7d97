/*
 * Screen where the user edits a message to attach to a circle join request. It reads the circle id
 * from the intent, closes when the id is 0, and otherwise prefills the editor with a greeting
 * built from the user's nickname. The title bar's function button gets a JoinClickListener, which
 * sends the request using this activity's edit field.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bili.LayoutIds;
import bili.MiscUtils;
import bili.PlatformAccountInfo;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.view.ClearEditText;
import bili.ViewIds3;

public class CircleJoinConfirmActivity extends BaseActivity {

    @BindView(ViewIds3.edit_text)
    protected ClearEditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_circle_join_confirm);
        ButterKnife.bind(this);
        String title = "附加消息";
        setTitle(title);
        Intent intent = getIntent();
        // A missing extra defaults to 0, which makes the screen finish further down.
        long circleId = intent.getLongExtra("circleId", 0L);
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // Stops early if the activity was already destroyed by this point.
        if (isDestroyed_()) return;
        AppContact localUserContact = AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(account.userId));
        // Uses the contact's nickname when it is present and non-empty; otherwise it falls back to
        // the account's nickName.
        String myName = localUserContact != null && !TextUtils.isEmpty(localUserContact.f_nickname) ? localUserContact.f_nickname : account.nickName;
        //加入圈子消息的默认文案
        String defaultMsg = "大家好，我是" + myName;
        if (circleId == 0) {
            finish();
            return;
        } else {
            mEditText.setText(defaultMsg);
            // Places the cursor at the end of the prefilled text so the user can keep typing.
            mEditText.setSelection(defaultMsg.length());
        }
        // When there is no function view, no submit button is installed.
        TextView functionView = getFunctionView();
        if (functionView != null) {
            functionView.setVisibility(View.VISIBLE);
            functionView.setText("完成");
            functionView.setOnClickListener(new JoinClickListener(this, circleId, account));
        }
    }
}
