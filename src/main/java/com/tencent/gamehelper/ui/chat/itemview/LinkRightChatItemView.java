/*
 * Renders a link card on the right-hand side of the chat, adding a send-progress spinner, a
 * failure icon and a resend action. Card filling matches LinkLeftChatItemView, and taps on the
 * card go to LinkLeftChatItemView.openLink. refreshExtInfo binds the header, then the card, then
 * the send state read from f_status. The whole-item click listener is cleared and set again on
 * each bind, so only a failed message offers a resend.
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
import bili.ImageViewLoader;
import bili.MsgParser;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;

import org.json.JSONObject;

public class LinkRightChatItemView extends ChatItemView {
    private Context viewContext;

    private View linkContainer;
    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;

    private ProgressBar sendProgress;
    private ImageView sendFailIcon;

    /**
     * Shared by every icon load, so the link placeholder shows while an icon is fetched.
     */
    private ImageLoadOptions imageOptions = new ImageLoadOptions().placeholder(ResIds3.linkIconPlaceholder);

    /**
     * The tag set in refreshExtInfo supplies the MsgInfo; any other tag passes null, which
     * openLink ignores.
     */
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgInfo info = null;
            if (v.getTag() instanceof MsgInfo) {
                info = (MsgInfo) v.getTag();
            }
            LinkLeftChatItemView.openLink(viewContext, info);
        }
    };
    public LinkRightChatItemView(Context context) {
        super(context);
        viewContext = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.linkRightLayout;
    }

    /**
     * Fills the nickname and role description from the message. In a gather game with a known
     * selfContact, the header item is built from selfContact instead.
     */
    @Override
    protected void bindHeader(MsgInfo msgInfo) {
        headerLayout.setVisibility(View.VISIBLE);

        CommonHeaderItem headerItem = CommonHeaderFactory.fromMsgInfo(msgInfo);

        if (selfContact != null) {
            if (GameManager.getInstance().isGatherGame() ) {
                headerItem = CommonHeaderFactory.fromAppContact(selfContact);
            }
        }

        // 用户角色
        nickNameGroup.bindItem(viewContext, headerItem);
        roleDescGroup.bindItem(viewContext, headerItem);
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        linkContainer = findViewById(IdRes4.linkContainer);
        sendProgress = (ProgressBar) findViewById(IdRes4.sendProgress);
        sendFailIcon = (ImageView) findViewById(IdRes4.sendFailIcon);
        titleView = (TextView) findViewById(IdRes4.linkTitle);
        summaryView = (TextView) findViewById(IdRes4.linkSummary);
        iconView = (ImageView) findViewById(IdRes4.linkIcon);
        headerLayout = findViewById(IdRes4.headerLayout);

    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null)
            return;

        MsgInfo msgInfo = chatItem.msgInfo;
        if (msgInfo == null) {
            return;
        }

        setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);

        int msgType = msgInfo.f_msgType;
        // Types 0, 1, 4 and 5 get a header: the normal one outside a group, and inside a group
        // only type 0, with the system header for rank 5 and the group header otherwise. Other
        // types hide the header and have zero margins.
        if (msgType == 0 || msgType == 1 ||
                msgType == 4 || msgType == 5){
            if (msgInfo.f_groupId == 0){
                bindHeader(msgInfo);
            }else{
                if(msgType == 0){
                    if(msgInfo.f_fromRoleRank == 5){
                        bindSystemHeader(msgInfo);
                    }else{
                        bindGroupHeader(msgInfo);
                    }

                }

            }
        }else {
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linkContainer.getLayoutParams();
            params.setMargins(0,0,0,0);
            linkContainer.setLayoutParams(params);
        }

        // A message without link JSON skips the card and its listeners but still gets its send
        // state below.
        JSONObject object = MsgFilter.getLinkJson(msgInfo);
        if (object != null) {
            String title = object.optString("title");
            titleView.setText(title);
            String summary = object.optString("summary");
            // optString gives an empty string for a missing key, so the summary falls back to the
            // title.
            if (TextUtils.isEmpty(summary)) {
                summaryView.setText(title);
            } else {
                summaryView.setText(summary);
            }

            String icon = object.optString("icon");
            if (!TextUtils.isEmpty(icon)) {
                ImageViewLoader.loadWithOptions(icon, iconView, imageOptions);
            } else {
                iconView.setImageResource(ResIds3.linkIconPlaceholder);
            }

            linkContainer.setTag(msgInfo);
            linkContainer.setOnLongClickListener(longClickListener);
            linkContainer.setOnClickListener(linkClickListener);
            // This clears a resend listener that an earlier bind of a failed message may have left
            // on the whole item. The status switch below adds one back only for status 2.
            setOnClickListener(null);
        }

        // Status 2 shows the failure icon and makes the item open a resend dialog. Status 1 shows
        // the spinner. Status 0 hides both. Any other value leaves their visibility as the last
        // bind set it.
        int status = msgInfo.f_status;
        switch (status) {
            case 2:
                sendProgress.setVisibility(View.INVISIBLE);
                sendFailIcon.setVisibility(View.VISIBLE);
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback reads chatItem.msgInfo when the user confirms, not when the
                        // listener was made. Types 0, 1, 4 and 5 are re-sent with
                        // updateAndReportMessage, type 3 with updateAndPostMessage, and other
                        // types are not re-sent. The lambda returns null because the dialog
                        // callback must return a value.
                        ChatUtils.showResendDialog(viewContext, () ->
                        {
                            MsgInfo info = chatItem.msgInfo;
                            int msgType = info.f_msgType;
                            if (msgType == 0 || msgType == 1 ||
                                    msgType == 4 || msgType == 5){
                                MsgParser.updateAndReportMessage(info);
                            }else if (msgType == 3) {
                                MsgParser.updateAndPostMessage(info);
                            }
                            return null;
                        });
                    }
                });
                break;
            case 1:
                sendProgress.setVisibility(View.VISIBLE);
                sendFailIcon.setVisibility(View.INVISIBLE);
                break;
            case 0:
                sendProgress.setVisibility(View.INVISIBLE);
                sendFailIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }
}
