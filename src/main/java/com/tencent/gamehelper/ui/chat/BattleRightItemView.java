/*
 * Renders a battle invitation chat message shown on the right side. It binds the same content JSON
 * fields as BattleLeftItemView, using its own layout. The requirement line comes from
 * BattleLeftItemView.buildRequireText, so the wording and colors match on both sides. bindViews
 * must run before bindData, which uses the views it looks up, including the inherited sender info
 * views.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;

import master.flame.danmaku.danmaku.c.g;

import org.json.JSONObject;

public class BattleRightItemView extends ChatItemView {

    private ImageView avatarView;
    private View contentView;
    private SelectableRoundedImageView heroImage;
    private ImageView platformView;
    private TextView modeText;
    private TextView levelText3;
    /**
     * Hero icon options with memory and disk caching and EXIF orientation; the avatar uses
     * AvatarDisplayOptions instead.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer())
            .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
    /**
     * Installed on contentView, whose tag holds the bound MsgInfo for the listener to read.
     */
    private OnClickListener clickListener = new BattleRightClickListener(this);
    /**
     * Passed to the shared requirement builder to resolve resources.
     */
    Context context;

    public BattleRightItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_battle_right_view;
    }

    @Override
    protected void bindData() {
        // Without a message nothing is rebound, and earlier content stays visible.
        if (itemData == null || itemData.msgInfo == null) {
            return;
        }
        MsgInfo msg = itemData.msgInfo;
        // Concatenation sends the string "null" instead of null when there is no icon.
        String imageUrl = msg.f_fromRoleIcon + "";
        ImageLoader.getInstance().displayImage(imageUrl, avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);
        contentView.setTag(msg);
        contentView.setOnClickListener(clickListener);
        contentView.setOnLongClickListener(longClickListener);

        // When the content JSON is unavailable, only the battle fields are skipped; the sender
        // layout below still runs.
        JSONObject jsonObject = BattleMsgParser.getContentJson(msg);
        if (jsonObject != null) {
            String icon = jsonObject.optString("icon");
            String requireWinRate = jsonObject.optString("requireWinRate");
            String modeName = jsonObject.optString("modeName");
            String requireLevelName = jsonObject.optString("requireLevelName");
            String requireLevelSuffix = jsonObject.optString("requireLevelSuffix");
            String requireWinRateSuffix = jsonObject.optString("requireWinRateSuffix");
            // optInt gives 0 for a missing key, so a missing platformType shows the battle_wx
            // badge.
            int platformType = jsonObject.optInt("platformType");

            modeText.setText(modeName);
            ImageLoader.getInstance().displayImage(icon, heroImage, imageOptions);
            g requireText = BattleLeftItemView.buildRequireText(context, requireLevelName, requireWinRate,
                    requireWinRateSuffix, requireLevelSuffix);
            requireText.a(levelText3);
            if (platformType == 1) {
                platformView.setImageResource(R.drawable.battle_qq);
            } else {
                platformView.setImageResource(R.drawable.battle_wx);
            }
        }

        // Type 0 gets sender info by group and rank; other types hide the info frame and show the
        // device and sex icons.
        if (msg.f_msgType == 0) {
            // A group id of 0 resets the layout and returns before any rank handling.
            if (msg.f_groupId == 0) {
                resetItemLayout(contentView);
                return;
            }

            // Rank 5 uses the special binding and the right-side official background; other ranks
            // take the normal binding.
            if (msg.f_fromRoleRank == 5) {
                bindSpecialMessage(msg);
                contentView.setBackgroundResource(R.drawable.officially_message_bg_right);
                return;
            } else {
                bindNormalMessage(msg, msg.f_fromRoleRank);
            }
        } else {
            infoFrame.setVisibility(View.GONE);
            // Assumes LinearLayout parameters; clearing the margins lets the bubble use the space
            // the hidden info frame left.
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
        contentView = findViewById(R.id.content_view);
        nicknameText = (TextView) findViewById(R.id.chat_nickname);
        jobText = (TextView) findViewById(R.id.job);
        levelText = (TextView) findViewById(R.id.level);
        infoFrame = (LinearLayout) findViewById(R.id.info_frame);
        onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
        heroImage = (SelectableRoundedImageView) findViewById(R.id.iv_hero);
        platformView = (ImageView) findViewById(R.id.iv_platform);
        modeText = (TextView) findViewById(R.id.tv_mode);
        levelText3 = (TextView) findViewById(R.id.tv_level);
        
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
    }
}
