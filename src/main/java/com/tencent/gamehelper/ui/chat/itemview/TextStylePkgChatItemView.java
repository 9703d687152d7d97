/*
 * Shows a red-packet chat row as one styled line: the sender name prefix, the packet's own message
 * from the link JSON, a money icon, a colored "claim the coupon red packet" label and, for status
 * 2, a failure icon. The link JSON is stored as the text view's tag and handed to
 * PkgLeftItemView.openPacket when the packet is tapped. A message with status 2 offers a resend
 * that retries the money order instead. A tap is ignored while BaseChatFragment reports scrolling
 * disabled, within one second of the previous tap, or when the packet belongs to a game other than
 * the current one.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import bili.DensityUtil;
import bili.ChatEventReporter;
import bili.IdRes4;
import bili.MsgParser;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.ViewUtil;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;

import org.json.JSONObject;

/**
 * 红包消息Item
 */
public class TextStylePkgChatItemView extends ChatItemView {

    /**
     * Constructor context for dp conversion, the resend dialog and opening the packet.
     */
    private Context context26;

    private TextView senderNameView;
    private TextView contentView;

    public TextStylePkgChatItemView(Context context) {
        super(context);
        this.context26 = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.fragment_chat_item_link_msg;
    }

    @Override
    protected void initViews() {
        senderNameView = findViewById(IdRes4.sender_name);
        contentView = findViewById(IdRes4.msg_text);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null || chatItem.msgInfo == null) return;
        MsgInfo msgInfo = chatItem.msgInfo;
        String senderName = "" + msgInfo.f_fromRoleName;
        int fixedLen = 16;
        if (senderName.length() > fixedLen) {
            senderName = senderName.substring(0, fixedLen) + "...";
        }
        senderName += " : ";
        senderNameView.setText(senderName);
        senderNameView.setTextColor(Color.TRANSPARENT);

        int nameColor = !chatItem.highlighted ? 0xff575757 : 0xfff95a08;

        JSONObject jsonObject = MsgFilter.getLinkJson(msgInfo);
        // Without link JSON the text is not set here and the tag becomes null.
        if (jsonObject != null) {
            String message = jsonObject.optString("message");
            message += " ";
            // Spans are placed by offset from the message length. With message "abc" the prefix is
            // "abc " (4 chars), so the ImageSpan covers 4 to 6, the two placeholder characters,
            // and the color covers 6 to 14, the 8-character bracketed label.
            SpannableString linkStr2 = new SpannableString(message + "图片【领取点券红包】");
            Drawable imgDrawable = getResources().getDrawable(ResIds3.ic_money_msg);
            // The money icon is 19dp square; setBounds gives the ImageSpan its size.
            int imgSize = DensityUtil.dipToPx(context26, 19);
            imgDrawable.setBounds(0, 0, imgSize, imgSize);
            linkStr2.setSpan(new ImageSpan(imgDrawable), message.length(), message.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkStr2.setSpan(new ForegroundColorSpan(0xff5cbced), message.length() + 2, message.length() + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder sb = new SpannableStringBuilder(senderName);
            sb.setSpan(new ForegroundColorSpan(nameColor), 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(linkStr2);
            if (msgInfo.f_status == 2) {
                Drawable imgDrawable2 = getResources().getDrawable(ResIds3.ic_msg_fail);
                int imgSize2 = DensityUtil.dipToPx(context26, 15);
                imgDrawable2.setBounds(0, 0, imgSize2, imgSize2);
                SpannableString imgStr = new SpannableString("图片");
                imgStr.setSpan(new ImageSpan(imgDrawable2), 0, imgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(imgStr);
            }
            contentView.setText(sb);
        }
        contentView.setTag(jsonObject);
        if (msgInfo.f_status == 2) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUtils.showResendDialog(context26, () -> {
                        MsgInfo msg = chatItem.msgInfo;
                        // Retries the money order of the item bound when the dialog confirms, with
                        // the message's game id and false.
                        MsgParser.retryMoneyOrder(msg, msg.f_gameId, false);
                        return null;
                    });
                }
            });
        } else {
            contentView.setOnClickListener(pkgClickListener);
        }
        contentView.setOnLongClickListener(longClickListener);
    }

    /**
     * 红包点击监听
     */
    private long lastClickTime;
    private View.OnClickListener pkgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BaseChatFragment.isScrollEnabled())
                return;

            // A tap within 1000 ms of lastClickTime is dropped and also moves lastClickTime, so
            // rapid taps keep extending the window. After an accepted tap at t, a tap at t+600 is
            // dropped and moves the mark to t+600, so a tap at t+1400 is dropped as well. Apart
            // from that, only a tap that passes the game check sets lastClickTime.
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                lastClickTime = System.currentTimeMillis();
                return;
            }

            MsgInfo msgInfo = chatItem.msgInfo;
            if (msgInfo == null) return;
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            // When GameManager.isNZIP() is true and the packet's game id is not 1008, the current
            // sub game is compared instead of the current game.
            if (GameManager.isNZIP() && chatItem.msgInfo.f_gameId != 1008) {
                gameItem = AccountMgr.getInstance().getCurrentSubGame();
            }
            if (gameItem == null) {
                return;
            }
            // On a game mismatch, a dialog asks the user to switch to the packet's game (shown
            // only if an Activity is found for the view), and the tap ends.
            if (gameItem.f_gameId != chatItem.msgInfo.f_gameId) {
                Activity activity = ViewUtil.getActivity(v);
                if (activity != null) {
                    new AlertDialog.Builder(activity).setMessage("该红包不是当前游戏红包，请切换到对应的游戏查看红包详情")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                return;
            }
            lastClickTime = System.currentTimeMillis();
            JSONObject json = (JSONObject) v.getTag();
            Role role = AccountMgr.getInstance().getCurrentRole();
            boolean isSelf = false;
            // isSelf marks packets whose sender role id equals the current role's id.
            if (role != null && role.f_roleId == chatItem.msgInfo.f_fromRoleId) {
                isSelf = true;
            }
            // The JSON from the tag set in refreshExtInfo is passed on; the event is reported only
            // when a current role exists.
            PkgLeftItemView.openPacket(context26, role, json, TextStylePkgChatItemView.this, null, contentView, isSelf);
            if (role != null) {
                ChatEventReporter.reportRoleEvent21814(role.f_gameId, role.f_roleId);
            }
        }
    };
}
