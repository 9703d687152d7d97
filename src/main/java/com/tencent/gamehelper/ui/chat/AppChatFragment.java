/*
 * Runs a one-to-one chat between the user's own app contact and a friend contact whose key arrives
 * as the KEY_CHAT_CONTACT_PRIMARY_KEY extra. onViewCreated builds a ChatPresenter and wires the
 * views inherited from BaseChatFragment in initViews. handleIntent then checks the friend, the own
 * contact and the friendship, finishing the activity if any is missing; otherwise it passes both
 * contacts to the presenter and the adapter and loads messages. Taps go through onClick, while
 * gallery, camera, picture-strip and settings results come back through onActivityResult and end
 * in sendImageUrl or in closing the screen. onResume and onStop keep a chatting flag in MmkvPrefs,
 * and onDestroy stops the presenter's executor and clears the session's new-message count.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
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

import androidx.appcompat.app.ActionBar;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import bili.ChatPresenter;
import bili.BaseChatPresenter;
import bili.EmojiLoader;
import bili.ChatEventReporter;
import bili.GameToolsManager;
import bili.ImageUtils;
import bili.MmkvPrefs;
import bili.PendingMessage;
import bili.PictureSelectAdapter;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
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
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppChatFragment extends BaseChatFragment implements View.OnClickListener {
    /**
     * Own contact, set in handleIntent; it stays null when handleIntent finishes early, which
     * onDestroy allows for.
     */
    private AppContact selfContact;
    ChatPresenter chatHelper;
    private BaseChatFragment.ContactChatAdapter messageAdapter;
    private GameItem currentGame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the container's layout params are not applied to the
        // layout's root view and nothing is attached here.
        return inflater.inflate(R.layout.chat_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before handleIntent, which hands both contacts to it and loads messages through
        // it.
        chatHelper = new ChatPresenter(this);
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        mentionMode = false;
        initViews(view);
        // handleIntent may finish the activity and return early. handleShareIntent still runs
        // after it.
        handleIntent(getActivity().getIntent());
        handleShareIntent(getActivity().getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_PLATFORM_CHATTING", true);
        // The contact id is committed alongside the chatting flag; onStop clears only the flag and
        // leaves the last id stored.
        MmkvPrefs.getDefault().putLongCommit("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID", chatContactId);
        //取消消息通知
        NotificationManager manager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is chatContactId cut to int, so only the low 32 bits count; e.g.
        // 4294967297 becomes 1.
        manager.cancel((int)chatContactId);
    }

    @Override
    public void onStop() {
        super.onStop();
        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_PLATFORM_CHATTING", false);
    }

    private void initViews(View view) {
        initActionBar();

        // Here messageGroups holds the emoji pages, which the EmojiPagerAdapter below pages
        // through.
        messageGroups = EmojiLoader.getInstance(GameToolsManager.getInstance().getContext()).getPages();

        primaryUnreadBadge = ((TextView)view.findViewById(R.id.msg_tip_num));
        primaryUnreadBadge.setOnClickListener(this);

        primaryListView = (ListView)view.findViewById(R.id.listview);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.chat_refresh, null);
        // The refresh header takes list position 0, so message index i sits at list position i +
        // 1; the unread-badge tap and refreshList both add that 1.
        primaryListView.addHeaderView(header);
        messageAdapter = new BaseChatFragment.ContactChatAdapter();
        primaryListView.setAdapter(messageAdapter);
        primaryListView.setOnScrollListener(topScrollListener);
        primaryListView.setOnTouchListener(new ChatTouchListener(this));

        inputEditText = (EditText)view.findViewById(R.id.chat_msg_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(deleteKeyListener);
        inputEditText.addTextChangedListener(mentionWatcher);

        sendButton = (TextView)view.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);

        //表情
        imagePager = (ViewPager)view.findViewById(R.id.tgt_chat_emoji_viewpager);
        pageIndicator = (CirclePageIndicator)view.findViewById(R.id.tgt_chat_emoji_indicator);
        emojiToggle = (CheckBox)view.findViewById(R.id.function_emoji);
        emojiToggle.setOnClickListener(this);
        emojiPanel = view.findViewById(R.id.tgt_chat_emoji_view);
        imagePager.setAdapter(new EmojiPagerAdapter(messageGroups, emojiClickListener,
                GameToolsManager.getInstance().getContext()));
        pageIndicator.setViewPager(imagePager);

        //功能
        view.findViewById(R.id.function_camera).setOnClickListener(this);
        view.findViewById(R.id.function_pic).setOnClickListener(this);
        view.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        view.findViewById(R.id.function_distance).setOnClickListener(this);

        //图片选择
        photoSendButton = (TextView)view.findViewById(R.id.chat_pic_send);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);
        // function_pic was already registered as a click target above; moreToggle is the same view
        // cast to CheckBox, and both registrations point to this fragment.
        moreToggle = (CheckBox)view.findViewById(R.id.function_pic);
        moreToggle.setOnClickListener(this);
        extraPanel = view.findViewById(R.id.ll_recent_img_view);
        horizontalScrollView = (HorzScrollView)view.findViewById(R.id.hlv_recent_pic);
        emptyView = view.findViewById(R.id.hlv_recent_pic_empty);
        // 3 dp converted to pixels for the gap between recent pictures.
        horizontalScrollView.setSpacing(AvatarDisplayOptions.dp2px(getActivity().getApplicationContext(), 3));
        imagePaths = new ArrayList<>();
        // imagePaths is shared: the PictureSelectAdapter gets it here, refreshImageList fills it
        // when the picture strip opens, and request 6 in onActivityResult indexes into it.
        inputHelper = new PictureSelectAdapter(getActivity().getApplicationContext(), imagePaths);
        inputHelper.setOnSelectListener(inputListener);
        horizontalScrollView.setListAdapter(inputHelper);
        horizontalScrollView.setOnItemClickListener(imageClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(simpleTextWatcher);
        sendVoiceButton = (ImageView) view.findViewById(R.id.function_open_black);
        // The battle entry ll_open_black is shown only when the current game's f_param JSON has
        // canSponsorBattle equal to 1 and the friend contact's f_mainRoleId is above 0. optInt
        // yields 0 for an absent key, so in that case the entry stays hidden.
        if (currentGame != null) {
            //解析game extend
            int f_friend = 0;
            try {
                JSONObject jsonObject = new JSONObject(currentGame.f_param);
                f_friend = jsonObject.optInt("canSponsorBattle");
                if (f_friend == 1) {
                    try {
                        // Any failure here is swallowed and leaves the entry hidden. chatContactId is
                        // read again from the same extra in handleIntent.
                        chatContactId = getActivity().getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
                        AppContact appContact = AppContactManager.getInstance().getAppContact(chatContactId);
                        if (appContact != null && appContact.f_mainRoleId > 0) {
                            view.findViewById(R.id.ll_open_black).setVisibility(View.VISIBLE);
                            sendVoiceButton.setOnClickListener(this);
                        }
                    }catch (Exception e){

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The host must be a BaseActivity with a support action bar, since it is cast and used without
     * checks. The custom bar hides the info frame and the status line, and it routes back and
     * settings taps to onClick.
     */
    protected void initActionBar() {
        View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_action_bar_single, null);
        actionBarView.findViewById(R.id.infoframe).setVisibility(View.GONE);
        actionBarView.findViewById(R.id.chat_title_status).setVisibility(View.GONE);
        actionBarView.findViewById(R.id.chat_action_back).setOnClickListener(this);
        actionBarView.findViewById(R.id.chat_action_set).setOnClickListener(this);
        titleView = (TextView)actionBarView.findViewById(R.id.chat_title_nickname);

        //设置标题栏
        ActionBar actionBar = ((BaseActivity)getActivity()).getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        actionBar.setCustomView(actionBarView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        SkinManager.getInstance().apply(actionBarView,"base_title_bar_drawable_bg");
    }

    private void handleIntent(Intent intent) {
        //数据是否完备
        chatContactId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        AppContact contact = null;
        try {
            contact = AppContactManager.getInstance().getAppContact(chatContactId);
        } catch (NullPointerException e) {
        }
        if (contact == null) {
            getActivity().finish();
            return;
        }
        // The friendship lookup below needs the own contact's f_userId, so this check must come
        // first; a missing friendship or one with f_type 2 also closes the screen.
        selfContact = AppContactManager.getInstance().getMySelfContact();
        if (selfContact == null) {
            getActivity().finish();
            return;
        }

        AppFriendShip friendShip = AppFriendShipManager.getInstance().getShip(chatContactId, selfContact.f_userId);
        if (friendShip == null || friendShip.f_type == 2) {
            getActivity().finish();
            return;
        }
        // The main contact is the friend and the sub contact is the own user; updateTitle and
        // every send read the main contact back from chatHelper.
        chatHelper.setMainAppContact(contact);
        chatHelper.setSubAppContact(selfContact);

        messageAdapter.setAppContact(selfContact);
        messageAdapter.setFriendAppContact(contact);
        messageAdapter.setRole(chatHelper.getCurrentRole());
        // With FLAG_UPDATE_CURRENT, getActivity returns the PendingIntent matching this intent and
        // a request code of the friend's user id cut to int, creating it if needed; cancel then
        // stops that PendingIntent from being sent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), (int) contact.f_userId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }

        updateTitle();
        updateAddFriendTip(friendShip);
        topLoadEnabled = true;
        ChatStateCallback callback = new ChatStateCallback(this);
        chatHelper.loadMessages(callback, selfContact, chatHelper.getCurrentRole(), chatHelper.getMainAppContact(), chatHelper.getCurrentContact());
        //重置new msg
        Session session = SessionMgr.getInstance().getSession(1, friendShip.f_userId, friendShip.f_belongToUserId);
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
    }

    private void updateTitle() {
        AppContact contact = chatHelper.getMainAppContact();
        titleView.setText(contact.f_nickname);
    }

    private void updateAddFriendTip(AppFriendShip friendShip) {
        // Only f_type 1 friendships can show a tip. If the own friend list has reached
        // MAX_APPFRIEND_NUM (for example 50 friends with a limit of 50), the limit notice shows
        // and AddFriendTipTask is posted for 3000 ms later. Otherwise the add-friend bar shows
        // when checkFunctionLimit(6) is true. Any other type hides the bar.
        if (friendShip.f_type == 1) {
            List appFriendList = AppFriendShipManager.getInstance().getAppFriendShipByUserId(selfContact.f_userId);
            int maxFriend = MmkvPrefs.getDefault().getInt("MAX_APPFRIEND_NUM");
            if (appFriendList != null && appFriendList.size() >= maxFriend) {
                View maxFriendLayout = getView().findViewById(R.id.max_appfriend_tip);
                maxFriendLayout.setVisibility(View.VISIBLE);
                mainHandler.postDelayed(new AddFriendTipTask(this), 3000);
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
                if (sendMessage(inputEditText.getEditableText().toString(), links, 1)) {
                    inputEditText.setText("");
                    links.clear();
                }
                break;
            case R.id.chat_action_back:
                getActivity().finish();
                break;
            case R.id.chat_action_set:
                openChatSetting(chatHelper.getMainAppContact().f_userId);
                break;
            case R.id.function_emoji:
                // When the emoji panel is already visible, only the keyboard is hidden. Otherwise
                // the picture panel is closed and unchecked before the emoji panel opens. The tap
                // is reported in both cases, with game id 0 when there is no current game.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hide(inputEditText);
                }
                else {
                    KeyboardUtil.show(inputEditText);
                    moreToggle.setChecked(false);
                    extraPanel.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.VISIBLE);
                }

                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                ChatEventReporter.reportEmojiClick(gameItem != null ? gameItem.f_gameId : 0);
                break;
            case R.id.function_pic:
                // Only GONE opens and only VISIBLE closes the picture panel; an INVISIBLE panel
                // matches neither branch, and nothing happens.
                if (extraPanel.getVisibility() == View.GONE) {
                    KeyboardUtil.show(inputEditText);
                    emojiPanel.setVisibility(View.GONE);
                    emojiToggle.setChecked(false);
                    extraPanel.setVisibility(View.VISIBLE);
                    // Send stays disabled while the picture strip is open. On close it is
                    // re-enabled only when there is text and photoSendEnabled holds.
                    sendButton.setEnabled(false);
                    chatHelper.refreshImageList(getActivity().getApplicationContext(), imagePaths, inputHelper);
                    // An empty strip after the refresh is replaced by emptyView.
                    if (imagePaths.size() == 0) {
                        horizontalScrollView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else {
                        horizontalScrollView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
                else if (extraPanel.getVisibility() == View.VISIBLE) {
                    if (inputEditText.getText().length() > 0 && photoSendEnabled) {
                        sendButton.setEnabled(true);
                    }
                    extraPanel.setVisibility(View.GONE);
                    //退出键盘
                    KeyboardUtil.hide(inputEditText);
                }
                break;
            case R.id.function_camera:
                //打开相机
                hideEmojiPanel();
                // takePhoto's return value is kept in pendingText and is sent as the image path
                // when request 10001 comes back with RESULT_OK.
                pendingText = chatHelper.takePhoto(getActivity(), this, true);
                break;
            case R.id.function_distance:
                //打开位置
                hideEmojiPanel();
                chatHelper.shareDistance((BaseActivity)getActivity(), selfContact, chatHelper.getCurrentRole(), chatHelper.getMainAppContact(), chatHelper.getCurrentContact(), chatHelper.getSceneType(), false);
                break;
            case R.id.function_open_black:
                // The battle dialog needs both the account's current role and the friend contact;
                // if either is null the tap does nothing.
                Role currentRole = AccountMgr.getInstance().getCurrentRole();
                AppContact appContact = AppContactManager.getInstance().getAppContact(chatContactId);
                if (currentRole != null && appContact != null) {
                    showBattleDialog(selfContact, currentRole, appContact, null);
                }
                break;
            case R.id.chat_photo_store:
                //相册
                chatHelper.pickImage(getActivity(), this, true);
                hideEmojiPanel();
                break;
            case R.id.chat_pic_send:
                //发送图片
                String imageSelectedPath = inputHelper.getSelectedPath();
                // Nothing is sent without a selected path; after a send the selection is cleared.
                if (TextUtils.isEmpty(imageSelectedPath)) {
                    showToast("请选择图片");
                }
                else {
                    sendImageUrl(imageSelectedPath);
                    inputHelper.clearSelection();
                }
                break;
            case R.id.msg_tip_num:
                //最后一条消息的位置，加上列表头
                int listSize = chatHelper.getMainMessages().size() - 1 + 1;
                primaryListView.setSelectionFromTop(listSize, 0);
                primaryUnreadBadge.setVisibility(View.GONE);
                chatHelper.setUnreadMainCount(0);
                break;
        }
    }

    private void openChatSetting(long roleId){
        Intent intent = new Intent(getActivity(), PlatformChatSettingActivity.class);
        intent.putExtra("chat_setting_role", roleId);
        // Request code 1 is matched in onActivityResult to handle the blacklist and
        // friend-deletion results.
        startActivityForResult(intent, 1);
    }

    @Override
    public void refreshList(int delta, int position, int offset) {
        // position is a message index, shifted by 1 for the header, and offset is the distance
        // from the top of the list. When it is the last message (for example position 4 of 5
        // messages), the badge is hidden and the unread count is reset to 0.
        messageAdapter.notifyDataSetChanged();
        if (position >= 0) {
            //向下加1
            primaryListView.setSelectionFromTop(position + 1, offset);
            if ((chatHelper.getMainMessages().size() - 1) == position) {
                //刷新到最底部
                primaryUnreadBadge.setVisibility(View.GONE);
                int size = chatHelper.getMainMessages().size();
                if (size == 0) {
                    return;
                }
                size = size - 1;
                if (size == position) {
                    primaryUnreadBadge.setVisibility(View.GONE);
                    chatHelper.setUnreadMainCount(0);
                }
            }
        }
    }

    @Override
    public boolean isTopLoading(int showTips) {
        // showTips is not used. The answer is just isTopLoading.
        return isTopLoading;
    }

    @Override
    public void updateUnreadBadge(int badgePosition) {
        // The badge is shown only while the unread count is positive, and it is capped in text.
        // Example: 150 reads 99+ and 7 reads 7.
        if (chatHelper != null && chatHelper.getUnreadMainCount() > 0) {
            primaryUnreadBadge.setVisibility(View.VISIBLE);
            if (chatHelper.getUnreadMainCount() > 99) {
                primaryUnreadBadge.setText("99+");
            }
            else {
                primaryUnreadBadge.setText("" + chatHelper.getUnreadMainCount());
            }
        }
        else {
            primaryUnreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOfficialMessages(List<MsgInfo> messages) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the chat settings screen. RESULT_OK broadcasts the blacklist
        // change and closes the chat; result 2 closes it after a friend deletion.
        if (requestCode == 1) {
            switch (resultCode){
                case Activity.RESULT_OK:
                    //加入到黑名单
                    Intent intent = new Intent();
                    intent.setAction("set_to_blacklist_selection");
                    LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
                    Toast.makeText(GameToolsManager.getInstance().getContext(), "黑名单添加成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
                case 2:
                    //删除好友
                    Toast.makeText(GameToolsManager.getInstance().getContext(), "好友删除成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                    break;
            }
        }
        else if (resultCode == Activity.RESULT_OK) {
            // Other request codes act only on RESULT_OK: 10000 sends the gallery path resolved by
            // ImageUtils when it is not empty, 10001 sends pendingText from takePhoto, and 6 sends
            // the entry of imagePaths at the returned index.
            if (requestCode == 10000) {
                //相册
                String path = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(path)) {
                    sendImageUrl(path);
                }
            }
            else if (requestCode == 10001) {
                //发送camera
                sendImageUrl(pendingText);
            }
            else if (requestCode == 6) {
                //选择tab选择图片
                int selectedIndex = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                // The index is -1 when the extra is missing, and any index outside imagePaths
                // sends nothing. Example: index 3 with 3 paths is skipped.
                if (selectedIndex >= 0 && selectedIndex < imagePaths.size()) {
                    sendImageUrl(imagePaths.get(selectedIndex));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // chatHelper is null if onViewCreated never ran.
        if (chatHelper != null) {
            chatHelper.shutdownExecutor();
        }
        // Any exception from clearing the session's new-message count is swallowed so it cannot
        // escape onDestroy. The user id falls back to 0 when handleIntent ended before the own
        // contact was loaded.
        try {
            clearSessionNewMsg(1,
                    chatContactId, selfContact != null ? selfContact.f_userId : 0);
        }
        catch (Exception e) {

        }
    }

    @Override
    public boolean sendMessage(String text, List keys, int msgType) {
        // The network is checked before building, so an offline send shows a toast and returns
        // false. A null from buildMessage also returns false; only a built message is sent, with
        // both contacts, the current role and the scene type.
        if (!NetworkUtil.isNetworkAvailable(GameToolsManager.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }
        PendingMessage request = chatHelper.buildMessage(text, keys, msgType, null, null);
        if (request != null) {
            chatHelper.sendMessageWithRole(request, selfContact, chatHelper.getCurrentRole(), chatHelper.getMainAppContact(), chatHelper.getCurrentContact(), chatHelper.getSceneType());
            return true;
        }
        return false;
    }

    @Override
    public String getChatSceneName() {
        return "APP_CHAT_SCENES";
    }

    @Override
    protected void loadHistory(int direction, BaseChatPresenter.LoadCallback callback, int offset) {
        // The presenter loads from offset for the own contact, the current role and both chat
        // contacts, and it reports through the given callback.
        chatHelper.loadMoreMessages(callback, offset, selfContact, chatHelper.getCurrentRole(), chatHelper.getMainAppContact(), chatHelper.getCurrentContact());
    }

    @Override
    protected boolean sendImageUrl(String imagePath) {
        // Returns true only when a non-empty path is handed to sendScriptMessage; an empty path
        // returns false silently, and no network returns false with a toast.
        if (!TextUtils.isEmpty(imagePath)) {
            if (!NetworkUtil.isNetworkAvailable(GameToolsManager.getInstance().getContext())) {
                showToast("网络不可用，请检查网络");
            }
            else {
                chatHelper.sendScriptMessage(imagePath, selfContact, chatHelper.getCurrentRole(), chatHelper.getMainAppContact(), chatHelper.getCurrentContact(), chatHelper.getSceneType(), null);
                return true;
            }
        }
        return false;
    }
}
