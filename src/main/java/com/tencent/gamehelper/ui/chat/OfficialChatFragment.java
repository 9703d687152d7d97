/*
 * Drives the chat screen for one official account. onViewCreated picks the game, builds the
 * presenter, wires the views in setupCustomView and then runs handleIntent. handleIntent resolves
 * the account, loads its messages, zeroes its session's new-message count and builds the bottom
 * menu from the account's JSON menus. Top-level menu entries with subMenus open a popup of
 * buttons, and the others act through MenuItemClickListener on the thread pool. Text, image and
 * card sends go through the OfficialChatPresenter after a network check. A broadcast receiver
 * registered in onCreateView and removed in onDestroyView lets other code close the screen.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import bili.ButtonRegistry;
import bili.BaseChatPresenter;
import bili.DensityUtil;
import bili.EmojiLink;
import bili.EmojiLoader;
import bili.MmkvPrefs;
import bili.AppContext;
import bili.ErrorReporter;
import bili.ChatEventReporter;
import bili.ImageUtils;
import bili.OfficialChatPresenter;
import bili.PendingMessage;
import bili.PictureSelectAdapter;
import bili.ResId;
import bili.ResIds3;
import bili.ResLayout;
import bili.UiStringIds;
import bili.KeyboardUtil;
import com.tencent.bible.utils.NetworkUtil;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.RemindMsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialChatFragment extends BaseChatFragment implements View.OnClickListener{

    /**
     * Created in onViewCreated before setupCustomView and handleIntent run. It is package-visible
     * so MenuItemRunnable can read the official account from it. It is null before that point,
     * which onDestroy and the dice branch check for.
     */
    OfficialChatPresenter chatPresenter5;

    /**
     * Created in setupCustomView and given the account in handleIntent, so setupCustomView has to
     * run first.
     */
    private BaseChatFragment.OfficialAccountChatAdapter chatAdapter;

    /**
     * Set in handleIntent, which finishes the activity when it comes back null. onDestroy falls
     * back to user id 0 if it was never set.
     */
    private AppContact mySelfContact;

    /**
     * One popup is shared by every submenu. setupCustomView creates it and each showSubMenuPopup
     * replaces its content view.
     */
    private PopupWindow menuPopup;

    /**
     * One-shot flag: the first onResume schedules the scroll to the last message, and later
     * resumes skip it.
     */
    private Boolean needScrollToBottom = Boolean.TRUE;

    /**
     * Chosen in onViewCreated and package-visible for MenuItemRunnable. Readers here (onResume,
     * the emoji report, checkUnsentRedPackets) test it for null before use.
     */
    GameItem currentGame;

    /**
     * Needs the presenter's account to be set first, as handleIntent does just before calling
     * this.
     */
    private void updateTitle() {
        OfficialAccountsItem accountItem = chatPresenter5.getOfficialAccount();
        titleView.setText(accountItem.f_name);
    }

    /**
     * Decides whether leftToolbar shows when the menu bar is hidden. It always returns true here.
     */
    protected boolean shouldShowMenu() {
        return true;
    }

    /**
     * Parses f_menus as a JSON array. For each entry it appends a grey 1px divider and then a
     * button to rightToolbar, so n entries give n dividers and n buttons, with a divider before
     * the first button. A parse error stops the loop and is only reported, and any buttons added
     * before it stay.
     */
    private void generateBottomMenu() {
        final OfficialAccountsItem accountItem = chatPresenter5.getOfficialAccount();

        try {
            JSONArray topMenuArray = new JSONArray(accountItem.f_menus);
            // Zero width with weight 1 makes the top buttons share the toolbar width equally; with
            // three entries each takes a third.
            LinearLayout.LayoutParams toolbarButtonlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams
                    .MATCH_PARENT, 1);
            LinearLayout.LayoutParams lineViewLp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams
                    .MATCH_PARENT);

            for (int i = 0; i < topMenuArray.length(); i++) {
                final JSONObject topMenuObject = topMenuArray.getJSONObject(i);

                View line = new View(getActivity());
                line.setBackgroundColor(Color.rgb(210, 210, 210));

                rightToolbar.addView(line, lineViewLp);


                final Button topMenuButton = createMenuButton(topMenuObject.optString("name"));

                final JSONArray menuSubArray = topMenuObject.optJSONArray("subMenus");


                // A non-empty subMenus array makes the button open a popup and use the arrow
                // background. A missing or empty array makes the button act directly.
                if (menuSubArray != null && menuSubArray.length() > 0) {
                    topMenuButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSubMenuPopup(menuSubArray, topMenuButton);
                        }
                    });
                    topMenuButton.setBackgroundResource(ResIds3.menuButtonArrowBg);
                } else {
                    // A direct action runs on the thread pool through MenuItemClickListener, while
                    // submenu buttons call ButtonRegistry on the UI thread.
                    topMenuButton.setOnClickListener(new MenuItemClickListener(this, topMenuObject));
                    topMenuButton.setBackgroundResource(ResIds3.menuButtonBg);
                }

                rightToolbar.addView(topMenuButton, toolbarButtonlp);
            }
        } catch (Exception e) {
            ErrorReporter.report("OfficialChatFragment", "generateBottomMenu has exception : " + e.getMessage());
        }
    }

    private Button createMenuButton(String name) {
        Button topMenuButton = new Button(getActivity());
        topMenuButton.setText(name);
        topMenuButton.setTextColor(Color.BLACK);
        topMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        return topMenuButton;
    }

    /**
     * Builds a vertical column of submenu buttons with 1px lines between them and shows it in the
     * shared popup above the tapped button. A first pass finds the longest name length, which sets
     * the width rule for the second pass.
     */
    private void showSubMenuPopup(final JSONArray subMenuArray, View tagetMenuButton) {
        LinearLayout menuPopupContainer = new LinearLayout(getActivity());
        menuPopupContainer.setOrientation(LinearLayout.VERTICAL);
        menuPopupContainer.setPadding(0, 0, 0, DensityUtil.dp2px(getContext(), 5));

        LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getContext(), 50));
        LinearLayout.LayoutParams buttonLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(getContext(), 50));
        LinearLayout.LayoutParams lineViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, 1);

        int maxTextLength = 0;
        for (int j = 0; j < subMenuArray.length(); j++) {
            final JSONObject subMenuObject = subMenuArray.optJSONObject(j);
            String buttonText = subMenuObject.optString("name");
            int textLength = buttonText.length();
            if (textLength > maxTextLength) {
                maxTextLength = textLength;
            }
        }

        // Each submenu button gets 25dp of padding on its left and right sides.
        int padding = DensityUtil.dp2px(getContext(), 25);
        for (int j = 0; j < subMenuArray.length(); j++) {
            final JSONObject subMenuObject = subMenuArray.optJSONObject(j);
            Button subMenuButton = createMenuButton(subMenuObject.optString("name"));
            subMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the popup, then dispatches and reports the same way MenuItemRunnable
                    // does.
                    menuPopup.dismiss();
                    ButtonRegistry.handleButtonClick(getContext(), subMenuObject,
                            currentGame);
                    ChatEventReporter.reportOfficialMessageAsync("22304", chatPresenter5.getOfficialAccount().f_accountId, subMenuObject.optInt("buttonId"),
                            chatPresenter5.getOfficialAccount().f_gameId, "");
                }
            });
            subMenuButton.setPadding(padding, 0, padding, 0);
            subMenuButton.setBackgroundResource(ResIds3.menuButtonBg);


            // Buttons whose text length equals the maximum get WRAP_CONTENT width and the rest get
            // MATCH_PARENT. For names "A", "Bcd" and "Ef" the maximum is 3, so only "Bcd" wraps.
            // When names tie at the maximum, every tied button wraps.
            if (subMenuButton.getText().length() == maxTextLength) {
                menuPopupContainer.addView(subMenuButton, buttonLp2);
            } else {
                menuPopupContainer.addView(subMenuButton, buttonlp);
            }

            // Lines go only between buttons, so n buttons get n-1 lines.
            if (j != (subMenuArray.length() - 1)) {
                View lineView2 = new View(getActivity());
                lineView2.setBackgroundColor(Color.rgb(210, 210, 210));
                menuPopupContainer.addView(lineView2, lineViewLp);
            }
        }

        // Measuring with UNSPECIFIED specs yields the column's natural size, which the offsets
        // below need before the popup is shown.
        menuPopupContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        menuPopup.setContentView(menuPopupContainer);
        // The x offset centres the popup on the button: a 300px button and a 200px popup give
        // (300-200)/2 = 50. The y offset lifts the popup from below the anchor to just above it: a
        // 120px button and a 400px popup give -520.
        menuPopup.showAsDropDown(tagetMenuButton, (tagetMenuButton.getWidth() -
                menuPopupContainer.getMeasuredWidth()) / 2, -(tagetMenuButton.getHeight() + menuPopupContainer
                .getMeasuredHeight()));
    }

    /**
     * Resolves the account from the intent's contact key and finishes the activity if the account
     * or the local user's contact is missing. Otherwise it stores the account in both presenter
     * and adapter before anything reads it.
     */
    private void handleIntent(Intent intent) {

        // -1 when the extra is absent. chatRoleId is also read in onResume and onDestroy.
        chatRoleId = intent.getIntExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        OfficialAccountsItem item = null;
        try{
            // A NullPointerException from the lookup leaves item null, so it is handled like an
            // unknown account.
            item = OfficialAccountManager.getInstance().getOfficialAccountById(chatRoleId);
        }catch (NullPointerException e){
        }
        if (item == null) {
            getActivity().finish();
            return;
        }

        mySelfContact = AppContactManager.getInstance().getMySelfContact();
        if (mySelfContact == null) {
            getActivity().finish();
            return;
        }

        chatPresenter5.setOfficialAccount(item);
        chatAdapter.setOfficialAccount(item);
        updateTitle();
        // Enables loading history from the top. The load callback turns this off again and hides
        // the header's loading views when isScroll is true.
        topLoadEnabled = true;
        chatPresenter5.loadOfficialMessages(new BaseChatPresenter.LoadCallback() {
            @Override
            public void onLoaded(boolean isScroll) {
                if (isScroll) {
                    topLoadEnabled = false;
                    primaryListView.findViewById(ResId.headerLoadingView).setVisibility(View.GONE);
                    primaryListView.findViewById(ResId.headerLoadingText).setVisibility(View.GONE);
                }
            }
        }, mySelfContact, item);

        // Looks up session kind 3, keyed by the account id and the user id. If it exists, its
        // new-message count is set to 0 and the update is saved.
        Session session = SessionMgr.getInstance().getSession(3, item.f_accountId, mySelfContact.f_userId);
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }

        String menuString = item.f_menus;
        // f_menus that is null, empty or "[]" hides the center toolbar, attach button and bottom
        // bar, and leftToolbar then follows shouldShowMenu. Any other value shows the menu toolbar
        // and fills it.
        if (menuString == null || menuString.equals("") || item.f_menus.equals("[]")) {
            centerToolbar.setVisibility(View.GONE);
            leftToolbar.setVisibility(shouldShowMenu() ? View.VISIBLE : View.GONE);

            attachButton.setVisibility(View.GONE);
            bottomBarView.setVisibility(View.GONE);
        } else {
            leftToolbar.setVisibility(View.GONE);
            centerToolbar.setVisibility(View.VISIBLE);

            attachButton.setVisibility(View.VISIBLE);
            bottomBarView.setVisibility(View.VISIBLE);
            generateBottomMenu();
        }

        // When the activity intent's XGPUSH extra equals "XGPUSH", an extra report is sent
        // carrying MESSAGETYPE. Because of the "" + prefix, a missing MESSAGETYPE becomes the text
        // "null".
        String type = getActivity().getIntent().getStringExtra("XGPUSH");
        if ("XGPUSH".equals(type)) {
            ChatEventReporter.reportOfficialMessageAsync("22305", item.f_accountId, -1, item.f_gameId, "" + getActivity().getIntent().getStringExtra("MESSAGETYPE"));
        }
        //上报用户打开官方账号聊天页面
        ChatEventReporter.reportOfficialMessageAsync("22302", item.f_accountId, -1, item.f_gameId, "");
    }

    /**
     * Posts a single scroll to run 700 ms later. The target is the message count because the
     * header view holds list position 0; with 10 messages it selects position 10, which is the
     * last message.
     */
    private void scrollToBottomDelayed() {
        if (needScrollToBottom) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    primaryListView.setSelectionFromTop(chatPresenter5.getMainMessages().size() - 1 + 1, 0);
                }
            }, 700);

            needScrollToBottom = Boolean.FALSE;
        }
    }


    /**
     * Ignores the argument and returns the shared flag.
     */
    @Override
    public boolean isTopLoading(int paramInt) {
        return isTopLoading;
    }

    /**
     * Finds and wires every view of the layout and creates the adapter, toolbars and popup.
     * handleIntent relies on all of these, so this has to run before it.
     */
    @Override
    protected void setupCustomView(View parent) {
        super.setupCustomView(parent);

        setupActionBar();

        this.bindGameFunctionButtons(parent, this.currentGame, this);
        // The emoji pages feed the EmojiPagerAdapter set on imagePager below.
        messageGroups = EmojiLoader.getInstance(AppContext.getInstance().getContext()).getPages();

        primaryUnreadBadge = (TextView)parent.findViewById(ResId.unreadBadge);
        primaryUnreadBadge.setOnClickListener(this);

        primaryListView = (ListView)parent.findViewById(ResId.messageList);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The header carries the loading views that handleIntent's callback hides. It also shifts
        // message positions by one, which is why refreshList and the scrolls add 1.
        View headerView = layoutInflater.inflate(ResLayout.chatListHeader, null);
        primaryListView.addHeaderView(headerView);


        chatAdapter = new BaseChatFragment.OfficialAccountChatAdapter();
        primaryListView.setAdapter(chatAdapter);

        // 添加列表的滚动事件
        primaryListView.setOnScrollListener(topScrollListener);

        // Touching the list hides the emoji panel and keyboard. Returning false lets the list
        // still handle the touch and scroll.
        primaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideEmojiPanel();
                KeyboardUtil.hideKeyboard(inputEditText);
                return false;
            }
        });

        inputEditText = (EditText)parent.findViewById(ResId.inputEdit);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(deleteKeyListener);
        inputEditText.addTextChangedListener(linkTextWatcher);

        sendButton = (TextView)parent.findViewById(ResId.sendButton);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);

        imagePager = (ViewPager)parent.findViewById(ResId.emojiPager);
        pageIndicator = (CirclePageIndicator)parent.findViewById(ResId.emojiPageIndicator);

        emojiToggle = (CheckBox)parent.findViewById(ResId.emojiCheckBox);
        emojiToggle.setOnClickListener(this);

        moreToggle = (CheckBox)findViewOrNull(ResId.moreCheckBox);
        moreToggle.setOnClickListener(this);

        extraPanel = parent.findViewById(ResId.emojiPanel);

        imagePager.setAdapter(new EmojiPagerAdapter(messageGroups, emojiClickListener, AppContext.getInstance
                ().getContext()));

        pageIndicator.setViewPager(imagePager);

        parent.findViewById(ResId.photoButton).setOnClickListener(this);
        parent.findViewById(ResId.shareLocationButton).setOnClickListener(this);
        parent.findViewById(ResId.diceButton).setOnClickListener(this);

        // Hides the red-packet, team and position entries, which this screen does not offer.
        parent.findViewById(ResId.redPacketEntry).setVisibility(View.GONE);
        parent.findViewById(ResId.teamEntry).setVisibility(View.GONE);
        parent.findViewById(ResId.positionEntry).setVisibility(View.GONE);

        // 发送图片
        photoSendButton = (TextView)parent.findViewById(ResId.photoSendButton);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);

        moreToggle = (CheckBox)parent.findViewById(ResId.moreCheckBox);
        moreToggle.setOnClickListener(this);

        emojiPanel = parent.findViewById(ResId.funcPanel);

        horizontalScrollView = (HorzScrollView)parent.findViewById(ResId.imageScrollView);
        emptyView = parent.findViewById(ResId.imageEmptyView);
        horizontalScrollView.setSpacing(DensityUtil.dp2px(getActivity().getApplicationContext(), 3));

        // This same list is passed to PictureSelectAdapter, and onActivityResult indexes into it
        // for request 6.
        imagePaths = new ArrayList();

        inputHelper = new PictureSelectAdapter(getActivity().getApplicationContext(), imagePaths);
        inputHelper.setOnSelectListener(inputListener);
        horizontalScrollView.setListAdapter(inputHelper);
        horizontalScrollView.setOnItemClickListener(imageClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(simpleTextWatcher);

        leftToolbar = ((LinearLayout)parent.findViewById(ResId.leftToolbar));
        centerToolbar = ((LinearLayout)parent.findViewById(ResId.centerToolbar));
        rightToolbar = ((LinearLayout)parent.findViewById(ResId.rightToolbar));
        attachButton = ((ImageView)parent.findViewById(ResId.switchMenuButton));
        attachButton.setOnClickListener(this);
        voiceButton = ((ImageView)parent.findViewById(ResId.switchInputButton));
        voiceButton.setOnClickListener(this);
        bottomBarView = parent.findViewById(ResId.bottomBar);

        rootContainer = ((ViewGroup)parent.findViewById(ResId.rootContainer));

        // The popup is focusable and outside-touchable, with a background drawable, so a tap
        // outside it dismisses it.
        menuPopup = new PopupWindow(getActivity());
        menuPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setFocusable(true);
        menuPopup.setTouchable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(getResources().getDrawable(ResIds3.menuPopupBg));

    }

    @Override
    protected void loadHistory(int queueId, BaseChatPresenter.LoadCallback callback, int localCacheCount) {
        chatPresenter5.loadMoreOfficialMessages(callback, localCacheCount, chatPresenter5.getSubAppContact(),
                chatPresenter5.getOfficialAccount());
    }

    @Override
    public void onOfficialMessages(List<MsgInfo> messages) {
        // 不需要实现
    }

    @Override
    public void refreshList(int event, int position, int offset) {
        chatAdapter.notifyDataSetChanged();
        if (position >= 0) {
            primaryListView.setSelectionFromTop(position + 1, offset);
            if (chatPresenter5.getMainMessages().size() - 1 == position) {
                primaryUnreadBadge.setVisibility(View.GONE);
                int count = chatPresenter5.getMainMessages().size();
                if (count == 0) {
                    return;
                }
                if (count - 1 == position) {
                    primaryUnreadBadge.setVisibility(View.GONE);
                    chatPresenter5.setUnreadMainCount(0);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 10000) {
                String filePath = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(filePath)) {
                    sendImageUrl(filePath);
                }
            } else if (requestCode == 10001) {
                sendImageUrl(this.pendingText);
            } else if (requestCode == 6) {
                int result = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if ((result >= 0) && (result < this.imagePaths.size())) {
                    sendImageUrl(imagePaths.get(result));
                }
            }
        }
    }

    /**
     * One handler serves every wired view and dispatches on the view id. When clearCheckedToggle
     * returns true, the click ends there.
     */
    public void onClick(View view) {
        int id = view.getId();
        if(clearCheckedToggle(id))
            return;

        if (id == ResId.sendButton) {
            // The input is cleared and links reset only when sendMessage succeeds, so a failed
            // send keeps the typed text.
            if ((inputEditText != null) && (inputEditText.getEditableText() != null) && sendMessage(inputEditText.getEditableText().toString(),
                    links, 1)) {
                inputEditText.setText("");
                links.clear();
            }
        } else if (id == ResId.backButton){
            getActivity().finish();
        } else if (id == ResId.settingButton){
            Intent intent = new Intent(getContext(), OfficialSettingActivity.class);
            intent.putExtra("accountId", chatPresenter5.getOfficialAccount().f_accountId);
            startActivity(intent);
        } else if (id == ResId.unreadBadge){
            // Jumps to the last message using the same header offset, then hides the badge and
            // zeroes the presenter's unread count.
            primaryListView.setSelectionFromTop(chatPresenter5.getMainMessages().size() - 1 + 1, 0);

            // 未读消息至0
            primaryUnreadBadge.setVisibility(View.GONE);
            chatPresenter5.setUnreadMainCount(0);
        } else if (id == ResId.emojiCheckBox) {
            // If extraPanel, which holds the emoji pager, is already visible, the keyboard comes
            // back. Otherwise the keyboard and emojiPanel hide and extraPanel shows. The report
            // uses game id 0 when there is no current game.
            if (extraPanel.getVisibility() == View.VISIBLE) {
                KeyboardUtil.showKeyboard(inputEditText);
            } else {
                KeyboardUtil.hideKeyboard(inputEditText);
                emojiPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.VISIBLE);
            }
            ChatEventReporter.reportEmojiClick(this.currentGame != null ? this.currentGame.f_gameId : 0);
        } else if (id == ResId.photoButton) {
            // 发送图片
            if (!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter5.getSelfRole())) {
                // RoleManager must allow function kind 2 for the self role, or a tip toast shows
                // and the camera flow does not start.
                showToast(getResources().getString(UiStringIds.functionLimitTip));
                return;
            }
            hideEmojiPanel();

            GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    // takePhoto runs only after camera permission is granted; its result is
                    // the path read back for request 10001.
                    pendingText = chatPresenter5.takePhoto(getActivity(), OfficialChatFragment.this, true);
                }

                @Override
                public void onResult(boolean granted) {
                }
            });
        } else if (id == ResId.shareLocationButton) {
            // This button starts the presenter's image picker and closes the emoji panel.
            chatPresenter5.pickImage(getActivity(), OfficialChatFragment.this, true);
            hideEmojiPanel();
        } else if (id == ResId.moreCheckBox) {
            // Function kind 1 must pass first. After the storage permission request, onResult
            // refreshes moreToggle and onGranted toggles the panel.
            if (!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter5.getSelfRole())) {
                showToast(getResources().getString(UiStringIds.functionLimitTip));
                return;
            }

            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean granted) {
                    refreshMoreToggle();
                }

                @Override
                public void onGranted() {
                    toggleEmojiPanel();
                }
            });
        } else if (id == ResId.photoSendButton) {
            // Sends the image selected in the horizontal strip and then clears the selection. With
            // nothing selected, only a toast shows.
            String path = inputHelper.getSelectedPath();
            if (TextUtils.isEmpty(path)) {
                showToast("请选择图片");
                return;
            }
            sendImageUrl(path);
            inputHelper.clearSelection();
        } else if (id == ResId.switchMenuButton) {
            // Switches from the input row to the menu row. The switchInputButton branch below does
            // the reverse.
            leftToolbar.setVisibility(View.GONE);
            centerToolbar.setVisibility(View.VISIBLE);
        } else if (id == ResId.switchInputButton) {
            leftToolbar.setVisibility(shouldShowMenu() ? View.VISIBLE : View.GONE);
            centerToolbar.setVisibility(View.GONE);
        } else if (id == ResId.diceButton) {
            //骰子
            if (chatPresenter5 != null){
                chatPresenter5.sendDice();
                if (inputEditText != null) {
                    KeyboardUtil.hideKeyboard(inputEditText);
                }
            }
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers finishReceiver on the host activity. onDestroyView unregisters it, so both
        // calls stay paired across view recreation.
        View parent = layoutInflater.inflate(ResLayout.officialChatFragment, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_finish_OfficialChatFragment");
        getActivity().registerReceiver(finishReceiver, filter);
        return parent;
    }

    public void onDestroy() {
        // Stops the presenter's executor, then clears the session's new messages. User id 0 is
        // used if the contact never resolved, and any exception from the clear is swallowed.
        super.onDestroy();
        if (chatPresenter5 != null) {
            chatPresenter5.shutdownExecutor();
        }

        try {
            clearSessionNewMsg(3, chatRoleId, mySelfContact == null ? 0 : mySelfContact.f_userId);
        } catch (Exception e) {
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(finishReceiver);
    }

    public void onResume() {
        // If the stored selected game id differs from this screen's game, broadcasts a switch to
        // this screen's game. It then marks platform chatting as true and stores chatRoleId;
        // onStop sets the flag back to false.
        super.onResume();
        int iGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        if ((this.currentGame != null) && (iGameId != this.currentGame.f_gameId)) {
            final Intent intent = new Intent("change_game_broadcast_action");
            intent.putExtra("key_change_current_game", this.currentGame.f_gameId);
            getActivity().sendBroadcast(intent);
        }

        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_PLATFORM_CHATTING", true);
        MmkvPrefs.getDefault().putLongCommit("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID",
                chatRoleId);
        scrollToBottomDelayed();
    }

    public void onStop() {
        super.onStop();
        MmkvPrefs.getDefault().putBooleanCommit("KEY_STATE_PLATFORM_CHATTING",
                false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // A positive gameId extra is used only if that game exists and is selected; otherwise, or
        // for 0, the account's current game is used. The presenter must exist before
        // setupCustomView and handleIntent run, which fixes the order of the calls below.
        super.onViewCreated(view, savedInstanceState);
        int gameId = getActivity().getIntent().getIntExtra("gameId", 0);
        if (gameId > 0) {
            GameItem game = GameManager.getInstance().getGameItemById(gameId);
            if ((game != null) && (game.f_isSelected)) {
                this.currentGame = game;
            } else {
                this.currentGame = AccountMgr.getInstance().getCurrentGameInfo();
            }
        } else {
            this.currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        }

        chatPresenter5 = new OfficialChatPresenter(this);
        mentionMode = false;
        setupCustomView(view);
        handleIntent(getActivity().getIntent());
        registerCloseDuplicate();
    }

    @Override
    protected boolean sendImageUrl(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
            return false;
        }

        chatPresenter5.sendOfficialText(imagePath);
        return true;
    }

    @Override
    public void updateUnreadBadge(int unreadCount) {
        if(chatPresenter5 != null && chatPresenter5.getUnreadMainCount() > 0){
            primaryUnreadBadge.setVisibility(View.VISIBLE);
            if(chatPresenter5.getUnreadMainCount() > 99){
                primaryUnreadBadge.setText("99+");
            } else {
                primaryUnreadBadge.setText("" + chatPresenter5 .getUnreadMainCount());
            }
        } else {
            primaryUnreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean sendMessageWithExtra(String text, List<EmojiLink> emojiLinks, int maxChatCells, Map<String, Object>
            extra) {

        if(!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())){
            showToast("网络不可用，请检查网络");
            return false;
        }

        PendingMessage message = chatPresenter5.buildMessage(text, emojiLinks, maxChatCells, null, extra);
        if (message == null) return false;
        chatPresenter5.sendCard(message);
        return true;
    }

    /**
     * Finishes the host activity when the action below arrives. This lets other code close an open
     * official chat.
     */
    BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("action_finish_OfficialChatFragment")) {
                getActivity().finish();
            }

        }
    };

    @Override
    protected View createActionBarView() {
        // Wires back and settings to this fragment's onClick and keeps titleView for updateTitle.
        View contentView = LayoutInflater.from(getActivity()).inflate(ResLayout.officialChatActionBar, null);
        contentView.findViewById(ResId.backButton).setOnClickListener(this);

        //设置按钮
        ((ImageView)contentView.findViewById(ResId.settingButton)).setOnClickListener(this);
        titleView = ((TextView)contentView.findViewById(ResId.titleText));
        return contentView;
    }

    @Override
    protected void checkUnsentRedPackets() {
        super.checkUnsentRedPackets();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int gameId = 0;
                if(currentGame != null){
                    gameId = currentGame.f_gameId;
                }
                if(gameId == 0){
                    GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
                    if(game != null) {
                        gameId = game.f_gameId;
                    }
                }
                RemindMsgStorage.getInstance().markAppointRemindMsgRead(gameId);
            }
        });
    }

    @Override
    public String getChatSceneName(){
        return "OFFICAL_CHAT_SCENES" ;
    }
}
