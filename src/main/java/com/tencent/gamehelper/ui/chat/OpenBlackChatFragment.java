package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.EnterBtGroupScene;
import bili.GameToolsManager;
import bili.GroupInfoScene;
import bili.HelperUtils;
import bili.IdRes4;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.SceneCenter;
import bili.SponsorGameScene;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The team-up ("open black") group chat: the game group chat with a seat panel above it. The
 * owner starts the game once two seats are taken; a seated member can leave the seat. The room
 * comes from the enter reply (KEY_OPENBLACK_ROOMINFO, data.btGroupInfo) and is fetched again when
 * a room message is pushed.
 */
public class OpenBlackChatFragment extends GameChatFragment {

    /**
     * Error of the enter request when the role's battle record is not public.
     */
    private static final int ERR_RECORD_NOT_PUBLIC = -30409;
    /**
     * Error of the enter request when the role already sits in another team (inferred code).
     */
    private static final int ERR_IN_OTHER_GROUP = -30408;

    enum Identity {
        OWNER, MEMBER, VIEWER
    }

    Identity identity = Identity.VIEWER;
    /**
     * 1: seats are packed, taken seats first; 2: seats keep their places.
     */
    int roomType;
    List<Contact> seats = new ArrayList<>();
    SeatAdapter seatAdapter;
    SeatPresenter presenter;
    private GridView seatPanel;
    private TextView startButton;
    private String modeId = "";
    private long ownerRoleId;

    /**
     * Knows the role this screen runs as and finds its contact.
     */
    static class SeatPresenter {
        final long selfRoleId;

        SeatPresenter(long selfRoleId) {
            this.selfRoleId = selfRoleId;
        }

        Contact getSelfContact() {
            return ContactManager.getInstance().getContact(selfRoleId);
        }
    }

    /**
     * One cell per seat: the seated role's name, or an empty seat. The own seat leaves on a tap.
     */
    class SeatAdapter extends BaseAdapter {
        final OpenBlackChatFragment fragment = OpenBlackChatFragment.this;

        @Override
        public int getCount() {
            return seats.size();
        }

        @Override
        public Object getItem(int position) {
            return seats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            cell.setPadding(pad, pad, pad, pad);
            Contact contact = seats.get(position);
            if (contact.f_roleId <= 0) {
                cell.setText("空位");
                cell.setOnClickListener(null);
            } else {
                cell.setText(contact.f_roleName);
                if (presenter != null && contact.f_roleId == presenter.selfRoleId) {
                    cell.setOnClickListener(new LeavePositionClickListener(this, contact));
                } else {
                    cell.setOnClickListener(null);
                }
            }
            return cell;
        }
    }

    /**
     * Open to the seat listeners of this package.
     */
    @Override
    public void showProgressDialog(String text) {
        super.showProgressDialog(text);
    }

    @Override
    public String getChatSceneName() {
        return ChatActivity.OPENBLACK_CHAT_SCENES;
    }

    /**
     * The room's settings are told whether this user owns the room (only the owner edits it) and
     * the owner's role, which their member grid marks.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes4.settingButton) {
            Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
            intent.putExtra("chat_group_id", chatRoleId);
            intent.putExtra("is_owner", identity == Identity.OWNER);
            intent.putExtra("open_black_owner_id", ownerRoleId);
            startActivityForResult(intent, 3);
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // As in GameChatFragment, chatRoleId holds the group and chatContactId the own role.
        presenter = new SeatPresenter(chatContactId);
        seatAdapter = new SeatAdapter();
        if (view instanceof ViewGroup) {
            LinearLayout panel = new LinearLayout(getActivity());
            panel.setOrientation(LinearLayout.VERTICAL);
            seatPanel = new GridView(getActivity());
            seatPanel.setAdapter(seatAdapter);
            startButton = new TextView(getActivity());
            startButton.setGravity(Gravity.CENTER);
            startButton.setText("开始游戏");
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sponsorGame();
                }
            });
            panel.addView(seatPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            panel.addView(startButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((ViewGroup) view).addView(panel, 0);
        }
        String roomInfo = getActivity().getIntent().getStringExtra("KEY_OPENBLACK_ROOMINFO");
        if (!TextUtils.isEmpty(roomInfo)) {
            try {
                JSONObject data = new JSONObject(roomInfo).optJSONObject("data");
                if (data != null) {
                    applyGroupInfo(data.optJSONObject("btGroupInfo"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        sendCloseSceneBroadcast(ChatActivity.OPENBLACK_CHAT_SCENES);
    }

    /**
     * Reads the owner, mode, room type and seat list. A seat without a role is empty (role id -1);
     * its seat id is kept in f_id for the leave request.
     */
    private void applyGroupInfo(JSONObject info) {
        if (info == null) {
            return;
        }
        roomType = info.optInt("roomType", 1);
        JSONObject modeInfo = info.optJSONObject("modeInfo");
        if (modeInfo != null) {
            modeId = modeInfo.optString("id");
        }
        ownerRoleId = MiscUtils.optLong(info, "ownerRoleId", 0L);
        seats.clear();
        JSONArray seatList = info.optJSONArray("seatList");
        if (seatList != null) {
            for (int i = 0; i < seatList.length(); i++) {
                JSONObject item = seatList.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                Contact contact = item.optJSONObject("roleInfo") != null ? Contact.parseContact(item.optJSONObject("roleInfo")) : null;
                if (contact == null) {
                    contact = new Contact();
                    contact.f_roleId = -1L;
                }
                contact.f_id = MiscUtils.optLong(item, "seatId", i);
                seats.add(contact);
            }
        }
        identity = Identity.VIEWER;
        if (presenter != null) {
            if (ownerRoleId == presenter.selfRoleId) {
                identity = Identity.OWNER;
            } else {
                for (Contact contact : seats) {
                    if (contact.f_roleId == presenter.selfRoleId) {
                        identity = Identity.MEMBER;
                    }
                }
            }
        }
        if (roomType == 1) {
            sortSeats();
        } else if (roomType == 2) {
            refreshSeatPanel();
        }
        if (seatAdapter != null) {
            seatAdapter.notifyDataSetChanged();
        }
        refreshStartButton();
    }

    /**
     * Taken seats move to the front in their order; empty seats follow.
     */
    void sortSeats() {
        List<Contact> taken = new ArrayList<>();
        List<Contact> empty = new ArrayList<>();
        for (Contact contact : seats) {
            if (contact.f_roleId > 0) {
                taken.add(contact);
            } else {
                empty.add(contact);
            }
        }
        seats.clear();
        seats.addAll(taken);
        seats.addAll(empty);
    }

    /**
     * One row with a column per seat.
     */
    void refreshSeatPanel() {
        if (seatPanel != null) {
            seatPanel.setNumColumns(Math.max(1, seats.size()));
        }
    }

    /**
     * Only the owner sees the start button; it is enabled once two seats are taken.
     */
    void refreshStartButton() {
        if (startButton == null) {
            return;
        }
        int taken = 0;
        for (Contact contact : seats) {
            if (contact.f_roleId > 0) {
                taken++;
            }
        }
        startButton.setVisibility(identity == Identity.OWNER ? View.VISIBLE : View.GONE);
        startButton.setEnabled(taken >= 2);
    }

    /**
     * A pushed message of this room fetches the room again.
     */
    public void onPushMessage(MsgInfo msgInfo) {
        if (msgInfo == null || msgInfo.f_groupId != chatRoleId) {
            return;
        }
        LegacyNetScene scene = new GroupInfoScene(chatRoleId, chatContactId, false);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, String message, final JSONObject data, Object extra) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || code != 0 || subCode != 0 || data == null) {
                            return;
                        }
                        JSONObject obj = data.optJSONObject("data");
                        if (obj != null) {
                            applyGroupInfo(obj.optJSONObject("btGroupInfo"));
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void sponsorGame() {
        if (gameItem == null) {
            return;
        }
        showProgressDialog("正在开启游戏...");
        LegacyNetScene scene = new SponsorGameScene(gameItem.f_gameId, chatRoleId, chatContactId, modeId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgressDialog();
                        if (code == 0 && subCode == 0) {
                            JSONObject obj = data != null ? data.optJSONObject("data") : null;
                            launchBattleGame(getActivity(), gameItem, RoleManager.getInstance().getRoleByRoleId(chatContactId), obj != null ? obj.optString("gameData") : "");
                        } else if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Enters the team group on the server; the reply opens the chat or handles the error on the
     * main thread (PostNetResultCallback), then reaches the caller's callback.
     */
    public static void startOpenBlackChat(Activity activity, long roleId, long groupId, Bundle bundle, NetEndListener callback, int isInvite, long inviteTime) {
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress("正在进入...");
        }
        LegacyNetScene scene = new EnterBtGroupScene(roleId, groupId, isInvite, 0, 0, inviteTime);
        scene.setCallback(new PostNetResultCallback(activity, groupId, roleId, bundle, isInvite, callback, inviteTime));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    public static void launch(Activity activity, long roleId, long groupId, Bundle bundle, NetEndListener callback, int isInvite, long inviteTime) {
        startOpenBlackChat(activity, roleId, groupId, bundle, callback, isInvite, inviteTime);
    }

    /**
     * Stores the team friendship (type 13) and group contact, then opens the chat screen with the
     * room reply.
     */
    public static void openChatFromShare(Activity activity, long groupId, long roleId, JSONObject response, Bundle bundle) {
        if (activity == null) {
            return;
        }
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, groupId);
        if (ship == null) {
            ship = new RoleFriendShip();
            ship.f_belongToRoleId = roleId;
            ship.f_roleId = groupId;
            ship.f_type = 13;
            RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        }
        JSONObject data = response != null ? response.optJSONObject("data") : null;
        if (data != null) {
            if (!data.has("groupId")) {
                try {
                    data.put("groupId", groupId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Contact contact = Contact.parseGroupContact(data);
            if (contact != null) {
                ContactStorage.getInstance().addOrUpdate(contact);
            }
        }
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.OPENBLACK_CHAT_SCENES);
        intent.putExtra(ChatActivity.KEY_CHAT_CONTACT_PRIMARY_KEY, groupId);
        intent.putExtra(ChatActivity.KEY_CHAT_ROLE_PRIMARY_KEY, roleId);
        intent.putExtra("KEY_OPENBLACK_ROOMINFO", response != null ? response.toString() : "");
        if (bundle != null) {
            intent.putExtra(ChatActivity.KEY_INFORMATION_SHARE, true);
            intent.putExtra(ChatActivity.KEY_SHARE_BUNDLE, bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * A private battle record asks to make it public first (PublishRecordClickListener); a seat in
     * another team asks to leave it and enter (LoadingRequestClickListener); other errors show
     * the message.
     */
    public static void handleEnterGroupError(Activity activity, long groupId, long roleId, Bundle bundle, int sourceType, int errorCode, String errorMsg, NetEndListener callback, long sessionId) {
        if (!(activity instanceof androidx.fragment.app.FragmentActivity)) {
            TGTToast.showToast("" + errorMsg);
            return;
        }
        androidx.fragment.app.FragmentManager manager = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setRichContent("" + errorMsg);
        if (errorCode == ERR_RECORD_NOT_PUBLIC) {
            dialog.setCancelText("取消");
            dialog.setConfirmText("公开战绩");
            dialog.setConfirmListener(new PublishRecordClickListener(dialog, activity, groupId, roleId, bundle, callback, sourceType, sessionId));
        } else if (errorCode == ERR_IN_OTHER_GROUP) {
            dialog.setCancelText("取消");
            dialog.setConfirmText("进入");
            dialog.setConfirmListener(new LoadingRequestClickListener(activity, groupId, roleId, sourceType, sessionId, bundle, callback, dialog));
        } else {
            TGTToast.showToast("" + errorMsg);
            return;
        }
        dialog.show(manager, "open_black_enter");
    }

    /**
     * Team up with a contact from the contact list: the game starts with the contact's server
     * and role as its team-up data.
     */
    public static void launch(Activity activity, GameItem gameItem, Contact contact, String type, String serverId, String friendRoleId) {
        if (contact == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("serverId", serverId);
            data.put("roleId", friendRoleId);
            data.put("roleName", contact.f_roleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startGame(activity, gameItem, com.tencent.gamehelper.manager.AccountMgr.getInstance().getCurrentRole(), data.toString());
    }

    public static void launchBattleGame(Activity activity, GameItem gameItem, Role role, String gameData) {
        startGame(activity, gameItem, role, gameData);
    }

    public static void launchGame(Activity activity, GameItem gameItem, Role role, String gameData) {
        startGame(activity, gameItem, role, gameData);
    }

    /**
     * Starts the game app of the item with the room's game data; a game that is not installed
     * gets a toast.
     */
    private static void startGame(Activity activity, GameItem gameItem, Role role, String gameData) {
        if (activity == null || gameItem == null) {
            return;
        }
        String packageName = gameItem.f_gameId == 20001 ? "com.tencent.tmgp.sgame" : null;
        Intent intent = packageName == null ? null : HelperUtils.getLaunchIntent(activity.getPackageManager(), packageName, "com.tencent.gamehelper.ui.chat.OpenBlackChatFragment.startGame");
        if (intent == null) {
            TGTToast.showToast(GameToolsManager.getInstance().getContext(), "您尚未安装游戏");
            return;
        }
        intent.putExtra("gameData", gameData != null ? gameData : "");
        if (role != null) {
            intent.putExtra("roleId", role.f_roleId);
        }
        intent.putExtra("startFrom", activity.getPackageName());
        activity.startActivity(intent);
    }
}
