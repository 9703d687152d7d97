/*
 * Shows a distance message sent by the user. The icon opens location consent and
 * ChatDistanceActivity only while the message has status 0. Status 1 shows a progress bar. Status
 * 2 shows a failure icon and makes the item clickable to open a resend dialog. Header binding
 * follows the same type and group rules as the received view.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import bili.CommonHeaderFactory;
import bili.IdRes4;
import bili.MsgParser;
import bili.ResourceIds4;
import kotlin.Unit;
import bili.ViewUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;

/**
 * 自己发送的距离消息
 */
public class DistanceRightChatItemView extends ChatItemView {

    private ImageView distanceIcon;
    private ProgressBar progressBar;
    private ImageView statusIcon;

    /**
     * Beyond the tag and BaseActivity checks, the status is tested again at tap time, so a message
     * whose status changed after binding is not opened.
     */
    private View.OnClickListener distanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Activity a = ViewUtil.getActivity(v);
            if (v != null && v.getTag() != null && v.getTag() instanceof MsgInfo) {
                if (null != a && a instanceof BaseActivity) {
                    final MsgInfo msgInfo = (MsgInfo) v.getTag();
                    if (msgInfo.f_status == 0) {
                        ChatDistanceActivity.showLocationConsent((BaseActivity)a, new ChatDistanceActivity.LocationConsentCallback() {
                            @Override
                            public void onConfirm() {
                                ChatDistanceActivity.startFromMessage((BaseActivity) a, msgInfo, friendShip == null ? new Object[]{selfContact, role, appContact, contact} : friendShip);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            }
        }
    };

    public DistanceRightChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.distanceRightChatItem;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        distanceIcon = findViewById(IdRes4.distanceIcon);
        progressBar = findViewById(IdRes4.sendProgress);
        statusIcon = findViewById(IdRes4.sendFailIcon);
        headerLayout = findViewById(IdRes4.headerLayout);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }

        MsgInfo item = chatItem.msgInfo;
        setAvatar(CommonHeaderFactory.fromMsgInfo(item), avatarGroup);
        distanceIcon.setTag(item);
        distanceIcon.setOnLongClickListener(longClickListener);
        distanceIcon.setOnClickListener(distanceClickListener);
        // The icon click is removed for any status other than 0, while the long press stays for
        // every status.
        if (item.f_status != 0) {
            distanceIcon.setOnClickListener(null);
        }

        // Cleared on each bind, so only a message still in status 2 keeps the resend click.
        setOnClickListener(null);
        // Values other than 0, 1 and 2 leave both indicators unchanged.
        switch (item.f_status) {
            case 0: {
                progressBar.setVisibility(View.INVISIBLE);
                statusIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                progressBar.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                progressBar.setVisibility(View.INVISIBLE);
                statusIcon.setVisibility(View.VISIBLE);
                setOnClickListener(new View.OnClickListener() {

                    private Unit handleClick() {
                        // The message bound at click time is resent through updateAndReportMessage
                        // whatever its type.
                        MsgParser.updateAndReportMessage(chatItem.msgInfo);
                        return null;
                    }

                    @Override
                    public void onClick(View v) {
                        ChatUtils.showResendDialog(context, () -> handleClick());
                    }
                });
                break;
            }
        }

        switch (item.f_msgType) {
            case 0:
            case 1:
            case 4:
            case 5: {
                if (item.f_groupId == 0) {
                    bindHeader(item);
                } else {
                    if (item.f_msgType == 0) {
                        if (item.f_fromRoleRank == 5) {
                            bindSystemHeader(item);
                        } else {
                            bindGroupHeader(item);
                        }
                    }
                }
                break;
            }
            // Other types only hide the header; the icon keeps its layout margins.
            default:
                headerLayout.setVisibility(View.GONE);
                break;
        }
    }
}
