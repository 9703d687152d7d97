/*
 * Chat screen for a hall contact that is split into sub-halls, one of which the user is inside at
 * a time. onViewCreated reads intent extras, setupCustomView binds the views, and loadFromIntent
 * checks the hall, role and friend ship before sending the entry request; on success
 * enterHallGroup builds a fresh ChatMsgEventHandler for the sub-hall, loads messages, clears the
 * session's unread count and registers receivers. Switching goes through toggleHallView and
 * loadHallMembers, then uiHandler message 1234502 and switchHall, whose reply reaches
 * EnterCallback and EnterResultTask and comes back into enterHallGroup. A live-video path
 * (showLiveEntry, togglePlayerView, requestVideoPlayback) drives the PlayerView. onDestroyView
 * reports leaving the sub-hall, unregisters receivers, clears unread counts and can reopen the
 * chat when needRestartRoom is set.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.BackListener;
import bili.ChangeSubGroupRequest;
import bili.ChatHistoryRequest;
import bili.ChatItem;
import bili.ChatMsgEventHandler;
import bili.BaseChatPresenter;
import bili.ChatVipListController;
import bili.ColorIds;
import bili.DensityUtil;
import bili.EmojiLoader;
import bili.ChatEventReporter;
import bili.FriendsLinkSharer;
import bili.GameDownloadManager;
import bili.GameToolsManager;
import bili.GroupInfoScene2;
import bili.IdRes4;
import bili.ImageUtils;
import bili.KeyboardUtil;
import bili.LifecycleListener;
import bili.MmkvPrefs;
import bili.MsgParser;
import bili.NetEndListener;
import bili.NumberUtils;
import bili.PictureSelectAdapter;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.SetGroupOnlineScene;
import bili.StatReporter;
import bili.SubLargeGroupsScene;
import bili.PlayController;
import bili.WebViewLauncher;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.HallView;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallChatFragment extends BaseChatFragment implements View.OnClickListener {

    private FrameLayout hallContainer;
    private ImageView hallToggleIcon;
    private TextView subtitleView;
    private CustomRootLayout rootLayout;
    private BaseChatFragment.ChatMsgAdapter msgAdapter;
    private View normalPanel;
    private View loadingPanel;
    private View hiddenPanel;
    /**
     * Non-null exactly while the hall picker is attached: toggleHallView inflates it and sets it
     * back to null only after the slide-out animation ends, and onBackPressed, uiHandler and
     * EnterResultTask test it for null to decide whether to close the picker.
     */
    HallView hallView;
    /**
     * Cached sub-hall list; loadHallMembers replaces it only when a response yields at least one
     * entry, so a failed or empty load keeps the previous list on screen.
     */
    private List<ChatGroupEntry> hallMembers = new ArrayList<>();
    /**
     * Read from the intent in onViewCreated; when positive, loadFromIntent asks for this sub-hall
     * instead of the remembered "HCI_" one and marks the request as forced (1).
     */
    private long forceGroupId = 0;
    /**
     * Set from the settings screen's result (request code 3); onDestroyView passes 0 to
     * SetGroupOnlineScene when it is true and 1 otherwise.
     */
    private boolean exitedByDissolve;
    private ImageView settingsButton;
    private HallChatFragment.OrderResultReceiver orderReceiver;
    private ChatMsgEventHandler chatController;
    /**
     * The parent hall contact, looked up in loadFromIntent and reloaded after a successful entry;
     * package-visible because EnterResultTask reads it.
     */
    Contact hallContact;
    private GameItem currentGame;
    private boolean pkgMoneyPending;
    /**
     * From the SOURCE_COME_FROM extra; a value of 1 selects the first page name in the start-game
     * exposure report, anything else the second.
     */
    private int sourceFrom = 0;
    /**
     * Main-looper handler handed to HallView: message 1234501 closes the picker, and message
     * 1234502 carries the ChatGroupEntry to switch to.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1234501:
                    if (hallView != null) toggleHallView();
                    break;
                case 1234502:
                    final Object data = msg.obj;
                    if (data != null && data instanceof ChatGroupEntry) {
                        // Returning here leaves handleMessage entirely; without a fragment manager
                        // the dialog could not be shown, so no switch happens either.
                        if (getFragmentManager() == null) return;
                        final HallChatFragment.ChatGroupEntry finalEntry = (HallChatFragment.ChatGroupEntry) msg.obj;
                        // An entry whose volume is 1 or more gets a countdown dialog (enterDelay
                        // seconds, or 60 when enterDelay is 0 or less) and switches only when the
                        // user taps retry; below 1 the switch starts at once.
                        if (finalEntry.volume >= 1) {
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setTitle("提示");
                            dialog.setContent("你选择进入的" + finalEntry.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
                            dialog.setAutoCountdown(true);
                            dialog.setCountdown(enterDelay > 0 ? enterDelay : 60);
                            dialog.setConfirmText("重试");
                            dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    switchHall(finalEntry);
                                }
                            });
                            dialog.show(getFragmentManager(), "hall_dialog");
                        } else {
                            switchHall(finalEntry);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Seconds for the full-hall countdown, taken from the entry response's "enterDelay"; optInt
     * gives 0 when the key is missing, which makes the dialogs fall back to 60.
     */
    int enterDelay = 0;
    private View comuEntryView;
    private View liveEntryView = null;
    /**
     * Live group id from showLiveEntry's liveInfo; 0 means there is no live stream, and
     * togglePlayerView then shows the player without requesting playback.
     */
    private int liveGroupId = 0;
    private PlayerView playerView;
    /**
     * Created anew by each requestVideoPlayback call that is not a plain resume; the player's
     * stop, error and reset callbacks forward to it.
     */
    private PlayController syncController;
    /**
     * Set only in playMode 1; the player's onReset refreshes syncController only while this is
     * non-zero.
     */
    private long syncTime;
    /**
     * Set after the first playMode 0 start; from then on requestVideoPlayback only resumes play2
     * and sends no new group-info request.
     */
    private boolean videoStarted = false;
    /**
     * Registered in registerHallReceivers, which also broadcasts the same action with this hall's
     * id and this activity's hash code. Another screen open on the same hall gets a matching role
     * id with a different hash and finishes, setting isClosingDuplicate so its onDestroyView skips
     * the leave report; the sender's own receiver sees its own hash and ignores it.
     */
    private BroadcastReceiver closeDuplicateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long chatRoleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", 0L);
            int hashCode = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);
            if (hallContact != null && hallContact.f_roleId == chatRoleId && getActivity() != null && getActivity().hashCode() != hashCode) {
                isClosingDuplicate = true;
                getActivity().finish();
            }
        }
    };

    /**
     * Makes group the current sub-hall; called after loadFromIntent's entry request and after a
     * successful switch. It needs hallContact and msgAdapter to be set. All work runs on the UI
     * thread, and the previous controller's executor is shut down first so work for the old
     * sub-hall stops before a new ChatMsgEventHandler takes its place.
     */
    final void enterHallGroup(final Contact group) {
        if (getActivity() == null || getView() == null) return;
        final Intent intent = getActivity().getIntent();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatController != null) {
                    chatController.shutdownExecutor();
                }
                group.f_parentGroupId = hallContact.f_roleId;
                groupName = group.f_roleName;
                ContactStorage.getInstance().addOrUpdate(group);
                // Remembers the last sub-hall per hall under "HCI_" plus the hall id;
                // loadFromIntent reads it back as the group to re-enter next time.
                MmkvPrefs.getDefault().putLongCommit("HCI_"
                        + hallContact.f_roleId, group.f_roleId);
                chatController = new ChatMsgEventHandler(HallChatFragment.this);
                chatRoleId = group.f_roleId;
                // chatContactId is the user's role id from the intent (-1 when absent); it becomes
                // the friend ship's owner and is used to look up the user's Role just below.
                chatContactId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
                chatController.setCurrentContact(group);
                // Reuses the ship openGroupChat stored (type 11), so settings find the sub-hall's.
                RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(chatContactId, chatRoleId);
                if (friendShip == null) friendShip = new RoleFriendShip();
                friendShip.f_belongToRoleId = chatContactId;
                friendShip.f_roleId = chatRoleId;
                // Whether the ship was found or newly created, it is retyped to 12, pinned to this
                // role and sub-hall, and saved before the controller and adapter receive it.
                friendShip.f_type = 12;
                RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                chatController.setFriendShip(friendShip);
                Role self = BaseChatFragment.getRoleById(chatContactId);
                // Without a usable role the activity finishes and the rest of the setup
                // (receivers, welcome tip, share menu) is skipped.
                if (self == null || self.f_roleId == -1) {
                    getActivity().finish();
                    return;
                }
                chatController.setCurrentRole(self);
                msgAdapter.setRoleShip(friendShip);
                switchCurrentRole(self);
                // Title is the hall name; subtitle is the online-count text followed by the
                // sub-hall name, for example "123" and "Hall 2" give "123Hall 2".
                setTitleAndSubtitle(hallContact.f_roleName, group.f_friendGroupCountStr + group.f_roleName);
                // First page of 10 messages; when the store reports no more history, top loading
                // is turned off and both loading indicators in the list are hidden.
                chatController.loadFriendMessages(new BaseChatPresenter.LoadCallback() {
                    @Override
                    public void onLoaded(boolean reachedEnd) {
                        if (reachedEnd) {
                            topLoadEnabled = false;
                            primaryListView.findViewById(IdRes4.msg_loading).setVisibility(View.GONE);
                            primaryListView.findViewById(IdRes4.tv_loading).setVisibility(View.GONE);
                        }
                    }
                }, chatController.getSelfRole(), chatController.getFriendShip(), chatController.getCurrentContact(), 10);
                int gameType = ContactManager.getInstance().getGroupTypeFromGroupId(chatRoleId);
                Session session;
                // Chat-group types use a type-10 session keyed by the hall id and current game id
                // (0 with no game); others use a type-0 session keyed by the hall id and the
                // user's role id. The found session's unread count is set to 0.
                if (gameType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(gameType, true))) {
                    session = SessionMgr.getInstance().getSession(10, hallContact.f_roleId, currentGame == null ? 0 : currentGame.f_gameId);
                } else {
                    session = SessionMgr.getInstance().getSession(0, hallContact.f_roleId, self.f_roleId);
                }
                if (session != null) {
                    session.f_newMsg = 0;
                    SessionStorage.getInstance().update(session, true);
                }
                // Red-packet info is fetched only when pkgMoneyPending is true and no
                // "PKG_MONEY_JSON" entry is cached for the role's game.
                if (!MmkvPrefs.getDefault().contains(self.f_gameId + "PKG_MONEY_JSON") && pkgMoneyPending) {
                    requestRedPacketInfo(currentGame, false, 1, self, chatRoleId, chatController.getFriendShip(), chatController.getCurrentContact());
                }
                // The config is four dash-separated integers: seconds before the touch counter
                // resets (turned into ms), minimum Y, speed percent and scroll count.
                // "60-50-20-300" gives 60000, 50, 20 and 300, the same as the defaults used when
                // the config is empty.
                String clickSetting = MmkvPrefs.getDefault().getString("KEY_CHAT_CLICK_MONITOR_CONFIG");
                if (!TextUtils.isEmpty(clickSetting)) {
                    String[] arr = clickSetting.split("-");
                    touchResetTimeMs = Integer.valueOf(arr[0]) * 1000;
                    touchMinYLimit = Integer.valueOf(arr[1]);
                    speedLimitPercent = Integer.valueOf(arr[2]);
                    scrollLimitCount = Integer.valueOf(arr[3]);
                } else {
                    touchResetTimeMs = 60000;
                    touchMinYLimit = 50;
                    speedLimitPercent = 20;
                    scrollLimitCount = 300;
                }
                // These final steps read chatController, inputEditText and hallContact, so they
                // run only after the controller is fully set up above.
                ClientLongConnectionService.openConnection(GameToolsManager.getInstance().getContext());
                registerHallReceivers();
                sendWelcomeMessage(group.f_roleName);
                initShareMenu();
            }
        });
    }

    /**
     * Starts or resumes the live player for liveGroupId. The first time, it fetches group info and
     * then either plays a parsed video source (playMode 0) or hands a play URL to the sync
     * controller (playMode 1); after a successful mode 0 start, later calls just resume playback.
     */
    private void requestVideoPlayback() {
        if (videoStarted) {
            playerView.play2();
            return;
        }
        final long groupId = liveGroupId;
        LegacyNetScene scene = new GroupInfoScene2(groupId);
        //直播播放器
        syncController = new PlayController(playerView, groupId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, final String errMsg, JSONObject responseData, Object customData) {
                // On any failure, sub-code -30175 with a response opens KickOutUserActivity with
                // the server's kick-out reason and finishes, -30191 with a response finishes, and
                // a non-empty message is shown as a toast in every failing case.
                if (errCode != 0 || errSubCode != 0 || responseData == null) {
                    if (errSubCode == -30175 && responseData != null) {
                        JSONObject dataObj = responseData.optJSONObject("data");
                        Intent intent = new Intent(getActivity(), KickOutUserActivity.class);
                        intent.putExtra("punish_reason", dataObj.optString("kickOutReason"));
                        intent.putExtra("GROUP_ID", chatRoleId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else if (errSubCode == -30191 && responseData != null) {
                        getActivity().finish();
                    }
                    if (!TextUtils.isEmpty(errMsg)) {
                        TGTToast.showToast(errMsg);
                    }
                    return;
                }
                // The live group's contact is stored with its vid, title and image, and the
                // session for the current sub-hall takes the server's group name.
                JSONObject data = responseData.optJSONObject("data");
                if (data != null) {
                    final Contact myGroup = Contact.parseGroupContact(data);
                    if (myGroup != null) {
                        myGroup.f_vid = data.optString("vid");
                        myGroup.f_title = data.optString("sTitle");
                        myGroup.f_imageAddr = data.optString("sImageAddr");
                        ContactStorage.getInstance().addOrUpdate(myGroup);

                        Session session = null;
                        // Same session choice as enterHallGroup, but keyed by the sub-hall id
                        // chatRoleId instead of the hall id.
                        int gameType =  ContactManager.getInstance().getGroupTypeFromGroupId(chatRoleId);
                        if (gameType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(gameType, true))) {
                            session = SessionMgr.getInstance().getSession(10, chatRoleId, currentGame == null ? 0 : currentGame.f_gameId);
                        } else {
                            session = SessionMgr.getInstance().getSession(0, chatRoleId, chatContactId);
                        }
                        if (session != null) {
                            session.f_roleName = myGroup.f_roleName;
                            SessionStorage.getInstance().update(session);
                        }

                        String btnJson = data.optString("videoMenuList");
                        final int uploadBtnType = data.optInt("showIGroup", 0);
                        List<MenuInfo> btnList = parseMenuList(btnJson);
                        // An empty or unparseable menu list is replaced by one default entry with
                        // buttonId 1 and type 9.
                        if (btnList.size() == 0) {
                            MenuInfo uploadMenuInfo = new MenuInfo();
                            uploadMenuInfo.buttonId = 1;
                            uploadMenuInfo.type = 9;
                            btnList.add(uploadMenuInfo);
                        }

                        // Player setup is posted to the UI thread; the getView check skips it when
                        // the view has been destroyed since the request was sent.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (getView() == null)
                                        return;

                                    playerView.setGroupId(chatRoleId).setShowShare(false)
                                            .setHideOnlineText(true).setTitle(myGroup.f_title)
                                            .setShowIGroup(uploadBtnType);
                                }
                            });
                        }

                        // Only playMode 1 selects sync mode; a missing key or any other value
                        // means mode 0.
                        int mode = data.optInt("playMode", 0) == 1 ? 1 : 0;

                        if (mode == 0) {
                            // Mode 0 stops with a toast when parsePlayInfo rejects the data;
                            // otherwise the source is applied and playback starts on the UI
                            // thread, and videoStarted is set so later opens only resume.
                            final PlayInfo playInfo = parsePlayInfo(data);
                            if (playInfo == null) {
                                showToast("获取视频源出错！");
                                return;
                            }
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playerView.setSource(playInfo.source)
                                                .setUpdateUrl(playInfo.updateUrl)
                                                .setPlayUrl(playInfo.playUrl)
                                                .setVideoId(playInfo.vId);
                                        videoStarted = true;
                                        playerView.play2();
                                    }
                                });
                            }
                        } else if (mode == 1) {
                            String playUrl = data.optString("playUrl");
                            syncTime = NumberUtils.getLong(data, "syncTime");
                            syncController.play(playUrl);
                        }
                    }
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private PopupWindow startGamePopup;
    private View startGameAnchor;

    /**
     * Builds the "launch game" hint bubble: a 13sp text with 6dp padding on three sides and 12dp
     * at the bottom. It is neither touchable nor focusable, so it never takes input from the chat
     * screen.
     */
    private PopupWindow createStartGamePopup() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(ColorIds.popup_text));
        textView.setText("启动手游");
        textView.setBackgroundResource(ResIds3.popup_bg);

        textView.setTextSize(13);
        int paddingH = DensityUtil.dip2px(getActivity(), 6);
        textView.setPadding(paddingH, paddingH, paddingH, 2 * paddingH);
        textView.setLineSpacing(DensityUtil.dip2px(getContext(), 5), 1f);

        PopupWindow popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        return popupWindow;
    }

    private OfficiallyMessageView officialMessageView;

    /**
     * One-time player setup from setupCustomView. It creates the player, adds a close button at
     * the right edge that hides the player, and maps player lifecycle events: start hides the
     * keyboard and action bar, pause shows the action bar again, and stop, error and reset go to
     * syncController when there is one.
     */
    private void initPlayerView() {
        playerView.setMarginEnabled(true);
        playerView.setAdjustMargin(false)
                .setHideCloseButton(true)
                .setActivity(getActivity());
        playerView.createPlayer();

        ImageView closeButton = new ImageView(getActivity());
        closeButton.setImageResource(ResIds3.player_close);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        int padding = DensityUtil.dip2px(getContext(), 8);
        closeButton.setPadding(padding, padding, padding, padding);
        playerView.addView(closeButton, lp);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayerView(false);
            }
        });

        playerView.setControlListener(new LifecycleListener() {

            @Override
            public void onStart2() {
                hideKeyboard();
                // The host activity is cast to BaseActivity to reach its support action bar.
                ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.hide();
                }
            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onPause2() {
                ActionBar supportActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.show();
                }
            }

            @Override
            public void onStop2() {
                if (syncController != null) {
                    syncController.stop();
                }
            }

            @Override
            public void onError() {
                if (syncController != null) {
                    syncController.onPlayError();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onReset() {
                // A reset refreshes the sync controller only in playMode 1, the one mode that sets
                // syncTime.
                if (syncController != null && syncTime != 0)
                    syncController.refresh();
            }
        });

        playerView.setBackListener(new BackListener() {
            @Override
            public void onBack() {
                // The back button passes the current sub-hall's title, image and online count,
                // tagged "live", to FriendsLinkSharer.reportEvent; nothing is sent when the
                // contact is not stored.
                Contact contact = ContactManager.getInstance().getContact(chatRoleId);
                if (contact != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
                    bundle.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", chatRoleId);
                    bundle.putString("groupOnlineNum", contact.f_friendGroupCountStr);
                    FriendsLinkSharer.reportEvent(getActivity(), contact.f_title, "", "live", contact.f_imageAddr, bundle, chatContactId);
                }
            }
        });

    }

    /**
     * Called at the end of each enterHallGroup: the controller is created once and its recycler
     * view bound once, but the friend ship is set again and the list reloaded, so after a switch
     * it shows data for the new sub-hall.
     */
    private void initShareMenu() {
        if (chatResourceHolder == null)
            chatResourceHolder = new ChatVipListController();
        chatResourceHolder.setRoleFriendShip(chatController.getFriendShip());
        if (chatResourceHolder.getRecyclerView() == null) {
            chatResourceHolder.setRecyclerView(menuRecyclerView);
        }
        chatResourceHolder.setListView(primaryListView);
        chatResourceHolder.reload();
        chatResourceHolder.setLoadMoreEnabled(true);
        chatResourceHolder.setPaddingAdjust(true);
    }

    /**
     * Entry flow, run from onViewCreated and again by onAppForeground. It finishes the activity
     * when the hall contact or role is missing, or when no type-11 friend ship links them (gather
     * games also try role 0). Otherwise it shows the loading panel and asks to enter the
     * remembered or forced sub-hall; on success it reads enterDelay and the optional entries, then
     * calls enterHallGroup and handles any share intent.
     */
    private void loadFromIntent(Intent intent) {
        final long contactId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        long roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        hallContact = ContactManager.getInstance().getContact(contactId);
        Role me = BaseChatFragment.getRoleById(roleId);
        if (hallContact == null || me == null) {
            if (getActivity() != null)
                getActivity().finish();
            return;
        }
        RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contactId);
        if (roleFriendShip == null) {
            if (GameManager.getInstance().isGatherGame()) {
                roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(0, contactId);
            }
        }
        if (roleFriendShip == null || roleFriendShip.f_type != 11) {
            if (getActivity() != null)
                getActivity().finish();
            return;
        }

        normalPanel.setVisibility(View.GONE);
        hiddenPanel.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.VISIBLE);
        // For example, forceGroupId 0 with "HCI_" storing 42 sends 42 with the force flag 0;
        // forceGroupId 7 sends 7 with the force flag 1.
        final long oldGroupId = forceGroupId > 0 ? forceGroupId :
                MmkvPrefs.getDefault().getLong("HCI_" + hallContact.f_roleId);
        final boolean isForce = forceGroupId > 0;
        setTitleAndSubtitle(hallContact.f_roleName, "");
        final TextView tvLoading = loadingPanel.findViewById(IdRes4.loading_tip);
        tvLoading.setText("正在玩命进入" + hallContact.f_roleName + "……");
        sendRetryRequest("" + roleId, contactId,
                currentGame != null ? currentGame.f_gameId : 0,
                new NetEndListener() {
                    @Override
                    public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseData, Object customData) {

                        // A reply that arrives after the activity is gone is dropped.
                        if (getActivity() == null
                                || getActivity().getIntent() == null) {
                            return;
                        }

                        if (errCode == 0 && errSubCode == 0 && responseData != null) {
                            hallContact = ContactManager.getInstance().getContact(contactId);
                            // The hall contact is reloaded because the entry request may have
                            // changed it; the upgrade dialog appears when syncGroupShipType
                            // returns true.
                            if (syncGroupShipType(hallContact, chatContactId) && getActivity() != null) {
                                showRoomUpgradeDialog();
                            }
                            JSONObject data = responseData.optJSONObject("data");
                            // The reply must name a sub-hall with a positive groupId; anything
                            // else finishes the activity with a server-error toast.
                            if (data != null && NumberUtils.getLong(data, "groupId") > 0) {
                                Contact group = Contact.parseGroupContact(data);
                                MsgInfo.initGroupInfoByGroup(group, hallContact);
                                enterDelay = data.optInt("enterDelay");
                                showComuEntry(data.optString("comuUrl"));
                                showLiveEntry(data.optJSONObject("liveInfo"));
                                showHomeFunction(data.optJSONObject("topAction"));
                                enterHallGroup(group);
                                handleShareIntent(getActivity().getIntent());
                            } else {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                    TGTToast.showToast("服务器内部错误，请稍后重试");
                                }
                            }
                        }
                    }
                },
                normalPanel, loadingPanel, tvLoading, hiddenPanel,
                "正在进入聊天室……",
                oldGroupId, isForce ? 1 : 0
        );
    }

    /**
     * Inflates the custom action bar. Title, subtitle and the toggle area all route to onClick,
     * where each opens or closes the hall picker; the settings button is pre-selected for CFIP
     * games.
     */
    @Override
    protected View createActionBarView() {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceIds4.actionbar_hall_chat, null);
        subtitleView = view.findViewById(IdRes4.actionbar_sub_title);
        comuEntryView = view.findViewById(IdRes4.comu_entry);
        view.findViewById(IdRes4.actionbar_back).setOnClickListener(this);
        settingsButton = view.findViewById(IdRes4.actionbar_setting);
        if (GameManager.isCFIP()) {
            settingsButton.setSelected(true);
        }
        settingsButton.setOnClickListener(this);
        titleView = view.findViewById(IdRes4.actionbar_title);
        hallToggleIcon = view.findViewById(IdRes4.actionbar_toggle_icon);
        hallToggleIcon.setVisibility(View.VISIBLE);
        view.findViewById(IdRes4.actionbar_toggle_hall).setOnClickListener(this);
        return view;
    }

    /**
     * Shows the community entry only for a non-empty URL; a tap reports a statistic and opens the
     * URL in a web view. An empty URL hides the entry and removes its listener, so a stale URL
     * cannot be opened.
     */
    private void showComuEntry(final String comuUrl) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comuEntryView == null) return;
                if (TextUtils.isEmpty(comuUrl)) {
                    comuEntryView.setVisibility(View.GONE);
                    comuEntryView.setOnClickListener(null);
                } else {
                    comuEntryView.setVisibility(View.VISIBLE);
                    comuEntryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatReporter.report("23204", "501");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("KEY_WEBVIEW_FROM_INFORMATION", true);
                            bundle.putString("url", comuUrl);
                            WebViewLauncher.openUrlWithBundle(getActivity(), comuUrl, bundle);
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides the live entry, then shows it again only when liveInfo carries a non-zero groupId,
     * which is stored in liveGroupId for togglePlayerView.
     */
    private void showLiveEntry(final JSONObject liveInfo) {

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (liveEntryView == null) {
                    return;
                }

                liveEntryView.setVisibility(View.GONE);

                JSONObject jsonObject = liveInfo;
                if (jsonObject == null) {
                    return;
                }

                liveGroupId = jsonObject.optInt("groupId", 0);
                if (liveGroupId == 0) {
                    return;
                }
                liveEntryView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * True once enterHallGroup has given the controller a contact, friend ship and self role;
     * onResume and the member-list callback use it before reading them.
     */
    private boolean isSessionReady() {
        return chatController != null
                && chatController.getCurrentContact() != null
                && chatController.getFriendShip() != null
                && chatController.getSelfRole() != null
                && chatController.getSelfRole() != null;
    }

    /**
     * Each call inflates a new official-message view and adds it to the activity's chat container
     * when that container exists, which is why onOfficialMessages reuses an existing view instead
     * of calling this again.
     */
    @SuppressLint("InflateParams")
    private void showOfficialMessages(List<MsgInfo> unreadMsgList) {
        if (getActivity() == null || getView() == null) return;
        officialMessageView = (OfficiallyMessageView) LayoutInflater
                .from(GameToolsManager.getInstance().getContext())
                .inflate(ResourceIds4.official_message_view, null);
        ViewGroup container = getActivity().findViewById(IdRes4.chat_fragment_container);
        if (container != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(officialMessageView, lp);
        }
        officialMessageView.setMessages(unreadMsgList);
    }

    /**
     * Runs at the end of each enterHallGroup. It listens for package-send success, loads unread
     * official messages, sets up the input box, requests chat history for the sub-hall, reports
     * entry and restarts the touch-monitor clock.
     */
    private void registerHallReceivers() {
        IntentFilter filter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        orderReceiver = new HallChatFragment.OrderResultReceiver();
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext())
                .registerReceiver(orderReceiver, filter);
        loadOfficialMessages();

        handleInputClick(inputEditText);
        if (chatController != null && chatController.getCurrentContact() != null
                && chatController.getFriendShip() != null && chatController.getSelfRole() != null) {
            RoleFriendShip friendShip = chatController.getFriendShip();
            ChatHistoryRequest scene = new ChatHistoryRequest(friendShip.f_roleId);
            SceneCenter.getInstance().sendInBackground(scene);
        }
        ChatEventReporter.reportGameEvent21427(currentGame == null ? 0 : currentGame.f_gameId,chatRoleId);
        lastTouchResetTimeMs = System.currentTimeMillis();
        // The duplicate-close receiver is registered before the broadcast goes out, so this screen
        // hears its own message too; the matching hash code makes it ignore it.
        IntentFilter closeFilter = new IntentFilter("ACTION_CLOSE_SAME_PARENT_HALLCHAT");
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext())
                .registerReceiver(closeDuplicateReceiver, closeFilter);

        if (hallContact != null && getActivity() != null) {
            Intent closeIntent = new Intent();
            closeIntent.setAction("ACTION_CLOSE_SAME_PARENT_HALLCHAT");
            closeIntent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", hallContact.f_roleId);
            closeIntent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(closeIntent);
        }

    }

    /**
     * Adds a local system tip naming the hall and sub-hall, with a fixed link spec passed to
     * addSystemTipWithLinks; it does nothing before the hall and controller exist.
     */
    private void sendWelcomeMessage(String title) {
        if (hallContact != null && chatController != null) {
            String msg = "欢迎进入" + hallContact.f_roleName + title + "，点击顶部按钮可以自动换厅哦~";
            chatController.addSystemTipWithLinks(msg, "[[1,0,2,\"gz\"],[1,2,2,\"gz\"],[1,4,2,\"gz\"]]", chatContactId);
        }
    }

    /**
     * Opens the chat settings screen for result code 3, which onActivityResult uses to detect a
     * dissolve. The current contact is saved first. The intent carries the owner role ids of every
     * ship under the hall joined with "|" (ships for roles 11 and 22 give "11|22"), the combined
     * hall and sub-hall name, and the hall id.
     */
    private void openChatSettings(long roleId, boolean isGroup, String content) {

        Contact contact = chatController.getCurrentContact();
        if (contact != null) {
            ContactStorage.getInstance().addOrUpdate(chatController.getCurrentContact(), false);
        }

        Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
        intent.putExtra("chat_group_id", roleId);
        if (hallContact != null) {
            List<RoleFriendShip> allGroupShipList = RoleFriendShipManager.getInstance().getShipByContact(hallContact.f_roleId);

            if (allGroupShipList != null && allGroupShipList.size() > 0) {
                StringBuilder roleIds = new StringBuilder("");
                for (int i = 0; i < allGroupShipList.size(); i++) {
                    roleIds.append(allGroupShipList.get(i).f_belongToRoleId);
                    if (i < allGroupShipList.size() - 1) {
                        roleIds.append("|");
                    }
                }
                intent.putExtra("CHAT_HALL_QUIT_ROLEIDS", roleIds.toString());
            }
            if (chatController.getCurrentContact() != null) {
                intent.putExtra("CHAT_HALL_NAME", hallContact.f_roleName + chatController.getCurrentContact().f_roleName);
            }
            intent.putExtra("CHAT_HALL_PARENT_ROLE_ID", hallContact.f_roleId);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Each JSON object becomes a MenuInfo numbered from 1 in array order. A parse error is printed
     * and the entries read before it are kept, so an empty or invalid string yields an empty list.
     */
    private List<MenuInfo> parseMenuList(String json) {
        List<MenuInfo> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                result.add(new MenuInfo(o, currentGame.f_gameId, 0, i + 1, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each receiver is unregistered in its own try block, so a failure on the first does not stop
     * the second from being removed.
     */
    private void unregisterHallReceivers() {
        try {
            if (closeDuplicateReceiver != null) {
                LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext())
                        .unregisterReceiver(closeDuplicateReceiver);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            if (orderReceiver != null) {
                LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext())
                        .unregisterReceiver(orderReceiver);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Opens the hall picker if it is closed, otherwise slides it out. Opening hides the emoji
     * panel and keyboard, shows the cached members at once and then refreshes them. When the
     * refresh succeeds, the entry matching the current sub-hall with a non-empty count updates the
     * subtitle and groupName.
     */
    final void toggleHallView() {
        if (hallView == null) {
            ChatEventReporter.reportGroupEvent23211(hallContact!=null?hallContact.f_roleId:0);
            hideEmojiPanel();
            KeyboardUtil.hideKeyboard(inputEditText);
            hallView = (HallView) LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.hall_view, null);
            hallView.setHandler(uiHandler);
            hallView.showItems(hallMembers, chatRoleId);
            loadHallMembers(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseData, Object customData) {
                    if (errCode != 0 || errSubCode != 0 || responseData == null)
                        return;
                    if (hallView != null) {
                        hallView.setItems(hallMembers);
                        if (hallMembers != null) {
                            for (ChatGroupEntry entry : hallMembers) {
                                if (isSessionReady() && entry.contact != null && entry.contact.f_roleId == chatController.getCurrentContact().f_roleId && hallContact != null) {
                                    if (!TextUtils.isEmpty(entry.contact.f_friendGroupCountStr)) {
                                        groupName = entry.contact.f_roleName;
                                        setTitleAndSubtitle(hallContact.f_roleName, entry.contact.f_friendGroupCountStr + groupName);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            hallContainer.addView(hallView, lp);
            hallToggleIcon.setImageResource(ResIds3.hall_toggle_open);
        } else {
            // hallView stays non-null until the animation ends, so a toggle during the slide-out
            // calls slideOut again instead of opening the picker.
            hallView.slideOut(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hallContainer.removeView(hallView);
                    hallView = null;
                    hallToggleIcon.setImageResource(ResIds3.hall_toggle_closed);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Showing makes the player visible and the live entry INVISIBLE, which keeps its layout space,
     * then requests playback when there is a live group; hiding restores the entry and stops the
     * player.
     */
    private void togglePlayerView(boolean show) {

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        playerView.setVisibility(show ? View.VISIBLE : View.GONE);
        liveEntryView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (show) {
            if (liveGroupId == 0) return;
            requestVideoPlayback();
        } else {
            playerView.stop();
        }
    }

    /**
     * Fetches the sub-halls of the hall for the user's role and keeps items with a positive
     * groupId, each with its contact and volume. The list update and the listener both run on
     * mainHandler, so hallMembers is only touched there; the listener receives the original codes
     * even when the request failed.
     */
    private void loadHallMembers(final NetEndListener listener) {
        if (hallContact == null) return;
        LegacyNetScene scene = new SubLargeGroupsScene(chatContactId, hallContact.f_roleId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject responseData, final Object customData) {
                final List<ChatGroupEntry> entries = new ArrayList<>();
                if (errCode == 0 && errSubCode == 0 && responseData != null) {
                    JSONArray array = responseData.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.optJSONObject(i);
                        if (data == null || NumberUtils.getLong(data, "groupId") <= 0) continue;
                        ChatGroupEntry entry = new ChatGroupEntry();
                        entry.contact = Contact.parseGroupContact(data);
                        entry.volume = data.optDouble("volume");
                        entries.add(entry);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (entries.size() > 0) {
                            hallMembers.clear();
                            hallMembers.addAll(entries);
                        }
                        if (listener != null) {
                            listener.onNetEnd(errCode, errSubCode, errMsg, responseData, customData);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Asks to move from the current sub-hall (chatRoleId) to entry's sub-hall behind a progress
     * dialog; EnterCallback dismisses the dialog and passes the result on to EnterResultTask.
     */
    final void switchHall(ChatGroupEntry entry) {
        if (hallContact == null || entry == null) return;
        showProgressDialog("正在切换到" + entry.contact.f_roleName + "...");
        LegacyNetScene scene = new ChangeSubGroupRequest(chatContactId, chatRoleId, entry.contact.f_roleId,0);
        scene.setCallback(new EnterCallback(this, entry));
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Skipped when the fragment has no activity or view. The "" prefix turns a null title or
     * subtitle into the text null. Both views become tap targets for opening the hall picker.
     */
    private void setTitleAndSubtitle(String title, String subtitle) {
        if (getActivity() == null || getView() == null) return;
        titleView.setText("" + title);
        subtitleView.setText("" + subtitle);
        titleView.setOnClickListener(this);
        subtitleView.setOnClickListener(this);
    }

    private String groupName;

    /**
     * Sub-hall admins (f_belongToAdmin above 0) keep the input box as it is; everyone else gets
     * setupInputEditText.
     */
    private void handleInputClick(EditText editText) {
        if (editText == null) return;

        if (chatController != null) {
            Contact group = chatController.getCurrentContact();
            if (group != null && group.f_belongToAdmin > 0) return;
        }
        setupInputEditText(editText);
    }

    /**
     * Mode 1 (sIsUrl 1) is an external link and needs a non-empty playUrl; mode 0 takes "vid",
     * falling back to "sVid" when it is empty, and is rejected when the id is "0". For example
     * sIsUrl 0 with vid "" and sVid "0" returns null.
     */
    public static PlayInfo parsePlayInfo(JSONObject data) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.updateUrl = data.optInt("sIsUpdate") == 1; // 0:不是；1:是
        playInfo.source = data.optInt("sIsUrl") == 1 ? 1 : 0;   // 1：外链
        String vid = data.optString("vid");
        playInfo.vId = TextUtils.isEmpty(vid) ? data.optString("sVid") : vid;
        playInfo.playUrl = data.optString("playUrl");

        if (playInfo.source == 0 && TextUtils.equals(playInfo.vId, "0")) { // vid 为 0，不能播放
            return null;
        }

        if (playInfo.source == 1 && TextUtils.isEmpty(playInfo.playUrl)) { // 外链没有url，不能播放
            return null;
        }

        return playInfo;
    }

    /**
     * One sub-hall in the picker; uiHandler treats a volume of 1 or more as a full hall and shows
     * the countdown dialog before switching.
     */
    public static class ChatGroupEntry {
        public Contact contact;
        public double volume;
    }

    /**
     * Answers the package-send broadcast only for the current sub-hall, checking
     * PKG_RECEIVE_ROLE_ID against chatRoleId, and posts the order id and text as a chat message.
     */
    private class OrderResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long roleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1);
            if (roleId != chatRoleId) return;
            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String msg = intent.getStringExtra("PKG_MSG");
            sendPkgOrderMessage(orderId, msg);
        }
    }

    /**
     * Needs chatController, so it is only reached after enterHallGroup has run.
     */
    private void sendPkgOrderMessage(String orderId, String msg) {
        chatController.sendTextMessage(orderId, msg, chatController.getSelfRole(), chatController.getFriendShip(), chatController.getCurrentContact());
    }

    /**
     * Queries unread official messages for the current ship on the thread pool, then shows them on
     * mainHandler when there are any.
     */
    private void loadOfficialMessages() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (chatController == null || chatController.getFriendShip() == null)
                    return;
                final List<MsgInfo> unreadMsgList = MsgParser.queryUnreadOfficialMessages(chatController.getFriendShip().f_roleId, chatController.getFriendShip().f_belongToRoleId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (unreadMsgList != null && unreadMsgList.size() > 0) {
                            showOfficialMessages(unreadMsgList);
                        }
                    }
                });
            }
        });
    }

    public void hideKeyboard() {
        if (inputEditText != null)
            KeyboardUtil.hideKeyboard(inputEditText);
    }

    /**
     * Appends to the existing official-message view and makes it visible, or creates the view on
     * the first batch.
     */
    @Override
    public void onOfficialMessages(List<MsgInfo> unreadMessages) {
        if (unreadMessages == null || unreadMessages.size() <= 0)
            return;
        if (officialMessageView == null) {
            showOfficialMessages(unreadMessages);
        } else {
            officialMessageView.setVisibility(View.VISIBLE);
            officialMessageView.appendMessages(unreadMessages);
        }
    }

    /**
     * The list gets one header view, so message i sits at list position i + 1. refreshList
     * and the unread badge both add that 1.
     */
    @Override
    protected void setupCustomView(View rootView) {
        super.setupCustomView(rootView);
        setupActionBar();
        bindGameFunctionButtons(rootView, currentGame, this);
        primaryUnreadBadge = rootView.findViewById(IdRes4.primarychatUnreadTipLayout);
        primaryUnreadBadge.setOnClickListener(this);
        primaryListView = rootView.findViewById(IdRes4.primary_list);
        // Stays true until the first message page reports there is no more history.
        topLoadEnabled = true;
        // 添加ListView的头部空白占位区域。
        LinearLayout headerWrapper = new LinearLayout(getContext());
        View spacerView = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.list_header_spacer, null);
        headerWrapper.addView(spacerView);
        int topPadding = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 16);
        spacerView.setPadding(0, topPadding, 0, 0);
        primaryListView.addHeaderView(headerWrapper);
        msgAdapter = new ChatMsgAdapter();
        primaryListView.setAdapter(msgAdapter);
        primaryListView.setOnScrollListener(topScrollListener);
        // Returning false lets the list still scroll after the emoji panel and keyboard are
        // closed.
        primaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideEmojiPanel();
                KeyboardUtil.hideKeyboard(inputEditText);
                return false;
            }
        });
        inputEditText = rootView.findViewById(IdRes4.chat_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(deleteKeyListener);
        inputEditText.addTextChangedListener(mentionWatcher);
        inputEditText.setOnTouchListener(touchListener);
        sendButton = rootView.findViewById(IdRes4.send);
        sendButton.setOnClickListener(this);
        // Both send buttons start disabled; text or a picked image enables them, and onResume
        // re-enables them when no countdown is running.
        sendButton.setEnabled(false);
        imagePager = rootView.findViewById(IdRes4.emoji_pager);
        pageIndicator = rootView.findViewById(IdRes4.emoji_indicator);
        emojiToggle = rootView.findViewById(IdRes4.btn_emoji_panel);
        emojiToggle.setOnClickListener(this);
        moreToggle = rootView.findViewById(IdRes4.chat_toggle_more);
        moreToggle.setOnClickListener(this);
        extraPanel = rootView.findViewById(IdRes4.extra_panel);
        sendImageButton = rootView.findViewById(IdRes4.btn_chat_sendImg);
        sendImageButton.setOnClickListener(this);
        rootLayout = rootView.findViewById(IdRes4.root_layout);
        rootLayout.setOnTouchInterceptor(rootTouchListener);
        hallContainer = rootView.findViewById(IdRes4.hall_container);
        sendVoiceButton = rootView.findViewById(IdRes4.btn_voice);
        liveEntryView = rootView.findViewById(IdRes4.live_entry);
        liveEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.report("23203", "501");
                togglePlayerView(true);
            }
        });
        playerView = rootView.findViewById(IdRes4.player_view);
        initPlayerView();

        normalPanel = rootView.findViewById(IdRes4.normal_panel);
        loadingPanel = rootView.findViewById(IdRes4.loading_panel);
        hiddenPanel = rootView.findViewById(IdRes4.hidden_panel);
        rootView.findViewById(IdRes4.chat_btn_order).setOnClickListener(this);
        rootView.findViewById(IdRes4.btn_order).setOnClickListener(this);
        rootView.findViewById(IdRes4.btn_location).setOnClickListener(this);
        rootView.findViewById(IdRes4.btn_dice).setOnClickListener(this);
        rootView.findViewById(IdRes4.btn_start_game).setOnClickListener(this);
        photoSendButton = rootView.findViewById(IdRes4.photo_send);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);
        moreToggle = rootView.findViewById(IdRes4.chat_toggle_more);
        moreToggle.setOnClickListener(this);
        emojiPanel = rootView.findViewById(IdRes4.emoji_panel);
        horizontalScrollView = rootView.findViewById(IdRes4.picture_scroll);
        emptyView = rootView.findViewById(IdRes4.picture_empty);
        horizontalScrollView.setSpacing(DensityUtil.dip2px(getActivity().getApplicationContext(), 3));

        imagePaths = new ArrayList<>();
        inputHelper = new PictureSelectAdapter(getActivity().getApplicationContext(), imagePaths);
        inputHelper.setOnSelectListener(inputListener);
        horizontalScrollView.setListAdapter(inputHelper);
        horizontalScrollView.setOnItemClickListener(imageClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(simpleTextWatcher);
        // 表情面板列表
        messageGroups = EmojiLoader.getInstance(GameToolsManager.getInstance().getContext()).getPages();
        imagePager.setAdapter(new EmojiPagerAdapter(messageGroups, emojiClickListener, GameToolsManager.getInstance().getContext()));
        pageIndicator.setViewPager(imagePager);
        menuRecyclerView = rootView.findViewById(IdRes4.menu_list);
        menuRecyclerView.setVisibility(View.VISIBLE);
        // CFIP games hide the game tools bar; sub-game 20003 also shows a start-game button,
        // reports its exposure and may show the hint bubble, while other sub-games hide the
        // button.
        if (GameManager.isCFIP()) {
            rootView.findViewById(IdRes4.game_tools_bar).setVisibility(View.GONE);
            if (AccountMgr.getInstance().getCurrentSubGameId() == 20003) {
                rootView.findViewById(IdRes4.btn_start_game).setVisibility(View.VISIBLE);
                GameDownloadManager.reportSceneShowEvent("901", PageInfoBuilder.getBuilder().pageName(sourceFrom == 1 ? "找人玩" : "消息").pageType(2).build(), null);
                StatReporter.reportWithProps("501", "23253", null);
                startGameAnchor = findViewOrNull(IdRes4.start_game_anchor);
                // The bubble is shown one second later, once the anchor has a screen position (a
                // position of 0,0 skips it), 33dp left of and 40dp above the anchor, and only
                // until the start-game button sets the "chat_shart_game_show" flag.
                if (startGamePopup == null && startGameAnchor != null)
                    startGameAnchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!UserConfigManager.getInstance().getBoolean("chat_shart_game_show")) {
                                int[] location = new int[2];
                                startGameAnchor.getLocationOnScreen(location);
                                if (location[0] == 0 && location[1] == 0) return;
                                startGamePopup = createStartGamePopup();
                                startGamePopup.showAtLocation(
                                        startGameAnchor, Gravity.LEFT | Gravity.TOP,
                                        location[0] - DensityUtil.dp2px(getActivity(), 33),
                                        location[1] - DensityUtil.dp2px(getActivity(), 40)
                                );
                            }
                        }
                    }, 1000);
            } else {
                rootView.findViewById(IdRes4.btn_start_game).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores position and returns the shared top-loading flag.
     */
    @Override
    public boolean isTopLoading(int position) {
        return isTopLoading;
    }

    @Override
    public String getChatSceneName() {
        return "HALL_CHAT_SCENES";
    }

    /**
     * Back closes an open hall picker first and leaves the screen only when the picker is closed.
     */
    @Override
    public boolean onBackPressed() {
        if (hallView != null) {
            toggleHallView();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * startPosition is ignored; the controller keeps track of how far history has been loaded.
     */
    @Override
    protected void loadHistory(int startPosition, BaseChatPresenter.LoadCallback callback, int pageSize) {
        chatController.loadMoreFriendMessages(callback, pageSize
                , chatController.getSelfRole(), chatController.getFriendShip(), chatController.getCurrentContact());
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // A tap that only clears a checked toggle is fully handled there.
        if (clearCheckedToggle(id)) return;
        if (id == IdRes4.send) {
            // A negative f_duration mutes non-admins. After a successful send, a duration above 1
            // stores the send time in seconds under "KEY_LAST_SEND_TIME" plus the sub-hall id and
            // starts the countdown, which onResume later resumes from that time.
            int duration = chatController.getCurrentContact().f_duration;
            if (duration < 0 && chatController.getCurrentContact().f_belongToAdmin < 1) {
                showToast("暂时无法发言哦");
                return;
            }
            if (sendMessage(replaceLinksWithText(inputEditText.getText().toString(), links), links, 1)) {
                linkSpansBackup.clear();
                links.clear();
                inputEditText.setText("");
                if (duration > 1 && chatController.getCurrentContact().f_belongToAdmin < 1) {
                    msgCountingDown = true;
                    MmkvPrefs.getDefault().putLongCommit("KEY_LAST_SEND_TIME" + chatRoleId, System.currentTimeMillis() / 1000);
                    startMsgCountdown(duration);
                }
            }
        } else if (id == IdRes4.actionbar_back) {
            // The broadcast closes any open chat settings screen before this activity finishes.
            Intent intent = new Intent("destory_chat_setting_activity");
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).sendBroadcast(intent);
            getActivity().finish();
        } else if (id == IdRes4.actionbar_setting) {
            if (chatController == null || chatController.getCurrentContact() == null)
                return;
            Contact group = chatController.getCurrentContact();
            openChatSettings(group.f_roleId, true, group.f_roleName);
        } else if (id == IdRes4.primarychatUnreadTipLayout) {
            // The last message index plus 1 for the list header; with 5 messages this scrolls to
            // list position 5, the newest message.
            int position = chatController.getMainMessages().size() - 1 + 1;
            primaryListView.setSelectionFromTop(position, 0);
            primaryUnreadBadge.setVisibility(View.GONE);
            chatController.setUnreadMainCount(0);
        } else if (id == IdRes4.actionbar_title || id == IdRes4.actionbar_sub_title
                || id == IdRes4.actionbar_toggle_hall) {
            toggleHallView();
        } else if (id == IdRes4.btn_emoji_panel) {
            if (extraPanel.getVisibility() == View.VISIBLE) {
                KeyboardUtil.showKeyboard(inputEditText);
            } else {
                KeyboardUtil.hideKeyboard(inputEditText);
                emojiPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.VISIBLE);
            }
            int gameId = 0;
            if(currentGame!= null){
                gameId = currentGame.f_gameId;
            }
            ChatEventReporter.reportGameEvent21426(gameId);
            onToggleChecked(emojiToggle);
        } else if (id == IdRes4.chat_btn_order) {
            if (!RoleManager.getInstance().checkFunctionLimit(2, chatController.getSelfRole())) {
                showToast(getResources().getString(ResourceIds2.function_limit_tip));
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
                    pendingText = chatController.takePhoto(getActivity(), HallChatFragment.this, true);
                }
            });
            resetInputToggles();
        } else if (id == IdRes4.btn_location) {

            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }

            if (!photoSendEnabled) {
                showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                return;
            }

            chatController.pickImage(getActivity(), this, true);
            hideEmojiPanel();
        } else if (id == IdRes4.chat_toggle_more) {
            if (!RoleManager.getInstance().checkFunctionLimit(1, chatController.getSelfRole())) {
                showToast(getResources().getString(ResourceIds2.function_limit_tip));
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
            onToggleChecked(moreToggle);

        } else if (id == IdRes4.btn_order) {
            hideEmojiPanel();
            requestLocationPermission();
        } else if (id == IdRes4.btn_chat_sendImg) {
            // Fetches red-packet info for the current game and sub-hall; results from that flow
            // return through request codes 1000, 2000 or 3000.
            hideEmojiPanel();
            requestRedPacketInfo(currentGame, true, 1, chatController.getSelfRole(), chatRoleId, chatController.getFriendShip(), chatController.getCurrentContact());
            int gameId = 0;
            if(currentGame!= null){
                gameId = currentGame.f_gameId;
            }
            ChatEventReporter.reportRoleEvent21802(gameId,chatContactId);
        } else if (id == IdRes4.photo_send) {
            String imagePath = inputHelper.getSelectedPath();
            if (TextUtils.isEmpty(imagePath)) {
                showToast("请选择图片");
                return;
            }
            sendImageUrl(imagePath);
            inputHelper.clearSelection();
        } else if (id == IdRes4.btn_voice) {
            if (chatController == null || chatController.getCurrentContact() == null || hallContact == null)
                return;
            showBattleDialogForRole(chatContactId, chatController.getCurrentContact().f_roleId);
        } else if (id == IdRes4.btn_dice) {
            if (chatController != null) {
                chatController.sendDice();
                if (inputEditText != null)
                    KeyboardUtil.hideKeyboard(inputEditText);
            }
        } else if (id == IdRes4.btn_start_game) {
            // Tapping the button dismisses the hint bubble for good by setting the flag the
            // delayed popup checks.
            if (startGamePopup != null) {
                startGamePopup.dismiss();
                UserConfigManager.getInstance().putBoolean("chat_shart_game_show", true);
            }
            boolean result = GameDownloadManager.getInstance().startGame(getActivity(), "901");
            Properties properties = new Properties();
            properties.put("groupId", getActivity().getIntent().getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1));
            // The same startGame result fills both "startgame" and "isDownloaded" in the report.
            properties.put("startgame", result ? 1 : 0);
            properties.put("isDownloaded", result ? 1 : 0);
            StatReporter.reportWithProps("501", "23252", properties);
        }
    }

    /**
     * Only RESULT_OK results are handled: 1000, 2000 and 3000 post an order message, 3 is the
     * settings screen (a dissolve finishes this activity), 10000 and 10001 send a gallery or
     * camera image, and 6 sends the previewed picture at the returned index when it is in range.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1000 || requestCode == 2000
                || requestCode == 3000) {
            sendPkgOrderMessage(data.getStringExtra("PKG_ORDER_ID"),
                    data.getStringExtra("PKG_MSG"));
            int gameId = 0;
            if(currentGame!= null){
                gameId = currentGame.f_gameId;
            }
            ChatEventReporter.reportRoleEvent21812(gameId,chatContactId);
        }else if (requestCode == 3) {
            exitedByDissolve = data.getBooleanExtra("EXIT_BY_DISSOLVE_SELF_GROUP", false);
            if (exitedByDissolve)
                getActivity().finish();
        } else if (requestCode == 10000) {
            String imagePath = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
            if (!TextUtils.isEmpty(imagePath)) {
                sendImageUrl(imagePath);
            }
        } else if (requestCode == 10001) {
            sendImageUrl(pendingText);
        } else if (requestCode == 6) {
            // 查看图片返回
            int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
            if (index >= 0 && index < imagePaths.size())
                this.sendImageUrl(imagePaths.get(index));
        }
    }

    /**
     * Restores send cooldowns from stored timestamps once a session exists. Example: f_duration 30
     * and a last text 10 seconds ago give remain 20, so a 20-second countdown runs and sending
     * stays off; the photo cooldown works the same way with f_photoDuration. The long connection
     * is opened again each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isSessionReady())
            return;
        if (chatController != null)
            switchCurrentRole(chatController.getSelfRole());
        long lastSendTime = MmkvPrefs.getDefault().getLong("KEY_LAST_SEND_TIME" + chatRoleId);
        long now = System.currentTimeMillis() / 1000;
        long gap = now - lastSendTime;
        int remain = (int) (chatController.getCurrentContact().f_duration - gap);
        if (remain > 0) {
            msgCountingDown = true;
            startMsgCountdown(remain);
            sendEnabled = false;
        } else {
            msgCountingDown = false;
            sendButton.setText("发送");
            if (inputEditText.getText().length() > 0 && emojiPanel.getVisibility() != View.VISIBLE) {
                sendButton.setEnabled(true);
            }
            sendEnabled = true;
        }

        // 图片间隔时间检查
        lastSendTime = MmkvPrefs.getDefault().getLong("KEY_LAST_PHOTO_SEND_TIME" + chatRoleId);
        gap = System.currentTimeMillis() / 1000 - lastSendTime;
        remain = (int) (chatController.getCurrentContact().f_photoDuration - gap);
        if (remain > 0) {
            photoCountingDown = true;
            startPhotoCountdown(remain);
            photoSendEnabled = false;
        } else {
            photoCountingDown = false;
            photoSendButton.setText("发送");
            photoSendEnabled = true;
            if (!TextUtils.isEmpty(inputHelper.getSelectedPath())) {
                photoSendButton.setEnabled(true);
            }
        }
        ClientLongConnectionService.openConnection(GameToolsManager.getInstance().getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds4.fragment_hall_chat, null);
    }

    /**
     * The countdown flags are cleared here so onResume recomputes them from the stored send times.
     */
    @Override
    public void onStop() {
        super.onStop();
        msgCountingDown = false;
        photoCountingDown = false;
    }

    /**
     * currentGame and forceGroupId must be read before setupCustomView and loadFromIntent, which
     * both use them, and the views must be bound before loadFromIntent toggles the panels.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        mentionMode = true;
        forceGroupId = getActivity().getIntent().getLongExtra("KEY_HALL_OUTSIDE_FORCE_SELECT_GROUPID", 0);
        sourceFrom = getActivity().getIntent().getIntExtra("SOURCE_COME_FROM", 0);
        setupCustomView(view);
        loadFromIntent(getActivity().getIntent());
    }

    /**
     * Unless this screen is closing as a duplicate or restarting, it reports leaving the sub-hall
     * for every owner role under the hall ("|"-joined), with 0 after a dissolve and 1 otherwise.
     * It then stops the controller, removes the receivers and clears the session's unread count,
     * using the same session keys as entry; for chat-group ships the hall's game id is used,
     * falling back to the current game id when it is 0.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerView != null) {
            playerView.release();
        }
        if (!isClosingDuplicate) {
            if (chatController != null && chatController.getCurrentContact() != null && chatController.getFriendShip() != null && hallContact != null && !needRestartRoom) {
                List<RoleFriendShip> allGroupShipList = RoleFriendShipManager.getInstance().getShipByContact(hallContact.f_roleId);
                if (allGroupShipList != null && allGroupShipList.size() > 0) {
                    StringBuilder roleIds = new StringBuilder("");
                    for (int i = 0; i < allGroupShipList.size(); i++) {
                        roleIds.append(allGroupShipList.get(i).f_belongToRoleId);
                        if (i < allGroupShipList.size() - 1) {
                            roleIds.append("|");
                        }
                    }
                    SetGroupOnlineScene scene = new SetGroupOnlineScene(roleIds.toString(), chatController.getCurrentContact().f_roleId, 0, exitedByDissolve ? 0 : 1, currentGame != null ? currentGame.f_gameId : 0, 0, 0);
                    SceneCenter.getInstance().sendInBackground(scene);
                }
            }
        }
        if (chatController != null) {
            chatController.shutdownExecutor();
        }
        unregisterHallReceivers();

        if (hallContact != null) {
            try {
                if (chatController != null && chatController.getFriendShip() != null && RoleFriendShip.isChatGroup(chatController.getFriendShip())) {
                    if (currentGame != null) {
                        clearSessionNewMsg(10, hallContact.f_roleId, hallContact.f_gameId == 0 ? currentGame.f_gameId : hallContact.f_gameId);
                    } else {
                        clearSessionNewMsg(0, hallContact.f_roleId, chatContactId);
                    }
                } else {
                    clearSessionNewMsg(0, hallContact.f_roleId, chatContactId);
                }
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        // With needRestartRoom set, the chat is reopened through ChatActivity.startChatByShip with
        // the stored ship when one exists, otherwise the in-memory ship, plus the original
        // online-count and share extras.
        if (needRestartRoom) {
            if (chatController != null && chatController.getCurrentContact() != null && chatController.getFriendShip() != null && getActivity() != null && getActivity().getIntent() != null) {
                RoleFriendShip localRf = RoleFriendShipManager.getInstance().getShipByRoleContact(chatController.getFriendShip().f_belongToRoleId, chatController.getFriendShip().f_roleId);
                ChatActivity.startChatByShip(getActivity(), chatContactId, chatRoleId, getActivity().getIntent().getStringExtra("groupOnlineNum"),
                        localRf == null ? chatController.getFriendShip() : localRf, getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
            }
        }
    }

    /**
     * The argument is ignored; the badge uses the controller's unread count, capped at the text
     * "99+" above 99 and hidden at 0.
     */
    @Override
    public void updateUnreadBadge(int unreadCount) {
        // 更新未读消息数
        if (chatController != null && chatController.getUnreadMainCount() > 0) {
            primaryUnreadBadge.setVisibility(View.VISIBLE);
            if (chatController.getUnreadMainCount() > 99) {
                primaryUnreadBadge.setText("99+");
            } else {
                primaryUnreadBadge.setText("" + chatController.getUnreadMainCount());
            }
        } else {
            primaryUnreadBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Returning to the foreground runs the whole entry flow again from the activity's intent.
     */
    @Override
    protected void onAppForeground() {
        loadFromIntent(getActivity().getIntent());
    }

    /**
     * List positions include the one header view, hence the +1. When position is the newest
     * message (position 2 with 3 messages), the badge is hidden and the unread count reset. A
     * non-empty online count on the newest message updates the subtitle and is stored on the
     * current contact for later subtitle updates.
     */
    @Override
    public void refreshList(int reason, int position, int index) {
        msgAdapter.notifyDataSetChanged();
        if (position >= 0) {
            primaryListView.setSelectionFromTop(position + 1, index);
            int latest = chatController.getMainMessages().size();
            if (latest == 0) return;
            latest--;
            if (latest == position) {
                primaryUnreadBadge.setVisibility(View.GONE);
                chatController.setUnreadMainCount(0);
            }
            MsgInfo lastMsg = chatController.getMainMessages().get(latest).getMsgInfo();
            if (lastMsg != null) {
                if (lastMsg.f_onlineNum != null && !TextUtils.isEmpty(lastMsg.f_onlineNum)) {
                    subtitleView.setText(lastMsg.f_onlineNum + (groupName == null ? "" : groupName));
                    if (chatController.getCurrentContact() != null) {
                        chatController.getCurrentContact().f_friendGroupCountStr = lastMsg.f_onlineNum;
                    }
                }
            }
        }
    }

    /**
     * Called once location permission is granted after the btn_order tap; shares the distance
     * location for the current role, ship and sub-hall.
     */
    @Override
    public void onPermissionGranted() {
        chatController.shareDistanceLocation((BaseActivity) getActivity(), chatController.getSelfRole(), chatController.getFriendShip(), chatController.getCurrentContact(), false);
    }
}
