/*
 * Renders a battle invitation chat message shown on the left side, and provides shared helpers for
 * opening the battle group chat and building the requirement line. bindData loads the sender
 * avatar, attaches the click listeners, fills the mode name, hero icon, requirement text and
 * platform badge from the message's content JSON, and then lays out the sender info according to
 * message type, group and sender rank. buildRequireText is static, and BattleRightItemView reuses
 * it so both sides format the requirement the same way. bindViews must run before bindData,
 * because bindData uses the views it looks up.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import bili.MiscUtils;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;

import master.flame.danmaku.danmaku.c.g;

import org.json.JSONObject;

public class BattleLeftItemView extends ChatItemView {

	private ImageView avatarView;
	private View contentView;
	private SelectableRoundedImageView heroImage;
	private ImageView platformView;
	private TextView modeText;
	private TextView levelText2;
	/**
	 * Hero icon options with memory and disk caching, and EXIF orientation taken into account; the
	 * sender avatar uses the shared AvatarDisplayOptions instead.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
			.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	/**
	 * Installed on contentView in bindData, which puts the MsgInfo on the view as its tag for the
	 * listener to read.
	 */
	private OnClickListener clickListener = new BattleLeftClickListener(this);
	/**
	 * Kept so bindData can pass it to buildRequireText for resolving dimensions, colors and
	 * strings.
	 */
	Context context;

	public BattleLeftItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_battle_left_view;
	}

	@Override
	protected void bindData() {
        // Nothing is bound without a message, so the views keep whatever they showed before.
        if (itemData == null || itemData.msgInfo == null) {
            return;
        }

        MsgInfo msg = itemData.msgInfo;

        // String concatenation turns a null icon into the text "null" rather than passing null to
        // the loader.
        String imageUrl = msg.f_fromRoleIcon + "";
        ImageLoader.getInstance().displayImage(imageUrl, avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);

        contentView.setTag(msg);
        contentView.setOnClickListener(clickListener);
        contentView.setOnLongClickListener(longClickListener);

        // When the content cannot be turned into JSON, the battle fields are skipped, but the
        // sender layout below is still applied.
        JSONObject jsonObject = BattleMsgParser.getContentJson(msg);
        if (jsonObject != null) {
            String icon = jsonObject.optString("icon");
            String requireWinRate = jsonObject.optString("requireWinRate");
            String modeName = jsonObject.optString("modeName");
            String requireLevelName = jsonObject.optString("requireLevelName");
            String requireLevelSuffix = jsonObject.optString("requireLevelSuffix");
            String requireWinRateSuffix = jsonObject.optString("requireWinRateSuffix");
            // optInt returns 0 when the key is missing, so a missing or unknown platformType falls
            // to the battle_wx badge.
            int platformType = jsonObject.optInt("platformType");

            modeText.setText(modeName);
            ImageLoader.getInstance().displayImage(icon, heroImage, imageOptions);
            g requireText = buildRequireText(context, requireLevelName, requireWinRate, requireWinRateSuffix,
                    requireLevelSuffix);
            requireText.a(levelText2);
            if (platformType == 1) {
                platformView.setImageResource(R.drawable.battle_qq);
            } else {
                platformView.setImageResource(R.drawable.battle_wx);
            }
        }

        // Type 0 gets the full sender info (rank, special or reset layout); any other type hides
        // the info frame and shows only the device and sex icons.
        if (msg.f_msgType == 0) {
            // A group id of 0 resets the layout and stops here, so the rank handling and name
            // color below are skipped.
            if (msg.f_groupId == 0) {
                resetItemLayout(contentView);
                return;
            }

            // Rank 5 gets the special binding and the officially_message_bg background, then
            // returns before the name color is set.
            if (msg.f_fromRoleRank == 5) {
                bindSpecialMessage(msg);
                contentView.setBackgroundResource(R.drawable.officially_message_bg);
                return;
            } else {
                bindNormalMessage(msg, msg.f_fromRoleRank);
            }

            // Reached only on the normal-message path (group id not 0, rank not 5).
            nicknameText.setTextColor(getResources().getColor(R.color.chat_name_color));
        } else {
            infoFrame.setVisibility(View.GONE);
            // The cast assumes contentView sits in a LinearLayout; zeroing its margins pulls the
            // bubble in once the info frame is gone.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            contentView.setLayoutParams(layoutParams);
            onlineDeviceIcon.setVisibility(View.VISIBLE);
            setSexIcon(msg.f_sex);
        }

    }

	@Override
	protected void bindViews() {
		avatarView = (ImageView) findViewById(R.id.chat_avatar);
		nicknameText = (TextView) findViewById(R.id.chat_nickname);
		jobText = (TextView) findViewById(R.id.job);
		levelText = (TextView) findViewById(R.id.level);
		infoFrame = (LinearLayout) findViewById(R.id.info_frame);
		onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);

		contentView = findViewById(R.id.content_view);
		heroImage = (SelectableRoundedImageView) findViewById(R.id.iv_hero);
		platformView = (ImageView) findViewById(R.id.iv_platform);
		modeText = (TextView) findViewById(R.id.tv_mode);
		levelText2 = (TextView) findViewById(R.id.tv_level);
		
		avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
		officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
	}

	public static void openBattleGroupChat(Context context, MsgInfo msgInfo) {
		Role role = AccountMgr.getInstance().getCurrentRole();
		JSONObject jsonObject = BattleMsgParser.getContentJson(msgInfo);
		if (role == null || jsonObject == null) {
			return;
		}
		// Only a positive battleGroupId opens the chat, so a missing or zero id does nothing.
		long battleGroupId = MiscUtils.getLong(jsonObject, "battleGroupId");
		if (battleGroupId > 0) {
			// The context must be an Activity or the cast throws; isInvite defaults to 0 when the
			// key is absent.
			OpenBlackChatFragment.launch((Activity) context, role.f_roleId, battleGroupId, null, null, jsonObject.optInt("isInvite"), msgInfo.f_createTime);
		}
	}

	// Builds the level / win rate requirement text of a battle invitation.
	public static g buildRequireText(Context context, String requireLevelName, String requireWinRate,
			String requireWinRateSuffix, String requireLevelSuffix) {
		g requireText = new g();
		// The dimension is truncated to whole pixels by the int cast.
		int textSize = (int) context.getResources().getDimension(R.dimen.textsize_18px);
		int textColor1 = context.getResources().getColor(R.color.battle_limit_blue);
		int textColor2 = context.getResources().getColor(R.color.c_a9a9a9);
		int textColor3 = context.getResources().getColor(R.color.c_575757);
		// optString yields an empty string for missing keys, so absent fields take the same
		// branches as empty ones. With level "X", suffix "+" and win rate "60" with suffix "%",
		// the last branch passes: prefix, "X", "+", separator, "60", "%".
		if (TextUtils.isEmpty(requireLevelName) && TextUtils.isEmpty(requireWinRate)) {
			// Neither requirement set: only the battle_no_limit string is passed, in the grey
			// color.
			requireText.a(context.getString(R.string.battle_no_limit), textSize, textColor2, 0);
		} else if (TextUtils.isEmpty(requireLevelName)) {
			// Win rate only: prefix in c_575757, label in c_a9a9a9, value in battle_limit_blue,
			// then the optional suffix in grey.
			requireText.a("\u8981\u6c42:", textSize, textColor3, 0);
			requireText.a("\u80dc\u7387", textSize, textColor2, 0);
			requireText.a(requireWinRate, textSize, textColor1, 0);
			if (!TextUtils.isEmpty(requireWinRateSuffix)) {
				requireText.a(requireWinRateSuffix, textSize, textColor2, 0);
			}
		} else if (TextUtils.isEmpty(requireWinRate)) {
			// Level only: prefix, then the level name in blue, then its suffix in grey if present.
			requireText.a("\u8981\u6c42:", textSize, textColor3, 0);
			requireText.a(requireLevelName, textSize, textColor1, 0);
			if (!TextUtils.isEmpty(requireLevelSuffix)) {
				requireText.a(requireLevelSuffix, textSize, textColor2, 0);
			}
		} else {
			requireText.a("\u8981\u6c42:", textSize, textColor3, 0);
			requireText.a(requireLevelName, textSize, textColor1, 0);
			if (!TextUtils.isEmpty(requireLevelSuffix)) {
				requireText.a(requireLevelSuffix, textSize, textColor2, 0);
			}
			// The separator is passed only when both a level and a win rate are present, so the
			// two parts never run together.
			requireText.a(",\u80dc\u7387 ", textSize, textColor2, 0);
			requireText.a(requireWinRate, textSize, textColor1, 0);
			if (!TextUtils.isEmpty(requireWinRateSuffix)) {
				requireText.a(requireWinRateSuffix, textSize, textColor2, 0);
			}
		}
		return requireText;
	}
}
