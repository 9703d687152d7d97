/*
 * Binds an incoming text message row: the avatar, emoji-formatted content, a header chosen by
 * message type and group, and an optional join entry for a group recruit. initViews looks up the
 * views once and refreshExtInfo rebinds them for each message, so each bind first clears what an
 * earlier one may have set, such as the join entry's visibility and listener. Types 0, 1, 4 and 5
 * take the header path. Any other type hides the header, zeroes the content margins and pulls the
 * content layout up by 40dp. The content padding is reapplied at the end of every bind.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.AttrIds;
import bili.ChatItem;
import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.DimenIds;
import bili.DrawableIds;
import bili.LayoutIds;
import bili.TextFormatter;
import bili.ViewIds;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

public class TextImageChatItemView extends ChatItemView {
    private TextView contentView;
    private View groupJoinView;
    private ImageView groupJoinIcon;
    private TextView groupJoinText;

    public TextImageChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.item_chat_text_left;
    }

    @Override
    protected void bindHeader(MsgInfo msgInfo) {
        // The nickname and role description are both filled from one header item. It is built from
        // the message unless an app contact exists in a gather game, in which case it is built
        // from that contact. When isDNFIP() holds and the sender's role id is 0 or less, the role
        // description is hidden after binding.
        this.headerLayout.setVisibility(View.VISIBLE);
        CommonHeaderItem fromMsgInfo = CommonHeaderFactory.fromMsgInfo(msgInfo);
        if (this.appContact != null) {
            GameManager.getInstance();
            if (GameManager.isGatherGame()) {
                fromMsgInfo = CommonHeaderFactory.fromAppContact(this.appContact);
            }
        }
        this.nickNameGroup.bindItem(this.context, fromMsgInfo);
        this.roleDescGroup.bindItem(this.context, fromMsgInfo);
        if (GameManager.isDNFIP() && msgInfo.f_fromRoleId <= 0) {
            this.roleDescGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        this.contentView = (TextView) findViewById(ViewIds.chat_content);
        this.headerLayout = findViewById(ViewIds.chat_header_layout);
        this.groupJoinView = findViewById(ViewIds.group_join_layout);
        this.groupJoinIcon = (ImageView) findViewById(ViewIds.group_join_icon);
        this.groupJoinText = (TextView) findViewById(ViewIds.group_join_text);
        // This must run after contentView is assigned, because it receives that view.
        setupCopyInfoClick(this.contentView);
    }

    @Override
    protected void refreshExtInfo() {
        ChatItem chatItem = this.chatItem;
        if (chatItem != null && chatItem.msgInfo != null) {
            // The reset comes before any branch, so a view rebound from a message with a recruit
            // group id does not keep that join entry or its listener.
            this.groupJoinView.setVisibility(View.GONE);
            this.groupJoinView.setOnClickListener(null);
            MsgInfo msgInfo = this.chatItem.msgInfo;
            setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), this.avatarGroup);
            // One 23dp value is passed for both size arguments of the formatter.
            int dp2px = DensityUtil.dp2px(getContext(), 23.0f);
            this.contentView.setText(TextFormatter.format("" + msgInfo.f_content, msgInfo.f_emojiLinks, dp2px, dp2px));
            // The message is stored as the tag so the shared long-click listener can tell which
            // message was pressed.
            this.contentView.setTag(msgInfo);
            this.contentView.setOnLongClickListener(this.longClickListener);
            SkinThemeManager.getInstance().addSkinView(this.contentView, new int[]{AttrIds.chat_bubble_background}, SkinSupportType.Background);
            int i = msgInfo.f_msgType;
            if (i == 0 || i == 1 || i == 4 || i == 5) {
                // A group id of 0 uses the normal header. In a group only type 0 binds a header,
                // so group messages of types 1, 4 and 5 bind none here.
                if (msgInfo.f_groupId == 0) {
                    bindHeader(msgInfo);
                } else if (i == 0) {
                    // Sender rank 5 gets the system header and the special left bubble on the
                    // content view. Any other rank gets the group header with the group nickname
                    // colour.
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindSystemHeader(msgInfo);
                        this.contentView.setBackgroundResource(DrawableIds.bg_chat_bubble_left_special);
                    } else {
                        bindGroupHeader(msgInfo);
                        this.nickNameGroup.setNickNameTextColor(getResources().getColor(ColorIds.group_nick_name));
                    }
                }
            } else {
                this.headerLayout.setVisibility(View.GONE);
                // The cast requires the content view's params to be LinearLayout.LayoutParams; any
                // other params type would throw ClassCastException here.
                ViewGroup.MarginLayoutParams marginLayoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, 0, 0);
                this.contentView.setLayoutParams(marginLayoutParams);
                View findViewById = findViewById(ViewIds.chat_content_layout_left);
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) findViewById.getLayoutParams();
                // The negative margin moves the content layout up into the hidden header's space.
                // For example, if dp2px returns 120, topMargin becomes -120.
                marginLayoutParams2.topMargin = DensityUtil.dp2px(getContext(), 40.0f) * -1;
                findViewById.setLayoutParams(marginLayoutParams2);
            }
            RoleFriendShip roleFriendShip = this.friendShip;
            // The join entry shows only when btGroupId is positive and there is either no
            // friendship or one whose f_type is not 13. Its tag carries the id as a Long for
            // clickListener to read.
            if ((roleFriendShip == null || roleFriendShip.f_type != 13) && this.chatItem.msgInfo.f_btGroupId > 0) {
                this.groupJoinView.setVisibility(View.VISIBLE);
                this.groupJoinIcon.setImageResource(DrawableIds.ic_group_join);
                this.groupJoinText.setText("开黑招募中");
                this.groupJoinView.setTag(Long.valueOf(this.chatItem.msgInfo.f_btGroupId));
                this.groupJoinView.setOnClickListener(this.clickListener);
            }
            // Padding is set last because setBackgroundResource above can replace a view's padding
            // with the new drawable's own padding, so the dimension values are put back after any
            // background change.
            this.contentView.setPadding(getResources().getDimensionPixelSize(DimenIds.chat_content_padding_left), getResources().getDimensionPixelSize(DimenIds.chat_content_padding_top), getResources().getDimensionPixelSize(DimenIds.chat_content_padding_right), getResources().getDimensionPixelSize(DimenIds.chat_content_padding_bottom));
        }
    }
}
