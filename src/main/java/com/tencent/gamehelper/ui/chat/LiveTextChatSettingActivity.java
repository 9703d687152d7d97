/*
 * Runs the settings screen of a group chat. It shows hosts and members as avatars, lets the user
 * pin the chat to the top, opens the member list and the notice board, and lets a host be moved
 * off the host list by long-press. Host and member JSON arrives in intent extras first and from a
 * member-list request whenever the screen restarts. loadLists parses it into hostList and
 * memberList, which fillAvatarGroup and rebuildAvatarRows turn into rows of six avatars. Network
 * callbacks switch to the UI thread before they touch views or the shared lists and counters.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import bili.CommonHeaderFactory;
import bili.ConfigHolder;
import bili.DensityUtil;
import bili.DrawableIds;
import bili.ChatEventReporter;
import bili.GameToolsManager;
import bili.GetMemberListScene;
import bili.GroupNoticeScene;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.MmkvPrefs;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.SetGroupHostScene;
import bili.StringIds;
import bili.ViewIds;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTextChatSettingActivity extends BaseActivity {
    /**
     * Text of the "data" object from the latest successful notice response, handed to
     * AnnounceBoardActivity; it stays null until such a response arrives.
     */
    private String noticeData;
    private View noticeView;
    private View noticeBadge;
    /**
     * Group id from the "groupId" extra, 0 when absent; it keys the contact properties, sessions,
     * ship lookup and every request sent from this screen.
     */
    long groupId;
    private CheckBox pushTopCheckBox;

    /**
     * Called after a click on the pin checkbox, so isChecked already holds the new state. The pin
     * time is the current epoch time in whole seconds when checked and 0 when unchecked, so 5,999
     * ms becomes 5. The time is saved in the contact properties and then copied into the matching
     * session.
     */
    private void updatePushTop() {
        boolean checked = pushTopCheckBox.isChecked();
        ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(groupId, roleId, 10);
        // When the properties exist they are updated in place; otherwise a new record of type 10
        // is built for this role and group, with the same time and the same report.
        if (contactProperties != null) {
            if (checked) {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
                ChatEventReporter.reportChatMessage(21418, 501);
            } else {
                contactProperties.f_pushTopTime = 0;
                ChatEventReporter.reportChatMessage(21419, 501);
            }
        } else {
            contactProperties = new ContactProperties();
            contactProperties.f_properType = 10;
            contactProperties.f_belongToRoleId = roleId;
            contactProperties.f_roleId = groupId;
            if (checked) {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
                ChatEventReporter.reportChatMessage(21418, 501);
            } else {
                contactProperties.f_pushTopTime = 0;
                ChatEventReporter.reportChatMessage(21419, 501);
            }
        }
        // The record is written in both cases before the session is updated, so the session copies
        // the value just stored.
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);
        int roomType = ContactManager.getInstance().getGroupTypeFromGroupId(groupId);
        // A positive room type that maps to a chat-group ship uses the type-10 session keyed by
        // gameId. Both branches return, so such a group never reaches the lookup below, even when
        // no session is found.
        if (roomType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(roomType, true))) {
            Session session = SessionMgr.getInstance().getSession(10, groupId, gameId);
            if (session != null) {
                session.f_pushTopTime = contactProperties.f_pushTopTime;
                SessionStorage.getInstance().update(session);
                return;
            }
            return;
        }
        // Any other group uses the type-0 session keyed by roleId; if none exists, only the
        // contact properties change.
        Session singleRoleSession = SessionMgr.getInstance().getSession(0, groupId, roleId);
        if (singleRoleSession != null) {
            singleRoleSession.f_pushTopTime = contactProperties.f_pushTopTime;
            SessionStorage.getInstance().update(singleRoleSession);
        }
    }

    /**
     * Current role id from the "roleId" extra, 0 when absent; it is sent with each request and
     * owns the contact properties.
     */
    long roleId;
    /**
     * Game id from the "gameId" extra; it is used in the notice request and the group-session
     * lookup.
     */
    private int gameId;

    /**
     * Counts the entries in hostList whose online flag is set; it returns 0 for an empty list and
     * feeds the host-online label.
     */
    final int countOnlineHosts() {
        int alive = 0;
        if (hostList != null) {
            for (RoomMember host : hostList) {
                if (host.online) {
                    alive++;
                }
            }
        }
        return alive;
    }

    /**
     * Each of these containers holds the six fixed avatar slots that fillAvatarGroup looks up by
     * id.
     */
    private LinearLayout hostContainer, memberContainer;
    private TextView hostOnlineText, hostCountText;
    private TextView memberOnlineText, memberCountText;
    /**
     * Number of online members shown in both member labels. It comes from the "guestTotal" extra
     * or the "onlineNum" field, and it goes up by one when an online host is moved into
     * memberList.
     */
    int onlineTotal;

    /**
     * Toggles the host rows: with more than one row it removes all but the first, and otherwise it
     * rebuilds every row from hostList.
     */
    private View.OnClickListener toggleExpandListener = new View.OnClickListener() {
        public void onClick(View v) {
            ViewGroup innerContainer = (LinearLayout) findViewById(ViewIds.avatarRowContainer);
            // With three rows, children 2 and then 1 are removed and only row 0 stays. With one
            // row or none, the rows are rebuilt instead.
            if (innerContainer.getChildCount() > 1) {
                while (innerContainer.getChildCount() > 1) {
                    innerContainer.removeViewAt(innerContainer.getChildCount() - 1);
                }
            } else {
                LiveTextChatSettingActivity.this.rebuildAvatarRows();
            }
        }
    };

    /**
     * Raw JSON array text for hosts, from the "hostlist" extra or the response's "hosts" field;
     * guestListJson holds the members the same way.
     */
    private String hostListJson;
    private String guestListJson;

    /**
     * loadLists only appends to these lists, so any reload has to clear them first, as
     * fetchMemberList does.
     */
    List<RoomMember> hostList = new ArrayList();
    List<RoomMember> memberList = new ArrayList();

    /**
     * Opens the member list only when a friendship ship exists for this role and group; otherwise
     * a tap does nothing. The ship, a long-press flag and both ids go in the intent.
     */
    private View.OnClickListener openMembersListener = new View.OnClickListener() {
        public void onClick(View v) {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(LiveTextChatSettingActivity.this.roleId, LiveTextChatSettingActivity.this.groupId);
            if (ship != null) {
                Intent intent = new Intent(LiveTextChatSettingActivity.this, ChatMembersActivity.class);
                intent.putExtra("CHAT_ROLE_FRIEND_SHIP", ship);
                intent.putExtra("CAN_LONG_PRESS", true);
                intent.putExtra("groupId", LiveTextChatSettingActivity.this.groupId);
                intent.putExtra("roleId", LiveTextChatSettingActivity.this.roleId);
                LiveTextChatSettingActivity.this.startActivity(intent);
            }
        }
    };

    /**
     * fillAvatarGroup stores the bound member under tagItem, and this listener opens that member's
     * page from it.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object tag = v.getTag(ViewIds.tagItem);
            if (tag instanceof RoomMember) {
                ComAvatarViewGroup.jumpToItem(LiveTextChatSettingActivity.this, CommonHeaderFactory.fromChatSetting((RoomMember) tag));
            }
        }
    };

    /**
     * Long-press on an avatar. A menu appears only when the group contact's f_hostType is 2, the
     * pressed member's hostType is not negative, and that hostType is 1. Every path returns true,
     * so the long-press is always consumed, even when nothing is shown.
     */
    private View.OnLongClickListener avatarLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
            Object tag = view.getTag(ViewIds.tagMember);
            if ((tag instanceof RoomMember)) {
                Contact contact = ContactManager.getInstance().getContact(LiveTextChatSettingActivity.this.groupId);
                if (contact == null) {
                    return true;
                } else if (contact.f_hostType != 2) {
                    return true;
                } else {
                    final RoomMember tag2 = (RoomMember) view.getTag(ViewIds.tagMember);
                    // hostType is -1 when the member JSON had no such field (see RoomMember).
                    if (tag2.hostType < 0) {
                        return true;
                    }
                    View inflate = LayoutInflater.from(LiveTextChatSettingActivity.this).inflate(LayoutIds.chatPopupMenu, null);
                    // -2 is WRAP_CONTENT for both width and height; the last argument makes the
                    // popup focusable.
                    final PopupWindow popupWindow = new PopupWindow(inflate, -2, -2, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    // The transparent background lets outside taps dismiss the popup on platform
                    // versions that need a background for that.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    // All eight menu items and the footer are hidden, so the move-down text is the
                    // only entry left.
                    inflate.findViewById(ViewIds.popupItem1).setVisibility(View.GONE);
                    inflate.findViewById(ViewIds.popupItem2).setVisibility(View.GONE);
                    inflate.findViewById(ViewIds.popupItem3).setVisibility(View.GONE);
                    inflate.findViewById(ViewIds.popupItem4).setVisibility(View.GONE);
                    inflate.findViewById(ViewIds.popupItem5).setVisibility(View.GONE);
                    inflate.findViewById(ViewIds.popupItem6).setVisibility(View.GONE);
                    inflate.findViewById(ViewIds.popupItem7).setVisibility(View.GONE);
                    inflate.findViewById(ViewIds.popupItem8).setVisibility(View.GONE);
                    inflate.setBackgroundResource(DrawableIds.popupBackground);
                    inflate.findViewById(ViewIds.popupFooter).setVisibility(View.GONE);
                    TextView moveToBottomText = (TextView) inflate.findViewById(ViewIds.moveToBottomText);
                    // Padding of 10dp sideways and 5dp up and down, converted to pixels for this
                    // device.
                    int pixHor = DensityUtil.dipToPx(GameToolsManager.getInstance().getContext(), 10.0f);
                    int pixVer = DensityUtil.dipToPx(GameToolsManager.getInstance().getContext(), 5.0f);
                    moveToBottomText.setPadding(pixHor, pixVer, pixHor, pixVer);
                    // -1 is the ARGB value 0xFFFFFFFF, opaque white.
                    moveToBottomText.setTextColor(-1);
                    // Measuring with UNSPECIFIED specs gives the popup's natural size before it is
                    // shown; the offsets in showAsDropDown need that size.
                    inflate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    if (tag2.hostType == 1) {
                        moveToBottomText.setText("移至下屏");
                        moveToBottomText.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                LiveTextChatSettingActivity.this.showProgress("请稍后...");
                                // Asks the server to set the pressed member's host value to 0,
                                // which is the hostType written locally when the call succeeds.
                                LegacyNetScene netScene = new SetGroupHostScene(LiveTextChatSettingActivity.this.roleId, LiveTextChatSettingActivity.this.groupId, tag2.roleId, 0);
                                netScene.setCallback(new NetEndListener() {
                                    public void onNetEnd(final int code, final int subcode, final String msg, JSONObject json, Object arg) {
                                        // The result is handled on the UI thread because it
                                        // updates views and the shared host and member lists.
                                        LiveTextChatSettingActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                LiveTextChatSettingActivity.this.hideProgress();
                                                // Success needs both codes to be 0. Any other result
                                                // shows the server message in a toast, and "" + msg
                                                // turns null into the text "null".
                                                if (code == 0 && subcode == 0) {
                                                    tag2.hostType = 0;
                                                    boolean bDelete = false;
                                                    int index = -1;
                                                    // RoomMember equality compares roleId only, so this
                                                    // finds the pressed member's entry even if it is a
                                                    // different object.
                                                    for (int i = 0; i < hostList.size(); i++) {
                                                        if (hostList.get(i).equals(tag2)) {
                                                            index = i;
                                                            break;
                                                        }
                                                    }
                                                    // Only when the member was in hostList are the host
                                                    // labels and rows redrawn; otherwise they stay as
                                                    // they were.
                                                    if (index >= 0) {
                                                        hostList.remove(index);
                                                        TextView hostOnlineText = (TextView) LiveTextChatSettingActivity.this.findViewById(ViewIds.hostOnlineText);
                                                        TextView hostCountText = (TextView) LiveTextChatSettingActivity.this.findViewById(ViewIds.hostCountText);
                                                        hostOnlineText.setText("主持" + countOnlineHosts() + "人在线");
                                                        hostCountText.setText(hostList.size() + "人");
                                                        // Sorts in descending hostType order, so types [0,
                                                        // 2, 1] become [2, 1, 0]; ties keep their order
                                                        // because Collections.sort is stable.
                                                        Collections.sort(hostList, new Comparator<RoomMember>() {
                                                            public int compare(RoomMember first, RoomMember second) {
                                                                return second.hostType - first.hostType;
                                                            }
                                                        });
                                                        LinearLayout avatarRowContainer = (LinearLayout) LiveTextChatSettingActivity.this.findViewById(ViewIds.avatarRowContainer);
                                                        if (hostList.size() > 0) {
                                                            avatarRowContainer.setVisibility(View.VISIBLE);
                                                            avatarRowContainer.removeAllViews();
                                                            // Rows hold six avatars each, so 13 hosts give 13 /
                                                            // 6 = 2 plus 1 for the remainder, 3 rows.
                                                            int rowCount = hostList.size() / 6;
                                                            if (hostList.size() % 6 > 0)
                                                                rowCount++;
                                                            for (int i = 0; i < rowCount; i++) {
                                                                LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(LayoutIds.avatarRow, null);
                                                                List<RoomMember> memberUsers;
                                                                // The last row takes whatever is left: with 13
                                                                // hosts, row 2 gets subList(12, 13).
                                                                if (i == rowCount - 1)
                                                                    memberUsers = hostList.subList(i * 6, hostList.size());
                                                                else
                                                                    memberUsers = hostList.subList(i * 6, i * 6 + 7);
                                                                LiveTextChatSettingActivity.this.fillAvatarGroup(memberUsers, rowLayout);
                                                                avatarRowContainer.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                            }
                                                        } else {
                                                            // With no hosts left, the row container is emptied
                                                            // and hidden.
                                                            avatarRowContainer.removeAllViews();
                                                            avatarRowContainer.setVisibility(View.GONE);
                                                        }
                                                    }
                                                    // A member already in memberList (same roleId) is
                                                    // not added again, so no duplicate avatar appears.
                                                    for (int i = 0; i < memberList.size(); i++) {
                                                        if (memberList.get(i).equals(tag2)) {
                                                            bDelete = true;
                                                            break;
                                                        }
                                                    }
                                                    // Only an online member is put at the front of
                                                    // memberList and counted in onlineTotal; an offline
                                                    // one is not added to the member side at all.
                                                    if (!bDelete) {
                                                        if (tag2.online) {
                                                            memberList.add(0, tag2);
                                                            onlineTotal++;
                                                        }
                                                    }
                                                    TextView userOnlineText = (TextView) LiveTextChatSettingActivity.this.findViewById(ViewIds.memberOnlineText);
                                                    TextView userCountText = (TextView) LiveTextChatSettingActivity.this.findViewById(ViewIds.memberCountText);
                                                    userOnlineText.setText("成员" + onlineTotal + "人在线");
                                                    // Both member labels show onlineTotal, not the size
                                                    // of memberList.
                                                    userCountText.setText(onlineTotal + "人");
                                                    // The member container shows the first six members,
                                                    // so the moved member at index 0 appears first.
                                                    LiveTextChatSettingActivity.this.fillAvatarGroup(memberList, (ViewGroup) LiveTextChatSettingActivity.this.findViewById(ViewIds.memberContainer));
                                                    TGTToast.showToast("移至下屏成功");
                                                } else {
                                                    TGTToast.showToast("" + msg);
                                                }
                                            }
                                        });
                                    }
                                });
                                // The popup is already dismissed and a progress dialog is shown;
                                // the request then runs in the background and the callback above
                                // closes the dialog.
                                SceneCenter.getInstance().sendInBackground(netScene);
                            }
                        });
                        // showAsDropDown anchors below the view, so the x offset centres the popup
                        // and the y offset puts its bottom edge at the view's top. A 100×100 view
                        // with a 60×40 popup gives x = 20 and y = -140.
                        popupWindow.showAsDropDown(view, (view.getWidth() - inflate.getMeasuredWidth()) / 2, -(view.getHeight() + inflate.getMeasuredHeight()));
                    }
                    return true;
                }
            } else {
                return true;
            }
        }
    };

    /**
     * One host or member parsed from a JSON object. Equality and hash use roleId alone, so list
     * searches and removals match on role whatever the other fields hold.
     */
    static public class RoomMember {
        public long roleId;
        public String roleName;
        public String avatar;
        public int hostType;
        public int sex;
        public boolean online;
        public long userId;
        public int vest;
        public int jumpType;
        public String rawJson;

        /**
         * With a null object every field keeps its Java default, so hostType stays 0 rather than
         * -1, online is false and rawJson is null.
         */
        public RoomMember(JSONObject user_json) {
            if (user_json != null) {
                rawJson = user_json.toString();
                roleId = MiscUtils.getLong(user_json, "roleId");
                roleName = user_json.optString("roleName");
                avatar = user_json.optString("avatar");
                // -1 marks a missing hostType; the long-press handler refuses negative values.
                hostType = user_json.optInt("hostType", -1);
                sex = user_json.optInt("sex");
                // A member is online when either the gameOnline or the appOnline flag equals 1;
                // otherwise online stays false.
                boolean gameOnline = user_json.optInt("gameOnline") == 1;
                boolean appOnline = user_json.optInt("appOnline") == 1;
                if (gameOnline)
                    online = true;
                if (appOnline)
                    online = true;
                userId = MiscUtils.getLong(user_json, "userId");
                vest = user_json.optInt("vest");
                jumpType = user_json.optInt("jumpType");
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RoomMember that = (RoomMember) o;

            if (roleId != that.roleId) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit roleId into an int by XORing its high 32 bits into the low 32,
            // which matches equals.
            return (int) (roleId ^ (roleId >>> 32));
        }
    }

    /**
     * Parses both JSON arrays and appends to the lists; a null string counts as an empty array,
     * and entries that are not objects are skipped. Malformed text is logged and that list gets
     * nothing. The method then writes the labels, fills the host and member containers and
     * rebuilds the host rows. The text views must already be found, so onCreate looks them up
     * before calling this.
     */
    private void loadLists(String hostList_Json, String memberList_Json) {
        try {
            JSONArray room_user_array = new JSONArray(hostList_Json == null ? "[]" : hostList_Json);
            for (int i = 0; i < room_user_array.length(); i++) {
                JSONObject room_user_json = room_user_array.optJSONObject(i);
                if (room_user_json != null) {
                    RoomMember roomMember = new RoomMember(room_user_json);
                    hostList.add(roomMember);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //hostList sort
        Collections.sort(hostList, new Comparator<RoomMember>() {
            public int compare(RoomMember first, RoomMember second) {
                return second.hostType - first.hostType;
            }
        });

        try {
            JSONArray normal_user_array = new JSONArray(memberList_Json == null ? "[]" : memberList_Json);
            for (int i = 0; i < normal_user_array.length(); i++) {
                JSONObject normal_user_json = normal_user_array.optJSONObject(i);
                if (normal_user_json != null) {
                    RoomMember roomMember = new RoomMember(normal_user_json);
                    memberList.add(roomMember);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The host label counts online hosts, while the second label shows the total number of
        // hosts.
        hostOnlineText.setText("主持" + countOnlineHosts() + "人在线");
        hostCountText.setText(hostList.size() + "人");
        // The host container shows only the first six hosts; the full set appears in the rows
        // built at the end.
        fillAvatarGroup(hostList, hostContainer);

        memberOnlineText.setText("成员" + onlineTotal + "人在线");
        memberCountText.setText(onlineTotal + "人");
        fillAvatarGroup(memberList, memberContainer);

        rebuildAvatarRows();
    }

    /**
     * Binds up to six users to the six fixed avatar and sex-icon slots inside parent, found by id.
     * Slots beyond the list size become INVISIBLE, so they keep their space, and their listeners
     * are cleared. A null or empty list hides parent entirely. Any exception, such as a missing
     * slot view, is swallowed and leaves the binding incomplete.
     */
    final void fillAvatarGroup(List<RoomMember> users, ViewGroup parent) {
        try {
            if (users == null || users.size() <= 0) {
                parent.setVisibility(View.GONE);
                return;
            }

            parent.setVisibility(View.VISIBLE);
            int borderWidth = 2;
            // A 2dp border converted to pixels; it is applied only to members whose hostType is 2.
            borderWidth = DensityUtil.dipToPx(GameToolsManager.getInstance().getContext(), borderWidth);

            // Each border is reset to 0 first so a reused view does not keep the highlight from an
            // earlier member.
            CircleImageView user1 = (CircleImageView) parent.findViewById(ViewIds.avatarView1);
            ImageView sex1 = (ImageView) parent.findViewById(ViewIds.sexIcon1);
            user1.setBorderWidth(0);

            CircleImageView user2 = (CircleImageView) parent.findViewById(ViewIds.avatarView2);
            ImageView sex2 = (ImageView) parent.findViewById(ViewIds.sexIcon2);
            user2.setBorderWidth(0);

            CircleImageView user3 = (CircleImageView) parent.findViewById(ViewIds.avatarView3);
            ImageView sex3 = (ImageView) parent.findViewById(ViewIds.sexIcon3);
            user3.setBorderWidth(0);

            CircleImageView user4 = (CircleImageView) parent.findViewById(ViewIds.avatarView4);
            ImageView sex4 = (ImageView) parent.findViewById(ViewIds.sexIcon4);
            user4.setBorderWidth(0);

            CircleImageView user5 = (CircleImageView) parent.findViewById(ViewIds.avatarView5);
            ImageView sex5 = (ImageView) parent.findViewById(ViewIds.sexIcon5);
            user5.setBorderWidth(0);

            CircleImageView user6 = (CircleImageView) parent.findViewById(ViewIds.avatarView6);
            ImageView sex6 = (ImageView) parent.findViewById(ViewIds.sexIcon6);
            user6.setBorderWidth(0);

            if (users.size() > 0) {
                user1.setVisibility(View.VISIBLE);
                RoomMember roomMember1 = users.get(0);
                ImageViewLoader.loadWithOptions(roomMember1.avatar, user1, ConfigHolder.primaryConfig);
                // The same member is stored under two tags: tagItem for the click handler and
                // tagMember for the long-press handler.
                user1.setTag(ViewIds.tagItem, roomMember1);
                user1.setOnClickListener(avatarClickListener);
                user1.setTag(ViewIds.tagMember, roomMember1);
                user1.setOnLongClickListener(avatarLongClickListener);

                // hostType 2 gets a border of the ARGB colour 0xfff95a08, which has full alpha.
                if (roomMember1.hostType == 2) {
                    user1.setBorderColor(0xfff95a08);
                    user1.setBorderWidth(borderWidth);
                }
                sex1.setVisibility(View.VISIBLE);
                // sex 1 shows the male icon, 2 the female icon, and any other value hides the icon
                // but keeps its space.
                int genderAccount = roomMember1.sex;
                if (genderAccount == 1)
                    sex1.setImageResource(DrawableIds.maleIcon);
                else if (genderAccount == 2)
                    sex1.setImageResource(DrawableIds.femaleIcon);
                else
                    sex1.setVisibility(View.INVISIBLE);
            } else {
                user1.setVisibility(View.INVISIBLE);
                user1.setOnClickListener(null);
                user1.setOnLongClickListener(null);
                sex1.setVisibility(View.INVISIBLE);
            }
            // Slots two to six repeat the first slot's binding with the next list index, each
            // shown only when the list is long enough.
            if (users.size() > 1) {
                user2.setVisibility(View.VISIBLE);
                RoomMember roomMember2 = users.get(1);
                ImageViewLoader.loadWithOptions(roomMember2.avatar, user2, ConfigHolder.primaryConfig);
                user2.setTag(ViewIds.tagItem, roomMember2);
                user2.setOnClickListener(avatarClickListener);
                user2.setTag(ViewIds.tagMember, roomMember2);
                user2.setOnLongClickListener(avatarLongClickListener);

                if (roomMember2.hostType == 2) {
                    user2.setBorderColor(0xfff95a08);
                    user2.setBorderWidth(borderWidth);
                }
                sex2.setVisibility(View.VISIBLE);
                int genderAccount = roomMember2.sex;
                if (genderAccount == 1)
                    sex2.setImageResource(DrawableIds.maleIcon);
                else if (genderAccount == 2)
                    sex2.setImageResource(DrawableIds.femaleIcon);
                else
                    sex2.setVisibility(View.INVISIBLE);
            } else {
                user2.setVisibility(View.INVISIBLE);
                user2.setOnClickListener(null);
                user2.setOnLongClickListener(null);
                sex2.setVisibility(View.INVISIBLE);
            }
            if (users.size() > 2) {
                user3.setVisibility(View.VISIBLE);
                RoomMember roomMember3 = users.get(2);
                ImageViewLoader.loadWithOptions(roomMember3.avatar, user3, ConfigHolder.primaryConfig);
                user3.setTag(ViewIds.tagItem, roomMember3);
                user3.setOnClickListener(avatarClickListener);
                user3.setTag(ViewIds.tagMember, roomMember3);
                user3.setOnLongClickListener(avatarLongClickListener);

                if (roomMember3.hostType == 2) {
                    user3.setBorderColor(0xfff95a08);
                    user3.setBorderWidth(borderWidth);
                }
                sex3.setVisibility(View.VISIBLE);
                int genderAccount = roomMember3.sex;
                if (genderAccount == 1)
                    sex3.setImageResource(DrawableIds.maleIcon);
                else if (genderAccount == 2)
                    sex3.setImageResource(DrawableIds.femaleIcon);
                else
                    sex3.setVisibility(View.INVISIBLE);
            } else {
                user3.setVisibility(View.INVISIBLE);
                user3.setOnClickListener(null);
                user3.setOnLongClickListener(null);
                sex3.setVisibility(View.INVISIBLE);
            }
            if (users.size() > 3) {
                user4.setVisibility(View.VISIBLE);
                RoomMember roomMember4 = users.get(3);
                ImageViewLoader.loadWithOptions(roomMember4.avatar, user4, ConfigHolder.primaryConfig);
                user4.setTag(ViewIds.tagItem, roomMember4);
                user4.setOnClickListener(avatarClickListener);
                user4.setTag(ViewIds.tagMember, roomMember4);
                user4.setOnLongClickListener(avatarLongClickListener);

                if (roomMember4.hostType == 2) {
                    user4.setBorderColor(0xfff95a08);
                    user4.setBorderWidth(borderWidth);
                }
                sex4.setVisibility(View.VISIBLE);
                int genderAccount = roomMember4.sex;
                if (genderAccount == 1)
                    sex4.setImageResource(DrawableIds.maleIcon);
                else if (genderAccount == 2)
                    sex4.setImageResource(DrawableIds.femaleIcon);
                else
                    sex4.setVisibility(View.INVISIBLE);
            } else {
                user4.setVisibility(View.INVISIBLE);
                user4.setOnClickListener(null);
                user4.setOnLongClickListener(null);
                sex4.setVisibility(View.INVISIBLE);
            }
            if (users.size() > 4) {
                user5.setVisibility(View.VISIBLE);
                RoomMember roomMember5 = users.get(4);
                ImageViewLoader.loadWithOptions(roomMember5.avatar, user5, ConfigHolder.primaryConfig);
                user5.setTag(ViewIds.tagItem, roomMember5);
                user5.setOnClickListener(avatarClickListener);
                user5.setTag(ViewIds.tagMember, roomMember5);
                user5.setOnLongClickListener(avatarLongClickListener);

                if (roomMember5.hostType == 2) {
                    user5.setBorderColor(0xfff95a08);
                    user5.setBorderWidth(borderWidth);
                }
                sex5.setVisibility(View.VISIBLE);
                int genderAccount = roomMember5.sex;
                if (genderAccount == 1)
                    sex5.setImageResource(DrawableIds.maleIcon);
                else if (genderAccount == 2)
                    sex5.setImageResource(DrawableIds.femaleIcon);
                else
                    sex5.setVisibility(View.INVISIBLE);
            } else {
                user5.setVisibility(View.INVISIBLE);
                user5.setOnClickListener(null);
                user5.setOnLongClickListener(null);
                sex5.setVisibility(View.INVISIBLE);
            }
            // The sixth slot is the last one; users from index 6 onward are not shown by this
            // call.
            if (users.size() > 5) {
                user6.setVisibility(View.VISIBLE);
                RoomMember roomMember6 = users.get(5);
                ImageViewLoader.loadWithOptions(roomMember6.avatar, user6, ConfigHolder.primaryConfig);
                user6.setTag(ViewIds.tagItem, roomMember6);
                user6.setOnClickListener(avatarClickListener);
                user6.setTag(ViewIds.tagMember, roomMember6);
                user6.setOnLongClickListener(avatarLongClickListener);

                if (roomMember6.hostType == 2) {
                    user6.setBorderColor(0xfff95a08);
                    user6.setBorderWidth(borderWidth);
                }
                sex6.setVisibility(View.VISIBLE);
                int genderAccount = roomMember6.sex;
                if (genderAccount == 1)
                    sex6.setImageResource(DrawableIds.maleIcon);
                else if (genderAccount == 2)
                    sex6.setImageResource(DrawableIds.femaleIcon);
                else
                    sex6.setVisibility(View.INVISIBLE);
            } else {
                user6.setVisibility(View.INVISIBLE);
                user6.setOnClickListener(null);
                user6.setOnLongClickListener(null);
                sex6.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Requests the group notice. On success it stores the data, sets the notice tap handler and
     * decides the badge. The badge shows for non-managers when the notice time is newer than the
     * last stored click time: noticeTime 500 against a stored 400 shows it. Failed responses
     * change nothing.
     */
    private void fetchNoticeConfig() {
        LegacyNetScene netScene = new GroupNoticeScene(gameId, roleId, groupId);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errcode, int subCode, String msg, JSONObject json, Object attachment) {
                if (errcode == 0 && subCode == 0) {
                    try {
                        JSONObject data = json.getJSONObject("data");
                        noticeData = data.toString();
                        final boolean isManager = data.optBoolean("isManager");
                        // optInt returns 0 when "noticeTime" is missing, so the badge then stays
                        // hidden unless the stored click time is negative.
                        final long config = data.optInt("noticeTime");
                        final long clickTime = MmkvPrefs.getDefault().getLong("KEY_CHAT_CLICK_NOTICE_CONFIG");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The tap handler is attached only after a successful response, so
                                // before that the notice row does not react.
                                noticeView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openAnnounceBoard();

                                    }
                                });
                                if (!isManager && config > clickTime) {
                                    noticeBadge.setVisibility(View.VISIBLE);
                                } else {
                                    noticeBadge.setVisibility(View.GONE);
                                }

                            }
                        });

                    } catch (Exception e) {
                        // A null json, or one without a "data" object, lands here and is only
                        // logged, so the badge and listener are left as they were.
                        e.printStackTrace();
                    }

                }
            }
        });
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * Opens the notice board with the stored data and the group id, then records the current time
     * in seconds as the click time. A later fetchNoticeConfig compares against it, so a notice no
     * newer than this click no longer shows the badge.
     */
    private void openAnnounceBoard() {
        Intent intent = new Intent(this,AnnounceBoardActivity.class);
        intent.putExtra("data", noticeData);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
        // 点击进入后更新config
        long currentTime = System.currentTimeMillis() / 1000;
        MmkvPrefs.getDefault().putLongCommit("KEY_CHAT_CLICK_NOTICE_CONFIG", currentTime);
    }

    /**
     * Replaces every row in the host row container with one inflated row per six hosts. An empty
     * hostList leaves the container empty, but unlike the long-press path it does not change the
     * container's visibility.
     */
    private void rebuildAvatarRows() {
        ViewGroup avatarContainer = (LinearLayout) findViewById(ViewIds.avatarRowContainer);

        int rowCount = hostList.size() / 6;
        if (hostList.size() % 6 > 0)
            rowCount++;
        LinearLayout rowLayout;
        List<RoomMember> memberUsers;
        avatarContainer.removeAllViews();
        // With 7 hosts, rowCount is 2 and the last row, i = 1, gets subList(6, 7).
        for (int i = 0; i < rowCount; i++) {
            rowLayout = (LinearLayout) LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(LayoutIds.avatarRow, null);
            if (i == rowCount - 1)
                memberUsers = hostList.subList(i * 6, hostList.size());
            else
                memberUsers = hostList.subList(i * 6, i * 6 + 7);
            fillAvatarGroup(memberUsers, rowLayout);
            avatarContainer.addView(rowLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Fetches the member list for this group. On a successful, non-empty response it rebuilds both
     * lists on the UI thread; errors and missing data are ignored and leave the screen unchanged.
     */
    private void fetchMemberList() {
        LegacyNetScene netScene = new GetMemberListScene(groupId);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errcode, int subCode, String errmsg, JSONObject jsonObject, Object attachment) {
                if (errcode == 0 && subCode == 0) {
                    if (jsonObject == null) {
                        return;
                    }
                    final JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    // The shared state and loadLists, which touches views, run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Everything is reset before the reload because loadLists appends
                            // rather than replaces.
                            onlineTotal = 0;
                            hostListJson = null;
                            guestListJson = null;
                            hostList.clear();
                            memberList.clear();
                            // A missing "hosts" or "list" field leaves that JSON string null, and
                            // loadLists treats null as an empty array.
                            JSONArray room_user_array = data.optJSONArray("hosts");
                            JSONArray normal_user_array = data.optJSONArray("list");
                            onlineTotal = data.optInt("onlineNum");
                            JSONArray lastArray = new JSONArray();
                            if (room_user_array != null) {
                                hostListJson = room_user_array.toString();
                            }
                            if (normal_user_array != null) {
                                // 限制成员数量
                                for (int i = 0; i < normal_user_array.length(); i++) {
                                    JSONObject json = normal_user_array.optJSONObject(i);
                                    // The length is checked before each put, so once 201 entries
                                    // are stored the check 201 <= 200 fails and later entries are
                                    // dropped; at most 201 members are kept.
                                    if (json != null && lastArray.length() <= 200) {
                                        lastArray.put(json);
                                    }
                                }
                                guestListJson = lastArray.toString();
                            }
                            loadLists(hostListJson, guestListJson);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * Reads the ids and the first lists from the intent, finds the views, wires the pin checkbox
     * and the member entry, starts the notice request and draws the lists. The label views are
     * found before loadLists runs because it writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.liveTextChatSetting);

        Intent intent = getIntent();
        // Missing extras give 0 for the ids and null for the list strings; null lists are shown as
        // empty.
        groupId = intent.getLongExtra("groupId", 0);
        ChatEventReporter.reportGroupEvent23205(groupId);
        roleId = intent.getLongExtra("roleId", 0);
        gameId = intent.getIntExtra("gameId", 0);
        hostListJson = intent.getStringExtra("hostlist");
        guestListJson = intent.getStringExtra("guestlist");
        onlineTotal = intent.getIntExtra("guestTotal", 0);

        setTitle(getString(StringIds.chat_setting_title));

        hostContainer = (LinearLayout) findViewById(ViewIds.hostContainer);

        memberContainer = (LinearLayout) findViewById(ViewIds.memberContainer);

        View memberRight = findViewById(ViewIds.memberEntry);

        // Taps on the member avatars and on the member entry both open the member list.
        memberContainer.setOnClickListener(openMembersListener);
        memberRight.setOnClickListener(openMembersListener);

        hostOnlineText = (TextView) findViewById(ViewIds.hostOnlineText);
        hostCountText = (TextView) findViewById(ViewIds.hostCountText);

        memberOnlineText = (TextView) findViewById(ViewIds.memberOnlineText);
        memberCountText = (TextView) findViewById(ViewIds.memberCountText);
        noticeView = findViewById(ViewIds.noticeView);
        // Starts the notice request; its success handler sets the notice tap handler and the badge
        // visibility.
        fetchNoticeConfig();
        noticeBadge = findViewById(ViewIds.noticeBadge);
        pushTopCheckBox = (CheckBox) findViewById(ViewIds.pushTopCheckBox);
        // A click listener, not a checked-change listener, so the setChecked call below does not
        // run updatePushTop and does not write anything.
        pushTopCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePushTop();
            }
        });
        ContactProperties contactProperties = ContactPropertiesManager.getInstance().getContactProperties(groupId, roleId, 10);
        // A nonzero stored pin time means the chat is pinned; with no record or a zero time the
        // box keeps its layout default.
        if (contactProperties != null && contactProperties.f_pushTopTime != 0) {
            pushTopCheckBox.setChecked(true);
        }
        // The first drawing uses the intent's lists; the server copy replaces them only after a
        // restart.
        loadLists(hostListJson, guestListJson);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs when the user comes back to this screen, not on first launch, and refreshes both the
     * notice state and the member lists so changes made elsewhere are shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // 每次回来都重新拉取公告配置和成员列表
        fetchNoticeConfig();
        fetchMemberList();
    }


}
