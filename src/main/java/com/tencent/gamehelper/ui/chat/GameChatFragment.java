package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.ChatHistoryRequest;
import bili.ChatItem;
import bili.BaseChatPresenter;
import bili.ChatVipListController;
import bili.DensityUtil;
import bili.EmojiLoader;
import bili.ChatEventReporter;
import bili.GameToolsManager;
import bili.GroupInfoScene;
import bili.IdRes4;
import bili.ImageUtils;
import bili.KeyboardUtil;
import bili.MmkvPrefs;
import bili.MsgParser;
import bili.NetEndListener;
import bili.NetResponseHandler;
import bili.PictureSelectAdapter;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.ResourcesHelper;
import bili.SceneCenter;
import bili.SetGroupOnlineScene;
import bili.StgChatPresenter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameChatFragment extends BaseChatFragment implements View.OnClickListener {
    protected GameItem gameItem;
    private StgChatPresenter chatPresenter2;
    private TextView onlineCountView;
    private ImageView addFriendButton;
    private TextView groupSettingButton;
    private boolean sendPkgMoneyEnabled;
    private GroupChatBroadcastReceiver pkgSendReceiver;
    private ChatMsgAdapter messageAdapter;
    private OfficiallyMessageView officialMessageView;
    protected View normalLayout;
    protected View connectingLayout;
    private TextView connectingText;
    protected View loadingLayout;
    private RoleFriendShip currentShip;
    private CustomRootLayout rootLayout;

    private class GroupChatBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1. Broadcasts meant for another chat are ignored.
            long pkgRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1l);
            if (pkgRoleId != chatRoleId)
                return;

            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String pkgMsg = intent.getStringExtra("PKG_MSG");

            sendPkgMessage(orderId, pkgMsg);
        }
    }

    private void refreshChatHeader() {
        if (getActivity() == null || getView() == null)
            return;

        Contact contact = chatPresenter2.getCurrentContact();
        RoleFriendShip friendShip = chatPresenter2.getFriendShip();
        if (friendShip != null) {
            if (friendShip.f_type == 2 || friendShip.f_type == 3) {
                if (addFriendButton != null) {
                    addFriendButton.setVisibility(View.GONE);
                }

                if (groupSettingButton != null) {
                    groupSettingButton.setVisibility(View.VISIBLE);
                    groupSettingButton.setOnClickListener(this);
                }
            } else {
                if (addFriendButton != null) {
                    addFriendButton.setVisibility(View.VISIBLE);
                }

                if (groupSettingButton != null) {
                    groupSettingButton.setVisibility(View.GONE);
                }
            }
        }
        titleView.setText(contact.f_roleName);

        if (onlineCountView != null) {
            String text = "";
            if (null != friendShip) {
                if (RoleFriendShip.isSelfGroup(friendShip.f_type)
                        || RoleFriendShip.isSmallGroup(friendShip.f_type)) {
                    int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                    text = getString(ResourceIds2.groupOnlineCount, String.valueOf(onlineCount));
                } else if (friendShip.f_type == 2
                        || friendShip.f_type == 3) {
                    Intent intent = getActivity().getIntent();
                    // The extra is removed after its first read, so later refreshes fall back to
                    // f_friendGroupCountStr. An empty extra also falls back.
                    if (intent.hasExtra("KEY_ONLINE_MEMBER")) {
                        text = intent.getStringExtra("KEY_ONLINE_MEMBER");
                        intent.removeExtra("KEY_ONLINE_MEMBER");
                        if (TextUtils.isEmpty(text)) {
                            text = contact.f_friendGroupCountStr;
                        }
                    } else {
                        text = contact.f_friendGroupCountStr;
                    }
                }


                // The right-hand icon is set only for type 3 and is never cleared in this method.
                if (friendShip.f_type == 3) {
                    Drawable rightIcon = ResourcesHelper.getDrawable4(getActivity(), ResIds3.chatHallTitleIcon);
                    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
                }

            }
            onlineCountView.setText(text);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected void setupCustomView(View parentView) {
        super.setupCustomView(parentView);
        setupActionBar();

        // 底部功能按钮区
        bindGameFunctionButtons(parentView, gameItem, this);
        primaryUnreadBadge = parentView.findViewById(IdRes4.unreadCountView);
        primaryUnreadBadge.setOnClickListener(this);
        primaryListView = parentView.findViewById(IdRes4.messageListView);
        topLoadEnabled = true;
        // This header occupies list position 0, which is why message indexes are shifted by one
        // when scrolling.
        View footerlayout = LayoutInflater.from(GameToolsManager.getInstance().getContext()).
                inflate(ResourceIds4.chatListHeader, null);
        primaryListView.addHeaderView(footerlayout);
        messageAdapter = new ChatMsgAdapter();
        primaryListView.setAdapter(messageAdapter);
        primaryListView.setOnScrollListener(topScrollListener);
        // Returning false leaves the touch to the list, so scrolling still works after the panels
        // close.
        primaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                KeyboardUtil.hideSoftInput(inputEditText);
                return false;
            }
        });
        inputEditText = parentView.findViewById(IdRes4.chatInputEdit);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(deleteKeyListener);
        inputEditText.addTextChangedListener(mentionWatcher);
        sendButton = parentView.findViewById(IdRes4.sendButton);
        sendButton.setOnClickListener(this);
        // Send starts disabled and is enabled later by onResume or the text watchers.
        sendButton.setEnabled(false);

        imagePager = parentView.findViewById(IdRes4.emojiViewPager);
        pageIndicator = parentView.findViewById(IdRes4.emojiPageIndicator);

        emojiToggle = parentView.findViewById(IdRes4.emojiCheckBox);
        emojiToggle.setOnClickListener(this);
        moreToggle = parentView.findViewById(IdRes4.moreCheckBox);
        moreToggle.setOnClickListener(this);
        extraPanel = parentView.findViewById(IdRes4.emojiPanel);

        sendImageButton = parentView.findViewById(IdRes4.redPacketButton);
        sendImageButton.setOnClickListener(this);
        rootLayout = parentView.findViewById(IdRes4.customRootLayout);
        rootLayout.setOnTouchInterceptor(rootTouchListener);

        sendVoiceButton = parentView.findViewById(IdRes4.battleButton);
        normalLayout = parentView.findViewById(IdRes4.normalLayout);
        connectingLayout = parentView.findViewById(IdRes4.connectingLayout);
        loadingLayout = parentView.findViewById(IdRes4.loadingLayout);

        parentView.findViewById(IdRes4.takePhotoButton).setOnClickListener(this);
        parentView.findViewById(IdRes4.locationButton).setOnClickListener(this);
        parentView.findViewById(IdRes4.pickImageButton).setOnClickListener(this);
        parentView.findViewById(IdRes4.diceButton).setOnClickListener(this);

        photoSendButton = parentView.findViewById(IdRes4.photoSendButton);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);

        moreToggle = parentView.findViewById(IdRes4.moreCheckBox);
        moreToggle.setOnClickListener(this);

        emojiPanel = parentView.findViewById(IdRes4.imagePanel);
        horizontalScrollView = parentView.findViewById(IdRes4.imageScrollView);
        emptyView = parentView.findViewById(IdRes4.imageEmptyView);
        horizontalScrollView.setSpacing(DensityUtil.dip2px(getActivity().getApplicationContext(), 3));
        imagePaths = new ArrayList<>();
        inputHelper = new PictureSelectAdapter(getActivity().getApplicationContext(), imagePaths);
        inputHelper.setOnSelectListener(inputListener);
        horizontalScrollView.setListAdapter(inputHelper);
        horizontalScrollView.setOnItemClickListener(imageClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(simpleTextWatcher);

        menuRecyclerView = parentView.findViewById(IdRes4.menuRecyclerView);
    }

    protected GameItem getCurrentGame() {
        return AccountMgr.getInstance().getCurrentGameInfo();
    }

    @Override
    protected View createActionBarView() {
        View actionBarView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.gameChatActionBar, null);
        onlineCountView = actionBarView.findViewById(IdRes4.onlineCountText);

        actionBarView.findViewById(IdRes4.backButton).setOnClickListener(this);
        addFriendButton = actionBarView.findViewById(IdRes4.settingButton);
        addFriendButton.setOnClickListener(this);
        groupSettingButton = actionBarView.findViewById(IdRes4.exitButton);
        titleView = actionBarView.findViewById(IdRes4.titleText);
        return actionBarView;
    }

    @Override
    public String getChatSceneName() {
        return "GAME_CHAT_SCENES";
    }

    public void openImagePicker() {
        pendingText = chatPresenter2.takePhoto(getActivity(), this, true);
    }

    @Override
    public boolean isTopLoading(int chatType) {
        return isTopLoading;
    }

    /**
     * 加载历史消息
     */
    @Override
    protected void loadHistory(final int chatType, BaseChatPresenter.LoadCallback callback,
                               int count) {
        chatPresenter2.loadMoreFriendMessages(callback,
                count, chatPresenter2.getSelfRole(), chatPresenter2.getFriendShip(),
                chatPresenter2.getCurrentContact());

    }

    @Override
    public void onChatReady() {
        refreshChatHeader();
    }

    /**
     * The contact is replaced by the stored copy when one exists. A non-empty onlineNum overrides
     * the header count.
     */
    protected void handleEnterResult(JSONObject json, final RoleFriendShip friendShip) {
        if (chatPresenter2 != null && chatPresenter2.getCurrentContact() != null) {
            Contact contact = ContactManager.getInstance().getContact(chatPresenter2.getCurrentContact().f_roleId);
            if (contact != null) {
                chatPresenter2.setCurrentContact(contact);
            }
            boolean success = syncGroupShipType(chatPresenter2.getCurrentContact(), chatContactId);
            if (success && getActivity() != null) {
                showRoomUpgradeDialog();
            }

        }
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj != null) {
            JSONObject actionObj = dataObj.optJSONObject("topAction");
            showHomeFunction(actionObj);
            String onlineNum = dataObj.optString("onlineNum");
            if (!TextUtils.isEmpty(onlineNum)) {
                onlineCountView.setText(onlineNum);
            }
        }
        if (friendShip.f_type == 3) {
            showMsgRecyclerPanel();
        }
    }

    @Override
    public void onOfficialMessages(List<MsgInfo> msgInfoList) {
        if (msgInfoList != null && msgInfoList.size() > 0) {
            // The first batch creates and attaches the view. Later batches re-show it and append.
            if (officialMessageView == null) {
                showOfficialMessages(msgInfoList);
            } else {
                officialMessageView.setVisibility(View.VISIBLE);
                officialMessageView.appendMessages(msgInfoList);
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showOfficialMessages(List<MsgInfo> msgInfoList) {
        if (getActivity() == null || getView() == null)
            return;

        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.officiallyMessageView, null);
        ViewGroup rootView = getActivity().findViewById(IdRes4.chatRootContainer);
        // If the container is missing, the view is still kept and filled, so later batches append
        // to it.
        if (rootView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.addView(officialMessageView, 0, lp);
        }

        officialMessageView.setMessages(msgInfoList);
    }

    private void showMsgRecyclerPanel() {
        if (chatPresenter2 == null) {
            return;
        }
        menuRecyclerView.setVisibility(View.VISIBLE);
        if (chatResourceHolder == null) {
            chatResourceHolder = new ChatVipListController();
        }
        chatResourceHolder.setRoleFriendShip(chatPresenter2.getFriendShip());
        // The recycler view is attached only once, but the list reloads on every call.
        if (chatResourceHolder.getRecyclerView() == null) {
            chatResourceHolder.setRecyclerView(menuRecyclerView);
        }
        chatResourceHolder.reload();
        chatResourceHolder.setLoadMoreEnabled(true);
        chatResourceHolder.setPaddingAdjust(true);
    }

    @Override
    public void onPermissionGranted() {
        chatPresenter2.shareDistanceLocation((BaseActivity) getActivity(),
                chatPresenter2.getSelfRole(), chatPresenter2.getFriendShip(),
                chatPresenter2.getCurrentContact(), false);
    }

    /**
     * 消息列表刷新
     */
    @Override
    public void refreshList(int action, int targetPosition, int offsetTop) {
        messageAdapter.notifyDataSetChanged();
        // A negative target means the data is refreshed only. There is no scroll, no unread reset
        // and no online-count update.
        if (targetPosition < 0) {
            return;
        }

        // 列表有一个头部视图
        primaryListView.setSelectionFromTop(targetPosition + 1, offsetTop);

        // This keeps get(last) from reading index -1 when there are no messages.
        if (chatPresenter2.getMainMessages().size() == 0) {
            return;
        }

        // For example, with 5 messages last is 4. The badge is cleared only when the scroll target
        // is that final message.
        int last = chatPresenter2.getMainMessages().size() - 1;
        // 更新unread
        if (last == targetPosition) {
            primaryUnreadBadge.setVisibility(View.GONE);
            chatPresenter2.setUnreadMainCount(0);
        }
        ChatItem chatItem = chatPresenter2.getMainMessages().get(last);
        MsgInfo msgInfo = chatItem.getMsgInfo();
        if (msgInfo != null) {
            String onlineNum = msgInfo.f_onlineNum;
            if (onlineNum != null && !TextUtils.isEmpty(onlineNum)) {
                if (chatPresenter2.getFriendShip().f_type == 1
                        || chatPresenter2.getFriendShip().f_type == 2
                        || chatPresenter2.getFriendShip().f_type == 3) {
                    onlineCountView.setText(msgInfo.f_onlineNum);
                }
            }
        }
    }

    @Override
    protected void onGroupEvent(EventId event, Object eventObject) {
        switch (event) {
            case ON_SELF_GROUP_MEMBER_MODIFY:
                // This updates a view, so it is posted to the UI thread. Nothing happens once the
                // fragment is detached.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateOnlineCount();
                        }
                    });
                }
                break;
            case ON_SELF_GROUP_DISSOLVE:
                updateOnlineTextWhileDissolve();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAppForeground() {
        // connectingText is only set when the connecting path ran in onViewCreated. Otherwise
        // coming to the foreground does nothing.
        if (connectingText != null) {
            enterChatRoom(currentShip, connectingText);
        }
    }

    private void updateOnlineCount() {
        if (null != chatPresenter2 && null != onlineCountView) {
            RoleFriendShip friendShip = chatPresenter2.getFriendShip();
            if (null != friendShip && RoleFriendShip.isSelfGroup(friendShip)) {
                Contact contact = chatPresenter2.getCurrentContact();
                if (contact != null) {
                    int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                    onlineCountView.setText(getString(ResourceIds2.groupOnlineCount, String.valueOf(onlineCount)));
                }
            }
        }
    }

    private void updateOnlineTextWhileDissolve() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != chatPresenter2 && null != onlineCountView) {
                        RoleFriendShip friendShip = chatPresenter2.getFriendShip();
                        if (null != friendShip && RoleFriendShip.isSelfGroup(friendShip)) {
                            onlineCountView.setText(getString(ResourceIds2.groupDissolved));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes 1000, 2000 and 3000 all deliver an order id and message that are sent as a
        // pkg message.
        if (requestCode == 1000 ||
                requestCode == 2000 ||
                requestCode == 3000) {
            sendPkgMessage(data.getStringExtra("PKG_ORDER_ID"),
                    data.getStringExtra("PKG_MSG"));
            ChatEventReporter.reportRoleEvent21812(gameItem.f_gameId, this.chatContactId);
        } else if (requestCode == 3) {
            boolean isByDissolve = data.getBooleanExtra("EXIT_BY_DISSOLVE_SELF_GROUP", false);
            if (isByDissolve) {
                SetGroupOnlineScene scene = new SetGroupOnlineScene(Long.toString(chatPresenter2.getCurrentContact().f_roleId),
                        chatPresenter2.getCurrentContact().f_roleId,
                        0,
                        isByDissolve ? 0 : 1,
                        gameItem == null ? 0 : gameItem.f_gameId,
                        0,
                        0);
                SceneCenter.getInstance().sendInBackground(scene);
                // The activity finishes, but the rest of this branch still runs and reads the
                // add-member flag.
                getActivity().finish();
            }
            boolean isAddMemberSucc = data.getBooleanExtra("ADD_SELF_GROUP_MEMBER_SUCCESS", false);
            if (isAddMemberSucc) {
                Contact contact = chatPresenter2.getCurrentContact();
                if (contact != null) {
                    int onlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                    onlineCountView.setText(getString(ResourceIds2.groupOnlineCount, String.valueOf(onlineCount)));
                }
            }
        } else if (requestCode == 10000) {
            String filePath = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
            if (!TextUtils.isEmpty(filePath)) {
                sendImageUrl(filePath);
            }
        } else if (requestCode == 10001) {
            // Code 10001 sends the value that openImagePicker stored in pendingText.
            sendImageUrl(pendingText);
        } else if (requestCode == 6) {
            int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
            // The index is checked against imagePaths, so -1 or a stale index sends nothing.
            if (index >= 0 && index < imagePaths.size()) {
                String filePath = imagePaths.get(index);
                sendImageUrl(filePath);
            }
        }
    }

    /**
     * 发pkg消息
     */
    private void sendPkgMessage(final String orderId, final String pkgMessage) {
        chatPresenter2.sendTextMessage(orderId, pkgMessage, chatPresenter2.getSelfRole(),
                chatPresenter2.getFriendShip(), chatPresenter2.getCurrentContact());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click that only clears a checked toggle is consumed here and goes no further.
        if (clearCheckedToggle(id)) {
            return;
        }
        if (id == IdRes4.sendButton) {
            int duration = chatPresenter2.getCurrentContact().f_duration;
            // A negative duration blocks sending for anyone whose f_belongToAdmin is below 1.
            // Admins still pass.
            if (duration < 0 && chatPresenter2.getCurrentContact().f_belongToAdmin < 1) {
                showToast("暂时无法发言哦");
                return;
            }
            if (sendMessage(replaceLinksWithText(inputEditText.getText().toString(), links), links, 1)) {
                this.linkSpansBackup.clear();
                this.links.clear();
                this.inputEditText.setText("");
                // The cooldown only starts for non-admins when duration is above 1. The send time
                // is saved in seconds under a key per chatRoleId, so onResume can continue the
                // remaining countdown.
                if (duration > 1 && chatPresenter2.getCurrentContact().f_belongToAdmin < 1) {
                    msgCountingDown = true;
                    MmkvPrefs.getDefault().putLongCommit("KEY_LAST_SEND_TIME" + Long.toString(chatRoleId),
                            (System.currentTimeMillis() / 1000));
                    startMsgCountdown(duration);
                }
            }
        } else if (id == IdRes4.backButton) {

            // The action string must match the receiver's filter exactly, spelling included.
            Intent intent = new Intent("destory_chat_setting_activity");
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
            getActivity().finish();
        } else if (id == IdRes4.settingButton) {
            openChatSetting();
        } else if (id == IdRes4.unreadCountView) {
            // For example, with 10 messages the last index is 9, and position 10 once the header
            // is counted. With no messages this lands on the header at position 0.
            int bottom = chatPresenter2.getMainMessages().size() - 1;
            ListView l = primaryListView;
            // 列表有一个头部视图
            bottom = bottom + 1;
            l.setSelectionFromTop(bottom, 0);
            primaryUnreadBadge.setVisibility(View.GONE);
            chatPresenter2.setUnreadMainCount(0);
        } else if (id == IdRes4.exitButton) {
            // Setting sceneMode to 0 before finishing makes onDestroy report with mode 0 and
            // record CLOSE_CHATROOM_MESSAGE.
            sceneMode = 0;
            getActivity().finish();
        } else if (id == IdRes4.emojiCheckBox) {
            if (extraPanel.getVisibility() == View.VISIBLE) {
                KeyboardUtil.showSoftInput(inputEditText);
            } else {
                KeyboardUtil.hideSoftInput(inputEditText);
                emojiPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.VISIBLE);
            }
            ChatEventReporter.reportGameEvent21426(gameItem == null ? 0 : gameItem.f_gameId);
            onToggleChecked(emojiToggle);
        } else if (id == IdRes4.takePhotoButton) {
            // The function limit only blocks when f_groupType is above 20000.
            if (!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter2.getSelfRole())
                    && chatPresenter2.getCurrentContact().f_groupType > 20000) {
                showToast(getResources().getString(ResourceIds2.functionLimited));
                return;
            }
            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            // photoSendEnabled is false while the photo cooldown runs, and the toast shows the
            // seconds left.
            if (!photoSendEnabled) {
                showToast(photoCountdownSeconds
                        + "秒后才能继续发图哦");
                return;
            } else {
                hideEmojiPanel();
                GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        //do nothing
                    }

                    @Override
                    public void onGranted() {
                        openImagePicker();
                    }
                });
                resetInputToggles();
            }
        } else if (id == IdRes4.pickImageButton) {
            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoSendEnabled) {
                showToast(photoCountdownSeconds
                        + "秒后才能继续发图哦");
                return;
            }

            chatPresenter2.pickImage(getActivity(), this, true);
            hideEmojiPanel();
        } else if (id == IdRes4.moreCheckBox) {
            if (!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter2.getSelfRole())
                    && chatPresenter2.getCurrentContact().f_groupType > 20000) {
                showToast(getResources().getString(ResourceIds2.functionLimited));
                return;
            }
            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean allOk) {
                    refreshMoreToggle();
                }

                @Override
                public void onGranted() {
                    toggleEmojiPanel();
                }
            });
            onToggleChecked(moreToggle);
        } else if (id == IdRes4.locationButton) {
            hideEmojiPanel();
            requestLocationPermission();
        } else if (id == IdRes4.redPacketButton) {
            hideEmojiPanel();
            requestRedPacketInfo(gameItem, true, 1,
                    chatPresenter2.getSelfRole(), chatRoleId, chatPresenter2.getFriendShip(),
                    chatPresenter2.getCurrentContact());

            // Reporting happens after the request and is skipped when there is no ship. Other
            // types report nothing.
            RoleFriendShip friendShip = chatPresenter2.getFriendShip();
            if (friendShip == null) {
                return;
            }
            if (friendShip.f_type == 0
                    || friendShip.f_type == 4
                    || friendShip.f_type == 5) {
                ChatEventReporter.reportRoleEvent21800(gameItem.f_gameId, this.chatContactId);
            } else if (friendShip.f_type == 1) {
                ChatEventReporter.reportRoleEvent21801(gameItem.f_gameId, this.chatContactId);
            } else if (friendShip.f_type == 2
                    || friendShip.f_type == 3) {
                ChatEventReporter.reportRoleEvent21802(gameItem.f_gameId, this.chatContactId);
            }
        } else if (id == IdRes4.photoSendButton) {
            String filePath = inputHelper.getSelectedPath();
            if (TextUtils.isEmpty(filePath)) {
                showToast("请选择图片");
                return;
            }
            sendImageUrl(filePath);
            inputHelper.clearSelection();
        } else if (id == IdRes4.battleButton) {
            showBattleDialogForRole(chatContactId, chatRoleId);
        } else if (id == IdRes4.diceButton) {
            if (null != chatPresenter2) {
                chatPresenter2.sendDice();
                if (null != inputEditText)
                    KeyboardUtil.hideSoftInput(inputEditText);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds4.gameChatFragment, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A duplicate being closed skips the leave report and the CLOSE_CHATROOM_MESSAGE record.
        // The remaining teardown still runs.
        if (!isClosingDuplicate) {
            if (null != chatPresenter2 && null != chatPresenter2.getCurrentContact()
                    && null != chatPresenter2.getFriendShip()) {
                if (chatPresenter2.getFriendShip().f_type == 2
                        || chatPresenter2.getFriendShip().f_type == 3) {
                    // When needRestartRoom is set, this report is skipped because the chat is
                    // relaunched at the end of onDestroy.
                    if (!needRestartRoom) {
                        Contact contact = chatPresenter2.getCurrentContact();
                        List<RoleFriendShip> list = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
                        if (null != list && list.size() > 0) {
                            // The ids are joined with "|" and no trailing separator. For example,
                            // ships of roles 11 and 22 give "11|22".
                            StringBuilder strBuilder = new StringBuilder("");
                            int size = list.size();
                            for (int i = 0; i < size; i++) {
                                strBuilder.append(list.get(i).f_belongToRoleId);
                                if (i < size - 1)
                                    strBuilder.append("|");
                            }
                            SetGroupOnlineScene scene = new SetGroupOnlineScene(strBuilder.toString(),
                                    contact.f_roleId, 0, sceneMode, gameItem == null ? 0 : gameItem.f_gameId, 0, 0);
                            SceneCenter.getInstance().sendInBackground(scene);
                        }
                        // sceneMode is set to 0 by the exit button. onViewCreated resets this
                        // record to -1 when the same contact is opened again.
                        if (sceneMode == 0) {
                            MmkvPrefs.getDefault().putLongCommit("CLOSE_CHATROOM_MESSAGE", contact.f_roleId);
                        }
                    }
                }
            }
        }
        // The field is read into a local once before shutting down its executor.
        StgChatPresenter presenter2 = chatPresenter2;
        if (presenter2 != null) {
            presenter2.shutdownExecutor();
        }
        // Any failure while unregistering is swallowed so the remaining teardown still runs.
        try {
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(pkgSendReceiver);
        } catch (Exception e) {
        }
        try {
            if (null != chatPresenter2 && null != chatPresenter2.getFriendShip()
                    && (RoleFriendShip.isChatGroup(chatPresenter2.getFriendShip())
                    || RoleFriendShip.isSelfGroup(chatPresenter2.getFriendShip()))) {
                int currentGameId = 0;
                // Under isDNFIP, the role's own game id is used when it is positive. Otherwise the
                // current game's id is used.
                if (GameManager.isDNFIP()) {
                    Role role = getRoleById(chatContactId);
                    if (role != null) {
                        currentGameId = role.f_gameId > 0 ? role.f_gameId : (gameItem == null ? 0 : gameItem.f_gameId);
                    } else {
                        currentGameId = gameItem == null ? 0 : gameItem.f_gameId;
                    }
                } else {
                    currentGameId = gameItem == null ? 0 : gameItem.f_gameId;
                }
                // Groups clear their session under type 10 keyed by game id. Everything else uses
                // type 0 keyed by chatContactId, matching the session lookups in
                // loadChatFromIntent.
                clearSessionNewMsg(10, chatRoleId,
                        gameItem == null ? 0 : currentGameId);
            } else {
                clearSessionNewMsg(0, chatRoleId, chatContactId);
            }
        } catch (Exception e) {
        }
        if (needRestartRoom && chatPresenter2 != null && chatPresenter2.getCurrentContact() != null
                && chatPresenter2.getFriendShip() != null && getActivity() != null &&
                getActivity().getIntent() != null) {

            // The ship is re-read so the relaunch uses the latest stored ship. The held one is
            // used if none is found.
            RoleFriendShip realShip = RoleFriendShipManager.getInstance().getShipByRoleContact(
                    chatPresenter2.getFriendShip().f_belongToRoleId, chatPresenter2.getFriendShip().f_roleId);
            ChatActivity.startChatWithExtra(getActivity(), chatContactId, chatRoleId,
                    getActivity().getIntent().getLongExtra("imageGroupId", 0),
                    getActivity().getIntent().getStringExtra("groupOnlineNum"),
                    realShip == null ? chatPresenter2.getFriendShip() : realShip,
                    getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
        }
    }

    @Override
    public void updateUnreadBadge(int unreadCount) {
        if (chatPresenter2 != null && chatPresenter2.getUnreadMainCount() > 0) {
            primaryUnreadBadge.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+", so 100 displays "99+" and 99 displays "99".
            if (chatPresenter2.getUnreadMainCount() > 99) {
                primaryUnreadBadge.setText("99+");
            } else {
                primaryUnreadBadge.setText(Integer.toString(chatPresenter2.getUnreadMainCount()));
            }
        } else {
            primaryUnreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != chatPresenter2) {
            switchCurrentRole(chatPresenter2.getSelfRole());
        }

        // The chatting flag and peer id are committed on every resume, and the flag is cleared
        // again in onStop.
        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_CHATTING", true);
        MmkvPrefs.getDefault().putLongCommit("KEY_CHATTING_FRINED_ROLE_ID", chatRoleId);
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Activity.NOTIFICATION_SERVICE);
        // The cast keeps only the low 32 bits of chatRoleId. Only a notification posted under that
        // same int id is removed.
        nm.cancel((int) chatRoleId);

        if (null != chatPresenter2 && chatPresenter2.getCurrentContact() != null) {
            // 发送消息
            long lastMsgTime = MmkvPrefs.getDefault().getLong("KEY_LAST_SEND_TIME" + Long.toString(chatRoleId));
            // Send times are stored in seconds (see the send branch in onClick), so this is the
            // number of seconds since the last send. For example, f_duration 30 with the last send
            // 12 s ago leaves 18 s of countdown.
            lastMsgTime = (System.currentTimeMillis() / 1000) - lastMsgTime;
            // The result is cast to int. Zero or below means the cooldown is over and sending is
            // re-enabled.
            int remainCountDown = (int) (chatPresenter2.getCurrentContact().f_duration - lastMsgTime);
            if (remainCountDown > 0) {
                msgCountingDown = true;
                startMsgCountdown(remainCountDown);
                sendEnabled = false;
            } else {
                msgCountingDown = false;
                sendButton.setText("发送");
                // The send button is re-enabled only when there is text and the emoji panel is
                // hidden. Otherwise it stays disabled.
                if (inputEditText.getText().length() > 0 && emojiPanel.getVisibility() != View.VISIBLE) {
                    sendButton.setEnabled(true);
                }
                sendEnabled = true;
            }

            // 发送照片
            long lastPhotoTime = MmkvPrefs.getDefault().getLong("KEY_LAST_PHOTO_SEND_TIME" + Long.toString(chatRoleId));
            // This uses the same seconds arithmetic as the text cooldown, but with its own key and
            // f_photoDuration.
            lastPhotoTime = (System.currentTimeMillis() / 1000) - lastPhotoTime;
            int remainTime = (int) (chatPresenter2.getCurrentContact().f_photoDuration - lastPhotoTime);
            if (remainTime > 0) {
                photoCountingDown = true;
                startPhotoCountdown(remainTime);
                photoSendEnabled = false;
            } else {
                photoCountingDown = false;
                photoSendButton.setText("发送");
                photoSendEnabled = true;
                if (!TextUtils.isEmpty(inputHelper.getSelectedPath())) {
                    photoSendButton.setEnabled(true);
                }
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_CHATTING", false);
        // Countdown flags are dropped on stop. onResume rebuilds them from the stored send times.
        msgCountingDown = false;
        photoCountingDown = false;
    }

    /**
     * 进入聊天室
     * @param friendShip         当前的朋友关系
     * @param connectingTextView
     */
    protected void enterChatRoom(RoleFriendShip friendShip, final TextView connectingTextView) {
        String roleId = "" + chatPresenter2.getSelfRole().f_roleId;

        sendRetryRequest(roleId, chatPresenter2.getCurrentContact().f_roleId,
                gameItem != null ? gameItem.f_gameId : 0, new NetEndListener() {

                    @Override
                    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject json,
                                         Object extra) {
                        // Only flag 0 with errCode 0 and a JSON body is handled. Any other result
                        // leaves handleEnterResult uncalled.
                        if (flag == 0) {
                            if (errCode == 0 && json != null) {
                                handleEnterResult(json, friendShip);
                            }
                        }
                    }

                }, normalLayout, connectingLayout, connectingTextView, loadingLayout, "正在进入聊天室……", 0, 0);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before setupCustomView and loadChatFromIntent, which both call
        // it. setupCustomView must run before loadChatFromIntent because it creates
        // messageAdapter, which is used there.
        chatPresenter2 = new StgChatPresenter(this);
        gameItem = getCurrentGame();

        mentionMode = true;
        setupCustomView(view);
        Intent intent = getActivity().getIntent();
        // Returning here skips registering pkgSendReceiver, so onDestroy may find it never
        // registered.
        if (!loadChatFromIntent(intent)) {
            getActivity().finish();
            return;
        }

        // 是否存在分享信息
        handleShareIntent(intent);

        // 功能：发包成功消息回调
        IntentFilter intentFilter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        pkgSendReceiver = new GroupChatBroadcastReceiver();
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).
                registerReceiver(pkgSendReceiver, intentFilter);

        // 服务通知
        if (chatPresenter2 != null && chatPresenter2.getCurrentContact() != null
                && chatPresenter2.getFriendShip() != null && (chatPresenter2.getFriendShip().f_type == 2
                || chatPresenter2.getFriendShip().f_type == 3)) {
            loadOfficialMessages();
        }
        //聊天框
        focusInputIfAllowed(inputEditText);

        if (chatPresenter2 != null && chatPresenter2.getCurrentContact() != null
                && chatPresenter2.getCurrentContact().f_roleId == MmkvPrefs.getDefault().getLong("CLOSE_CHATROOM_MESSAGE")) {
            MmkvPrefs.getDefault().putLongCommit("CLOSE_CHATROOM_MESSAGE", -1l);
        }

        if (null != chatPresenter2 && null != chatPresenter2.getCurrentContact()
                && null != chatPresenter2.getFriendShip() && null != chatPresenter2.getSelfRole()) {
            currentShip = chatPresenter2.getFriendShip();
            int mType = currentShip.f_type;
            if (mType == 2 || mType == 3) {
                // A missing extra defaults to true, so the connecting layout is shown.
                boolean isReportConnect = intent.getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true);
                if (isReportConnect) {
                    normalLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    connectingLayout.setVisibility(View.VISIBLE);
                    connectingText = connectingLayout.findViewById(IdRes4.connectingText);
                    enterChatRoom(currentShip, connectingText);
                    if (TextUtils.isEmpty(chatPresenter2.getCurrentContact().f_roleName)) {
                        LegacyNetScene sc = new GroupInfoScene(chatPresenter2.getCurrentContact().f_roleId);
                        NetResponseHandler handler = new NetResponseHandler() {
                            @Override
                            public void onResult(int type, int errCode, String errMsg, JSONObject json, Object extra) {
                                // The reply can arrive after the activity is gone, and views must
                                // not be touched then.
                                if (getActivity() == null || getActivity().isDestroyed()) {
                                    return;
                                }
                                if (type == 0 && 0 == errCode && json != null) {
                                    // The contact is re-read because the group info reply is what
                                    // fills in the empty role name.
                                    Contact contact = ContactManager.getInstance().getContact(chatPresenter2.getCurrentContact().f_roleId);
                                    if (contact == null)
                                        return;
                                    chatPresenter2.setCurrentContact(contact);
                                    refreshChatHeader();
                                    // 更新session name
                                    Session session = null;
                                    // The session key uses the same split as elsewhere: type 10
                                    // with the game id for groups, type 0 with chatContactId
                                    // otherwise.
                                    int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(chatRoleId);
                                    if (groupType > 0 && (RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true)) ||
                                            RoleFriendShip.isSelfGroup(RoleFriendShip.getGroupShipType(groupType, true)))) {
                                        session = SessionMgr.getInstance().getSession(10, chatRoleId, gameItem.f_gameId);
                                    } else {
                                        session = SessionMgr.getInstance().getSession(0, chatRoleId, chatContactId);
                                    }
                                    if (session != null) {
                                        session.f_roleName = contact.f_roleName;
                                        SessionStorage.getInstance().update(session);
                                    }
                                }
                            }
                        };
                        sc.setCallback(handler);
                        SceneCenter.getInstance().sendInBackground(sc);
                    }
                }
                ClientLongConnectionService.openConnection(GameToolsManager.getInstance().getContext());
            } else {
                onlineCountView.setVisibility(View.GONE);
            }
        }

        if (null != chatPresenter2 && null != chatPresenter2.getCurrentContact()
                && null != chatPresenter2.getFriendShip() && null != chatPresenter2.getSelfRole()) {
            RoleFriendShip friendShip = chatPresenter2.getFriendShip();
            ChatHistoryRequest scene = new ChatHistoryRequest(friendShip.f_roleId);
            SceneCenter.getInstance().sendInBackground(scene);
        }

        if (chatPresenter2 != null && chatPresenter2.getFriendShip() != null && chatPresenter2.getCurrentContact() != null) {
            RoleFriendShip friendShip = chatPresenter2.getFriendShip();
            Contact contact = chatPresenter2.getCurrentContact();
            if (friendShip.f_type == 2 ||
                    friendShip.f_type == 3) {
                ChatEventReporter.reportGameEvent21427(gameItem == null ? 0 : gameItem.f_gameId, contact.f_roleId);
            }
        }
        lastTouchResetTimeMs = System.currentTimeMillis();
        registerCloseDuplicate();
    }

    private void focusInputIfAllowed(final EditText inputEditText) {
        if (inputEditText == null) {
            return;
        }
        boolean isAdmin = false;
        if (null != chatPresenter2) {
            Contact contact = chatPresenter2.getCurrentContact();
            if (null != contact && contact.f_belongToAdmin > 0) {
                isAdmin = true;
            }
        }
        // Contacts with f_belongToAdmin above 0 skip the input setup.
        if (isAdmin) {
            return;
        }
        setupInputEditText(inputEditText);
    }

    private void openChatSetting() {
        Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
        intent.putExtra("chat_group_id", chatPresenter2.getCurrentContact().f_roleId);
        intent.putExtra("CHAT_HALL_PARENT_ROLE_ID", chatPresenter2.getCurrentContact().f_parentGroupId);
        startActivityForResult(intent, 3);
    }

    private boolean loadChatFromIntent(Intent intent) {
        // chatRoleId takes the contact key and chatContactId the role key. The rest of the class
        // relies on this: getContact(chatRoleId) and getRoleById(chatContactId). Keep the pairing
        // when renaming the intent keys.
        chatRoleId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
        chatContactId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        Contact contact = null;
        try {
            contact = ContactManager.getInstance().getContact(chatRoleId);
        } catch (NullPointerException e) {
        }
        if (null == contact) {
            TGTToast.showDebugToast("没有找到对应的群或者好友角色" +
                    (gameItem == null ? "" : gameItem.f_gameName));
            return false;
        }
        // 找到当前的朋友关系
        RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(
                chatContactId, chatRoleId);
        // If there is no ship for this exact role, the lookup falls back to role 0 for the same
        // contact. Without either ship the chat cannot open.
        if (friendShip == null) {
            friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(0,
                    chatRoleId);
        }
        if (null == friendShip)
            return false;
        chatPresenter2.setCurrentContact(contact);
        chatPresenter2.setFriendShip(friendShip);
        Role currentRole = getRoleById(chatContactId);
        // A role id of -1 is treated the same as no role.
        if (currentRole == null || currentRole.f_roleId == -1l) {
            TGTToast.showDebugToast("没有找到对应的角色：" + (gameItem == null ? "" : gameItem.f_gameName));
            return false;
        }
        // This looks up the PendingIntent for this intent, with the contact id truncated to int as
        // the request code. Cancelling it means an earlier matching PendingIntent can no longer be
        // fired.
        PendingIntent pendingintent = PendingIntent.getActivity(getActivity(),
                (int) contact.f_roleId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingintent != null) {
            pendingintent.cancel();
        }

        // 初始化模型数据
        chatPresenter2.setCurrentRole(currentRole);
        messageAdapter.setRoleShip(friendShip);

        switchCurrentRole(currentRole);
        refreshChatHeader();

        chatPresenter2.loadFriendMessages(new BaseChatPresenter.LoadCallback() {
            @Override
            public void onLoaded(boolean result) {
                // A true result stops top loading and hides the header's progress and text.
                if (result) {
                    topLoadEnabled = false;
                    primaryListView.findViewById(IdRes4.listHeaderProgress).setVisibility(View.GONE);
                    primaryListView.findViewById(IdRes4.listHeaderText).setVisibility(View.GONE);
                }
            }

        }, chatPresenter2.getSelfRole(), chatPresenter2.getFriendShip(),
                chatPresenter2.getCurrentContact(), 10);

        Session session;
        // getGroupShipType is only consulted when f_groupType is positive. Otherwise the session
        // is keyed by the role id under type 0.
        if (contact.f_groupType > 0 && (RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(contact.f_groupType, true)) ||
                RoleFriendShip.isSelfGroup(RoleFriendShip.getGroupShipType(contact.f_groupType, true)))) {
            session = SessionMgr.getInstance().getSession(10, contact.f_roleId, currentRole.f_gameId);
        } else {
            session = SessionMgr.getInstance().getSession(0, contact.f_roleId, currentRole.f_roleId);
        }
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }

        messageGroups = EmojiLoader.getInstance(GameToolsManager.getInstance().getContext()).getPages();
        imagePager.setAdapter(new EmojiPagerAdapter(messageGroups,
                emojiClickListener, GameToolsManager.getInstance().getContext()));
        pageIndicator.setViewPager(imagePager);

        if (!MmkvPrefs.getDefault().contains(currentRole.f_gameId + "PKG_MONEY_JSON") && sendPkgMoneyEnabled) {
            requestRedPacketInfo(gameItem, false, 1,
                    currentRole, chatRoleId, chatPresenter2.getFriendShip(),
                    chatPresenter2.getCurrentContact());
        }

        String strConfig = MmkvPrefs.getDefault().getString("KEY_CHAT_CLICK_MONITOR_CONFIG");
        if (!TextUtils.isEmpty(strConfig)) {
            // The config is four dash-separated integers: reset interval in seconds, minimum Y,
            // percent and scroll threshold. For example, "60-50-20-300" gives 60000 ms and the
            // same values as the defaults below. Fewer than four parts, or a part that is not a
            // number, throws here.
            String[] items = strConfig.split("-");
            touchResetTimeMs = Integer.valueOf(items[0]) * 1000;
            touchMinYLimit = Integer.valueOf(items[1]);
            speedLimitPercent = Integer.valueOf(items[2]);
            scrollLimitCount = Integer.valueOf(items[3]);
        } else {
            touchResetTimeMs = 60000;
            touchMinYLimit = 50;
            speedLimitPercent = 20;
            scrollLimitCount = 300;
        }
        return true;
    }

    private void loadOfficialMessages() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The state is re-checked on the background thread, and the result is shown on the
                // main handler.
                if (chatPresenter2 == null || chatPresenter2.getFriendShip() == null)
                    return;
                final List<MsgInfo> messages = MsgParser.queryUnreadOfficialMessages(chatPresenter2.getFriendShip().f_roleId,
                        chatPresenter2.getFriendShip().f_belongToRoleId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messages != null && messages.size() > 0) {
                            showOfficialMessages(messages);
                        }
                    }
                });
            }
        });
    }
}
