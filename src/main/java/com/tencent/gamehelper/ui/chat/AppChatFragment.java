package com.tencent.gamehelper.ui.chat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigManager;
import com.tencent.gamehelper.report.ReportHelper;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.utils.ImageResultUtil;
import bili.KeyboardUtil;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.ImageListAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiDataLoader;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for one app contact. Input, emoji, picture and unread-badge fields come from
 * BaseChatFragment.
 */
public class AppChatFragment extends BaseChatFragment implements View.OnClickListener {
    private AppContact selfContact;
    ChatHelper chatHelper;
    private ChatMessageAdapter messageAdapter;
    private GameItem currentGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_* attributes of the layout's root element are not applied.
        return inflater.inflate(R.layout.chat_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        chatHelper = new ChatHelper(this);
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        chatInitialized = false;
        // initViews must run before handleIntent, which writes to messageAdapter and titleView.
        initViews(view);
        // handleIntent may finish the activity and return early. handleExtras and loadInitialData
        // still run after it.
        handleIntent(getActivity().getIntent());
        handleExtras(getActivity().getIntent());
        loadInitialData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on resume and cleared in onStop. The stored contact id is left in place on stop.
        ConfigManager.getInstance().setBoolean("KEY_STATE_PLATFORM_CHATTING", true);
        ConfigManager.getInstance().setLong("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID", contactId);
        //取消消息通知
        NotificationManager manager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is contactId cut to int, so only the low 32 bits count; e.g.
        // 4294967297 becomes 1.
        manager.cancel((int)contactId);
    }

    @Override
    public void onStop() {
        super.onStop();
        ConfigManager.getInstance().setBoolean("KEY_STATE_PLATFORM_CHATTING", false);
    }

    private void initViews(View view) {
        initActionBar();

        emojiList = EmojiDataLoader.create(AppContextHolder.getInstance().getContext()).load().getEmojis();

        unreadTipView = ((TextView)view.findViewById(R.id.msg_tip_num));
        unreadTipView.setOnClickListener(this);

        listView = (ListView)view.findViewById(R.id.listview);
        // The refresh header takes list position 0, so message i sits at list position i + 1.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.chat_refresh, null);
        listView.addHeaderView(header);
        messageAdapter = new ChatMessageAdapter(this);
        listView.setAdapter(messageAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(new ChatTouchListener(this));

        msgInput = (EditText)view.findViewById(R.id.chat_msg_input);
        msgInput.setOnClickListener(this);
        msgInput.setOnKeyListener(keyListener);
        msgInput.addTextChangedListener(inputWatcher);

        sendButton = (TextView)view.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        // Sending starts disabled.
        sendButton.setEnabled(false);

        //表情
        emojiPager = (ViewPager)view.findViewById(R.id.tgt_chat_emoji_viewpager);
        emojiIndicator = (CirclePageIndicator)view.findViewById(R.id.tgt_chat_emoji_indicator);
        emojiCheckBox = (CheckBox)view.findViewById(R.id.function_emoji);
        emojiCheckBox.setOnClickListener(this);
        emojiPanel = view.findViewById(R.id.tgt_chat_emoji_view);
        emojiPager.setAdapter(new EmojiPagerAdapter(getActivity().getSupportFragmentManager(), emojiList, emojiClickListener,
                AppContextHolder.getInstance().getContext()));
        emojiIndicator.setViewPager(emojiPager);

        //功能
        view.findViewById(R.id.function_camera).setOnClickListener(this);
        view.findViewById(R.id.function_pic).setOnClickListener(this);
        view.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        view.findViewById(R.id.function_distance).setOnClickListener(this);

        //图片选择
        picSendView = (TextView)view.findViewById(R.id.chat_pic_send);
        picSendView.setOnClickListener(this);
        picSendView.setEnabled(false);
        picCheckBox = (CheckBox)view.findViewById(R.id.function_pic);
        picCheckBox.setOnClickListener(this);
        recentImgView = view.findViewById(R.id.ll_recent_img_view);
        recentPicList = (HorizontalListView)view.findViewById(R.id.hlv_recent_pic);
        recentPicEmpty = view.findViewById(R.id.hlv_recent_pic_empty);
        recentPicList.setDividerWidth(AvatarDisplayOptions.dp2px(getActivity().getApplicationContext(), 3));
        recentImages = new ArrayList<>();
        imageAdapter = new ImageListAdapter(getActivity().getApplicationContext(), recentImages);
        imageAdapter.setOnSelectListener(imageSelectListener);
        recentPicList.setAdapter(imageAdapter);
        recentPicList.setOnItemClickListener(recentPicClickListener);
        msgInput.setOnFocusChangeListener(msgFocusListener);
        msgInput.addTextChangedListener(sendWatcher);
        openBlackIcon = (ImageView) view.findViewById(R.id.function_open_black);
        // The open-black entry appears only when the game's f_param JSON has canSponsorBattle 1
        // (optInt gives 0 if the key is missing) and the contact has a positive f_mainRoleId.
        if (currentGame != null) {
            //解析game extend
            int f_friend = 0;
            try {
                JSONObject jsonObject = new JSONObject(currentGame.f_param);
                f_friend = jsonObject.optInt("canSponsorBattle");
                if (f_friend == 1) {
                    try {
                        // Any failure here is swallowed and leaves the entry hidden. contactId is
                        // read again from the same extra in handleIntent.
                        contactId = getActivity().getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
                        AppContact appContact = AppContactManager.getInstance().getAppContact(contactId);
                        if (appContact != null && appContact.f_mainRoleId > 0) {
                            view.findViewById(R.id.ll_open_black).setVisibility(View.VISIBLE);
                            openBlackIcon.setOnClickListener(this);
                        }
                    }catch (Exception e){

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initActionBar() {
        View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_action_bar_single, null);
        actionBarView.findViewById(R.id.infoframe).setVisibility(View.GONE);
        actionBarView.findViewById(R.id.chat_title_status).setVisibility(View.GONE);
        actionBarView.findViewById(R.id.chat_action_back).setOnClickListener(this);
        actionBarView.findViewById(R.id.chat_action_set).setOnClickListener(this);
        titleView = (TextView)actionBarView.findViewById(R.id.chat_title_nickname);

        //设置标题栏
        ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        // The custom bar view fills the action bar, centered vertically and aligned right.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        actionBar.setCustomView(actionBarView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        SkinManager.getInstance().apply(actionBarView,"base_title_bar_drawable_bg");
    }

    /**
     * Finishes the activity and stops when the contact or own contact is missing, or the
     * friendship is missing or has f_type 2. A NullPointerException from the lookup counts as a
     * missing contact.
     */
    private void handleIntent(Intent intent) {
        //数据是否完备
        contactId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        AppContact contact = null;
        try {
            contact = AppContactManager.getInstance().getAppContact(contactId);
        } catch (NullPointerException e) {
        }
        if (contact == null) {
            getActivity().finish();
            return;
        }
        selfContact = AppContactManager.getInstance().getMySelfContact();
        if (selfContact == null) {
            getActivity().finish();
            return;
        }

        AppFriendShip friendShip = AppFriendShipManager.getInstance().getShip(contactId, selfContact.f_userId);
        if (friendShip == null || friendShip.f_type == 2) {
            getActivity().finish();
            return;
        }
        chatHelper.setContact(contact);
        chatHelper.setFriendShip(friendShip);

        messageAdapter.setSelfContact(selfContact);
        messageAdapter.setContactId(contactId);
        messageAdapter.setFriendShip(chatHelper.getFriendShip());
        // FLAG_UPDATE_CURRENT returns the pending intent matching this intent and request code, or
        // creates one. Cancelling it means it can no longer be launched. The request code is
        // f_userId cut to int.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), (int) contact.f_userId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }

        updateTitle();
        updateAddFriendTip(friendShip);
        // Set only after helper and adapter hold the contact and friendship.
        friendShipReady = true;
        ChatStateCallback callback = new ChatStateCallback(this);
        chatHelper.setCallback(callback, chatHelper.getMyRole(), chatHelper.getFriendShip(), chatHelper.getContact());
        //重置new msg
        Session session = SessionMgr.getInstance().getSession(1, friendShip.f_userId, friendShip.f_belongToUserId);
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
    }

    private void updateTitle() {
        AppContact contact = chatHelper.getContact();
        titleView.setText(contact.f_nickname);
    }

    private void updateAddFriendTip(AppFriendShip friendShip) {
        // For f_type 1, a full friend list shows the limit tip and schedules AddFriendTipTask
        // after 3000 ms. If MAX_APPFRIEND_NUM reads 0, any non-null list, even an empty one,
        // counts as full.
        if (friendShip.f_type == 1) {
            List appFriendList = AppFriendShipManager.getInstance().getAppFriendShipByUserId(selfContact.f_userId);
            int maxFriend = ConfigManager.getInstance().getInt("MAX_APPFRIEND_NUM");
            if (appFriendList != null && appFriendList.size() >= maxFriend) {
                View maxFriendLayout = getView().findViewById(R.id.max_appfriend_tip);
                maxFriendLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new AddFriendTipTask(this), 3000);
            }
            else if (RoleManager.getInstance().checkFunctionLimit(6)) {
                View addFriendLayout = getView().findViewById(R.id.addfriendframe);
                addFriendLayout.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.addfriend).setOnClickListener(new AddFriendClickListener(this, friendShip));
            }
        }
        else {
            View addFriendLayout = getView().findViewById(R.id.addfriendframe);
            addFriendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_action_send:
                //发送
                if (sendMessage(msgInput.getEditableText().toString(), mentionList, 1)) {
                    msgInput.setText("");
                    mentionList.clear();
                }
                break;
            case R.id.chat_action_back:
                getActivity().finish();
                break;
            case R.id.chat_action_set:
                openChatSetting(chatHelper.getContact().f_userId);
                break;
            case R.id.function_emoji:
                // When the panel is already visible, only the keyboard is hidden and the panel's
                // visibility is left as it is.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hide(msgInput);
                }
                else {
                    KeyboardUtil.show(msgInput);
                    picCheckBox.setChecked(false);
                    recentImgView.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.VISIBLE);
                }

                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                // Reports game id 0 when there is no current game.
                ReportHelper.reportEmojiClick(gameItem != null ? gameItem.f_gameId : 0);
                break;
            case R.id.function_pic:
                // Only GONE and VISIBLE are handled, so an INVISIBLE strip does neither.
                if (recentImgView.getVisibility() == View.GONE) {
                    KeyboardUtil.show(msgInput);
                    emojiPanel.setVisibility(View.GONE);
                    emojiCheckBox.setChecked(false);
                    recentImgView.setVisibility(View.VISIBLE);
                    // Send stays disabled while the picture strip is open. On close it is
                    // re-enabled only when there is text and picSendEnabled holds.
                    sendButton.setEnabled(false);
                    chatHelper.loadRecentImages(getActivity().getApplicationContext(), recentImages, imageAdapter);
                    // The size is read right after the load call. An empty result shows the
                    // placeholder instead of the strip.
                    if (recentImages.size() == 0) {
                        recentPicList.setVisibility(View.GONE);
                        recentPicEmpty.setVisibility(View.VISIBLE);
                    }
                    else {
                        recentPicList.setVisibility(View.VISIBLE);
                        recentPicEmpty.setVisibility(View.GONE);
                    }
                }
                else if (recentImgView.getVisibility() == View.VISIBLE) {
                    if (msgInput.getText().length() > 0 && picSendEnabled) {
                        sendButton.setEnabled(true);
                    }
                    recentImgView.setVisibility(View.GONE);
                    //退出键盘
                    KeyboardUtil.hide(msgInput);
                }
                break;
            case R.id.function_camera:
                //打开相机
                hideInputPanels();
                cameraImagePath = chatHelper.takePhoto(getActivity(), this, true);
                break;
            case R.id.function_distance:
                //打开位置
                hideInputPanels();
                chatHelper.openDistance((BaseActivity)getActivity(), selfContact, chatHelper.getFriendShip(), chatHelper.getContact(), false);
                break;
            case R.id.function_open_black:
                Role currentRole = AccountMgr.getInstance().getCurrentRole();
                AppContact appContact = AppContactManager.getInstance().getAppContact(contactId);
                if (currentRole != null && appContact != null) {
                    openBlackRoom(currentRole.f_roleId, contactId, 0, 2);
                }
                break;
            case R.id.chat_photo_store:
                //相册
                chatHelper.openPhotoStore(getActivity(), this, true);
                hideInputPanels();
                break;
            case R.id.chat_pic_send:
                //发送图片
                String imageSelectedPath = imageAdapter.getSelectedPath();
                if (TextUtils.isEmpty(imageSelectedPath)) {
                    showToast("请选择图片");
                }
                else {
                    sendImage(imageSelectedPath);
                    imageAdapter.clearSelection();
                }
                break;
            case R.id.msg_tip_num:
                //最后一条消息的位置，加上列表头
                int listSize = chatHelper.getMessages().size() - 1 + 1;
                listView.setSelectionFromTop(listSize, 0);
                unreadTipView.setVisibility(View.GONE);
                chatHelper.setUnreadCount(0);
                break;
        }
    }

    private void openChatSetting(long roleId){
        Intent intent = new Intent(getActivity(), PlatformChatSettingActivity.class);
        intent.putExtra("chat_setting_role", roleId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void refreshList(int delta, int position, int offset) {
        messageAdapter.notifyDataSetChanged();
        if (position >= 0) {
            //向下加1
            listView.setSelectionFromTop(position + 1, offset);
            if ((chatHelper.getMessages().size() - 1) == position) {
                //刷新到最底部
                unreadTipView.setVisibility(View.GONE);
                int size = chatHelper.getMessages().size();
                if (size == 0) {
                    return;
                }
                size = size - 1;
                if (size == position) {
                    unreadTipView.setVisibility(View.GONE);
                    chatHelper.setUnreadCount(0);
                }
            }
        }
    }

    @Override
    public boolean isTopLoading(int showTips) {
        // showTips is not used. The answer is just chatEnabled.
        return chatEnabled;
    }

    @Override
    public void updateUnreadBadge(int badgePosition) {
        if (chatHelper != null && chatHelper.getUnreadCount() > 0) {
            unreadTipView.setVisibility(View.VISIBLE);
            // Counts above 99 show as "99+".
            if (chatHelper.getUnreadCount() > 99) {
                unreadTipView.setText("99+");
            }
            else {
                unreadTipView.setText("" + chatHelper.getUnreadCount());
            }
        }
        else {
            unreadTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataLoaded(List messages) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the chat settings screen. Result -1 (RESULT_OK) broadcasts the blacklist
        // change and closes the chat; result 2 closes it after a friend deletion.
        if (requestCode == 1) {
            switch (resultCode){
                case -1:
                    //加入到黑名单
                    Intent intent = new Intent();
                    intent.setAction("set_to_blacklist_selection");
                    LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
                    Toast.makeText(MainApplication.getContext(), "黑名单添加成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                case 2:
                    //删除好友
                    Toast.makeText(MainApplication.getContext(), "好友删除成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
            }
        }
        else if (resultCode == -1) {
            if (requestCode == 10000) {
                //相册
                String path = ImageResultUtil.getPath(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(path)) {
                    sendImage(path);
                }
            }
            else if (requestCode == 10001) {
                //发送camera
                sendImage(cameraImagePath);
            }
            else if (requestCode == 6) {
                //选择tab选择图片
                int selectedIndex = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if (selectedIndex >= 0 && selectedIndex < recentImages.size()) {
                    sendImage((String) recentImages.get(selectedIndex));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatHelper != null) {
            chatHelper.release();
        }
        // Any exception from the exit report is swallowed so it cannot escape onDestroy. The user
        // id falls back to 0 when handleIntent ended before the own contact was loaded.
        try {
            reportChatExit(1,
                    contactId, selfContact != null ? selfContact.f_userId : 0);
        }
        catch (Exception e) {

        }
    }

    @Override
    public boolean sendMessage(String text, List keys, int msgType) {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        ChatRequest request = chatHelper.createMessage(text, keys, msgType);
        if (request != null) {
            chatHelper.sendRequest(request);
            return true;
        }
        return false;
    }

    @Override
    protected String getSceneName() {
        return "APP_CHAT_SCENES";
    }

    @Override
    protected void resendMessage(int msgType, ChatMessage message, int position) {
        chatHelper.resend(message, position, chatHelper.getMyRole(), chatHelper.getFriendShip(), chatHelper.getContact());
    }

    @Override
    protected boolean sendImage(String imagePath) {
        // An empty path returns false with no toast. When offline, a toast is shown and false is
        // returned.
        if (!TextUtils.isEmpty(imagePath)) {
            if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getInstance().getContext())) {
                showToast("网络不可用，请检查网络");
            }
            else {
                chatHelper.sendText(imagePath);
                return true;
            }
        }
        return false;
    }
}
