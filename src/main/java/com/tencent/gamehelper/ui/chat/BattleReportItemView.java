/*
 * Renders a battle report chat message listing up to four players with their score or MVP
 * description, the match result and the end time. bindViews fills the @ViewId fields by injection
 * and sets a fixed avatar, and bindData then reads the message's content JSON. The player rows are
 * filled from the roleList array, and only as many row containers as there are entries are made
 * visible. The result code picks the result text and background, and the end time is formatted for
 * display.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.utils.DateFormatUtil;
import bili.MiscUtils;
import com.tencent.gamehelper.utils.ViewId;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class BattleReportItemView extends ChatItemView {
	@ViewId(id = R.id.chat_avatar)
	private ImageView avatarView;

	@ViewId(id = R.id.content_view)
	private View contentView;

	@ViewId(id = R.id.iv_avatar0)
	private ImageView avatarImage0;
	@ViewId(id = R.id.iv_avatar1)
	private ImageView avatarImage1;
	@ViewId(id = R.id.iv_avatar2)
	private ImageView avatarImage2;
	@ViewId(id = R.id.iv_avatar3)
	private ImageView avatarImage3;

	@ViewId(id = R.id.tv_name0)
	private TextView nameText0;
	@ViewId(id = R.id.tv_name1)
	private TextView nameText1;
	@ViewId(id = R.id.tv_name2)
	private TextView nameText2;
	@ViewId(id = R.id.tv_name3)
	private TextView nameText3;

	@ViewId(id = R.id.tv_score0)
	private TextView scoreText0;
	@ViewId(id = R.id.tv_score1)
	private TextView scoreText1;
	@ViewId(id = R.id.tv_score2)
	private TextView scoreText2;
	@ViewId(id = R.id.tv_score3)
	private TextView scoreText3;

	@ViewId(id = R.id.tv_time)
	private TextView timeText;

	@ViewId(id = R.id.tv_unit0)
	private TextView kdaView0;
	@ViewId(id = R.id.tv_unit1)
	private TextView kdaView1;
	@ViewId(id = R.id.tv_unit2)
	private TextView kdaView2;
	@ViewId(id = R.id.tv_unit3)
	private TextView kdaView3;

	@ViewId(id = R.id.iv_bg)
	private SelectableRoundedImageView backgroundImage;
	@ViewId(id = R.id.tv_result)
	private TextView resultText;

	/**
	 * Reads the MsgInfo that bindData stores as contentView's tag.
	 */
	private OnClickListener clickListener = new BattleReportClickListener(this);

	/**
	 * Kept from the constructor; bindData does not read it.
	 */
	private Context context;

	public BattleReportItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_battle_report_view;
	}

	@Override
	protected void bindViews() {
		// Injection has to come first, since avatarView below and every field used in bindData are
		// set only by it.
		ViewInjector.from(this).inject();
		// The avatar is a fixed drawable; bindData never loads a sender icon.
		avatarView.setImageResource(R.drawable.report_avatar);
	}

	@Override
	protected void bindData() {
		if (itemData == null || itemData.msgInfo == null) {
			return;
		}
		MsgInfo msg = itemData.msgInfo;
		// Tag and listeners are set before the JSON check, so a report with unparsable content
		// still responds to clicks.
		contentView.setTag(msg);
		contentView.setOnLongClickListener(longClickListener);
		contentView.setOnClickListener(clickListener);
		JSONObject jsonObject = BattleMsgParser.getContentJson(msg);
		if (jsonObject == null) {
			return;
		}

		// A missing roleList leaves the rows and their visibility untouched, but the result and
		// time below are still bound.
		JSONArray jsonArray = jsonObject.optJSONArray("roleList");
		if (jsonArray != null) {
			// Each index from 0 to 3 fills its own avatar, name, score and unit views; entries
			// past index 3 fall to default and are ignored.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObject = jsonArray.optJSONObject(i);
				switch (i) {
					case 0:
						// An MVP entry (isMvp 1) shows its desc text and hides the unit label; any
						// other value shows kda with the unit visible.
						if (itemObject.optInt("isMvp") == 1) {
							scoreText0.setText(itemObject.optString("desc"));
							kdaView0.setVisibility(View.GONE);
						} else {
							scoreText0.setText(itemObject.optString("kda"));
							kdaView0.setVisibility(View.VISIBLE);
						}
						nameText0.setText(itemObject.optString("roleName"));
						
						ImageLoader.getInstance().displayImage(itemObject.optString("roleIcon"), avatarImage0);
						break;

					case 1:
						if (itemObject.optInt("isMvp") == 1) {
							scoreText1.setText(itemObject.optString("desc"));
							kdaView1.setVisibility(View.GONE);
						} else {
							scoreText1.setText(itemObject.optString("kda"));
							kdaView1.setVisibility(View.VISIBLE);
						}
						nameText1.setText(itemObject.optString("roleName"));
						ImageLoader.getInstance().displayImage(itemObject.optString("roleIcon"), avatarImage1);
						break;

					case 2:
						if (itemObject.optInt("isMvp") == 1) {
							scoreText2.setText(itemObject.optString("desc"));
							kdaView2.setVisibility(View.GONE);
						} else {
							scoreText2.setText(itemObject.optString("kda"));
							kdaView2.setVisibility(View.VISIBLE);
						}
						nameText2.setText(itemObject.optString("roleName"));
						ImageLoader.getInstance().displayImage(itemObject.optString("roleIcon"), avatarImage2);
						break;

					case 3:
						if (itemObject.optInt("isMvp") == 1) {
							scoreText3.setText(itemObject.optString("desc"));
							kdaView3.setVisibility(View.GONE);
						} else {
							scoreText3.setText(itemObject.optString("kda"));
							kdaView3.setVisibility(View.VISIBLE);
						}
						nameText3.setText(itemObject.optString("roleName"));
						ImageLoader.getInstance().displayImage(itemObject.optString("roleIcon"), avatarImage3);
						break;

					default:
						break;
				}
			}

			// For lengths 1 to 4, rows ll1 up to that count are shown and the rest hidden, e.g. 2
			// entries show ll1 and ll2. A length of 0 or more than 4 leaves visibility unchanged.
			switch (jsonArray.length()) {
				case 1:
					findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					findViewById(R.id.ll2).setVisibility(View.GONE);
					findViewById(R.id.ll3).setVisibility(View.GONE);
					findViewById(R.id.ll4).setVisibility(View.GONE);
					break;
				case 2:
					findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					findViewById(R.id.ll2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll3).setVisibility(View.GONE);
					findViewById(R.id.ll4).setVisibility(View.GONE);
					break;
				case 3:
					findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					findViewById(R.id.ll2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll3).setVisibility(View.VISIBLE);
					findViewById(R.id.ll4).setVisibility(View.GONE);
					break;
				case 4:
					findViewById(R.id.ll1).setVisibility(View.VISIBLE);
					findViewById(R.id.ll2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll3).setVisibility(View.VISIBLE);
					findViewById(R.id.ll4).setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}

		// Codes 1 to 3 each set a text and background, with 3 reusing report_success. Any other
		// code, including the 0 optInt returns when the key is missing, leaves both as they were.
		int result = jsonObject.optInt("result");
		if (result == 1) {
			resultText.setText("\u80dc\u5229");
			backgroundImage.setImageResource(R.drawable.report_success);
		} else if (result == 2) {
			resultText.setText("\u5931\u8d25");
			backgroundImage.setImageResource(R.drawable.report_failed);
		} else if (result == 3) {
			resultText.setText("\u5e73\u5c40");
			backgroundImage.setImageResource(R.drawable.report_success);
		}

		// endTime is in seconds and is scaled to milliseconds before formatting, e.g. 90 becomes
		// 90000.
		long endTime = (MiscUtils.getLong(jsonObject, "endTime")) * 1000L;
		// A new formatter is built on each bind and shows month, day, hours and minutes.
		String timeStr = DateFormatUtil.format(endTime, new SimpleDateFormat("MM-dd HH:mm"));
		timeText.setText(timeStr);

	}
}
