/*
 * Settings screen for a one-to-one chat with another app user, who is picked by the id in the
 * chat_setting_role extra. setupContactView loads that contact and the user's own contact. It
 * fills the pin, notification, blacklist, delete-friend and invite controls from local friendship
 * and ContactProperties records, then asks the server for the shield state in the background.
 * onClick routes actions: a pin is saved locally to ContactPropertiesStorage and the matching
 * Session, the notification toggle goes out as a SetShieldRequest, and blacklist and delete go
 * through confirmation dialogs. Friendship events registered in onCreate re-check the delete
 * button on the UI thread until onDestroy unregisters them.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Session;
import bili.NetSceneQueue;
import bili.SetShieldRequest;
import bili.ShieldStateRequest;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;

/**
 * Description: 聊天设置界面
 *
 */
public class PlatformChatSettingActivity extends BaseActivity implements View.OnClickListener, EventListener {
    /**
     * Created in onCreate and released in onDestroy.
     */
    private EventCenter eventCenter;

    private CheckBox makeTopCheckBox;
    CheckBox         tipsCheckBox;

    Button    addBlacklistButton;    // 添加至黑名单按钮
    private Button delFriendButton;         // 删除好友按钮

    private ImageView invokeGroupView;        // 发起群聊

    /**
     * Stays 0 when there is no own contact, and every friendship and property lookup below then
     * uses 0 as the owner id.
     */
    private long       mySelfUserId;
    private int        gameLevelLimit;        // 当前游戏的等级限制

    AppContact appContact;           // 对方信息
    /**
     * Set from local data in setupContactView and read by showBlacklistDialog to choose between
     * adding and removing.
     */
    boolean    isBlacklisted;        // 是否是黑名单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);

        // All three friendship events lead to refreshDelFriendButton through eventProc.
        eventCenter = new EventCenter();
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_MOD, this);

        // Must run after setContentView, because it looks up views in that layout.
        setupContactView();
    }

    private void setupContactView() {

        // A missing extra gives id 0, which is looked up like any other id.
        long useId = getIntent().getLongExtra("chat_setting_role", 0);
        appContact = AppContactManager.getInstance().getAppContact(useId);

        // With no contact there is nothing to show, so the activity closes; returning here stops
        // the rest of the method, which dereferences appContact.
        if (appContact == null) {
            finish();
            return;
        }

        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        gameLevelLimit = GameManager.getInstance().getGameLevelLimit(gameInfo);


        RelativeLayout frameGroupMemberLayout = findViewById(R.id.tgt_chat_setting_member);
        RelativeLayout frameFriendLayout = findViewById(R.id.role_friend_layout);

        // Only the single-friend block of the shared layout is used; the group member, awake and
        // announcement sections are hidden.
        frameGroupMemberLayout.setVisibility(View.GONE);
        frameFriendLayout.setVisibility(View.VISIBLE);

        ImageView friendHeadIcon = frameFriendLayout.findViewById(R.id.headicon_view);
        friendHeadIcon.setOnClickListener(this);

        View awakeView = findViewById(R.id.tgt_chat_setting_friend_awake_view);
        awakeView.setVisibility(View.GONE);

        View announceView = findViewById(R.id.tgt_group_announce);
        announceView.setVisibility(View.GONE);

        setTitle(getString(R.string.single_chat_setting));

        // 好友头像
        ImageLoader.getInstance().displayImage(appContact.f_avatar, friendHeadIcon);

        // 置顶
        makeTopCheckBox = findViewById(R.id.tgt_chat_setting_cb_make_top);
        makeTopCheckBox.setOnClickListener(this);

        // 消息提醒
        tipsCheckBox = findViewById(R.id.tgt_chat_setting_cb_tips);
        tipsCheckBox.setOnClickListener(this);

        addBlacklistButton = findViewById(R.id.add_blacklist_btn);
        addBlacklistButton.setOnClickListener(this);
        addBlacklistButton.setVisibility(View.VISIBLE);

        // The group invite is offered only when the contact has a positive main role id, and
        // onClick checks this again before starting it.
        if (appContact.f_mainRoleId > 0) {
            invokeGroupView = findViewById(R.id.iv_invoke_group);
            invokeGroupView.setOnClickListener(this);
        } else {
            View invokeView = findViewById(R.id.iv_invoke_group);
            invokeView.setVisibility(View.GONE);
        }
        // 设置黑名单按钮文本
        AppContact selfContact = AppContactManager.getInstance().getMySelfContact();
        if(selfContact != null){
            mySelfUserId = selfContact.f_userId;
        }
        // The blacklist button keeps the layout's label unless the contact is already blacklisted.
        isBlacklisted = AppFriendShipManager.getInstance().isAppBlacklist(appContact.f_userId, mySelfUserId);
        if (isBlacklisted) {
            addBlacklistButton.setText("取消黑名单");
        }

        // delFriendButton is assigned only here. If the contact is not a friend when the screen
        // opens, it stays null, and refreshDelFriendButton then leaves it alone.
        boolean isFriend = AppFriendShipManager.getInstance().isAppFriend(appContact.f_userId, mySelfUserId);
        if (isFriend) {
            delFriendButton = findViewById(R.id.del_friend_btn);
            delFriendButton.setVisibility(View.VISIBLE);
            delFriendButton.setOnClickListener(this);
        }

        //联系人属性, 置顶用的这个表
        ContactProperties contactProperties = ContactPropertiesManager.getInstance()
                .getContactProperties(appContact.f_userId, mySelfUserId, 1);
        if (contactProperties != null) {
            if (contactProperties.f_pushTopTime != 0) {
                makeTopCheckBox.setChecked(true);
            }

            if (contactProperties.f_notifyState == 1) {
                tipsCheckBox.setChecked(true);
            }
        }

        requestContactInfo();
    }

    private void requestContactInfo() {
        // The user id is sent as a decimal string, and ContactInfoCallback, which holds this
        // activity, receives the reply.
        ShieldStateRequest contactInfoScene = new ShieldStateRequest(appContact.f_userId + "");
        contactInfoScene.setCallback(new ContactInfoCallback(this));
        NetSceneQueue.getInstance().sendInBackground(contactInfoScene);
    }

    /**
     * 保存通知状态
     */
    final void saveNotifyState() {
        // Reuses the stored type-1 record or builds a new one owned by mySelfUserId, then writes
        // the tips checkbox as 1 or 0. The checkbox must already show the wanted state when this
        // is called.
        ContactProperties contactProperties = ContactPropertiesManager.getInstance()
                .getContactProperties(appContact.f_userId, mySelfUserId, 1);
        if (contactProperties == null) {
            contactProperties = new ContactProperties();
            contactProperties.f_belongToRoleId = mySelfUserId;
            contactProperties.f_roleId = appContact.f_userId;
            contactProperties.f_properType = 1;
        }
        if (tipsCheckBox.isChecked()) {
            contactProperties.f_notifyState = 1;
        } else {
            contactProperties.f_notifyState = 0;
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);
    }

    @Override
    public void onClick(View v) {
        // Each case handles one clickable view set up in setupContactView; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.add_blacklist_btn: {
                // 添加或取消黑名单
                showBlacklistDialog();
                break;
            }
            case R.id.del_friend_btn: {
                // 删除好友
                showDeleteFriendDialog();
                break;
            }
            case R.id.tgt_chat_setting_cb_tips: {
                toggleNotify();
                break;
            }
            case R.id.tgt_chat_setting_cb_make_top: {
                saveTopState();
                break;
            }

            case R.id.iv_invoke_group: {
                // Does nothing when the contact is missing or its main role id is not positive.
                if (appContact == null || appContact.f_mainRoleId <= 0) {
                    break;
                }

                Intent intent = new Intent(getApplicationContext(), InvokeGroupChatActivity.class);
                intent.putExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", appContact.f_mainRoleId);
                startActivity(intent);
                break;
            }
            case R.id.headicon_view: {
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("personal_homepage_user_id", appContact.f_userId);
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void showDeleteFriendDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle("删除好友");
        dialog.setContent(getResources().getText(R.string.del_friend_content));
        dialog.setConfirmListener(new DeleteFriendListener(this));
        dialog.show(getSupportFragmentManager(), "del_friend_dialog");
    }

    private void saveTopState() {
        // The checkbox has already flipped when this click runs, so its state is read as the new
        // wanted state.
        boolean topEnabled = makeTopCheckBox.isChecked();
        long toId = appContact.f_userId;
        AppContact selfContact = AppContactManager.getInstance().getMySelfContact();
        // The owner id comes from the own contact when there is one, else from mySelfUserId.
        long fromId = selfContact != null ? selfContact.f_userId : mySelfUserId;
        ContactProperties contactProperties = ContactPropertiesManager.getInstance()
                .getContactProperties(appContact.f_userId, mySelfUserId, 1);
        if (contactProperties != null) {
            if (topEnabled) {
                // The pin time is stored in whole seconds, so 12345 ms becomes 12; 0 means not
                // pinned.
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
            } else {
                contactProperties.f_pushTopTime = 0;
            }
        } else {
            contactProperties = new ContactProperties();
            contactProperties.f_belongToRoleId = fromId;
            contactProperties.f_roleId = toId;
            contactProperties.f_properType = 1;
            if (topEnabled) {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
            } else {
                contactProperties.f_pushTopTime = 0;
            }
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);

        // The session copies the same pin time to keep both records in step; a chat with no
        // session updates only the properties record.
        Session session = SessionMgr.getInstance().getSession(1, toId, fromId);
        if (session != null) {
            session.f_pushTopTime = contactProperties.f_pushTopTime;
            SessionStorage.getInstance().update(session);
        }
    }

    /**
     * 切换消息提醒
     */
    private void toggleNotify() {

        // Offline, the click's toggle is undone, so the box shows its previous state and nothing
        // is sent.
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            tipsCheckBox.setChecked(!tipsCheckBox.isChecked());
            showToast("设置失败，请检查网络");
        } else {
            // Online, the new state is sent as 1 or 0 along with -1; the checkbox keeps the new
            // state while NotifyResultCallback handles the reply.
            int tipsEnabled = tipsCheckBox.isChecked() ? 1 : 0;
            SetShieldRequest setNotifyScene = new SetShieldRequest(appContact.f_userId + "", tipsEnabled, -1);
            setNotifyScene.setCallback(new NotifyResultCallback(this));
            NetSceneQueue.getInstance().sendInBackground(setNotifyScene);
        }
    }

    /**
     * 黑名单提示对话框
     */
    private void showBlacklistDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setConfirmTextColor(R.color.r_btn_black_orange);

        View.OnClickListener listener;
        // The dialog title, text and listener follow isBlacklisted as it is when the dialog opens,
        // and each listener also receives the dialog.
        if (!isBlacklisted) {
            dialog.setTitle("加入黑名单");
            dialog.setContent(getResources().getText(R.string.add_blacklist_content));
            listener = new AddBlacklistListener(this, dialog);
        } else {
            dialog.setTitle("取消黑名单");
            dialog.setContent(getResources().getText(R.string.cancel_blacklist_content));
            listener = new CancelBlacklistListener(this, dialog);
        }
        dialog.setConfirmListener(listener);
        dialog.show(getSupportFragmentManager(), "add_or_del_blacklist");
    }

    final void setButtonText(final Button button, final String text) {
        // Posts to the UI thread, so callers on other threads can change the label.
        runOnUiThread(new ButtonTextRunnable(this, button, text));
    }

    /**
     * 是否为好友来决定删除按钮是否显示
     */
    final void refreshDelFriendButton() {
        // Re-reads friendship from AppFriendShipManager each time, and does nothing when the
        // button was never looked up in setupContactView.
        boolean isFriend = AppFriendShipManager.getInstance().isAppFriend(appContact.f_userId, mySelfUserId);
        if (delFriendButton != null) {
            if (isFriend) {
                delFriendButton.setVisibility(View.VISIBLE);
            } else {
                delFriendButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        // Only the three friendship events registered in onCreate are acted on; any other event is
        // ignored.
        switch (id) {
            case ON_STG_APPFRIENDSHIP_ADD:
            case ON_STG_APPFRIENDSHIP_DEL:
            case ON_STG_APPFRIENDSHIP_MOD: {
                // 需要返回到UI线程中去
                runOnUiThread(new RefreshFriendRunnable(this));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventCenter != null) {
            // Unregistering here stops friendship events from reaching this activity after it is
            // destroyed.
            eventCenter.unregisterAll();
        }
    }
}
