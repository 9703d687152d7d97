/*
 * Runs a live video player above a group chat room and keeps the two in step with the fragment's
 * lifecycle. onCreateView builds and starts the player. onViewCreated then wires the chat views,
 * resolves the contact and role from intent extras, registers a local broadcast receiver, connects
 * to the room and loads history. Pause, resume, stop and destroy are forwarded to the player, and
 * onResume rebuilds the text and photo send cooldowns from send times stored in ConfigManager. The
 * player's config is kept in the arguments bundle so it outlives the view. ChatPresenter holds the
 * shared chat state: contact, role, messages and unread count.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.TIMGroupManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.HomepageFunctionInfo;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigManager;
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
import com.tencent.gamehelper.netscene.ChatSyncScene;
import com.tencent.gamehelper.netscene.GroupLeaveScene;
import bili.NetSceneQueue;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.report.ReportHelper;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.ImageListAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiDataLoader;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.utils.ImageResultUtil;
import bili.KeyboardUtil;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for a live-video group. initViews must run before loadChatTarget, because
 * loadChatTarget fills messageAdapter, emojiPager and emojiIndicator, which initViews creates.
 * chatPresenter must exist before initViews, because initViews calls setAutoScroll on it.
 */
public class LiveVideoChatFragment extends BaseChatFragment implements View.OnClickListener {

    /**
     * Stays null until the first non-empty list of official messages arrives. After that it is
     * reused and appended to.
     */
    private OfficiallyMessageView officialMessageView;

    /**
     * Casts the host to BaseActivity, so this fragment can only live in a BaseActivity that has a
     * support action bar.
     */
    @Override
    protected void hideActionBar() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.getSupportActionBar().hide();
    }

    /**
     * Listens on the local broadcast manager for ACTION_PKG_SEND_SUCCESS_BY_LICENSE. It is
     * replaced on each onViewCreated and unregistered in onDestroy.
     */
    private MessageReceiver messageReceiver;

    /**
     * Key inside the arguments bundle under which saveVideoState stores the player config. The
     * arguments bundle lives as long as the fragment, so the config survives the view being
     * destroyed and rebuilt.
     */
    private final String savedStateKey;

    private Role currentRole;
    private GameItem currentGameItem;
    /**
     * Set in initViews from the game's param JSON ("hasMoney" == 1). loadChatTarget reads it to
     * decide whether to fetch the package config.
     */
    private boolean hasMoneyFunction;

    /**
     * Read from the intent in loadChatTarget; it is -1 when the extra is missing.
     */
    long rolePrimaryKey;
    MessageAdapter messageAdapter;

    TextView switchStyleView;
    /**
     * A value above 0 selects the league bar and enables the image/text chat switch. It defaults
     * to 0 when the extra is absent.
     */
    long imageGroupId;

    /**
     * Hidden, together with inputFrame, while the connecting view is shown in onViewCreated.
     */
    private View chatFrame;

    private View inputFrame;

    private View connectingView;

    ChatPresenter chatPresenter;

    /**
     * Setting an empty arguments bundle here means getArguments is non-null later, so
     * saveVideoState and onActivityCreated can store into and read from it.
     */
    public LiveVideoChatFragment() {
        savedStateKey = "internalSavedStateLiveVideoChatFragment";
        Bundle bundle = new Bundle();
        setArguments(bundle);
    }

    /**
     * Turns the numeric id into its decimal string for the group manager and applies to join with
     * an empty message. All of the caller's values are handed to JoinGroupCallback for use once
     * the join answers.
     */
    public static void joinGroup(final Context context, final Intent intent, final long groupId, final long roleId, final long timeDiff, final String sign) {
        String group_id = groupId + "";
        TIMGroupManager.getInstance().applyJoinGroup(group_id, "", new JoinGroupCallback(context, intent, groupId, roleId, timeDiff, sign));
    }

    /**
     * Posts EnterRoomRunnable on the app-wide handler. If that handler is null, nothing is posted
     * and the room is never entered.
     */
    static void postEnterRoom(final Context context, final Intent intent, final long groupId, final long roleId, final long timeDiff, final String sign){
        Handler handler = AppContextHolder.getInstance().getHandler();
        if(handler != null) {
            handler.post(new EnterRoomRunnable( timeDiff, groupId, roleId,intent,context,sign));
        }
    }

    private CustomRootLayout rootLayout;

    PlayerView playerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_live_layout, null);
        Intent intent = getActivity().getIntent();
        // May be null when the caller passes no online count; it is given to the player as is.
        String groupOnlineNum = intent.getStringExtra("groupOnlineNum");
        playerView = (PlayerView) view.findViewById(R.id.live_video);
        playerView.init(getActivity());
        playerView.setOnlineNum(groupOnlineNum);
        playerView.setMode(1);
        imageGroupId = intent.getLongExtra("imageGroupId", 0);
        View normalLiveBar = view.findViewById(R.id.normal_live_bar);
        View leagueLiveBar = view.findViewById(R.id.league_live_bar);
        // Only one of the two live bars is ever visible: the league bar when an image group id is
        // present, the normal bar otherwise.
        if(imageGroupId > 0){
            leagueLiveBar.setVisibility(View.VISIBLE);
            normalLiveBar.setVisibility(View.GONE);
        } else {
            leagueLiveBar.setVisibility(View.GONE);
            normalLiveBar.setVisibility(View.VISIBLE);
        }
        // Listeners are attached before start so the player's first callbacks already reach this
        // fragment.
        bindPlayerListeners();
        playerView.start();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the screen awake while the video plays; onDestroy clears the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        chatPresenter = new ChatPresenter(this);
        currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        chatReady = true;
        // loadChatTarget can finish the activity without throwing, so every block below re-checks
        // that the presenter's contact and role were set.
        initViews(view, getActivity().getIntent(), false);
        loadChatTarget(getActivity().getIntent());
        loadIntentExtras(getActivity().getIntent());
        IntentFilter intentFilter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        // Guards against registering a second receiver when the view is recreated while the
        // fragment is kept.
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(messageReceiver);
        }
        messageReceiver = new MessageReceiver(this);
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(messageReceiver, intentFilter);
        // Contact, presenter role and currentRole are all set only when loadChatTarget accepted
        // the relationship, so this check means the chat target is valid.
        if (chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getRole() != null
                && currentRole != null) {
            loadOfficialMessages();
        }
        if (chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getRole() != null
                && currentRole != null) {
            // The extra defaults to true. A caller passes false to skip the connecting overlay and
            // show the chat at once.
            boolean showConnection = getActivity().getIntent().getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true);
            if (showConnection) {
                inputFrame.setVisibility(View.GONE);
                chatFrame.setVisibility(View.GONE);
                connectingView.setVisibility(View.VISIBLE);
                TextView connectingTips = (TextView) connectingView.findViewById(R.id.connectingtext);
                // Falls back to 0 when no current game is known; the reporting call below uses the
                // same rule.
                int gameId = 0;
                if (currentGameItem != null) {
                    gameId = currentGameItem.f_gameId;
                }
                connectToChatRoomWithInformGroup(currentRole.f_roleId + "", chatPresenter.getContact().f_roleId, gameId, new ConnectCallback(this), chatFrame, connectingView, connectingTips, inputFrame, "\u6b63\u5728\u8fdb\u5165\u804a\u5929\u5ba4\u2026\u2026", 0, 0);
            }
            // The long connection is opened even when the connecting overlay is skipped.
            ClientLongConnectionService.openConnection(AppContextHolder.getInstance().getContext());
        }
        // Opens the keyboard unless the contact is an admin channel; see openInputIfAllowed.
        openInputIfAllowed(inputEditText);
        if (chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getRole() != null
                && currentRole != null) {
            // Asks the server to sync chat for the user's role; the scene is queued and runs in
            // the background.
            final ChatSyncScene scene = new ChatSyncScene(chatPresenter.getRole().f_roleId);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
        if (chatPresenter != null && chatPresenter.getRole() != null && chatPresenter.getContact() != null) {
            final Contact contact = chatPresenter.getContact();
            ReportHelper.reportChatEnter(currentGameItem == null ? 0 : currentGameItem.f_gameId, contact.f_roleId);
        }
        lastActiveTime = System.currentTimeMillis();
        loadInitialMessages();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the player config that saveVideoState left in the arguments. This runs after
        // onCreateView, so playerView already exists.
        Bundle savedState = getArguments();
        if(savedState != null) {
            Bundle bundleVideo = savedState.getBundle(savedStateKey);
            if(bundleVideo != null) {
                ConfigVideo configVideo = (ConfigVideo) bundleVideo.getSerializable("configVideo");
                if(configVideo != null) {
                    playerView.setConfigVideo(configVideo);
                }
            }
        }
    }

    /**
     * Cooldowns are stored as epoch seconds per contact. Example: f_duration 30 and a last send 10
     * s ago give remaining 20, so a 20 s countdown starts and text sending stays off. With no
     * stored time the key reads as 0, elapsed is huge, remaining is negative and sending is
     * re-enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        playerView.resume();
        refreshRole(currentRole);
        if (chatPresenter != null && chatPresenter.getContact() != null) {
            long lastTime = ConfigManager.getInstance().getLong("KEY_LAST_SEND_TIME" + contactPrimaryKey);
            long elapsed = System.currentTimeMillis() / 1000 - lastTime;
            int remaining = (int) (chatPresenter.getContact().f_duration - elapsed);
            if (remaining > 0) {
                textCountdownActive = true;
                startTextCountdown(remaining);
                textSendEnabled = false;
            } else {
                textCountdownActive = false;
                sendButton.setText("\u53d1\u9001");
                // Re-enables send only if there is text and the recent-image panel is closed. This
                // matches how onClick toggles the button when the panel opens and closes.
                if (inputEditText.getText().length() > 0 && recentImageLayout.getVisibility() != View.VISIBLE) {
                    sendButton.setEnabled(true);
                }
                textSendEnabled = true;
            }
            long lastPhotoTime = ConfigManager.getInstance().getLong("KEY_LAST_PHOTO_SEND_TIME" + contactPrimaryKey);
            long photoElapsed = System.currentTimeMillis() / 1000 - lastPhotoTime;
            int photoRemaining = (int) (chatPresenter.getContact().f_photoDuration - photoElapsed);
            if (photoRemaining > 0) {
                photoCountdownActive = true;
                startPhotoCountdown(photoRemaining);
                photoSendEnabled = false;
            } else {
                photoCountdownActive = false;
                picSendButton.setText("\u53d1\u9001");
                photoSendEnabled = true;
                // The picture send button comes back only when a recent image is already selected.
                if (!TextUtils.isEmpty(recentImageAdapter.getSelectedPath())) {
                    picSendButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        playerView.pause();
    }

    @Override
    public void onSuspend() {
        super.onSuspend();
        playerView.suspend();
    }

    @Override
    public void onStop(){
        super.onStop();
        playerView.stop();
        // Clears both countdown flags on stop; onResume sets them again from the stored send
        // times.
        textCountdownActive = false;
        photoCountdownActive = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveVideoState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveVideoState();
    }

    /**
     * Runs from both onSaveInstanceState and onDestroyView. It writes only while the view exists
     * and the player has a config, and each call replaces the stored bundle.
     */
    private void saveVideoState() {
        if (getView() != null && playerView.getConfigVideo() != null) {
            Bundle bundle = getArguments();
            Bundle bundleVideo = new Bundle();
            bundleVideo.putSerializable("configVideo", playerView.getConfigVideo());
            bundle.putBundle(savedStateKey, bundleVideo);
        }
    }

    private void initViews(View view, Intent intent, boolean hasRefreshHeader) {
        hideActionBar();

        msgTipNum = (TextView) view.findViewById(R.id.msg_tip_num);
        msgTipNum.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.listview);
        // The refresh header is added only once. It takes list position 0, so message indexes are
        // shifted by one; see refreshList.
        if (!hasRefreshHeader) {
            this.hasRefreshHeader = true;
            View header = LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.chat_refresh, null);
            listView.addHeaderView(header);
        }
        // The adapter is set after the header is added, so the header stays at list position 0.
        messageAdapter = new MessageAdapter(this);
        listView.setAdapter(messageAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(new ListTouchListener(this));

        inputEditText = (EditText) view.findViewById(R.id.chat_msg_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        // A second watcher, focusInputWatcher, is added further down; both get every text change.
        inputEditText.addTextChangedListener(sendInputWatcher);
        sendButton = (TextView) view.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);

        emojiPager = (ViewPager) view.findViewById(R.id.tgt_chat_emoji_viewpager);
        emojiIndicator = (CirclePageIndicator) view.findViewById(R.id.tgt_chat_emoji_indicator);
        emojiToggle = (CheckBox) view.findViewById(R.id.function_emoji);
        emojiToggle.setOnClickListener(this);
        emojiView = view.findViewById(R.id.tgt_chat_emoji_view);

        pkgButton = (ImageView) view.findViewById(R.id.function_pkg);
        rootLayout = (CustomRootLayout) view.findViewById(R.id.chat_layout_view);
        rootLayout.setLayoutListener(rootLayoutListener);

        blackButton = (ImageView) view.findViewById(R.id.function_open_black);
        // Feature switches come from the game's param JSON. optInt yields 0 for a missing key, so
        // the package and open-black buttons appear only when their flag is exactly 1. If the JSON
        // is malformed, the exception is printed and both stay in their layout default.
        if (currentGameItem != null) {
            try {
                JSONObject jsonObject = new JSONObject(currentGameItem.f_param);
                hasMoneyFunction = jsonObject.optInt("hasMoney") == 1;
                if (hasMoneyFunction) {
                    pkgButton.setVisibility(View.VISIBLE);
                    pkgButton.setOnClickListener(this);
                    view.findViewById(R.id.ll_pkg_view).setVisibility(View.VISIBLE);
                }
                if (jsonObject.optInt("canSponsorBattle") == 1) {
                    view.findViewById(R.id.ll_open_black).setVisibility(View.VISIBLE);
                    blackButton.setOnClickListener(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        chatFrame = view.findViewById(R.id.chat_frame);
        inputFrame = view.findViewById(R.id.input_frame);
        connectingView = view.findViewById(R.id.connecting);

        view.findViewById(R.id.function_camera).setOnClickListener(this);
        view.findViewById(R.id.function_pic).setOnClickListener(this);
        view.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        view.findViewById(R.id.function_distance).setOnClickListener(this);

        picSendButton = (TextView) view.findViewById(R.id.chat_pic_send);
        picSendButton.setOnClickListener(this);
        picSendButton.setEnabled(false);
        picToggle = (CheckBox) view.findViewById(R.id.function_pic);
        picToggle.setOnClickListener(this);
        recentImageLayout = view.findViewById(R.id.ll_recent_img_view);
        recentImageList = (HorizontalListView) view.findViewById(R.id.hlv_recent_pic);
        recentImageEmpty = view.findViewById(R.id.hlv_recent_pic_empty);
        // The 3 dp spacing between recent images is converted to pixels for the current screen
        // density.
        recentImageList.setDividerWidth(AvatarDisplayOptions.dp2px(getActivity().getApplicationContext(), 3));
        recentImages = new ArrayList<String>();
        // The adapter shares the recentImages list; refreshRecentImages fills that same list
        // later.
        recentImageAdapter = new ImageListAdapter(getActivity().getApplicationContext(), recentImages);
        recentImageAdapter.setCallback(imageSelectCallback);
        recentImageList.setAdapter(recentImageAdapter);
        recentImageList.setOnItemClickListener(imageItemClickListener);
        inputEditText.setOnFocusChangeListener(inputFocusListener);
        inputEditText.addTextChangedListener(focusInputWatcher);

        switchStyleView =  (TextView) view.findViewById(R.id.switchstyle);
        switchStyleView.setText("\u5173\u95ed\u6c14\u6ce1");
        // Messages auto-scroll by default; SwitchStyleClickListener can change the style
        // afterwards.
        chatPresenter.setAutoScroll(true);
        switchStyleView.setOnClickListener(new SwitchStyleClickListener(this));

        // The image/text switch and its colored tag are wired only in league mode, when
        // imageGroupId is above 0.
        if(imageGroupId > 0) {
            view.findViewById(R.id.switch_to_image_text_view).setOnClickListener(new ImageTextSwitchClickListener(this));
            View switchView = view.findViewById(R.id.switch_view);
            View chatTag = view.findViewById(R.id.chat_tag);
            TextView switchTv = (TextView)view.findViewById(R.id.switch_textview);
            ImageView switchIv = (ImageView)view.findViewById(R.id.switch_imageview);
            chatTag.setBackgroundColor(Color.parseColor("#f7b518"));
            switchTv.setText("文本聊天");
            switchIv.setBackgroundResource(R.drawable.text_chat_switch);
            switchView.setOnClickListener(new ChatTagClickListener(this, chatTag, switchTv, switchIv));
        }
    }

    private void loadChatTarget(Intent intent) {
        // Both keys default to -1, which matches no stored contact or role and leads to the finish
        // paths below.
        contactPrimaryKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        rolePrimaryKey = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        boolean chatEnabled = false;
        Contact contact = null;
        try {
            // A NullPointerException from the lookup is swallowed and treated like a missing
            // contact, so the activity is finished.
            contact = ContactManager.getInstance().getContact(contactPrimaryKey);
        } catch(NullPointerException e) {

        }
        if (contact == null) {
            getActivity().finish();
            return;
        }
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(rolePrimaryKey, contactPrimaryKey);
        // Chat is enabled only for a relationship of type 6 whose role exists with a real id (not
        // -1). Otherwise the activity is finished.
        if (ship != null && ship.f_type == 6) {
            chatPresenter.setContact(contact);
            chatPresenter.setShip(ship);
            currentRole = RoleManager.getInstance().getRoleByRoleId(rolePrimaryKey);
            if (currentRole != null && currentRole.f_roleId != -1) {
                chatPresenter.setRole(currentRole);
                messageAdapter.setRole(currentRole);
                messageAdapter.setContact(contact);
                messageAdapter.setShip(ship);
                chatEnabled = true;
            }
        }
        if (chatEnabled) {
            refreshRole(currentRole);
            // Loads the latest 20 history messages through ChatLoadCallback.
            chatPresenter.loadHistory(new ChatLoadCallback(this), chatPresenter.getRoleId(), chatPresenter.getRole(), chatPresenter.getContact(), 20);
            // Clears the session's new-message count and saves it, so the unread badge elsewhere
            // resets on entry.
            Session session = SessionMgr.getInstance().getSession(0, contact.f_roleId, currentRole.f_roleId);
            if (session != null) {
                session.f_newMsg = 0;
                SessionStorage.getInstance().update(session, true);
            }
            emojiList = EmojiDataLoader.getInstance(AppContextHolder.getInstance().getContext()).load().getEmojiList();
            emojiPager.setAdapter(new EmojiPagerAdapter(getActivity().getSupportFragmentManager(), emojiList, emojiListener, AppContextHolder.getInstance().getContext()));
            emojiIndicator.setViewPager(emojiPager);
            // Fetches the package config once per game. It only runs while the game's
            // PKG_MONEY_JSON key is absent and the money feature is on. The false argument asks
            // for the fetch without showing the panel.
            if (!ConfigManager.getInstance().hasValue(currentRole.f_gameId + "PKG_MONEY_JSON") && hasMoneyFunction) {
                sendPackage(currentGameItem, false, 1, currentRole, contactPrimaryKey, chatPresenter.getRole(), chatPresenter.getContact());
            }

            // config format: interval seconds-threshold-small limit-large limit
            String inputLimit = ConfigManager.getInstance().getString("KEY_CHAT_CLICK_MONITOR_CONFIG");
            // The value must have four dash-separated integers, because split and Integer.valueOf
            // throw otherwise. Example: "60-50-20-300" gives a 60000 ms interval, threshold 50,
            // small limit 20 and large limit 300, the same as the defaults below.
            if (!TextUtils.isEmpty(inputLimit)) {
                String[] configs = inputLimit.split("-");
                monitorIntervalMs = Integer.valueOf(configs[0]) * 1000;
                monitorThreshold = Integer.valueOf(configs[1]);
                monitorSmallLimit = Integer.valueOf(configs[2]);
                monitorLargeLimit = Integer.valueOf(configs[3]);
            } else {
                monitorIntervalMs = 60000;
                monitorThreshold = 50;
                monitorSmallLimit = 20;
                monitorLargeLimit = 300;
            }
        } else {
            getActivity().finish();
        }
    }

    /**
     * Each of the three listeners holds this fragment, so player events reach its methods.
     */
    private void bindPlayerListeners() {
        playerView.setPlayerListener(new PlayerListener(this));
        playerView.setStateListener(new PlayerStateListener(this));
        playerView.setEventListener(new PlayerEventListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_action_send:
                // A negative f_duration mutes non-admin users. Admins, where f_belongToAdmin is 1
                // or more, bypass both the mute and the cooldown.
                int mDuration = chatPresenter.getContact().f_duration;
                if (mDuration < 0 && chatPresenter.getContact().f_belongToAdmin < 1) {
                    showToast("暂时无法发言哦");
                    break;
                }
                if(sendTextMessage(formatMessage(inputEditText.getText().toString(), atList), atList, 1)) {
                    selectedList.clear();
                    atList.clear();
                    inputEditText.setText("");
                    // Starts a cooldown only for durations above 1 s. Example: a duration of 30
                    // stores now in seconds and counts down 30, and onResume later reads that same
                    // stored time.
                    if (mDuration > 1 && chatPresenter.getContact().f_belongToAdmin < 1) {
                        textCountdownActive = true;
                        ConfigManager.getInstance().putLong("KEY_LAST_SEND_TIME" + contactPrimaryKey, System.currentTimeMillis() / 1000);
                        startTextCountdown(mDuration);
                    }
                    KeyboardUtil.showKeyboard(inputEditText);
                    if (emojiView.getVisibility() == View.VISIBLE) {
                        emojiView.setVisibility(View.GONE);
                        emojiToggle.setChecked(false);
                        // The count includes the refresh header, so this lands on the last row.
                        listView.setSelection(listView.getAdapter().getCount());

                    }
                }
                break;
            case R.id.chat_msg_input:
                if (emojiToggle.isChecked()) {
                    emojiToggle.setChecked(false);
                }
                break;
            case R.id.function_emoji:
                if (emojiView.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hideKeyboard(inputEditText);
                } else {
                    KeyboardUtil.showKeyboard(inputEditText);
                    // Opening the emoji panel closes the recent-image panel, so at most one panel
                    // shows at a time.
                    picToggle.setChecked(false);
                    recentImageLayout.setVisibility(View.GONE);
                    emojiView.setVisibility(View.VISIBLE);
                    emojiToggle.setChecked(true);
                }
                ReportHelper.reportEmojiClick(currentGameItem == null ? 0 : currentGameItem.f_gameId);
                break;
            case R.id.function_pic:
                // Checks function limit 1 for the role; when refused, the toggle is unchecked
                // again.
                if(!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter.getRoleId())){
                    showToast(getResources().getString(R.string.function_limit));
                    picToggle.setChecked(false);
                    break;
                }
                if (recentImageLayout.getVisibility() == View.GONE) {
                    KeyboardUtil.showKeyboard(inputEditText);
                    emojiView.setVisibility(View.GONE);
                    emojiToggle.setChecked(false);
                    recentImageLayout.setVisibility(View.VISIBLE);
                    // The text send button is disabled while the image panel is open, since the
                    // panel has its own send button.
                    sendButton.setEnabled(false);
                    chatPresenter.refreshRecentImages(getActivity().getApplicationContext(), recentImages, recentImageAdapter);
                    // An empty recent-image list shows the placeholder instead of the horizontal
                    // list.
                    if (recentImages.size() == 0) {
                        recentImageList.setVisibility(View.GONE);
                        recentImageEmpty.setVisibility(View.VISIBLE);
                    } else {
                        recentImageList.setVisibility(View.VISIBLE);
                        recentImageEmpty.setVisibility(View.GONE);
                    }
                } else if (recentImageLayout.getVisibility() == View.VISIBLE) {
                    // On closing, text send is re-enabled only if there is text and the text
                    // cooldown has ended.
                    if (inputEditText.getText().length() > 0 && textSendEnabled) {
                        sendButton.setEnabled(true);
                    }
                    recentImageLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(inputEditText);
                }
                break;
            case R.id.function_camera:
                if(!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter.getRoleId())){
                    showToast(getResources().getString(R.string.function_limit));
                    break;
                } else {
                    if (!canSendImage()) {
                        showToast("暂时无法发送图片哦");
                        break;
                    }
                    // photoWaitSeconds is the figure shown to the user while the photo cooldown
                    // runs.
                    if (!photoSendEnabled) {
                        showToast(photoWaitSeconds+"秒后才能继续发图哦");
                        break;
                    }
                    hideFunctionPanels();
                    // The returned file path is kept so that request 10001 in onActivityResult can
                    // send the captured photo.
                    pendingPhotoPath = chatPresenter.capturePhoto(getActivity(), this, true);
                }
                break;
            case R.id.function_pkg:
                hideFunctionPanels();
                sendPackage(currentGameItem, true, 1, currentRole, contactPrimaryKey, chatPresenter.getRole(), chatPresenter.getContact());
                if (chatPresenter.getRole() != null) {
                    // The report reads currentGameItem.f_gameId directly, without the null
                    // fallback used elsewhere.
                    ReportHelper.reportPkgSend(currentGameItem.f_gameId, rolePrimaryKey);
                }
                break;
            case R.id.function_distance:
                hideFunctionPanels();
                chatPresenter.showDistance((BaseActivity)getActivity(), currentRole, chatPresenter.getRole(), chatPresenter.getContact(), false);
                break;
            case R.id.function_open_black:
                sendBlackRequest(rolePrimaryKey, contactPrimaryKey, 0, 1);
                break;
            case R.id.chat_photo_store:
                if (!canSendImage()) {
                    showToast("暂时无法发送图片哦");
                    break;
                }
                if (!photoSendEnabled) {
                    showToast(photoWaitSeconds+"秒后才能继续发图哦");
                    break;
                }
                chatPresenter.pickFromStore(getActivity(), this, true);
                hideFunctionPanels();
                break;
            case R.id.chat_pic_send:
                String filePath = recentImageAdapter.getSelectedPath();
                if (TextUtils.isEmpty(filePath)) {
                    showToast("请选择图片");
                    break;
                } else {
                    sendPhoto(filePath);
                    recentImageAdapter.clearSelection();
                }
                break;
            case R.id.msg_tip_num:
                // One task is posted three times, at 10, 50 and 100 ms, so the scroll is repeated
                // as the list finishes laying out and the last run ends at the bottom.
                ScrollToBottomTask scrollRunnable = new ScrollToBottomTask(this);
                handler.postDelayed(scrollRunnable, 10);
                handler.postDelayed(scrollRunnable, 50);
                handler.postDelayed(scrollRunnable, 100);

                msgTipNum.setVisibility(View.GONE);
                // Opening the badge counts every message as read.
                chatPresenter.setUnreadCount(0);
                break;
        }
    }

    /**
     * Runs only from onViewCreated, once the contact and role are known.
     */
    private void loadOfficialMessages() {
        OfficialMessageLoader officialMessageLoader = new OfficialMessageLoader(this, "getOfficiallyMsgList");
        officialMessageLoader.start();
    }

    @Override
    protected void sendItemMessage(int id, ChatSendItem item, int status) {
        // The id argument is not passed on; the item goes out under the presenter's current role
        // and contact.
        chatPresenter.sendItem(item, status, chatPresenter.getRoleId(), chatPresenter.getRole(), chatPresenter.getContact());
    }

    /**
     * Builds a type-10020 function message whose "param" is the nested JSON serialized to a
     * string, not a nested object. When there is no current game, nothing is dispatched.
     */
    public static void sendGroupTypeMessage(Context context, long groupId, int type) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        JSONObject object = new JSONObject();
        try {
            object.put("type", 10020);
            JSONObject param = new JSONObject();
            param.put("groupId", groupId);
            param.put("groupType", type);
            object.put("param", param.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HomepageFunctionInfo textInfo = new HomepageFunctionInfo(object);
        if (gameItem != null) {
            master.flame.danmaku.danmaku.c.b.a(context, gameItem, textInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Codes 1000, 2000 and 3000 all return a package order; the order id and message come from
        // the result extras.
        if(requestCode == 1000 || requestCode == 2000 || requestCode == 3000) {
            sendPkgOrder(data.getStringExtra("PKG_ORDER_ID"), data.getStringExtra("PKG_MSG"));
            ReportHelper.reportPkgOrder(currentGameItem.f_gameId, rolePrimaryKey);
        } else if (requestCode == 10000) {
            // Request 10000 returns a picked image, which is resolved to a file path; an empty
            // path is dropped.
            String filePath = ImageResultUtil.getImagePath(getActivity().getApplicationContext(), data);
            if(!TextUtils.isEmpty(filePath)) {
                sendPhoto(filePath);
            }
        } else if(requestCode == 10001) {
            // Request 10001 is the camera and sends the path saved when the capture started.
            sendPhoto(pendingPhotoPath);
        } else if(requestCode == 6) {
            // Request 6 returns an index into recentImages; values outside the list, including the
            // -1 default, are ignored.
            int selectedIndex = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
            if(selectedIndex >= 0 && selectedIndex < (recentImages.size())) {
                sendPhoto((String) recentImages.get(selectedIndex));
            }
        }
    }

    private void sendPkgOrder(String serialNo, String guessTitle) {
        chatPresenter.sendPkgOrder(serialNo, guessTitle, chatPresenter.getRoleId(), chatPresenter.getRole(), chatPresenter.getContact());
    }

    /**
     * Returns false for an empty path with no toast, and false with a toast when offline. True
     * means the photo was handed to the presenter, not that its upload finished. The photo
     * cooldown follows the same rules as the text cooldown in onClick.
     */
    @Override
    protected boolean sendPhoto(String filePath) {
        boolean uploaded = false;
        if(!TextUtils.isEmpty(filePath)) {
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
                showToast("网络不可用，请检查网络");
                return uploaded;
            }
            chatPresenter.sendPhoto(filePath, chatPresenter.getRoleId(), chatPresenter.getRole(), chatPresenter.getContact());
            int mDuration = chatPresenter.getContact().f_photoDuration;
            picToggle.setChecked(false);
            recentImageLayout.setVisibility(View.GONE);
            if (mDuration > 1 && chatPresenter.getContact().f_belongToAdmin < 1) {
                photoCountdownActive = true;
                ConfigManager.getInstance().putLong("KEY_LAST_PHOTO_SEND_TIME" + contactPrimaryKey, System.currentTimeMillis() / 1000);
                startPhotoCountdown(mDuration);
            }
            uploaded = true;
        }
        return uploaded;
    }

    @Override
    public void showOfficialMessages(List list) {
        // Null or empty lists change nothing. The first non-empty list creates the view; later
        // lists re-show it and append.
        if (list == null || list.size() <= 0) {
            return;
        }
        if (officialMessageView == null) {
            addOfficialMessageView(list);
        } else {
            officialMessageView.setVisibility(View.VISIBLE);
            officialMessageView.appendMessages(list);
        }
    }

    @SuppressLint("InflateParams")
    private void addOfficialMessageView(List list) {
        // Skips creation when the fragment is detached or has no view, so the next list tries
        // again.
        if (getActivity() == null || getView() == null) {
            return;
        }
        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(AppContextHolder.getInstance().getContext()).inflate(R.layout.officially_message_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Found through the activity. If chat_frame is missing, the view is still created and
        // filled but never attached.
        ViewGroup chatParentView = (ViewGroup) getActivity().findViewById(R.id.chat_frame);
        if (chatParentView != null) {
            chatParentView.addView(officialMessageView, layoutParams);
        }
        officialMessageView.setMessages(list);
    }

    @Override
    public void refreshList(int size, int toPosition, int toPositionTop) {
        // Before redrawing, each message is marked 0 when the presenter is online and 1 otherwise,
        // and each message that has a MsgInfo is re-derived against the user's role key.
        for (ChatItemData chatItemData : (List<ChatItemData>) chatPresenter.getMessages()) {
            chatItemData.onlineState = chatPresenter.isOnline() ? 0 : 1;
            if (chatItemData.msgInfo != null) {
                chatItemData.update(chatItemData.getMsg(), rolePrimaryKey);
            }
        }
        messageAdapter.notifyDataSetChanged();

        if (toPosition >= 0) {
            // The +1 skips the refresh header at position 0. Example: 10 messages and toPosition 9
            // select list position 10, the last row, which also clears the unread badge. A
            // negative toPosition leaves the scroll where it is.
            listView.setSelectionFromTop(toPosition + 1, toPositionTop);
            int count = chatPresenter.getMessages().size();
            if (count != 0 && chatPresenter.getUnreadCount() > 0) {
                if (count - 1 == toPosition) {   // 滑动到最底部
                    msgTipNum.setVisibility(View.GONE);
                    chatPresenter.setUnreadCount(0);
                }
            }
        }
    }

    /**
     * The badge reads the presenter's unread count, not size. Counts above 99 show as "99+" and
     * zero hides it.
     */
    @Override
    public void updateUnreadBadge(int size) {
        if (chatPresenter != null && chatPresenter.getUnreadCount() > 0) {
            msgTipNum.setVisibility(View.VISIBLE);
            if (chatPresenter.getUnreadCount() > 99) {
                msgTipNum.setText("99+");
            } else {
                msgTipNum.setText(chatPresenter.getUnreadCount() + "");
            }
        } else {
            msgTipNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMsgInfo(MsgInfo msgInfo, int unreadNum) {
        // The player shows incoming messages over the video; this does nothing before the player
        // exists.
        if(playerView != null)
            playerView.showMessage(msgInfo, unreadNum);
    }

    @Override
    public boolean isTopLoading(int size) {
        // Top loading is reported as busy whenever scrolling is locked, whatever the size.
        return scrollLocked;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerView.release();
        // Unless the chat was already closed, the role ids of every relationship with this contact
        // are joined with "|". Example: roles 11 and 12 give "11|12". A leave scene is queued only
        // when at least one relationship exists.
        if (!chatClosed && chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getRole() != null) {
            Contact contact = chatPresenter.getContact();
            String userRoleIds = "";
            List<RoleFriendShip> roleFriendShips = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
            if (roleFriendShips != null && roleFriendShips.size() > 0) {
                for (int i = 0; i < roleFriendShips.size(); i++) {
                    userRoleIds += roleFriendShips.get(i).f_belongToRoleId;
                    if (i < roleFriendShips.size() - 1) {
                        userRoleIds += "|";
                    }
                }
                GroupLeaveScene groupLeaveScene = new GroupLeaveScene(userRoleIds, contact.f_roleId, 0, 0, currentGameItem == null ? 0 : currentGameItem.f_gameId, 0, 0);
                NetSceneQueue.getInstance().sendInBackground(groupLeaveScene);
            }
        }
        if (chatPresenter != null) {
            chatPresenter.release();
        }
        // Both calls share one try, so an exception while unregistering also skips leaveRoom, and
        // either exception is ignored.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(messageReceiver);
            leaveRoom(0, contactPrimaryKey, rolePrimaryKey);
        } catch (Exception ignore) {

        }
        if (!chatClosed) {
            // The group id here is the contact primary key as a decimal string, the same form
            // joinGroup uses.
            String groupId = contactPrimaryKey+"";
            TIMGroupManager.getInstance().quitGroup(groupId, new QuitGroupCallback(this));
        }

    }

    private void openInputIfAllowed(EditText editText) {
        if (editText == null) {
            return;
        }
        boolean allowOpen = true;
        if (chatPresenter != null) {
            Contact contact = chatPresenter.getContact();
            // Admin contacts, with f_belongToAdmin above 0, do not get the keyboard opened on
            // entry. With no presenter, the input opens.
            if (contact != null && contact.f_belongToAdmin > 0) {
                allowOpen = false;
            }
        }
        if (allowOpen) {
            openInput(editText);
        }
    }

    @Override
    public boolean sendTextMessage(String text, List attaches, int diyStyle) {
        boolean result = false;
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
        } else {
            ChatSendRequest request = chatPresenter.buildTextRequest(text, attaches, diyStyle);
            if (request != null) {
                chatPresenter.sendRequest(request, chatPresenter.getRoleId(), chatPresenter.getRole(), chatPresenter.getContact());
                result = true;
            }
        }
        return result;
    }

    @Override
    protected String getSceneName() {
        return "LIVE_VIDEO_CHAT_SCENES";
    }

    /**
     * The base class handles back first. Otherwise, a present full-screen video view means full
     * screen is left and back is consumed. False lets the activity handle back.
     */
    @Override
    public boolean handleBackPressed() {
        if (super.handleBackPressed()) {
            return true;
        }
        View videoFullView = getView().findViewById(R.id.video_full_id);
        if(videoFullView != null){
            // 全屏状态
            playerView.exitFullScreen();
            return true;
        } else {
            return false;
        }

    }
}
