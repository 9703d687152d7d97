/*
 * Shows a chat group's notice from the JSON in the "data" extra. Managers get an editable field
 * with a submit action, and everyone else gets a read-only sender, time and text view. Submitting
 * sends a SetGroupNoticeScene in the background. On success it broadcasts a local intent asking
 * the parent activity to close, then finishes itself. The submitting flag keeps a second
 * submission from starting while one is in flight.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.DateUtil;
import bili.IdRes4;
import bili.KeyboardUtil;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.SetGroupNoticeScene;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class AnnounceBoardActivity extends BaseActivity implements View.OnClickListener {
	private long groupId;
	private EditText contentEdit;
	/**
	 * Set while a request is pending; cleared on empty input, when the response is handled, and on
	 * resume.
	 */
	private boolean submitting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds4.activityAnnounceBoard);
		contentEdit = findViewById(IdRes4.announceEdit);
		if (getFunctionView() != null) {
			getFunctionView().setText("提交");
		}
		Intent intent = getIntent();
		String extraInfo = intent.getStringExtra("data");
		groupId = intent.getLongExtra("groupId", 0);
		// Without a non-zero groupId and non-empty data there is nothing to show or submit.
		if (groupId == 0 || TextUtils.isEmpty(extraInfo)) {
			finish();
			return;
		}
		// If parsing fails, the empty object stays in place, so the user is treated as a
		// non-manager and no notice time is found, which leads to the default texts.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(extraInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		boolean isManager = jsonObject.optBoolean("isManager");
		long noticeTime = MiscUtils.getLong(jsonObject, "noticeTime");
		String notice = getResources().getString(ResourceIds2.announceEmptyNotice);
		String noticeSender = getResources().getString(ResourceIds2.announceDefaultSender);
		String timeStr = "";
		// A zero noticeTime means there is no notice yet: the resource placeholders stay and the
		// time label is empty. Otherwise the time is shown after a full-width colon, as "MM-dd
		// HH:mm".
		if (noticeTime != 0) {
			notice = jsonObject.optString("notice");
			noticeSender = jsonObject.optString("managerName");
			timeStr = "：" + DateUtil.formatTime(noticeTime, "MM-dd HH:mm");
		}
		if (!isManager) {
			setTitle(ResourceIds2.announceTitle);
			findViewById(IdRes4.announceInfoLayout).setVisibility(View.VISIBLE);
			findViewById(IdRes4.announceEdit).setVisibility(View.GONE);
			if (getFunctionView() != null) {
				getFunctionView().setVisibility(View.GONE);
			}
			((TextView) findViewById(IdRes4.announceSender)).setText(noticeSender);
			((TextView) findViewById(IdRes4.announceTime)).setText(timeStr);
			((TextView) findViewById(IdRes4.announceContent)).setText(notice);
		} else {
			setTitle(ResourceIds2.announceEditTitle);
			findViewById(IdRes4.announceInfoLayout).setVisibility(View.GONE);
			findViewById(IdRes4.announceEdit).setVisibility(View.VISIBLE);
			if (getFunctionView() != null) {
				getFunctionView().setVisibility(View.VISIBLE);
				getFunctionView().setOnClickListener(this);
			}
			// Managers start with the current notice in the field, or with the empty-notice
			// placeholder when there is none.
			contentEdit.setText(notice);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing here lets the user submit again after returning to the screen, even if an
		// earlier response never arrived.
		submitting = false;
        if (contentEdit.getVisibility() == View.VISIBLE){
            KeyboardUtil.showSoftInput(contentEdit);
        }
	}

	@Override
	public void onClick(View view) {
		// The function view in the title bar is the only view given this listener.
		if (view.getId() == IdRes4.function_text) {
			submitNotice();
		}
	}

	private void submitNotice() {
		if (submitting) {
			return;
		}
		submitting = true;
		int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
		long roleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + gameId);
		// Game and role come from the user's current selection in UserConfigManager, not from the
		// intent.
		String content = contentEdit.getText().toString();
		// Empty text sends nothing and releases the guard.
		if (TextUtils.isEmpty(content)) {
			submitting = false;
			return;
		}
		LegacyNetScene scene = new SetGroupNoticeScene(gameId, roleId, groupId, content);
		scene.setCallback(new NetEndListener() {
			@Override
			public void onNetEnd(final int resultCode, final int subCode, final String message, final JSONObject responseObject, Object extra) {
				// The response is handled on the UI thread, because it shows toasts, hides the
				// keyboard and finishes the activity.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (resultCode != 0 || subCode != 0) {
							showToast(message);
						} else {
							showToast("提交成功");
							KeyboardUtil.hideSoftInput(contentEdit);
							// Tells the listening parent screen to close, so the user does not
							// return to a stale notice.
							Intent intent = new Intent("com.tencent.gamehelper.destroy_parent_activity");
							LocalBroadcastManager.getInstance(AnnounceBoardActivity.this).sendBroadcast(intent);
							finish();
						}
						submitting = false;
					}
				});

			}
		});
		SceneCenter.getInstance().sendInBackground(scene);
	}

}
