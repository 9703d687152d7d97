/*
 * Runs a two-person team chat room: it shows the owner and one teammate with their status, a
 * ready/start button, a game-mode picker, a quick-phrase panel, and the usual text, emoji and
 * image chat. Room state arrives as a JSON "btGroupInfo" object, first from the launching intent
 * in onViewCreated and later from GroupInfoScene refreshes. applyGroupInfo turns it into the
 * shared fields (mode, identity, roleContacts, hasGameRoom, roomCreating, allPrepared) that
 * updateActionButton and updateHeaderViews read. handleMsgUpdate patches the same fields from push
 * messages and redraws. Network results that touch views are reposted through mainHandler, and
 * leaving with sceneMode 0 sends ExitChatRoomScene from onDestroy.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import bili.AnimIds;
import bili.AppIdProvider;
import bili.ChatHistoryRequest;
import bili.ChatItem;
import bili.ChatMessagePresenter;
import bili.BaseChatPresenter;
import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.EmojiLoader;
import bili.ChatEventReporter;
import bili.ExitChatRoomScene;
import bili.GamePrepareRequest;
import bili.GameToolsManager;
import bili.GroupInfoScene;
import bili.IdRes4;
import bili.ImageUtils;
import bili.JoinGameScene;
import bili.KeyboardUtil;
import bili.MiscUtils;
import bili.MmkvPrefs;
import bili.NetEndListener;
import com.tencent.bible.utils.NetworkUtil;
import bili.OpenBlackManager;
import bili.PictureSelectAdapter;
import bili.ActivityUtils;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;
import bili.RegionMapNavigator;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.ServiceLocator;
import bili.SponsorGameScene;
import bili.SwitchBlackBoxModeScene;

import com.tencent.common.log.TLog;
import com.tencent.dslist.HorzScrollView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.OpenBlackSwipeRefreshLayout;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ChatLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开黑房间页面
 */

public class NearByBattleChatFragment extends BaseChatFragment implements View.OnClickListener {

    /**
     * Which side of the room the local user is on. applyGroupInfo decides it by comparing the
     * owner's f_userId with AppIdProvider.getAppId(). It selects the branch of the button logic
     * and whether the title area can be tapped to change mode.
     */
    private enum Identity {
        OWNER,
        MEMBER
    }

    /**
     * Created first thing in onViewCreated. It holds the current contact, friend ship and self
     * role that most methods read without a null check, so those methods assume onViewCreated has
     * already run.
     */
    private ChatMessagePresenter chatPresenter6;
    private ChatMsgAdapter messageAdapter;
    /**
     * Last "btGroupInfo" object applied. refreshModeName returns early while this is null, so the
     * title is left untouched until room info has arrived once.
     */
    private JSONObject groupInfo;
    private TextView exitButton;

    private OpenBlackSwipeRefreshLayout refreshLayout;

    /**
     * Header roots found in setupCustomView. updateHeaderViews fills ownerHeader from roleContacts
     * index 0 and memberHeader from index 1.
     */
    private View ownerHeader;
    private View memberHeader;

    /**
     * RelativeLayout that the mode-list and quick-phrase overlays are added to and removed from,
     * at full width and height.
     */
    private RelativeLayout contentContainer;
    /**
     * The single ready/start button. updateActionButton clears its click listener and reattaches
     * one on every redraw, so only the action for the current state is live.
     */
    private View actionButtonView;

    /**
     * Starts as OWNER but is only meaningful after applyGroupInfo. That method first sets MEMBER
     * and switches to OWNER only when the owner role parses and its user id matches the app id.
     */
    private Identity identity = Identity.OWNER;

    /**
     * Current game mode. It is set from "modeInfo" in applyGroupInfo, from a successful
     * SwitchBlackBoxModeScene, or from a type 50 message. modeId is sent with SponsorGameScene and
     * marks the checked row in the picker; modeName becomes the title text.
     */
    String modeId;
    String modeName;
    /**
     * The "selModeList" array. The picker opens only when it has at least two entries, checked
     * both in onClick and in toggleModeList.
     */
    private JSONArray modeList;

    /**
     * Becomes true when the server reports hasGameRoom as exactly 1, or when a type 26 message
     * carries non-empty sponsorGameData. It lets a ready member tap "启动", which joins through
     * startGameSession.
     */
    private boolean hasGameRoom;
    /**
     * Becomes true when createGameRoomStatus, or a type 29 message's "status", is exactly 1. A
     * ready member then sees an inert "创建中" button, unless hasGameRoom is also true, which wins.
     */
    private boolean roomCreating;
    /**
     * Set when either of the first two roles has isQuitRoom 1, which is stored in f_photoDuration.
     * It switches the button to a plain state with no listener and makes back and the action-bar
     * back button ask before leaving.
     */
    private boolean allPrepared;

    /**
     * Value of "cdStart", or -1 when the key is absent. startCountdown uses it as the length of
     * the owner's automatic launch timer.
     */
    private int countdownSeconds;
    /**
     * Holds at most one live timer. startCountdown cancels the previous one before making another,
     * and updateActionButton cancels and drops it whenever it is called with a negative cdRemain.
     */
    private CountDownTimer countDownTimer;

    /**
     * Read at construction and read again in onViewCreated. The game scenes therefore use the game
     * that is current when the view is created.
     */
    private GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();

    /**
     * Non-null exactly while the mode overlay is attached. toggleModeList and onBackPressed use
     * that null check as the open/closed flag.
     */
    private View modeListView;

    /**
     * Non-null exactly while the quick-phrase overlay is attached. It serves as the same
     * open/closed flag for toggleEmojiPanel2 and onBackPressed.
     */
    private View emojiPanelView;

    /**
     * Image that plays the ready-stamp scale animation. It is hidden again by updateActionButton
     * and by the animation's end handler.
     */
    private ImageView startAnimView;
    /**
     * Roles parsed from group info: the owner first when its info parses, then each "teamList"
     * entry in order. Most code acts only when at least two exist and treats index 0 as owner and
     * index 1 as teammate. Push messages mutate these Contact objects in place.
     */
    private List<Contact> roleContacts = new ArrayList<>();

    /**
     * Registered in onViewCreated for connectivity broadcasts and unregistered in onDestroy. Each
     * broadcast that finds the network available reruns the same group-info refresh as a
     * pull-to-refresh, so room state resyncs after a reconnect.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = NetworkUtil.isNetworkAvailable(GameToolsManager.getInstance().getContext());
            if (isConnected) {
                Log.e("test", "mNetReceiver onRefresh");
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        }
    };

    /**
     * Fetches the room with GroupInfoScene and applies the result. The swipe layout, netReceiver,
     * type 27 messages and the first load in onViewCreated all share this one listener.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            LegacyNetScene groupInfoScene = new GroupInfoScene(chatContactId, chatRoleId, true);
            groupInfoScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The response can come back after the fragment has lost its activity
                            // or view. Returning here keeps the view updates below from running on
                            // a detached fragment, and it also leaves the spinner as it was.
                            if (getActivity() == null || getView() == null)
                                return;
                            // The spinner stops on success and on failure alike, before the result
                            // is examined.
                            refreshLayout.setRefreshing(false);
                            if (code == 0 && subCode == 0 && data != null) {
                                JSONObject body = data.optJSONObject("data");
                                // f_roleId is overwritten with chatRoleId before storing, so the
                                // stored group contact is keyed by this room's id, as in
                                // onViewCreated.
                                Contact c = Contact.parseGroupContact(body);
                                if (c != null) {
                                    c.f_roleId = chatRoleId;
                                    chatPresenter6.setCurrentContact(c);
                                    ContactStorage.getInstance().addOrUpdate(c);
                                }
                                // Room state is reapplied only when "btGroupInfo" is present. A
                                // response without it updates the contact but leaves headers,
                                // button and mode as they were.
                                JSONObject groupInfoObj = body.optJSONObject("btGroupInfo");
                                if (groupInfoObj != null) {
                                    groupInfo = groupInfoObj;
                                    applyGroupInfo(groupInfo);
                                    refreshModeName();
                                }
                            } else {
                                TGTToast.showToast(message + "");
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendInBackground(groupInfoScene);
        }
    };

    /**
     * Set false in onResume and true in onStop.
     */
    private volatile boolean paused = false;
    private volatile boolean pendingExit = false;
    /**
     * Set only by the confirm action of the two leave dialogs. onDestroy reads it to decide
     * whether a successful exit also opens the region map.
     */
    private boolean quitRequested = false;

    /**
     * Canned messages shown by PhraseAdapter. A tapped row sends its text as a normal chat message
     * and closes the phrase overlay.
     */
    private static final String[] PHRASES = new String[]{
            "快快上车！！搞起来！！",
            "等我一下！调整下坐姿~ ",
            "来搞排位！直接带你飞~",
            "来场匹配练练车~",
            "跟紧我！带你飞！",
            "好想上分/(ㄒoㄒ)/~~大神带带我~",
            "好好表现~飙车成功有惊喜哦~",
            "车开的不错啊！再来一把吧~"
    };

    /**
     * List adapter over PHRASES. Rows are recycled through convertView and get a fresh click
     * listener on each bind; the listener reads the TextView text at click time, so a reused row
     * always sends the phrase it currently shows.
     */
    private class PhraseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return PHRASES.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.w2, null);
            }
            TextView text = (TextView) view.findViewById(IdRes4.id);
            text.setText(PHRASES[position]);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        String msg = ((TextView) v).getText().toString();
                        // Sent through the same sendMessage call, with the same third argument,
                        // that the send button uses for typed text.
                        sendMessage(msg, null, 1);
                        // Closes the overlay, because emojiPanelView is non-null while this list
                        // is visible.
                        toggleEmojiPanel2();
                    }
                }
            });
            return view;
        }
    }

    /**
     * The position argument is ignored and the shared isTopLoading flag is returned, since a
     * single list pages older messages here.
     */
    @Override
    public boolean isTopLoading(int at) {
        return isTopLoading;
    }

    /**
     * Maps a signal level stored in f_rank (default 5 from parseRoleContact) to an icon. Levels 1
     * to 5 each pick a drawable, with 4 and 5 sharing one. Any other value, including 0, falls
     * back to the level-1 icon. A null view is ignored.
     */
    private void setRankIcon(int rank, ImageView view) {
        if (view == null) {
            return;
        }
        if (rank == 1) {
            view.setImageResource(ResIds3.t1);
        } else if (rank == 2) {
            view.setImageResource(ResIds3.u1);
        } else if (rank == 3) {
            view.setImageResource(ResIds3.v1);
        } else if (rank == 4) {
            view.setImageResource(ResIds3.w1);
        } else if (rank == 5) {
            view.setImageResource(ResIds3.w1);
        } else {
            view.setImageResource(ResIds3.t1);
        }
    }

    /**
     * Fills both header cards the same way, and does nothing unless both contacts, the activity,
     * the view and both header roots exist. A contact with f_photoDuration 1 (isQuitRoom) is drawn
     * greyed: 40% avatar alpha, grey name and status, rank icon hidden, and roleStatusDesc as
     * status text. Otherwise the status comes from updateOnlineStatus. Only the owner card shows
     * the hostType image.
     */
    private void updateHeaderViews(final Contact owner, final Contact member) {
        if (owner == null || member == null || getActivity() == null || getView() == null || ownerHeader == null || memberHeader == null)
            return;
        {
            ComAvatarViewGroup avatarViewGroup = (ComAvatarViewGroup) ownerHeader.findViewById(IdRes4.s2);
            ImageView hostType = (ImageView)ownerHeader.findViewById(IdRes4.h9);
            ComNickNameGroup nickNameGroup = (ChatLeftNickNameGroup) ownerHeader.findViewById(IdRes4.y2);
            ImageView rank = (ImageView) ownerHeader.findViewById(IdRes4.pc);
            TextView battleStatusText = (TextView) ownerHeader.findViewById(IdRes4.S8);
            // The header item is rebuilt from the contact on every call. Push messages that change
            // signal or status in place therefore show up on the next redraw.
            final CommonHeaderItem item = CommonHeaderFactory.fromContact(owner);
            avatarViewGroup.bind(getActivity(), item);
            avatarViewGroup.setAvatarClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click listener captures the contact passed to this call. Because each
                    // update rebinds it, a tap opens the battle card of the latest contact object.
                    BattleCardActivity.launchWithOptions(getActivity(), owner.f_userId, owner.f_roleId, true);
                }
            });
            hostType.setVisibility(View.VISIBLE);
            nickNameGroup.bindItem(getActivity(), item);
            setRankIcon(owner.f_rank, rank);
            if (owner.f_photoDuration == 1) {
                avatarViewGroup.setAlpha(0.4f);
                nickNameGroup.setNickNameTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorGrey));
                rank.setVisibility(View.GONE);
                battleStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorGrey));
                battleStatusText.setText(owner.f_friendGroupCountStr);
            } else {
                avatarViewGroup.setAlpha(1.0f);
                rank.setVisibility(View.VISIBLE);
                updateOnlineStatus(battleStatusText, owner);
            }
            // Avatar size is fixed at 40dp in both directions, converted to pixels by DensityUtil
            // for the app context.
            avatarViewGroup.setAvatarSize(DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 40.0f), DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 40.0f));
        }
        {
            ComAvatarViewGroup avatarViewGroup = (ComAvatarViewGroup) memberHeader.findViewById(IdRes4.t2);
            ComNickNameGroup nickNameGroup = (ChatLeftNickNameGroup) memberHeader.findViewById(IdRes4.z2);
            ImageView rank = (ImageView) memberHeader.findViewById(IdRes4.qc);
            TextView battleStatusText = (TextView) memberHeader.findViewById(IdRes4.T8);
            final CommonHeaderItem item = CommonHeaderFactory.fromContact(member);
            avatarViewGroup.bind(getActivity(), item);
            avatarViewGroup.setAvatarClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BattleCardActivity.launchWithOptions(getActivity(), member.f_userId, member.f_roleId, true);
                }
            });
            nickNameGroup.bindItem(getActivity(), item);
            setRankIcon(member.f_rank, rank);
            if (member.f_photoDuration == 1) {
                avatarViewGroup.setAlpha(0.4f);
                nickNameGroup.setNickNameTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorGrey));
                rank.setVisibility(View.GONE);
                battleStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorGrey));
                battleStatusText.setText(member.f_friendGroupCountStr);
            } else {
                avatarViewGroup.setAlpha(1.0f);
                rank.setVisibility(View.VISIBLE);
                updateOnlineStatus(battleStatusText, member);
            }
            avatarViewGroup.setAvatarSize(DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 40.0f), DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 40.0f));
        }
    }

    /**
     * Picks colour and label from f_onlineStatus: 0 shows "离线" in the offline colour; 1, 3 and 4
     * show "社区在线", "游戏在线" and "游戏中" in the online colour. Any other value, including 2, shows the
     * roleStatusDesc text in the online colour. Null arguments are ignored.
     */
    private void updateOnlineStatus(TextView battleStatusText, Contact contact) {
        if (battleStatusText == null || contact == null)
            return;
        if (contact.f_onlineStatus == 0) {
            battleStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorOffline));
            battleStatusText.setText("离线");
        } else if (contact.f_onlineStatus == 1) {
            battleStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorOnline));
            battleStatusText.setText("社区在线");
        } else if (contact.f_onlineStatus == 3) {
            battleStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorOnline));
            battleStatusText.setText("游戏在线");
        } else if (contact.f_onlineStatus == 4) {
            battleStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorOnline));
            battleStatusText.setText("游戏中");
        } else {
            battleStatusText.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorOnline));
            battleStatusText.setText(contact.f_friendGroupCountStr);
        }
    }

    /**
     * Central parser for a btGroupInfo object. Identity and roleContacts are rebuilt before
     * syncRoomInfo, the headers and the button read them, so this order matters. With fewer than
     * two parsed roles the fields still change, but headers and button stay as they were.
     */
    private void applyGroupInfo(JSONObject info) {
        if (info == null)
            return;

        this.groupInfo = info;
        JSONObject modeInfo = groupInfo.optJSONObject("modeInfo");
        if (modeInfo != null) {
            // Mode fields keep their previous values when "modeInfo" is missing, and are replaced
            // only when the object is present.
            modeId = modeInfo.optString("id");
            modeName = modeInfo.optString("name");
        }
        modeList = groupInfo.optJSONArray("selModeList");

        // optInt with default -1 means a missing key counts as false; only the exact value 1 turns
        // either flag on. countdownSeconds keeps -1 when "cdStart" is absent.
        hasGameRoom = groupInfo.optInt("hasGameRoom", -1) == 1;
        roomCreating = groupInfo.optInt("createGameRoomStatus", -1) == 1;
        countdownSeconds = groupInfo.optInt("cdStart", -1);

        JSONObject ownerRoleInfo = groupInfo.optJSONObject("ownerRoleInfo");
        // Reset to MEMBER first, so a response without a parsable owner never leaves OWNER set.
        // The owner test compares strings: f_userId 12345 matches only an app id of "12345".
        identity = Identity.MEMBER;
        // Cleared and rebuilt so repeated refreshes do not pile up entries. If the owner info is
        // missing or fails to parse, index 0 becomes the first team member instead of the owner.
        roleContacts.clear();
        if (ownerRoleInfo != null) {
            Contact c = parseRoleContact(ownerRoleInfo);
            if (c != null) {
                roleContacts.add(c);
                identity = TextUtils.equals(AppIdProvider.getAppId(), c.f_userId + "") ? Identity.OWNER : Identity.MEMBER;
            }
        }
        JSONArray teamList = groupInfo.optJSONArray("teamList");
        if (teamList != null) {
            for (int i = 0; i < teamList.length(); ++i) {
                JSONObject item = teamList.optJSONObject(i);
                if (item != null) {
                    JSONObject roleInfo = item.optJSONObject("roleInfo");
                    Contact c = parseRoleContact(roleInfo);
                    if (c != null) {
                        roleContacts.add(c);
                    }
                }
            }
        }
        if (roleContacts.size() >= 2) {
            // Logs the other party's icon: index 1 when the local user owns the room, index 0
            // otherwise.
            TLog.d("NearByBattleChatFragment", "userIcon:" + (identity == Identity.OWNER ? roleContacts.get(1) : roleContacts.get(0)).f_userIcon);
        }
        //房间
        syncRoomInfo(roleContacts);

        // Recomputed from scratch on each apply. It ends up true only if a fetched role still has
        // isQuitRoom 1, so a full refresh can clear a flag that type 51 messages set.
        allPrepared = false;
        if (roleContacts.size() >= 2) {
            if (roleContacts.get(0).f_photoDuration == 1 || roleContacts.get(1).f_photoDuration == 1) {
                allPrepared = true;
            }
            // Headers are drawn before the button; updateActionButton also calls refreshModeName,
            // so the title follows the new identity.
            updateHeaderViews(roleContacts.get(0), roleContacts.get(1));
            updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
        }
    }

    /**
     * Wraps Contact.parseContact and reuses Contact fields to carry room values: roleStatusDesc
     * goes into f_friendGroupCountStr, signal into f_rank, isPrepare into f_hostType, isQuitRoom
     * into f_photoDuration, and roleStatus into f_onlineStatus. The rest of this class reads those
     * fields with these meanings. Missing isPrepare, isQuitRoom or roleStatus read as 0.
     */
    private Contact parseRoleContact(JSONObject roleInfo) {
        if (roleInfo == null)
            return null;

        Contact c = Contact.parseContact(roleInfo);
        if (c == null)
            return null;

        c.f_friendGroupCountStr = roleInfo.optString("roleStatusDesc", "");
        if (roleInfo.has("signal")) {
            // signal falls back to 5 when the key is absent, and also when its value cannot be
            // read as an int.
            c.f_rank = roleInfo.optInt("signal", 5);
        } else {
            c.f_rank = 5;
        }
        c.f_hostType = roleInfo.optInt("isPrepare");//准备状态
        c.f_photoDuration = roleInfo.optInt("isQuitRoom");//退出
        c.f_onlineStatus = roleInfo.optInt("roleStatus");//在线或者游戏状态
        return c;
    }

    /**
     * Redraws the single action button from the two contacts, identity, allPrepared, hasGameRoom
     * and roomCreating. cdRemain is the countdown second to show. Any negative value means "not
     * counting" and cancels the running timer, which is why every caller other than the timer
     * passes -1.
     */
    private void updateActionButton(final Contact owner, final Contact member, int cdRemain) {
        if (actionButtonView == null || owner == null || member == null || getActivity() == null || getView() == null)
            return;
        // Any running ready-stamp animation is stopped and hidden, because the button is being
        // redrawn from the current state.
        if (startAnimView != null) {
            startAnimView.clearAnimation();
            startAnimView.setVisibility(View.GONE);
        }
        // Timer ticks pass 0 or more, so a tick redraw never cancels its own timer; a tick with
        // 2.4 s left passes 2.
        if (cdRemain < 0 && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        refreshModeName();
        // Cleared first so states that set no listener (allPrepared, room creating) are not
        // tappable with a stale action.
        actionButtonView.setOnClickListener(null);
        TextView buttonText = (TextView) actionButtonView.findViewById(IdRes4.V0);
        ImageView ownerStatus = (ImageView) actionButtonView.findViewById(IdRes4.s6);
        ImageView memberStatus = (ImageView) actionButtonView.findViewById(IdRes4.Sa);
        ownerStatus.setVisibility(View.VISIBLE);
        memberStatus.setVisibility(View.VISIBLE);
        buttonText.setVisibility(View.VISIBLE);
        // In this state both status icons are hidden and the label reads "准备" on the m1
        // background. No listener is attached, so the button does nothing.
        if (allPrepared) {
            ownerStatus.setVisibility(View.INVISIBLE);
            memberStatus.setVisibility(View.INVISIBLE);

            buttonText.setBackgroundResource(ResIds3.m1);
            buttonText.setText("准备");
            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            // f_hostType holds isPrepare, so 1 selects the ready icon for each side and anything
            // else the not-ready icon.
            if (owner.f_hostType == 1) {
                ownerStatus.setImageResource(ResIds3.j1);
            } else {
                ownerStatus.setImageResource(ResIds3.i1);
            }
            if (member.f_hostType == 1) {
                memberStatus.setImageResource(ResIds3.q1);
            } else {
                memberStatus.setImageResource(ResIds3.p1);
            }
            buttonText.setBackgroundResource(ResIds3.g1);
            // Owner: not ready shows "准备" and sends prepare 1; ready with a teammate not ready
            // shows "已准备", which sends prepare 0; both ready shows "启动", which launches. Member:
            // not ready shows "准备"; ready with a room shows "启动", which joins; ready while
            // creating shows "创建中"; ready otherwise shows "已准备", which cancels.
            if (identity == Identity.OWNER) {
                if (owner.f_hostType == 1) {
                    if (member.f_hostType == 1) {
                        // A positive cdRemain puts the number above the label at 12dp, for example
                        // "3\n启动". A value of 0 (the last tick) or -1 shows plain "启动" at 14dp.
                        if (cdRemain > 0) {
                            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            buttonText.setText(cdRemain + "\n启动");
                        } else {
                            buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            buttonText.setText("启动");
                        }
                        actionButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launchGame();
                            }
                        });
                    } else {
                        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        buttonText.setText("已准备");
                        actionButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The second argument is the readiness to send. On success the
                                // callback stores that same value in f_hostType, so 0 withdraws
                                // readiness here and 1 sets it in the "准备" branches.
                                LegacyNetScene scene = new GamePrepareRequest(chatRoleId,0);
                                scene.setCallback(new NetEndListener() {
                                    @Override
                                    public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                                        if (code == 0 && subCode == 0) {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Local state is updated right after server success
                                                    // instead of waiting for a refresh; index 0 is the
                                                    // owner. Push type 52 messages about the local user
                                                    // are ignored, so this is the only update.
                                                    if (roleContacts != null && roleContacts.size() >= 2) {
                                                        roleContacts.get(0).f_hostType = 0;
                                                        updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                                                    }
                                                }
                                            });
                                        } else {
                                            TGTToast.showToast(message + "");
                                        }
                                    }
                                });
                                SceneCenter.getInstance().sendInBackground(scene);
                            }
                        });
                    }
                } else {
                    buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    buttonText.setText("准备");
                    actionButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LegacyNetScene scene = new GamePrepareRequest(chatRoleId,1);
                            scene.setCallback(new NetEndListener() {
                                @Override
                                public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                                    if (code == 0 && subCode == 0) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (roleContacts != null && roleContacts.size() >= 2) {
                                                    // After the owner readies, the stamp animation
                                                    // plays. Its end handler starts the countdown when
                                                    // the teammate is also ready, and otherwise redraws.
                                                    roleContacts.get(0).f_hostType = 1;
                                                }
                                                playStatusAnimation(ResIds3.j1);
                                            }
                                        });
                                    } else {
                                        TGTToast.showToast(message + "");
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendInBackground(scene);
                        }
                    });
                }
            } else if (identity == Identity.MEMBER) {
                if (member.f_hostType == 1) {
                    // hasGameRoom is checked before roomCreating, so once a room exists the member
                    // can join even if the creating flag is still set.
                    if (hasGameRoom) {
                        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        buttonText.setText("启动");
                        actionButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The member joins the room the owner created, through
                                // JoinGameScene, instead of sponsoring a new one.
                                startGameSession();
                            }
                        });
                    } else if (roomCreating) {
                        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        buttonText.setText("创建中");
                        ownerStatus.setVisibility(View.INVISIBLE);
                        memberStatus.setVisibility(View.INVISIBLE);
                        buttonText.setBackgroundResource(ResIds3.h1);
                    } else {
                        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        buttonText.setText("已准备");
                        actionButtonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LegacyNetScene scene = new GamePrepareRequest(chatRoleId,0);
                                scene.setCallback(new NetEndListener() {
                                    @Override
                                    public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                                        if (code == 0 && subCode == 0) {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (roleContacts != null && roleContacts.size() >= 2) {
                                                        // Index 1 is the member's own contact; after
                                                        // cancelling readiness the button is redrawn at
                                                        // once.
                                                        roleContacts.get(1).f_hostType = 0;
                                                        updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                                                    }
                                                }
                                            });
                                        } else {
                                            TGTToast.showToast(message + "");
                                        }
                                    }
                                });
                                SceneCenter.getInstance().sendInBackground(scene);
                            }
                        });
                    }
                } else {
                    buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    buttonText.setText("准备");
                    actionButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LegacyNetScene scene = new GamePrepareRequest(chatRoleId,1);
                            scene.setCallback(new NetEndListener() {
                                @Override
                                public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                                    if (code == 0 && subCode == 0) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (roleContacts != null && roleContacts.size() >= 2) {
                                                    // Records the member's readiness and plays the
                                                    // member stamp. The animation end redraws the
                                                    // button, which then shows "启动", "创建中" or "已准备"
                                                    // depending on room state.
                                                    roleContacts.get(1).f_hostType = 1;
                                                    playStatusAnimation(ResIds3.q1);
                                                }
                                            }
                                        });
                                    } else {
                                        TGTToast.showToast(message + "");
                                    }
                                }
                            });
                            SceneCenter.getInstance().sendInBackground(scene);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets the title to modeName and, only for the owner, shows the IdRes4.P7 child and makes
     * placeholderView clickable. Since placeholderView is the IdRes4.S1 view from
     * createActionBarView, taps reach onClick's mode-list branch. Members get neither. Nothing
     * changes before group info exists.
     */
    final void refreshModeName() {
        if (getActivity() == null || getView() == null || groupInfo == null)
            return;
        if (titleView != null) {
            titleView.setText("" + modeName);
            placeholderView.findViewById(IdRes4.P7).setVisibility(View.GONE);

            if (identity == Identity.OWNER) {
                placeholderView.findViewById(IdRes4.P7).setVisibility(View.VISIBLE);
                placeholderView.setOnClickListener(this);
            } else {
                placeholderView.setOnClickListener(null);
            }
        }
    }


    /**
     * Replaces the shared OpenBlackManager state with an empty seat list, status 3 and extraId -1.
     * onViewCreated calls it after the room view is set up.
     */
    private void subscribeChatState() {
        OpenBlackManager.OpenBlackState state = new OpenBlackManager.OpenBlackState();
        state.seats = new ArrayList<>();
        state.status = 3;
        state.extraId = -1L;
        OpenBlackManager.getInstance().applyState(state);
    }

    /**
     * Static entry point for opening a room from elsewhere. It shows progress when the context is
     * a BaseActivity, fetches group info, then on the main thread hides progress and either opens
     * the room or toasts the message. The raw result is always forwarded to callback when given,
     * success or not. A null context does nothing and never calls back.
     */
    public static void enterRoom(final Context context, final long roleId, final long userId, final NetEndListener callback) {
        if (context == null)
            return;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(context.getString(ResourceIds2.G0));
        }
        LegacyNetScene groupInfoScene = new GroupInfoScene(userId, roleId, false);
        groupInfoScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, final Object extra) {
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgress();
                        }
                        if (code == 0 && subCode == 0) {
                            launchChatActivity(context, roleId, userId, data);
                        } else {
                            TGTToast.showToast(message + "");
                        }
                        if (callback != null) {
                            callback.onNetEnd(code, subCode, message, data, extra);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(groupInfoScene);
    }

    /**
     * In the main process it makes sure a RoleFriendShip of type 17 links roleId and userId,
     * stores the group contact parsed from roomInfo's "data", and starts ChatActivity with the
     * scene name, both ids and the whole room JSON. In any other process it hands the room JSON
     * and ids to the module bridge's reportEvent instead.
     */
    public static void launchChatActivity(Context context, long roleId, long userId, JSONObject roomInfo) {
        if (context == null)
            return;
        if (TextUtils.equals(context.getPackageName(), ActivityUtils.getProcessName(context))) {
            RoleFriendShip share = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, userId);
            // initFromIntent refuses to open without a ship of type 17 for this pair, so one is
            // created and stored when none exists.
            if (share == null) {
                share = new RoleFriendShip();
                share.f_belongToRoleId = roleId;
                share.f_roleId = userId;
                share.f_type = 17;
                RoleFriendShipStorage.getInstance().addOrUpdate(share);
            }

            JSONObject dataObj = null;
            if (roomInfo != null) {
                JSONObject obj = roomInfo.optJSONObject("data");
                if (obj != null) {
                    dataObj = obj;
                    // groupId is filled from userId when the server omitted it. This put changes
                    // the nested object inside roomInfo, so the string placed in the intent below
                    // includes it.
                    if (!dataObj.has("groupId")) {
                        try {
                            dataObj.put("groupId", userId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Contact c = null;
            if (dataObj != null) {
                c = Contact.parseGroupContact(dataObj);
            }
            if (c != null) {
                ContactStorage.getInstance().addOrUpdate(c);
            }

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("KEY_CHAT_SCENES", "NEARBY_BATTLE_CHAT_SCENES");
            // initFromIntent reads this contact key into chatRoleId and the role key into
            // chatContactId. In the room, chatRoleId therefore holds this userId and chatContactId
            // this roleId.
            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", userId);
            intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
            intent.putExtra("KEY_OPENBLACK_ROOMINFO", roomInfo != null ? roomInfo.toString() : "");
            // NEW_TASK is needed because the context may not be an Activity, and Android requires
            // this flag when an activity is started from another context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When the module bridge reports itself disabled, the intent is turned into an
            // "intent:" URI and opened through openUrl instead of startActivity.
            if (ServiceLocator.getModuleBridge().isEnabled(context)) {
                context.startActivity(intent);
            } else {
                String intentLs = intent.toUri(Intent.URI_INTENT_SCHEME);
                ServiceLocator.getModuleBridge().openUrl(context, intentLs);
            }
        } else {
            // 非主进程时交由主进程打开房间
            ServiceLocator.getModuleBridge().reportEvent(context, roomInfo != null ? roomInfo.toString() : "", roleId, userId);
        }
    }

    /**
     * Resolves the room from the launch extras. It finishes the activity when there is no stored
     * contact for chatRoleId, no ship of type 17, or no usable role for chatContactId. finish()
     * does not stop onViewCreated, so later code rechecks presenter state before using it. Only
     * when all three exist does it load the latest 20 messages and install emoji pages.
     */
    private void initFromIntent(Intent intent) {
        chatRoleId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        chatContactId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);

        // 通过ROLEID 获取当前的Contact
        Contact contact = null;
        try {
            // A NullPointerException from the lookup is treated the same as "not found" and leads
            // to finish below.
            contact = ContactManager.getInstance().getContact(chatRoleId);
        } catch (NullPointerException ex) {
            contact = null;
        }

        if (contact == null) {
            getActivity().finish();
            return;
        }
        RoleFriendShip share = RoleFriendShipManager.getInstance().getShipByRoleContact(chatContactId, chatRoleId);
        if (share == null || share.f_type != 17) {
            getActivity().finish();
            return;
        }

        // Contact and ship must be on the presenter before loadFriendMessages, because that call
        // and loadHistory read them back through the getters.
        chatPresenter6.setCurrentContact(contact);
        chatPresenter6.setFriendShip(share);

        Role role = getRoleById(chatContactId);
        if (role == null || role.f_roleId == -1) {
            getActivity().finish();
            return;
        }

        chatPresenter6.setCurrentRole(role);
        messageAdapter.setRoleShip(share);
        switchCurrentRole(role);

        chatPresenter6.loadFriendMessages(new BaseChatPresenter.LoadCallback() {
            @Override
            public void onLoaded(boolean atBottom) {
                // When the first load of 20 messages reports atBottom, loading older pages from
                // the top is turned off and the load-more views are hidden.
                if (atBottom) {
                    topLoadEnabled = false;
                    primaryListView.findViewById(IdRes4.loadMoreProgress).setVisibility(View.GONE);
                    primaryListView.findViewById(IdRes4.loadMoreText).setVisibility(View.GONE);
                }
            }
        }, chatPresenter6.getSelfRole(), chatPresenter6.getFriendShip(), chatPresenter6.getCurrentContact(), 20);
        //emoji 表情
        messageGroups = EmojiLoader.getInstance(GameToolsManager.getInstance().getContext()).getPages();
        imagePager.setAdapter(new EmojiPagerAdapter(messageGroups, emojiClickListener, GameToolsManager.getInstance().getContext()));
        pageIndicator.setViewPager(imagePager);
    }

    /**
     * The section argument is ignored. Each page of older messages comes from the single friend
     * chat, using the presenter's current role, ship and contact with the limit given.
     */
    @Override
    protected void loadHistory(int section, BaseChatPresenter.LoadCallback callback, int limit) {
        //主聊天
        chatPresenter6.loadMoreFriendMessages(callback, limit, chatPresenter6.getSelfRole(), chatPresenter6.getFriendShip(), chatPresenter6.getCurrentContact());
    }
    // 发起战斗的请求
    private void startGameSession() {
        // Member-side start. On success the game opens with the "gameData" string, or an empty
        // string when "data" has no object. subCode -30411 also opens the game, with empty data.
        // Any other failure shows the message in a dialog with only the "我知道了" button, and nothing
        // at all when the message is empty.
        LegacyNetScene scene = new JoinGameScene(gameItem.f_gameId, chatRoleId, chatContactId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgressDialog();
                        if (code == 0 && subCode == 0) {
                            JSONObject gameData = data.optJSONObject("data");
                            String gameString = gameData != null ? gameData.optString("gameData") : "";
                            OpenBlackChatFragment.launchBattleGame(getActivity(), gameItem, chatPresenter6.getSelfRole(), gameString);
                            if (roleContacts != null && roleContacts.size() >= 2) {
                                // The button is redrawn with -1 after the game opens, which also
                                // cancels any countdown still running.
                                updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                            }
                        } else {
                            if (subCode == -30411) {
                                OpenBlackChatFragment.launchBattleGame(getActivity(), gameItem, chatPresenter6.getSelfRole(), "");
                                if (roleContacts != null && roleContacts.size() >= 2) {
                                    updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                                }
                            } else {
                                if (!TextUtils.isEmpty(message)) {
                                    CustomDialogFragment dialog = new CustomDialogFragment();
                                    dialog.setContentVisibility(View.GONE);
                                    dialog.setRichContent(message);
                                    dialog.setHideConfirm(true);
                                    dialog.setCancelText("我知道了");
                                    dialog.show(getFragmentManager(), "dialog");
                                }
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Owner-only automatic launch. The previous timer is cancelled even when the method then
     * returns early, so a call after the room state changed still stops a stale timer. It counts
     * down countdownSeconds, redrawing the button each second, and calls launchGame at the end.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (getActivity() == null || getView() == null || roleContacts == null || roleContacts.size() < 2 || identity != Identity.OWNER) {
            return;
        }
        // The multiplication is done in long, so large cdStart values do not overflow int; cdStart
        // 5 gives a 5000 ms timer with 1000 ms ticks.
        countDownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 四舍五入到整秒
                int num = (int) (millisUntilFinished / 1000.0 + 0.5);
                // The shown second is rounded: 4999 ms gives 5.499 and shows 5, while 4499 ms
                // gives 4.999 and shows 4, so the first tick, fired just under the full length,
                // still shows the full count.
                if (roleContacts != null && roleContacts.size() >= 2) {
                    updateActionButton(roleContacts.get(0), roleContacts.get(1), num);
                }
            }

            @Override
            public void onFinish() {
                // The countdown ends in a launch without any tap from the owner.
                launchGame();
            }
        };
        countDownTimer.start();
    }

    /**
     * Owner-side launch: SponsorGameScene carries the game id, both ids and the current modeId,
     * with a progress dialog shown for the duration. The response is handled like
     * startGameSession, including the -30411 case and the dialog for other errors.
     */
    private void launchGame() {
        showProgressDialog("正在开启游戏...");
        LegacyNetScene scene = new SponsorGameScene(gameItem.f_gameId, chatRoleId, chatContactId, modeId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgressDialog();
                        if (code == 0 && subCode == 0) {
                            JSONObject gameData = data.optJSONObject("data");
                            String gameString = gameData != null ? gameData.optString("gameData") : "";
                            OpenBlackChatFragment.launchBattleGame(getActivity(), gameItem, chatPresenter6.getSelfRole(), gameString);
                            if (roleContacts != null && roleContacts.size() >= 2) {
                                updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                            }
                        } else {
                            if (subCode == -30411) {
                                OpenBlackChatFragment.launchBattleGame(getActivity(), gameItem, chatPresenter6.getSelfRole(), "");
                                if (roleContacts != null && roleContacts.size() >= 2) {
                                    updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                                }
                            } else {
                                if (!TextUtils.isEmpty(message)) {
                                    CustomDialogFragment dialog = new CustomDialogFragment();
                                    dialog.setContentVisibility(View.GONE);
                                    dialog.setRichContent(message);
                                    dialog.setHideConfirm(true);
                                    dialog.setCancelText("我知道了");
                                    dialog.show(getFragmentManager(), "dialog");
                                }
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Asks before leaving once the teammate has gone. Confirm sets sceneMode 0 and quitRequested
     * and finishes the activity; onDestroy then sends the exit and, on success, opens the region
     * map. Cancel changes nothing.
     */
    private void showLeaveRoomDialog() {
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        SpannableString content = new SpannableString("队员已离开房间，是否退出？");
        dialog.setRichContent(content);
        dialog.setCancelText("取消");
        dialog.setConfirmText("退出房间");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneMode = 0;
                quitRequested = true;
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    private void syncRoomInfo(List<Contact> contacts) {
        // 房间信息
        ServiceLocator.getMessageCallback().onContactsLoaded(chatContactId, chatRoleId, contacts);
        TLog.i("NearByBattleChatFragment", "setroominfo " + contacts);
    }

    /**
     * The exit request is sent only when a contact and ship were set and sceneMode is 0; both
     * leave dialogs set sceneMode 0 before finishing. The activity is captured before sending so
     * the callback can still open the region map afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatPresenter6 != null && chatPresenter6.getCurrentContact() != null && chatPresenter6.getFriendShip() != null && sceneMode == 0) {
            // 退出房间
            ServiceLocator.getMessageCallback().onStateChanged(false);
            final Activity activity = getActivity();

            LegacyNetScene observable = new ExitChatRoomScene(chatPresenter6.getCurrentContact().f_roleId);
            observable.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int errType, String errMsg, JSONObject responseJson, Object extra) {
                    // Only a successful exit opens the region map, when quitRequested, deletes the
                    // locally stored messages for this group id and calls onFinish. A failed exit
                    // keeps the local messages.
                    if (errCode == 0 && errType == 0) {
                        if (quitRequested) {
                            if (activity != null) {
                                RegionMapNavigator.openRegionMap(activity, 3);
                            }
                        }
                        // 清空数据库中该房间的聊天记录
                        MsgStorage.getInstance().deleteGroupMsg(chatRoleId);
                        ServiceLocator.getMessageCallback().onFinish();
                    }
                }

            });
            SceneCenter.getInstance().sendInBackground(observable);
        }
        if (chatPresenter6 != null) {
            // The presenter's executor is shut down whether or not an exit was sent.
            chatPresenter6.shutdownExecutor();
        }

        // unregisterReceiver throws for a receiver that was never registered, for example when
        // onViewCreated did not reach the registration, so the call is wrapped.
        try {
            GameToolsManager.getInstance().getContext().unregisterReceiver(netReceiver);
        } catch (Exception ex) {

        }
        // Cancelled so the timer cannot call launchGame after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (startAnimView != null) {
            startAnimView.clearAnimation();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds4.z2, null);
    }

    /**
     * Restores the send cooldowns from timestamps, in epoch seconds, stored under keys ending in
     * chatRoleId. Text: f_duration minus the seconds since the last send; with f_duration 30 and a
     * send 12 s ago, 18 s of countdown remain and sending stays disabled. At 0 or below, the
     * button is enabled only if there is input and the emoji panel is hidden. Photos use
     * f_photoDuration the same way.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Reports foreground (false) to the message callback; onStop reports true.
        ServiceLocator.getMessageCallback().onStateChanged(false);
        if (chatPresenter6 != null)
            switchCurrentRole(chatPresenter6.getSelfRole());

        if (chatPresenter6 != null && chatPresenter6.getCurrentContact() != null) {
            long lastSendTime = MmkvPrefs.getDefault().getLong("KEY_LAST_SEND_TIME" + chatRoleId);
            long secondsPassed = (System.currentTimeMillis() / 1000) - lastSendTime;
            int seconds = (int) (chatPresenter6.getCurrentContact().f_duration - secondsPassed);
            if (seconds > 0) {
                msgCountingDown = true;
                startMsgCountdown(seconds);
                sendEnabled = false;
            } else {
                msgCountingDown = false;
                sendButton.setText("发送");
                if (inputEditText.getText().length() > 0 && emojiPanel.getVisibility() != View.VISIBLE) {
                    sendButton.setEnabled(true);
                }
                sendEnabled = true;
            }
            lastSendTime = MmkvPrefs.getDefault().getLong("KEY_LAST_PHOTO_SEND_TIME" + chatRoleId);
            secondsPassed = (System.currentTimeMillis() / 1000) - lastSendTime;
            seconds = (int) (chatPresenter6.getCurrentContact().f_photoDuration - secondsPassed);
            if (seconds > 0) {
                photoCountingDown = true;
                startPhotoCountdown(seconds);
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
        // Both countdown flags are cleared on stop; onResume recomputes them from the stored
        // timestamps.
        paused = true; // 标记进入后台
        msgCountingDown = false;
        photoCountingDown = false;
        ServiceLocator.getMessageCallback().onStateChanged(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before setupCustomView and initFromIntent, which both use it.
        chatPresenter6 = new ChatMessagePresenter(this);
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        mentionMode = false;
        setupCustomView(view);
        // This can finish the activity; the blocks below run anyway and therefore check contact,
        // ship and self role before using them.
        initFromIntent(getActivity().getIntent());
        IntentFilter ifilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the app context, which is the same context onDestroy unregisters from.
        GameToolsManager.getInstance().getContext().registerReceiver(netReceiver, ifilter);
        if (chatPresenter6 != null && chatPresenter6.getCurrentContact() != null && chatPresenter6.getFriendShip() != null && chatPresenter6.getSelfRole() != null) {
            String contactRoomInfo = getActivity().getIntent().getStringExtra("KEY_OPENBLACK_ROOMINFO");
            JSONObject roomInfo = null;
            try {
                // Any exception while parsing the room extra leaves roomInfo null. The activity is
                // then finished below, as it is when "data" or its "btGroupInfo" is missing.
                roomInfo = new JSONObject(contactRoomInfo);
            } catch (Exception ex) {
                roomInfo = null;
            }
            if (roomInfo == null || roomInfo.optJSONObject("data") == null || roomInfo.optJSONObject("data").optJSONObject("btGroupInfo") == null) {
                getActivity().finish();
                return;
            }
            JSONObject data = roomInfo.optJSONObject("data");
            Contact contact = Contact.parseGroupContact(data);
            if (contact != null) {
                // f_roleId is forced to chatRoleId, as in the refresh path, so the stored contact
                // is keyed by this room's id.
                contact.f_roleId = chatRoleId;
                chatPresenter6.setCurrentContact(contact);
                ContactStorage.getInstance().addOrUpdate(contact);
            }
            JSONObject groupInfoJson = data.optJSONObject("btGroupInfo");
            if (groupInfoJson != null) {
                groupInfo = groupInfoJson;
                applyGroupInfo(groupInfo);
                refreshModeName();
            }
            // The long connection is opened only once the room info from the intent has been
            // accepted.
            ClientLongConnectionService.openConnection(GameToolsManager.getInstance().getContext());
        }

        if (chatPresenter6 != null && chatPresenter6.getCurrentContact() != null && chatPresenter6.getFriendShip() != null && chatPresenter6.getSelfRole() != null) {
            // The history request is sent without a callback, keyed by the ship's f_roleId.
            ChatHistoryRequest historyObservable = new ChatHistoryRequest(chatPresenter6.getFriendShip().f_roleId);
            SceneCenter.getInstance().sendInBackground(historyObservable);
        }

        if (chatPresenter6 != null && chatPresenter6.getFriendShip() != null && chatPresenter6.getCurrentContact() != null) {
            Contact contact = chatPresenter6.getCurrentContact();
            // Reports with game id 0 when there is no current game.
            ChatEventReporter.reportGameEvent21427(gameItem != null ? gameItem.f_gameId : 0, contact.f_roleId);
        }
        registerCloseScene();
        sendCloseSceneBroadcast("OPENBLACK_CHAT_SCENES");
        // Resets the shared room state only after the view and room info are set up.
        subscribeChatState();

        // The first server refresh runs only when the page is active. Until then, the header and
        // button reflect the room JSON from the intent.
        if (isPageActive) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        //图片
        if (requestCode == 10000) {
            // Gallery result: the picked image is resolved to a file path and sent, and nothing is
            // sent when no path is found.
            String picUrl = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
            if (!TextUtils.isEmpty(picUrl)) {
                sendImageUrl(picUrl);
            }
        } else if (requestCode == 10001) {
            // Camera result: pendingText holds the path returned by takePhoto in pickImage, so
            // that file is sent rather than anything carried in data.
            String imgPath = pendingText;
            sendImageUrl(imgPath);
        } else if (requestCode == 6) {
            // Preview result: the returned index picks a path from imagePaths and is ignored when
            // out of range; for example, index 2 with three paths sends the third one.
            int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
            if (imagePaths != null && index >= 0 && index < imagePaths.size()) {
                sendImageUrl(imagePaths.get(index));
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // super runs first on every press, so its side effects happen even when an overlay below
        // consumes the press.
        boolean handled = super.onBackPressed();
        TLog.i("NearByBattleChatFragment", "onBackPressed");
        // One overlay closes per press: the phrase panel first, then the mode list. The leave
        // dialog appears only when neither is open, super did not handle the press, and
        // allPrepared is set.
        if (emojiPanelView != null) {
            toggleEmojiPanel2();
            return true;
        }
        if (modeListView != null) {
            toggleModeList();
            return true;
        }
        if (!handled && allPrepared) {
            showLeaveRoomDialog();
            return true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        int vsId = v.getId();
        // clearCheckedToggle gets the first chance at every click and ends handling when it
        // returns true.
        if (clearCheckedToggle(vsId)) {
            return;
        }
        if (vsId == IdRes4.b1) {
            int f_duration = chatPresenter6.getCurrentContact().f_duration;
            // Sending is blocked when f_duration is negative, unless the contact's f_belongToAdmin
            // is 1 or more.
            if (f_duration < 0 && chatPresenter6.getCurrentContact().f_belongToAdmin < 1) {
                showToast("暂时无法发言哦");
                return;
            }

            String msg = inputEditText.getText().toString();
            // Link spans are converted back to text before sending, and the links list goes along
            // with the message.
            boolean success = sendMessage(replaceLinksWithText(msg, links), links, 1);
            if (success) {
                linkSpansBackup.clear();
                links.clear();
                inputEditText.setText("");

                // Non-admins get a cooldown of f_duration seconds when it is above 1, and the send
                // time is stored so onResume can resume it; f_duration 10 blocks sending for 10 s.
                // Values 0 and 1 never start one.
                if (f_duration > 1) {
                    if (chatPresenter6.getCurrentContact().f_belongToAdmin < 1) {
                        msgCountingDown = true;
                        MmkvPrefs.getDefault().putLongCommit("KEY_LAST_SEND_TIME" + chatRoleId, System.currentTimeMillis() / 1000L);
                        startMsgCountdown(f_duration);
                    }
                }
                KeyboardUtil.hideKeyboard(inputEditText);
                resetInputToggles();
                if (extraPanel.getVisibility() == View.VISIBLE) {
                    extraPanel.setVisibility(View.GONE);
                    // The list is scrolled to its count, which includes the header view, so the
                    // newest message is brought into view.
                    primaryListView.setSelection(primaryListView.getAdapter().getCount());
                }
            }
        } else if (vsId == IdRes4.z1) {
            resetInputToggles();
        } else if (vsId == IdRes4.V7) {
            // Scrolls to position size, which, because the header sits at position 0, is the last
            // message; with 5 messages position 5 is the fifth. Unread state is then cleared.
            int lastVisibleIndex = chatPresenter6.getMainMessages().size() - 1;
            lastVisibleIndex += 1;
            int index = lastVisibleIndex;
            primaryListView.setSelectionFromTop(index,0);
            primaryUnreadBadge.setVisibility(View.GONE);
            chatPresenter6.setUnreadMainCount(0);
        } else if (vsId == IdRes4.i4) {
            // Opens the extra panel over the keyboard and emoji panel, or brings the keyboard back
            // if the panel is already open.
            if (extraPanel.getVisibility() != View.VISIBLE) {
                KeyboardUtil.hideKeyboard(inputEditText);
                emojiPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.VISIBLE);
                emojiToggle.setChecked(true);
            } else {
                KeyboardUtil.showKeyboard(inputEditText);
            }
            ChatEventReporter.reportGameEvent21426(gameItem != null ? gameItem.f_gameId : 0);
            onToggleChecked(emojiToggle);
        } else if (vsId == IdRes4.f4) {

            // Camera path: function limit 2, canSendImage and the photo cooldown are all checked
            // before the camera permission request. pickImage runs only on grant, and the toggles
            // reset straight away, without waiting for the answer.
            if (!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter6.getSelfRole())) {
                showToast(getResources().getString(ResourceIds2.m0));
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
                public void onGranted() {
                    pickImage();
                }

                @Override
                public void onResult(boolean granted) {
                }
            });
            resetInputToggles();
        } else if (vsId == IdRes4.B1) {
            // Gallery path: the same image and cooldown checks, but no function-limit check, and
            // then the presenter's picker opens.
            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoSendEnabled) {
                showToast(photoCountdownSeconds + "秒后才能继续发图哦");
                return;
            }
            chatPresenter6.pickImage(getActivity(), this, true);
            hideEmojiPanel();
        } else if (vsId == IdRes4.m4) {

            // Function limit 1 gates the storage permission. The emoji panel toggles only on
            // grant, while refreshMoreToggle runs on any result.
            if (!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter6.getSelfRole())) {
                showToast(getResources().getString(ResourceIds2.m0));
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
        } else if (vsId == IdRes4.C1) {
            // Sends the thumbnail currently selected in the horizontal picker and clears the
            // selection; with none selected it only shows "请选择图片".
            String selectedPic = inputHelper.getSelectedPath();
            if (TextUtils.isEmpty(selectedPic)) {
                showToast("请选择图片");
            } else {
                sendImageUrl(selectedPic);
                inputHelper.clearSelection();
            }
        } else if (vsId == IdRes4.Z0) {
            // Action-bar back: with allPrepared set it asks first. Otherwise it finishes without
            // touching sceneMode or quitRequested, so the exit in onDestroy depends on whatever
            // sceneMode already is.
            if (allPrepared) {
                showLeaveRoomDialog();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        } else if (vsId == IdRes4.j1) {
            resetInput();
        } else if (vsId == IdRes4.k4) {
            toggleEmojiPanel2();
        } else if (vsId == IdRes4.d4) {
            // The "退出" button from createActionBarView. Confirming sets sceneMode 0 and
            // quitRequested like the leave dialog, so onDestroy sends the exit and opens the
            // region map on success.
            CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setContentVisibility(View.GONE);
            SpannableString content = new SpannableString("是否离开当前开黑组队？");
            dialog.setRichContent(content);
            dialog.setCancelText("取消");
            dialog.setConfirmText("确认");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sceneMode = 0;
                    quitRequested = true;
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
            dialog.show(getFragmentManager(), "dialog");
        } else if (vsId == IdRes4.S1) {
            // Title area taps reach here only for the owner, because refreshModeName removes the
            // listener for members; it needs at least two modes.
            if (modeList != null && modeList.length() > 1) {
                toggleModeList();
            }
        }
    }

    /**
     * Opens or closes the mode overlay. Opening hides the emoji panel and keyboard and inflates a
     * list of modeList entries; a tap on the overlay background closes it. Closing detaches the
     * adapter and removes the view, and then emptiness of modeListView marks it as closed.
     */
    final void toggleModeList() {
        if (chatPresenter6 == null || chatPresenter6.getCurrentContact() == null || getActivity() == null || getView() == null || modeList == null || modeList.length() < 2)
            return;
        if (modeListView == null) {
            hideEmojiPanel();
            KeyboardUtil.hideKeyboard(inputEditText);
            modeListView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.u2, null);
            modeListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleModeList();
                }
            });
            ListView listView = (ListView) modeListView.findViewById(IdRes4.E6);
            // The array is captured at open time, so a later applyGroupInfo that replaces modeList
            // does not change the list already shown.
            final JSONArray modes = modeList;
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return modes.length();
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        view = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.v2, null);
                    }
                    // Cleared on every bind, because a recycled row may still carry the switch
                    // listener of another mode; the checked row must stay inert.
                    view.setOnClickListener(null);
                    TextView text = (TextView) view.findViewById(IdRes4.i8);
                    ImageView check = (ImageView) view.findViewById(IdRes4.Eb);

                    try {
                        // An entry without "id" or "name" throws here, and the empty catch returns
                        // that row without setting its text or click handling.
                        final String id = modes.getJSONObject(position).getString("id");
                        final String name = modes.getJSONObject(position).getString("name");
                        text.setText("" + name);
                        text.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorNormal));
                        check.setVisibility(View.INVISIBLE);

                        if (TextUtils.equals(id, modeId)) {
                            text.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.colorHighlight));
                            check.setVisibility(View.VISIBLE);
                        } else {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LegacyNetScene scene = new SwitchBlackBoxModeScene(chatRoleId, id);
                                    scene.setCallback(new NetEndListener() {
                                        @Override
                                        public void onNetEnd(final int code, final int subCode, final String message, final JSONObject data, Object extra) {
                                            // On success modeId and modeName change from the
                                            // network callback. The title refresh and the closing
                                            // of the list are posted to the main thread, while a
                                            // failure only toasts and leaves the list open.
                                            if (code == 0 && subCode == 0) {
                                                modeId = id;
                                                modeName = name;
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refreshModeName();
                                                        toggleModeList();
                                                    }
                                                });
                                            } else {
                                                TGTToast.showToast(message + "");
                                            }
                                        }
                                    });
                                    SceneCenter.getInstance().sendInBackground(scene);
                                }
                            });
                        }
                    } catch (Exception ex) {
                    }

                    return view;
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            contentContainer.addView(modeListView, lp);
        } else {
            ((ListView) modeListView.findViewById(IdRes4.E6)).setAdapter(null);
            contentContainer.removeView(modeListView);
            modeListView = null;
        }
    }

    /**
     * Opens or closes the quick-phrase overlay, following the same pattern as the mode list. After
     * either step the swipe layout is given the current panel, which is null once closed.
     */
    final void toggleEmojiPanel2() {
        if (chatPresenter6 == null || chatPresenter6.getCurrentContact() == null || getActivity() == null || getView() == null)
            return;
        if (emojiPanelView == null) {
            hideEmojiPanel();
            KeyboardUtil.hideKeyboard(inputEditText);
            emojiPanelView = LayoutInflater.from(getActivity()).inflate(ResourceIds4.x2, null);
            emojiPanelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleEmojiPanel2();
                }
            });
            ListView listView = (ListView) emojiPanelView.findViewById(IdRes4.C6);
            listView.setAdapter(new PhraseAdapter());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            contentContainer.addView(emojiPanelView, lp);
        } else {
            contentContainer.removeView(emojiPanelView);
            emojiPanelView = null;
        }
        if (refreshLayout != null) {
            refreshLayout.attachEmojiPanel(emojiPanelView);
        }
    }

    /**
     * Shows the given ready image scaling in. At the end it hides the image; for the owner it
     * starts the countdown when both contacts are ready and otherwise redraws, while for a member
     * it always redraws.
     */
    private void playStatusAnimation(final int srcRes) {
        if (startAnimView != null) {
            startAnimView.setVisibility(View.VISIBLE);
            startAnimView.clearAnimation();
            startAnimView.setImageResource(srcRes);
            ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(GameToolsManager.getInstance().getContext(), AnimIds.scaleInAnim);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startAnimView.setVisibility(View.GONE);
                    if (roleContacts != null && roleContacts.size() >= 2) {
                        if (identity == Identity.OWNER) {
                            if (roleContacts.get(0).f_hostType == 1 && roleContacts.get(1).f_hostType == 1) {
                                startCountdown();
                            } else {
                                updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                            }
                        } else {
                            if (roleContacts != null && roleContacts.size() >= 2) {
                                updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimView.startAnimation(scaleAnimation);
        }
    }

    /**
     * Applies push messages for this room only, as f_groupId must equal chatRoleId. Unparsable
     * data becomes an empty object, so every key check below simply fails. Types 26, 27, 29, 34,
     * 50, 51 and 52 are handled; any other type is ignored.
     */
    public void handleMsgUpdate(MsgInfo msgInfo) {
        if (msgInfo == null)
            return;

        JSONObject data;
        try {
            data = new JSONObject(msgInfo.f_data);
        } catch (JSONException e) {
            data = null;
            e.printStackTrace();
        }
        if (data == null) {
            data = new JSONObject();
        }
        if (msgInfo.f_groupId != chatRoleId) {
            return;
        }
        if (msgInfo.f_type == 26) {
            // Type 26: a non-empty sponsorGameData sets hasGameRoom and a missing or empty one
            // clears it. For a ready member this flips the button between "启动" and its other ready
            // states.
            String gameString = data.optString("sponsorGameData");
            if (!TextUtils.isEmpty(gameString)) {
                hasGameRoom = true;
            } else {
                hasGameRoom = false;
            }
            if (roleContacts != null && roleContacts.size() >= 2) {
                updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
            }
        } else if (msgInfo.f_type == 27) {
            // Type 27 reruns the full group-info refresh instead of patching fields.
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (msgInfo.f_type == 29) {//创建房间提示
            // Type 29: roomCreating is true only for status 1, and a missing status reads as -1.
            roomCreating = data.optInt("status", -1) == 1;
            if (roleContacts != null && roleContacts.size() >= 2) {
                updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
            }
        } else if (msgInfo.f_type == 34) {//信号变化
            if (data.has("signalList")) {
                JSONArray signalList = data.optJSONArray("signalList");
                if (signalList != null) {
                    for (int i = 0; i < signalList.length(); ++i) {
                        JSONObject item = signalList.optJSONObject(i);
                        if (item != null && item.has("roleId") && item.has("signal")) {
                            // Each signal entry updates every role whose f_roleId matches. Entries
                            // without both keys are skipped, and headers redraw once after the
                            // whole list.
                            long roleId = MiscUtils.optLong(item, "roleId", -1);
                            int signal = item.optInt("signal");
                            if (roleContacts != null) {
                                for (Contact c : roleContacts) {
                                    if (c.f_roleId == roleId) {
                                        c.f_rank = signal;
                                    }
                                }
                            }
                        }
                    }
                    if (roleContacts != null && roleContacts.size() >= 2) {
                        updateHeaderViews(roleContacts.get(0), roleContacts.get(1));
                    }
                }
            }
            if (data.has("roleStatusDesc")) {
                // The status text is matched by roleId, and the headers redraw with the greyed or
                // coloured status.
                long roleId = MiscUtils.optLong(data, "roleId", -1);
                String battleStatus = data.optString("roleStatusDesc");
                if (roleContacts != null) {
                    for (Contact c : roleContacts) {
                        if (c.f_roleId == roleId) {
                            c.f_friendGroupCountStr = battleStatus;
                        }
                    }
                }
                if (roleContacts != null && roleContacts.size() >= 2) {
                    updateHeaderViews(roleContacts.get(0), roleContacts.get(1));
                }
            }
        } else if (msgInfo.f_type == 50) {//模式更新
            if (data.has("id") && data.has("name")) {
                modeId = data.optString("id");
                modeName = data.optString("name");
                refreshModeName();
            }
        } else if (msgInfo.f_type == 51) {//退出房间
            // Type 51 sets isQuitRoom for the matching user, or 0 when missing. Here allPrepared
            // can only become true; it is cleared only when applyGroupInfo recomputes it.
            if (data.has("userId")) {
                if (roleContacts != null) {
                    for (Contact c : roleContacts) {
                        if (c.f_userId == MiscUtils.getLong(data, "userId")) {
                            c.f_photoDuration = data.optInt("isQuitRoom", 0);
                        }
                    }
                }
                if (roleContacts != null && roleContacts.size() >= 2) {
                    if (roleContacts.get(0).f_photoDuration == 1 || roleContacts.get(1).f_photoDuration == 1) {
                        allPrepared = true;
                    }
                    updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                    updateHeaderViews(roleContacts.get(0), roleContacts.get(1));
                }
            }
        } else if (msgInfo.f_type == 52) {
            if (data.has("userId")) {
                // Messages about the local user are ignored, because the prepare callbacks have
                // already updated local state on success.
                if (TextUtils.equals(AppIdProvider.getAppId(), data.optString("userId"))) {
                    return;
                }
                // Type 52 sets the other user's readiness. The owner sees the teammate's stamp
                // when they ready, and otherwise a recheck that may start the countdown. A member
                // sees the owner's stamp or a plain redraw.
                int isReady = data.optInt("isPrepare", 0);
                if (roleContacts != null) {
                    for (Contact c : roleContacts) {
                        if (c.f_userId == MiscUtils.getLong(data, "userId")) {
                            c.f_hostType = isReady;
                        }
                    }
                }
                if (roleContacts != null && roleContacts.size() >= 2) {
                    if (identity == Identity.OWNER) {
                        if (isReady == 1) {
                            playStatusAnimation(ResIds3.q1);
                        } else {
                            if (roleContacts.get(0).f_hostType == 1 && roleContacts.get(1).f_hostType == 1) {
                                startCountdown();
                            } else {
                                updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                            }
                        }
                    } else {
                        if (isReady == 1) {
                            playStatusAnimation(ResIds3.j1);
                        } else {
                            updateActionButton(roleContacts.get(0), roleContacts.get(1), -1);
                        }
                    }
                }
            }
        }
    }

    public void pickImage() {
        // Starts a camera capture through the presenter and keeps the returned path for request
        // code 10001 in onActivityResult.
        pendingText = chatPresenter6.takePhoto(getActivity(), this, true);
    }

    @Override
    protected void setupCustomView(View view) {
        // The base setup runs first, then the action bar, whose createActionBarView stores
        // titleView and placeholderView for refreshModeName.
        super.setupCustomView(view);
        setupActionBar();
        bindGameFunctionButtons(view,gameItem,this);

        primaryUnreadBadge = ((TextView) view.findViewById(IdRes4.V7));
        primaryUnreadBadge.setOnClickListener(this);
        primaryListView = (ListView) view.findViewById(IdRes4.E6);
        topLoadEnabled = true;

        View headerView = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.k0, null);
        // The header is added before setAdapter, which older ListView versions require. It shifts
        // every message position by one, which is why refreshList and the unread badge add 1.
        primaryListView.addHeaderView(headerView);

        messageAdapter = new ChatMsgAdapter();
        primaryListView.setAdapter(messageAdapter);

        primaryListView.setOnScrollListener(topScrollListener);
        // Touching the list hides the emoji panel and keyboard; returning false lets the list keep
        // scrolling.
        primaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                KeyboardUtil.hideKeyboard(inputEditText);
                return false;
            }
        });

        inputEditText = (EditText) view.findViewById(IdRes4.z1);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(deleteKeyListener);
        sendButton = (TextView) view.findViewById(IdRes4.b1);
        sendButton.setOnClickListener(this);
        // Both send buttons start disabled. The text watcher, the image picker and onResume enable
        // them as input and cooldowns allow.
        sendButton.setEnabled(false);
        imagePager = (ViewPager) view.findViewById(IdRes4.sd);
        pageIndicator = (CirclePageIndicator) view.findViewById(IdRes4.qd);
        emojiToggle = (CheckBox) view.findViewById(IdRes4.i4);
        emojiToggle.setOnClickListener(this);

        moreToggle = (CheckBox) findViewOrNull(IdRes4.m4);
        moreToggle.setOnClickListener(this);

        extraPanel = view.findViewById(IdRes4.rd);
        sendImageButton = (ImageView) view.findViewById(IdRes4.n4);
        contentContainer = (RelativeLayout) view.findViewById(IdRes4.xb);

        view.findViewById(IdRes4.d7).setVisibility(View.GONE);
        view.findViewById(IdRes4.f7).setVisibility(View.GONE);
        view.findViewById(IdRes4.X6).setVisibility(View.GONE);
        view.findViewById(IdRes4.c7).setVisibility(View.VISIBLE);

        view.findViewById(IdRes4.f4).setOnClickListener(this);
        view.findViewById(IdRes4.B1).setOnClickListener(this);
        view.findViewById(IdRes4.j1).setOnClickListener(this);
        view.findViewById(IdRes4.k4).setOnClickListener(this);

        photoSendButton = (TextView) view.findViewById(IdRes4.C1);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);
        moreToggle = (CheckBox) view.findViewById(IdRes4.m4);
        moreToggle.setOnClickListener(this);
        emojiPanel = view.findViewById(IdRes4.g7);
        horizontalScrollView = (HorzScrollView) view.findViewById(IdRes4.d5);
        emptyView = view.findViewById(IdRes4.e5);
        horizontalScrollView.setSpacing(DensityUtil.dpToPx(getActivity().getApplicationContext(), 3.0f));
        imagePaths = new ArrayList<String>();
        inputHelper = new PictureSelectAdapter(getActivity().getApplicationContext(), imagePaths);
        inputHelper.setOnSelectListener(inputListener);

        horizontalScrollView.setListAdapter(inputHelper);
        horizontalScrollView.setOnItemClickListener(imageClickListener);

        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(simpleTextWatcher);
        refreshLayout = (OpenBlackSwipeRefreshLayout)view.findViewById(IdRes4.Ja);
        // The swipe layout gets the list, top view, extra panel and input panel, plus the same
        // refreshListener used everywhere else.
        refreshLayout.attachListView(primaryListView);

        refreshLayout.attachTopView(view.findViewById(IdRes4.s1));
        refreshLayout.attachExtraView(extraPanel);
        refreshLayout.attachInputPanel(emojiPanel);
        refreshLayout.setOnRefreshListener(refreshListener);

        // Header roots, the action button and the stamp image are looked up last;
        // updateHeaderViews and updateActionButton do nothing until these are set.
        ownerHeader = view.findViewById(IdRes4.i9);
        memberHeader = view.findViewById(IdRes4.D7);
        actionButtonView = view.findViewById(IdRes4.Gc);
        startAnimView = (ImageView) view.findViewById(IdRes4.C);
    }

    @Override
    protected View createActionBarView() {
        // Builds the action bar: three children are hidden, IdRes4.Z0 and the "退出" button route
        // clicks to onClick, and the title's compound drawables are removed.
        View actionBar = LayoutInflater.from(getActivity()).inflate(ResourceIds4.H, null);
        actionBar.findViewById(IdRes4.V1).setVisibility(View.GONE);
        actionBar.findViewById(IdRes4.c1).setVisibility(View.GONE);
        actionBar.findViewById(IdRes4.d1).setVisibility(View.GONE);
        actionBar.findViewById(IdRes4.Z0).setOnClickListener(this);
        placeholderView = actionBar.findViewById(IdRes4.S1);
        titleView = (TextView) actionBar.findViewById(IdRes4.U1);
        titleView.setCompoundDrawables(null, null, null, null);
        exitButton = (TextView) actionBar.findViewById(IdRes4.d4);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setText("退出");
        exitButton.setOnClickListener(this);
        return actionBar;
    }

    @Override
    public String getChatSceneName() {
        return "NEARBY_BATTLE_CHAT_SCENES";
    }

    @Override
    public void updateUnreadBadge(int count) {
        // The count argument is ignored in favour of the presenter's unread count, capped for
        // display: 120 shows "99+", 7 shows "7", and 0 hides the badge.
        if (chatPresenter6 != null && chatPresenter6.getUnreadMainCount() > 0) {
            primaryUnreadBadge.setVisibility(View.VISIBLE);
            if (chatPresenter6.getUnreadMainCount() > 99) {
                primaryUnreadBadge.setText("99+");
            } else {
                primaryUnreadBadge.setText("" + chatPresenter6.getUnreadMainCount());
            }
        } else {
            primaryUnreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOfficialMessages(List<MsgInfo> list) {
    }

    @Override
    public void refreshList(int visibleCount, int firstVisiblePosition, int topOffset) {
        // Every item's timeState is reset and its fields recomputed against chatContactId before
        // the adapter is notified.
        List<ChatItem> items = chatPresenter6.getMainMessages();
        for (ChatItem item : items) {
            item.timeState = 0;
            if (item.msgInfo != null) {
                item.updateFields(item.getMsgInfo(), chatContactId);
            }
        }
        messageAdapter.notifyDataSetChanged();

        if (firstVisiblePosition >= 0) {
            // The +1 skips the list header, so the same message stays at the same offset after the
            // refresh.
            int newSeletion = 0 + firstVisiblePosition + 1;
            primaryListView.setSelectionFromTop(newSeletion, topOffset);
            int lastVisibleCount = items.size();
            if (lastVisibleCount == 0)
                return;

            // With unread messages, the badge clears when the first visible position is the last
            // message index; 10 items with firstVisiblePosition 9 clears it.
            if (chatPresenter6.getUnreadMainCount() > 0) {
                --lastVisibleCount;
                if (lastVisibleCount == firstVisiblePosition) {
                    primaryUnreadBadge.setVisibility(View.GONE);
                    chatPresenter6.setUnreadMainCount(0);
                }
            }
        }
    }

    /**
     * Bound to IdRes4.j1. It sends a dice message through the presenter and hides the keyboard,
     * and it hides the emoji panel even when there is no presenter.
     */
    protected void resetInput() {
        if (chatPresenter6 != null) {
            chatPresenter6.sendDice();
            if (inputEditText != null) {
                KeyboardUtil.hideKeyboard(inputEditText);
            }
        }
        hideEmojiPanel();
    }

}
