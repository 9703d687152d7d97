/*
 * Shows an incoming image message, GIF-capable, in a left-aligned bubble with rounded corners.
 * ChatImageHelper loads the image with a progress bar and handles taps using the load task it
 * returned. The header is picked from the message type and group (private, group or system), or
 * hidden with the bubble margins zeroed. A recruitment entry appears when the message carries a
 * battle group id, unless the friendship type is 13.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.IdRes4;
import bili.ImageLoadOptions;
import bili.ChatImageData;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.TabDimenIds;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;

import pl.droidsonroids.gif.GifImageView;

public class NetImgLeftItemView extends ChatItemView {

    private View bubbleView;
    private GifImageView gifImage;
    private ProgressBar progressBar;
    private Context hostContext;
    private ImageLoadOptions displayOptions;
    private ChatImageData imageTask;
    private View inviteLayout;
    private TextView inviteText;
    private ImageView inviteIcon;

    public NetImgLeftItemView(Context context) {
        super(context);
        hostContext = context;
        int radius = (int) context.getResources().getDimension(TabDimenIds.imageCornerRadius);
        ImageLoadOptions options = new ImageLoadOptions().placeholder(ResIds3.imagePlaceholder).error(ResIds3.imageError);
        // The first corner radius is 0 and the other three use the dimension value, giving the
        // bubble a square corner that points at the sender.
        displayOptions = options.cornerRadii(0f, radius, radius, radius);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.netImgLeftItemLayout;
    }

    @Override
    protected void bindHeader(MsgInfo msgInfo) {
        headerLayout.setVisibility(View.VISIBLE);
        CommonHeaderItem commonHeaderItem = CommonHeaderFactory.fromMsgInfo(msgInfo);
        // For gather games outside the DNFIP case, the header comes from the app contact instead
        // of the message.
        if (appContact != null && (GameManager.isGatherGame()) && !GameManager.isDNFIP()) {
            commonHeaderItem = CommonHeaderFactory.fromAppContact(appContact);
        }
        // A literal "null" role name with no valid role id is blanked so that the word is not
        // displayed.
        if (commonHeaderItem.roleId <= 0 && !TextUtils.isEmpty(commonHeaderItem.roleName) && commonHeaderItem.roleName.equals("null")) {
            commonHeaderItem.roleName = "";
        }
        nickNameGroup.bindItem(hostContext, commonHeaderItem);
        roleDescGroup.bindItem(hostContext, commonHeaderItem);
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        headerLayout = (LinearLayout) findViewById(IdRes4.headerLayout);
        bubbleView = findViewById(IdRes4.imageBubble);
        gifImage = (GifImageView) findViewById(IdRes4.gifImage);
        progressBar = (ProgressBar) findViewById(IdRes4.imageProgress);
        inviteLayout = findViewById(IdRes4.btGroupLayout);
        inviteIcon = (ImageView) findViewById(IdRes4.btGroupIcon);
        inviteText = (TextView) findViewById(IdRes4.btGroupText);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        // The recruitment entry is reset on each bind and shown again only when this message
        // qualifies.
        inviteLayout.setVisibility(GONE);
        inviteLayout.setOnClickListener(null);
        gifImage.setTag(IdRes4.msgInfoTag, chatItem.msgInfo);
        gifImage.setOnLongClickListener(longClickListener);
        final MsgInfo msgInfo = chatItem.msgInfo;
        // The returned task is kept in a field so the tap handler can use the current load state
        // when opening the image.
        imageTask = ChatImageHelper.bindImageMessage(msgInfo, gifImage, bubbleView, displayOptions, progressBar);
        gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatImageHelper.onImageTapped(gifImage, msgInfo, imageTask, NetImgLeftItemView.this, officialItem, selfContact, role, appContact, contact, friendShip, displayOptions, null);
            }
        });
        setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);

        // Only message types 0, 1, 4 and 5 get a header. In a group, only type 0 gets one: rank 5
        // uses the system header and every other rank the group header. Group messages of types 1,
        // 4 and 5 keep whatever header state the layout already has.
        if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
            if (msgInfo.f_groupId == 0) {
                bindHeader(msgInfo);
            } else if (msgInfo.f_msgType == 0) {
                if (msgInfo.f_fromRoleRank == 5) {
                    bindSystemHeader(msgInfo);
                } else {
                    bindGroupHeader(msgInfo);
                    nickNameGroup.setNickNameTextColor(getResources().getColor(ColorIds.colorGroupNickName));
                }
            }
        } else {
            headerLayout.setVisibility(View.GONE);
            // Without a header the bubble's margins are set to zero so it sits flush with the
            // avatar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubbleView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            bubbleView.setLayoutParams(layoutParams);
        }
        // 关系类型为 13 时不显示开黑招募入口
        if ((friendShip == null || friendShip.f_type != 13) && chatItem.msgInfo.f_btGroupId > 0) {
            inviteLayout.setVisibility(VISIBLE);
            inviteIcon.setImageResource(ResIds3.btGroupRecruitIcon);
            inviteText.setText("开黑招募中");
            // The battle group id travels as the tag, so the shared clickListener can read which
            // group to open.
            inviteLayout.setTag(chatItem.msgInfo.f_btGroupId);
            inviteLayout.setOnClickListener(clickListener);
        }
    }
}
