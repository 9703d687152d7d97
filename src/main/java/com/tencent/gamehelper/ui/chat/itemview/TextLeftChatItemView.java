/*
 * Binds an incoming message row that can carry text, a tag line and an image or GIF inside one
 * bubble. initViews finds the views and records the layout's original content margins,
 * content-layout top margin and bubble background. For each text type, refreshExtInfo restores
 * those values, so a row that earlier showed a non-text or rank 5 group message does not keep its
 * altered layout. The image is bound through ChatImageHelper, and the task it returns is kept in
 * mediaTask for the GIF tap handler. Non-text types hide the header and shift the content up by
 * 40dp.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.ChatItem;
import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.DrawableIds;
import bili.ImageLoadOptions;
import bili.LayoutIds;
import bili.ChatImageData;
import bili.TextFormatter;
import bili.ViewIds;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;

import pl.droidsonroids.gif.GifImageView;

public class TextLeftChatItemView extends ChatItemView {
    private TextView contentView;
    private ImageLoadOptions imageOptions;
    private View avatarView;
    private View bubbleView;
    private GifImageView gifView;
    /**
     * This is replaced by bindImageMessage on every bind and read when the GIF is tapped, so a tap
     * uses the task from the latest bind.
     */
    private ChatImageData mediaTask;
    private ProgressBar progressBar;
    private TextView tagView;
    private View groupJoinView;
    private ImageView groupJoinIcon;
    private TextView groupJoinText;
    /**
     * Captured from the layout in initViews and put back on every bind, before the rank 5 branch
     * may replace it with the special bubble.
     */
    private Drawable bubbleBackground;
    /**
     * The layout's content margins in left, top, right, bottom order, read once in initViews
     * before any bind changes them.
     */
    private int[] contentMargins;
    /**
     * The layout's content-layout top margin, restored for text types after the non-text branch
     * may have set it to minus 40dp.
     */
    private int contentLayoutTopMargin;

    public TextLeftChatItemView(Context context) {
        super(context);
    }

    /**
     * The tag view's click lands here and is passed on to onUpToWallClick.
     */
    private void onContentClick(View view) {
        onUpToWallClick();
    }

    private void onGifClick(MsgInfo msgInfo, View view) {
        // Hands over the row's current contacts, friendship, image options and latest mediaTask,
        // together with the message captured when the listener was set.
        ChatImageHelper.onImageTapped(this.gifView, msgInfo,
                this.mediaTask, this, this.officialItem,
                this.selfContact, this.role, this.appContact,
                this.contact, this.friendShip, this.imageOptions, null);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.item_chat_text_left;
    }

    @Override
    protected void bindHeader(MsgInfo msgInfo) {
        this.headerLayout.setVisibility(View.VISIBLE);
        CommonHeaderItem fromMsgInfo = CommonHeaderFactory.fromMsgInfo(msgInfo);
        if (this.appContact != null && GameManager.isGatherGame()) {
            fromMsgInfo = CommonHeaderFactory.fromAppContact(this.appContact);
        }
        this.nickNameGroup.bindItem(this.context, fromMsgInfo);
        this.roleDescGroup.bindItem(this.context, fromMsgInfo);
        // When isDNFIP() holds and the sender's role id is 0 or less, the role description is
        // hidden after it has been bound.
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
        setupCopyInfoClick(this.contentView);
        TextView textView = (TextView) findViewById(ViewIds.chat_tag_text);
        this.tagView = textView;
        // Tapping the tag line goes to onContentClick.
        textView.setOnClickListener(v -> this.onContentClick(v));
        this.bubbleView = findViewById(ViewIds.chat_bubble_layout);
        // Read before any bind, so this is the layout's own bubble background, which
        // refreshExtInfo later restores.
        this.bubbleBackground = this.bubbleView.getBackground();
        // The cast requires MarginLayoutParams; the four margins are kept so refreshExtInfo can
        // undo the zeroing done for non-text types.
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) this.contentView.getLayoutParams();
        this.contentMargins = new int[]{contentParams.leftMargin, contentParams.topMargin,
                contentParams.rightMargin, contentParams.bottomMargin};
        this.contentLayoutTopMargin = ((ViewGroup.MarginLayoutParams) findViewById(ViewIds.chat_content_layout_left).getLayoutParams()).topMargin;
        this.gifView = (GifImageView) findViewById(ViewIds.chat_gif_left);
        this.progressBar = (ProgressBar) findViewById(ViewIds.chat_image_progress_left);
        this.avatarView = findViewById(ViewIds.chat_image_layout_left);
        this.groupJoinView = findViewById(ViewIds.group_join_layout);
        this.groupJoinIcon = (ImageView) findViewById(ViewIds.group_join_icon);
        this.groupJoinText = (TextView) findViewById(ViewIds.group_join_text);
        // The same options object, with placeholder and error drawables, is passed to every image
        // bind and to the tap handler.
        this.imageOptions = new ImageLoadOptions().placeholder(DrawableIds.chat_image_placeholder).error(DrawableIds.chat_image_error);
    }

    @Override
    protected void refreshExtInfo() {
        // The superclass refresh runs before this row's own binding.
        super.refreshExtInfo();
        ChatItem chatItem = this.chatItem;
        if (chatItem != null && chatItem.msgInfo != null) {
            this.groupJoinView.setVisibility(View.GONE);
            this.groupJoinView.setOnClickListener(null);
            MsgInfo msgInfo = this.chatItem.msgInfo;
            setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), this.avatarGroup);
            int dp2px = DensityUtil.dp2px(getContext(), 23.0f);
            CharSequence format = TextFormatter.format("" + msgInfo.f_content, msgInfo.f_emojiLinks, dp2px, dp2px);
            this.contentView.setText(format);
            // A message whose content formats to nothing shows no empty text view; otherwise the
            // view is made visible again, since a recycled row may have hidden it.
            if (TextUtils.isEmpty(format)) {
                this.contentView.setVisibility(View.GONE);
            } else {
                this.contentView.setVisibility(View.VISIBLE);
            }
            // The tag line appears only for non-empty f_tagContent and is hidden otherwise, so an
            // older tag does not stay on a rebound row.
            if (!TextUtils.isEmpty(msgInfo.f_tagContent)) {
                this.tagView.setText(msgInfo.f_tagContent);
                this.tagView.setVisibility(View.VISIBLE);
            } else {
                this.tagView.setVisibility(View.GONE);
            }
            // Both the bubble and the content carry the message tag and the same long-click
            // listener, so a long press on either reaches it with the message.
            this.bubbleView.setTag(msgInfo);
            this.bubbleView.setOnLongClickListener(this.longClickListener);
            this.contentView.setTag(msgInfo);
            this.contentView.setOnLongClickListener(this.longClickListener);
            this.mediaTask = ChatImageHelper.bindImageMessage(msgInfo, this.gifView, this.avatarView,
                    this.imageOptions, this.progressBar);
            // Each bind installs a new lambda that captures this bind's msgInfo and replaces the
            // previous listener.
            this.gifView.setOnClickListener(v -> this.onGifClick(msgInfo, v));
            int i = msgInfo.f_msgType;
            // The bubble background is reset before the branch so the rank 5 special bubble from
            // an earlier bind is not carried over.
            this.bubbleView.setBackground(this.bubbleBackground);
            if (i == 0 || i == 1 || i == 4 || i == 5) {
                // Text types restore the margins saved in initViews, undoing the zeroed margins
                // and minus 40dp offset that a non-text message may have left.
                ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) this.contentView.getLayoutParams();
                contentParams.setMargins(this.contentMargins[0], this.contentMargins[1],
                        this.contentMargins[2], this.contentMargins[3]);
                this.contentView.setLayoutParams(contentParams);
                View contentLayout = findViewById(ViewIds.chat_content_layout_left);
                ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                contentLayoutParams.topMargin = this.contentLayoutTopMargin;
                contentLayout.setLayoutParams(contentLayoutParams);
                // A group id of 0 uses the normal header. In a group only type 0 binds one: rank 5
                // gets the system header with the special bubble on bubbleView, and other ranks
                // get the group header with the group nickname colour.
                if (msgInfo.f_groupId == 0) {
                    bindHeader(msgInfo);
                } else if (i == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindSystemHeader(msgInfo);
                        this.bubbleView.setBackgroundResource(DrawableIds.bg_chat_bubble_left_special);
                    } else {
                        bindGroupHeader(msgInfo);
                        this.nickNameGroup.setNickNameTextColor(getResources().getColor(ColorIds.group_nick_name));
                    }
                }
            } else {
                this.headerLayout.setVisibility(View.GONE);
                // The cast requires the content view's params to be LinearLayout.LayoutParams,
                // otherwise ClassCastException is thrown.
                ViewGroup.MarginLayoutParams marginLayoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, 0, 0);
                this.contentView.setLayoutParams(marginLayoutParams);
                View findViewById = findViewById(ViewIds.chat_content_layout_left);
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) findViewById.getLayoutParams();
                // A negative top margin pulls the content layout up over the hidden header's
                // space; if dp2px returns 120 the margin is -120.
                marginLayoutParams2.topMargin = DensityUtil.dp2px(getContext(), 40.0f) * -1;
                findViewById.setLayoutParams(marginLayoutParams2);
            }
            RoleFriendShip roleFriendShip = this.friendShip;
            // The join entry needs a positive btGroupId and either no friendship or one with
            // f_type other than 13. The id is tagged as a Long for clickListener.
            if ((roleFriendShip == null || roleFriendShip.f_type != 13) && this.chatItem.msgInfo.f_btGroupId > 0) {
                this.groupJoinView.setVisibility(View.VISIBLE);
                this.groupJoinIcon.setImageResource(DrawableIds.ic_group_join);
                this.groupJoinText.setText("开黑招募中");
                this.groupJoinView.setTag(Long.valueOf(this.chatItem.msgInfo.f_btGroupId));
                this.groupJoinView.setOnClickListener(this.clickListener);
            }
        }
    }
}
