package com.tencent.gamehelper.ui.session;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.AppContext;
import bili.AppIdProvider;
import bili.AvatarRes;
import bili.ConfigHolder;
import bili.DateUtil;
import bili.DensityUtil;
import bili.EventCenter;
import bili.EventSubscriptions;
import bili.EventTracker;
import bili.GameEventListener;
import bili.GroupAvatarLoader;
import bili.GroupMembersScene;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.MsgFilter;
import bili.NetSceneQueue;
import bili.NumberUtils;
import bili.ErrorReporter;
import bili.ResId;
import bili.ResIds3;
import bili.ResLayout;
import bili.ResourcesHelper;
import bili.ServiceLocator;
import bili.SessionPopupMenu;
import bili.TabDimenIds;
import bili.MmkvPrefs;
import bili.TextAvatarFactory;
import bili.UiStringIds;
import bili.ViewFinder;
import bili.SafeCollectionUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.RoleFriendShipCreator;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.session.sysmsg.MessageTypeActivity;
import com.tencent.gamehelper.view.SessionHead;
import com.tencent.gamehelper.view.TGTToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表页面
 */
public class SessionFragment extends BaseFragment implements GameEventListener, View.OnClickListener {

    /**
     * ListView的Header
     */
    private SessionHead sessionHead;

    private ListView listView;
    private View emptyView;
    private AppContact mySelfContact; // 自己的联系人,避免重复获取
    /**
     * Backing list of the adapter; it is only replaced on the main thread.
     */
    private List<Session> sessions = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Role currentRole; // 当前角色
    /**
     * Latest folder row per folder type; each reload builds a new row that reuses the stored
     * title, so rows already shown are not changed.
     */
    private Map<Integer, Session> folderSessions = new HashMap<>();
    private Context context;
    private EventSubscriptions eventRegistry;
    private static final String TAG = SessionFragment.class.getSimpleName();

    private EmptyActionListener listener;

    private Handler workHandler;         // 后台加载会话的Handler
    /**
     * The folder type this page shows, restored from the SESSION_TYPE argument. When it is not a
     * folder type, the full list is shown with folders built in.
     */
    private int folderType;

    public SessionFragment() {
        // Runs on EventCenter's looper, so reloads after the first one leave the main thread.
        workHandler = new Handler(EventCenter.getInstance().getLooper());
        context = AppContext.getInstance().getContext();
    }

    /**
     * Loads, filters and publishes the session list. It may run on the main thread (first load) or
     * on workHandler's thread, but the list and adapter are only touched on the main thread.
     */
    private Runnable loadSessionsTask = new Runnable() {
        @Override
        public void run() {
            List<Session> sessionList = new ArrayList<>();
            // A gather game shows sessions of every role; otherwise a role is needed, and with no
            // current role the list stays empty.
            if (GameManager.getInstance().isGatherGame()) {
                sessionList = SessionMgr.getInstance().getAllRoleAndPlatformSession();
            } else if (currentRole != null) {
                sessionList = SessionMgr.getInstance().getRoleAndPlatformSession(currentRole, currentRole.f_gameId);
            }

            // The timing covers only filterSessions, not the storage query above.
            long beginTime = System.currentTimeMillis();
            final List<Session> list = filterSessions(sessionList);
            // An emptied folder page closes itself. If the activity is already gone, the empty
            // list is still published below.
            if (list.size() == 0 && SessionMgr.getInstance().isFolder(folderType)) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                    return;
                }
            }
            long endTime = System.currentTimeMillis();
            ErrorReporter.log("cost_time", "" + (endTime - beginTime));
            // Publishes directly when already on the main thread; otherwise hands over to
            // mainHandler so the adapter never changes off the UI thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                sessions.clear();
                sessions.addAll(list);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(sessions.size() > 0 ? View.GONE : View.VISIBLE);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sessions.clear();
                        sessions.addAll(list);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(sessions.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {

        private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Folder rows get no popup menu; returning true still consumes the
                // long press so no click follows.
                Session session = (Session) v.getTag(ResId.sessionTag);
                if (!SessionMgr.getInstance().isFolder(session.f_sessionType)) {
                    SessionPopupMenu popupMenu = new SessionPopupMenu(getActivity(), session);
                    popupMenu.show(v);
                }
                return true;
            }
        };

        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Debounce: the time of every tap is stored before the check, so a burst of taps
                // spaced under 100 ms keeps being dropped. For example, taps at 1000, 1060 and
                // 1150 ms open only the first, because 1060 and 1150 each come less than 100 ms
                // after the tap before.
                long currentTime = System.currentTimeMillis();
                long lastTime = MmkvPrefs.getDefault().getLong("SESSION_FRAGMENT_ONITEMCLICK_TIME_");
                MmkvPrefs.getDefault().putLongCommit(
                        "SESSION_FRAGMENT_ONITEMCLICK_TIME_", currentTime);

                // 防止快速重复点击
                if (currentTime - lastTime < 100) {
                    return;
                }

                final Session session = (Session) v.getTag(ResId.sessionTag);
                // Folder rows open SessionFolderActivity, passing the folder type under
                // SESSION_TYPE, the same key restoreFolderType reads.
                if (SessionMgr.getInstance().isFolder(session.f_sessionType)) {
                    Context context = getActivity();
                    if (context == null) {
                        return;
                    }
                    Intent intent = new Intent(context.getApplicationContext(), SessionFolderActivity.class);
                    intent.putExtra("SESSION_TYPE", session.f_sessionType);
                    startActivity(intent);
                    return;
                }

                // Group sessions are type 0 role groups and type 10 circle groups with a positive
                // group ID. They need a RoleFriendShip before the chat can open.
                if ((session.f_sessionType == 0 || session.f_sessionType == 10)
                        && session.f_groupId > 0) {
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    int gameId = 0;
                    // In a gather game the role comes from the game of the session's last message;
                    // with no message, gameId stays 0. If that game has no role, the first role of
                    // the first selected sub game that has one is used.
                    if (GameManager.getInstance().isGatherGame()) {
                        MsgInfo msgInfo = MsgStorage.getInstance().getLastBySession(session);
                        if (msgInfo != null) {
                            gameId = msgInfo.f_gameId;
                        }

                        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
                        if (!SafeCollectionUtils.isEmpty(roles)) {
                            role = roles.get(0);
                        } else {
                            List<GameItem> subGameItems = GameManager.getInstance().getSelectedGatherSubGameItems();
                            if (subGameItems != null) {
                                for (GameItem subGameItem : subGameItems) {
                                    List<Role> roless = RoleManager.getInstance().getRolesByGameId(subGameItem.f_gameId);
                                    if (!SafeCollectionUtils.isEmpty(roless)) {
                                        role = roless.get(0);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    RoleFriendShip ship = null;
                    // The type 10 ship lookup falls back in this order: stored ship, then a ship
                    // converted from GameRoleShip and persisted, then a ship built from the group
                    // type and persisted, and finally a circle chat opened directly.
                    if (session.f_sessionType == 10) {
                        if (role != null) {
                            ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, session.f_roleId);
                            if (ship == null) {
                                GameRoleShip grs = GameRoleShipStorage.getInstance().getShip(gameId, session.f_roleId);
                                if (grs != null) {
                                    ship = RoleFriendShipCreator.toRoleFriendShip(grs, role.f_roleId);
                                    RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                                }
                            }
                            if (ship == null) {
                                int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(session.f_roleId);
                                if (groupType > 0) {
                                    ship = new RoleFriendShip();
                                    ship.f_belongToRoleId = role.f_roleId;
                                    ship.f_roleId = session.f_roleId;
                                    ship.f_type = RoleFriendShip.getGroupShipType(groupType, false);
                                    RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                                } else {
                                    Circle circle = CircleManager.getInstance().getCircleByItsGroupId(session.f_groupId);
                                    if (circle != null) {
                                        ChatActivity.openGroupChat(getActivity(), role
                                                .f_roleId, session.f_groupId, circle.f_groupType);
                                        return;
                                    }
                                }
                            }
                        } else {
                            // With no role at all, the group opens under role 0. When f_roleId
                            // differs from f_groupId, the session points at a child group of a
                            // parent group, and the last matching child in the list wins.
                            Contact group = null;
                            if (session.f_roleId != session.f_groupId) {
                                List<Contact> groupList = ContactManager.getInstance()
                                        .getGroupByParentGroupId(session.f_roleId);
                                if (groupList != null && !groupList.isEmpty()) {
                                    for (Contact itemGroup : groupList) {
                                        if (itemGroup != null && itemGroup.f_roleId == session.f_groupId) {
                                            group = itemGroup;
                                        }
                                    }
                                }
                            } else {
                                group = ContactManager.getInstance().getContact(session.f_roleId);
                            }
                            if (group == null) {
                                TGTToast.showToast("打开会话消息失败", 500);
                                TLog.e(TAG, "打开会话消息失败，group == null. sen.f_roleId == sen.f_groupId ?"
                                        + (session.f_roleId == session.f_groupId));
                                return;
                            }
                            // A missing role 0 ship is created and stored so later opens find it.
                            ship = RoleFriendShipManager.getInstance().getShipByRoleContact(0L, group.f_roleId);
                            if (ship == null) {
                                ship = RoleFriendShip.getGroupShip(group, 0L, true);
                                ship.f_belongToType = 1;
                                RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                            }
                            session.f_newMsg = 0;
                            SessionStorage.getInstance().update(session, true);
                            ChatActivity.startChatByShip(getActivity(), 0L, group.f_roleId,
                                    group.f_friendGroupCountStr, ship, null);
                            return;
                        }
                    } else {
                        // Type 0 groups use the session's own role, not the role picked above.
                        ship = RoleFriendShipManager.getInstance()
                                .getShipByRoleContact(session.f_belongRoleId, session.f_roleId);
                    }
                    // No ship could be found or built, so the tap does nothing.
                    if (ship == null) {
                        return;
                    }
                    // Nearby battle group sessions are deleted on tap instead of opened.
                    if (RoleFriendShip.isNearByBattleGroup(ship.f_type)) {
                        SessionStorage.getInstance().del(session);
                        return;
                    }
                    final RoleFriendShip chatShip = ship;
                    // Opens the chat and clears the unread state; it is deferred so it can run
                    // after a role switch. For self or small groups with no cached members, a
                    // member fetch is queued first.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            String f_friendGroupCountStr = "";
                            Contact group = ContactManager.getInstance().getContact(session.f_roleId);
                            if (group != null) {
                                f_friendGroupCountStr = group.f_friendGroupCountStr;
                                if (RoleFriendShip.isSelfGroup(chatShip.f_type)
                                        || RoleFriendShip.isSmallGroup(chatShip.f_type)) {
                                    List<Contact> contactList = GroupMemberShipManager.getInstance()
                                            .getGroupMemberByGroup(group.f_roleId);
                                    if (contactList == null || contactList.size() <= 0) {
                                        Role role = AccountMgr.getInstance().getCurrentRole();
                                        GroupMembersScene scene = new GroupMembersScene(role, group);
                                        NetSceneQueue.getInstance().sendInBackground(scene);
                                    }
                                }
                            }
                            ChatActivity.startChatWithExtra(getActivity(), chatShip.f_belongToRoleId, chatShip.f_roleId,
                                    group == null ? 0L : group.f_groupId2, f_friendGroupCountStr, chatShip, null);
                            session.f_newMsg = 0;
                            SessionStorage.getInstance().update(session, true);
                            adapter.notifyDataSetChanged();
                            cancelNotification(chatShip.f_roleId, false);
                        }

                    };
                    // 聊天所属角色与当前角色不同时，提示切换角色
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    if (currentRole != null && ship.f_belongToRoleId != currentRole.f_roleId) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setMessage("当前聊天属于另一个角色，是否要切换到该角色？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // On confirm, the role is looked up by
                                        // session.f_belongRoleId; if it is not found, the dialog
                                        // closes and nothing opens.
                                        Role role = RoleManager.getInstance().getRoleByRoleId(session.f_belongRoleId);
                                        if (role != null) {
                                            AccountMgr.getInstance().setCurrentRole(role);
                                            // Posted to the main handler so the chat opens after
                                            // setCurrentRole has returned.
                                            AppContext.getInstance().getMainHandler().post(runnable);
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();

                        alertDialog.show();
                    } else {
                        runnable.run();
                    }
                    return;
                } else if (session.f_sessionType == 0 && session.f_groupId <= 0) {
                    // The single chat branches clear unread, drop the notification whose ID is the
                    // role ID, and stamp the stranger clear time when the session counts as a
                    // foldable stranger.
                    ChatActivity.openSessionChat(getActivity(), 0L, session.f_roleId, 0L,
                            session.f_belongRoleId, false, null);
                    session.f_newMsg = 0;
                    SessionStorage.getInstance().update(session, true);
                    adapter.notifyDataSetChanged();
                    //清楚msg提示
                    cancelNotification(session.f_roleId, false);
                    markStrangerCleared(session);
                } else if (session.f_sessionType == 1) {
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    ChatActivity.openSessionChat(getActivity(), session.f_roleId, 0L, session.f_belongRoleId, currentRole != null ? currentRole.f_roleId : 0L, false, null);
                    session.f_newMsg = 0;
                    SessionStorage.getInstance().update(session, true);
                    adapter.notifyDataSetChanged();
                    //清楚msg提示
                    cancelNotification(session.f_roleId, false);
                    markStrangerCleared(session);
                } else if (session.f_sessionType == 2) {
                    Intent intent = new Intent(getActivity(), MessageTypeActivity.class);
                    intent.putExtra("roleId", session.f_belongRoleId);
                    startActivity(intent);
                    session.f_newMsg = 0;
                    SessionStorage.getInstance().update(session, true);
                    adapter.notifyDataSetChanged();
                } else if (session.f_sessionType == 3) {
                    OfficialAccountsItem item = OfficialAccountManager.getInstance()
                            .getOfficialAccountById(session.f_roleId);
                    if (item != null) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        // Official account type 3 opens the nearby battle chat scene; every other
                        // type opens the official chat scene.
                        if (item.f_type == 3) {
                            intent.putExtra("KEY_CHAT_SCENES", "NEARBY_BATTLE_CHAT_SESSION_SCENES");
                        } else {
                            intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                        }
                        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", item.f_accountId);
                        startActivity(intent);
                        session.f_newMsg = 0;
                        SessionStorage.getInstance().update(session, true);
                        adapter.notifyDataSetChanged();
                        if (item.f_type == 7) {
                            EventTracker.track("600", "23455");
                        }
                    }
                } else if (session.f_sessionType == 8) {
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    ChatActivity.openSessionChat(getActivity(), 0L, session.f_roleId, session.f_belongRoleId,
                            currentRole != null ? currentRole.f_roleId : 0L, false, null);
                    session.f_newMsg = 0;
                    SessionStorage.getInstance().update(session, true);
                    adapter.notifyDataSetChanged();
                    //清楚msg提示
                    cancelNotification(session.f_roleId, false);
                    markStrangerCleared(session);
                } else if (session.f_sessionType == 9) {
                    ChatActivity.openSessionChat(getActivity(), session.f_roleId, 0L, 0L
                            , session.f_belongRoleId, false, null);
                    session.f_newMsg = 0;
                    SessionStorage.getInstance().update(session, true);
                    adapter.notifyDataSetChanged();
                    //清楚msg提示
                    cancelNotification(session.f_roleId, false);
                    markStrangerCleared(session);
                }
            }
        };

        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // IDs are positions, not session IDs, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        // Takes milliseconds. A result containing 月 is taken as a date and rewritten, so "03月07"
        // becomes "03-07". 昨天 and 前天 keep the word and add the time, as in "昨天\t14:05". 大前天
        // becomes "MM-dd HH:mm", and any other result is replaced by the bare time HH:mm.
        @SuppressLint("SimpleDateFormat")
        private String formatTime(long time) {
            Date messageTime = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("MM月dd");
            String timeStr = DateUtil.formatRelative(time, format);
            if (timeStr.contains("月")) {
                timeStr = timeStr.replace("月", "-");
            } else {
                if ("昨天".equals(timeStr)) {
                    format = new SimpleDateFormat("HH:mm");
                    timeStr = "昨天" + "\t" + format.format(messageTime);
                } else if ("前天".equals(timeStr)) {
                    format = new SimpleDateFormat("HH:mm");
                    timeStr = "前天" + "\t" + format.format(messageTime);
                } else if ("大前天".equals(timeStr)) {
                    format = new SimpleDateFormat("MM-dd HH:mm");
                    timeStr = format.format(messageTime);
                } else {
                    format = new SimpleDateFormat("HH:mm");
                    timeStr = format.format(messageTime);
                }
            }
            return timeStr;
        }

        // Only in a CF-type gather game and only for types 0, 1, 8 and 9. Takes the first message
        // in storage order sent by someone other than the current user; if it has f_from 1 and
        // comes from game 10011 or 20003, that game's badge is shown right of the name.
        private void setGameIcon(TextView view, Session item) {
            if (item != null && GameManager.isCFTypeGatherGame()) {
                if (item.f_sessionType == 0
                        || item.f_sessionType == 1
                        || item.f_sessionType == 8
                        || item.f_sessionType == 9) {
                    List<MsgInfo> taInfoList = MsgStorage.getInstance().getmsglistBySession(item);
                    MsgInfo taLastMsg = null;
                    if (taInfoList != null && taInfoList.size() > 0) {
                        long myUserId = AccountMgr.getInstance().getMyselfUserId();

                        for (MsgInfo msgInfo : taInfoList) {
                            if (msgInfo != null) {
                                if (msgInfo.f_fromUserId != myUserId) { //别人发的
                                    taLastMsg = msgInfo;
                                    break;
                                }
                            }
                        }
                    }

                    if (taLastMsg != null && taLastMsg.f_from == 1) {
                        if (taLastMsg.f_gameId == 10011L) {
                            view.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    ResourcesHelper
                                            .getCompatDrawable(getActivity(), ResIds3.badgeGame10011),
                                    null);
                            view.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 8.0F));
                        } else if (taLastMsg.f_gameId == 20003L) {
                            view.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    ResourcesHelper
                                            .getCompatDrawable(getActivity(), ResIds3.badgeGame20003),
                                    null);
                            view.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 8.0F));
                        }
                    }
                }

            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the branches below set the visibility of both avatar views.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(ResLayout.sessionItem, null);
            }

            Session session = (Session) getItem(position);
            RelativeLayout layout = (RelativeLayout) ViewFinder.find(convertView, ResId.itemLayout);
            ImageView avatarImageView = (ImageView) ViewFinder.find(convertView, ResId.avatar);
            TextView nickTextView = (TextView) ViewFinder.find(convertView, ResId.nick);
            TextView gameNickTextView = (TextView) ViewFinder.find(convertView, ResId.gameNick);
            TextView passageTextView = (TextView) ViewFinder.find(convertView, ResId.content);
            TextView timeTextView = (TextView) ViewFinder.find(convertView, ResId.time);
            TextView numTextView = (TextView) ViewFinder.find(convertView, ResId.newMsgCount);
            View avatars = convertView.findViewById(ResId.groupAvatars);

            // More than 99 unread shows "..."; for example, 100 gives "..." and 99 gives "99".
            if (session.f_newMsg > 0) {
                numTextView.setVisibility(View.VISIBLE);
                if (session.f_newMsg > 99) {
                    numTextView.setText("...");
                } else {
                    numTextView.setText("" + session.f_newMsg);
                }
            } else {
                numTextView.setVisibility(View.GONE);
            }

            // Avatar size in pixels, used only for the generated text avatar.
            int iconWidth = (int) ResourcesHelper.getDimensionPixelOffset2(getActivity(), TabDimenIds.sessionAvatarSize);

            String nick = session.f_roleName;
            // Cleared on every bind because a recycled row may still carry a badge from another
            // session.
            nickTextView.setCompoundDrawables(null, null, null, null);
            if (session.f_sessionType == 0
                    || session.f_sessionType == 8
                    || session.f_sessionType == 10) {
                if (session.f_groupId == 0) {
                    avatarImageView.setVisibility(View.VISIBLE);
                    avatars.setVisibility(View.GONE);

                    Contact roleContact = ContactManager.getInstance().getContact(session.f_roleId);
                    if (roleContact != null) {
                        ImageViewLoader.loadWithOptions(roleContact.f_roleIcon, avatarImageView, ConfigHolder.primaryConfig);

                        nick = RemarkManager.getInstance().getRemarkByRoleId(roleContact.f_roleId, session.f_roleName);
                    } else {
                        // Unknown contact: clear the avatar, blank the name and queue a contact
                        // fetch; the name stays blank until the row is drawn again after the
                        // contact is stored.
                        ImageViewLoader.loadWithOptions("", avatarImageView, ConfigHolder.primaryConfig);

                        LegacyNetScene netScene = ServiceLocator.getDialogFactory().createNetRequest(
                                session.f_roleId);
                        NetSceneQueue.getInstance().sendInBackground(netScene);
                        nick = "";
                    }

                } else if (session.f_groupId > 0) {
                    Contact group = ContactManager.getInstance().getContact(session.f_roleId);
                    int type = -1;
                    if (group != null) {
                        nick = group.f_roleName;
                        // Group types map to ship types: 6 gets the live badge, 13 the battle
                        // badge, and other chat groups the plain group badge.
                        type = RoleFriendShip.getGroupShipType(group.f_groupType, true);

                        if (RoleFriendShip.isChatGroup(type)) {
                            if (type == 6) {
                                nickTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        ResourcesHelper
                                                .getCompatDrawable(getActivity(), ResIds3.liveGroupBadge),
                                        null);
                            } else if (type == 13) {
                                nickTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        ResourcesHelper.getCompatDrawable(getActivity(), ResIds3.battleGroupBadge), null);
                            } else {
                                nickTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                        ResourcesHelper
                                                .getCompatDrawable(getActivity(), ResIds3.chatGroupBadge),
                                        null);
                            }
                        }

                        // Types 7 and 8 show the multi-avatar view instead of a single image.
                        if (type == 7 || type == 8) {
                            avatarImageView.setVisibility(View.GONE);
                            avatars.setVisibility(View.VISIBLE);

                            GroupAvatarLoader.load(group, avatars, AvatarRes.groupAvatar);
                        } else {
                            avatarImageView.setVisibility(View.VISIBLE);
                            avatars.setVisibility(View.GONE);

                            String url = group.f_roleIcon;
                            // Battle groups show the owner's icon when the owner is known; circle
                            // groups show the circle icon and badge.
                            if (type == 13) {
                                Contact owner = ContactManager.getInstance().getContact(group.f_owner);
                                if (owner != null) {
                                    url = owner.f_roleIcon;
                                }
                            } else if (session.f_sessionType == 10) {
                                Circle circle = CircleManager.getInstance().getCircleByItsGroupId(session.f_groupId);
                                if (circle != null) {
                                    url = circle.f_icon;
                                    nickTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                            ResourcesHelper
                                                    .getCompatDrawable(getActivity(), ResIds3.circleBadge),
                                            null);
                                }
                            }

                            if (!TextUtils.isEmpty(url)) {
                                ImageViewLoader.loadWithOptions(url, avatarImageView, ConfigHolder.primaryConfig);
                            } else {
                                // 没有头像时用名字首字生成头像
                                long sessionId = session.f_roleId + session.f_belongRoleId;
                                String initial = TextUtils.isEmpty(session.f_roleName) ? "助" : session.f_roleName.substring(0, 1);
                                avatarImageView.setImageDrawable(
                                        TextAvatarFactory.getInstance().createTextAvatar(initial, iconWidth, iconWidth, sessionId));
                            }
                        }
                    } else if (session.f_sessionType == 10) {
                        Circle circle = CircleManager.getInstance().getCircleByItsGroupId(session.f_groupId);
                        if (circle != null) {
                            avatarImageView.setVisibility(View.VISIBLE);
                            avatars.setVisibility(View.GONE);

                            ImageViewLoader.loadWithOptions(circle.f_icon, avatarImageView, ConfigHolder.primaryConfig);
                            nickTextView.setCompoundDrawablesWithIntrinsicBounds(
                                    null,
                                    null,
                                    ResourcesHelper.getCompatDrawable(getActivity(), ResIds3.circleBadge),
                                    null);
                        }
                    }
                }
            } else if (session.f_sessionType == 3) {
                avatarImageView.setVisibility(View.VISIBLE);
                avatars.setVisibility(View.GONE);

                OfficialAccountsItem item = OfficialAccountManager.getInstance()
                        .getOfficialAccountById(session.f_roleId);
                if (item != null) {
                    ImageViewLoader.loadWithOptions(item.f_icon, avatarImageView, ConfigHolder.primaryConfig);
                    nick = item.f_name;
                }
            } else if (session.f_sessionType == 2) {
                avatarImageView.setVisibility(View.VISIBLE);
                avatars.setVisibility(View.GONE);

                // System messages load no URL, so only the placeholder image shows.
                ImageViewLoader.loadWithOptions("", avatarImageView,
                        new ImageLoadOptions().placeholder(ResIds3.systemMsgAvatar));
                nickTextView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ResourcesHelper
                                .getCompatDrawable(getActivity(), ResIds3.systemMsgBadge), null);
                nick = context.getString(UiStringIds.systemMessageTitle);
            } else if (session.f_sessionType == 1 || session.f_sessionType == 9) {
                avatarImageView.setVisibility(View.VISIBLE);
                avatars.setVisibility(View.GONE);

                // For app friends a remark wins over the nickname; unknown users are fetched in
                // the background when a factory is registered.
                AppContact appFriend = AppContactManager.getInstance().getAppContact(session.f_roleId);
                if (appFriend != null) {
                    ImageViewLoader.loadWithOptions(appFriend.f_avatar, avatarImageView, ConfigHolder.primaryConfig);
                    nick = RemarkManager.getInstance().getRemarkByUserId(appFriend.f_userId,
                            appFriend.f_nickname);
                } else {
                    ImageViewLoader.loadWithOptions("", avatarImageView, ConfigHolder.primaryConfig);
                    nick = "";
                    ServiceLocator.NetSceneFactory factory = ServiceLocator.getNetSceneFactory();
                    if (factory != null) {
                        NetSceneQueue.getInstance().sendInBackground(factory
                                .createRequest(session.f_roleId, null));
                    }
                }
                gameNickTextView.setText("");

                setGameIcon(nickTextView, session);
            } else {
                avatarImageView.setVisibility(View.VISIBLE);
                avatars.setVisibility(View.GONE);

                // Folder rows (types 4 to 7) use a fixed image resource; their title comes from
                // createFolderSession.
                if (session.f_sessionType == 4) {
                    ImageLoader.with(AppContext.getInstance().getContext()).load(
                            ResIds3.strangerFolderAvatar).into(avatarImageView);
                } else if (session.f_sessionType == 5) {
                    ImageLoader.with(AppContext.getInstance().getContext()).load(
                            ResIds3.battleFolderAvatar).into(avatarImageView);
                } else if (session.f_sessionType == 6) {
                    ImageLoader.with(AppContext.getInstance().getContext()).load(
                            ResIds3.liveFolderAvatar).into(avatarImageView);
                } else if (session.f_sessionType == 7) {
                    ImageLoader.with(AppContext.getInstance().getContext()).load(
                            ResIds3.selfGroupFolderAvatar).into(avatarImageView);
                }
            }

            nickTextView.setText(nick);

            int count = DensityUtil.dp2px(getActivity(), 20.0F);
            CharSequence text = MsgFilter.getSessionSummary(session, count, count);
            passageTextView.setText(text);

            // f_lastMsgUpdateTime is in seconds and formatTime wants milliseconds; for example,
            // 1700000000 becomes 1700000000000.
            timeTextView.setText(formatTime(session.f_lastMsgUpdateTime * 1000L));

            // Any positive pin time marks the row as pinned.
            if (session.f_pushTopTime > 0) {
                layout.setBackgroundResource(ResIds3.pinnedItemBackground);//置顶的背景颜色
            } else {
                layout.setBackgroundResource(ResIds3.itemBackground);//不置顶的背景颜色
            }
            // The click listeners read the session from this tag, so it must be set on every bind.
            convertView.setTag(ResId.sessionTag, session);
            convertView.setOnLongClickListener(longClickListener);
            convertView.setOnClickListener(clickListener);

            return convertView;
        }
    };

    /**
     * 打开可折叠的陌生人会话时记录清除时间
     *
     * @param session
     */
    private void markStrangerCleared(final Session session) {
        // Passes true as the fold flag, so the clear time is stored whenever the session would
        // count as a stranger, whatever the fold setting.
        boolean fold = shouldFoldSession(session, true);
        if (fold) {
            MmkvPrefs.getDefault().putLong("KEY_STRANGER_LATEST_MSG_COUNT_CLEAR_TIME", System.currentTimeMillis());
        }
    }

    /**
     * Returns a new folder row for the type, reusing the stored row's title or creating it. Preview, time and
     * owner role are copied from sourceSession, which callers pass as the first session of that
     * group; f_newMsg is left for the caller to set.
     */
    private Session createFolderSession(int sessionType, Session sourceSession) {
        Session session;

        if (folderSessions.containsKey(sessionType)) {
            Session cached = folderSessions.get(sessionType);
            session = new Session();
            session.f_sessionType = cached.f_sessionType;
            session.f_roleName = cached.f_roleName;
            folderSessions.put(sessionType, session);
        } else {
            session = new Session();
            session.f_sessionType = sessionType;

            String title = "";
            switch (sessionType) {
                case 4:
                    title = context.getString(UiStringIds.strangerFolderTitle);
                    break;
                case 5:
                    title = context.getString(UiStringIds.battleFolderTitle);
                    break;
                case 6:
                    title = context.getString(UiStringIds.liveFolderTitle);
                    break;
                case 7:
                    title = context.getString(UiStringIds.selfGroupFolderTitle);
                    break;
            }
            session.f_roleName = title;

            folderSessions.put(sessionType, session);
        }

        session.f_belongRoleId = sourceSession.f_belongRoleId;
        session.f_lastMsgUpdateTime = sourceSession.f_lastMsgUpdateTime;
        session.f_showContent = sourceSession.f_showContent;
        session.f_msgContent = sourceSession.f_msgContent;
        session.f_emojiLinks = sourceSession.f_emojiLinks;
        session.f_msgType = sourceSession.f_msgType;

        ErrorReporter.log("cost_time", "create folder : " + session.f_roleName);
        return session;
    }

    /**
     * The notification ID is the contact ID cast to int, which keeps only the low 32 bits; for
     * example, 4294967297 gives 1. This needs an attached activity. A SecurityException from the
     * manager is ignored.
     */
    private void cancelNotification(long id, boolean all) {
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            if (all) {
                manager.cancelAll();
            } else {
                manager.cancel((int) id);
            }
        } catch (SecurityException e) {
           //不影响
        }
    }

    /**
     * Null or empty input is returned as is. Otherwise the input list is changed in place: type 0
     * sessions whose role ID has no stored contact are removed first. The four fold flags are
     * stored per app ID, and with all of them off the trimmed list is returned unfolded.
     */
    private List<Session> filterSessions(final List<Session> sessionList) {
        if (sessionList == null || sessionList.size() == 0) {
            return sessionList;
        }
        removeStrangersWithoutContact(sessionList);
        long appId = NumberUtils.parseLongSafe(AppIdProvider.getAppId());
        boolean foldStranger = MmkvPrefs.getDefault().getBoolean(
                "KEY_STRANGER_FOLDER" + appId);
        boolean foldBattle = MmkvPrefs.getDefault().getBoolean(
                "KEY_BATTLE_FOLDER" + appId);
        boolean foldSelfGroup = MmkvPrefs.getDefault().getBoolean(
                "KEY_SELF_GROUP_FOLDER" + appId);
        boolean foldLive = MmkvPrefs.getDefault().getBoolean(
                "KEY_LIVE_FOLDER" + appId);
        // Fold disabled, show sessionList directly.
        if (!foldStranger && !foldBattle && !foldSelfGroup && !foldLive) {
            return sessionList;
        }

        List<Session> result = new ArrayList<>();
        // Folder page: keep only sessions that belong to this folder. Battle (5) and live (6) need
        // a current role to look up the ship.
        if (SessionMgr.getInstance().isFolder(folderType)) {
            switch (folderType) {
                case 5:
                    for (Session s : sessionList) {
                        if (s.f_sessionType == 10) {
                            if (AccountMgr.getInstance().getCurrentRole() != null) {
                                RoleFriendShip ship = RoleFriendShipManager.getInstance()
                                        .getShipByRoleContact(AccountMgr.getInstance().getCurrentRole().f_roleId, s.f_roleId);
                                if (ship != null && ship.f_type == 13) {
                                    result.add(s);
                                }
                            }
                        }
                    }
                    break;
                case 7:
                    for (Session s : sessionList) {
                        if (s.f_sessionType == 0) {
                            RoleFriendShip ship = RoleFriendShipManager.getInstance()
                                    .getShipByRoleContact(s.f_belongRoleId, s.f_roleId);
                            if (ship != null && RoleFriendShip.isSelfGroup(ship)) {
                                Contact group = ContactManager.getInstance().getContact(s.f_roleId);
                                if (group != null) {
                                    result.add(s);
                                }
                            }
                        }
                    }
                    break;
                // With stranger folding off nothing matches, and the empty folder page then closes
                // itself.
                case 4:
                    for (Session s : sessionList) {
                        if (shouldFoldSession(s, foldStranger)) {
                            result.add(s);
                        }
                    }
                    break;
                case 6:
                    for (Session s : sessionList) {
                        if (s.f_sessionType == 10) {
                            if (AccountMgr.getInstance().getCurrentRole() != null) {
                                RoleFriendShip ship = RoleFriendShipManager.getInstance()
                                        .getShipByRoleContact(AccountMgr.getInstance().getCurrentRole().f_roleId, s.f_roleId);
                                if (ship != null && ship.f_type == 6) {
                                    result.add(s);
                                }
                            }
                        }
                    }
                    break;
            }
        } else {
            // Main list: foldable sessions are moved into per-folder buckets and their unread
            // counts summed; the rest stay in their original order.
            List<Session> strangerSessions = new ArrayList<>();
            List<Session> battleSessions = new ArrayList<>();
            List<Session> selfGroupSessions = new ArrayList<>();
            List<Session> health = new ArrayList<>();
            int newStranger = 0;
            int newBattle = 0;
            int newLive = 0;
            int selfGroupNewCount = 0;
            for (Session s : sessionList) {
                // One-to-one types 1, 8 and 9 fold as strangers.
                if (s.f_sessionType == 1
                        || s.f_sessionType == 8
                        || s.f_sessionType == 9) {
                    if (shouldFoldSession(s, foldStranger)) {
                        strangerSessions.add(s);
                        newStranger += s.f_newMsg;
                    } else {
                        result.add(s);
                    }
                } else if (s.f_sessionType == 0
                        || s.f_sessionType == 10) {
                    // Type -1 means no ship for type 0, or no group contact or group type for type
                    // 10.
                    int type = -1;
                    if (s.f_sessionType == 0) {
                        RoleFriendShip ship = RoleFriendShipManager.getInstance()
                                .getShipByRoleContact(s.f_belongRoleId, s.f_roleId);
                        if (ship != null) {
                            type = ship.f_type;
                        }
                    } else if (s.f_sessionType == 10) {
                        Contact group = ContactManager.getInstance().getContact(s.f_roleId);
                        if (group != null) {
                            type = group.f_groupType > 0 ? RoleFriendShip.getGroupShipType(group.f_groupType, true) : -1;
                        }
                    }
                    if (type >= 0) {
                        switch (type) {
                            case 13:
                                if (foldBattle) {
                                    battleSessions.add(s);
                                    newBattle += s.f_newMsg;
                                } else {
                                    result.add(s);
                                }
                                break;
                            case 7:
                            case 8:
                                if (foldSelfGroup) {
                                    selfGroupSessions.add(s);
                                    selfGroupNewCount += s.f_newMsg;
                                } else {
                                    result.add(s);
                                }
                                break;
                            case 6:
                                if (foldLive) {
                                    health.add(s);
                                    newLive += s.f_newMsg;
                                } else {
                                    result.add(s);
                                }
                                break;
                            case 4:
                                if (shouldFoldSession(s, foldStranger)) {
                                    strangerSessions.add(s);
                                    newStranger += s.f_newMsg;
                                } else {
                                    result.add(s);
                                }
                                break;
                            default:
                                result.add(s);
                                break;
                        }
                    } else {
                        // With no ship or group, the stranger rule decides; for type 10 it never
                        // folds, so such sessions stay.
                        if (shouldFoldSession(s, foldStranger)) {
                            strangerSessions.add(s);
                            newStranger += s.f_newMsg;
                        } else {
                            result.add(s);
                        }
                    }
                } else if (s.f_sessionType == 2
                        || s.f_sessionType == 3) {
                    // System (2) and official (3) sessions are never folded. Session types not
                    // named here are left out of the result.
                    result.add(s);
                }
            }

            // Folders are inserted in the order stranger, battle, live, self group, each by its
            // own time.
            if (strangerSessions.size() > 0) {
                Session session = createFolderSession(4,
                        strangerSessions.get(0));
                session.f_newMsg = newStranger;
                insertSessionSorted(result, session);
            }
            if (battleSessions.size() > 0) {
                Session session = createFolderSession(5, battleSessions.get(0));
                session.f_newMsg = newBattle;
                insertSessionSorted(result, session);
            }
            if (health.size() > 0) {
                Session session = createFolderSession(6, health.get(0));
                session.f_newMsg = newLive;
                insertSessionSorted(result, session);
            }
            if (selfGroupSessions.size() > 0) {
                Session session = createFolderSession(7,
                        selfGroupSessions.get(0));
                session.f_newMsg = selfGroupNewCount;
                insertSessionSorted(result, session);
            }
        }

        return result;
    }

    /**
     * Expects the list newest first and puts the folder before the first session that is not newer
     * than it, so ties go before the existing row. Example: times 300, 200, 100 and a folder at
     * 250 give 300, 250, 200, 100.
     */
    private void insertSessionSorted(final List<Session> sessionList, Session folderSession) {
        if (sessionList == null || folderSession == null) {
            return;
        }
        if (sessionList.size() == 0) { //空时单独处理
            sessionList.add(folderSession);
            return;
        }
        int pos = sessionList.size();
        for (int i = 0; i < sessionList.size(); i++) {
            if (sessionList.get(i).f_lastMsgUpdateTime <= folderSession.f_lastMsgUpdateTime) {
                pos = i;
                break;
            }
        }
        sessionList.add(pos, folderSession);
    }

    /**
     * Removes type 0 sessions whose role ID has no stored contact, whether group or not. Matches
     * are collected first and removed afterwards, so the list is not changed while it is being
     * iterated.
     */
    private void removeStrangersWithoutContact(final List<Session> sessions) {
        if (sessions == null || sessions.isEmpty()) {
            return;
        }
        ArrayList<Session> skip = new ArrayList<Session>();

        for (Session session : sessions) {
            if (session == null) {
                continue;
            }
            if (session.f_sessionType != 0) {
                continue;
            }
            Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
            if (contact != null) {
                continue;
            }
            skip.add(session);
        }
        for (Session session : skip) {
            if (session == null) {
                continue;
            }
            sessions.remove(session);
        }
    }

    /**
     * Leaves folderType unchanged when the key is absent.
     */
    private void restoreFolderType() {
        BaseBundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("SESSION_TYPE")) {
            this.folderType = bundle.getInt("SESSION_TYPE");
        }
    }

    /**
     * Writes folderType back into the arguments so a recreated view reads the same folder.
     */
    private void saveFolderType() {
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            bundle.putInt("SESSION_TYPE", folderType);
        }
    }

    /**
     * Any pending load is dropped before posting, so a burst of events runs one load. The first
     * load, while the list is still empty, runs synchronously on the caller's thread so the list
     * shows without waiting for the worker. mySelfContact is fetched once and then kept.
     */
    private void reloadSessions() {
        currentRole = AccountMgr.getInstance().getCurrentRole(); // 可能为null
        if (mySelfContact == null) {
            mySelfContact = AppContactManager.getInstance().getMySelfContact();
        }
        workHandler.removeCallbacks(loadSessionsTask);

        if (sessions.size() > 0) {
            workHandler.post(loadSessionsTask);
        } else {
            loadSessionsTask.run();
        }
    }

    /**
     * Stranger rule, applied only when enabled: type 0 with no ship or ship type 4, type 1 with no
     * app friendship or friendship type 1, and types 8 and 9 always. Any other type, a null
     * session or disabled folding gives false.
     */
    private boolean shouldFoldSession(Session s, boolean enabled) {
        if (s == null || !enabled) {
            return false;
        }

        if (s.f_sessionType == 0) {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(s.f_belongRoleId, s.f_roleId);
            return ship == null || ship.f_type == 4;
        } else if (s.f_sessionType == 1) {
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(s.f_roleId, s.f_belongRoleId);
            return ship == null || ship.f_type == 1;
        } else if (s.f_sessionType == 8) {
            return true;
        } else if (s.f_sessionType == 9) {
            return true;
        }
        return false;
    }

    // ////////////=================生命周期==================////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResLayout.sessionFragment, container, false);
        listView = (ListView) view.findViewById(ResId.sessionList);
        if (!(getActivity() instanceof SessionFolderActivity)) { // 折叠页会话不需要下面的东西
            sessionHead = new SessionHead(getContext());
            listView.addHeaderView(sessionHead);
        }

        // Hidden until the first load decides whether the list is empty.
        emptyView = view.findViewById(ResId.emptyView);
        emptyView.setVisibility(View.GONE);
        TextView emptyWording = (TextView) emptyView.findViewById(ResId.emptyWording);
        emptyWording.setText(UiStringIds.emptyWording);
        Button button = (Button) emptyView.findViewById(ResId.emptyButton);
        button.setText(UiStringIds.emptyButtonText);
        button.setOnClickListener(this);
        button.setVisibility(View.VISIBLE);

        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The folder type must be restored before the first load, because filterSessions depends
        // on it.
        restoreFolderType();
        reloadSessions();

        // Every subscription made here is removed in onDestroyView through eventRegistry.
        EventSubscriptions registry = new EventSubscriptions();
        registry.subscribe(EventId.ON_ACCOUNT_SWITCH, this);

        registry.subscribe(EventId.ON_STG_SESSION_ADD, this);
        registry.subscribe(EventId.ON_STG_SESSION_MOD, this);
        registry.subscribe(EventId.ON_STG_SESSION_DEL, this);
        registry.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        registry.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        registry.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
        registry.subscribe(EventId.ON_SESSION_FOLDER_DATA_CHANGE, this);

        registry.subscribe(EventId.ON_STG_USER_REMARK_ADD, this);
        registry.subscribe(EventId.ON_STG_USER_REMARK_MOD, this);
        registry.subscribe(EventId.ON_STG_USER_REMARK_DEL, this);

        registry.subscribe(EventId.ON_STG_ROLE_REMARK_ADD, this);
        registry.subscribe(EventId.ON_STG_ROLE_REMARK_MOD, this);
        registry.subscribe(EventId.ON_STG_ROLE_REMARK_DEL, this);
        registry.subscribe(EventId.ON_DEL_FRIEND, this);
        registry.subscribe(EventId.ON_NEED_UPDATE_MSG_NUM, this);
        registry.subscribe(EventId.ADD_TIP_ON_SESSION_TAB, this);
        registry.subscribe(EventId.HIDE_TIP_ON_SESSION_TAB, this);

        this.eventRegistry = registry;
    }

    @Override
    public void eventProc(EventId event, final Object object) {
        Log.d("MSG_TEST", "receive msg " + event);
        // Data events rebuild the whole list; a load still pending on the worker is replaced, not
        // added to.
        switch (event) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
            case ON_SESSION_FOLDER_DATA_CHANGE:
            case ON_STG_USER_REMARK_ADD:
            case ON_STG_USER_REMARK_MOD:
            case ON_STG_USER_REMARK_DEL:
            case ON_STG_ROLE_REMARK_ADD:
            case ON_STG_ROLE_REMARK_MOD:
            case ON_STG_ROLE_REMARK_DEL:
            case ON_STG_SESSION_CHANGE:
            case ON_DEL_FRIEND:
            case ON_STG_SESSION_MOD:
            case ON_STG_SESSION_DEL:
            case ON_STG_SESSION_ADD:
            case ON_ACCOUNT_SWITCH:
                reloadSessions();
                break;
            case ADD_TIP_ON_SESSION_TAB:
            case HIDE_TIP_ON_SESSION_TAB:
                if (getActivity() != null) {
                    // The header refresh for tab tips runs on the thread pool; the message count
                    // refresh is delayed 1000 ms on the main handler.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sessionHead != null) {
                                sessionHead.requestNotifyHistory();
                            }
                        }
                    });
                }
                break;
            case ON_NEED_UPDATE_MSG_NUM:
            {
                AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sessionHead != null) {
                            sessionHead.requestNotifyHistory();
                        }
                    }
                }, 1000);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions end with the view; saving the folder type keeps it for a new view.
        eventRegistry.unsubscribeAll();
        saveFolderType();
    }

    @Override
    public void onPause() {
        super.onPause();
        // SessionMgr session updates stop while the page is paused.
        SessionMgr.getInstance().setStopUpdateSession(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A manual update runs before automatic updates are turned on again.
        SessionMgr.getInstance().updateSessionManual();
        SessionMgr.getInstance().setStopUpdateSession(false);
        if (sessionHead != null) {
            sessionHead.requestNotifyHistory();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResId.emptyButton) {
            onEmptyAction();
        }
    }

    /**
     * Does nothing when no listener is set.
     */
    public void onEmptyAction() {
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the header when the tab becomes visible; sessionHead is null on folder pages
        // and before the view exists.
        if (isVisibleToUser) {
            if (sessionHead != null) {
                sessionHead.requestNotifyHistory();
            }
        }
    }

    public void setListener(EmptyActionListener listener) {
        try {
            this.listener = listener;
        } catch (ClassCastException e) {
            ErrorReporter.report("" + e.getMessage());
        }
    }

    /**
     * 空页面按钮被点击的事件监听器
     */
    public interface EmptyActionListener {
        void onAction();
    }
}
