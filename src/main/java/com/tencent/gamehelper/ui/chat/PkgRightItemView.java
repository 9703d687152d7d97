/*
 * Renders a red-packet style chat message sent by the current user and wires its open and retry
 * actions. bindViews looks up the child views once. bindData then reads the item's MsgInfo to set
 * the avatar, the send-status indicators and the group-specific layout, and parses the message
 * extra as JSON to fill the packet title and pick the opened or click-to-open label. That JSON
 * object is stored as the tag of both the packet view and the detail text, so a click can hand it
 * on. openPkg either claims the packet through PkgLeftItemView or, in a one-to-one chat, opens the
 * receive-detail screen.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiveDetailActivity;

import org.json.JSONObject;

/**
 * Description: 类似红包的自定义视图
 *
 */
public class PkgRightItemView extends ChatItemView {

    private ImageView avatarView;
    private View      pkgView;
    private TextView  pkgMessageText;           // 红包标题
    private TextView  pkgDetailText;            // 红包详情
    private TextView  pkgOpenedText;            // 已打开
    private ProgressBar loadingBar;
    private ImageView   errorIcon;
    private Handler   mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One listener instance is shared by pkgView and pkgDetailText, and each bind attaches or
     * removes it depending on the send status.
     */
    private View.OnClickListener clickListener = new PkgOpenClickListener(this);

    Role    currentRole;        // 当前登录的角色
    long    cachedRoleId;
    Context context;

    public PkgRightItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_pkg_right_view;
    }

    @Override
    protected void bindData() {
        if (itemData == null || itemData.msgInfo == null) {
            return;
        }
        // Read again on every bind, so the opened check below and a later openPkg use the role
        // logged in now, not the one from an earlier bind.
        currentRole = AccountMgr.getInstance().getCurrentRole();
        MsgInfo msgInfo = itemData.msgInfo;

        // 显示头像
        ImageLoader.getInstance().displayImage(msgInfo.f_fromRoleIcon + "", avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);
        // 设置长按事件
        pkgView.setTag(R.id.long_click, msgInfo);
        pkgView.setOnLongClickListener(longClickListener);

        // 单聊不显示领取状态
        if (msgInfo.f_groupId == 0) {
            pkgOpenedText.setVisibility(View.GONE);
        } else {
            pkgOpenedText.setVisibility(View.VISIBLE);
        }

        // 如果没发送成功, 显示错误图标
        switch (msgInfo.f_status) {
            // Any status other than 0, 1 or 2 leaves both indicators as they were before this
            // bind.
            case 0:
                loadingBar.setVisibility(View.INVISIBLE);
                errorIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                loadingBar.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                loadingBar.setVisibility(View.INVISIBLE);
                errorIcon.setVisibility(View.VISIBLE);
                pkgOpenedText.setVisibility(View.GONE);
                // The retry listener goes on the whole item view, not just on the packet.
                setOnClickListener(new ErrorRetryListener(this));
                break;
        }

        // 根据群id做一些特殊处理
        if (msgInfo.f_groupId == 0) {
            resetItemLayout(pkgView);
        } else {
            int userSource = msgInfo.f_fromRoleRank;
            // Rank 5 takes the special binding; every other rank, including 0, goes through
            // bindNormalMessage with the rank passed along.
            if (userSource == 5) {
                bindSpecialMessage(msgInfo);
            } else {
                bindNormalMessage(msgInfo, userSource);
            }
        }

        // 显示红包信息
        JSONObject tips = BattleMsgParser.parseExtra(msgInfo);
        // When the extra does not parse to JSON, the title, tags, label and click listeners are
        // all left untouched.
        if (tips != null) {
            String pkgMsg = tips.optString("message");
            pkgMessageText.setText(pkgMsg);
            //  绑定红包数据
            pkgView.setTag(tips);
            pkgDetailText.setTag(tips);
            //  根据红包是否已领取来显示不同的文字和颜色
            if (!tips.optBoolean("opened") || currentRole == null || !containsId(tips.optString("rcvIds"), currentRole.f_roleId + "")) {
                pkgOpenedText.setText(context.getString(R.string.pkg_click_to_open));
                pkgOpenedText.setTextColor(getResources().getColor(R.color.pkg_pink));
            } else {
                pkgOpenedText.setText(context.getString(R.string.pkg_opened));
                pkgOpenedText.setTextColor(getResources().getColor(R.color.pkg_yellow));
            }
            // 根据消息发送状态决定是否可点击
            if (msgInfo.f_status == 0) {
                pkgDetailText.setOnClickListener(clickListener);
                pkgView.setOnClickListener(clickListener);
            } else {
                pkgDetailText.setOnClickListener(null);
                pkgView.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void bindViews() {
        avatarView = findViewById(R.id.chat_avatar);
        pkgView = findViewById(R.id.chat_pkg_view);
        nicknameText = findViewById(R.id.chat_nickname);
        jobText = findViewById(R.id.job);
        levelText = findViewById(R.id.level);
        infoFrame = findViewById(R.id.info_frame);
        onlineDeviceIcon = findViewById(R.id.online_device);

        loadingBar = findViewById(R.id.loading);
        errorIcon = findViewById(R.id.error);

        pkgMessageText = findViewById(R.id.tv_pkg_msg);
        pkgDetailText = findViewById(R.id.tv_pkg_see_detail);
        pkgOpenedText = findViewById(R.id.tv_pkg_opened);

        avatarDecorateIcon = findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = findViewById(R.id.official_manager_tag);
    }

    /**
     * Splits on runs of non-digits and compares each piece as a string: "[101,202]" yields "",
     * "101" and "202", so "202" matches. An empty list yields only "", which no numeric id equals,
     * and a null ids throws.
     */
    private static boolean containsId(String ids, String id) {
        for (String s : ids.split("\\D+")) {
            if (s.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 双人聊天打开红包详情, 群聊中领取红包
     */
    private void openPkg(JSONObject pkg) {
        if (pkg != null) {
            // Group chats, and items with no message data, go to the shared open routine, which
            // receives the label and packet views.
            if (itemData == null || itemData.msgInfo == null || itemData.msgInfo.f_groupId != 0) {
                PkgLeftItemView.openPackage(context, currentRole, pkg, itemData, pkgOpenedText, pkgView, true);
            } else {
                Intent packageReceiveDetail = new Intent(context, PkgReceiveDetailActivity.class);
                packageReceiveDetail.putExtra("PKG_MONEY_ID", pkg.optString("moneyId"));
                ((ChatActivity) context).startActivityForResult(packageReceiveDetail, 3000);
            }
        }
    }
}
