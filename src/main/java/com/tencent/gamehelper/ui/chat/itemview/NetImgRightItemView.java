/*
 * Renders a right-side chat row for an image message, with a header (avatar, nickname, role), the
 * image with load progress, an optional recruit badge and a send-state indicator. initViews builds
 * the rounded-corner image options once and caches the child views, so it must run before
 * refreshExtInfo. refreshExtInfo rebinds every part from chatItem.msgInfo on each call. It first
 * resets the recruit badge so that an earlier bind's badge does not linger. The f_status switch
 * then picks the send indicator, and a failed send (status 2) wires the fail icon to a resend
 * dialog.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.CommonHeaderFactory;
import bili.IdRes4;
import bili.ImageLoadOptions;
import bili.MsgParser;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.TabDimenIds;
import kotlin.Unit;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 右侧图片消息:
 * 界面结构
 * 头像昵称
 * 图片+发送状态
 */
public class NetImgRightItemView extends ChatItemView {
    private ProgressBar sendProgress;
    private ImageView failIcon;
    private GifImageView imageView;

    private ProgressBar loadingBar;
    private TextView infoText;
    private View contentContainer;
    private View recruitView;
    private ImageView recruitIcon;
    private TextView recruitText;

    /**
     * Kept from the constructor and used for header binding and for the resend dialog.
     */
    private Context context15;

    /**
     * Built in initViews and handed to ChatImageHelper on every bind, so binding before initViews
     * would pass null.
     */
    private ImageLoadOptions bubbleStyle;

    public NetImgRightItemView(Context context) {
        super(context);
        context15 = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.chatNetImgRightItem;
    }

    @Override
    protected void bindHeader(MsgInfo msgInfo) {
        // Set visible explicitly because refreshExtInfo hides the header for other message types,
        // and an earlier bind may have left it GONE.
        headerLayout.setVisibility(View.VISIBLE);
        CommonHeaderItem headerItem = CommonHeaderFactory.fromMsgInfo(msgInfo);
        // In gather games with a known self contact, the header comes from that contact instead of
        // the message's own sender fields.
        if (selfContact != null && GameManager.isGatherGame()) {
            headerItem = CommonHeaderFactory.fromAppContact(selfContact);
        }
        nickNameGroup.bindItem(context15, headerItem);
        roleDescGroup.bindItem(context15, headerItem);
    }

    @Override
    protected void initViews() {
        // The dimension is truncated to whole pixels before being used as a float radius.
        int cornerRadius = (int) getContext().getResources().getDimension(TabDimenIds.chatImageCorner);
        ImageLoadOptions options = new ImageLoadOptions();
        float radius = cornerRadius;
        // Passes 0 for the second of the four corner values, so that corner stays square while the
        // other three get the radius.
        bubbleStyle = options.roundedCorners(radius, 0f, radius, radius);
        findHeaderViews();
        sendProgress = findViewById(IdRes4.sendProgress);
        failIcon = findViewById(IdRes4.sendFailIcon);
        imageView = findViewById(IdRes4.chatImage);
        headerLayout = findViewById(IdRes4.headerLayout);
        loadingBar = findViewById(IdRes4.imageLoading);
        infoText = findViewById(IdRes4.imageInfoText);
        contentContainer = findViewById(IdRes4.contentContainer);
        recruitView = findViewById(IdRes4.recruitLayout);
        recruitIcon = findViewById(IdRes4.recruitIcon);
        recruitText = findViewById(IdRes4.recruitText);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        // With no message nothing is rebound, and the views keep whatever the previous bind set.
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }

        recruitView.setVisibility(View.GONE);
        recruitView.setOnClickListener(null);
        // The long-click listener can read the message from this tag.
        imageView.setTag(IdRes4.msgInfoTag, chatItem.msgInfo);
        imageView.setOnLongClickListener(longClickListener);

        MsgInfo info = chatItem.msgInfo;
        ChatImageHelper.bindImageWithProgress(info, contentContainer, imageView, infoText, loadingBar, bubbleStyle);

        ChatImageHelper.setPreviewClickListener(imageView, info, this, officialItem, selfContact, role, appContact, contact, friendShip);

        CommonHeaderItem headerItem = CommonHeaderFactory.fromMsgInfo(info);
        setAvatar(headerItem, avatarGroup);

        // Types 0, 1, 4 and 5 keep a header and other types hide it. A group message (nonzero
        // f_groupId) binds a header only for type 0, where rank 5 gets the system header and other
        // ranks get the group header. Group messages of types 1, 4 and 5 leave the header as it
        // was. Non-group messages use bindHeader.
        int type = info.f_msgType;
        if (type == 0 || type == 1 || type == 4 || type == 5) {
            if (info.f_groupId != 0) {
                if (type == 0) {
                    if (info.f_fromRoleRank == 5) {
                        bindSystemHeader(info);
                    } else {
                        bindGroupHeader(info);
                    }
                }
            } else {
                bindHeader(info);
            }
        } else {
            // For example, type 3 lands here, and the header's space is removed by zeroing the
            // content margins.
            headerLayout.setVisibility(View.GONE);
            // The cast requires the content container's parent to be a LinearLayout.
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
            ll.setMargins(0, 0, 0, 0);
            contentContainer.setLayoutParams(ll);
        }

        // A friendship of type 13 suppresses the badge, while a null friendship allows it. The
        // badge shows only for a positive f_btGroupId.
        boolean showRecruitView = (friendShip == null || friendShip.f_type != 13);
        if (showRecruitView && chatItem.msgInfo.f_btGroupId > 0) {
            recruitView.setVisibility(View.VISIBLE);
            recruitIcon.setImageResource(ResIds3.recruitingIcon);
            recruitText.setText("开黑招募中");
            // The group id is boxed as a Long tag for clickListener to read.
            recruitView.setTag(Long.valueOf(chatItem.msgInfo.f_btGroupId));
            recruitView.setOnClickListener(clickListener);
        }

        // Status 0 hides both indicators, 1 shows progress and 2 shows the fail icon. Any other
        // value leaves their visibility untouched.
        switch (info.f_status) {
            case 0:
                sendProgress.setVisibility(View.INVISIBLE);
                failIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                sendProgress.setVisibility(View.VISIBLE);
                failIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                sendProgress.setVisibility(View.INVISIBLE);
                failIcon.setVisibility(View.VISIBLE);
                // A new listener is made on each bind and captures that bind's message.
                failIcon.setOnClickListener(new View.OnClickListener() {
                    // thumb 为空时重新置为发送中并刷新，否则按消息类型重新发送
                    private Unit handleThumbClick(MsgInfo msgInfo) {
                        JSONObject jsonObject = MsgFilter.getLinkJson(msgInfo);
                        if (jsonObject != null) {
                            // optString returns "" for a missing key. An empty thumb only flips
                            // the status to 1 and rebinds, which shows the progress spinner.
                            // Otherwise the resend path is chosen by the type of chatItem.msgInfo
                            // as read at click time: 0, 1, 4 and 5 post a status update, 3 posts
                            // the message, and other types do nothing.
                            if (TextUtils.isEmpty(jsonObject.optString("thumb"))) {
                                msgInfo.f_status = 1;
                                refreshExtInfo();
                            } else {
                                MsgInfo current = chatItem.msgInfo;
                                switch (current.f_msgType) {
                                    case 0:
                                    case 1:
                                    case 4:
                                    case 5:
                                        MsgParser.updateAndPostStatus(current);
                                        break;
                                    case 3:
                                        MsgParser.updateAndPostMessage(current);
                                        break;
                                }
                            }
                        }
                        // The dialog callback is typed to Unit, so the result is always
                        // null.
                        return null;
                    }

                    @Override
                    public void onClick(View v) {
                        // handleThumbClick is passed as the dialog's callback with the message
                        // captured at bind time.
                        ChatUtils.showResendDialog(context15, () -> handleThumbClick(info));
                    }
                });
                break;
        }
    }
}
