/*
 * Lets the user rename a group chat. The screen opens with the current name from the launching
 * intent, caps input at 12 characters, and sends an update request in the background when the
 * finish button is tapped. onClick checks the text and ignores taps while the progress dialog is
 * up. submitGroupName shows that dialog, and its callback hides it again. On success the new name
 * goes back as the activity result and as a local broadcast before the screen closes. On failure
 * the server message is shown in a toast.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.IdRes4;
import bili.MmkvPrefs;
import bili.NetEndListener;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.TabDimenIds;
import bili.UpdateGroupNameScene;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class ModifyGroupNameActivity extends BaseActivity implements View.OnClickListener {

  @BindView(IdRes4.etName)
  EditText mEtName;
  @BindView(IdRes4.tvCancel)
  TextView mTvCancel;
  @BindView(IdRes4.tvFinish)
  TextView mTvFinish;

  private void initViews() {
    // Must run before any use of the three @BindView fields below, because it is the call that
    // fills them.
    ButterKnife.bind(this);

    // getDimension returns pixels, so both buttons use COMPLEX_UNIT_PX to avoid scaling the size a
    // second time.
    int textSize = (int) getResources().getDimension(TabDimenIds.titleBarTextSize);
    findViewById(IdRes4.titleBack).setVisibility(View.GONE);

    mTvFinish.setVisibility(View.VISIBLE);
    mTvFinish.setBackgroundColor(Color.TRANSPARENT);
    mTvFinish.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    mTvFinish.setOnClickListener(this);
    mTvFinish.setText(getString(ResourceIds2.finishText));

    mTvCancel.setVisibility(View.VISIBLE);
    mTvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    mTvCancel.setText(getString(ResourceIds2.cancelText));
    mTvCancel.setOnClickListener(this);

    setTitle(getString(ResourceIds2.modifyGroupNameTitle));

    String groupName = getIntent().getStringExtra("MODIFIED_GROUP_NAME");
    if (!TextUtils.isEmpty(groupName)) {
      mEtName.setText(groupName);
      // Puts the cursor after the prefilled name.
      mEtName.setSelection(groupName.length());
    }

    // The watcher is added after the prefill, so a longer incoming name is only cut once the user
    // edits it.
    mEtName.addTextChangedListener(textWatcher);
  }

  /**
   * The field initializer runs when the activity is constructed, before onCreate calls initViews,
   * so it is set by the time it is registered.
   */
  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Example: pasting text that makes the name 15 characters long keeps the first 12 and moves
      // the cursor to the end.
      int maxLength = 6 * 2;
      int length = s.length();
      if (length > maxLength) {
        CharSequence subString = s.toString().subSequence(0, maxLength);
        // setText fires this watcher again, but the length is then exactly 12, so the second pass
        // changes nothing.
        mEtName.setText(subString);
        mEtName.setSelection(subString.length());
      }
    }
  };

  @Override
  protected void onCreate( Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceIds4.activityModifyGroupName);
    initViews();
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == IdRes4.tvCancel) {
      finish();
    } else if (viewId == IdRes4.tvFinish) {
      if (TextUtils.isEmpty(mEtName.getText().toString())) {
        showToast("请出入群聊名称");
        return;
      }
      // A request is already in flight, so a repeat tap is dropped instead of sending a second
      // update.
      if (isShowingProgress()) {
        return;
      }
      submitGroupName();
    }
  }

  private void submitGroupName() {
    showProgress("修改中...");
    Intent intent = getIntent();
    // Missing extras fall back to 0.
    final long roleId = intent.getLongExtra("MODIFIED_ROLE_ID", 0);
    final long groupId = intent.getLongExtra("MODIFIED_GROUP_ID", 0);
    final String groupName = mEtName.getText().toString();
    LegacyNetScene netScene = new UpdateGroupNameScene(roleId, groupId, groupName);
    netScene.setCallback(new NetEndListener() {
      @Override
      public void onNetEnd( int errorType,  int errorCode,  String errorMsg, JSONObject response,  Object extra) {
        hideProgress();
        String message = "";
        // Counts as success only when both errorType and errorCode are 0.
        if (errorType == 0 && errorCode == 0) {
          message = getString(ResourceIds2.modifySuccess);
          MsgInfo msg = new MsgInfo();
          msg.f_fromRoleId = roleId;
          msg.f_toRoleId = 0;
          msg.f_groupId = groupId;
          msg.f_type = 7;
          msg.f_from = 2;
          msg.f_msgType = 0;
          long now_time = MmkvPrefs.getDefault().getLong("long_time_stamp");
          msg.f_createTime = (now_time + System.currentTimeMillis())/1000;
          msg.f_content = "你将群聊名称修改为" + groupName;
          Intent intent = new Intent("ACTION_MODIFY_SELF_GROUP_NAME");
          intent.putExtra("MODIFIED_GROUP_NAME", groupName);
          // The result is set before finish() so the caller receives the new name; the same intent
          // is also broadcast for other local receivers.
          setResult(Activity.RESULT_OK, intent);
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
          finish();
        } else {
          // On failure the toast shows the server's errorMsg appended to the empty message.
          message += errorMsg;
        }
        TGTToast.showToast(message);
      }
    });
    // The request runs off the UI thread, and all later UI changes happen in the callback above.
    SceneCenter.getInstance().sendInBackground(netScene);
  }
}
