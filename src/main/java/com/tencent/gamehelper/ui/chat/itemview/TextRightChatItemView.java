/*
 * Binds the user's own outgoing message row: text, tag line, an image or GIF with load progress, a
 * send status indicator and the header. When f_status is 2 the whole row becomes clickable and
 * opens a resend dialog whose confirmation calls resendMessage. initViews records the content
 * view's original background, margins and content-layout top margin, and each refreshExtInfo
 * restores them before the type and rank branches may change them again. The constructor keeps the
 * passed Context in viewContext, which the dialog and header binding use.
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
import bili.DimenIds;
import bili.DrawableIds;
import bili.GameToolsManager;
import bili.ImageLoadOptions;
import bili.LayoutIds;
import bili.MsgParser;
import bili.TextFormatter;
import kotlin.Unit;
import bili.ViewIds;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;

import pl.droidsonroids.gif.GifImageView;

public class TextRightChatItemView extends ChatItemView {
    private TextView contentView;
    private ImageLoadOptions imageOptions;
    private ProgressBar sendingBar;
    private ImageView failIcon;
    private View bubbleView;
    private View avatarView;
    private GifImageView gifView;
    private ProgressBar loadingBar;
    private TextView statusText;
    private TextView tagView;
    private Context viewContext;
    private View groupJoinView;
    private ImageView groupJoinIcon;
    private TextView groupJoinText;
    private Drawable defaultContentBackground;
    private int[] defaultContentMargins;
    private int defaultContentLayoutTopMargin;

    public TextRightChatItemView(Context context) {
        super(context);
        this.viewContext = context;
    }

    private void onFailClick(View view) {
        // Only the dialog's confirm callback resends; it calls resendMessage, which reads the
        // row's message at that moment.
        ChatUtils.showResendDialog(this.viewContext, () -> resendMessage());
    }

    private void onResendClick(View view) {
        // The tag view's click is passed on to onUpToWallClick.
        onUpToWallClick();
    }

    /**
     * Reads chatItem.msgInfo when the dialog is confirmed, so it resends whatever message the row
     * holds at that time. Types 0, 1, 4 and 5 go through updateAndReportMessage and type 3 through
     * updateAndPostMessage; other types are ignored. It returns null to satisfy the callback's
     * Unit return type.
     */
    private Unit resendMessage() {
        MsgInfo msgInfo = this.chatItem.msgInfo;
        int i = msgInfo.f_msgType;
        if (i == 0 || i == 1 || i == 4 || i == 5) {
            MsgParser.updateAndReportMessage(msgInfo);
        } else if (i == 3) {
            MsgParser.updateAndPostMessage(msgInfo);
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.item_chat_text_right;
    }

    @Override
    protected void bindHeader(MsgInfo msgInfo) {
        this.headerLayout.setVisibility(View.VISIBLE);
        CommonHeaderItem fromMsgInfo = CommonHeaderFactory.fromMsgInfo(msgInfo);
        // The header is rebuilt from selfContact only when selfContact exists in a gather game and
        // isNZIP() is false. Unlike the incoming rows, the role description is not hidden for any
        // role id here.
        if (this.selfContact != null && GameManager.isGatherGame() && !GameManager.isNZIP()) {
            fromMsgInfo = CommonHeaderFactory.fromAppContact(this.selfContact);
        }
        this.nickNameGroup.bindItem(this.viewContext, fromMsgInfo);
        this.roleDescGroup.bindItem(this.viewContext, fromMsgInfo);
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        getContext().getResources().getDimension(DimenIds.chat_content_max_width);
        this.imageOptions = new ImageLoadOptions();
        this.contentView = (TextView) findViewById(ViewIds.chat_content);
        // The layout's own content background, read before any bind and restored on each one.
        this.defaultContentBackground = this.contentView.getBackground();
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) this.contentView.getLayoutParams();
        // Margins are stored in left, top, right, bottom order so text types can undo the zeroing
        // done for other types.
        this.defaultContentMargins = new int[]{contentParams.leftMargin, contentParams.topMargin,
                contentParams.rightMargin, contentParams.bottomMargin};
        // The content-layout top margin is saved here and restored after the non-text branch may
        // have set it to minus 40dp.
        this.defaultContentLayoutTopMargin = ((ViewGroup.MarginLayoutParams) findViewById(ViewIds.chat_content_layout_right).getLayoutParams()).topMargin;
        this.sendingBar = (ProgressBar) findViewById(ViewIds.chat_sending_progress);
        this.failIcon = (ImageView) findViewById(ViewIds.chat_send_fail);
        this.headerLayout = findViewById(ViewIds.chat_header_layout);
        this.groupJoinView = findViewById(ViewIds.group_join_layout);
        this.groupJoinIcon = (ImageView) findViewById(ViewIds.group_join_icon);
        this.groupJoinText = (TextView) findViewById(ViewIds.group_join_text);
        this.bubbleView = findViewById(ViewIds.chat_bubble_layout);
        this.avatarView = findViewById(ViewIds.chat_image_layout_right);
        this.gifView = (GifImageView) findViewById(ViewIds.chat_gif_right);
        this.loadingBar = (ProgressBar) findViewById(ViewIds.chat_image_progress_right);
        this.statusText = (TextView) findViewById(ViewIds.chat_image_status);
        TextView textView = (TextView) findViewById(ViewIds.chat_tag_text);
        this.tagView = textView;
        // Tapping the tag line goes to onResendClick.
        textView.setOnClickListener(v -> this.onResendClick(v));
        setupCopyInfoClick(this.contentView);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        ChatItem chatItem = this.chatItem;
        if (chatItem != null && chatItem.msgInfo != null) {
            this.groupJoinView.setVisibility(View.GONE);
            this.groupJoinView.setOnClickListener(null);
            MsgInfo msgInfo = this.chatItem.msgInfo;
            // A sender role id of 0 builds the avatar from selfContact; any other id builds it
            // from the message.
            setAvatar(msgInfo.f_fromRoleId == 0 ? CommonHeaderFactory.fromAppContact(this.selfContact) :
                    CommonHeaderFactory.fromMsgInfo(msgInfo), this.avatarGroup);
            // One 23dp value is passed for both size arguments of the formatter.
            int dp2px = DensityUtil.dp2px(getContext(), 23.0f);
            CharSequence format = TextFormatter.format("" + msgInfo.f_content, msgInfo.f_emojiLinks, dp2px, dp2px);
            this.contentView.setText(format);
            // Empty formatted text hides the content view; non-empty text shows it again, since a
            // rebound row may have hidden it.
            if (TextUtils.isEmpty(format)) {
                this.contentView.setVisibility(View.GONE);
            } else {
                this.contentView.setVisibility(View.VISIBLE);
            }
            // The text colour and background are set on every bind so that the rank 5 colour and
            // bubble set below do not carry over to a later message.
            this.contentView.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.chat_text_right));
            this.contentView.setBackground(this.defaultContentBackground);
            // In this row only the bubble gets the message tag and the long-click listener.
            this.bubbleView.setTag(msgInfo);
            this.bubbleView.setOnLongClickListener(this.longClickListener);
            // The tag line shows only for non-empty f_tagContent and is hidden otherwise, so an
            // older tag does not remain.
            if (!TextUtils.isEmpty(msgInfo.f_tagContent)) {
                this.tagView.setText(msgInfo.f_tagContent);
                this.tagView.setVisibility(View.VISIBLE);
            } else {
                this.tagView.setVisibility(View.GONE);
            }
            // The image binding drives the status text and loading bar, and the preview listener
            // is set on the same GIF view with the row's current contacts.
            ChatImageHelper.bindImageWithProgress(msgInfo, this.avatarView, this.gifView,
                    this.statusText, this.loadingBar, this.imageOptions);
            ChatImageHelper.setPreviewClickListener(this.gifView, msgInfo, this,
                    this.officialItem, this.selfContact, this.role,
                    this.appContact, this.contact, this.friendShip);
            // The row's click listener is cleared on every bind, so only a row whose message has
            // status 2 ends up with one.
            setOnClickListener(null);
            int i = msgInfo.f_status;
            // Status 0 hides both indicators, 1 shows the sending bar and 2 shows the fail icon.
            // INVISIBLE keeps their space, so the bubble does not move as the status changes.
            if (i == 0) {
                this.sendingBar.setVisibility(View.INVISIBLE);
                this.failIcon.setVisibility(View.INVISIBLE);
            } else if (i == 1) {
                this.sendingBar.setVisibility(View.VISIBLE);
                this.failIcon.setVisibility(View.INVISIBLE);
            } else if (i == 2) {
                this.sendingBar.setVisibility(View.INVISIBLE);
                this.failIcon.setVisibility(View.VISIBLE);
                setOnClickListener(v -> this.onFailClick(v));
            }
            i = msgInfo.f_msgType;
            if (i == 0 || i == 1 || i == 4 || i == 5) {
                // Text types restore the content margins and layout offset saved in initViews.
                ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) this.contentView.getLayoutParams();
                contentParams.setMargins(this.defaultContentMargins[0], this.defaultContentMargins[1],
                        this.defaultContentMargins[2], this.defaultContentMargins[3]);
                this.contentView.setLayoutParams(contentParams);
                View contentLayout = findViewById(ViewIds.chat_content_layout_right);
                ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                contentLayoutParams.topMargin = this.defaultContentLayoutTopMargin;
                contentLayout.setLayoutParams(contentLayoutParams);
                // A group id of 0 uses the own header. In a group only type 0 binds one: rank 5
                // gets the system header, the special right bubble on the content view and a fixed
                // text colour, and other ranks get the group header with no nickname colour
                // change.
                if (msgInfo.f_groupId == 0) {
                    bindHeader(msgInfo);
                } else if (i == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindSystemHeader(msgInfo);
                        this.contentView.setBackgroundResource(DrawableIds.bg_chat_bubble_right_special);
                        this.contentView.setTextColor(-16645630);
                    } else {
                        bindGroupHeader(msgInfo);
                    }
                }
            } else {
                this.headerLayout.setVisibility(View.GONE);
                // The cast requires LinearLayout.LayoutParams on the content view, otherwise
                // ClassCastException is thrown.
                ViewGroup.MarginLayoutParams marginLayoutParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, 0, 0);
                this.contentView.setLayoutParams(marginLayoutParams);
                View findViewById = findViewById(ViewIds.chat_content_layout_right);
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) findViewById.getLayoutParams();
                // The negative margin moves the content layout up over the hidden header; if dp2px
                // returns 120 the margin becomes -120.
                marginLayoutParams2.topMargin = DensityUtil.dp2px(getContext(), 40.0f) * -1;
                findViewById.setLayoutParams(marginLayoutParams2);
            }
            RoleFriendShip roleFriendShip = this.friendShip;
            // The join entry needs a positive btGroupId and either no friendship or one with
            // f_type other than 13. Its tag holds the id as a Long for clickListener.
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
