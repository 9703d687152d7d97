/*
 * Renders a red-packet tip line in a chat. refreshExtInfo works out who sent and who received from
 * the message's role ids, its link JSON and the current role. It puts both names into a format
 * string and appends an orange, tappable currency name. Tapping the name (clickSpan) opens the
 * packet's receive-detail screen when the packet belongs to the current game. Otherwise it shows a
 * dialog telling the user to switch games.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import bili.ColorIds;
import bili.IdRes4;
import bili.RedPacketUtil;
import bili.MsgFilter;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.ViewUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiveDetailActivity;

import org.json.JSONObject;

/**
 * 红包
 */
public class PkgTipsItemView extends ChatItemView implements View.OnClickListener {

  @BindView(IdRes4.tvWho)
  TextView mTvWho;
  @BindView(IdRes4.tvCurrency)
  TextView mTvCurrency;

  /**
   * Kept so clickSpan can start an activity; clickSpan casts it to ChatActivity, so the view must
   * be built with that activity as its context.
   */
  private Context context;

  public PkgTipsItemView(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  protected int getLayoutId() {
    return ResourceIds4.layoutPkgTips;
  }

  @Override
  public void onClick(View view) {
  }

  @Override
  protected void initViews() {
    ButterKnife.bind(this);
  }

  @Override
  protected void refreshExtInfo() {
    super.refreshExtInfo();
    // Returns before touching any view, so the TextViews keep whatever text they already had.
    if (chatItem == null || chatItem.msgInfo == null) {
      return;
    }

    MsgInfo msg = chatItem.msgInfo;
    Role roleCur = AccountMgr.getInstance().getCurrentRole();

    // The link JSON can override the displayed sender with senderName, and its isReceived flag
    // (isMine) swaps the sender and receiver roles in the group branches below.
    JSONObject obj = MsgFilter.getLinkJson(msg);
    String sender = msg.f_fromRoleName;
    boolean isMine = false;
    if (obj != null) {
      String ss = obj.optString("senderName");
      if (!TextUtils.isEmpty(ss)) sender = ss;

      isMine = obj.optBoolean("isReceived");
    }
    String receiver = "自己";
    if (roleCur != null) {
      // Group message (type 0 with a positive group id); the three cases are: a self-addressed
      // message, a message from another role, and a message from the current role.
      if (msg.f_msgType == 0 && msg.f_groupId > 0) {
        // Sender and recipient are the same role, so only the sender label changes, to "你", when
        // the current role sent it; the receiver keeps "自己".
        if (msg.f_fromRoleId == msg.f_toRoleId) {
          if (roleCur.f_roleId == msg.f_fromRoleId) {
            sender = "你";
          }
        } else if (msg.f_fromRoleId != roleCur.f_roleId) {
          Role fromRole = RoleManager.getInstance().getRoleByRoleId(msg.f_fromRoleId);
          if (fromRole != null) {
            if (isMine) {
              receiver = sender;
              sender = fromRole.f_roleName;
            } else {
              Role r = RoleManager.getInstance().getRoleByRoleId(msg.f_toRoleId);
              if (msg.f_toRoleId == roleCur.f_roleId) {
                receiver = "你";
              } else if (r != null) {
                receiver = r.f_roleName;
              } else {
                receiver = "";
              }
            }
          } else if (msg.f_toRoleId == roleCur.f_roleId) {
            receiver = "你";
          } else {
            Role r = RoleManager.getInstance().getRoleByRoleId(msg.f_toRoleId);
            receiver = r != null ? r.f_roleName : "";
          }
        } else {
          // The current role sent it; unless isMine, the receiver name is looked up from
          // f_toRoleId (empty if unknown), and then the current role is shown as sender "你".
          if (!isMine) {
            Role r = RoleManager.getInstance().getRoleByRoleId(msg.f_toRoleId);
            sender = r != null ? r.f_roleName : "";
          }
          receiver = sender;
          sender = "你";
        }
      } else {
        // Private message: the sender is matched against selfContact by user id and then against
        // role by role id; either match makes the current user the sender "你", otherwise the
        // current user is the receiver.
        if (msg.f_fromUserId > 0 && selfContact != null && msg.f_fromUserId == selfContact.f_userId) {
          receiver = sender;
          sender = "你";
        } else if (msg.f_fromRoleId > 0 && role != null && msg.f_fromRoleId == role.f_roleId) {
          receiver = sender;
          sender = "你";
        } else {
          receiver = "你";
        }
      }
    } else {
      // With no current role, both names are blank, so only the fixed text of the format string is
      // shown.
      receiver = "";
      sender = "";
    }

    String hint = context.getString(ResourceIds2.pkgTipsWhoFormat, sender, receiver);
    String currency = context.getString(ResourceIds2.pkgTipsLinkFormat, RedPacketUtil.getPackageMoneyName(chatItem.msgInfo.f_gameId));
    SpannableString spanStr = new SpannableString(currency);
    // Both spans cover the whole currency string, so every character of it is tappable and orange.
    spanStr.setSpan(clickSpan, 0, currency.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9831")), 0, currency.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    mTvWho.setText(hint);
    mTvWho.append(spanStr);
    mTvWho.setHighlightColor(getResources().getColor(ColorIds.colorHighlight));
    // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
    mTvWho.setMovementMethod(LinkMovementMethod.getInstance());
    mTvCurrency.setText(currency);

    // mTvCurrency gets the same text but stays hidden; the visible link is the one appended to
    // mTvWho.
    mTvCurrency.setVisibility(View.GONE);

  }

  private ClickableSpan clickSpan = new ClickableSpan() {
    @Override
    public void onClick(View widget) {
      if (chatItem.msgInfo != null) {
        GameItem currentTopGame = AccountMgr.getInstance().getCurrentGameInfo();
        // When GameManager.isNZIP() holds and the packet's game id is not 1008, the packet is
        // compared with the current sub-game instead of the top game.
        if (GameManager.isNZIP() && chatItem.msgInfo.f_gameId != 1008) {
          currentTopGame = AccountMgr.getInstance().getCurrentSubGame();
        }
        if (currentTopGame == null) return;
        // A game mismatch only shows an OK dialog and returns without opening any detail screen.
        if (currentTopGame.f_gameId != chatItem.msgInfo.f_gameId) {
          Activity activity = ViewUtil.getActivity(widget);
          if (activity != null) {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("该红包不是当前游戏红包，请切换到对应的游戏查看红包详情").setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            }).create();
            dialog.show();
          }
          return;
        }
        JSONObject obj = MsgFilter.getLinkJson(chatItem.msgInfo);
        // With no link JSON the tap does nothing; a missing moneyId is still sent, as the empty
        // string from optString.
        if (obj != null) {
          String moneyId = obj.optString("moneyId");
          // Started with request code 3000 through a cast to ChatActivity; any other context type
          // would throw ClassCastException here.
          Intent intent = new Intent(context, PkgReceiveDetailActivity.class);
          intent.putExtra("PKG_MONEY_ID", moneyId);
          ((ChatActivity) context).startActivityForResult(intent, 3000);
        }
      }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      // Removes the default link underline and shadow so the link shows only as orange text.
      ds.setUnderlineText(false);
      ds.clearShadowLayer();
    }
  };
}
