/*
 * Shows a received distance message as an icon. Tapping it asks for location consent, and on
 * confirm opens ChatDistanceActivity for that message. It passes either the friendship data or an
 * array of the self contact, role, app contact and contact. Avatar and header follow the same type
 * and group rules as the dice views.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import bili.CommonHeaderFactory;
import bili.IdRes4;
import bili.ResourceIds4;
import bili.ViewUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;

/**
 * 接收到的距离消息
 */
public class DistanceLeftChatItemView extends ChatItemView {

    private ImageView distanceIcon;

    /**
     * One listener serves the icon and finds its message through the tag set in refreshExtInfo. It
     * does nothing unless the tag is a MsgInfo and the view's activity is a BaseActivity.
     */
    private View.OnClickListener distanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Activity a = ViewUtil.getActivity(v);
            if (v != null && v.getTag() != null && v.getTag() instanceof MsgInfo) {
                if (null != a && a instanceof BaseActivity) {
                    final MsgInfo msgInfo = (MsgInfo) v.getTag();
                    ChatDistanceActivity.showLocationConsent((BaseActivity)a, new ChatDistanceActivity.LocationConsentCallback() {
                        @Override
                        public void onConfirm() {
                            // friendShip is passed when set; otherwise the four fields are passed,
                            // read at confirm time.
                            ChatDistanceActivity.startFromMessage((BaseActivity) a, msgInfo, friendShip == null ? new Object[]{selfContact, role, appContact, contact} : friendShip);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        }
    };

    public DistanceLeftChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.distanceLeftChatItem;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        distanceIcon = findViewById(IdRes4.distanceIcon);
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

        switch (item.f_msgType) {
            case 0:
            case 1:
            case 4:
            case 5: {
                if (item.f_groupId == 0) {
                    this.bindHeader(item);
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
            // Other types only hide the header; the icon margins stay as in the layout.
            default:
                headerLayout.setVisibility(View.GONE);
                break;
        }
    }

}
