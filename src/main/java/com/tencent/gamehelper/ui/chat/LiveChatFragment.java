/*
 * Runs a live-video chat page: a video player on top and a ViewPager of tabs below it, where the
 * tabs are built from a menu list the server returns for the group. onCreateView reads the group,
 * role and image-group ids from the activity intent, sets up the player and PlayController, and
 * calls requestLiveInfo. Its callback stores contact and session data, posts the menu list and
 * layout to the UI thread, calls loadLeagueInfo and starts playback. Each league-info result swaps
 * the league tabs between their real types and negative placeholder types through menuInfoMap,
 * rewrites the league tab's URL and pushes match data to the child fragments. watchStartTime,
 * reported through reportWatchDuration, times viewing while league info is present.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.NetEndListener;
import bili.GameActivityInfo;
import bili.ArgsHelper;
import bili.MmkvPrefs;
import bili.FriendsLinkSharer;
import bili.EventSubscriptions;
import bili.FlutterNavigator;
import bili.GameDownloadManager;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.GroupInfoScene2;
import bili.IMClient;
import bili.IdRes4;
import bili.LifecycleListener;
import bili.LivePageCallbacks;
import bili.MapUtil;
import bili.NetSceneQueue;
import bili.NumberUtil;
import bili.PlayController;
import bili.ResourceIds4;
import bili.ServiceLocator;
import bili.StatReporter;
import bili.StringCallback2;
import bili.ThemeIds;
import bili.WatchDurationEvent;
import bili.BackListener;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFix;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Match;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayInfo;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the page fragment, the player's page callbacks, the click listener and the receiver of
 * the three events subscribed in onCreateView; almost all of its state is touched both from
 * network callbacks and from Runnables posted to the UI thread.
 */
public class LiveChatFragment extends BaseFragment implements LivePageCallbacks, View.OnClickListener, GameEventListener {

    private static final String TAG = "LEAGUE_TEST";
    private ViewPager viewPager;
    private PageChatFragment chatFragment;
    private CenterTabPageIndicator tabIndicator;
    private LivePagerAdapter pagerAdapter;
    /**
     * Ordered tab list that LivePagerAdapter reads directly; requestLiveInfo replaces it as a
     * whole, and replaceMenuItem swaps single entries in place.
     */
    private List<MenuInfo> menuList = new ArrayList<>();
    private GameItem currentGame;
    private long roleId;
    private long contactId;
    private int gameId;

    private PlayerView playerView;
    private PlayController playController;
    /**
     * Set only when the server returns playMode 1; while it stays 0 the player's onReset does not
     * refresh PlayController.
     */
    private long syncTime;
    private CommonDownLoadView downloadView;
    private GameActivityInfo downloadItem;
    /**
     * Stays true until the first download item is bound, so the "loadData" exposure report is sent
     * once; after that onResume sends the reports.
     */
    private boolean needReport = true;

    private long imageGroupId;
    private LeagueInfoLoader.LeagueInfo leagueInfo;
    /**
     * Match id last pushed to the child fragments; 0 means none has been pushed, so the next
     * non-null league info always counts as a match change.
     */
    private long preMatchId;
    private Fragment momentFragment;
    private Fragment upToWallFragment;
    /**
     * Rewritten URL of the type 17 tab; loadLeagueInfo clears it, and appendLeagueParam sets it
     * again during refreshMenuTabs.
     */
    private String leagueUrl;
    /**
     * Start of the current viewing span in milliseconds; 0 means no span is being timed.
     */
    private long watchStartTime;
    /**
     * Keyed by leagueId_buttonId_type; holds both the server entries and the placeholder entries,
     * so swapping a tab back returns the same MenuInfo instance it had before it was hidden.
     */
    private final HashMap<String, MenuInfo> menuInfoMap = new HashMap<>();
    private EventSubscriptions eventManager;

    /**
     * Only type 17 entries are changed: the query is rebuilt without mId and eId, and the ids from
     * leagueInfo are then added again. For example, a query of a=1&mId=5 keeps only a=1 before the
     * new ids are appended.
     */
    private void appendLeagueParam(int position) {
        // The position comes from the refreshMenuTabs loop; this guard also covers callers that
        // pass a stale index.
        if (menuList == null || menuList.size() <= position) {
            return;
        }
        MenuInfo menuInfo = menuList.get(position);
        if (menuInfo.type != 17) {
            return;
        }
        // Without league info or a URL, the tab keeps its current URL and leagueUrl stays null.
        if (leagueInfo == null || TextUtils.isEmpty(menuInfo.info)) {
            Log.d(TAG, "mLeagueInfo: " + leagueInfo + " url:" + menuInfo.info);
            return;
        }
        try {
            Uri source = Uri.parse(menuInfo.info);
            // clearQuery followed by re-adding every remaining name keeps repeated values and
            // their order, and drops only the two id parameters.
            Uri.Builder builder = source.buildUpon().clearQuery();
            for (String name : source.getQueryParameterNames()) {
                if (!"mId".equals(name) && !"eId".equals(name)) {
                    for (String value : source.getQueryParameters(name)) {
                        builder.appendQueryParameter(name, value);
                    }
                }
            }
            Uri uri = builder.build();
            uri = ArgsHelper.appendQueryParameter(uri, "mId",  String.valueOf(leagueInfo.getMatchId()));
            uri = ArgsHelper.appendQueryParameter(uri, "eId",  String.valueOf(leagueInfo.getEventId()));
            Log.d(TAG, "url: " + menuInfo.info);
            // The entry's info is overwritten in place, so the next call strips the old ids again
            // instead of piling them up; leagueUrl is what onLeagueInfoUpdate later hands to
            // upToWallFragment.
            menuInfo.info = leagueUrl = uri.toString();
            Log.d(TAG, "after append url: " + leagueUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "append param failed " + e.getMessage());
        }
    }

    /**
     * Zeroing preMatchId makes the next league info with any match id count as a change; the chat
     * and moment fragments receive null to clear their match display.
     */
    private void resetMatchState() {
        preMatchId = 0;
        if (chatFragment != null) {
            chatFragment.refreshLeagueInfo(null);
        }
        if (momentFragment instanceof BaseFragment) {
            ((BaseFragment) momentFragment).onEventReceived(null);
        }
    }

    /**
     * Static entry point. It shows a progress dialog when the context is a BaseActivity, then logs
     * in to IM with the contact id as the user string. Both the error and the success callbacks go
     * on to startLiveChatActivity, so a failed login does not stop the page from opening.
     */
    public static void joinLiveGroup(final Context context, final Intent intent, final long contactId,
                                     final long imageGroupId, final long roleId, final String groupOnlineNum) {
        if (context != null && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress("正在加入直播群");
        }
        IMClient.getInstance().login("" + contactId, "", new V2TIMCallback() {
            @Override
            public void onError(int i, String s) {
                if (context != null && context instanceof BaseActivity) {
                    ((BaseActivity) context).hideProgress();
                }
                LiveChatFragment.startLiveChatActivity(context, intent, contactId, imageGroupId, roleId, groupOnlineNum);
            }

            @Override
            public void onSuccess() {
                if (context != null && context instanceof BaseActivity) {
                    ((BaseActivity) context).hideProgress();
                }
                LiveChatFragment.startLiveChatActivity(context, intent, contactId, imageGroupId, roleId, groupOnlineNum);
            }
        });
    }

    /**
     * Map form of joinLiveGroup: "groupId" becomes contactId and "groupId2" becomes imageGroupId;
     * context and intent are cast straight from the map.
     */
    public static void joinLiveGroupByMap(Map params) {
        Context context = (Context) params.get("context");
        Intent intent = (Intent) params.get("intent");
        long contactId = MapUtil.getLong(params, "groupId");
        long imageGroupId = MapUtil.getLong(params, "groupId2");
        long roleId = MapUtil.getLong(params, "roleId");
        String groupOnlineNum = MapUtil.getString(params, "groupOnlineNum");
        joinLiveGroup(context, intent, contactId, imageGroupId, roleId, groupOnlineNum);
    }

    /**
     * Runs on the main handler from GameToolsManager; if that handler is null, nothing happens and
     * no activity starts.
     */
    private static void startLiveChatActivity(Context context, Intent intent, long contactId, long imageGroupId,
                                              long roleId, String groupOnlineNum) {
        Handler handler = GameToolsManager.getInstance().getMainHandler();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Both init calls run before the check, so the contact is initialised even
                    // when the role-ship init fails.
                    boolean resultForRole = RoleFriendShipManager.getInstance().initLiveChatRoomShip(roleId, contactId);
                    boolean resultForContact = ContactManager.getInstance().initLiveChatRoomContact(contactId, imageGroupId);
                    if (resultForRole && resultForContact) {
                        // The caller's intent is reused, keeping its extras, with ChatActivity as
                        // its target and the ids onCreateView reads back added to it.
                        intent.setClass(context, ChatActivity.class);
                        intent.putExtra("KEY_CHAT_SCENES", "LIVE_VIDEO_CHAT_SCENES");
                        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY",contactId);
                        intent.putExtra("imageGroupId", imageGroupId);
                        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
                        intent.putExtra("groupOnlineNum",groupOnlineNum);
                        context.startActivity(intent);
                    } else {
                        TGTToast.showToast(context, "视频直播初始化失败", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * Switches to the first non-null type 17 tab. If there is none, the loop ends with i equal to
     * menuList.size(), which is not below the adapter count (also menuList.size()), so the current
     * page stays.
     */
    private void selectLeagueTab() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        int i;
        for (i = 0; i < menuList.size(); i++) {
            MenuInfo info = menuList.get(i);
            if ( info != null && info.type == 17) {
                break;
            }
        }
        if (i != -1 && i < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(i);
        }

    }

    /**
     * Callback of LeagueInfoLoader.load; eventId is the string carried by ON_LIVE_LEAGUE_INFO_MOD,
     * or null for the initial load.
     */
    private void onLeagueInfoUpdate(String eventId, LeagueInfoLoader.LeagueInfo leagueInfo, JSONObject matchData) {
        // Placeholder tabs are told false before the menu refresh, while they still hold negative
        // types.
        setFragmentsUserVisible(false);
        this.leagueInfo = leagueInfo;
        // Runs before the match comparison because it swaps the tab types and sets leagueUrl,
        // which the new-match branch below passes to upToWallFragment.
        refreshMenuTabs();
        if (leagueInfo != null) {
            long currentMid = leagueInfo.getMatchId();
            // Starts timing only if no span is running, so repeated league updates do not restart
            // the span.
            if (watchStartTime <= 0) {
                Log.d(TAG, "record watchStartTime");
                watchStartTime = System.currentTimeMillis();
            }
            // Same match: only a "matchScoreChange" event refreshes the chat header; other events
            // change nothing further.
            if (currentMid == preMatchId) {
                Log.d(TAG, "team not change preMid:" + preMatchId + " mId：" + currentMid);
                if ("matchScoreChange".equals(eventId)) {
                    if (chatFragment != null) {
                        chatFragment.refreshLeagueInfo(leagueInfo);
                    }
                    Log.d(TAG, "refresh score info");
                }
            } else {
                Log.d(TAG, "team change update info preMid:" + preMatchId + " mId：" + currentMid);
                if (chatFragment != null) {
                    chatFragment.refreshLeagueInfo(leagueInfo);
                }
                if (momentFragment instanceof BaseFragment) {
                    ((BaseFragment) momentFragment).onEventReceived(matchData);
                }
                if (upToWallFragment instanceof BaseFragment && !TextUtils.isEmpty(leagueUrl)) {
                    ((BaseFragment) upToWallFragment).onEventReceived(leagueUrl);
                }
                preMatchId = leagueInfo.getMatchId();
            }
        } else {
            resetMatchState();
            reportWatchDuration();
        }
    }

    /**
     * While menuList is still empty (for example during initViews), this returns early. Otherwise,
     * each league tab is hidden or shown according to whether leagueInfo is null, and the adapter
     * is notified once at the end.
     */
    private void refreshMenuTabs() {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        if (menuList == null || menuList.size() == 0) {
            return;
        }
        for (int i = 0; i < menuList.size(); i++) {

            MenuInfo info = menuList.get(i);

            if ( info == null) {
               continue;
            }

            // Without league info, 17, 16 and 18 become placeholders -2, -1 and -3. For example,
            // the entry with leagueId 3, buttonId 2 and type 16 is replaced by a saved copy keyed
            // "3_2_-1".
            if ( leagueInfo == null ) {
                if ( info.type == 17 ) {
                    Log.d(TAG, "hide upToWall");
                    replaceMenuItem(i, info, -2, true);
                }
                if ( info.type == 16 ) {
                    Log.d(TAG, "hide moment");
                    replaceMenuItem(i, info, -1, true);
                }
                if ( info.type == 18 ) {
                    Log.d(TAG, "hide flutter info page");
                    replaceMenuItem(i, info, -3, true);
                }
            } else {
                if ( info.type == -2 ) {
                    Log.d(TAG, "show upToWall");
                    replaceMenuItem(i, info, 17, false);
                }
                if ( info.type == -1 ) {
                    Log.d(TAG, "show moment");
                    replaceMenuItem(i, info, 16, false);
                }
                if ( info.type == -3 ) {
                    Log.d(TAG, "show flutter info page");
                    replaceMenuItem(i, info, 18, false);
                }
            }
            // Runs after the swap, so the URL is rewritten only for tabs that are currently type
            // 17, which is only when league info is present.
            appendLeagueParam(i);
        }

        // The adapter then maps each entry again through getDataPosition and isSameData, which
        // replaces the pages whose keys changed.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the server JSON array into MenuInfo objects, passing each object's 1-based position (i
     * + 1). An empty or malformed string gives an empty list; if parsing fails partway, the items
     * read before the failure are kept. currentGame must already be set.
     */
    private List<MenuInfo> parseMenuList(String value) {
        List<MenuInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                list.add(new MenuInfo(object, currentGame.f_gameId, 0, i + 1, 0));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private String menuKey(MenuInfo info) {
        return buildMenuKey(info, info.type);
    }

    /**
     * Builds a key from the given type rather than info.type, so the key of an entry's placeholder
     * can be found before the placeholder exists. For example, leagueId 3, buttonId 2 and type 17
     * give "3_2_17".
     */
    @NonNull
    private String buildMenuKey(MenuInfo info, int type) {
        return info.leagueId + "_" +
                info.buttonId + "_" + type;
    }

    /**
     * Puts the entry stored under the target type's key at position. A placeholder is created only
     * when save is true and none exists yet; it copies the ids and name, so the tab title stays
     * the same. When save is false, the stored entry is used as it is.
     */
    private void replaceMenuItem(int position, MenuInfo info, int type, boolean save) {
        String infoKey = buildMenuKey(info, type);
        MenuInfo savedInfo = menuInfoMap.get(infoKey);
        if (savedInfo == null && save ) {
            MenuInfo replaceInfo = new MenuInfo();
            replaceInfo.type = type;
            replaceInfo.leagueId = info.leagueId;
            replaceInfo.buttonId = info.buttonId;
            replaceInfo.name = info.name;
            menuInfoMap.put(infoKey, replaceInfo);
        }
        menuList.remove(position);
        menuList.add(position, menuInfoMap.get(infoKey));
    }

    /**
     * Links player events to the controller and the chat. Must run before createPlayer, which
     * onCreateView calls right after it.
     */
    private void registerPlayerCallbacks() {
        playerView.setControlListener(new LifecycleListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {
                if (playController != null) {
                    playController.onPlayError();
                }
            }

            // Refreshing after a reset is limited to the playMode 1 path, the only path that sets
            // syncTime.
            @Override
            public void onReset() {
                if (playController != null && syncTime != 0) {
                    playController.refresh();
                }
            }

            // chatFragment is created in onCreateView before this method runs, so it is non-null
            // here.
            @Override
            public void onStart2() {
                chatFragment.onVideoPlay();
            }

            @Override
            public void onPause2() {
                chatFragment.onVideoPause();
            }

            @Override
            public void onStop2() {
                if (playController != null) {
                    playController.stop();
                }
            }
        });
        // Text sent from the player's title bar goes into the chat through sendMessage, with 1 as
        // the last argument.
        playerView.setTitleListener(new StringCallback2() {
            @Override
            public void onMessage(String message) {
                chatFragment.sendMessage(message, null, 1);
            }

        });

        // Reads the contact stored by requestLiveInfo and passes its title, image and group-count
        // string to FriendsLinkSharer; if the contact is not stored yet, nothing is done.
        playerView.setBackListener(new BackListener() {
            @Override
            public void onBack() {
                Contact contact = ContactManager.getInstance().getContact(contactId);
                if (contact != null) {
                    Bundle data = new Bundle();
                    data.putString("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
                    data.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", contactId);
                    data.putString("groupOnlineNum", contact.f_friendGroupCountStr);
                    data.putString("groupGameId", String.valueOf(gameId));
                    data.putString("SHARE_ACTION_SOURSE", "shareLiveVideo");
                    FriendsLinkSharer.reportEvent(getActivity(), contact.f_title, "", "live", contact.f_imageAddr, data, roleId);
                }
            }
        });

    }

    /**
     * Fetches the live group's info for contactId in the background. Because the callback's thread
     * is not fixed here, its UI changes are posted to the UI thread, while storage and preference
     * writes run directly in the callback.
     */
    private void requestLiveInfo() {
        LegacyNetScene netScene = new GroupInfoScene2(contactId);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int serverCode, String serverInfo, JSONObject root, Object object) {
                if (errCode == 0 && serverCode == 0 && root != null) {
                    JSONObject data = root.optJSONObject("data");
                    if (data == null) return;
                    gameId = data.optInt("gameId");
                    int createSession = data.optInt("createSession", 0);
                    // The flag is stored as true unless createSession is exactly 1, so a missing
                    // value also counts as true.
                    MmkvPrefs.getDefault().putBooleanCommit("NOT_CREATE_SESSION_10_" + contactId, createSession != 1);

                    Match match = Match.parseMatch(data.optJSONObject("currentMatch"), null);
                    if (chatFragment != null) {
                        chatFragment.setMatch(match);
                    }


                    // The event id is copied into both the activity intent and this fragment's
                    // arguments on the main thread.
                    String eId = data.optString("eId");
                    if (!TextUtils.isEmpty(eId)) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null && getActivity().getIntent() != null) {
                                    getActivity().getIntent().putExtra("sta_eId", eId);
                                }
                                ArgsHelper.ensureArguments(LiveChatFragment.this).putString("sta_eId", eId);
                            }
                        });
                    }

                    Contact contact = Contact.parseGroupContact(data);
                    if (contact != null) {
                        contact.f_vid = data.optString("vid");
                        contact.f_title = data.optString("sTitle");
                        contact.f_imageAddr = data.optString("sImageAddr");
                        ContactStorage.getInstance().addOrUpdate(contact);

                        Session session;
                        // Chat-group types look up the session under 10 and the current game id;
                        // every other case uses 0 and roleId. Only the role name is updated.
                        int groupType = ContactManager.getInstance().getGroupTypeFromGroupId(contactId);
                        if(groupType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true))){
                            session = SessionMgr.getInstance().getSession(10, contactId, currentGame.f_gameId);
                        }else{
                            session = SessionMgr.getInstance().getSession(0, contactId, roleId);
                        }
                        if (session != null) {
                            session.f_roleName = contact.f_roleName;
                            SessionStorage.getInstance().update(session);
                        }
                        String menuList = data.optString("videoMenuList");
                        int showIGroup = data.optInt("showIGroup", 0);
                        final List<MenuInfo> infoList = parseMenuList(menuList);
                        // An empty menu becomes a single type 9 entry with buttonId 1. getItem
                        // maps type 9 to chatFragment, so the page then shows only the chat.
                        if (infoList.size() == 0) {
                            MenuInfo info = new MenuInfo();
                            info.buttonId = 1;
                            info.type = 9;
                            infoList.add(info);
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is replaced and indexed on the UI thread, where the
                                    // adapter reads it. Each entry is stored under its own key, so
                                    // later restores in replaceMenuItem find these instances.
                                    LiveChatFragment.this.menuList = infoList;
                                    for (MenuInfo info : LiveChatFragment.this.menuList) {
                                        menuInfoMap.put(menuKey(info), info);
                                    }
                                    View view = getView();
                                    // Without a view, the league load, layout and player labels
                                    // are skipped; the menu list is still replaced.
                                    if (view == null) {
                                        return;
                                    }
                                    // The first league load uses a null eventId, so an unchanged
                                    // match triggers no score refresh.
                                    loadLeagueInfo(null);

                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                                    // With only the chat tab, the title bar is shown instead of
                                    // the tab strip, and the pager is placed below whichever of
                                    // the two is visible.
                                    if (LiveChatFragment.this.menuList.size() == 1 && LiveChatFragment.this.menuList.get(0).type == 9) {
                                        getView().findViewById(IdRes4.chat_title_bar).setVisibility(View.VISIBLE);
                                        getView().findViewById(IdRes4.live_tab_indicator).setVisibility(View.GONE);
                                        layoutParams.addRule(RelativeLayout.BELOW, IdRes4.chat_title_bar);
                                    } else {
                                        getView().findViewById(IdRes4.chat_title_bar).setVisibility(View.GONE);
                                        getView().findViewById(IdRes4.live_tab_indicator).setVisibility(View.VISIBLE);
                                        layoutParams.addRule(RelativeLayout.BELOW, IdRes4.live_tab_indicator);
                                    }
                                    viewPager.setLayoutParams(layoutParams);

                                    // Runs again after the new list is installed so that league
                                    // tabs are set to placeholders until league info arrives.
                                    refreshMenuTabs();

                                    tabIndicator.notifyDataSetChanged();
                                    // 直播间信息
                                    playerView.setGroupId(contactId).setTotalCount(contact.f_friendGroupCountStr)
                                            .setTitle(contact.f_title).setShowIGroup(showIGroup)
                                            .setImageGroupId(imageGroupId);
                                }
                            });
                        }
                        // Any playMode other than 1 plays a source parsed by
                        // HallChatFragment.parsePlayInfo, on the UI thread. playMode 1 gives the
                        // URL to PlayController and keeps syncTime, which enables refresh on
                        // reset.
                        int playMode = data.optInt("playMode", 0);
                        if (playMode != 1) {
                            PlayInfo info = HallChatFragment.parsePlayInfo(data);
                            if (info != null) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            playerView.setSource(info.source).setUpdateUrl(info.updateUrl)
                                                    .setPlayUrl(info.playUrl).setVideoId(info.vId);
                                            playerView.play();
                                        }
                                    });
                                }
                            } else {
                                showToast("获取视频源出错！");
                            }
                        } else {
                            String playUrl = data.optString("playUrl");
                            syncTime = NumberUtil.getLong(data,"syncTime");
                            playController.play(playUrl);
                        }
                    }
                } else {
                    // For -30175, KickOutUserActivity opens with the server's kickOutReason (empty
                    // if data is missing) and the page finishes; -30191 only finishes it. In
                    // either case, a non-empty serverInfo is still shown as a toast.
                    if (serverCode == -30175 && root != null && getActivity() != null) {
                        JSONObject data = root.optJSONObject("data");
                        Intent intent = new Intent(getActivity(), KickOutUserActivity.class);
                        intent.putExtra("punish_reason", data != null ? data.optString("kickOutReason") : "");
                        intent.putExtra("GROUP_ID", contactId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else if (serverCode == -30191 && root != null && getActivity() != null) {
                        getActivity().finish();
                    }

                    if (!TextUtils.isEmpty(serverInfo)) {
                        TGTToast.showToast(serverInfo);
                    }
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: chatFragment must exist before initViews builds the adapter whose
        // getItem returns it. The ids must be read before the download request, and playController
        // must exist before requestLiveInfo, whose callback may call playController.play.
        View view = inflater.inflate(ResourceIds4.livechat_page_layout, null);
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_LIVE_PLAY_INFO_CHANGE, this);
        eventManager.subscribe(EventId.ON_LIVE_LEAGUE_INFO_MOD, this);
        eventManager.subscribe(EventId.ON_UP_TO_WALL_CLICK, this);
        chatFragment = new PageChatFragment();
        initViews(view);
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        Intent intent = getActivity().getIntent();
        imageGroupId = intent.getLongExtra("imageGroupId",0);
        // Missing extras default to -1 for the contact and role ids and to 0 for the image group.
        contactId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY",-1);
        roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY",-1);
        String groupOnlineNum = intent.getStringExtra("groupOnlineNum");

        playerView = view.findViewById(IdRes4.player_view);
        downloadView = view.findViewById(IdRes4.download_view);
        // Asks for download items for this group. Only the first result is bound, on the main
        // thread; an empty or null result clears the item and resets needReport.
        GameDownloadManager.getInstance().requestSceneData("701", "" + contactId, new GameDownloadManager.SceneCallback() {
            @Override
            public void onResult(@Nullable List<GameActivityInfo> result) {
                if (result != null && result.size() > 0) {
                    downloadItem = result.get(0);
                    if (downloadItem != null) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                downloadView.bindRecItem(downloadItem,
                                        GameDownloadManager.createDownloadCallback(downloadItem, "701"));
                                // needReport makes the "loadData" exposure report go out only
                                // once; onResume reports after that.
                                if (needReport) {
                                    needReport = false;
                                    reportExposure("loadData");
                                }
                            }
                        });
                    }
                } else {
                    needReport = true;
                    downloadItem = null;
                }
            }
        });

        playerView.setVideoType(ConfigVideo.VC_VIDEO_TYPE_LIVE);
        playerView.setActivity(getActivity());
        playerView.setTotalCount(groupOnlineNum);
        registerPlayerCallbacks();
        playerView.createPlayer();
        playController = new PlayController(playerView, contactId);
        requestLiveInfo();

        // Reports the page view with the contact id, and adds liveLinkPlat only when the intent
        // carries it.
        Properties properties = new Properties();
        properties.put("videoid", contactId);
        String liveLinkPlat = intent.getStringExtra("liveLinkPlat");
        if (liveLinkPlat != null) {
            properties.put("liveLinkPlat", liveLinkPlat);
        }
        StatReporter.report("540", "22672", properties);
        return view;
    }

    @Override
    public void startPlay() {
        playerView.startPlayback();
    }

    /**
     * 初始化View
     */
    private void initViews(View view) {
        // Wires the pager, tab strip and adapter. refreshMenuTabs here returns early while
        // menuList is still empty; the real tabs arrive in requestLiveInfo.
        viewPager = view.findViewById(IdRes4.live_view_pager);
        tabIndicator = view.findViewById(IdRes4.live_tab_indicator);
        tabIndicator.setTabStyle(ThemeIds.liveTabIndicatorStyle);
        pagerAdapter = new LivePagerAdapter(getChildFragmentManager());
        // Keeps up to five pages on each side of the current one alive, so switching between
        // league tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        refreshMenuTabs();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the keep-screen-on flag added in onViewCreated, then releases the player and
        // drops the event subscriptions made in onCreateView.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        playerView.release();
        eventManager.unsubscribeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reporting here ends the viewing span, and onResume starts a new one if league info is
        // still present.
        playerView.pause();
        reportWatchDuration();
    }

    /**
     * Sends the elapsed time only when it is positive, and resets the start to 0 either way. For
     * example, a start at 1000 and a current time of 61000 send 60000 ms.
     */
    private void reportWatchDuration() {
        if (watchStartTime > 0) {
            long interval = System.currentTimeMillis() - watchStartTime;
            if (interval > 0) {
                WatchDurationEvent event = new WatchDurationEvent(interval);
                NetSceneQueue.getInstance().sendInBackground(event);
            }
            watchStartTime = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        playerView.resume();
        // A false needReport means an item was already bound and reported once, so returning to
        // the page reports it again.
        if (!needReport) {
            reportExposure("onResume");
        }
        // A new viewing span starts only while a league match is present.
        if (leagueInfo != null) {
            watchStartTime = System.currentTimeMillis();
        }
    }

    private void reportExposure(String from) {
        if (downloadItem == null) {
            return;
        }
        Log.d("DOWNLOAD_APK", "直播页面曝光上报----->>>>from "  + from);
        GameDownloadManager.reportShowEvent(downloadItem, "701", null, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        playerView.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is cast to BaseActivity to hide its action bar.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        chatFragment.setLiveMode(true);
    }

    /**
     * Key events go to the chat only while its tab is showing; otherwise they are not consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isChatTabSelected()) {
            return chatFragment.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // When the full-screen player view is present, Back leaves full screen and is consumed;
        // otherwise the chat tab may handle it.
        View videoFullView = getView() != null ? getView().findViewById(IdRes4.full_screen_view) : null;
        if (videoFullView != null) {
            playerView.exitFullScreen();
            return true;
        }
        if (isChatTabSelected()) {
            return chatFragment.onBackPressed();
        }
        return false;
    }

    /**
     * The current pager index is used directly as an index into menuList, so the two must hold the
     * same number of entries.
     */
    private boolean isChatTabSelected() {
        if (chatFragment != null && menuList.size() > 0) {
            int currentIndex = viewPager.getCurrentItem();
            if (menuList.get(currentIndex).type == 9) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setRecreated(boolean recreated) {
        if (chatFragment != null) {
            chatFragment.setRecreated(recreated);
        }
    }

    @Override
    public void onActivityRestart() {
        if (chatFragment != null) {
            chatFragment.onActivityRestart();
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (chatFragment != null) {
            chatFragment.setPageActive(visible);
        }
    }


    /**
     * ON_LIVE_LEAGUE_INFO_MOD passes a String payload on as the eventId (for example
     * "matchScoreChange") and any other payload as null; ON_UP_TO_WALL_CLICK switches tabs on the
     * main thread.
     */
    @Override
    public void eventProc(EventId eventId, Object obj) {
        switch (eventId) {
            case ON_LIVE_PLAY_INFO_CHANGE:
                if (playController != null) {
                    playController.refresh();
                }
                break;
            case ON_LIVE_LEAGUE_INFO_MOD:
                if (obj instanceof String) {
                    loadLeagueInfo((String) obj);
                } else {
                    loadLeagueInfo(null);
                }
                break;
            case ON_UP_TO_WALL_CLICK:
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        selectLeagueTab();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * leagueUrl is cleared first, so a URL from an earlier match is not passed to upToWallFragment
     * before refreshMenuTabs sets it again.
     */
    private void loadLeagueInfo(String eventId) {
        leagueUrl = null;
        LeagueInfoLoader.load(contactId, (leagueInfo, matchData) -> LiveChatFragment.this.onLeagueInfoUpdate(eventId, leagueInfo, matchData));
    }

    /**
     * Sends the flag to the fragment at each placeholder (negative-type) position. instantiateItem
     * returns the existing fragment for a position or creates one.
     */
    private void setFragmentsUserVisible(boolean partialVisible) {
        if (menuList == null || menuList.size() <= 0 ) {
            return;
        }
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0 ) {
            return;
        }

        for (int i = 0; i < menuList.size(); i++ ) {
            if (menuList.get(i).type < 0 && pagerAdapter.getCount() > i) {
                Object uiVisibleFragment = pagerAdapter.instantiateItem(viewPager, i);
                if (uiVisibleFragment instanceof BaseFragment) {
                    ((BaseFragment) uiVisibleFragment).onEventReceived(partialVisible);
                }
            }
        }
    }

    /**
     * page adapter
     */
    public class LivePagerAdapter extends FragmentStatePagerAdapterFix<MenuInfo> {

        public LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return menuList.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            // Type 9 always reuses the single chatFragment. Type 18 with league info opens a
            // Flutter page built from the event id, match id and status. Every other entry comes
            // from the menu fragment factory.
            MenuInfo info = menuList.get(position);
            Fragment fragment = null;
            if (info.type == 9) {
                fragment = chatFragment;
            } else if(leagueInfo!=null && info.type == 18) {
                String flutterInfoPageArgs = "player_data_page?eId="+leagueInfo.getEventId()+"&mId="+leagueInfo.getMatchId()+"&matchStatus="+leagueInfo.getStatus();
                fragment = FlutterNavigator.createFragment(getActivity(), flutterInfoPageArgs);
            } else {
                fragment = ServiceLocator.getMenuFragmentFactory().createMenuFragment(info);
            }
            // The moment and league fragments are kept so that onLeagueInfoUpdate can push match
            // data and URLs to them.
            if (info.type == 16) {
                momentFragment = fragment;
            }
            if (info.type == 17) {
                upToWallFragment = fragment;
            }
            // Every page gets its tab type as a string argument, for example "17".
            ArgsHelper.ensureArguments(fragment).putString("tab_type", "" + info.type);
            return fragment;
        }

        @Override
        public int getDataPosition(MenuInfo info) {
            // Returns -1 when the entry is no longer in the list.
            return menuList.indexOf(info);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // 忽略 finishUpdate 抛出的空指针异常
            try{
                super.finishUpdate(container);
            }catch (NullPointerException nullPointerException){
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }

        }

        @Override
        public MenuInfo getData(int position) {
          return  menuList.get(position);
        }

        /**
         * Two entries match when they have the same leagueId, buttonId and type. A tab and its
         * placeholder therefore never match, because their types differ.
         */
        @Override
        public boolean isSameData(MenuInfo item1, MenuInfo item2) {
            if (item1 == item2) {
                return true;
            }
            if (item1 == null || item2 == null) {
                return false;
            }
            return menuKey(item1).equals(menuKey(item2));
        }
    }

}
