/*
 * Runs a live-room chat screen that either broadcasts from the camera (anchor) or plays a remote
 * stream (audience), with a chat list, gifts, floating hearts and an official-message marquee
 * layered over the video. Startup runs onViewCreated, then setupCustomView, then parseIntent,
 * which checks the contact, friendship, role and game from the Intent before joinGroupThenEnter
 * and enterRoom ask the server for liveInfo. The reply sets identity, status and the push or play
 * URL. Anchors then go through the publish settings screen, while audiences get playback, the
 * overlay from setupScenesView, gifts and onRoomReady straight away. Room messages in
 * handleRoomMessage keep live status, popularity, follow count, viewer count and gift animations
 * current, while main-handler runnables and Timers drive hearts, elapsed time, gift countdowns and
 * the reconnect deadline. Lifecycle callbacks pause, resume and release the pusher or player.
 */
package com.tencent.gamehelper.ui.chat;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bili.AppIdProvider;
import bili.IMClient;
import com.tencent.bible.utils.NetworkUtil;
import bili.ConfigHolder;
import bili.EmojiLoader;
import bili.LiveStatusRequest;
import bili.ImageUtils;
import bili.TextFormatter;
import bili.ChatVipListController;
import bili.UiStringIds;
import bili.SetGroupOnlineScene;
import bili.HomePageRouter;
import bili.AddFriendScene;
import bili.DensityUtil;
import bili.ChatEventReporter;
import bili.AppContext;
import bili.ChatHistoryRequest;
import bili.ValueUtil;
import bili.ResLayout;
import bili.FriendListScene;
import bili.NetEndListener;
import bili.BaseChatPresenter;
import bili.NumberUtil;
import bili.KeyboardUtil;
import bili.ErrorReporter;
import bili.ChatItem;
import bili.PictureSelectAdapter;
import bili.MmkvPrefs;
import bili.LiveRoomChatPresenter;
import bili.NetSceneQueue;
import bili.GiftConfigRequest;
import bili.SendFreeGiftScene;
import bili.ResId;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.GiftSendEvent;
import bili.ResIds3;

import com.tencent.common.log.TLog;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.liveroom.BeautyDialogFragment;
import com.tencent.gamehelper.ui.chat.liveroom.LiveRoomAnimationGiftView;
import com.tencent.gamehelper.ui.chat.liveroom.LiveRoomFrameView;
import com.tencent.gamehelper.ui.chat.liveroom.LiveroomGiftView;
import com.tencent.gamehelper.ui.chat.liveroom.LiveroomInputDialog;
import com.tencent.gamehelper.ui.chat.liveroom.TCAudioControl;
import com.tencent.gamehelper.ui.chat.liveroom.TCHeartLayout;
import com.tencent.gamehelper.ui.chat.liveroom.TCScreenRecordActivity;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.view.AlwaysMarqueeTextView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播聊天室
 */

public class LiveRoomChatFragment extends BaseChatFragment implements View.OnClickListener {

    /**
     * Live state of the room. enterRoom sets it to LIVE for the anchor, and for an audience from
     * liveStatus, where 0 maps to OFFLINE and any other value to LIVE. handleRoomMessage later
     * flips it between LIVE and OFFLINE. startPlay and the play listener read it to decide whether
     * to play or to show pausedView.
     */
    private enum Status {
        LIVE, PLAYBACK, OFFLINE
    }

    /**
     * Chooses which overlay layout setupScenesView inflates: VERTICAL the portrait one, HORIZONTAL
     * the landscape one. onConfigurationChanged changes it only when the orientation class really
     * changes, so the overlay is rebuilt once per flip and not on every configuration change.
     */
    private enum Scenes {
        VERTICAL, HORIZONTAL
    }

    /**
     * Set only in enterRoom, from liveInfo.isAnchor. It stays null until the server answers, so
     * every identity-guarded method (startPush, startPlay, loadGifts, stopPublish and the
     * lifecycle handlers) does nothing before then.
     */
    private enum Identity {
        ANCHOR, AUDIENCE
    }

    private TXCloudVideoView videoView;
    private View loadingView;
    private ITXLivePushListener pushListener;
    /**
     * Pusher settings shared by initPusher, the encoding fallback in the push listener and the
     * privacy-mode toggle. Each change takes effect only when the object is passed again to
     * pusher.setConfig.
     */
    private TXLivePushConfig pushConfig = new TXLivePushConfig();
    /**
     * Stays empty until enterRoom fills it for an anchor. startLiveWithResolution returns without
     * launching screen recording while it is still empty.
     */
    private String pushUrl = "";
    private TXLivePusher pusher;
    /**
     * Beauty and whitening levels, defaulting to 100 and 0. parseIntent reloads them from
     * preferences and the beauty dialog saves them. startPush and the dialog convert them with
     * ValueUtil.scaleValue(9, 100, ...) and scaleValue(3, 100, ...) before calling
     * setBeautyFilter.
     */
    private int beautyLevel = 100;
    private int whiteningLevel = 0;
    /**
     * Backlog of hearts waiting to float up. handleRoomMessage adds to it when popularity rises,
     * and heartbeatTask removes one per tick. The size of the backlog also sets the tick rate.
     */
    private long pendingHearts = 0;
    /**
     * Count choices handed to the gift panel through setCountOptions, only at the moment the panel
     * is first inflated in showGiftView.
     */
    String[] countOptions = null;

    /**
     * heartPopY and heartPopX are replaced in enterRoom by liveInfo popY and popX (defaults 50 and
     * 5). The heart loop uses heartPopY / heartPopX as its top rate in hearts per second, so the
     * defaults cap it at 10 per second.
     */
    private int heartPopY = 50;
    private int heartPopX = 5;
    /**
     * Delay until the next heart tick. heartbeatTask recomputes it on every run from
     * pendingHearts.
     */
    private int heartIntervalMs = 100;
    // 经过计算后的期望点赞频率
    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Removing any queued copy before reposting keeps a single chain of ticks, even though
            // setupCustomView also posts this task.
            mainHandler.removeCallbacks(heartbeatTask);
            mainHandler.removeCallbacks(this);
            // Returning here without reposting ends the loop for good once the fragment has lost
            // its activity or view. onDestroy also removes the task.
            if (getActivity() == null || getView() == null) {
                return;
            }
            // At most one heart per tick, so the backlog drains at exactly the rate computed
            // below.
            if (heartLayout != null && pendingHearts > 0) {
                heartLayout.addHeart();
                pendingHearts--;
            }
            // With a backlog of at least heartPopY the pace is fixed at heartPopY / heartPopX per
            // second, never below 1. With the defaults 50 and 5 that is 10 per second, and
            // (int)(1000 / 10 + 0.5) gives 100 ms.
            if (pendingHearts >= heartPopY) {
                double tempRatePerSecond = heartPopY * 1.0 / heartPopX;
                if (tempRatePerSecond < 1) {
                    tempRatePerSecond = 1;
                }
                heartIntervalMs = (int) ((1000 / tempRatePerSecond) + 0.5);
            } else {
                // Below heartPopY the rate follows the backlog: pendingHearts / heartPopX per
                // second, floored at 1. For example, 20 pending with heartPopX 5 gives 4 per
                // second and 250 ms, while 3 or 0 pending hit the floor and give 1000 ms.
                heartIntervalMs = (int) ((pendingHearts * 1.0 / heartPopX) + 0.5);
                double tempRatePerSecond = pendingHearts * 1.0 / heartPopX;
                if (tempRatePerSecond < 1) {
                    tempRatePerSecond = 1;
                }
                heartIntervalMs = (int) ((1000 / tempRatePerSecond) + 0.5);
            }
            // The task always reposts itself while attached, so the loop keeps ticking once a
            // second even when there is nothing to show.
            mainHandler.postDelayed(this, heartIntervalMs);
        }
    };
    private TXLivePlayer player;
    private String playUrl;
    /**
     * True during a reconnect streak opened by the play listener. While it is set, startPlay keeps
     * pausedView visible, and reconnectTimeout marks the end of the streak.
     */
    private boolean reconnecting = false;
    private Runnable reconnectTimeout = new Runnable() {
        @Override
        public void run() {
            // Runs only if nothing cleared it within two minutes of the first failure in a streak.
            // It ends the streak and shows the blocking network-error dialog, whose button
            // finishes the activity.
            reconnecting = false;
            if (getActivity() == null || getView() == null) {
                return;
            }
            showErrorDialog("网络异常，请检查网络");
        }
    };
    private Runnable hideMarqueeTask = new Runnable() {
        @Override
        public void run() {
            // Posted by onOfficialMessages 60 seconds after each new official message. INVISIBLE
            // rather than GONE keeps the marquee's space in the layout.
            if (marqueeContainer != null) {
                marqueeContainer.setVisibility(View.INVISIBLE);
            }
        }
    };
    private TXLivePlayConfig playConfig = new TXLivePlayConfig();
    /**
     * Play type passed to player.startPlay. startPlay sets it to 1 right before every start.
     */
    private int playType = 1;
    private Status status;
    private ObjectAnimator indicatorAnimator;
    /**
     * Broadcast time in seconds. ElapsedTimeTask advances it once a second and
     * ValueUtil.formatElapsed renders it. setupScenesView rereads it, so the counter carries over
     * when the overlay is rebuilt.
     */
    private long elapsedSeconds;
    private Timer elapsedTimer;
    private ElapsedTimeTask elapsedTask;
    /**
     * While true, the pusher is paused and muted and the orientation is locked. onPause, onResume
     * and onStop skip their anchor handling, so lifecycle changes do not resume the camera or
     * push.
     */
    private boolean privacyMode = false;
    private ImageView liveIndicator;
    private TextView durationView;
    private TCAudioControl audioControl;
    private BeautyDialogFragment beautyDialog;

    /**
     * Holds the inflated vertical or horizontal overlay. Tapping the video toggles it, and
     * showPublishSetting hides it while the settings screen is up.
     */
    private FrameLayout overlayContainer;
    /**
     * Visible only while the anchor's publish settings fragment is shown. enterRoom and
     * onBackPressed treat it being GONE as "broadcasting is under way".
     */
    private FrameLayout settingContainer;
    private LiveRoomAnimationGiftView giftAnimationView;

    private FrameLayout animationContainer;

    private Scenes scenes;
    /**
     * Last popularity shown. handleRoomMessage compares each new value with it to decide how many
     * hearts to add.
     */
    private int popularity;
    private TCHeartLayout heartLayout;
    private FrameLayout marqueeContainer;
    private AlwaysMarqueeTextView marqueeView;
    /**
     * Anchor id read from liveInfo in setupScenesView, and only for audiences. Gifts, follow
     * requests and the home-page link target it, and the link opens only when it is above 0.
     */
    private long anchorId;
    private int anchorSex;
    private RoleFriendShip roleShip;
    /**
     * liveInfo object from the enter-room reply. Room messages write followed and popularity back
     * into it, so a rebuilt overlay or follow button shows current values.
     */
    private JSONObject liveInfo;

    /**
     * Created in enterRoom after each successful reply and replaced on re-entry. Many handlers
     * dereference it, so onClick returns early while it is still null.
     */
    private LiveRoomChatPresenter chatPresenter3;
    /**
     * Recreated every time setupScenesView inflates a new overlay, because the list view it feeds
     * is new as well.
     */
    private ChatMsgAdapter messageAdapter;
    private Identity identity;
    /**
     * Root of the current overlay, replaced on every setupScenesView call. Views looked up through
     * an earlier layoutView belong to an overlay that has been removed.
     */
    View layoutView;
    /**
     * Chat input dialog built by initInputDialog. onConfigurationChanged drops it and builds a new
     * one after every rotation.
     */
    private LiveroomInputDialog inputDialog;

    /**
     * Starts as the account's current game. parseIntent replaces it with the chat role's game, or
     * with the game named by the Intent's KEY_CHAT_ROOM_GAME_ID.
     */
    private GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
    private LiveroomGiftView giftView;
    /**
     * Gift list shared by the gift panel, the countdown task and updateGiftRemain. The countdown
     * and updateGiftRemain both change entries only on the main thread.
     */
    List<LiveroomGiftView.Gift> gifts = new ArrayList<>();
    // 定义礼物回调
    private Timer countdownTimer;
    /**
     * Current one-second countdown task. It is replaced or cancelled by scheduleCountdown and
     * cancelled by cancelCountdown.
     */
    private TimerTask countdownTask;
    /**
     * Receives actions from the gift panel. The local broadcast receiver calls the same object, so
     * sends and balance updates from outside the panel follow the same path.
     */
    private LiveroomGiftView.GiftCallback giftCallback = new LiveroomGiftView.GiftCallback() {
        @Override
        public void sendGift(LiveroomGiftView.Gift gift, int count) {
            if (getActivity() == null || getView() == null) {
                return;
            }
            // An anchor cannot send gifts into their own room, whether the request comes from the
            // panel or from a broadcast.
            if (identity == Identity.ANCHOR) {
                return;
            }
            // The gift chat message is built first and stored locally, then passed along with the
            // request. It is null when the presenter, self role or contact is missing; the request
            // is still sent, carrying that null message.
            MsgInfo giftMsgInfo = buildGiftMessage(gift, count);
            if (giftMsgInfo != null) {
                MsgStorage.getInstance().add(giftMsgInfo);
            }
            // Price alone picks the request type: zero or negative goes through SendFreeGiftScene,
            // anything higher through GiftSendEvent. Both carry the game id, gift id, count, group
            // contact, anchor, sender role and the local message.
            if (gift.price <= 0) {
                SendFreeGiftScene netScene = new SendFreeGiftScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, gift.giftId, count, chatContactId, anchorId, chatRoleId, giftMsgInfo);
                NetSceneQueue.getInstance().sendInBackground(netScene);
            } else {
                GiftSendEvent netScene = new GiftSendEvent(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, gift.giftId, count, chatContactId, anchorId, chatRoleId, giftMsgInfo);
                NetSceneQueue.getInstance().sendInBackground(netScene);
            }
        }

        @Override
        public void updateBalance(final int balanceValue) {
            // balance is written on the calling thread, and the panel is redrawn on the UI thread.
            // deductBalance calls this with a value already clamped at 0.
            balance = balanceValue;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (giftView != null) {
                            giftView.setBalance(balance);
                        }
                    }
                });
            }
        }
    };
    /**
     * Wallet values handed to the gift panel by setGiftData in showGiftView. balance is lowered by
     * deductBalance and replaced by balance updates.
     */
    int balance;
    int rate;
    String offerId;
    String pf;
    /**
     * Set when the lifecycle stopped the stream (audience in onPause, anchor in onStop). onResume
     * restarts playback or pushing only while it is set, then clears it.
     */
    private boolean pausedByLifecycle = false;
    /**
     * Overlay drawn over the video when the room is offline, a reconnect is in progress, or the
     * anchor is in privacy mode.
     */
    private View pausedView;
    // 接收礼物面板外发来的送礼、余额广播
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_KEY selects the action, and any other value is ignored. A send needs a
            // non-null gift and a count above 0; a balance update needs a value of 0 or more.
            String action = intent.getStringExtra("ACTION_KEY");
            if (TextUtils.equals("ACTION_SENDGIFT", action)) {
                LiveroomGiftView.Gift gift = (LiveroomGiftView.Gift) intent.getSerializableExtra("GIFT_KEY");
                int count = intent.getIntExtra("COUNT_KEY", 0);
                if (gift != null && count > 0 && giftCallback != null) {
                    giftCallback.sendGift(gift, count);
                }
            } else if (TextUtils.equals("ACTION_UPDATEBALANCE", action)) {
                int balanceValue = intent.getIntExtra("BALANCE_KEY", 0);
                if (balanceValue >= 0 && giftCallback != null) {
                    giftCallback.updateBalance(balanceValue);
                }
            }
        }
    };

    /**
     * Logs the IM client in with the group id as text, then enters the room on both success and
     * error, so a failed login does not stop entry. Callbacks that arrive after the fragment is
     * gone are dropped.
     */
    private void joinGroupThenEnter(final long groupId, final RoleFriendShip ship) {
        IMClient.getInstance().login("" + groupId, "", new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                enterRoom(ship);
            }

            @Override
            public void onSuccess() {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                enterRoom(ship);
            }
        });
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    private void setOrientation(int orientation) {
        if (getActivity() == null) {
            return;
        }
        getActivity().setRequestedOrientation(orientation);
    }

    /**
     * Builds the dialog on first use and stretches its window to the full display width and to
     * match-parent height. Adjust-resize makes the window shrink above the keyboard instead of
     * being covered. The emoji panel is closed before showing.
     */
    private void showInputDialog() {
        if (getActivity() == null) {
            return;
        }
        if (inputDialog == null) {
            initInputDialog();
        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = inputDialog.getWindow().getAttributes();
        // 设置宽度
        p.width = display.getWidth();
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        inputDialog.getWindow().setAttributes(p);
        inputDialog.setCancelable(true);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideEmojiPanel();
        inputDialog.show();
    }

    /**
     * Hides video and overlay and adds the settings fragment under the tag
     * public_setting_fragment. The listener then either hands off to screen recording, starts
     * camera broadcasting, or closes the room.
     */
    private void showPublishSetting() {
        videoView.setVisibility(View.GONE);
        overlayContainer.setVisibility(View.GONE);
        settingContainer.setVisibility(View.VISIBLE);
        PublishSettingFragment publishSettingFragment = new PublishSettingFragment();
        publishSettingFragment.setImageUrl(chatPresenter3.getCurrentContact().f_roleIcon);
        publishSettingFragment.setListener(new PublishSettingFragment.PublishListener() {
            @Override
            public void startLiveWithResolution(int clarityType) {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                if (TextUtils.isEmpty(pushUrl)) {
                    return;
                }
                // Passes clarity, push URL, group and game to the screen-recording activity.
                // isClosingDuplicate makes onDestroy skip the group-offline report and the IM
                // rejoin. Camera publishing stops, this activity finishes, and live status value 2
                // is reported.
                Intent intent = new Intent(getActivity(), TCScreenRecordActivity.class);
                intent.putExtra("CLARITYTYPE", clarityType);
                intent.putExtra("PUSHURL", pushUrl);
                intent.putExtra("GROUPID", chatContactId);
                intent.putExtra("GAMEID", gameItem.f_gameId);
                getActivity().startActivity(intent);
                isClosingDuplicate = true;
                stopPublish();
                getActivity().finish();
                LiveStatusRequest liveStatusRequest = new LiveStatusRequest(AppIdProvider.getAppId(), chatPresenter3.getCurrentContact().f_roleId, 2);
                NetSceneQueue.getInstance().sendInBackground(liveStatusRequest);
            }

            @Override
            public void startLive() {
                // Order matters: events are registered, the settings fragment is removed by its
                // tag, then startStream, setupScenesView and onRoomReady run. onRoomReady's load
                // callback touches the list view that setupScenesView has just created.
                chatPresenter3.registerEvents();
                videoView.setVisibility(View.VISIBLE);
                overlayContainer.setVisibility(View.VISIBLE);
                settingContainer.setVisibility(View.GONE);
                getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().findFragmentByTag("public_setting_fragment")).commitAllowingStateLoss();
                startStream();
                setupScenesView();
                onRoomReady();
                // Rotation is unlocked only now. setupCustomView locked the screen to portrait
                // while the anchor chose settings.
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                startLiveIndicator();
                // Live status value 1 is reported once local broadcasting and the indicator have
                // started.
                LiveStatusRequest request = new LiveStatusRequest(AppIdProvider.getAppId(), chatPresenter3.getCurrentContact().f_roleId, 1);
                NetSceneQueue.getInstance().sendInBackground(request);
            }

            @Override
            public void close() {
                if (getActivity() == null) {
                    return;
                }
                stopPublish();
                getActivity().finish();
            }
        });
        getChildFragmentManager().beginTransaction().add(ResId.public_setting_container, publishSettingFragment, "public_setting_fragment").commitAllowingStateLoss();
    }

    /**
     * Audience-only. Creates the player once, binds it to the video view, matches the render
     * rotation to the display, and plays only when status is LIVE; otherwise it just shows
     * pausedView. The play listener calls back into this method to retry.
     */
    private void startPlay() {
        if (identity != Identity.AUDIENCE) {
            return;
        }
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (videoView == null) {
            return;
        }
        // An empty play URL ends the room: the error dialog's only button finishes the activity.
        if (TextUtils.isEmpty(playUrl)) {
            showErrorDialog("非法直播链接");
            return;
        }
        if (player == null) {
            player = new TXLivePlayer(getActivity());
        }
        player.setPlayerView(videoView);
        player.setRenderMode(0);
        //获取当前系统的方向
        int currentOritation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // Maps the display's Surface rotation constant to degrees, for example ROTATION_90 becomes
        // 90. Any other value keeps 0.
        int rotation = 0;
        switch (currentOritation) {
            case Surface.ROTATION_0:
                rotation = 0;
                break;
            case Surface.ROTATION_90:
                rotation = 90;
                break;
            case Surface.ROTATION_180:
                rotation = 180;
                break;
            case Surface.ROTATION_270:
                rotation = 270;
                break;
        }
        player.setRenderRotation(rotation);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                Log.e("test", "onPlayEvent = " + event);
                // Event -2301 takes the retry path. With no network the streak ends with the error
                // dialog, in an offline room only pausedView is shown, and otherwise startPlay
                // runs again.
                if (event == -2301) {
                    if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
                        mainHandler.removeCallbacks(reconnectTimeout);
                        reconnecting = false;
                        showErrorDialog("网络异常，请检查网络");
                        return;
                    }
                    if (status == Status.OFFLINE) {
                        mainHandler.removeCallbacks(reconnectTimeout);
                        reconnecting = false;
                        pausedView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The timeout is posted only on the first failure of a streak, so repeated
                    // failures do not push the two-minute deadline further out.
                    if (!reconnecting) {
                        reconnecting = true;
                        mainHandler.removeCallbacks(reconnectTimeout);
                        mainHandler.postDelayed(reconnectTimeout, 2 * 60 * 1000);
                    }
                    startPlay();
                } else if (event == 2003) {
                    mainHandler.removeCallbacks(reconnectTimeout);
                    reconnecting = false;
                    if (status == Status.LIVE) {
                        pausedView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        player.setConfig(playConfig);
        // During a reconnect, pausedView stays up while playing is retried. A startPlay result of
        // -1 gets the invalid-link message and any other nonzero result the playback-failure
        // message; both dialogs finish the activity.
        if (status == Status.LIVE) {
            if (!reconnecting) {
                pausedView.setVisibility(View.GONE);
            } else {
                pausedView.setVisibility(View.VISIBLE);
            }
            int result = -1;
            if (!TextUtils.isEmpty(playUrl)) {
                playType = 1;
                result = player.startPlay(playUrl, playType);
            }
            if (result != 0) {
                if (result == -1) {
                    showErrorDialog("非法直播链接");
                } else {
                    showErrorDialog("视频流播放失败");
                }
            }
        } else {
            pausedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Anchor-only. Creates the pusher on first use, applies the stored beauty levels (a toast
     * appears if the device rejects them), starts the camera preview in the video view, then
     * starts pushing to pushUrl. The push result code is only reported.
     */
    private void startPush() {
        if (identity != Identity.ANCHOR) {
            return;
        }
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (videoView == null) {
            return;
        }
        if (pusher == null) {
            initPusher();
        }
        videoView.setVisibility(View.VISIBLE);
        boolean result = pusher.setBeautyFilter(1, ValueUtil.scaleValue(9, 100, beautyLevel), ValueUtil.scaleValue(3, 100, whiteningLevel), 0);
        if (result == false) {
            TGTToast.showToast("当前机型的性能无法支持美颜功能");
        }
        pusher.startCameraPreview(videoView);
        int pushUrlResult = pusher.startPusher(pushUrl);
        ErrorReporter.report("test", "startPusher " + pushUrlResult);
    }

    /**
     * Blinks the live dot from opaque to clear and back once per second, forever. The elapsed
     * timer is a daemon Timer started only once, with its first tick after one second; a second
     * call restarts the animation but keeps the running count.
     */
    private void startLiveIndicator() {
        indicatorAnimator = ObjectAnimator.ofFloat(liveIndicator, "alpha", 1f, 0.0f, 1f);
        indicatorAnimator.setDuration(1000);
        indicatorAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        indicatorAnimator.start();
        if (elapsedTimer == null) {
            elapsedTimer = new Timer(true);
            elapsedTask = new ElapsedTimeTask();
            elapsedTimer.schedule(elapsedTask, 1000, 1000);
        }
    }

    /**
     * Cancels both timer and task but keeps the references. scheduleCountdown always creates a new
     * Timer before scheduling, because a cancelled java.util.Timer refuses new tasks.
     */
    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }

    /**
     * The listener is detached before stopping, so late play events cannot trigger startPlay
     * again. onDestroy passes true; onPause passes false to keep the last frame on screen.
     */
    private void stopPlay(boolean clearLastFrame) {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(clearLastFrame);
        }
    }

    /**
     * Does nothing unless identity is already ANCHOR, so the early exits in parseIntent, which run
     * before enterRoom answers, only finish the activity. It stops preview and push, detaches the
     * listener, clears the config, and releases and drops the music panel.
     */
    private void stopPublish() {
        if (identity != Identity.ANCHOR) {
            return;
        }
        if (pusher != null) {
            pusher.stopCameraPreview(false);
            pusher.setPushListener(null);
            pusher.stopPusher();
            pusher.setConfig(null);
        }
        if (audioControl != null) {
            audioControl.release();
            audioControl = null;
        }
    }

    /**
     * Stops the blinking dot and the elapsed-time task and timer. Called from onDestroy.
     */
    private void cancelLiveIndicator() {
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        if (elapsedTask != null) {
            elapsedTask.cancel();
        }
        if (elapsedTimer != null) {
            elapsedTimer.cancel();
        }
    }

    /**
     * Skips input setup only when the current contact's f_belongToAdmin is above 0. A null
     * presenter or contact does not block it.
     */
    private void focusInputIfAllowed(EditText v) {
        if (v == null) {
            return;
        }
        if (chatPresenter3 != null) {
            Contact currentContact = chatPresenter3.getCurrentContact();
            if (currentContact != null) {
                if (currentContact.f_belongToAdmin > 0) {
                    return;
                }
            }
        }
        setupInputEditText(v);
    }

    /**
     * Runs the one-second countdown only while some gift has both remain and countdown above 0,
     * and otherwise cancels it. Each call starts over with a new timer and task, so only one
     * countdown ticks at a time.
     */
    final void scheduleCountdown() {
        if (gifts == null || gifts.size() <= 0) {
            cancelCountdown();
            return;
        }
        boolean needCountdown = false;
        for (LiveroomGiftView.Gift gift : gifts) {
            if (gift.remain > 0 && gift.countdown > 0) {
                needCountdown = true;
                break;
            }
        }
        if (needCountdown == false) {
            cancelCountdown();
            return;
        }
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        } else {
            countdownTimer.cancel();
            countdownTimer = new Timer();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts here. Decrements and panel refresh run on the main
                // thread, the same thread on which updateGiftRemain writes remain and countdown.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a gift with remain 2 and countdown 3 ticks to 2, 1 and 0. On
                        // the next tick no gift qualifies and the countdown cancels itself. The
                        // panel is redrawn only while it is visible.
                        boolean needUpdate = false;
                        for (LiveroomGiftView.Gift gift : gifts) {
                            if (gift.remain > 0 && gift.countdown > 0) {
                                gift.countdown--;
                                needUpdate = true;
                            }
                        }
                        if (needUpdate == true) {
                            if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
                                giftView.refreshAdapters();
                            }
                        } else {
                            cancelCountdown();
                        }
                    }
                });
            }
        };
        // Delay 0, so the first decrement happens at once rather than one second after scheduling.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Does nothing before the dialog exists. Otherwise it hides the keyboard of inputEditText and
     * the emoji panel, then dismisses the dialog.
     */
    private void hideInputDialog() {
        if (inputDialog == null) {
            return;
        }
        KeyboardUtil.hideKeyboard(inputEditText);
        hideEmojiPanel();
        inputDialog.dismiss();
    }

    /**
     * Shows the anchor half of the bottom bar and wires camera switch, music panel, beauty,
     * privacy lock and chat. It runs after every overlay inflate, so the listeners are bound to
     * the views of the new layout.
     */
    private void setupAnchorControls() {
        View audienceBar = layoutView.findViewById(ResId.live_bottom_layout_other_part);
        audienceBar.setVisibility(View.GONE);
        View anchorControls = layoutView.findViewById(ResId.live_bottom_layout_broadcaster_part);
        anchorControls.setVisibility(View.VISIBLE);
        View controlsContainer = anchorControls.findViewById(ResId.live_right_broadcaster_part);
        // 切换摄像头
        ImageView changeCamera = (ImageView) controlsContainer.findViewById(ResId.live_bottom_broadcaster_change_camera_imageview);
        changeCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pusher != null) {
                    pusher.switchCamera();
                }
            }
        });
        // 音乐面板
        ImageView audioControlBtn = (ImageView) controlsContainer.findViewById(ResId.live_bottom_broadcaster_scene_video_music_button);
        audioControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioControl != null) {
                    boolean visible = audioControl.getVisibility() == View.VISIBLE;
                    audioControl.setVisibility(visible ? View.GONE : View.VISIBLE);
                }
            }
        });
        // 美颜按钮
        ImageView beautyButton = (ImageView) controlsContainer.findViewById(ResId.live_bottom_broadcaster_beauty_button);
        beautyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once, and the current levels are copied into it only at that
                // point. Later clicks show the same instance.
                if (beautyDialog == null) {
                    beautyDialog = new BeautyDialogFragment();
                    beautyDialog.firstProgress = beautyLevel;
                    beautyDialog.secondProgress = whiteningLevel;
                    beautyDialog.setCancelable(true);
                    beautyDialog.setListener(new BeautyDialogFragment.BeautyListener() {
                        @Override
                        public void onBeautyChanged(int value, int which) {
                            // which 0 changes beauty and 1 changes whitening. Each change is saved
                            // to preferences and applied to the pusher right away when one exists.
                            if (which == 0) {
                                beautyLevel = value;
                                MmkvPrefs.getDefault().putInt("BEAUTY_LEVEL", beautyLevel);
                            } else if (which == 1) {
                                whiteningLevel = value;
                                MmkvPrefs.getDefault().putInt("WHITENINGLEVEL", whiteningLevel);
                            }
                            if (pusher != null) {
                                boolean result = pusher.setBeautyFilter(1, ValueUtil.scaleValue(9, 100, beautyLevel), ValueUtil.scaleValue(3, 100, whiteningLevel), 0);
                                if (result == false) {
                                    TGTToast.showToast("当前机型的性能无法支持美颜功能");
                                }
                            }
                        }
                    });
                }
                beautyDialog.show(getFragmentManager(), "");
            }
        });
        // 隐私按钮
        ImageView privacyButton = (ImageView) controlsContainer.findViewById(ResId.live_bottom_broadcaster_lock_button);
        // IMG_PRIVACY_MODE_NO holds the lock-on image and is shown while privacy mode is on.
        // Because the icon is chosen here, it stays right after a rebuild.
        if (privacyMode) {
            privacyButton.setImageResource(IMG_PRIVACY_MODE_NO);
        } else {
            privacyButton.setImageResource(IMG_PRIVACY_MODE_YES);
        }
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving privacy mode: resume push, unmute, restart preview and music, reapply
                // home orientation 1 through setConfig, and unlock rotation. pausedView is hidden
                // 100 ms later and its text made visible again.
                if (privacyMode == true) {
                    privacyMode = !privacyMode;
                    TGTToast.showToast("隐私模式已关闭");
                    privacyButton.setImageResource(IMG_PRIVACY_MODE_YES);
                    pusher.resumePusher();
                    pusher.setMute(false);
                    pusher.startCameraPreview(videoView);
                    pusher.resumeBGM();
                    pushConfig.setHomeOrientation(1);
                    pusher.setConfig(pushConfig);
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pausedView.setVisibility(View.GONE);
                            pausedView.findViewById(ResId.paused_view_text).setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    // Entering privacy mode: pause the view, music and push, and mute. The
                    // orientation is locked to its current portrait or landscape, and pausedView
                    // is shown with the matching background and its text hidden.
                    privacyMode = !privacyMode;
                    TGTToast.showToast("隐私模式已开启");
                    privacyButton.setImageResource(IMG_PRIVACY_MODE_NO);
                    videoView.onPause();
                    pusher.pauseBGM();
                    pusher.pausePusher();
                    pusher.setMute(true);
                    boolean portrait = isPortrait();
                    if (portrait) {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    pausedView.setVisibility(View.VISIBLE);
                    if (identity == Identity.ANCHOR) {
                        if (isPortrait()) {
                            pausedView.setBackgroundResource(IMG_LIVE_BACKGROUND1);
                        } else {
                            pausedView.setBackgroundResource(IMG_LIVE_BACKGROUND2);
                        }
                    }
                    pausedView.findViewById(ResId.paused_view_text).setVisibility(View.INVISIBLE);
                }
            }
        });
        // 聊天按钮
        ImageView chatImageView = (ImageView) controlsContainer.findViewById(ResId.live_bottom_broadcaster_chat_button);
        chatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
    }

    /**
     * Shows the audience half of the bottom bar. The bag button hides the gift panel when it is
     * visible and otherwise calls showGiftView.
     */
    private void setupAudienceControls() {
        View anchorControls = layoutView.findViewById(ResId.live_bottom_layout_broadcaster_part);
        anchorControls.setVisibility(View.GONE);
        View audienceBar = layoutView.findViewById(ResId.live_bottom_layout_other_part);
        audienceBar.setVisibility(View.VISIBLE);
        View controlsContainer = audienceBar.findViewById(ResId.live_right_other_part);
        // 聊天按钮
        ImageView chatImageView = (ImageView) controlsContainer.findViewById(ResId.live_bottom_viewer_chat_button);
        chatImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputDialog();
            }
        });
        // 背包
        ImageView bagImageView = (ImageView) controlsContainer.findViewById(ResId.live_bottom_viewer_bag_imageview);

        bagImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
                    giftView.setVisibility(View.GONE);
                } else {
                    showGiftView();
                }
            }
        });
    }

    /**
     * Anchor-only. The music panel is inflated once and registered with the root
     * LiveRoomFrameView. Later calls move the same panel into the new overlay, and every call
     * rebinds it to the current pusher.
     */
    private void setupAudioControl() {
        if (identity != Identity.ANCHOR) {
            return;
        }
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (audioControl == null) {
            audioControl = (TCAudioControl) LayoutInflater.from(getActivity()).inflate(ResLayout.liveroom_audio, null);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.BOTTOM;
            ((ViewGroup) layoutView).addView(audioControl, p);
            View view = getView();
            ((LiveRoomFrameView) view).setAudioControl(audioControl);
        } else {
            // A view can have only one parent, so the panel is detached from the old overlay
            // before it is added to the new one.
            if (audioControl.getParent() != null) {
                ((ViewGroup) audioControl.getParent()).removeView(audioControl);
            }
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.BOTTOM;
            ((ViewGroup) layoutView).addView(audioControl, p);
        }
        audioControl.attachPusher(pusher);
    }

    /**
     * Runs once the overlay exists. It opens the long connection, prepares the input, reports the
     * entry event, registers duplicate-close handling, loads the latest 20 messages, and requests
     * history twice for the friendship's role, with flags 0 and 1.
     */
    private void onRoomReady() {
        ClientLongConnectionService.openConnection(AppContext.getInstance().getContext());
        focusInputIfAllowed(inputEditText);
        if (chatPresenter3 != null && chatPresenter3.getFriendShip() != null && chatPresenter3.getCurrentContact() != null) {
            Contact contact = chatPresenter3.getCurrentContact();
            int gameId = gameItem == null ? 0 : gameItem.f_gameId;
            ChatEventReporter.reportGameEvent21427(gameId, contact.f_roleId);
        }
        registerCloseDuplicate();
        if (chatPresenter3 != null) {
            chatPresenter3.loadFriendMessages(new BaseChatPresenter.LoadCallback() {
                @Override
                public void onLoaded(boolean hasMore) {
                    // A true result turns off top loading and hides both the loading row and the
                    // load-complete row of the list header.
                    if (hasMore == true) {
                        topLoadEnabled = false;
                        primaryListView.findViewById(ResId.loading_layout).setVisibility(View.GONE);
                        primaryListView.findViewById(ResId.load_complete_text_layout).setVisibility(View.GONE);
                    }
                }
            }, chatPresenter3.getSelfRole(), chatPresenter3.getFriendShip(), chatPresenter3.getCurrentContact(), 20);
        }
        if (chatPresenter3 != null && chatPresenter3.getCurrentContact() != null && chatPresenter3.getFriendShip() != null) {
            ChatHistoryRequest sceneBindHistory = new ChatHistoryRequest(chatPresenter3.getFriendShip().f_roleId, 0);
            NetSceneQueue.getInstance().sendInBackground(sceneBindHistory);
            ChatHistoryRequest sceneUnBindHistory = new ChatHistoryRequest(chatPresenter3.getFriendShip().f_roleId, 1);
            NetSceneQueue.getInstance().sendInBackground(sceneUnBindHistory);
        }
    }

    /**
     * Restores beauty levels, then checks the contact, a friendship of f_type 15, a valid role and
     * a known game, in that order. Any failure finishes the activity; only when all pass does it
     * switch role and start joinGroupThenEnter.
     */
    private void parseIntent(final Intent intent) {
        beautyLevel = MmkvPrefs.getDefault().getIntOr("BEAUTY_LEVEL", 100);
        whiteningLevel = MmkvPrefs.getDefault().getIntOr("WHITENINGLEVEL", 0);
        chatContactId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        chatRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        Contact currentContact = null;
        try {
            // A NullPointerException from the lookup counts as a missing contact, and the check
            // below then finishes the activity.
            currentContact = ContactManager.getInstance().getContact(chatContactId);
        } catch (NullPointerException e) {
        }
        if (currentContact == null) {
            stopPublish();
            getActivity().finish();
            return;
        }
        final RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(chatRoleId, chatContactId);
        if (ship == null || ship.f_type != 15) {
            stopPublish();
            getActivity().finish();
            return;
        }
        roleShip = ship;
        Role role = BaseChatFragment.getRoleById(chatRoleId);
        if (role == null || role.f_roleId == -1) {
            stopPublish();
            getActivity().finish();
            return;
        }
        gameItem = GameManager.getInstance().getGameItemById(role.f_gameId);
        if (gameItem == null) {
            // Falls back to the game id from the Intent (default 0) when the role's game is not
            // known.
            int gameId = intent.getIntExtra("KEY_CHAT_ROOM_GAME_ID", 0);
            gameItem = GameManager.getInstance().getGameItemById(gameId);
        }
        if (gameItem == null) {
            stopPublish();
            getActivity().finish();
            return;
        }
        switchCurrentRole(role);
        joinGroupThenEnter(chatContactId, ship);
    }

    /**
     * Audience-only. The flag is handed to GiftListCallback: showGiftView passes true when the
     * panel has no gifts, and enterRoom passes false.
     */
    private void loadGifts(final boolean showGiftPanelAfterLoad) {
        if (identity != Identity.AUDIENCE) {
            return;
        }
        GiftConfigRequest netScene = new GiftConfigRequest(gameItem.f_gameId);
        netScene.setCallback(new GiftListCallback(this, showGiftPanelAfterLoad));
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Builds the sender's local gift message (type 39), or returns null when presenter, self role
     * or contact is missing. f_emojiLinks becomes a one-element array whose entry is [14, 0, 2,
     * {giftName, number, giftId, price, anchor}]; handleRoomMessage reads index 3 of the first
     * entry to get that object back.
     */
    private MsgInfo buildGiftMessage(LiveroomGiftView.Gift gift, int count) {
        if (chatPresenter3 == null || chatPresenter3.getSelfRole() == null || chatPresenter3.getCurrentContact() == null) {
            return null;
        }
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_type = 39;// 礼物消息
        AppContact sender = AppContactManager.getInstance().getMySelfContact();
        // App-level sender fields are copied in only when the self role's f_vest is 0.
        if (sender != null && chatPresenter3.getSelfRole().f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, sender);
        }
        String giftName = gift.giftName;
        long stamp = MmkvPrefs.getDefault().getLong("long_time_stamp");
        // The stored long_time_stamp offset is added to local milliseconds before dividing by
        // 1000. For example, 1,000,000 ms plus an offset of 2,000 ms gives 1002 seconds.
        msgInfo.f_createTime = (System.currentTimeMillis() + stamp) / 1000;
        msgInfo.f_from = 2;
        msgInfo.f_status = 1;// 标识自己发送的消息
        msgInfo.f_content = "送了" + count + "个【" + giftName + "】";
        msgInfo.f_fromRoleId = chatPresenter3.getSelfRole().f_roleId;
        msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, chatPresenter3.getSelfRole());
        msgInfo.f_groupId = chatPresenter3.getCurrentContact().f_roleId;
        msgInfo.f_msgType = 0;
        msgInfo.f_fromRoleRank = chatPresenter3.getCurrentContact().f_rank;
        try {
            JSONArray emojiFirst = new JSONArray();
            JSONArray emojiSecond = new JSONArray();
            emojiSecond.put(14);
            emojiSecond.put(0);
            emojiSecond.put(2);
            JSONObject msgData = new JSONObject();
            msgData.put("giftName", gift.giftName);
            msgData.put("number", count);
            msgData.put("giftId", gift.giftId);
            msgData.put("price", gift.price);
            msgData.put("anchor", anchorId);
            emojiSecond.put(msgData);
            emojiFirst.put(emojiSecond);
            msgInfo.f_emojiLinks = emojiFirst.toString();
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        return msgInfo;
    }

    /**
     * Audience-only. Inflates the panel once into the current overlay and registers it with the
     * root frame view, or moves the existing panel into the new overlay. It then binds the
     * callback and the gift and wallet data, and starts loadGifts(true) when there are no gifts
     * yet.
     */
    final void showGiftView() {
        if (identity != Identity.AUDIENCE) {
            return;
        }
        if (layoutView == null || getView() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (giftView == null) {
            giftView = (LiveroomGiftView) LayoutInflater.from(getActivity()).inflate(ResLayout.liveroom_gift, null);
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.BOTTOM;
            ((ViewGroup) layoutView).addView(giftView, p);
            View view = getView();
            ((LiveRoomFrameView) view).setGiftView(giftView);
            giftView.setCountOptions(countOptions);
        } else {
            if (giftView.getParent() != null) {
                ((ViewGroup) giftView.getParent()).removeView(giftView);
            }
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.BOTTOM;
            ((ViewGroup) layoutView).addView(giftView, p);
        }
        giftView.setCallback(giftCallback);
        giftView.setVisibility(View.VISIBLE);
        giftView.setGiftData(gifts, balance, chatRoleId, rate, offerId, pf);
        if (gifts == null || gifts.size() <= 0) {
            loadGifts(true);
        }
    }

    /**
     * Builds the input dialog once from chat_msg_send2. Every button goes to this fragment's
     * onClick, the emoji pager is filled from EmojiLoader, and the picture strip is set up. The
     * gallery and homepage buttons are hidden in the live room.
     */
    private void initInputDialog() {
        if (inputDialog == null) {
            Context context = AppContext.getInstance().getContext();
            View view = LayoutInflater.from(context).inflate(ResLayout.chat_msg_send2, null);
            // 绑定游戏扩展按钮
            bindGameFunctionButtons(view, gameItem, this);
            inputEditText = (EditText) view.findViewById(ResId.msg_edittext);
            inputEditText.setOnClickListener(this);
            inputEditText.setOnKeyListener(deleteKeyListener);
            inputEditText.addTextChangedListener(mentionWatcher);
            inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            sendButton = (TextView) view.findViewById(ResId.msg_send_btn);
            sendButton.setOnClickListener(this);
            sendButton.setEnabled(false);
            imagePager = (ViewPager) view.findViewById(ResId.messages_cate_viewpager);
            pageIndicator = (CirclePageIndicator) view.findViewById(ResId.messages_cate_indicator);
            emojiToggle = (CheckBox) view.findViewById(ResId.emoji_toggle);
            emojiToggle.setOnClickListener(this);
            moreToggle = (CheckBox) view.findViewById(ResId.handset_toggle);
            moreToggle.setOnClickListener(this);
            extraPanel = view.findViewById(ResId.message_category);
            View handsetGalleryView = view.findViewById(ResId.handset_gallery_textview);
            View sendHomePageTextView = view.findViewById(ResId.send_homepage_distribution_textview);
            handsetGalleryView.setVisibility(View.GONE);
            sendHomePageTextView.setVisibility(View.GONE);
            view.findViewById(ResId.handset_camera_textview).setOnClickListener(this);
            view.findViewById(ResId.send_game_zone_textview).setOnClickListener(this);
            view.findViewById(ResId.send_location_textview).setOnClickListener(this);
            view.findViewById(ResId.msg_close_input_btn).setOnClickListener(this);
            photoSendButton = (TextView) view.findViewById(ResId.msg_picture_send_btn);
            photoSendButton.setOnClickListener(this);
            photoSendButton.setEnabled(false);
            moreToggle = (CheckBox) view.findViewById(ResId.handset_toggle);
            moreToggle.setOnClickListener(this);
            emojiPanel = view.findViewById(ResId.messages_cate_fragment);
            horizontalScrollView = (HorzScrollView) view.findViewById(ResId.horizontalScrollView);
            emptyView = view.findViewById(ResId.empty_view);
            // 3 dp of spacing between thumbnails in the picture strip.
            int spaceVal = DensityUtil.dpToPx(getActivity().getApplicationContext(), 3);
            horizontalScrollView.setSpacing(spaceVal);
            imagePaths = new ArrayList<>();
            inputHelper = new PictureSelectAdapter(getActivity().getApplicationContext(), imagePaths);
            inputHelper.setOnSelectListener(inputListener);
            horizontalScrollView.setListAdapter(inputHelper);
            horizontalScrollView.setOnItemClickListener(imageClickListener);
            inputEditText.addTextChangedListener(simpleTextWatcher);
            List emojiList = EmojiLoader.getInstance(AppContext.getInstance().getContext()).getPages();
            messageGroups = emojiList;
            EmojiPagerAdapter emojiPagerAdapter1 = new EmojiPagerAdapter(emojiList, emojiClickListener, AppContext.getInstance().getContext());
            imagePager.setAdapter(emojiPagerAdapter1);
            pageIndicator.setViewPager(imagePager);
            inputDialog = new LiveroomInputDialog(getActivity(), view);
        }
    }

    /**
     * Rebuilds the whole overlay for the current scene: the vertical or horizontal layout goes
     * into overlayContainer, then anchor info, VIP strip, marquee, message list, gift animation
     * and the identity's controls are bound again. It reads chatPresenter3 and liveInfo, which
     * enterRoom sets.
     */
    private void setupScenesView() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayContainer.setVisibility(View.VISIBLE);
        if (scenes == Scenes.VERTICAL) {
            overlayContainer.removeAllViews();
            layoutView = layoutInflater.inflate(ResLayout.liveroom_chat_vertical, null);
            overlayContainer.addView(layoutView, rootParams);
        } else if (scenes == Scenes.HORIZONTAL) {
            overlayContainer.removeAllViews();
            layoutView = layoutInflater.inflate(ResLayout.liveroom_chat_horizontal, null);
            overlayContainer.addView(layoutView, rootParams);
        }
        ImageView anchorImageView = (ImageView) layoutView.findViewById(ResId.anchor_icon_imageview);
        View bottomClickView = layoutView.findViewById(ResId.liveroom_linear_click_to_person_page);
        bottomClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only audiences with a known anchor id (above 0) open the anchor's home page from
                // the header.
                if (identity == Identity.AUDIENCE && anchorId > 0) {
                    HomePageRouter.startHomePage(getActivity(), anchorId);
                }
            }
        });
        liveIndicator = (ImageView) layoutView.findViewById(ResId.liveroom_imagview_living_sign);
        durationView = (TextView) layoutView.findViewById(ResId.liveroom_textview_duration);
        TextView audienceCountText = (TextView) layoutView.findViewById(ResId.liveroom_textview_audience_count);
        // 性别图
        ImageView sexImageView = (ImageView) layoutView.findViewById(ResId.sex_icon_imageview);
        // 关注按钮
        TextView followTextView = (TextView) layoutView.findViewById(ResId.follow_textview);
        followTextView.setOnClickListener(null);
        ((ImageView) layoutView.findViewById(ResId.title_left_imgbtn)).setOnClickListener(this);
        TextView popularityTextView = (TextView) layoutView.findViewById(ResId.liveroom_textview_rencounter);
        menuRecyclerView = (RecyclerView) layoutView.findViewById(ResId.arena_menu_vip_recylerview);
        //初始化VIP等级控制器
        if (chatResourceHolder != null) {
            // The previous VIP controller is released before a new one is built for the new
            // recycler view, with VIP count 15 and item spacing 1.
            chatResourceHolder.release();
        }
        chatResourceHolder = new ChatVipListController();
        chatResourceHolder.setRoleFriendShip(chatPresenter3.getFriendShip());
        chatResourceHolder.setVipCount(15);
        chatResourceHolder.setItemSpacing(1);
        if (chatResourceHolder.getRecyclerView() == null) {
            chatResourceHolder.setRecyclerView(menuRecyclerView);
        }
        chatResourceHolder.reload();

        // 跑马灯
        marqueeContainer = (FrameLayout) layoutView.findViewById(ResId.marquee_container);
        // The marquee view is inflated once and carried across rebuilds, so its text survives a
        // rotation.
        if (marqueeView == null) {
            marqueeView = (AlwaysMarqueeTextView) LayoutInflater.from(getActivity()).inflate(ResLayout.marquee_layout, null);
        } else if (marqueeView.getParent() != null) {
            ((ViewGroup) marqueeView.getParent()).removeView(marqueeView);
        }
        // An empty marquee keeps its space but stays hidden until onOfficialMessages fills it.
        if (marqueeView.getText().length() <= 0) {
            marqueeContainer.setVisibility(View.INVISIBLE);
        } else {
            marqueeContainer.setVisibility(View.VISIBLE);
        }
        // 25 dp tall and centred vertically in the marquee container.
        FrameLayout.LayoutParams marqueeViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(AppContext.getInstance().getContext(), 25));
        marqueeViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        marqueeContainer.addView(marqueeView, marqueeViewLayoutParams);
        marqueeView.setGravity(Gravity.BOTTOM);

        // 填充主播信息
        ImageViewLoader.loadWithOptions(chatPresenter3.getCurrentContact().f_roleIcon, anchorImageView, ConfigHolder.primaryConfig);
        audienceCountText.setText(chatPresenter3.getCurrentContact().f_friendGroupCountStr);
        // Anchors see the blinking dot, their own elapsed time and their own sex icon. Audiences
        // see the room name in the duration slot and the anchor's sex icon; anchorId and anchorSex
        // are read from liveInfo at this point.
        if (identity == Identity.ANCHOR) {
            liveIndicator.setVisibility(View.VISIBLE);
            durationView.setText(ValueUtil.formatElapsed(elapsedSeconds));
            refreshFollowButton();

            AppContact contact = AppContactManager.getInstance().getMySelfContact();
            if (contact != null) {
                setSexIcon(sexImageView, contact.f_sex);
            }
        } else {
            liveIndicator.setVisibility(View.GONE);
            durationView.setText(chatPresenter3.getCurrentContact().f_roleName);
            anchorId = NumberUtil.getLong(liveInfo, "anchor");
            anchorSex = liveInfo.optInt("anchorSex");
            setSexIcon(sexImageView, anchorSex);
            refreshFollowButton();
        }
        // Popularity is reread from liveInfo, which handleRoomMessage keeps current, so a rotation
        // does not reset the figure.
        popularity = liveInfo.optInt("popularity");
        popularityTextView.setText("人气：" + popularity);
        // 打开排名
        layoutView.findViewById(ResId.liveroom_linear_up_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FanRankingActivity.class);
                // The ranking screen gets the group's role id as GROUP_ID.
                intent.putExtra("GROUP_ID", chatPresenter3.getCurrentContact().f_roleId);
                startActivity(intent);
            }
        });

        // 未读消息数
        primaryUnreadBadge = (TextView) layoutView.findViewById(ResId.follow_count_textview);
        primaryUnreadBadge.setOnClickListener(this);
        primaryListView = (ListView) layoutView.findViewById(ResId.Message_ListView);
        View emptyViewLayout = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(ResLayout.empty_header_layout, null);
        // This header takes list position 0, so message index n sits at list position n + 1.
        // refreshList and the unread badge click both depend on that offset.
        primaryListView.addHeaderView(emptyViewLayout);
        messageAdapter = new ChatMsgAdapter();
        messageAdapter.setRoleShip(chatPresenter3.getFriendShip());
        primaryListView.setAdapter(messageAdapter);
        // Jumps to the bottom when the new adapter already holds messages.
        int count = messageAdapter.getCount();
        if (count > 0) {
            primaryListView.setSelection(count);
        }
        primaryListView.setOnScrollListener(topScrollListener);
        // Touching the list closes the input dialog. Returning false lets the list still scroll
        // normally.
        primaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputDialog();
                return false;
            }
        });
        // 主消息列表底部渐变处理
        primaryListView.setVerticalFadingEdgeEnabled(true);
        // 10 dp vertical fading edge on the message list.
        int len = DensityUtil.dpToPx(getContext(), 10);
        primaryListView.setFadingEdgeLength(len);
        // If an earlier load already turned top loading off, the header rows of the new list are
        // hidden as well.
        if (topLoadEnabled == false) {
            primaryListView.findViewById(ResId.loading_layout).setVisibility(View.GONE);
            primaryListView.findViewById(ResId.load_complete_text_layout).setVisibility(View.GONE);
        }
        // 礼物动画
        animationContainer = (FrameLayout) layoutView.findViewById(ResId.gift_view_container);
        // The gift animation view is carried across rebuilds like the marquee, and detached before
        // being added to the new container.
        if (giftAnimationView == null) {
            giftAnimationView = (LiveRoomAnimationGiftView) LayoutInflater.from(getActivity()).inflate(ResLayout.gift_animation_layout, null);
        } else if (giftAnimationView.getParent() != null) {
            ((ViewGroup) giftAnimationView.getParent()).removeView(giftAnimationView);
        }
        FrameLayout.LayoutParams giftAnimationViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animationContainer.addView(giftAnimationView, giftAnimationViewLayoutParams);
        heartLayout = (TCHeartLayout) layoutView.findViewById(ResId.heart_layout);
        // 不同身份不同控制皮肤
        if (identity == Identity.ANCHOR) {
            setupAnchorControls();
            setupAudioControl();
        } else if (identity == Identity.AUDIENCE) {
            setupAudienceControls();
        }
    }

    /**
     * Creates the pusher with its event listener and a default config: auto bitrate off,
     * resolution 2, bitrate 1600, hardware acceleration 1, and the portrait paused background
     * decoded as ARGB_8888 for the pause image. Home orientation 1 is set here.
     */
    private void initPusher() {
        pusher = new TXLivePusher(getActivity());
        pushListener = new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle bundle) {
                // Negative events end the broadcast. -1307, -1301 and -1302 show a blocking dialog
                // whose button finishes the activity; any other negative event toasts its EVT_MSG
                // and finishes at once.
                if (event < 0) {
                    if (event == -1307) {
                        showErrorDialog("网络异常，请检查网络");
                    } else if (event == -1301) {
                        showErrorDialog("无法打开摄像头，需要摄像头权限，请在系统设置打开摄像头权限");
                    } else if (event == -1302) {
                        showErrorDialog("无法打开麦克风，需要麦克风权限，请在系统设置打开麦克风权限");
                    } else {
                        TGTToast.showToast(bundle.getString("EVT_MSG"));
                        if (videoView != null) {
                            videoView.onPause();
                        }
                        if (getActivity() != null) {
                            stopPublish();
                            getActivity().finish();
                        }
                    }
                } else if (event == 1103) {
                    // 硬件编码失败时降级为软编码
                    pushConfig.setVideoResolution(0);
                    // Fallback values are resolution 0, bitrate 700 and hardware acceleration 0,
                    // applied right away.
                    pushConfig.setVideoBitrate(700);
                    pushConfig.setHardwareAcceleration(0);
                    pusher.setConfig(pushConfig);
                } else if (event == 1101) {
                    // Event 1101 only warns the anchor with a toast. Pushing continues.
                    TGTToast.showToast("您当前网络不稳定，观众可能出现卡顿现象");
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        };
        pusher.setPushListener(pushListener);
        pushConfig.setAutoAdjustBitrate(false);
        pushConfig.setVideoResolution(2);
        pushConfig.setVideoBitrate(1600);
        pushConfig.setHardwareAcceleration(1);
        pushConfig.setPauseImg(300, 10);
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeResource(getResources(), IMG_LIVE_BACKGROUND1, options);
        pushConfig.setPauseImg(bitmap);
        pushConfig.setPauseFlag(1);
        pushConfig.setHomeOrientation(1);
        pusher.setConfig(pushConfig);
    }

    /**
     * Chooses push or play by identity, and does nothing while identity is still null.
     */
    private void startStream() {
        if (identity == Identity.ANCHOR) {
            startPush();
        } else if (identity == Identity.AUDIENCE) {
            startPlay();
        }
    }

    /**
     * Compares the display's pixel height with its width. A square display counts as landscape,
     * and a detached fragment counts as portrait.
     */
    private boolean isPortrait() {
        if (getActivity() == null) return true;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels > dm.widthPixels;
    }

    /**
     * Paused backgrounds per orientation, and the lock icons. IMG_PRIVACY_MODE_YES is the lock-off
     * image, shown while privacy mode is off.
     */
    private static final int IMG_LIVE_BACKGROUND1 = ResIds3.liveroom_pause_bg_portrait;
    private static final int IMG_LIVE_BACKGROUND2 = ResIds3.liveroom_pause_bg_landscape;
    private static final int IMG_PRIVACY_MODE_YES = ResIds3.liveroom_lock_off;
    private static final int IMG_PRIVACY_MODE_NO = ResIds3.liveroom_lock_on;

    /**
     * Requests room data through sendRetryRequest with the loading view and its text. On success
     * it stores liveInfo and the group contact, renames the session, builds a fresh presenter and
     * branches on isAnchor. onAppForeground calls it again, so it runs with identity possibly
     * already set.
     */
    private void enterRoom(final RoleFriendShip ship) {
        String roleId = "" + chatRoleId;
        long contactId = chatContactId;
        int gameId = gameItem.f_gameId;
        NetEndListener callback = new NetEndListener() {
            @Override
            public void onNetEnd(int id, final int errCode, final String errMsg, final JSONObject retData, Object callbackData) {
                if (getActivity() == null || getView() == null) {
                    return;
                }
                // Only id 0 with errCode 0 is handled here; a null retData is ignored.
                if (id == 0 && errCode == 0) {
                    if (retData == null) {
                        return;
                    }
                    JSONObject data = retData.optJSONObject("data");
                    // Missing data, group contact or liveInfo ends the room after a server-error
                    // toast.
                    if (data == null) {
                        showToast("服务器内部错误");
                        stopPublish();
                        getActivity().finish();
                        return;
                    }
                    final JSONObject liveInfo = data.optJSONObject("liveInfo");
                    final Contact groupContact = Contact.parseGroupContact(data);
                    if (groupContact == null || liveInfo == null) {
                        showToast("服务器内部错误");
                        stopPublish();
                        getActivity().finish();
                        return;
                    }
                    LiveRoomChatFragment.this.liveInfo = liveInfo;
                    if (LiveRoomChatFragment.this.liveInfo != null) {
                        // popY and popX tune the heart pace, with defaults 50 and 5.
                        heartPopY = LiveRoomChatFragment.this.liveInfo.optInt("popY", 50);
                        heartPopX = LiveRoomChatFragment.this.liveInfo.optInt("popX", 5);
                    }
                    ContactStorage.getInstance().addOrUpdate(groupContact);
                    // When syncGroupShipType reports a change, connectToChatroom is called.
                    boolean updateFriendship = syncGroupShipType(groupContact, chatRoleId);
                    if (updateFriendship && getActivity() != null) {
                        connectToChatroom();
                    }
                    Session session = null;
                    // Chat-group rooms look up their session as type 10 keyed by game id, other
                    // rooms as type 0 keyed by role id. onDestroy clears the same session. The
                    // session takes the group's current name.
                    int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(chatContactId);
                    boolean isGroupShipChat = false;
                    if (groupType > 0) {
                        int roleFriendType = RoleFriendShip.getGroupShipType(groupType, true);
                        isGroupShipChat = RoleFriendShip.isChatGroup(roleFriendType);
                    }
                    if (groupType > 0 && isGroupShipChat) {
                        SessionMgr sessionMgr = SessionMgr.getInstance();
                        session = sessionMgr.getSession(10, chatContactId, gameItem.f_gameId);
                    } else {
                        SessionMgr sessionMgr = SessionMgr.getInstance();
                        session = sessionMgr.getSession(0, chatContactId, chatRoleId);
                    }
                    if (session != null) {
                        session.f_roleName = groupContact.f_roleName;
                        SessionStorage.getInstance().update(session);
                    }
                    // A new presenter replaces any previous one on every successful reply,
                    // including re-entry from onAppForeground.
                    chatPresenter3 = new LiveRoomChatPresenter(LiveRoomChatFragment.this);
                    chatPresenter3.setCurrentContact(groupContact);
                    chatPresenter3.setFriendShip(ship);
                    chatPresenter3.setCurrentRole(RoleManager.getInstance().getRoleByRoleId(chatRoleId));
                    // First entry as anchor shows the publish settings. Re-entry keeps the current
                    // screen and re-registers events only when broadcasting is already under way,
                    // that is, when settings are hidden.
                    if (liveInfo.optBoolean("isAnchor")) {
                        boolean alreadyAnchor = identity == Identity.ANCHOR;
                        identity = Identity.ANCHOR;
                        status = Status.LIVE;
                        pushUrl = liveInfo.optString("pushUrl");
                        loadingView.setVisibility(View.GONE);
                        if (!alreadyAnchor) {
                            showPublishSetting();
                        } else if (settingContainer.getVisibility() == View.GONE) {
                            chatPresenter3.registerEvents();
                        }
                    } else {
                        // Audience path, run on every successful reply: liveStatus 0 maps to
                        // OFFLINE and anything else to LIVE. Then rotation is unlocked, and
                        // stream, overlay, gifts and room setup start in that order.
                        chatPresenter3.registerEvents();
                        identity = Identity.AUDIENCE;
                        int liveStatus = liveInfo.optInt("liveStatus");
                        if (liveStatus == 0) {
                            status = Status.OFFLINE;
                        } else {
                            status = Status.LIVE;
                        }
                        playUrl = liveInfo.optString("playUrl");
                        loadingView.setVisibility(View.GONE);
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        scenes = Scenes.VERTICAL;
                        startStream();
                        setupScenesView();
                        loadGifts(false);
                        onRoomReady();
                    }

                }
            }
        };
        TextView loadingTextView = (TextView) loadingView.findViewById(ResId.loadingTextView);
        sendRetryRequest(roleId, contactId, gameId, callback, null, loadingView, loadingTextView, null, "正在进入直播间...", 0, 0);
    }

    /**
     * Subtracts price × count on the UI thread and clamps at 0, then redraws the panel through
     * updateBalance. For example, balance 50, price 20 and count 3 give -10, which is stored as 0.
     */
    public void deductBalance(final int price, final int count) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                balance -= price * count;
                if (balance < 0) {
                    balance = 0;
                }
                if (giftCallback != null) {
                    giftCallback.updateBalance(balance);
                }
            }
        });
    }

    /**
     * The keyboard is hidden explicitly only once the presenter exists. The dialog is hidden in
     * every case.
     */
    protected void closeInput() {
        if (chatPresenter3 != null) {
            if (inputEditText != null) {
                KeyboardUtil.hideKeyboard(inputEditText);
            }
        }
        hideInputDialog();
    }

    @Override
    public boolean isTopLoading(int p0) {
        // Ignores its argument and returns the shared isTopLoading flag.
        return isTopLoading;
    }

    /**
     * Shows a dialog that cannot be cancelled and has only a single OK button. Pressing it stops
     * publishing and finishes the activity, so every call of this method ends the room.
     */
    protected void showErrorDialog(String text) {
        if (getActivity() == null) {
            return;
        }
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setRichContent("" + text);
        dialog.setCancelable(false);
        dialog.setHideConfirm(true);
        dialog.setCancelText("确定");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (getActivity() != null) {
                    stopPublish();
                    getActivity().finish();
                }
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * 1 shows the male icon and 2 the female icon. Any other value clears the image with resource
     * 0.
     */
    protected void setSexIcon(ImageView v, int sex) {
        if (sex == 1) {
            v.setImageResource(ResIds3.icon_sex_male);
        } else if (sex == 2) {
            v.setImageResource(ResIds3.icon_sex_female);
        } else {
            v.setImageResource(0);
        }
    }

    /**
     * Uses only the first message. Its sender name and a suffix are drawn in blue, followed by its
     * content formatted with 25 dp emoji. The marquee is then shown and the hide timer restarted,
     * and the message's online count goes to the viewer label and the contact.
     */
    @Override
    public void onOfficialMessages(List<MsgInfo> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        if (marqueeView == null) {
            return;
        }
        if (marqueeContainer != null) {
            marqueeContainer.setVisibility(View.VISIBLE);
        }
        MsgInfo model = list.get(0);
        int iconSize = DensityUtil.dpToPx(getContext(), 25);
        CharSequence text = TextFormatter.format("" + model.f_content, model.f_emojiLinks, iconSize, iconSize);
        final String nickname = model.f_fromRoleName + " 说：";
        SpannableString nicknameSpannableString = new SpannableString(nickname);
        int color = 0XFF24BAF6;
        nicknameSpannableString.setSpan(new ForegroundColorSpan(color), 0, nicknameSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder marqueeBuilder = new SpannableStringBuilder();
        marqueeBuilder.append(nicknameSpannableString);
        if (text != null) {
            marqueeBuilder.append(text);
        }
        marqueeView.setText(marqueeBuilder);
        // Removing the task before posting restarts the full 60-second window for each new
        // message.
        mainHandler.removeCallbacks(hideMarqueeTask);
        mainHandler.postDelayed(hideMarqueeTask, 60 * 1000);
        if (model.f_onlineNum != null && !TextUtils.isEmpty(model.f_onlineNum)) {
            if (layoutView != null) {
                TextView viewers = (TextView) layoutView.findViewById(ResId.liveroom_textview_audience_count);
                if (viewers != null) {
                    viewers.setText(model.f_onlineNum);
                }
            }
            if (chatPresenter3.getCurrentContact() != null) {
                chatPresenter3.getCurrentContact().f_friendGroupCountStr = model.f_onlineNum;
            }
        }
    }

    public void refreshFollowButton() {
        if (layoutView == null) {
            return;
        }
        // Anchors always see the followed style with the follower count from liveInfo. Audiences
        // see it only when a local friendship of f_type 0 with the anchor exists; otherwise they
        // get a follow button.
        final TextView followTextView = (TextView) layoutView.findViewById(ResId.follow_textview);
        if (identity == Identity.ANCHOR) {
            followTextView.setText("已关注\n" + liveInfo.optString("followed"));
            followTextView.setBackgroundResource(ResIds3.bg_followed);
        } else if (identity == Identity.AUDIENCE) {
            // 检查数据库查看是否关注
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(anchorId, NumberUtil.parseLongOrZero(AppIdProvider.getAppId()));

            // 更新按钮样式
            if (ship != null && ship.f_type == 0) {
                followTextView.setText("已关注\n" + liveInfo.optString("followed"));
                followTextView.setBackgroundResource(ResIds3.bg_followed);
                followTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TGTToast.showToast("您已关注主播");
                    }
                });
            } else {
                followTextView.setText("+关注");
                followTextView.setBackgroundResource(ResIds3.bg_follow);
                followTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 发送关注请求
                        AddFriendScene scene = new AddFriendScene("" + anchorId, chatPresenter3.getCurrentContact().f_roleId);
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(final int id, final int errCode, final String errMsg, JSONObject retData, Object callbackData) {
                                if (getActivity() == null || getView() == null) {
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (id == 0 && errCode == 0) {
                                            followTextView.setText("已关注\n" + liveInfo.optString("followed"));
                                            followTextView.setBackgroundResource(ResIds3.bg_followed);
                                            followTextView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    TGTToast.showToast("您已关注主播");
                                                }
                                            });
                                        } else {
                                            showToast("" + errMsg);
                                        }
                                    }
                                });
                            }
                        });
                        NetSceneQueue.getInstance().sendInBackground(scene);
                    }
                });
                // An empty local friendship table triggers a FriendListScene for the current game.
                // Its callback only restyles the button as followed when the check passes, and
                // leaves the follow click listener in place.
                List<AppFriendShip> relationshipList = AppFriendShipManager.getInstance().getAppFriendShipByUserId(NumberUtil.parseLongOrZero(AppIdProvider.getAppId()));
                if (relationshipList == null || relationshipList.size() <= 0) {
                    FriendListScene friendList = new FriendListScene(gameItem.f_gameId);
                    friendList.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int id, int errCode, String errMsg, JSONObject retData, Object callbackData) {
                            if (getActivity() == null || getView() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 检查数据库查看是否关注
                                    AppFriendShip ship = AppFriendShipManager.getInstance().getShip(anchorId, NumberUtil.parseLongOrZero(AppIdProvider.getAppId()));

                                    // 更新按钮样式
                                    if (ship != null && ship.f_type == 0) {
                                        followTextView.setText("已关注\n" + liveInfo.optString("followed"));
                                        followTextView.setBackgroundResource(ResIds3.bg_followed);
                                    }
                                }
                            });
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(friendList);
                }
            }
        }
    }

    /**
     * Updates every gift with the given id on the UI thread, then reschedules the countdown so a
     * gift that just started counting begins ticking.
     */
    public void updateGiftRemain(final long giftId, final int remain, final int countdown) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (LiveroomGiftView.Gift cur : gifts) {
                    if (cur.giftId == giftId) {
                        cur.remain = remain;
                        cur.countdown = countdown;
                    }
                }
                scheduleCountdown();
            }
        });
    }

    /**
     * Hides the action bar, finds the stream and overlay views, locks portrait until the room
     * decides identity, builds the input dialog, shows loading, registers the gift broadcast
     * receiver and starts the heart loop. onViewCreated calls it before parseIntent.
     */
    @Override
    protected void setupCustomView(View rootView) {
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        videoView = rootView.findViewById(ResId.video_view);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (overlayContainer == null) {
                    return;
                }
                // Visibility flips at once, and a 350 ms alpha animation plays over the change in
                // either direction.
                if (overlayContainer.getVisibility() == View.VISIBLE) {
                    overlayContainer.setVisibility(View.GONE);
                    overlayContainer.clearAnimation();
                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(350);
                    overlayContainer.startAnimation(animation);
                } else {
                    overlayContainer.setVisibility(View.VISIBLE);
                    overlayContainer.clearAnimation();
                    Animation animation = new AlphaAnimation(0.0f, 1f);
                    animation.setDuration(350);
                    overlayContainer.startAnimation(animation);
                }
            }
        });
        overlayContainer = rootView.findViewById(ResId.overlay_container);
        settingContainer = rootView.findViewById(ResId.public_setting_container);
        loadingView = rootView.findViewById(ResId.loadingView);
        pausedView = rootView.findViewById(ResId.paused_view);
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        scenes = Scenes.VERTICAL;
        // 初始化输入对话框
        initInputDialog();
        loadingView.setVisibility(View.VISIBLE);
        IntentFilter intentFilter = new IntentFilter("GIFTBROADCASTACTION");
        LocalBroadcastManager.getInstance(AppContext.getInstance().getContext()).registerReceiver(actionReceiver, intentFilter);
        mainHandler.post(heartbeatTask);
    }

    @Override
    protected void loadHistory(int unused, BaseChatPresenter.LoadCallback c, int count) {
        // Forwards to the presenter with its self role, friendship and contact. It depends on
        // enterRoom having created the presenter.
        chatPresenter3.loadMoreFriendMessages(c, count, chatPresenter3.getSelfRole(), chatPresenter3.getFriendShip(), chatPresenter3.getCurrentContact());
    }

    @Override
    public void onLinksChanged() {
        // Any change to the input's links reopens the input dialog.
        showInputDialog();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // Shares location through the presenter after the base class has handled the grant.
        chatPresenter3.shareDistanceLocation((BaseActivity) getActivity(), chatPresenter3.getSelfRole(), chatPresenter3.getFriendShip(), chatPresenter3
                .getCurrentContact(), false);
    }

    /**
     * Handles room events for this group only. Type 37 switches live status for audiences, 38
     * updates follow count and popularity, 39 updates popularity and plays the gift animation, and
     * 41 updates the viewer count.
     */
    public void handleRoomMessage(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        if (msgInfo.f_groupId != chatContactId) {
            return;
        }
        JSONObject jsonObject = null;
        if (msgInfo.f_type == 37) { // 开播、停播
            if (identity != Identity.AUDIENCE) {
                return;
            }
            try {
                jsonObject = new JSONObject(msgInfo.f_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A payload that cannot be parsed leaves jsonObject null and the message is dropped.
            if (jsonObject == null) {
                return;
            }
            if (jsonObject.has("liveStatus")) {
                int liveStatus = jsonObject.optInt("liveStatus");
                Log.e("test", "liveStatus = " + liveStatus);
                // Only real transitions restart the stream. LIVE to OFFLINE makes startPlay show
                // pausedView, and OFFLINE to LIVE makes it start playing.
                if (liveStatus == 0 && status == Status.LIVE) {
                    status = Status.OFFLINE;
                    startStream();
                } else if (liveStatus == 1 && status == Status.OFFLINE) {
                    status = Status.LIVE;
                    startStream();
                }
            }
        } else if (msgInfo.f_type == 38) { // 人气、关注状态改变
            try {
                jsonObject = new JSONObject(msgInfo.f_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                return;
            }
            // followed is written into liveInfo first, because refreshFollowButton reads it from
            // there. An empty value is stored but does not redraw the button.
            if (jsonObject.has("followed")) {
                String followed = jsonObject.optString("followed");
                if (liveInfo != null) {
                    try {
                        liveInfo.put("followed", followed);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (identity == Identity.ANCHOR) {
                    if (!TextUtils.isEmpty(followed) && layoutView != null) {
                        refreshFollowButton();
                    }
                } else if (identity == Identity.AUDIENCE) {
                    if (!TextUtils.isEmpty(followed) && layoutView != null) {
                        refreshFollowButton();
                    }
                }
            }
            if (jsonObject.has("popularity")) {
                int nextPopularity = jsonObject.optInt("popularity");
                if (nextPopularity > 0) {
                    // A rise of 1 to 9 adds one heart. Larger rises add delta / 10 rounded half
                    // up, so 25 adds 3 and 14 adds 1. No change or a drop gives a count of 0 or
                    // less, so nothing is added.
                    int delta = nextPopularity - popularity;
                    int count = 1;
                    if (delta <= 0 || delta >= 10) {
                        count = (int) ((1.0 * delta / 10) + 0.5);
                    }
                    if (count > 0) {
                        pendingHearts += count;
                    }
                    // Written to the field and to liveInfo so that a rebuilt overlay shows the
                    // same number.
                    popularity = nextPopularity;
                    if (liveInfo != null) {
                        try {
                            liveInfo.put("popularity", nextPopularity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (layoutView != null) {
                        TextView popularityTextView = layoutView.findViewById(ResId.liveroom_textview_rencounter);
                        popularityTextView.setText("人气：" + popularity);
                    }
                }
            }
        } else if (msgInfo.f_type == 39) {
            try {
                // The gift payload sits at index 3 of the first emoji-link entry, the same layout
                // buildGiftMessage writes. Any JSON error leaves jsonObject null and the message
                // is dropped.
                JSONArray emojiFirst = new JSONArray(msgInfo.f_emojiLinks);
                JSONArray emojiLink = emojiFirst.getJSONArray(0);
                String msgContent = emojiLink.getString(3);
                jsonObject = new JSONObject(msgContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                return;
            }
            // 人气
            if (jsonObject.has("popularity")) {
                // Same heart rule as for type 38: small rises add one heart, larger ones delta /
                // 10 rounded half up.
                int nextPopularity = jsonObject.optInt("popularity");
                if (nextPopularity > 0) {
                    int delta = nextPopularity - popularity;
                    int count = 1;
                    if (delta <= 0 || delta >= 10) {
                        count = (int) ((1.0 * delta / 10) + 0.5);
                    }
                    if (count > 0) {
                        pendingHearts += count;
                    }
                    popularity = nextPopularity;
                    if (liveInfo != null) {
                        try {
                            liveInfo.put("popularity", nextPopularity);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (layoutView != null) {
                        TextView popularityTextView = layoutView.findViewById(ResId.liveroom_textview_rencounter);
                        popularityTextView.setText("人气：" + popularity);
                    }
                }
            }
            // 显示礼物动画
            if (jsonObject.has("giftId")) {
                // Only payloads that carry giftId are passed to the animation view.
                if (giftAnimationView != null) {
                    giftAnimationView.addGift(msgInfo);
                }
            }
        } else if (msgInfo.f_type == 41) {
            // Viewer count from the message is copied to the label and to the contact, so a
            // rebuilt overlay starts from it.
            if (msgInfo.f_onlineNum != null && !TextUtils.isEmpty(msgInfo.f_onlineNum)) {
                // 更新直播间观众数量
                if (layoutView != null) {
                    TextView viewers = (TextView) layoutView.findViewById(ResId.liveroom_textview_audience_count);
                    if (viewers != null) {
                        viewers.setText(msgInfo.f_onlineNum);
                    }
                }
                if (chatPresenter3.getCurrentContact() != null) {
                    chatPresenter3.getCurrentContact().f_friendGroupCountStr = msgInfo.f_onlineNum;
                }
            }
        }
    }

    @Override
    public void refreshList(int i, int n, int count) {
        // Every message gets timeState 2 and has its fields refreshed for chatRoleId before the
        // list redraws.
        for (ChatItem item : chatPresenter3.getMainMessages()) {
            item.timeState = 2;
            if (item.msgInfo != null) {
                item.updateFields(item.getMsgInfo(), chatRoleId);
            }
        }
        messageAdapter.notifyDataSetChanged();
        // When n is 0 or more, the list scrolls to message n (list position n + 1 because of the
        // header) with top offset count. Reaching the last message clears the unread badge and
        // count, and the last message's online count updates the viewer label.
        if (n >= 0) {
            primaryListView.setSelectionFromTop(n + 1, count);
            int mainCount = chatPresenter3.getMainMessages().size();
            if (mainCount == 0) {
                return;
            }
            // mainCount becomes the index of the last message; for example, 5 messages give index
            // 4.
            mainCount--;
            if (mainCount == n) {
                primaryUnreadBadge.setVisibility(View.GONE);
                chatPresenter3.setUnreadMainCount(0);
            }
            MsgInfo msgInfo = chatPresenter3.getMainMessages().get(mainCount).getMsgInfo();
            if (msgInfo != null && msgInfo.f_onlineNum != null && !TextUtils.isEmpty(msgInfo.f_onlineNum)) {
                // 更新直播间观众数量
                if (layoutView != null) {
                    TextView viewers = (TextView) layoutView.findViewById(ResId.liveroom_textview_audience_count);
                    if (viewers != null) {
                        viewers.setText(msgInfo.f_onlineNum);
                    }
                }
                if (chatPresenter3.getCurrentContact() != null) {
                    chatPresenter3.getCurrentContact().f_friendGroupCountStr = msgInfo.f_onlineNum;
                }
            }
        }
    }

    /**
     * Only after parseIntent has stored roleShip: reopens the long connection and repeats join and
     * enter, which rebuilds the room state from a fresh reply.
     */
    @Override
    protected void onAppForeground() {
        if (roleShip != null) {
            ClientLongConnectionService.openConnection(AppContext.getInstance().getContext());
            joinGroupThenEnter(chatContactId, roleShip);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. 1218018 hands a music file to the audio panel, 10000 a picked
        // image, 10001 the photo path pickImage saved in pendingText, and 6 an index into
        // imagePaths that is checked against its size.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1218018 && data != null) {
                Uri musicUri = data.getData();
                if (audioControl != null && musicUri != null) {
                    audioControl.setMusicUri(musicUri);
                }
            } else if (requestCode == 10000) {
                String url = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(url)) {
                    sendImageUrl(url);
                }
            } else if (requestCode == 10001) {
                sendImageUrl(pendingText);
            } else if (requestCode == 6) {
                int selectedIndex = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if (selectedIndex >= 0 && selectedIndex < imagePaths.size()) {
                    sendImageUrl(imagePaths.get(selectedIndex));
                }
            }
        }
    }

    /**
     * Back first closes the gift panel, then the music panel. A broadcasting anchor (settings
     * hidden) gets a confirmation dialog whose confirm button stops publishing and finishes. In
     * every other case it returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
            giftView.setVisibility(View.GONE);
            return true;
        }
        if (audioControl != null && audioControl.getVisibility() == View.VISIBLE) {
            audioControl.setVisibility(View.GONE);
            return true;
        }
        if (identity == Identity.ANCHOR && settingContainer != null && settingContainer.getVisibility() == View.GONE) {
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContentVisibility(View.GONE);
            dialog.setRichContent("当前正在直播，是否退出直播？");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopPublish();
                    getActivity().finish();
                }
            });
            dialog.show(getFragmentManager(), "dialog");
            return true;
        }
        return false;
    }

    /**
     * Central click handler for the input dialog and overlay. It ignores clicks until the
     * presenter exists, and clearCheckedToggle may consume a click first.
     */
    @Override
    public void onClick(View view) {
        if (chatPresenter3 == null) {
            return;
        }
        int id = view.getId();
        if (clearCheckedToggle(id)) {
            return;
        }
        if (id == ResId.title_left_imgbtn) {
            if (getActivity() == null) {
                return;
            }
            // Anchors must confirm before leaving, and their confirm stops publishing. Audiences
            // leave at once.
            if (identity == Identity.ANCHOR) {
                CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContentVisibility(View.GONE);
                dialog.setRichContent("当前正在直播，是否退出直播？");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopPublish();
                        getActivity().finish();
                    }
                });
                dialog.show(getFragmentManager(), "dialog");
            } else if (identity == Identity.AUDIENCE) {
                getActivity().finish();
            }
        } else if (id == ResId.msg_send_btn) {
            // f_duration below 0 blocks sending for non-admins. Above 1, a successful send by a
            // non-admin saves the send time in seconds under a per-contact key and starts
            // startMsgCountdown(interval).
            int interval = chatPresenter3.getCurrentContact().f_duration;
            // 禁止发言
            if (interval < 0 && chatPresenter3.getCurrentContact().f_belongToAdmin < 1) {
                showToast("暂时无法发言哦");
                return;
            }
            // Links are swapped for their text before sending, and the link lists and input are
            // cleared only when the send succeeds.
            if (sendMessage(replaceLinksWithText(inputEditText.getText().toString(), links), links, 1)) {
                linkSpansBackup.clear();
                links.clear();
                inputEditText.setText("");
                // 设置发言频率
                if (interval > 1 && chatPresenter3.getCurrentContact().f_belongToAdmin < 1) {
                    msgCountingDown = true;
                    MmkvPrefs.getDefault().putLongCommit("KEY_LAST_SEND_TIME" + chatContactId, System.currentTimeMillis() / 1000);
                    startMsgCountdown(interval);
                }
                hideInputDialog();
                resetInputToggles();

                if (extraPanel.getVisibility() == View.VISIBLE) {
                    extraPanel.setVisibility(View.GONE);
                    primaryListView.setSelection(primaryListView.getAdapter().getCount());
                }
            }
        } else if (id == ResId.msg_edittext) {
            if (emojiToggle.isChecked()) {
                resetInputToggles();
            }
            hideEmojiPanel();
        } else if (id == ResId.follow_count_textview) {
            // Header offset: the last message, at index size - 1, sits at list position size.
            int lastIndex = chatPresenter3.getMainMessages().size() - 1;
            primaryListView.setSelectionFromTop(lastIndex + 1, 0);
            primaryUnreadBadge.setVisibility(View.GONE);
            chatPresenter3.setUnreadMainCount(0);
        } else if (id == ResId.emoji_toggle) {
            // With the extra panel already open the keyboard comes back. Otherwise the keyboard
            // and emoji panel are hidden and the extra panel shown. Either way the event is
            // reported and the toggle state updated.
            if (extraPanel.getVisibility() == View.VISIBLE) {
                KeyboardUtil.showKeyboard(inputEditText);
            } else {
                KeyboardUtil.hideKeyboard(inputEditText);
                emojiPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.VISIBLE);
            }
            GameItem currentGame = gameItem;
            int gameId = currentGame != null ? currentGame.f_gameId : 0;
            ChatEventReporter.reportGameEvent21426(gameId);
            onToggleChecked(emojiToggle);
        } else if (id == ResId.handset_camera_textview) {
            // Taking a photo needs function 2 allowed for the role, image sending allowed, and no
            // running photo cooldown. The dialog closes before the camera permission request, and
            // pickImage runs once the permission is granted.
            if (!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter3.getSelfRole())) {
                showToast(getResources().getString(UiStringIds.function_limited_tip));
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
            hideInputDialog();
            GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    pickImage();
                }

                @Override
                public void onResult(boolean granted) {

                }
            });
            resetInputToggles();
        } else if (id == ResId.send_location_textview) {
            // Passes the same image checks as the camera button, then lets the presenter pick an
            // image and closes the dialog.
            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoSendEnabled) {
                showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                return;
            }
            chatPresenter3.pickImage(getActivity(), this, true);
            hideInputDialog();
        } else if (id == ResId.handset_toggle) {
            // Needs function 1 allowed for the role. Storage permission comes first, and location
            // permission is requested after it is granted.
            if (!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter3.getSelfRole())) {
                showToast(getResources().getString(UiStringIds.function_limited_tip));
                return;
            }
            GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean allGranted) {
                    refreshMoreToggle();
                }

                @Override
                public void onGranted() {
                    requestLocationPermission();
                }
            });
            onToggleChecked(moreToggle);
        } else if (id == ResId.send_game_zone_textview) {
            hideInputDialog();
            requestLocationPermission();
        } else if (id == ResId.msg_picture_send_btn) {
            // Sends the selected picture path, or asks the user to choose one when nothing is
            // selected, then clears the selection and closes the dialog.
            String inputText = inputHelper.getSelectedPath();
            if (TextUtils.isEmpty(inputText)) {
                showToast("请选择图片");
                return;
            }
            sendImageUrl(inputText);
            inputHelper.clearSelection();
            hideInputDialog();
        } else if (id == ResId.msg_close_input_btn) {
            // Closes the keyboard and the dialog through closeInput.
            closeInput();
        }
    }

    /**
     * Rebuilds the overlay only when the orientation class changes, and moves the paused text to a
     * top margin of 150 dp in portrait or 60 dp in landscape. It then re-aligns push or play
     * rotation, and always rebuilds the input dialog with mention and link state reset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isPortrait()) {
            if (scenes != Scenes.VERTICAL) {
                scenes = Scenes.VERTICAL;
                setupScenesView();
                if (giftView != null) {
                    giftView.dismissCountPopup();
                }
                if (pausedView != null) {
                    View pausedText = pausedView.findViewById(ResId.paused_view_text);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pausedText.getLayoutParams();
                    int margin = DensityUtil.dpToPx(AppContext.getInstance().getContext(), 150);
                    params.topMargin = margin;
                    pausedText.setLayoutParams(params);
                }
            }
        } else {
            if (scenes != Scenes.HORIZONTAL) {
                scenes = Scenes.HORIZONTAL;
                setupScenesView();
                if (giftView != null) {
                    giftView.dismissCountPopup();
                }
                if (pausedView != null) {
                    View pausedText = pausedView.findViewById(ResId.paused_view_text);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pausedText.getLayoutParams();
                    int margin = DensityUtil.dpToPx(AppContext.getInstance().getContext(), 60);
                    params.topMargin = margin;
                    pausedText.setLayoutParams(params);
                }
            }
        }
        if (identity == Identity.ANCHOR && pusher != null && pushConfig != null) {
            int rotation = 0;
            int currentOritation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            switch (currentOritation) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
            }
            pusher.setRenderRotation(rotation);
            // The camera preview is restarted only while pushing is active.
            if (pusher.isPushing()) {
                pusher.stopCameraPreview(false);
                pusher.startCameraPreview(videoView);
            }
        } else if (identity == Identity.AUDIENCE && player != null && playConfig != null) {
            int rotation = 0;
            int currentOritation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            switch (currentOritation) {
                case Surface.ROTATION_0:
                    rotation = 0;
                    break;
                case Surface.ROTATION_90:
                    rotation = 90;
                    break;
                case Surface.ROTATION_180:
                    rotation = 180;
                    break;
                case Surface.ROTATION_270:
                    rotation = 270;
                    break;
            }
            player.setRenderRotation(rotation);
        }
        hideInputDialog();
        mentionPending = false;
        linkSpansBackup = new ArrayList<>();
        links = new ArrayList<>();
        isTouchActive = false;
        mentionWatcher.reset();
        if (inputEditText != null) {
            inputEditText.setCursorVisible(false);
        }
        // Setting null first makes initInputDialog build a new dialog instead of returning early.
        inputDialog = null;
        initInputDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the base live-room layout without attaching it to a parent. setupCustomView
        // later looks up its views.
        return inflater.inflate(ResLayout.liveroom_base, null);
    }

    /**
     * Releases the stream for the current identity, then releases presenter, animation, timers,
     * receiver and handler tasks. Unless this is a duplicate close or a restart, it reports the
     * group as left and rejoins the IM group. Unread messages are cleared, and with
     * needRestartRoom the chat screen is reopened.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inputEditText != null) {
            inputEditText.setCursorVisible(false);
        }
        if (identity == Identity.ANCHOR) {
            if (videoView != null) {
                videoView.onDestroy();
            }
            stopPublish();
        } else if (identity == Identity.AUDIENCE) {
            if (videoView != null) {
                videoView.onDestroy();
            }
            stopPlay(true);
        }
        if (pusher != null) {
            pusher.setPushListener(null);
        }
        if (heartLayout != null) {
            heartLayout.clearAnimation();
        }

        if (!isClosingDuplicate && chatPresenter3 != null && chatPresenter3.getCurrentContact() != null) {
            if (chatPresenter3.getFriendShip() != null) {
                if (!needRestartRoom) {
                    List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(chatPresenter3.getCurrentContact().f_roleId);
                    if (ships != null && ships.size() > 0) {
                        // Role ids of every friendship of the group are joined with '|', so roles
                        // 11 and 22 become 11|22.
                        StringBuilder roleIds = new StringBuilder("");
                        for (int i = 0; i < ships.size(); i++) {
                            roleIds.append(ships.get(i).f_belongToRoleId);
                            if (i < ships.size() - 1) {
                                roleIds.append("|");
                            }
                        }
                        SetGroupOnlineScene onlineScene = new SetGroupOnlineScene(roleIds.toString(), chatPresenter3.getCurrentContact().f_roleId, 0, 0, gameItem != null ? gameItem.f_gameId : 0, 0L, 0);
                        NetSceneQueue.getInstance().sendInBackground(onlineScene);
                    }
                }
            }
        }
        if (!isClosingDuplicate && !needRestartRoom) {
            IMClient.getInstance().joinGroup("" + chatContactId, new V2TIMCallback() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess() {

                }
            });
        }

        if (chatPresenter3 != null) {
            chatPresenter3.shutdownExecutor();
        }
        if (giftAnimationView != null) {
            giftAnimationView.cancelCallbacks();
        }

        cancelLiveIndicator();
        cancelCountdown();
        try {
            // Unregistering is wrapped so that an exception is only logged and the remaining
            // teardown still runs.
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(AppContext.getInstance().getContext());
            bm.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        mainHandler.removeCallbacks(heartbeatTask);
        mainHandler.removeCallbacks(reconnectTimeout);
        // clearSessionNewMsg failures are logged so the restart step below still runs.
        try {
            // Same session keys as in enterRoom: type 10 with game id for chat groups, otherwise
            // type 0 with role id.
            if (chatPresenter3 != null && chatPresenter3.getFriendShip() != null && RoleFriendShip.isChatGroup(chatPresenter3.getFriendShip())) {
                if (gameItem != null) {
                    clearSessionNewMsg(10, chatContactId, gameItem.f_gameId);
                } else {
                    clearSessionNewMsg(0, chatContactId, chatRoleId);
                }
            } else {
                clearSessionNewMsg(0, chatContactId, chatRoleId);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        if (needRestartRoom && chatPresenter3 != null) {
            // The restart prefers a fresh friendship lookup and falls back to the presenter's
            // friendship. Image group, online number and share bundle are carried over from the
            // current Intent.
            if (chatPresenter3.getCurrentContact() != null && chatPresenter3.getFriendShip() != null && getActivity() != null && getActivity().getIntent() != null) {
                RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(chatPresenter3.getFriendShip().f_belongToRoleId, chatPresenter3.getFriendShip().f_roleId);
                ChatActivity.startChatWithExtra(getActivity(), chatRoleId, chatContactId, getActivity().getIntent().getLongExtra("imageGroupId", 0), getActivity().getIntent().getStringExtra("groupOnlineNum"), ship == null ? chatPresenter3.getFriendShip() : ship, getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Anchors outside privacy mode pause the view and music but keep pushing until onStop.
        // Audiences pause the view and mark the pause; playback stops, keeping the last frame,
        // only on Android 6.0 and later.
        if (identity == Identity.ANCHOR && privacyMode == false) {
            if (videoView != null) {
                videoView.onPause();
            }
            if (pusher != null) {
                pusher.pauseBGM();
            }
        } else if (identity == Identity.AUDIENCE) {
            if (videoView != null) {
                videoView.onPause();
            }
            pausedByLifecycle = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                stopPlay(false);
            }
        }
    }

    @Override
    public void onResume() {
        // Resumes the video view every time. Pushing resumes for an anchor paused by onStop, and
        // playback restarts for an audience paused by onPause.
        super.onResume();
        if (videoView != null) {
            videoView.onResume();
        }
        if (identity == Identity.ANCHOR && privacyMode == false) {
            if (pausedByLifecycle) {
                pausedByLifecycle = false;
                if (pusher != null) {
                    pusher.resumePusher();
                    pusher.startCameraPreview(videoView);
                    pusher.resumeBGM();
                }
            }
        } else if (identity == Identity.AUDIENCE) {
            if (pausedByLifecycle) {
                pausedByLifecycle = false;
                startPlay();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Outside privacy mode the anchor's push is paused and marked, so onResume knows to resume
        // it.
        if (identity == Identity.ANCHOR && privacyMode == false) {
            pausedByLifecycle = true;
            if (pusher != null) {
                pusher.pausePusher();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mention mode is set and the base views built before parseIntent, because the entry path
        // later uses loadingView, pausedView and the containers that setupCustomView looks up.
        mentionMode = true;
        setupCustomView(view);
        parseIntent(getActivity().getIntent());
    }

    @Override
    public void updateUnreadBadge(int count) {
        // Ignores its argument and reads the presenter's unread count, showing "99+" above 99 and
        // hiding the badge at 0 or while there is no presenter.
        if (chatPresenter3 != null && chatPresenter3.getUnreadMainCount() > 0) {
            primaryUnreadBadge.setVisibility(View.VISIBLE);
            if (chatPresenter3.getUnreadMainCount() > 99) {
                primaryUnreadBadge.setText("99+");
            } else {
                primaryUnreadBadge.setText("" + chatPresenter3.getUnreadMainCount());
            }
        } else {
            primaryUnreadBadge.setVisibility(View.GONE);
        }
    }

    public void pickImage() {
        // Saves the path returned by takePhoto in pendingText, which onActivityResult sends for
        // request code 10001.
        pendingText = chatPresenter3.takePhoto(getActivity(), this, true);
    }

    @Override
    public String getChatSceneName() {
        // Scene name this fragment reports for the live-room chat.
        return "LIVEROOM_CHAT_SCENES";
    }

    /**
     * Runs on the elapsed Timer's thread. Once the fragment is detached it cancels its timer and
     * itself; otherwise it counts one second and posts the formatted time to the duration view on
     * the UI thread.
     */
    private class ElapsedTimeTask extends TimerTask {

        @Override
        public void run() {
            if (getActivity() == null || getView() == null) {
                if (elapsedTimer != null) {
                    elapsedTimer.cancel();
                }
                cancel();
                return;
            }
            // elapsedSeconds is incremented on the timer thread and read on the UI thread, here
            // and in setupScenesView.
            elapsedSeconds++;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (durationView != null) {
                        durationView.setText(ValueUtil.formatElapsed(elapsedSeconds));
                    }
                }
            });
        }
    }
}
