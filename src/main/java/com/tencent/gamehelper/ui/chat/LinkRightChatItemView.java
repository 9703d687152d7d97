/*
 * Renders a shared-link chat message in the right-hand layout, using the same JSON-driven card as
 * the left-hand view plus a progress spinner and an error icon chosen by the message's status.
 * bindViews must run before bindData, which reads the cached views, including header fields
 * inherited from ChatItemView. The card carries LinkRightClickListener and the shared long-click
 * listener. Status 2 also makes the whole item clickable through LinkRightRetryListener.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

import org.json.JSONObject;

public class LinkRightChatItemView extends ChatItemView {
    private ProgressBar progressBar;
    private ImageView errorView;
    /**
     * The listener is built with this view and is attached only to the link card.
     */
    private View.OnClickListener clickListener = new LinkRightClickListener(this);
    // 头像
    private ImageView avatarView;
    private View linkView;
    Context context;
    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;

    public LinkRightChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void bindViews() {
        avatarView = (ImageView) findViewById(R.id.chat_avatar);
        linkView = findViewById(R.id.chat_link_view);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        errorView = (ImageView) findViewById(R.id.error);
        titleView = (TextView) findViewById(R.id.share_tv_title);
        summaryView = (TextView) findViewById(R.id.share_tv_sunmmary);
        iconView = (ImageView) findViewById(R.id.share_iv_icon);
        nicknameText = (TextView) findViewById(R.id.chat_nickname);
        jobText = (TextView) findViewById(R.id.job);
        levelText = (TextView) findViewById(R.id.level);
        infoFrame = (LinearLayout) findViewById(R.id.info_frame);
        onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_link_right_view;
    }

    @Override
    protected void bindData() {
        if (null == itemData) {
            return;
        }
        if (null == itemData.msgInfo) {
            return;
        }
        MsgInfo msgInfo = itemData.msgInfo;
        ImageLoader.getInstance().displayImage(msgInfo.f_fromRoleIcon + "", avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);
        // Same branches as the left view, except rank 5 uses officially_message_bg_right and the
        // normal-rank case leaves the nickname color unchanged.
        if (msgInfo.f_msgType == 0) {
            if (msgInfo.f_groupId == 0) {
                resetItemLayout(linkView);
            } else {
                if (msgInfo.f_fromRoleRank == 5) {
                    bindSpecialMessage(msgInfo);
                    linkView.setBackgroundResource(R.drawable.officially_message_bg_right);
                } else {
                    bindNormalMessage(msgInfo, msgInfo.f_fromRoleRank);
                }
            }
        } else {
            infoFrame.setVisibility(View.GONE);
            //调整一下分享消息的样式
            LinearLayout.LayoutParams commonInfoLayoutParams = (LinearLayout.LayoutParams) linkView.getLayoutParams();
            commonInfoLayoutParams.setMargins(0, 0, 0, 0);
            linkView.setLayoutParams(commonInfoLayoutParams);
            onlineDeviceIcon.setVisibility(View.VISIBLE);
            setSexIcon(msgInfo.f_sex);
        }

        // If parseJsonContent gives null, the card text, the icon and every listener, including
        // the item-level one, are left as they were.
        JSONObject shareConfig = BattleMsgParser.parseJsonContent(msgInfo);
        if (shareConfig != null) {
            String title = shareConfig.optString("title");
            titleView.setText(title);
            String summary = shareConfig.optString("summary");
            // An empty or absent summary shows the title instead.
            if (TextUtils.isEmpty(summary)) {
                summary = title;
            }
            summaryView.setText(summary);
            String icon = shareConfig.optString("icon");
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.getInstance().displayImage(icon, iconView);
            } else {
                iconView.setImageResource(R.drawable.app_share);
            }
            linkView.setTag(msgInfo);
            linkView.setOnLongClickListener(this.longClickListener);
            linkView.setOnClickListener(clickListener);
            // The item-level click listener is cleared before the status switch, so only status 2
            // installs a retry handler and a retry listener from an earlier bind does not linger.
            setOnClickListener(null);
        }

        // Status 0 hides both indicators, 1 shows only the spinner, and 2 shows only the error
        // icon and adds the retry listener. Any other value leaves both indicators as the previous
        // bind set them.
        switch (msgInfo.f_status) {
            case 0:
                progressBar.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                progressBar.setVisibility(View.INVISIBLE);
                errorView.setVisibility(View.VISIBLE);
                setOnClickListener(new LinkRightRetryListener(this));
                break;
            default:
                break;
        }
    }
}
