/*
 * Applies the result of opening a red packet, on the main thread. On success with a "data" object
 * it marks the row opened and merges the reply's "get" and "packet" values and the receiver id
 * into the packet JSON. It then writes that JSON back into the stored message, may add a local
 * "received" message, and shows the packet dialog with the sender's details. A nonzero flag or
 * error code shows the error text as a toast. Any exception is printed and swallowed, so the steps
 * before the failing one stay applied.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.widget.TextView;
import android.widget.Toast;

import bili.ColorIds;
import bili.MmkvPrefs;
import bili.NumberUtil;
import bili.MsgFilter;
import bili.ResourceIds2;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.pkg.PkgOpenDialog;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PkgOpenResultTask implements Runnable {
    private final PkgOpenCallback callback;
    private final int flag;
    private final int errCode;
    private final JSONObject data;
    private final String errMsg;

    PkgOpenResultTask(PkgOpenCallback callback, int flag, int errCode, JSONObject data, String errMsg) {
        this.callback = callback;
        this.flag = flag;
        this.errCode = errCode;
        this.data = data;
        this.errMsg = errMsg;
    }

    @Override
    public void run() {
        try {
            // The dialog is dismissed first, so it closes on every path, including errors and
            // exceptions.
            this.callback.dialog.dismiss();
            // A success reply with no body or no "data" object ends silently, with no status
            // change and no dialog.
            if (this.flag == 0 && this.errCode == 0) {
                if (this.data != null) {
                    JSONObject returnData = this.data.optJSONObject("data");
                    if (returnData != null) {
                        JSONObject jData = this.callback.packet;
                        TextView statusView = this.callback.statusView;
                        if (statusView != null) {
                            statusView.setText(this.callback.context.getString(ResourceIds2.pkg_opened_text));
                            this.callback.statusView.setTextColor(this.callback.context.getResources().getColor(ColorIds.pkg_text_opened));
                        }
                        int state = returnData.optInt("get");
                        MsgInfo msgInfo = this.callback.itemView.chatItem.msgInfo;
                        // jData is the same object the click listener took from the view tag, so
                        // these puts also change the packet that the next tap will pass.
                        jData.put("get", state);
                        int packetCount = returnData.optInt("packet");
                        jData.put("packet", packetCount);
                        jData.put("opened", true);
                        String rcvIds = jData.optString("rcvIds");
                        // This uses the same receiver rule as PkgLeftItemView.refreshExtInfo, so
                        // the id appended here is the one its opened check looks for. For example,
                        // "12" becomes "12-345". Outside groups, a target role id of 0 or less
                        // appends nothing.
                        if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
                            rcvIds = rcvIds + "-" + this.callback.role.f_roleId;
                        } else if (msgInfo.f_toRoleId > 0) {
                            rcvIds = rcvIds + "-" + msgInfo.f_toRoleId;
                        }
                        jData.put("rcvIds", rcvIds);
                        // write the updated packet state back into the stored message
                        String emojiLinks = msgInfo.f_emojiLinks;
                        // f_emojiLinks must parse as a JSON array whose first element is an array,
                        // and index 3 of that inner array holds the packet string. Any other shape
                        // throws into the catch after the status text has already changed, so
                        // nothing is stored and no dialog opens.
                        JSONArray linksArray = new JSONArray(emojiLinks);
                        JSONArray arrayJson = linksArray.optJSONArray(0);
                        arrayJson.put(3, jData.toString());
                        msgInfo.f_emojiLinks = linksArray.toString();
                        MsgStorage.getInstance().update(msgInfo, false);
                        this.callback.packetView.setTag(jData);
                        // A local message is added only when the reply's "get" is 2 and either the
                        // sender is not one of the user's roles or forceSave is set.
                        if (state == 2 && (!RoleManager.getInstance().containsRole(msgInfo.f_fromRoleId) || this.callback.forceSave)) {
                            // In a group, the stored message is sent from and to the acting role,
                            // inside the same group.
                            if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) {
                                MsgInfo openInfo = new MsgInfo();
                                openInfo.f_toRoleId = this.callback.role.f_roleId;
                                openInfo.f_fromRoleId = this.callback.role.f_roleId;
                                openInfo.f_fromRoleName = msgInfo.f_fromRoleName;
                                openInfo.f_msgType = 0;
                                openInfo.f_groupId = msgInfo.f_groupId;
                                openInfo.f_gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                                openInfo.f_type = 5;
                                openInfo.f_from = 2;
                                openInfo.f_status = 0;
                                openInfo.f_svrId = NumberUtil.getLong(returnData, "messageId");
                                // The stored offset is added to the local clock in milliseconds,
                                // and the sum is turned into seconds. For example, an offset of
                                // 1,500 and a clock of 98,500 give 100.
                                openInfo.f_createTime = (MmkvPrefs.getDefault().getLong("long_time_stamp") + System.currentTimeMillis()) / 1000;
                                Map<String, Object> options = new HashMap<>();
                                options.put("moneyId", jData.optString("moneyId"));
                                options.put("senderName", msgInfo.f_fromRoleName);
                                options.put("isReceived", true);
                                // The options mark the message as received and carry the packet's
                                // moneyId and the sender's name.
                                openInfo.f_emojiLinks = MsgFilter.buildEmojiLinkString(3, 0, 2, options);
                                MsgStorage.getInstance().add(openInfo);
                            } else {
                                // In a direct chat, each end is filled from the item view's
                                // contacts or role, and only where they are present.
                                MsgInfo openInfo2 = new MsgInfo();
                                ChatItemView itemView = this.callback.itemView;
                                AppContact selfContact = itemView.selfContact;
                                if (selfContact != null) {
                                    openInfo2.f_fromUserId = selfContact.f_userId;
                                }
                                Role selfRole = itemView.role;
                                if (selfRole != null) {
                                    openInfo2.f_fromRoleId = selfRole.f_roleId;
                                }
                                AppContact appContact = itemView.appContact;
                                if (appContact != null) {
                                    openInfo2.f_toUserId = appContact.f_userId;
                                }
                                Contact contact = itemView.contact;
                                if (contact != null) {
                                    openInfo2.f_toRoleId = contact.f_roleId;
                                }
                                openInfo2.f_fromRoleName = msgInfo.f_fromRoleName;
                                // The message type follows the first pair of ends that is present,
                                // checked in this order. If no pair matches, f_msgType keeps the
                                // value it was created with.
                                if (selfContact != null && appContact != null) {
                                    openInfo2.f_msgType = 1;
                                } else if (selfContact != null && contact != null) {
                                    openInfo2.f_msgType = 4;
                                } else if (selfRole != null && appContact != null) {
                                    openInfo2.f_msgType = 5;
                                } else if (selfRole != null && contact != null) {
                                    openInfo2.f_msgType = 0;
                                }
                                openInfo2.f_gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                                openInfo2.f_type = 5;
                                openInfo2.f_from = 2;
                                openInfo2.f_status = 0;
                                openInfo2.f_svrId = NumberUtil.getLong(returnData, "messageId");
                                openInfo2.f_createTime = (MmkvPrefs.getDefault().getLong("long_time_stamp") + System.currentTimeMillis()) / 1000;
                                Map<String, Object> options2 = new HashMap<>();
                                options2.put("moneyId", jData.optString("moneyId"));
                                options2.put("senderName", msgInfo.f_fromRoleName);
                                options2.put("isReceived", true);
                                openInfo2.f_emojiLinks = MsgFilter.buildEmojiLinkString(3, 0, 2, options2);
                                MsgStorage.getInstance().add(openInfo2);
                            }
                        }
                        // These sender fields are added after the stored copy was serialized. They
                        // reach the dialog and the shared tag object, but not storage.
                        jData.put("name", msgInfo.f_fromRoleName);
                        jData.put("desc", msgInfo.f_fromRoleDesc);
                        jData.put("icon", msgInfo.f_fromRoleIcon);
                        jData.put("roleId", msgInfo.f_fromRoleId);
                        jData.put("userId", msgInfo.f_fromUserId);
                        jData.put("vest", msgInfo.f_vest);
                        new PkgOpenDialog(this.callback.context, jData, msgInfo.f_gameId).show();
                        return;
                    }
                }
                return;
            }
            // A null errMsg shows as "null" because of the string concatenation.
            TGTToast.showToast(this.callback.context, "" + this.errMsg, Toast.LENGTH_SHORT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
