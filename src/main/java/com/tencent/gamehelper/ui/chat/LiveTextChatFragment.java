package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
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
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import bili.NetEndListener;
import bili.ChatHistoryRequest;
import bili.ChatItem;
import bili.LiveTextChatPresenter;
import bili.BaseChatPresenter;
import bili.DensityUtil;
import bili.DrawableIds;
import bili.EmojiLoader;
import bili.ChatEventReporter;
import bili.GameToolsManager;
import bili.GetMemberListScene;
import bili.IMClient;
import bili.IdRes4;
import bili.ImageUtils;
import bili.MmkvPrefs;
import bili.MsgParser;
import bili.PictureSelectAdapter;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.SetGroupOnlineScene;
import bili.KeyboardUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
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
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat room screen with two message lists, primary (type 0) and secondary (type 1). Each list gets
 * a load-more header at position 0, so a message index n sits at list position n + 1.
 */
public class LiveTextChatFragment extends BaseChatFragment implements View.OnClickListener {

    private LiveTextChatPresenter chatPresenter4;
    private View chatHeaderView;
    private View connectingView;
    private View footerView;
    private TextView retryTextView;
    private ImageView backButton;
    private ImageView memberButton;
    private ChatMsgAdapter primaryAdapter;
    private ChatMsgAdapter secondaryAdapter;
    private GameItem currentGame;
    private TextView subtitleView;
    private String hostListJson;
    private String guestListJson;
    private int onlineNum;
    private CustomRootLayout rootLayout;
    private PkgSendReceiver pkgSendReceiver;
    private OfficiallyMessageView officialMessageView;
    private boolean pkgMoneyEnabled;
    private View dragHandleView;

    /**
     * Network callbacks can call this after the fragment has left the screen, so it does nothing
     * once the activity or view is gone.
     */
    private void refreshTitle() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        Contact contact = chatPresenter4.getCurrentContact();
        titleView.setText(contact.f_roleName);
        subtitleView.setText(contact.f_friendGroupCountStr);
        Drawable icon = getResources().getDrawable(DrawableIds.titleRightIcon);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    private void trySendText(EditText editText) {
        if (editText == null) {
            return;
        }
        BaseChatPresenter chatPresenter = this.chatPresenter4;
        if ((chatPresenter != null) && (chatPresenter.getCurrentContact() != null) &&
                (chatPresenter.getCurrentContact().f_belongToAdmin > 0)) {
        } else {
            setupInputEditText(editText);
        }
    }

    /**
     * On success this replaces hostListJson, guestListJson and onlineNum, and the callback
     * receives the inner "data" object. On an error reply the old values stay and the callback
     * still runs. A reply with no inner "data" object returns early, and the callback is not
     * invoked.
     */
    private void fetchMemberList(NetEndListener callback) {
        LegacyNetScene scene = new GetMemberListScene(chatPresenter4.getCurrentContact().f_roleId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject data, Object extra) {
                if ((errType == 0) && (errCode == 0) && (data != null)) {
                    data = data.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    // Cleared before parsing so a reply missing "hosts" or "list" leaves null
                    // rather than the previous list.
                    onlineNum = 0;
                    hostListJson = null;
                    guestListJson = null;
                    JSONArray hostArray = data.optJSONArray("hosts");
                    JSONArray guestArray = data.optJSONArray("list");
                    onlineNum = data.optInt("onlineNum");
                    JSONArray limited = new JSONArray();
                    if (hostArray != null) {
                        hostListJson = hostArray.toString();
                    }
                    if (guestArray != null) {
                        // Only the first guests are passed on to the settings screen
                        for (int i = 0; i < guestArray.length(); i++) {
                            JSONObject item = guestArray.optJSONObject(i);
                            if (item == null) {
                                continue;
                            }
                            // The size check runs before put, so the list stops growing at 201
                            // entries. Null entries are skipped and not counted.
                            if (limited.length() <= 200) {
                                limited.put(item);
                            }
                        }
                        guestListJson = limited.toString();
                    }
                }
                if (callback != null) {
                    callback.onNetEnd(errType, errCode, msg, data, extra);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Only a stored contact with a friendship of type 9 or 10 opens the room. Every other path
     * finishes the activity.
     */
    private void initFromIntent(Intent intent) {
        chatRoleId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
        chatContactId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        Contact contact = null;
        try {
            contact = ContactManager.getInstance().getContact(chatRoleId);
        } catch (NullPointerException e) {
        }
        if (contact == null) {
            getActivity().finish();
            return;
        }

        // The friendship is looked up with the ids in the opposite order from the contact lookup
        // above.
        RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(chatContactId, chatRoleId);
        if (shipByRoleContact != null) {
            int type = shipByRoleContact.f_type;
            if ((type == 9) || (type == 10)) {
                // The contact and friendship must be set before refreshTitle and the history
                // loads, because both read them from the presenter.
                chatPresenter4.setCurrentContact(contact);
                chatPresenter4.setFriendShip(shipByRoleContact);
                refreshTitle();
                Role currentRole = getRoleById(chatContactId);
                if ((currentRole == null) || (currentRole.f_roleId == -1L)) {
                    getActivity().finish();
                    return;
                }
                chatPresenter4.setCurrentRole(currentRole);
                // Both adapters exist only after setupCustomView, which onViewCreated runs before
                // this method.
                primaryAdapter.setRoleShip(shipByRoleContact);
                secondaryAdapter.setRoleShip(shipByRoleContact);
                switchCurrentRole(currentRole);

                // The primary list starts with 10 messages and the secondary list with 20.
                chatPresenter4.loadRoleMessages(new BaseChatPresenter.LoadCallback() {
                    @Override
                    public void onLoaded(boolean hasMore) {
                        if (hasMore) {
                            topLoadEnabled = false;
                            primaryListView.findViewById(IdRes4.headerLoadingView).setVisibility(View.GONE);
                            primaryListView.findViewById(IdRes4.headerLoadingText).setVisibility(View.GONE);
                        }
                    }
                }, chatPresenter4.getSelfRole(), chatPresenter4.getFriendShip(), chatPresenter4.getCurrentContact(), 10);

                chatPresenter4.loadSubMessages(new BaseChatPresenter.LoadCallback() {
                    @Override
                    public void onLoaded(boolean hasMore) {
                        if (hasMore) {
                            bottomLoadEnabled = false;
                            secondaryListView.findViewById(IdRes4.headerLoadingView).setVisibility(View.GONE);
                            secondaryListView.findViewById(IdRes4.headerLoadingText).setVisibility(View.GONE);
                        }
                    }
                }, chatPresenter4.getSelfRole(), chatPresenter4.getFriendShip(), chatPresenter4.getCurrentContact(), 20);

                Session session;
                // Chat groups key their session by game id with type 10. Other contacts use type 0
                // keyed by role id. onDestroy and joinChatRoom pick the session the same way.
                int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(contact.f_roleId);
                if ((groupType > 0) && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true))) {
                    session = SessionMgr.getInstance().getSession(10, contact.f_roleId, currentGame.f_gameId);
                } else {
                    session = SessionMgr.getInstance().getSession(0, contact.f_roleId, currentRole.f_roleId);
                }
                if (session != null) {
                    // Zeroing f_newMsg clears the unread count stored for this session.
                    session.f_newMsg = 0;
                    SessionStorage.getInstance().update(session, true);
                }
                messageGroups = EmojiLoader.getInstance(GameToolsManager.getInstance().getContext()).getPages();
                imagePager.setAdapter(new EmojiPagerAdapter(messageGroups, emojiClickListener, GameToolsManager.getInstance().getContext()));
                pageIndicator.setViewPager(imagePager);
                // Red packet info is requested only when nothing is cached under
                // "<gameId>PKG_MONEY_JSON" and the feature flag is on.
                if (!MmkvPrefs.getDefault().contains(currentRole.f_gameId + "PKG_MONEY_JSON") && pkgMoneyEnabled) {
                    requestRedPacketInfo(currentGame, false, 1, currentRole, chatRoleId, chatPresenter4.getFriendShip(), chatPresenter4.getCurrentContact());
                }
                // Expected format is four dash-separated integers: reset interval in seconds,
                // minimum Y, percent and scroll threshold. "60-50-20-300" gives the same values as
                // the defaults below. Fewer than four parts, or a part that is not a number,
                // throws here.
                String config = MmkvPrefs.getDefault().getString("KEY_CHAT_CLICK_MONITOR_CONFIG");
                if (!TextUtils.isEmpty(config)) {
                    String[] values = config.split("-");
                    // Seconds are converted to ms, so 60 becomes 60000.
                    touchResetTimeMs = Integer.valueOf(values[0]).intValue() * 1000;
                    touchMinYLimit = Integer.valueOf(values[1]).intValue();
                    speedLimitPercent = Integer.valueOf(values[2]).intValue();
                    scrollLimitCount = Integer.valueOf(values[3]).intValue();
                } else {
                    touchResetTimeMs = 60000;
                    touchMinYLimit = 50;
                    speedLimitPercent = 20;
                    scrollLimitCount = 300;
                }
                return;
            }
        }
        getActivity().finish();
    }

    private void bindDragListener() {
        dragHandleView.setOnTouchListener(dragTouchListener);
    }

    // Moves the view vertically while keeping it within the middle part of its parent
    View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        private float lastRawY = 0;
        private int parentHeight = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                lastRawY = event.getRawY();
                parentHeight = ((View) v.getParent()).getHeight();
                return true;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                int delta = (int) (event.getRawY() - lastRawY);
                if ((float) (v.getTop() + delta) < (float) parentHeight / 6.0f) {
                    delta = 0;
                }
                if (v.getBottom() + delta > (float) parentHeight / 6.0f * 5.0f) {
                    delta = 0;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // A positive delta (finger moving down) reduces bottomMargin.
                params.bottomMargin -= delta;
                v.setLayoutParams(params);
                // lastRawY advances even when delta was zeroed, so a blocked drag does not build
                // up and jump once it is allowed again.
                lastRawY = event.getRawY();
            }
            // Every event is consumed so the handle keeps receiving the full gesture.
            return true;
        }
    };

    @SuppressLint({"InflateParams"})
    private void showOfficialMessages(List<MsgInfo> messages) {
        if ((getActivity() == null) || (getView() == null)) {
            return;
        }
        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(GameToolsManager.getInstance().getContext())
                .inflate(ResourceIds4.officiallyMessageView, null);
        officialMessageView.setBackgroundColor(-199993);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup headerLayout = (ViewGroup) getActivity().findViewById(IdRes4.chatHeaderLayout);
        if (headerLayout != null) {
            headerLayout.addView(officialMessageView, params);
        }
        officialMessageView.setMessages(messages);
    }

    /**
     * Handles local broadcasts for red packet orders. Orders aimed at another chat are ignored.
     */
    private class PkgSendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1L);
            if (receiveRoleId != chatRoleId) {
                return;
            }
            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String msg = intent.getStringExtra("PKG_MSG");
            sendPkgOrderResult(orderId, msg);
        }
    }

    /**
     * The settings screen opens only when at least one of the host or guest lists came back
     * non-empty.
     */
    private void openMemberSettings() {
        showProgressDialog("正在获取成员列表...");
        fetchMemberList(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject data, Object extra) {
                dismissProgressDialog();
                if ((getActivity() == null) || ((TextUtils.isEmpty(guestListJson)) && (TextUtils.isEmpty(hostListJson)))) {
                    return;
                }
                Intent intent = new Intent(getActivity(), LiveTextChatSettingActivity.class);
                intent.putExtra("groupId", chatPresenter4.getCurrentContact().f_roleId);
                intent.putExtra("roleId", chatContactId);
                intent.putExtra("gameId", currentGame.f_gameId);
                intent.putExtra("hostlist", hostListJson);
                intent.putExtra("guestlist", guestListJson);
                intent.putExtra("guestTotal", onlineNum);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * With no current game, 0 is sent as the game id.
     */
    final void joinChatRoom(TextView targetView) {
        String roleId = "" + chatPresenter4.getSelfRole().f_roleId;
        long targetRoleId = chatPresenter4.getCurrentContact().f_roleId;
        GameItem gameItem = currentGame;
        sendRetryRequest(roleId, targetRoleId, gameItem != null ? gameItem.f_gameId : 0, new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String msg, JSONObject data, Object extra) {
                if ((errType == 0) && (errCode == 0) && (data != null) &&
                        ((data = data.optJSONObject("data")) != null)) {
                    Contact contact = Contact.parseGroupContact(data);
                    if (contact != null) {
                        chatPresenter4.setCurrentContact(contact);
                        refreshTitle();
                        ContactStorage.getInstance().addOrUpdate(contact);
                        // Only friendships outside types 9 and 10 are checked for a group ship
                        // type update. If one happened, the upgrade dialog is shown.
                        if ((chatPresenter4 != null) && (chatPresenter4.getFriendShip() != null) &&
                                (chatPresenter4.getFriendShip().f_type != 9) &&
                                (chatPresenter4.getFriendShip().f_type != 10)) {
                            boolean shouldUpdate = syncGroupShipType(contact, chatContactId);
                            if (shouldUpdate && (getActivity() != null)) {
                                showRoomUpgradeDialog();
                            }
                        }
                        Session session;
                        // Same session choice as in initFromIntent, so the renamed session is the
                        // one whose unread count is cleared there.
                        int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(chatRoleId);
                        if ((groupType > 0) && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true))) {
                            session = SessionMgr.getInstance().getSession(10, chatRoleId, currentGame.f_gameId);
                        } else {
                            session = SessionMgr.getInstance().getSession(0, chatRoleId, chatContactId);
                        }
                        if (session != null) {
                            session.f_roleName = contact.f_roleName;
                            SessionStorage.getInstance().update(session);
                        }
                    }
                }
            }
        }, chatHeaderView, connectingView, targetView, footerView, "正在进入聊天室……", 0L, 0);
    }

    /**
     * The contact's role id, as a string, is the login id. The result comes back through
     * ConnectCallback on the main thread.
     */
    final void connectChatRoom(TextView retryView) {
        IMClient.getInstance().login("" + chatPresenter4.getCurrentContact().f_roleId, "", new ConnectCallback(this, retryView));
    }

    private void sendPkgOrderResult(String orderId, String message) {
        chatPresenter4.sendTextMessage(orderId, message, chatPresenter4.getSelfRole(), chatPresenter4.getFriendShip(), chatPresenter4.getCurrentContact());
    }

    /**
     * The query runs on the thread pool. The view work is posted to the main handler because
     * showOfficialMessages touches views.
     */
    private void loadOfficialMessages() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if ((chatPresenter4 == null) || (chatPresenter4.getFriendShip() == null)) {
                    return;
                }
                List<MsgInfo> messages = MsgParser.queryUnreadOfficialMessages(
                        chatPresenter4.getFriendShip().f_roleId, chatPresenter4.getFriendShip().f_belongToRoleId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((messages != null) && (messages.size() > 0)) {
                            showOfficialMessages(messages);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isTopLoading(int type) {
        if (type == 0) {
            return isTopLoading;
        }
        if (type == 1) {
            return isBottomLoading;
        }
        return false;
    }

    /**
     * Reuses the existing banner when there is one. Otherwise it builds one. An empty or null list
     * changes nothing.
     */
    @Override
    public void onOfficialMessages(List<MsgInfo> messages) {
        if ((messages == null) || (messages.size() <= 0)) {
            return;
        }
        if (officialMessageView == null) {
            showOfficialMessages(messages);
        } else {
            officialMessageView.setVisibility(View.VISIBLE);
            officialMessageView.appendMessages(messages);
        }
    }

    @SuppressLint({"InflateParams"})
    @Override
    protected void setupCustomView(View view) {
        // Runs before initFromIntent. Every view and adapter used there is assigned here.
        super.setupCustomView(view);

        // Needs currentGame, which onViewCreated sets before calling this method.
        bindGameFunctionButtons(view, currentGame, this);

        dragHandleView = view.findViewById(IdRes4.dragHandle);
        bindDragListener();

        setupActionBar();

        primaryUnreadBadge = (TextView) view.findViewById(IdRes4.primaryUnreadBadge);
        primaryUnreadBadge.setOnClickListener(this);
        secondaryUnreadBadge = (TextView) view.findViewById(IdRes4.secondaryUnreadBadge);
        secondaryUnreadBadge.setOnClickListener(this);

        primaryListView = (ListView) view.findViewById(IdRes4.primaryList);
        if ((primaryListView.getViewTreeObserver() != null)) {
            primaryListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if ((primaryListView != null) && (primaryListView.getAdapter() != null) && (primaryListView.getHeight() <= 0)) {
                        primaryListView.setSelection(primaryListView.getAdapter().getCount());
                    }
                }
            });
        }
        // The header must be added before setAdapter, which comes later in this method.
        topLoadEnabled = true;
        View loadMore = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.loadMoreHeader, null);
        primaryListView.addHeaderView(loadMore);
        secondaryListView = (ListView) view.findViewById(IdRes4.secondaryList);
        bottomLoadEnabled = true;
        loadMore = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.loadMoreHeader, null);
        secondaryListView.addHeaderView(loadMore);
        primaryAdapter = new ChatMsgAdapter();
        primaryListView.setAdapter(primaryAdapter);
        primaryListView.setOnScrollListener(topScrollListener);
        // Touching either list closes the emoji panel and keyboard. Returning false lets the list
        // still scroll.
        primaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                KeyboardUtil.hideKeyboard(inputEditText);
                return false;
            }
        });
        secondaryAdapter = new ChatMsgAdapter();
        secondaryAdapter.setSecondaryList(true);
        secondaryListView.setAdapter(secondaryAdapter);
        secondaryListView.setOnScrollListener(bottomScrollListener);
        secondaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                KeyboardUtil.hideKeyboard(inputEditText);
                return false;
            }
        });
        inputEditText = (EditText) view.findViewById(IdRes4.inputEdit);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(deleteKeyListener);
        inputEditText.addTextChangedListener(mentionWatcher);
        sendButton = (TextView) view.findViewById(IdRes4.sendButton);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        imagePager = (ViewPager) view.findViewById(IdRes4.emojiPager);
        pageIndicator = (CirclePageIndicator) view.findViewById(IdRes4.emojiIndicator);
        emojiToggle = (CheckBox) view.findViewById(IdRes4.emojiToggle);
        emojiToggle.setOnClickListener(this);
        moreToggle = (CheckBox) view.findViewById(IdRes4.moreToggle);
        moreToggle.setOnClickListener(this);
        extraPanel = view.findViewById(IdRes4.extraPanel);
        sendImageButton = (ImageView) view.findViewById(IdRes4.redPacketButton);
        sendImageButton.setOnClickListener(this);
        rootLayout = (CustomRootLayout) view.findViewById(IdRes4.rootLayout);
        rootLayout.setOnTouchInterceptor(rootTouchListener);
        sendVoiceButton = (ImageView) view.findViewById(IdRes4.battleButton);
        chatHeaderView = view.findViewById(IdRes4.chatHeaderLayout);
        connectingView = view.findViewById(IdRes4.connectingLayout);
        footerView = view.findViewById(IdRes4.footerLayout);
        view.findViewById(IdRes4.cameraButton).setOnClickListener(this);
        view.findViewById(IdRes4.locationButton).setOnClickListener(this);
        view.findViewById(IdRes4.albumButton).setOnClickListener(this);
        view.findViewById(IdRes4.diceButton).setOnClickListener(this);
        photoSendButton = (TextView) view.findViewById(IdRes4.photoSendButton);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);
        moreToggle = (CheckBox) view.findViewById(IdRes4.moreToggle);
        moreToggle.setOnClickListener(this);
        emojiPanel = view.findViewById(IdRes4.emojiPanel);
        horizontalScrollView = (HorzScrollView) view.findViewById(IdRes4.imageScrollView);
        emptyView = view.findViewById(IdRes4.imageEmptyView);
        horizontalScrollView.setSpacing(DensityUtil.dp2px(getActivity().getApplicationContext(), 3.0f));
        imagePaths = new ArrayList<String>();
        inputHelper = new PictureSelectAdapter(getActivity().getApplicationContext(), imagePaths);
        inputHelper.setOnSelectListener(inputListener);
        horizontalScrollView.setListAdapter(inputHelper);
        horizontalScrollView.setOnItemClickListener(imageClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(simpleTextWatcher);
    }

    /**
     * A negative last visible position means nothing has been laid out yet, and that counts as
     * being at the end. Unknown types also count as at the end.
     */
    @Override
    public boolean isScrolledToEnd(int type, int last) {
        if (type == 0) {
            int lastVisible = primaryListView.getLastVisiblePosition();
            if (lastVisible < 0) {
                return true;
            }
            return lastVisible >= last;
        }
        if (type == 1) {
            int lastVisible = secondaryListView.getLastVisiblePosition();
            if (lastVisible < 0) {
                return true;
            }
            if (lastVisible >= last) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    protected void loadHistory(int type, BaseChatPresenter.LoadCallback callback, int limit) {
        if (type == 0) {
            chatPresenter4.loadMoreRoleMessages(callback, limit, chatPresenter4.getSelfRole(), chatPresenter4.getFriendShip(), chatPresenter4.getCurrentContact());
        } else if (type == 1) {
            chatPresenter4.loadMoreSubMessages(callback, limit, chatPresenter4.getSelfRole(), chatPresenter4.getFriendShip(), chatPresenter4.getCurrentContact());
        }
    }

    /**
     * The returned value is kept in pendingText and sent when request code 10001 returns.
     */
    public void pickAndSendImage() {
        pendingText = chatPresenter4.takePhoto(getActivity(), this, true);
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        chatPresenter4.shareDistanceLocation((BaseActivity) getActivity(), chatPresenter4.getSelfRole(), chatPresenter4.getFriendShip(), chatPresenter4.getCurrentContact(), false);
    }

    protected void closeInputPanel() {
        if (chatPresenter4 != null) {
            chatPresenter4.sendDice();
            if (inputEditText != null) {
                KeyboardUtil.hideKeyboard(inputEditText);
            }
        }
        hideEmojiPanel();
    }

    @Override
    public void refreshList(int listType, int selectionIndex, int offset) {
        // selectionIndex is a message index. The +1 skips the load-more header.
        if (listType == 0) {
            primaryAdapter.notifyDataSetChanged();
            if (selectionIndex >= 0) {
                primaryListView.setSelectionFromTop(selectionIndex + 1, offset);
                int totalCount = chatPresenter4.getMainMessages().size();
                if (totalCount == 0) {
                    return;
                }
                int lastIndex = totalCount - 1;
                // The unread badge clears only when the selection lands on the last message.
                if (lastIndex == selectionIndex) {
                    primaryUnreadBadge.setVisibility(View.GONE);
                    chatPresenter4.setUnreadMainCount(0);
                }
                ChatItem item = chatPresenter4.getMainMessages().get(lastIndex);
                MsgInfo msgInfo = item.getMsgInfo();
                if (msgInfo != null) {
                    // The subtitle shows the online count carried by the newest message when it
                    // has one.
                    String onlineNum = msgInfo.f_onlineNum;
                    if ((onlineNum != null) && !TextUtils.isEmpty(onlineNum)) {
                        subtitleView.setText(msgInfo.f_onlineNum);
                    }
                }
            }
        } else if (listType == 1) {
            secondaryAdapter.notifyDataSetChanged();
            if (selectionIndex >= 0) {
                secondaryListView.setSelectionFromTop(selectionIndex + 1, offset);
                int totalCount = chatPresenter4.getSubMessages().size();
                if (totalCount == 0) {
                    return;
                }
                int lastIndex = totalCount - 1;
                if (lastIndex == selectionIndex) {
                    secondaryUnreadBadge.setVisibility(View.GONE);
                    chatPresenter4.setUnreadSubCount(0);
                }
                ChatItem item = chatPresenter4.getSubMessages().get(lastIndex);
                MsgInfo msgInfo = item.getMsgInfo();
                if (msgInfo != null) {
                    String onlineNum = msgInfo.f_onlineNum;
                    if ((onlineNum != null) && !TextUtils.isEmpty(onlineNum)) {
                        subtitleView.setText(msgInfo.f_onlineNum);
                    }
                }
            }
        }
    }

    @Override
    protected void onAppForeground() {
        if (retryTextView != null) {
            connectChatRoom(retryTextView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if ((requestCode == 1000) || (requestCode == 2000) || (requestCode == 3000)) {
            sendPkgOrderResult(data.getStringExtra("PKG_ORDER_ID"), data.getStringExtra("PKG_MSG"));
            ChatEventReporter.reportRoleEvent21812(currentGame.f_gameId, chatContactId);
        } else if (requestCode == 10000) {
            String path = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
            if (!TextUtils.isEmpty(path)) {
                sendImageUrl(path);
            }
        } else if (requestCode == 10001) {
            // Sends the value saved in pendingText by pickAndSendImage.
            sendImageUrl(pendingText);
        } else if (requestCode == 6) {
            int position = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
            // The index comes from another screen, so it is checked against imagePaths before use.
            if ((position >= 0) && (position < imagePaths.size())) {
                sendImageUrl(imagePaths.get(position));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (clearCheckedToggle(viewId)) {
            return;
        }
        if (viewId == IdRes4.sendButton) {
            // For non-admins, a negative duration blocks sending. A duration above 1 starts a
            // cooldown of that many seconds after each message.
            int duration = chatPresenter4.getCurrentContact().f_duration;
            if ((duration < 0) && (chatPresenter4.getCurrentContact().f_belongToAdmin < 1)) {
                showToast("暂时无法发言哦");
                return;
            }
            String text = replaceLinksWithText(inputEditText.getText().toString(), links);
            boolean success = sendMessage(text, links, 1);
            if (success) {
                linkSpansBackup.clear();
                links.clear();
                inputEditText.setText("");
                if ((duration > 1) && (chatPresenter4.getCurrentContact().f_belongToAdmin < 1)) {
                    msgCountingDown = true;
                    // Stored in seconds. onResume subtracts this from the current time in seconds
                    // to resume the countdown.
                    MmkvPrefs.getDefault().putLongCommit("KEY_LAST_SEND_TIME" + chatRoleId, System.currentTimeMillis() / 1000L);
                    startMsgCountdown(duration);
                }
                KeyboardUtil.hideKeyboard(inputEditText);
                resetInputToggles();
                if (extraPanel.getVisibility() == View.VISIBLE) {
                    extraPanel.setVisibility(View.GONE);
                    primaryListView.setSelection(primaryListView.getAdapter().getCount());
                }
            }
        } else if (viewId == IdRes4.backButton) {
            getActivity().finish();
        } else if (viewId == IdRes4.memberButton) {
            openMemberSettings();
        } else if (viewId == IdRes4.primaryUnreadBadge) {
            final Runnable[] scrollTask = new Runnable[1];
            scrollTask[0] = new Runnable() {
                @Override
                public void run() {
                    if ((chatPresenter4 == null) || (chatPresenter4.getMainMessages() == null) || (primaryListView == null)) {
                        return;
                    }
                    // size - 1 is the last message index, and +1 skips the header. With 5 messages
                    // this selects position 5.
                    int position = chatPresenter4.getMainMessages().size() - 1 + 1;
                    primaryListView.setSelectionFromTop(position, 0);
                }
            };
            // Runs three times. Each run reads the current message count, so messages that arrive
            // in between are still reached.
            mainHandler.postDelayed(scrollTask[0], 10L);
            mainHandler.postDelayed(scrollTask[0], 50L);
            mainHandler.postDelayed(scrollTask[0], 100L);
            primaryUnreadBadge.setVisibility(View.GONE);
            chatPresenter4.setUnreadMainCount(0);
        } else if (viewId == IdRes4.secondaryUnreadBadge) {
            final Runnable[] scrollTask = new Runnable[1];
            scrollTask[0] = new Runnable() {
                @Override
                public void run() {
                    if ((chatPresenter4 == null) || (chatPresenter4.getSubMessages() == null) || (secondaryListView == null)) {
                        return;
                    }
                    // Same +1 header offset as the primary list.
                    int position = chatPresenter4.getSubMessages().size() - 1 + 1;
                    secondaryListView.setSelectionFromTop(position, 0);
                }
            };
            mainHandler.postDelayed(scrollTask[0], 10L);
            mainHandler.postDelayed(scrollTask[0], 50L);
            mainHandler.postDelayed(scrollTask[0], 100L);
            secondaryUnreadBadge.setVisibility(View.GONE);
            chatPresenter4.setUnreadSubCount(0);
        } else if (viewId == IdRes4.emojiToggle) {
            if (extraPanel.getVisibility() == View.VISIBLE) {
                KeyboardUtil.showKeyboard(inputEditText);
            } else {
                KeyboardUtil.hideKeyboard(inputEditText);
                emojiPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.VISIBLE);
            }
            int gameId = 0;
            if (currentGame != null) {
                gameId = currentGame.f_gameId;
            }
            ChatEventReporter.reportGameEvent21426(gameId);
            onToggleChecked(emojiToggle);
        } else if (viewId == IdRes4.cameraButton) {
            if (!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter4.getSelfRole())) {
                showToast(getResources().getString(ResourceIds2.functionLimitTip));
                return;
            }
            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoSendEnabled) {
                showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                return;
            }
            hideEmojiPanel();
            GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                }

                @Override
                public void onGranted() {
                    pickAndSendImage();
                }
            });
            resetInputToggles();
        } else if (viewId == IdRes4.albumButton) {
            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoSendEnabled) {
                showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                return;
            }
            chatPresenter4.pickImage(getActivity(), this, true);
            hideEmojiPanel();
        } else if (viewId == IdRes4.moreToggle) {
            if (!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter4.getSelfRole())) {
                showToast(getResources().getString(ResourceIds2.functionLimitTip));
                return;
            }
            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    toggleEmojiPanel();
                }

                @Override
                public void onResult(boolean granted) {
                    refreshMoreToggle();
                }
            });
            onToggleChecked(moreToggle);
        } else if (viewId == IdRes4.locationButton) {
            hideEmojiPanel();
            requestLocationPermission();
        } else if (viewId == IdRes4.redPacketButton) {
            hideEmojiPanel();
            requestRedPacketInfo(currentGame, true, 1, chatPresenter4.getSelfRole(), chatRoleId, chatPresenter4.getFriendShip(), chatPresenter4.getCurrentContact());
            if (chatPresenter4.getFriendShip() == null) {
                return;
            }
            ChatEventReporter.reportRoleEvent21802(currentGame.f_gameId, chatContactId);
        } else if (viewId == IdRes4.photoSendButton) {
            // The selection is cleared only after a path was actually sent.
            String path = inputHelper.getSelectedPath();
            if (TextUtils.isEmpty(path)) {
                showToast("请选择图片");
                return;
            }
            sendImageUrl(path);
            inputHelper.clearSelection();
        } else if (viewId == IdRes4.battleButton) {
            showBattleDialogForRole(chatContactId, chatRoleId);
        } else if (viewId == IdRes4.diceButton) {
            closeInputPanel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds4.fragmentLiveTextChat, (ViewGroup) null);
    }

    /**
     * Skipped when closing a duplicate or restarting. Otherwise every owning role of this group is
     * reported once, with ids joined by "|", for example "11|22|33".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isClosingDuplicate) {
            if ((chatPresenter4 != null) && (chatPresenter4.getCurrentContact() != null) && (chatPresenter4.getFriendShip() != null) && (!needRestartRoom)) {
                Contact contact = chatPresenter4.getCurrentContact();
                List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
                if ((shipList != null) && (shipList.size() > 0)) {
                    StringBuilder ids = new StringBuilder("");
                    for (int i = 0; i < shipList.size(); i++) {
                        ids.append(shipList.get(i).f_belongToRoleId);
                        if (i < shipList.size() - 1) {
                            ids.append("|");
                        }
                    }
                    SetGroupOnlineScene scene = new SetGroupOnlineScene(ids.toString(), contact.f_roleId, 0, 0, currentGame != null ? currentGame.f_gameId : 0, 0L, 0);
                    SceneCenter.getInstance().sendInBackground(scene);
                }
            }
        }
        // Shut down after the last presenter use above, except the null-checked reads further
        // down.
        if (chatPresenter4 != null) {
            chatPresenter4.shutdownExecutor();
        }
        // Failures are logged so the session cleanup and rejoin below still run.
        try {
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(pkgSendReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            // A chat group with a known game clears the type 10 session keyed by game id. Every
            // other case clears the type 0 session keyed by contact id.
            if ((chatPresenter4 == null) || (chatPresenter4.getFriendShip() == null) || (!RoleFriendShip.isChatGroup(chatPresenter4.getFriendShip()))) {
                clearSessionNewMsg(0, chatRoleId, chatContactId);
            } else if (currentGame != null) {
                clearSessionNewMsg(10, chatRoleId, currentGame.f_gameId);
            } else {
                clearSessionNewMsg(0, chatRoleId, chatContactId);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        if (!isClosingDuplicate && !needRestartRoom) {
            IMClient.getInstance().joinGroup("" + chatRoleId, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        // Relaunches the chat with the same intent extras. The freshly stored friendship is
        // preferred over the one held in memory.
        if (needRestartRoom) {
            if ((chatPresenter4 != null) && (chatPresenter4.getCurrentContact() != null) && (chatPresenter4.getFriendShip() != null) && (getActivity() != null)
                    && (getActivity().getIntent() != null)) {
                RoleFriendShip currentShip = RoleFriendShipManager.getInstance().getShipByRoleContact(chatPresenter4.getFriendShip().f_belongToRoleId, chatPresenter4.getFriendShip().f_roleId);
                ChatActivity.startChatWithExtra(getActivity(), chatContactId, chatRoleId, getActivity().getIntent().getLongExtra("imageGroupId", 0), getActivity().getIntent().getStringExtra("groupOnlineNum"), currentShip != null ? currentShip : chatPresenter4.getFriendShip(), getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
            }
        }
    }

    /**
     * The countdown flags are cleared in onStop, so both countdowns are rebuilt here from the
     * stored send times.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (chatPresenter4 != null) {
            switchCurrentRole(chatPresenter4.getSelfRole());
        }

        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_CHATTING", true);
        MmkvPrefs.getDefault().putLongCommit("KEY_CHATTING_FRINED_ROLE_ID", chatRoleId);
        // The long role id is narrowed to int, so it must match the id the notification was posted
        // with.
        NotificationManager manager = (NotificationManager) getActivity().getSystemService("notification");
        manager.cancel((int) chatRoleId);
        if ((chatPresenter4 == null) || (chatPresenter4.getCurrentContact() == null)) {
            return;
        }
        long lastSend = MmkvPrefs.getDefault().getLong("KEY_LAST_SEND_TIME" + chatRoleId);
        // Example: f_duration 30 with the last send 12 s ago leaves 18, so an 18 s countdown
        // resumes and sending stays off.
        long elapsed = (System.currentTimeMillis() / 1000L) - lastSend;
        int remaining = (int) (chatPresenter4.getCurrentContact().f_duration - elapsed);
        if (remaining > 0) {
            msgCountingDown = true;
            startMsgCountdown(remaining);
            sendEnabled = false;
        } else {
            msgCountingDown = false;
            sendButton.setText("发送");
            // With no cooldown left, the send button is enabled only when there is text and the
            // emoji panel is hidden.
            if ((inputEditText.getText().length() > 0) && (emojiPanel.getVisibility() != View.VISIBLE)) {
                sendButton.setEnabled(true);
            }
            sendEnabled = true;
        }
        long lastPhotoSend = MmkvPrefs.getDefault().getLong("KEY_LAST_PHOTO_SEND_TIME" + chatRoleId);
        long photoElapsed = (System.currentTimeMillis() / 1000L) - lastPhotoSend;
        // Same rule for photos, using f_photoDuration and the last photo send time.
        int photoRemaining = (int) (chatPresenter4.getCurrentContact().f_photoDuration - photoElapsed);
        if (photoRemaining > 0) {
            photoCountingDown = true;
            startPhotoCountdown(photoRemaining);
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

    @Override
    public void onStop() {
        super.onStop();
        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_CHATTING", false);
        msgCountingDown = false;
        photoCountingDown = false;
    }

    /**
     * Order matters. The presenter and currentGame must exist before setupCustomView, and the
     * views must exist before initFromIntent. initFromIntent may finish the activity, so the
     * checks below guard the rest.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatPresenter4 = new LiveTextChatPresenter(this);
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        mentionMode = true;
        setupCustomView(view);
        initFromIntent(getActivity().getIntent());
        handleShareIntent(getActivity().getIntent());

        IntentFilter filter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        pkgSendReceiver = new PkgSendReceiver();
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).registerReceiver(pkgSendReceiver, filter);

        loadOfficialMessages();

        if ((chatPresenter4 != null) && (chatPresenter4.getCurrentContact() != null) && (chatPresenter4.getFriendShip() != null) && (chatPresenter4.getSelfRole() != null)) {
            chatPresenter4.getFriendShip();
            // Connects unless the caller passes false. The header and footer stay hidden while the
            // connecting view is shown.
            boolean reconnect = getActivity().getIntent().getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true);
            if (reconnect) {
                chatHeaderView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                connectingView.setVisibility(View.VISIBLE);
                retryTextView = (TextView) connectingView.findViewById(IdRes4.connectingText);
                connectChatRoom(retryTextView);
            }
            ClientLongConnectionService.openConnection(GameToolsManager.getInstance().getContext());
        }

        trySendText(inputEditText);

        // Requests remote history for both lists: 0 is primary and 1 is secondary.
        if ((chatPresenter4 != null) && (chatPresenter4.getCurrentContact() != null) && (chatPresenter4.getFriendShip() != null) && (chatPresenter4.getSelfRole() != null)) {
            RoleFriendShip ship = chatPresenter4.getFriendShip();
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ChatHistoryRequest roleRequest = new ChatHistoryRequest(ship.f_roleId, 0);
                    SceneCenter.getInstance().sendInBackground(roleRequest);
                    ChatHistoryRequest subRequest = new ChatHistoryRequest(ship.f_roleId, 1);
                    SceneCenter.getInstance().sendInBackground(subRequest);
                }
            });
        }

        lastTouchResetTimeMs = System.currentTimeMillis();
        registerCloseDuplicate();
    }

    /**
     * Counts above 99 show "99+", so 150 shows "99+" and 99 shows "99".
     */
    @Override
    public void updateUnreadBadge(int listType) {
        if (listType == 0) {
            if ((chatPresenter4 != null) && (chatPresenter4.getUnreadMainCount() > 0)) {
                primaryUnreadBadge.setVisibility(View.VISIBLE);
                if (chatPresenter4.getUnreadMainCount() > 99) {
                    primaryUnreadBadge.setText("99+");
                } else {
                    primaryUnreadBadge.setText("" + chatPresenter4.getUnreadMainCount());
                }
            } else {
                primaryUnreadBadge.setVisibility(View.GONE);
            }
        } else if (listType == 1) {
            if ((chatPresenter4 != null) && (chatPresenter4.getUnreadSubCount() > 0)) {
                secondaryUnreadBadge.setVisibility(View.VISIBLE);
                if (chatPresenter4.getUnreadSubCount() > 99) {
                    secondaryUnreadBadge.setText("99+");
                } else {
                    secondaryUnreadBadge.setText("" + chatPresenter4.getUnreadSubCount());
                }
            } else {
                secondaryUnreadBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View createActionBarView() {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIds4.liveTextChatTitleBar, null);
        subtitleView = (TextView) view.findViewById(IdRes4.subtitleText);
        backButton = (ImageView) view.findViewById(IdRes4.backButton);
        backButton.setOnClickListener(this);
        memberButton = (ImageView) view.findViewById(IdRes4.memberButton);
        memberButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(IdRes4.titleText);
        return view;
    }

    @Override
    public String getChatSceneName() {
        return "LIVE_TEXT_CHAT_SCENES";
    }
}
