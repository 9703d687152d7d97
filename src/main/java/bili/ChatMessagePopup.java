/*
 * Builds a long-press action menu for one chat message and shows it on demand. It inflates one
 * shared layout with five items (copy, delete, report, kick, stage) and decides which of them stay
 * visible. Each of the three constructors picks visibility and click listeners for a different
 * kind of chat, then calls layoutItems to restyle whatever remains visible. showAt must be called
 * afterwards to display the menu, and it does nothing when a constructor returned early without
 * creating the popup. A tap runs a listener that either performs the action (clipboard copy,
 * storage delete, report route) or sends a background request whose callback hides progress and
 * toasts the result, and then usually dismisses the popup. Kick and silence first fetch reason
 * lists from the server and then open a punishment dialog fragment.
 */
package bili;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;
import com.tencent.gamehelper.view.ChatMangeDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMessagePopup {
    /**
     * Message the menu acts on; every action reads its sender ids, group id or content from here.
     */
    private MsgInfo msgInfo;
    /**
     * Relationship of the current role to the chat; only the first constructor requires it, and
     * its f_type codes decide the owner and stage rules.
     */
    private RoleFriendShip friendShip = null;
    private AppContact appContact;
    /**
     * Chat or group contact; its f_owner, f_belongToAdmin and f_hostType drive which admin items
     * appear.
     */
    private Contact contact;
    private Context context;
    /**
     * Stays null when a constructor returns early, which showAt checks; listeners are only
     * attached after the popup is created, so they can dismiss it directly.
     */
    private PopupWindow popup;
    private Role role;
    /**
     * Set later through setChatItemView; report adds its context JSON to the route, and the
     * punishment dialog captures it.
     */
    private ChatItemView chatItemView;
    private AppContact targetContact;
    /**
     * Only the official-account constructor sets this.
     */
    private OfficialAccountsItem officialAccount;

    /**
     * Each menu listener runs its action and then dismisses the popup, so the menu closes after
     * the tap.
     */
    private View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            copyContent();
            popup.dismiss();
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteMessage();
            popup.dismiss();
        }
    };

    private View.OnClickListener reportListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            report();
            popup.dismiss();
        }
    };

    /**
     * Acts only for admins (f_belongToAdmin > 0); otherwise the tap is ignored and the popup stays
     * open. The tapped item's own label text is passed on as the name shown in the dialog.
     */
    private View.OnClickListener silenceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contact != null && contact.f_belongToAdmin > 0) {
                if (v instanceof TextView) {
                    String reportedUsername = ((TextView) v).getText().toString();
                    requestSilence(reportedUsername);
                    popup.dismiss();
                }
            }
        }
    };

    /**
     * Attached only in the admin branch of the first constructor; like silence, it passes the
     * tapped item's label text as the dialog name.
     */
    private View.OnClickListener kickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                String reportedUsername = ((TextView) v).getText().toString();
                requestKick(reportedUsername);
                popup.dismiss();
            }
        }
    };

    /**
     * Attached only for the group owner; it kicks the message sender from the group directly,
     * without the reason dialog. A progress indicator shows on a BaseActivity host until the
     * callback runs.
     */
    private View.OnClickListener adminListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                activity.showProgress("正在操作...");
            }
            LegacyNetScene sc;
            GameItem info = AccountMgr.getInstance().getCurrentGameInfo();
            // Game id falls back to 0 when no current game is known.
            sc = new KickOutGroupScene((info != null) ? info.f_gameId : 0, 
                    msgInfo.f_groupId, contact.f_owner, msgInfo.f_fromRoleId);
            // Hides progress before toasting, so the indicator clears on both success and failure.
            sc.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int subCode, String sErrMsg, JSONObject errBody, Object extraData) {
                    if (context instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) ChatMessagePopup.this.context;
                        activity.hideProgress();
                    }
                    if(errCode == 0 && subCode == 0) {
                        TGTToast.showToast("操作成功", Toast.LENGTH_SHORT);
                    } else {
                        TGTToast.showToast(sErrMsg, Toast.LENGTH_SHORT);
                    }
                }
            });
            SceneCenter.getInstance().sendInBackground(sc);
            popup.dismiss();
        }
    };

    private View.OnClickListener inviteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Skips the request when no role is known, but still dismisses the menu.
            if (role != null)
                inviteOnStage(role.f_roleId, contact.f_roleId, msgInfo.f_fromRoleId);
            popup.dismiss();
        }
    };

    private View.OnClickListener offStageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (role != null)
                moveOffStage(role.f_roleId, contact.f_roleId, msgInfo.f_fromRoleId);
            popup.dismiss();
        }
    };

    /**
     * Menu for normal chat messages (f_msgType 0) in a group or a one-to-one chat. It returns
     * without building a popup when the contact, message or friendShip is missing or the message
     * type differs, which leaves showAt a no-op.
     */
    public ChatMessagePopup(Context ctx, MsgInfo info, Contact contact, Role role, RoleFriendShip friendShip) {
        context = ctx;
        msgInfo = info;
        this.contact = contact;
        this.role = role;
        this.friendShip = friendShip;

        if (contact == null || info == null || info.f_msgType != 0 || friendShip == null) {
            return;
        }

        TextView copy;
        TextView delete;
        TextView report;
        TextView kick;
        TextView offStage;

        boolean hasKickItem = false;
        // Role id defaults to 0 when no role is given, so the owner and own-message checks then
        // compare against 0.
        long roleId = 0l;
        if (role != null)
            roleId = role.f_roleId;

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View layout = inflater.inflate(ResLayout.chatMessageMenu, null);
        // Focusable popup sized to its content; the transparent background together with outside
        // touch lets a tap outside the menu dismiss it.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));

        copy = (TextView) layout.findViewById(IdRes4.copyItem);
        delete = (TextView) layout.findViewById(IdRes4.deleteItem);
        report = (TextView) layout.findViewById(IdRes4.reportItem);
        kick = (TextView) layout.findViewById(IdRes4.kickItem);
        offStage = (TextView) layout.findViewById(IdRes4.stageItem);

        // Default listeners; the branches below may replace the report and kick listeners for
        // owners and admins, and the stage listener for hosts.
        copy.setOnClickListener(copyListener);
        delete.setOnClickListener(deleteListener);
        report.setOnClickListener(reportListener);
        offStage.setOnClickListener(offStageListener);

        // Own message sent from this app: the sender role matches the current role and the sender
        // user id matches the numeric app id. Only copy (for f_type 0) and delete remain.
        if (roleId == info.f_fromRoleId && info.f_fromUserId == MiscUtils.parseLongOrZero(AppIdProvider.getAppId())) {
            copy.setOnClickListener(copyListener);
            // Copy is offered only for messages with f_type 0; any other type hides copy and its
            // divider.
            if (info.f_type != 0) {
                copy.setVisibility(View.GONE);
                layout.findViewById(IdRes4.copyDivider).setVisibility(View.GONE);
            }
            report.setVisibility(View.GONE);
            layout.findViewById(IdRes4.reportDivider).setVisibility(View.GONE);
            kick.setVisibility(View.GONE);
            layout.findViewById(IdRes4.kickDivider).setVisibility(View.GONE);

            offStage.setVisibility(View.GONE);
            layout.findViewById(IdRes4.stageDivider).setVisibility(View.GONE);
        } else {
            if (info.f_type != 0) {
                copy.setVisibility(View.GONE);
                layout.findViewById(IdRes4.copyDivider).setVisibility(View.GONE);
            }
            // group.
            if (info.f_groupId > 0) {
                boolean bIsAdmin = (contact.f_belongToAdmin > 0);
                // Owner means the current role owns the group and the friendship type is 13.
                // Report is replaced by a kick item wired to adminListener, which kicks without a
                // dialog.
                if (contact.f_owner == roleId && friendShip.f_type == 13) {// 是群主
                    hasKickItem = true;
                    report.setVisibility(View.GONE);
                    layout.findViewById(IdRes4.reportDivider).setVisibility(View.GONE);
                    kick.setText(ctx.getString(ResourceIds2.kickText));
                    kick.setOnClickListener(adminListener);
                } else {
                    // Admins get a kick item and see report turned into silence. An
                    // f_belongToAdmin above 1 uses the plain kick label and exactly 1 uses the
                    // admin kick label; both use kickListener.
                    if (bIsAdmin) {// admin.
                        hasKickItem = true;
                        if (contact.f_belongToAdmin > 1) {
                            kick.setText(ctx.getString(ResourceIds2.kickText));
                            kick.setOnClickListener(kickListener);
                        } else {
                            kick.setText(ctx.getString(ResourceIds2.adminKickText));
                            kick.setOnClickListener(kickListener);
                        }
                        report.setText(ctx.getString(ResourceIds2.silenceText));
                        report.setOnClickListener(silenceListener);
                    } else { // common user.
                        // Ordinary members keep a plain report item.
                        report.setText(ctx.getString(ResourceIds2.reportText));
                        report.setOnClickListener(reportListener);
                    }
                }
            } else { // single chat.
                report.setText(ctx.getString(ResourceIds2.reportText));
                report.setOnClickListener(reportListener);
            }

            // The stage item appears only for friendship types 9 or 10 in a contact whose host
            // type is 2. A message with f_hostType 0 offers invite on stage; any other value
            // offers move off stage. For example, type 10, contact host 2 and message host 1 give
            // move off stage.
            if (friendShip.f_type == 9 || friendShip.f_type == 10) {
                if (contact.f_hostType == 2) {
                    if (msgInfo.f_hostType == 0) {
                        // invite.
                        offStage.setText(ResourceIds2.inviteOnStageText);
                        offStage.setOnClickListener(inviteListener);
                    } else {
                        // offstage.
                        offStage.setText(ResourceIds2.moveOffStageText);
                        offStage.setOnClickListener(offStageListener);
                    }
                } else {
                    offStage.setVisibility(View.GONE);
                    layout.findViewById(IdRes4.stageDivider).setVisibility(View.GONE);
                }
            } else {
                offStage.setVisibility(View.GONE);
                layout.findViewById(IdRes4.stageDivider).setVisibility(View.GONE);
            }

            // Kick shows only when the owner or admin branch set hasKickItem.
            if (!hasKickItem) {
                kick.setVisibility(View.GONE);
                layout.findViewById(IdRes4.kickDivider).setVisibility(View.GONE);
            } else {
                kick.setVisibility(View.VISIBLE);
            }

            // A visible report or silence item is still hidden when the role fails the
            // function-limit check with code 4.
            if (report.getVisibility() == View.VISIBLE) {
                if (!RoleManager.getInstance().checkFunctionLimit(4, role)) {
                    report.setVisibility(View.GONE);
                    layout.findViewById(IdRes4.reportDivider).setVisibility(View.GONE);
                }
            }
        }

        // 不能操作自己
        long id = AccountMgr.getInstance().getMyselfUserId();
        // Runs after both branches, so it overrides the admin setup: a message from the logged-in
        // user never shows report or silence.
        if (msgInfo.f_fromUserId == id) {
            report.setVisibility(View.GONE);
            layout.findViewById(IdRes4.reportDivider).setVisibility(View.GONE);
        }

        // Must run last, because it restyles only the items visible at this moment.
        layoutItems((ViewGroup) layout);
    }

    /**
     * Collects the visible items in the order copy, delete, report, kick, stage. With none it
     * hides the whole menu. With one it gives the container a single-item background and hides the
     * separator. With more it clears the container background, then gives the first item a top
     * background, the last a bottom one and the rest middle ones; for example, copy, delete and
     * report become top, middle and bottom.
     */
    private void layoutItems(ViewGroup layout) {
        TextView copy = (TextView) layout.findViewById(IdRes4.copyItem);
        TextView delete = (TextView) layout.findViewById(IdRes4.deleteItem);
        TextView report = (TextView) layout.findViewById(IdRes4.reportItem);
        TextView kick = (TextView) layout.findViewById(IdRes4.kickItem);
        TextView offStage = (TextView) layout.findViewById(IdRes4.stageItem);

        List<View> items = new ArrayList<View>();
        if (copy.getVisibility() == View.VISIBLE)
            items.add(copy);
        if (delete.getVisibility() == View.VISIBLE)
            items.add(delete);
        if (report.getVisibility() == View.VISIBLE)
            items.add(report);
        if (kick.getVisibility() == View.VISIBLE)
            items.add(kick);
        if (offStage.getVisibility() == View.VISIBLE)
            items.add(offStage);

        if (items.size() == 0) {
            layout.setVisibility(View.GONE);
        } else if (items.size() == 1) {
            layout.setBackgroundResource(ResIds3.menuSingleBg);
            layout.findViewById(IdRes4.menuSeparator).setVisibility(View.GONE);
        } else {
            layout.setBackgroundDrawable(null);
            layout.findViewById(IdRes4.menuSeparator).setVisibility(View.VISIBLE);
            for (int i = 0; i < items.size(); ++i) {
                View item = items.get(i);
                if (i == 0) {
                    item.setBackgroundResource(ResIds3.menuItemTopBg);
                } else if (i == items.size() - 1) {
                    item.setBackgroundResource(ResIds3.menuItemBottomBg);
                } else {
                    item.setBackgroundResource(ResIds3.menuItemMiddleBg);
                }

                // Equal 7dp padding on all sides is set only in the multi-item case, converted to
                // pixels with the context from GameToolsManager.
                int padding = DensityUtil.dipToPx(GameToolsManager.getInstance().getContext(), 7.0F);
                item.setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * Appending an empty string turns a null content into the text "null" rather than passing
     * null.
     */
    private void copyContent() {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(msgInfo.f_content + "");
    }

    /**
     * Wraps the single message in a one-element list because the storage deletes by list.
     */
    private void deleteMessage() {
        List<MsgInfo> messageDeleteList = new ArrayList<MsgInfo>();
        messageDeleteList.add(msgInfo);
        MsgStorage.getInstance().delList(messageDeleteList, true);
    }

    /**
     * First step of the kick flow: sends a ForbiddenSettingRequest with mode 2 for the sender
     * role, then opens the kick dialog from the reply. It does nothing without a message.
     */
    private void requestKick(final String name) {
        if (msgInfo == null)
            return;

        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.showProgress("正在操作...");
        }
        LegacyNetScene sc;
        GameItem info = AccountMgr.getInstance().getCurrentGameInfo();
        sc = new ForbiddenSettingRequest(msgInfo.f_fromRoleId, 2, (info != null) ? info.f_gameId : 0);
        sc.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subCode, String sErrMsg, JSONObject errBody, Object extraData) {
                if (context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) context;
                    activity.hideProgress();
                }

                // On success, the response's data object supplies reasonTypes as [id, description]
                // pairs plus the tfc and kc counts. A null errBody on success opens no dialog, and
                // failures toast the server message.
                if (errCode == 0 && subCode == 0) {
                    if (errBody != null) {
                        // parse...
                        JSONObject data = errBody.optJSONObject("data");
                        JSONArray reasonsJSON = data.optJSONArray("reasonTypes");
                        List<String[]> reasons = new ArrayList<String[]>();
                        // Each reasonTypes entry is a two-element array; optString yields an empty
                        // string for a missing element.
                        for (int i = 0; i < reasonsJSON.length(); ++i) {
                            JSONArray reasonIDAndDesJSON = reasonsJSON.optJSONArray(i);
                            String reasonID = reasonIDAndDesJSON.optString(0);
                            String reasonDes = reasonIDAndDesJSON.optString(1);
                            String[] reason = { reasonID, reasonDes };
                            reasons.add(reason);
                        }
                        int tfc = data.optInt("tfc");
                        int kc = data.optInt("kc");
                        // The dialog gets no duration list and mode 1 for kick.
                        showKickDialog(name, reasons, tfc, kc, 1); // type 1.
                    }
                } else {
                    TGTToast.showToast(sErrMsg);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(sc);
    }

    /**
     * Sends SetGroupHostScene with flag 0 for the given user; inviteOnStage sends the same request
     * with flag 1. No progress indicator is shown, and the callback only toasts.
     */
    private void moveOffStage(long requestRoleId, long gruopOwnerId, long userId) {
        LegacyNetScene sc = new SetGroupHostScene(requestRoleId, gruopOwnerId, userId, 0);
        sc.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subCode, String sErrMsg, JSONObject errBody, Object extraData) {
                if (errCode == 0 && subCode == 0) {
                    TGTToast.showToast("移至下屏成功");
                } else {
                    // Concatenating with an empty string turns a null message into the text
                    // "null".
                    TGTToast.showToast("" + sErrMsg);
                }

            }
        });
        SceneCenter.getInstance().sendInBackground(sc);
    }

    private void inviteOnStage(long requestRoleId, long gruopOwnerId, long userId) {
        LegacyNetScene sc = new SetGroupHostScene(requestRoleId, gruopOwnerId, userId, 1);
        sc.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subCode, String sErrMsg, JSONObject errBody, Object extraData) {
                if (errCode == 0 && subCode == 0) {
                    TGTToast.showToast("邀请上屏成功");

                } else {
                    TGTToast.showToast("" + sErrMsg);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(sc);
    }

    /**
     * Silence flow: same as requestKick but with mode 1 in the request. It also parses a times
     * list of [id, description] duration options, which go to the dialog opened in mode 2.
     */
    private void requestSilence(final String name) {
        if (msgInfo == null)
            return;
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.showProgress("正在操作...");
        }
        LegacyNetScene sc;
        GameItem info = AccountMgr.getInstance().getCurrentGameInfo();
        sc = new ForbiddenSettingRequest(msgInfo.f_fromRoleId, 1, (info != null) ? info.f_gameId : 0);
        sc.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int subCode, String sErrMsg, JSONObject errBody, Object extraData) {
                if (context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) context;
                    activity.hideProgress();
                }
                if (errCode == 0 && subCode == 0) {
                    if (errBody != null) {
                        // parse...
                        JSONObject data = errBody.optJSONObject("data");
                        JSONArray reasonsJSON = data.optJSONArray("reasonTypes");
                        List<String[]> reasons = new ArrayList<String[]>();
                        for (int i = 0; i < reasonsJSON.length(); ++i) {
                            JSONArray reasonIDAndDesJSON = reasonsJSON.optJSONArray(i);
                            String reasonID = reasonIDAndDesJSON.optString(0);
                            String reasonDes = reasonIDAndDesJSON.optString(1);
                            String[] reason = { reasonID, reasonDes };
                            reasons.add(reason);
                        }

                        // Durations use the same two-element array shape as reasonTypes.
                        JSONArray tpsJSON = data.optJSONArray("times");
                        List<String[]> tps = new ArrayList<String[]>();
                        for (int i = 0; i < tpsJSON.length(); ++i) {
                            JSONArray tpIDAndDesJSON = tpsJSON.optJSONArray(i);
                            String tpID = tpIDAndDesJSON.optString(0);
                            String tpDes = tpIDAndDesJSON.optString(1);
                            String[] tp = { tpID, tpDes };
                            tps.add(tp);
                        }
                        int tfc = data.optInt("tfc");
                        int kc = data.optInt("kc");

                        showPunishDialog(name, reasons, tps, tfc, kc, 2); // type
                                                                          // 2.
                    }

                } else {
                    TGTToast.showToast(sErrMsg);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(sc);
    }

    /**
     * Opens the report route with the sender user id, using type 10 for group messages (message
     * type 0 and a positive group id) or 11 for anything else. When the item view supplies context
     * JSON, it is serialized and added as originKey.
     */
    private void report() {
        if (msgInfo == null)
            return;

        if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {  //群聊天
            int group_type = 10;
            Boolean isSendParam = false;

            if (chatItemView != null) {
                JSONObject contextJson = chatItemView.getContextJson();
                if (contextJson != null) {
                    String content = contextJson.toString();
                    if (content != null) {
                        isSendParam = true;
                        Router.open(context, new FlutterHost(context).path("report").withString("originKey", content).withInt("type", group_type).putLong("userId", msgInfo.f_fromUserId).build());
                    }
                }
            }

            // Fallback opens the route without originKey, so exactly one route opens whether or
            // not context JSON was available.
            if (!isSendParam)
                Router.open(context, new FlutterHost(context).path("report").withInt("type", group_type).putLong("userId", msgInfo.f_fromUserId).build());
        } else { //其他聊天
            int type = 11;
            Boolean isSendParam = false;

            if (chatItemView != null) {
                JSONObject contextJson = chatItemView.getContextJson();
                if (contextJson != null) {
                    String content = contextJson.toString();
                    if (content != null) {
                        isSendParam = true;
                        Router.open(context, new FlutterHost(context).path("report").withString("originKey", content).withInt("type", type).putLong("userId", msgInfo.f_fromUserId).build());
                    }
                }
            }

            if (!isSendParam)
                Router.open(context, new FlutterHost(context).path("report").withInt("type", type).putLong("userId", msgInfo.f_fromUserId).build());
        }
    }

    /**
     * The kick dialog is the punishment dialog with a null duration list.
     */
    private void showKickDialog(String name, List<String[]> reasons, int tfc, int kc, int type) {
        showPunishDialog(name, reasons, null, tfc, kc, type);
    }

    /**
     * Builds the confirmation dialog only when the host is a FragmentActivity; otherwise nothing
     * is shown. Title, content and subtitle each carry one highlighted span: the quoted name, tfc
     * as times silenced today, and kc as times kicked in total.
     */
    private void showPunishDialog(String name, List<String[]> reasons, List<String[]> tps, int tfc, int kc, int type) {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            ChatMangeDialogFragment cmdf = new ChatMangeDialogFragment();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("请确定您的 ");
            SpannableString reportedName = new SpannableString("“" + name + "”");
            // SPAN_EXCLUSIVE_EXCLUSIVE colors only the quoted name and does not extend to text
            // appended after it.
            reportedName
                    .setSpan(new ForegroundColorSpan(context.getResources().getColor(ResColors.highlightText)), 0, reportedName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(reportedName);
            SpannableString suffix = new SpannableString(" 操作：");
            ssb.append(suffix);
            cmdf.setTitle(ssb);

            SpannableStringBuilder banSsb = new SpannableStringBuilder();
            banSsb.append("该用户当日已被禁言 ");
            SpannableString tfcss = new SpannableString(tfc + "");
            tfcss.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResColors.highlightText)), 0, tfcss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            banSsb.append(tfcss);
            SpannableString times = new SpannableString(" 次");
            banSsb.append(times);
            cmdf.setContent(banSsb);

            SpannableStringBuilder kickSsb = new SpannableStringBuilder();
            kickSsb.append("该用户累计已被踢出 ");
            SpannableString kcss = new SpannableString(kc + "");
            kcss.setSpan(new ForegroundColorSpan(context.getResources().getColor(ResColors.highlightText)), 0, kcss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            kickSsb.append(kcss);
            SpannableString kitimes = new SpannableString(" 次");
            kickSsb.append(kitimes);
            cmdf.setSubtitle(kickSsb);
            // Hands the dialog the reasons, durations, item view, message, role, friendship and
            // host; setMode receives 1 for kick or 2 for silence.
            cmdf.setReasons(reasons);
            cmdf.setOptions(tps);
            cmdf.captureView(this.chatItemView);
            cmdf.setMsgInfo(this.msgInfo);
            cmdf.setRole(role);
            cmdf.setFriendShip(this.friendShip);
            cmdf.setHost(activity, context);
            cmdf.setMode(type);

            // An exception thrown by show is caught and ignored, so nothing is displayed in that
            // case.
            try {
                cmdf.show(activity.getSupportFragmentManager(), "punishDialog");
            } catch(Exception e) {}
        }
    }

    /**
     * Report and the punishment dialog read this view when a tap happens, so it must be set before
     * then to take effect.
     */
    public void setChatItemView(ChatItemView chatItemView) {
        this.chatItemView = chatItemView;
    }

    /**
     * Positions the popup centred above the anchor. It measures the content unconstrained, shifts
     * x by half the width difference, and shifts y up by the anchor height plus the popup height
     * from the drop-down origin below the anchor. For example, an anchor of 300x80 and a popup of
     * 200x120 give offsets (50, -200).
     */
    public void showAt(View v) {
        if(popup == null)
            return;
        View last = popup.getContentView();
        last.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = last.getMeasuredWidth();
        popup.showAsDropDown(v, (v.getWidth() - popupWidth) / 2, 0 - v.getHeight() - last.getMeasuredHeight());
    }

    /**
     * Menu for app-contact chats: it needs a message, either an app contact or a role, and either
     * a target contact or a group contact. Kick and stage are always hidden; copy, delete and
     * report follow the same f_type, own-message and function-limit rules as the group
     * constructor.
     */
    public ChatMessagePopup(Context ctx, MsgInfo info, AppContact contact, Role role, AppContact targetAppContact, Contact groupContact) {
        context = ctx;
        msgInfo = info;
        appContact = contact;
        targetContact = targetAppContact;
        this.role = role;
        this.contact = groupContact;
        if(info == null || (appContact == null && role == null) || (targetContact == null && groupContact == null))
            return;

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View layout = inflater.inflate(ResLayout.chatMessageMenu, null);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));

        TextView copy = (TextView) layout.findViewById(IdRes4.copyItem);
        TextView delete = (TextView) layout.findViewById(IdRes4.deleteItem);
        TextView report = (TextView) layout.findViewById(IdRes4.reportItem);
        TextView kick = (TextView) layout.findViewById(IdRes4.kickItem);
        TextView offStage = (TextView) layout.findViewById(IdRes4.stageItem);
        offStage.setVisibility(View.GONE);
        layout.findViewById(IdRes4.stageDivider).setVisibility(View.GONE);
        layout.findViewById(IdRes4.stageDivider).setVisibility(View.GONE);
        kick.setVisibility(View.GONE);
        layout.findViewById(IdRes4.kickDivider).setVisibility(View.GONE);

        copy.setOnClickListener(copyListener);
        delete.setOnClickListener(deleteListener);
        report.setOnClickListener(reportListener);

        if (info.f_type != 0) {
            copy.setVisibility(View.GONE);
            layout.findViewById(IdRes4.copyDivider).setVisibility(View.GONE);
        }

        // 不能操作自己
        long id = AccountMgr.getInstance().getMyselfUserId();
        // Hides report when the message comes from the logged-in user.
        if (msgInfo.f_fromUserId == id) {
            report.setVisibility(View.GONE);
            layout.findViewById(IdRes4.reportDivider).setVisibility(View.GONE);
        }

        // Same code-4 function-limit check as in the first constructor.
        if(report.getVisibility() == View.VISIBLE) {
            if(!RoleManager.getInstance().checkFunctionLimit(4, role)) {
                report.setVisibility(View.GONE);
                layout.findViewById(IdRes4.reportDivider).setVisibility(View.GONE);
            }
        }
        layoutItems((ViewGroup) layout);
    }

    /**
     * Menu for official-account messages (f_msgType 3). It returns without a popup when the
     * context, app contact or account is missing or the type differs. Only copy (for f_type 0) and
     * delete can appear.
     */
    public ChatMessagePopup(Context ctx, MsgInfo info, AppContact appContact, OfficialAccountsItem officialAccount) {
        context = ctx;
        msgInfo = info;
        this.appContact = appContact;
        this.officialAccount = officialAccount;
        if(context == null || appContact == null || info == null)
            return;
        if(info.f_msgType != 3 || officialAccount == null)
            return;

        TextView copy;
        TextView delete;
        TextView report;
        TextView kick;
        TextView offStage;

        LayoutInflater inflater = LayoutInflater.from(ctx);
        View layout = inflater.inflate(ResLayout.chatMessageMenu, null);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0));

        copy = (TextView) layout.findViewById(IdRes4.copyItem);
        delete = (TextView) layout.findViewById(IdRes4.deleteItem);
        report = (TextView) layout.findViewById(IdRes4.reportItem);
        kick = (TextView) layout.findViewById(IdRes4.kickItem);
        offStage = (TextView) layout.findViewById(IdRes4.stageItem);

        // Report, kick and stage are hidden up front, so layoutItems sees at most copy and delete
        // and applies the single-item or two-item styles.
        report.setVisibility(View.GONE);
        layout.findViewById(IdRes4.reportDivider).setVisibility(View.GONE);
        kick.setVisibility(View.GONE);
        layout.findViewById(IdRes4.kickDivider).setVisibility(View.GONE);
        offStage.setVisibility(View.GONE);
        layout.findViewById(IdRes4.stageDivider).setVisibility(View.GONE);

        copy.setOnClickListener(copyListener);
        delete.setOnClickListener(deleteListener);

        if (info.f_type != 0) {
            copy.setVisibility(View.GONE);
            layout.findViewById(IdRes4.copyDivider).setVisibility(View.GONE);
        }
        layoutItems((ViewGroup) layout);
    }
}
