/*
 * Renders a red packet row sent by the user, along with its send state. refreshExtInfo shows the
 * open status only for type-0 group messages, maps f_status to a progress bar or a failure icon
 * with resend, binds the header and sets the packet text. Taps are enabled only when the send
 * status is 0. A tap on the packet must pass a game match, scroll and debounce check, and then
 * handleOpenPacket either opens the receive-detail screen or reuses PkgLeftItemView.openPacket. A
 * tap on the detail text always opens the receive-detail screen.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.ChatEventReporter;
import bili.IdRes4;
import bili.MsgParser;
import bili.MsgFilter;
import bili.ResourceIds2;
import bili.ResourceIds4;
import kotlin.Unit;
import bili.ViewUtil;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiveDetailActivity;

import org.json.JSONObject;

public class PkgRightItemView extends ChatItemView {
    private TextView messageText;
    private TextView statusText;
    private ImageView statusIcon;
    private View containerView;
    private ProgressBar progressBar;
    private TextView detailText;
    private Role currentRole;
    private long lastClickTime;
    private View.OnClickListener clickListener;
    private Context context;

    public PkgRightItemView(Context context) {
        super(context);
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PkgRightItemView.this.chatItem.msgInfo == null) {
                    return;
                }
                // Both tap targets first require the message's game to match the active game.
                GameItem currentRoleGame = AccountMgr.getInstance().getCurrentGameInfo();
                // When isNZIP holds, a message whose game id is not 1008 is compared with the
                // current sub-game instead of the main game.
                if (GameManager.isNZIP() && PkgRightItemView.this.chatItem.msgInfo.f_gameId != 1008) {
                    currentRoleGame = AccountMgr.getInstance().getCurrentSubGame();
                }
                if (currentRoleGame == null) {
                    return;
                }
                // On a mismatch, an alert with only a dismiss button is shown if the view has an
                // activity. Either way the tap does nothing more.
                if (currentRoleGame.f_gameId != PkgRightItemView.this.chatItem.msgInfo.f_gameId) {
                    Activity activity = ViewUtil.getActivity(v);
                    if (activity != null) {
                        new AlertDialog.Builder(activity).setMessage(" 该红包不是当前游戏红包，请切换到对应的游戏查看红包详情").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                        return;
                    }
                    return;
                }
                int viewId = v.getId();
                if (viewId == IdRes4.openButton) {
                    if (!BaseChatFragment.isScrollEnabled()) {
                        return;
                    }
                    // ignore repeated taps within one second
                    if (PkgRightItemView.this.lastClickTime != 0 && System.currentTimeMillis() - PkgRightItemView.this.lastClickTime < 1000) {
                        PkgRightItemView.this.lastClickTime = System.currentTimeMillis();
                        return;
                    }
                    PkgRightItemView.this.lastClickTime = System.currentTimeMillis();
                    PkgRightItemView.this.handleOpenPacket((JSONObject) v.getTag());
                    // The open is reported only when the current role is known, and only after
                    // handleOpenPacket has run.
                    if (PkgRightItemView.this.currentRole != null) {
                        ChatEventReporter.reportOpenPacket(PkgRightItemView.this.currentRole.f_gameId, PkgRightItemView.this.currentRole.f_roleId);
                    }
                } else if (viewId == IdRes4.detailText) {
                    Intent detailIntent = new Intent(PkgRightItemView.this.context, PkgReceiveDetailActivity.class);
                    // The detail text's tag is the packet JSON set in refreshExtInfo.
                    detailIntent.putExtra("PKG_MONEY_ID", ((JSONObject) v.getTag()).optString("moneyId"));
                    PkgRightItemView.this.context.startActivity(detailIntent);
                    if (PkgRightItemView.this.currentRole != null) {
                        ChatEventReporter.reportViewPacketDetail(PkgRightItemView.this.currentRole.f_gameId, PkgRightItemView.this.currentRole.f_roleId);
                    }
                }
            }
        };
        this.context = context;
    }

    private void handleOpenPacket(JSONObject packet) {
        MsgInfo msgInfo;
        if (packet == null || this.chatItem == null || (msgInfo = this.chatItem.msgInfo) == null) {
            return;
        }
        // outside group chats the packet details are shown instead of opening it
        if (msgInfo.f_groupId <= 0) {
            Intent receiveIntent = new Intent(this.context, PkgReceiveDetailActivity.class);
            receiveIntent.putExtra("PKG_MONEY_ID", packet.optString("moneyId"));
            ((ChatActivity) this.context).startActivityForResult(receiveIntent, 3000);
            return;
        }
        // forceSave is true here, so opening a packet the user sent still stores the "received"
        // message, even though the sender is the user's own role.
        PkgLeftItemView.openPacket(this.context, this.currentRole, packet, this, this.statusText, this.containerView, true);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.chat_pkg_right_item;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        this.containerView = findViewById(IdRes4.openButton);
        this.headerLayout = findViewById(IdRes4.headerLayout);
        this.progressBar = (ProgressBar) findViewById(IdRes4.progressBar);
        this.statusIcon = (ImageView) findViewById(IdRes4.statusIcon);
        this.messageText = (TextView) findViewById(IdRes4.messageText);
        this.detailText = (TextView) findViewById(IdRes4.detailText);
        this.statusText = (TextView) findViewById(IdRes4.statusText);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (this.chatItem == null || this.chatItem.msgInfo == null) {
            return;
        }
        // This view always uses the account's current role, unlike the incoming view, which
        // consults the friendship first.
        this.currentRole = AccountMgr.getInstance().getCurrentRole();
        MsgInfo msgInfo = this.chatItem.msgInfo;
        setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), this.avatarGroup);
        this.containerView.setTag(IdRes4.msgTagKey, msgInfo);
        this.containerView.setOnLongClickListener(this.longClickListener);
        // The open status is shown only for group messages with type 0.
        if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
            this.statusText.setVisibility(View.VISIBLE);
        } else {
            this.statusText.setVisibility(View.GONE);
        }
        // INVISIBLE keeps the layout space. Status 1 shows the progress bar, and
        // 2 shows the icon and a resend action on the row. Other values leave visibility
        // untouched.
        setOnClickListener(null);
        switch (msgInfo.f_status) {
            case 0:
                this.progressBar.setVisibility(View.INVISIBLE);
                this.statusIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                this.progressBar.setVisibility(View.VISIBLE);
                this.statusIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                this.progressBar.setVisibility(View.INVISIBLE);
                this.statusIcon.setVisibility(View.VISIBLE);
                // A failed send hides the open status, even in a group chat.
                this.statusText.setVisibility(View.GONE);
                setOnClickListener(new View.OnClickListener() {
                    // Returns null to satisfy the Unit result expected by the resend callback.
                    private Unit retryOrder() {
                        MsgInfo msgInfo2 = PkgRightItemView.this.chatItem.msgInfo;
                        if (msgInfo2 != null) {
                            MsgParser.retryMoneyOrder(msgInfo2, msgInfo2.f_gameId, false);
                            return null;
                        }
                        return null;
                    }

                    @Override
                    public void onClick(View v) {
                        // Confirming the dialog runs retryOrder, which resubmits the order through
                        // MsgParser.retryMoneyOrder with the message's own game id.
                        ChatUtils.showResendDialog(PkgRightItemView.this.context, () -> retryOrder());
                    }
                });
                break;
        }
        // The header is chosen the same way as in the incoming view, but without the red group
        // nickname.
        if (msgInfo.f_groupId == 0) {
            bindHeader(msgInfo);
        } else if (msgInfo.f_fromRoleRank == 5) {
            bindSystemHeader(msgInfo);
        } else {
            bindGroupHeader(msgInfo);
        }
        JSONObject jsonData = MsgFilter.getLinkJson(msgInfo);
        if (jsonData != null) {
            this.messageText.setText(jsonData.optString("message"));
            this.containerView.setTag(jsonData);
            this.detailText.setTag(jsonData);
            // The current role's id is matched as a whole dash-delimited id. A null role always
            // counts as unopened.
            if (jsonData.optBoolean("opened") && this.currentRole != null && ("-" + jsonData.optString("rcvIds") + "-").contains("-" + this.currentRole.f_roleId + "-")) {
                this.statusText.setText(this.context.getString(ResourceIds2.pkg_opened_text));
                this.statusText.setTextColor(getResources().getColor(ColorIds.pkg_text_opened));
            } else {
                this.statusText.setText(this.context.getString(ResourceIds2.pkg_unopened_text));
                this.statusText.setTextColor(getResources().getColor(ColorIds.pkg_text_unopened));
            }
            // Only a packet whose send status is 0 responds to taps. Other statuses clear both
            // listeners, so a pending or failed packet cannot be opened or viewed.
            if (msgInfo.f_status == 0) {
                this.detailText.setOnClickListener(this.clickListener);
                this.containerView.setOnClickListener(this.clickListener);
                return;
            }
            this.detailText.setOnClickListener(null);
            this.containerView.setOnClickListener(null);
        }
    }
}
