/*
 * Renders the system tip shown when a red packet is claimed: a sentence naming who took whose
 * packet, followed by a tappable orange ticket label. bindData takes the sender name from the
 * message extra JSON and falls back to the message's own sender name. It then sets the sender and
 * receiver text by comparing the from, to and current role ids, looking up names through
 * RoleManager. The ticket span is one TicketClickSpan held in a field and reused on every bind.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.utils.ViewId;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.pkg.PkgTicketHelper;

import org.json.JSONObject;

/**
 * Description: 领取红包提示
 *
 */
public class PkgTipsItemView extends ChatItemView implements View.OnClickListener {

    /**
     * Set by the ViewInjector call in bindViews; nothing else in this class assigns it.
     */
    @ViewId(id = R.id.tv_pkg_who)
    private TextView whoText;
    @ViewId(id = R.id.tv_pkg_currency_name)
    private TextView currencyNameText;

    // 提示末尾可点击的券文字
    private ClickableSpan clickSpan = new TicketClickSpan(this);
    Context context;

    public PkgTipsItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pkg_received_tips;
    }

    @Override
    protected void bindViews() {
        ViewInjector.inject(this).bind();
    }

    @Override
    protected void bindData() {
        if (itemData != null && itemData.msgInfo != null) {
            MsgInfo msgInfo = itemData.msgInfo;
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            JSONObject tips = BattleMsgParser.parseExtra(msgInfo);
            String senderName = msgInfo.f_fromRoleName;
            boolean isSelf = false;
            if (tips != null) {
                senderName = tips.optString("senderName");
                if (TextUtils.isEmpty(senderName)) {
                    senderName = msgInfo.f_fromRoleName;
                }
                // isReceived decides, in the branches below, whether senderName is shown as the
                // receiver.
                isSelf = tips.optBoolean("isReceived");
            }
            String sender = "";
            String receiver = "";

            // With no logged-in role, sender and receiver both stay empty strings and the tip is
            // formatted with blanks.
            if (currentRole != null) {
                sender = senderName;
                // A positive group id means a group chat; 0 or a negative id falls to the
                // one-to-one rules at the end.
                if (msgInfo.f_groupId > 0) {
                    // Equal from and to ids mean the sender took their own packet, shown as "自己";
                    // the sender becomes "你" when that is the current role.
                    if (msgInfo.f_fromRoleId == msgInfo.f_toRoleId) {
                        receiver = "自己";
                        if (currentRole.f_roleId == msgInfo.f_fromRoleId) {
                            sender = "你";
                        }
                    } else if (msgInfo.f_fromRoleId == currentRole.f_roleId) {
                        if (isSelf) {
                            receiver = senderName;
                        } else {
                            Role role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_toRoleId);
                            if (role != null) {
                                receiver = role.f_roleName;
                            }
                        }
                        sender = "你";
                    } else {
                        // Another member sent it. If the sender role is known and isReceived is
                        // set, the receiver is senderName and the sender is the from role's name.
                        // Otherwise the receiver is "你" when the to id is the current role, else
                        // the to role's name. For example, current role 7 with from 3 and to 7
                        // gives receiver "你".
                        Role role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_fromRoleId);
                        if (role != null) {
                            if (isSelf) {
                                receiver = senderName;
                                sender = role.f_roleName;
                            } else {
                                role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_toRoleId);
                                if (msgInfo.f_toRoleId == currentRole.f_roleId) {
                                    receiver = "你";
                                } else {
                                    if (role != null) {
                                        receiver = role.f_roleName;
                                    }
                                }
                            }
                        } else {
                            if (msgInfo.f_toRoleId == currentRole.f_roleId) {
                                receiver = "你";
                            } else {
                                role = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_toRoleId);
                                if (role != null) {
                                    receiver = role.f_roleName;
                                }
                            }
                        }
                    }
                } else {
                    // One-to-one chat: if the current role sent it, the sender is "你" and the
                    // receiver is senderName; otherwise the sender stays senderName and the
                    // receiver is "你".
                    if (msgInfo.f_fromRoleId == currentRole.f_roleId) {
                        receiver = senderName;
                        sender = "你";
                    } else {
                        receiver = "你";
                    }
                }
            }
            String whoStr = context.getString(R.string.pkg_who_got, sender, receiver);
            String tail = context.getString(R.string.pkg_ticket, PkgTicketHelper.getTicketName());
            SpannableString builder = new SpannableString(tail);
            // Both spans cover the whole tail, from 0 to its length.
            builder.setSpan(clickSpan, 0, tail.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9831")), 0, tail.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            whoText.setText(whoStr);
            // Appending keeps whoStr as plain text and styles only the tail added after it.
            whoText.append(builder);
            whoText.setHighlightColor(getResources().getColor(R.color.pkg_ticket_press));
            // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan; the
            // highlight color shows while it is pressed.
            whoText.setMovementMethod(LinkMovementMethod.getInstance());
            // The tail is written here as well, but the view is hidden right after.
            currencyNameText.setText(tail);
            currencyNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
