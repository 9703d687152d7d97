/*
 * Renders an incoming red packet row in a chat and lets the user open it. refreshExtInfo picks the
 * role that counts as the receiver, binds the header by chat kind, reads the packet JSON from the
 * message, and marks the packet opened only when that role's id is in the dash-joined "rcvIds"
 * list. A tap on the packet must pass a group limit check, a scroll check and a one-second
 * debounce before it reaches the static openPacket. openPacket shows a loading dialog and sends a
 * GrabMoneyScene, and its PkgOpenCallback finishes the work later. PkgRightItemView reuses
 * openPacket.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bili.ChatItem;
import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.GrabMoneyScene;
import bili.IdRes4;
import bili.NetSceneQueue;
import bili.MsgFilter;
import bili.ResourceIds2;
import bili.ResourceIds4;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.pkg.PkgLoadingDialog;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class PkgLeftItemView extends ChatItemView {
    private TextView messageText;
    private TextView statusText;
    private View packetView;
    private TextView detailText;
    private Role currentRole;
    private long lastClickTime;
    private View.OnClickListener clickListener;
    private Context context;

    public PkgLeftItemView(Context context) {
        super(context);
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == IdRes4.openButton) {
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    // In group chats the account's current role must pass function limit check 8.
                    // If it fails, a hint toast is shown and nothing opens. Direct chats skip this
                    // check.
                    if (PkgLeftItemView.this.friendShip != null && RoleFriendShip.isChatGroup(PkgLeftItemView.this.friendShip.f_type) && !RoleManager.getInstance().checkFunctionLimit(8, role)) {
                        TGTToast.showToast(PkgLeftItemView.this.getResources().getString(ResourceIds2.pkg_group_limit_hint), Toast.LENGTH_SHORT);
                        return;
                    }
                    // While the chat fragment reports scrolling as disabled, taps are dropped
                    // without touching the debounce time.
                    if (!BaseChatFragment.isScrollEnabled()) {
                        return;
                    }
                    // ignore repeated taps within one second
                    if (System.currentTimeMillis() - PkgLeftItemView.this.lastClickTime < 1000) {
                        // The time is refreshed even for ignored taps. Taps that keep coming less
                        // than a second apart stay blocked until a full second passes with no tap.
                        PkgLeftItemView.this.lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    PkgLeftItemView.this.lastClickTime = System.currentTimeMillis();
                    // The untagged view tag is the packet JSON set in refreshExtInfo. The false
                    // flag becomes the callback's forceSave, so a "received" message is stored
                    // only when the sender is not one of the user's own roles.
                    PkgLeftItemView.openPacket(PkgLeftItemView.this.context, PkgLeftItemView.this.currentRole, (JSONObject) v.getTag(), PkgLeftItemView.this, PkgLeftItemView.this.statusText, PkgLeftItemView.this.packetView, false);
                }
            }
        };
        this.context = context;
    }

    /**
     * Returns quietly when any input is missing, or when the item view has no bound message, or
     * when the container view is null.
     */
    public static void openPacket(Context context, Role role, JSONObject packet, ChatItemView itemView, TextView statusText, View containerView, boolean isReceived) {
        if (context == null || role == null || packet == null || itemView == null) {
            return;
        }
        ChatItem chatItem = itemView.chatItem;
        if (chatItem == null || chatItem.msgInfo == null || containerView == null) {
            return;
        }
        // The start time is taken before the dialog shows, so the callback can keep the dialog up
        // for a minimum time measured from here.
        long openStart = System.currentTimeMillis();
        // The game id comes from the message, not from the role.
        int gameId = itemView.chatItem.msgInfo.f_gameId;
        final PkgLoadingDialog loadingDialog = new PkgLoadingDialog(context);
        // The dialog cannot be closed by tapping outside it; PkgOpenResultTask dismisses it once
        // the result arrives.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        LegacyNetScene scene = new GrabMoneyScene(role.f_roleId, gameId, packet.optString("moneyId"));
        scene.setCallback(new PkgOpenCallback(openStart, loadingDialog, statusText, context, itemView, packet, role, containerView, isReceived));
        // The request runs in the background, and its result reaches PkgOpenCallback.onNetEnd.
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.chat_pkg_left_item;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        // packetView is the open button, and its id is what clickListener matches.
        this.packetView = findViewById(IdRes4.openButton);
        this.headerLayout = (LinearLayout) findViewById(IdRes4.headerLayout);
        this.messageText = (TextView) findViewById(IdRes4.messageText);
        this.statusText = (TextView) findViewById(IdRes4.statusText);
        this.detailText = (TextView) findViewById(IdRes4.detailText);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (this.chatItem == null || this.chatItem.msgInfo == null) {
            return;
        }
        // The receiver role is chosen in this order: the role that owns the friendship, then the
        // last used role for the sub-game when isDNFIP holds, and otherwise the account's current
        // role. The result can still be null.
        if (this.friendShip != null) {
            this.currentRole = BaseChatFragment.getRoleById(this.friendShip.f_belongToRoleId);
        } else if (GameManager.isDNFIP()) {
            this.currentRole = RoleManager.getLastUsedRole(AccountMgr.getInstance().getCurrentSubGameId(), AppModule.Message_FriendContact.getModuleName());
        } else {
            this.currentRole = AccountMgr.getInstance().getCurrentRole();
        }
        MsgInfo msgInfo = this.chatItem.msgInfo;
        setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), this.avatarGroup);
        // The message is stored under a keyed tag, apart from the plain tag that holds the packet
        // JSON the click listener reads.
        this.packetView.setTag(IdRes4.msgTagKey, msgInfo);
        this.packetView.setOnLongClickListener(this.longClickListener);
        // Group id 0 is a direct chat. Group senders with rank 5 get the system header, and other
        // group senders get a group header with a red nickname.
        if (msgInfo.f_groupId == 0) {
            bindHeader(msgInfo);
        } else if (msgInfo.f_fromRoleRank == 5) {
            bindSystemHeader(msgInfo);
        } else {
            bindGroupHeader(msgInfo);
            this.nickNameGroup.setNickNameTextColor(getResources().getColor(ColorIds.red));
        }
        JSONObject jsonData = MsgFilter.getLinkJson(msgInfo);
        // When the message has no packet JSON, the texts and listeners keep whatever they were
        // last set to.
        if (jsonData != null) {
            String packetSubject = jsonData.optString("message");
            this.messageText.setText(packetSubject);
            this.packetView.setTag(jsonData);
            this.packetView.setOnClickListener(this.clickListener);
            this.detailText.setVisibility(View.GONE);
            // Clears any click listener on the row itself, so only the packet view responds to
            // taps.
            setOnClickListener(null);
            // in group chats the receiver is the current role, otherwise the message's target role
            long roleId = msgInfo.f_toRoleId;
            if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0 && this.currentRole != null) {
                roleId = this.currentRole.f_roleId;
            }
            // Wrapping both sides in dashes matches whole ids only. For example, rcvIds "12-345"
            // becomes "-12-345-", which contains "-345-" but not "-34-".
            if (jsonData.optBoolean("opened") && ("-" + jsonData.optString("rcvIds") + "-").contains("-" + roleId + "-")) {
                this.statusText.setText(this.context.getString(ResourceIds2.pkg_opened_text));
                this.statusText.setTextColor(getResources().getColor(ColorIds.pkg_text_opened));
                return;
            }
            this.statusText.setText(this.context.getString(ResourceIds2.pkg_unopened_text));
            this.statusText.setTextColor(getResources().getColor(ColorIds.pkg_text_unopened));
        }
    }
}
