/*
 * Settings screen for a one-to-one chat. The launching intent supplies a local side (received user
 * id or role key) and a peer (friend user id or contact key), and the screen closes at once unless
 * each side has a positive id. initViews decides which rows and buttons appear, seeds the check
 * boxes from stored contact properties, and then asks the server for the shield state. The pin
 * toggle writes local storage directly; the other toggles send a background request, then save or
 * revert the box when the callback runs on the UI thread. Every properties read and write here is
 * keyed by buildContactProperties, so they all agree on the same owner, peer and type.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bili.NetEndListener;
import bili.ActivityUiUtils;
import bili.AddBlacklistRequest;
import bili.CommonHeaderFactory;
import bili.DeleteBlackListScene;
import bili.DeleteUserFriendScene;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.NetSceneQueue;
import com.tencent.bible.utils.NetworkUtil;
import bili.ResColor;
import bili.ResId;
import bili.ResLayout;
import bili.SetMessageScene;
import bili.SetShieldRequest;
import bili.ShieldStateRequest;
import bili.StrangerListRequest;
import bili.UiStringIds;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatSettingActivity extends BaseActivity implements View.OnClickListener, GameEventListener {

    /**
     * Ids read from the launching intent, with 0 when the extra is absent; every branch in this
     * class tests them with > 0 or <= 0, so 0 and negatives both mean "not given".
     */
    private long receivedUserId;
    private long rolePrimaryKey;
    private long friendUserId;
    private long contactPrimaryKey;
    private int gameId;

    private CheckBox topChatCheckBox;
    private CheckBox notifyCheckBox;
    private CheckBox onlineAwakeCheckBox;
    private Button blacklistButton;
    private Button deleteFriendButton;

    /**
     * Taken from the friendship manager in initViews and flipped only by a successful blacklist
     * request; it picks which of the two dialogs showBlacklistDialog builds.
     */
    private boolean blacklisted;
    /**
     * Stays empty unless initViews replaces it with the serialized list from the intent; it is
     * handed as is to OnlineNotifyActivity.
     */
    private ArrayList<Contact> contactList = new ArrayList<Contact>();
    /**
     * True only when the single-role (type 0) online row is shown; saveContactProperties writes
     * f_olineAwake only when this is set.
     */
    private boolean onlineAwakeEnabled;
    private EventSubscriptions eventCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.privateChatSetting);
        // Subscribes before initViews, which may call finish() early; onDestroy still unsubscribes
        // in that case because eventCenter is already set.
        eventCenter = new EventSubscriptions();
        eventCenter.subscribe(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        eventCenter.subscribe(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        eventCenter.subscribe(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventCenter != null) {
            // Drops the three friendship subscriptions so eventProc can no longer post refreshes
            // for a destroyed screen.
            eventCenter.unsubscribeAll();
        }
    }

    /**
     * Reads the intent ids, builds the visible rows from the peer kind and the current game's
     * settings, then loads the stored and server-side toggle states, in that order.
     */
    private void initViews() {
        Intent intent = getIntent();
        receivedUserId = intent.getLongExtra("KEY_CHAT_RECEIVED_USER_ID", 0);
        rolePrimaryKey = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0);
        friendUserId = intent.getLongExtra("KEY_CHAT_FRIEND_USER_ID", 0);
        contactPrimaryKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0);
        gameId = intent.getIntExtra("gameId", -1);
        // Each side needs at least one positive id; e.g. receivedUserId 5 with friendUserId 0 and
        // contactPrimaryKey 0 fails the second test and the screen closes.
        if ((receivedUserId <= 0 && rolePrimaryKey <= 0) ||
                (friendUserId <= 0 && contactPrimaryKey <= 0)) {
            finish();
            return;
        }

        // The header uses infoLayout with its avatar instead of infoView, and the nickname is
        // hidden; the avatar opens the peer's profile in onClick.
        View infoView = findViewById(ResId.infoView);
        infoView.setVisibility(View.GONE);
        RelativeLayout infoLayout = (RelativeLayout) findViewById(ResId.infoLayout);
        infoLayout.setVisibility(View.VISIBLE);
        ImageView avatarView = (ImageView) infoLayout.findViewById(ResId.avatar);
        avatarView.setOnClickListener(this);
        View nickView = findViewById(ResId.nickname);
        nickView.setVisibility(View.GONE);
        setTitle(getString(UiStringIds.chatSettingTitle));

        // These three views are null-checked before every use below.
        View onlineNotifyItemView = findViewById(ResId.onlineNotifyItem);
        onlineAwakeCheckBox = findViewById(ResId.onlineAwakeCheckBox);
        View onlineNotifyDivideLineView = findViewById(ResId.onlineNotifyDivideLine);

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        //是否支持换区
        boolean isSupportChangeRole = false;
        // changeRole == 1 in the game's JSON f_param enables the online-notify row; a missing game
        // or unparsable JSON leaves it false, so type stays -1 and the row is hidden.
        if (gameItem != null) {
            try {
                JSONObject jsonParam = new JSONObject(gameItem.f_param);
                if (jsonParam.optInt("changeRole") == 1) {
                    isSupportChangeRole = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //来源类型 -1不设置 0显示区角对某人顶置，开启/关闭仅作用当前(选择区角)选中的角色
        //      1显示 ‘不接收 某个区 + 某人’ 的消息通知，点进去可进行设置
        int type = -1;
        if (friendUserId > 0) { //APP好友
            AppContact appContact = AppContactManager.getInstance().getAppContact(friendUserId);
            if (appContact != null) {
                ImageViewLoader.loadInto(appContact.f_avatar, avatarView);
            }
            if (isSupportChangeRole && null != onlineNotifyItemView && intent.hasExtra("KEY_CHAT_CONTACT_LIST")) {
                Serializable serializable = intent.getSerializableExtra("KEY_CHAT_CONTACT_LIST");
                if (serializable == null) {
                    type = -1;
                } else {
                    contactList = (ArrayList<Contact>) serializable;
                    //检查该好友的区
                    List<Contact> contactForApp = new ArrayList<Contact>();
                    for (Contact contact : contactList) {
                        // Keeps only the contacts whose role already has a role friendship with
                        // rolePrimaryKey.
                        if (RoleFriendShipManager.getInstance().getShipByRoleContact(rolePrimaryKey, contact.f_roleId) != null) {
                            contactForApp.add(contact);
                        }
                    }

                    // Examples: a list of 3 with 1 match gives type 1 (multi-role row); a list of
                    // 1 with 1 match gives type 0; a list of 2 with 0 matches leaves -1 and hides
                    // the row.
                    if ((contactForApp.size() > 0) && (contactList.size() > 1)) {
                        //如果有 选中的区 添加了 该好友，并且界面 共有多个区， 显示区角
                        type = 1;
                    } else if (contactForApp.size() == 1) {
                        //如果有 选中的区 添加了 该好友，并且界面 只有一个区， 不显示区角 --- 显示 单个区用户的 区角对顶置， 开启/关闭提醒
                        onlineAwakeEnabled = true;
                        type = 0;
                    }

                }
            }
        } else {    //非APP好友
            // A game contact with no app account gets the single-role row whenever the game
            // supports role changes; nothing else is checked.
            if (contactPrimaryKey > 0) {
                Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
                if (contact != null) {
                    ImageViewLoader.loadInto(contact.f_roleIcon, avatarView);
                }

                if (isSupportChangeRole) {
                    onlineAwakeEnabled = true;
                    type = 0;
                }
            }
        }
        if (null != onlineNotifyItemView) {
            // In type 1 the whole row is the tap target and its check box is only made INVISIBLE,
            // so the row keeps its layout space while the settings move to OnlineNotifyActivity.
            if (type == 1) {
                onlineNotifyItemView.setVisibility(View.VISIBLE);
                onlineNotifyItemView.setOnClickListener(this);
                if (onlineAwakeCheckBox != null) {
                    onlineAwakeCheckBox.setVisibility(View.INVISIBLE);
                }
                if (null != onlineNotifyDivideLineView) {
                    onlineNotifyDivideLineView.setVisibility(View.VISIBLE);
                }
            } else if (type == 0) { //只是在 单一 角色上 顶置或者 接收该角色的 上线提醒通知
                onlineNotifyItemView.setVisibility(View.VISIBLE);
                if (onlineAwakeCheckBox != null) {
                    onlineAwakeCheckBox.setVisibility(View.VISIBLE);
                    onlineAwakeCheckBox.setOnClickListener(this);
                    // The box mirrors the stored contact's f_noitfyOnlie, which updateOnlineAwake
                    // rewrites on success; with no stored contact the box keeps its layout
                    // default.
                    Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
                    if (contact != null) {
                        onlineAwakeCheckBox.setChecked(contact.f_noitfyOnlie == 1);
                    }
                }
                if (null != onlineNotifyDivideLineView) {
                    onlineNotifyDivideLineView.setVisibility(View.GONE);
                }
            } else {
                onlineNotifyItemView.setVisibility(View.GONE);
            }
        }
        topChatCheckBox = (CheckBox) findViewById(ResId.topChatCheckBox);
        topChatCheckBox.setOnClickListener(this);
        notifyCheckBox = (CheckBox) findViewById(ResId.notifyCheckBox);
        notifyCheckBox.setOnClickListener(this);
        ImageView invokeGroupButton = (ImageView) findViewById(ResId.invokeGroupButton);
        invokeGroupButton.setVisibility(View.GONE);
        // The group-invite button appears only for app friends whose f_mainRoleId is positive and
        // when GameIdMapping.platformId is neither of the two listed values; the peer's user id
        // goes into the tag that onClick reads back.
        if (friendUserId > 0
                && GameIdMapping.platformId != 1001
                && GameIdMapping.platformId != 1002) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(friendUserId);
            if (appContact != null &&
                    appContact.f_mainRoleId > 0) {
                invokeGroupButton.setOnClickListener(this);
                invokeGroupButton.setVisibility(View.VISIBLE);
                invokeGroupButton.setTag(ResId.targetUserTag, appContact.f_userId);
            }
        }

        // Blacklist and delete actions need both app user ids; any other id pair hides both
        // buttons.
        if (receivedUserId > 0 && friendUserId > 0) {
            blacklistButton = (Button) findViewById(ResId.blacklistButton);
            blacklistButton.setOnClickListener(this);
            blacklistButton.setVisibility(View.VISIBLE);
            blacklisted = AppFriendShipManager.getInstance().isAppBlacklist(friendUserId, receivedUserId);
            if (blacklisted) {
                blacklistButton.setText("取消黑名单");
            }

            // deleteFriendButton is assigned only here, so if the peer is not a friend when the
            // screen opens, the field stays null and refreshDeleteButton returns without showing
            // it.
            if (AppFriendShipManager.getInstance().isAppFriend(friendUserId, receivedUserId)) {
                deleteFriendButton = (Button) findViewById(ResId.deleteFriendButton);
                deleteFriendButton.setVisibility(View.VISIBLE);
                deleteFriendButton.setOnClickListener(this);
            }
        } else {
            findViewById(ResId.blacklistButton).setVisibility(View.GONE);
            findViewById(ResId.deleteFriendButton).setVisibility(View.GONE);
        }
        // Seeds the toggles from stored properties: a nonzero f_pushTopTime checks the pin box and
        // f_notifyState 1 checks the notify box; with no stored record both keep their layout
        // defaults.
        ContactProperties contactProperties = buildContactProperties();
        ContactProperties cps = ContactPropertiesManager.getInstance().getContactProperties(contactProperties.f_roleId, contactProperties.f_belongToRoleId, contactProperties.f_properType);
        if (cps != null) {
            if (cps.f_pushTopTime != 0) {
                topChatCheckBox.setChecked(true);
            }
            if (cps.f_notifyState == 1) {
                notifyCheckBox.setChecked(true);
            }
        }
        // Runs after the stored values are applied, so a successful server reply overrides the
        // stored notify state.
        loadShieldState();
    }

    @Override
    public void eventProc(final EventId id, Object param) {
        switch (id) {
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_STG_APPFRIENDSHIP_MOD:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshDeleteButton();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResId.avatar) {
            // When both peer ids are present, the app account profile is opened rather than the
            // game contact.
            if (friendUserId > 0) {
                AppContact appContact = AppContactManager.getInstance().getAppContact(friendUserId);
                if (appContact != null) {
                    ComAvatarViewGroup.jumpToItem(this, CommonHeaderFactory.fromAppContact(appContact));
                }
            } else if (contactPrimaryKey > 0) {
                Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
                if (contact != null) {
                    ComAvatarViewGroup.jumpToItem(this, CommonHeaderFactory.fromContact(contact));
                }
            }
        } else if (id == ResId.topChatCheckBox) {
            saveTopChat();
        } else if (id == ResId.notifyCheckBox) {
            updateShieldState();
        } else if (id == ResId.blacklistButton) {
            showBlacklistDialog();
        } else if (id == ResId.deleteFriendButton) {
            showDeleteFriendDialog();
        } else if (id == ResId.invokeGroupButton) {
            long targetUserId;
            // The tag is set only in initViews as the app contact's user id; a missing or non-Long
            // tag ignores the tap.
            if (v.getTag(ResId.targetUserTag) == null ||
                    !(v.getTag(ResId.targetUserTag) instanceof Long)) {
                return;
            } else {
                targetUserId = (Long) v.getTag(ResId.targetUserTag);   //群的目标invite对象
            }
            Intent intent;
            intent = new Intent(getApplicationContext(), InvokeGroupChatActivity.class);
            intent.putExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", targetUserId);
            // Both invite targets are passed; contactPrimaryKey may be 0 when the peer is an app
            // friend only.
            intent.putExtra("REQUEST_INVOKE_GROUP_WITH_GAME_FRIEND", contactPrimaryKey);

            startActivity(intent);
        } else if (id == ResId.onlineNotifyItem) {
            OnlineNotifyActivity.start(this, rolePrimaryKey, contactList);
        } else if (id == ResId.onlineAwakeCheckBox) {
            updateOnlineAwake(onlineAwakeCheckBox.isChecked());
        }
    }

    /**
     * Only app friends have a server-side shield state. On success the box takes data.shield == 1
     * and the result is saved locally; any error or missing field leaves the stored value shown.
     */
    private void loadShieldState() {
        if (friendUserId > 0) {
            LegacyNetScene netScene = new ShieldStateRequest(friendUserId + "");
            netScene.setCallback(new NetEndListener() {

                @Override
                public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject data, Object userData) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (errType == 0 && errCode == 0) {
                                if (data != null) {
                                    JSONObject dataObj = data.optJSONObject("data");
                                    if (dataObj != null) {
                                        boolean shielded = dataObj.optInt("shield") == 1;
                                        notifyCheckBox.setChecked(
                                                shielded
                                        );
                                        saveContactProperties();
                                    }
                                }
                            }

                        }
                    });
                }
            });
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
    }

    private void updateShieldState() {
        // Offline, the tap is undone by flipping the already toggled box back, and nothing is
        // saved.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }

        // For non-app contacts nothing is sent, and the flipped state is only stored locally.
        if (friendUserId > 0) {
            // Sends 1 when the box is now checked and 0 when it is not.
            int shield = notifyCheckBox.isChecked() ? 1 : 0;
            LegacyNetScene netScene = new SetShieldRequest(friendUserId + "", shield, -1);
            netScene.setCallback(new NetEndListener() {

                @Override
                public void onNetEnd(final int errType, final int errCode, final String errMsg, JSONObject data, Object userData) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (errType == 0 && errCode == 0) {
                                saveContactProperties();
                            } else {
                                // On failure the box is flipped back and errMsg is shown; a null
                                // errMsg shows as the text "null", because of the string
                                // concatenation.
                                notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
                                PrivateChatSettingActivity.this.showToast((errMsg + ""));
                            }
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().sendInBackground(netScene);
        } else {
            saveContactProperties();
        }
    }

    /**
     * Sets whether the peer's online status is announced for the selected role; show is the box's
     * new state. On failure the box is reverted, and on success both the properties and the stored
     * contact are updated.
     */
    private void updateOnlineAwake(final boolean show) {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            onlineAwakeCheckBox.setChecked(!onlineAwakeCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }
        // The id sent is the current game's id, or 0 with no current game; this local shadows the
        // gameId field read from the intent.
        int gameId = 0;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            gameId = gameItem.f_gameId;
        }
        LegacyNetScene netScene = new SetMessageScene(gameId, rolePrimaryKey, contactPrimaryKey, -1, show ? 1 : 0, -1, "friend");
        netScene.setCallback(new NetEndListener() {

            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject data, Object userData) {
                // The reply can arrive after the screen is gone; it then skips all UI and storage
                // work, so nothing is saved.
                if (ActivityUiUtils.isActivityGone(PrivateChatSettingActivity.this)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errType == 0 && errCode == 0) {
                            saveContactProperties();
                            // Writing f_noitfyOnlie back to the contact keeps the box state that
                            // initViews reads on the next open in step with the server.
                            Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
                            if (null != contact) {
                                contact.f_noitfyOnlie = show ? 1 : 0;

                                ContactStorage.getInstance().addOrUpdate(contact);
                            }
                        } else {
                            onlineAwakeCheckBox.setChecked(!onlineAwakeCheckBox.isChecked());
                            showToast("设置失败，请稍候重试");
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    private void refreshDeleteButton() {
        // Without both app user ids there is no app friendship to show.
        if (friendUserId <= 0 || receivedUserId <= 0) {
            return;
        }
        boolean isFriend = AppFriendShipManager.getInstance().isAppFriend(friendUserId, receivedUserId);
        if (deleteFriendButton == null) {
            return;
        }
        if (isFriend) {
            deleteFriendButton.setVisibility(View.VISIBLE);
        } else {
            deleteFriendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the record for the current key, creating an empty one with the same key when none
     * exists. It overwrites f_notifyState from the box and touches f_olineAwake only when the
     * online row is in single-role mode, so other values survive on an existing record.
     */
    private void saveContactProperties() {
        ContactProperties contactProperties = buildContactProperties();
        ContactProperties cps = ContactPropertiesManager.getInstance().getContactProperties(contactProperties.f_roleId, contactProperties.f_belongToRoleId, contactProperties.f_properType);
        if (cps == null) {
            cps = new ContactProperties();
            cps.f_belongToRoleId = contactProperties.f_belongToRoleId;
            cps.f_roleId = contactProperties.f_roleId;
            cps.f_properType = contactProperties.f_properType;
        }
        if (notifyCheckBox.isChecked()) {
            cps.f_notifyState = 1;
        } else {
            cps.f_notifyState = 0;
        }
        if (onlineAwakeEnabled) {
            cps.f_olineAwake = onlineAwakeCheckBox.isChecked() ? 1 : 0;
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(cps, false);
    }

    /**
     * Builds either the add or the remove dialog from the current blacklisted flag. Only a
     * confirmed, successful request flips the flag and the button text; a failure just shows
     * errMsg.
     */
    private void showBlacklistDialog() {
        if (friendUserId > 0) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setConfirmTextColor(ResColor.dialogConfirmText);
            View.OnClickListener clickListener;
            if (!blacklisted) {
                dialog.setContent("加入黑名单");
                dialog.setRichContent(getResources().getText(UiStringIds.addBlacklistTip));
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showProgress("加入黑名单");

                        LegacyNetScene netScene = new AddBlacklistRequest(friendUserId);
                        netScene.setCallback(new NetEndListener() {

                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
                                hideProgress();
                                if (errType == 0 && errCode == 0) {
                                    blacklisted = true;
                                    // Goes through setButtonText because the callback's thread is
                                    // not known here.
                                    setButtonText(blacklistButton, "取消黑名单");
                                    // RESULT_OK reports the add to the caller; removing the peer
                                    // sets 0, which is Activity.RESULT_CANCELED.
                                    setResult(Activity.RESULT_OK, getIntent());
                                } else {
                                    TGTToast.showToast("" + errMsg);
                                }
                            }
                        });
                        NetSceneQueue.getInstance().sendInBackground(netScene);
                    }
                };
            } else {
                dialog.setContent("取消黑名单");
                dialog.setRichContent(getResources().getText(UiStringIds.removeBlacklistTip));
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showProgress("取消黑名单");

                        LegacyNetScene netScene = new DeleteBlackListScene(friendUserId);
                        netScene.setCallback(new NetEndListener() {

                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object userData) {
                                hideProgress();
                                if (errType == 0 && errCode == 0) {
                                    blacklisted = false;
                                    setButtonText(blacklistButton, "加入黑名单");
                                    setResult(0, getIntent());
                                } else {
                                    TGTToast.showToast("" + errMsg);
                                }
                            }
                        });
                        NetSceneQueue.getInstance().sendInBackground(netScene);
                    }
                };
            }
            dialog.setConfirmListener(clickListener);
            dialog.show(getSupportFragmentManager(), "add_or_del_blacklist");
        }
    }

    /**
     * Posts the text change to the UI thread; a null button, as when the blacklist row was never
     * shown, or null text does nothing.
     */
    private void setButtonText(final Button button, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (button != null && text != null) {
                    button.setText(text);
                }
            }
        });
    }

    /**
     * Pinning stores the current time in whole seconds, e.g. 12,345,678 ms becomes 12,345;
     * unpinning stores 0, which initViews reads as "not pinned".
     */
    private void saveTopChat() {
        boolean isTopChat = topChatCheckBox.isChecked();
        ContactProperties contactProperties = buildContactProperties();
        ContactProperties cps = ContactPropertiesManager.getInstance().getContactProperties(contactProperties.f_roleId, contactProperties.f_belongToRoleId, contactProperties.f_properType);
        if (cps != null) {
            if (isTopChat) {
                cps.f_pushTopTime = System.currentTimeMillis() / 1000;
            } else {
                cps.f_pushTopTime = 0;
            }
        } else {
            // With no stored record, the freshly built key object itself is filled and saved.
            cps = contactProperties;
            if (isTopChat) {
                cps.f_pushTopTime = System.currentTimeMillis() / 1000;
            } else {
                cps.f_pushTopTime = 0;
            }
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(cps, false);
        // The matching session, looked up by the same type, peer and owner, gets the same pin time
        // so both stored copies agree.
        Session session = SessionMgr.getInstance().getSession(cps.f_properType, cps.f_roleId, cps.f_belongToRoleId);
        if (session != null) {
            session.f_pushTopTime = cps.f_pushTopTime;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * After confirmation, sends the delete request. On success it refreshes the stranger list for
     * the current game (game id 0 if none) when the net type is 10, then returns result 2 and
     * closes. A failed request shows nothing.
     */
    private void showDeleteFriendDialog() {
        if (friendUserId > 0) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContent("删除好友");
            dialog.setRichContent(getResources().getText(UiStringIds.deleteFriendTip));
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LegacyNetScene netScene = new DeleteUserFriendScene(friendUserId);
                    netScene.setCallback(new NetEndListener() {

                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject object, Object response) {

                            int sMsgType = NetTools.getInstance().getNetType();

                            if (errType == 0 && errCode == 0) {
                                //删除成功，更新陌生人列表
                                if (sMsgType == 10) {
                                    int gameId = 0;
                                    if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                                        gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                                    }
                                    StrangerListRequest strangerListRequest = new StrangerListRequest(gameId);
                                    NetSceneQueue.getInstance().sendInBackground(strangerListRequest);
                                }
                                setResult(2, getIntent());
                                finish();
                            }
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(netScene);
                }
            });
            dialog.show(getSupportFragmentManager(), "del_friend_dialog");
        }
    }

    /**
     * Maps the id pair to an owner, peer and type key, with priority received+friend (1),
     * received+contact (8), role+friend (9), role+contact (0); e.g. received 7 with friend 9 gives
     * owner 7, peer 9, type 1. Once initViews has passed its id check, one branch always matches.
     */
    private ContactProperties buildContactProperties() {
        ContactProperties contactProperties = new ContactProperties();
        if (receivedUserId > 0 && friendUserId > 0) {
            contactProperties.f_belongToRoleId = receivedUserId;
            contactProperties.f_roleId = friendUserId;
            contactProperties.f_properType = 1;
        } else if (receivedUserId > 0 && contactPrimaryKey > 0) {
            contactProperties.f_belongToRoleId = receivedUserId;
            contactProperties.f_roleId = contactPrimaryKey;
            contactProperties.f_properType = 8;
        } else if (rolePrimaryKey > 0 && friendUserId > 0) {
            contactProperties.f_belongToRoleId = rolePrimaryKey;
            contactProperties.f_roleId = friendUserId;
            contactProperties.f_properType = 9;
        } else if (rolePrimaryKey > 0 && contactPrimaryKey > 0) {
            contactProperties.f_belongToRoleId = rolePrimaryKey;
            contactProperties.f_roleId = contactPrimaryKey;
            contactProperties.f_properType = 0;
        }
        return contactProperties;
    }

}
