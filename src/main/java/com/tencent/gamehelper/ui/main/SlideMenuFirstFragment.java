/*
 * Builds and runs a slide-out side menu with a profile header, a list of game functions parsed
 * from the selected game's slide configuration, a role switch, and two stub-inflated panels (game
 * list and role list) that slide over the main view. onViewCreated fixes the order of work:
 * initSelection loads games and roles and finds the current game's index, initMainView wires the
 * list and buttons, the game change receiver is registered, and then applyGameSelection,
 * refreshProfile, refreshRoleInfo and pullLastMoment run. The lists functions, roles and gameItems
 * are cleared and refilled in place, so the adapters holding the same list objects only need
 * notifyDataSetChanged. EventCenter events subscribed in onCreateView reach eventProc, which
 * reposts most work to the UI thread and updates the moment summary in momentItem, the role data
 * or the game list. Each call to FunctionAdapter.notifyDataSetChanged also republishes the moment
 * unread count as events.
 */
package com.tencent.gamehelper.ui.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.AnimIds;
import bili.DnfHelper;
import bili.TextFormatter;
import bili.StatusBarUtil;
import bili.PlatformAccountInfo;
import bili.TipPopup;
import bili.ButtonRegistry;
import bili.StyleableAttrs;
import bili.ColorRes4;
import bili.SafeClickListener;
import bili.SkinCallback;
import bili.DimenIds;
import bili.StatReporter;
import bili.EventSubscriptions;
import bili.AccountHelper;
import bili.GameEventListener;
import bili.CollectionUtils;
import bili.ViewFinder;
import bili.DensityUtil;
import bili.AppHelper;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.StatsHelper;
import bili.SharedHolder;
import bili.CompatSkinUtils;
import bili.NetEndListener;
import bili.EventCenter;
import bili.MiscUtils;
import bili.GameIdMapping;
import bili.GetLastFeedScene;
import bili.SplashAdCache;
import bili.DownloadCallback;
import bili.ViewIds3;
import bili.UiThreadExecutor;
import bili.SceneCenter;
import bili.ServerUrl;
import bili.EditionConfig;
import bili.DrawableIds3;
import bili.ImageViewLoader;
import bili.AccountStatisticsReporter;
import bili.ImageLoadHelper;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.feedback.FeedbackActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MedalInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SlideMenuItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.skin.SkinManager;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.SlideMenuItemStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.main.debug.GameHelperDebugActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.view.LevelUpDialog;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.gamehelper.webview.MainMobileActivity;
import com.tencent.mars.xlog.Log;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the profile, stats and root views and as the GameEventListener
 * for every subscription made in onCreateView. The same instance is passed to all of those
 * registrations, so onClick dispatches on view id and eventProc dispatches on event id.
 */
public class SlideMenuFirstFragment extends BaseFragment implements View.OnClickListener, GameEventListener {
    protected static final String TAG = "alexdev|" + SlideMenuFirstFragment.class.getSimpleName();
    private View addGameButton;
    /**
     * Created in onCreateView and emptied by unsubscribeAll in onDestroyView. onDestroyView relies
     * on onCreateView having run first.
     */
    EventSubscriptions eventManager;
    /**
     * Summary of the latest moment and its unread state; null means there is nothing to show. The
     * GetLastFeedScene callback replaces it, several events create it lazily or adjust its
     * counters, and FunctionAdapter and bindMomentItem read it when rows are drawn.
     */
    private MomentItem momentItem;
    /**
     * showLoadingDialog replaces this with a new dialog on every call, so dismissLoadingDialog
     * only reaches the most recent one.
     */
    private LoadingDialog loadingDialog;
    private StatsHelper statsHelper;
    private DnfHelper dnfHelper;
    /**
     * Read from the slider_enter_type argument, which defaults to 2 when arguments exist; it stays
     * 0 when there are no arguments. A value of 1 blocks the switch to the game panel, selects
     * games without notify and opens the account panel 300 ms after view creation. Values 1 and 2
     * also decide how a role click closes the menu.
     */
    protected int enterType;
    /**
     * Found in initMainView. The panel animations slide it up by its own height while fading it
     * out, and bring it back the same way.
     */
    protected View mainView;
    private View roleSwitchView;
    protected ListView functionList;
    protected FunctionAdapter functionAdapter;
    private View roleView;
    protected View accountManageButton;
    private View accountPanel;
    private View accountPanelBack;
    private ListView accountList;
    private RoleAdapter roleAdapter;
    private View accountManageEntry;
    private View gamePanel;
    private View gamePanelBack;
    private ListView gameList;
    private GameListAdapter gameAdapter;
    /**
     * Backing list shared by reference with FunctionAdapter. loadFunctions replaces its contents
     * on the UI thread, and the adapter sees the change after notifyDataSetChanged.
     */
    protected List<HomePageFunction> functions;
    /**
     * Shared by reference with RoleAdapter. loadRoles clears and refills it without ever replacing
     * the object.
     */
    private List<Role> roles;
    /**
     * Shared by reference with GameListAdapter once the game panel is inflated. loadGames refills
     * it in place.
     */
    private List<GameItem> gameItems;
    /**
     * Stays -1 until initSelection finds the current game or applyGameSelection picks one.
     * ON_GAME_SELECT_CHANGED sets it back to -1 when the current game is missing from gameItems.
     */
    protected int selectedGameIndex;
    /**
     * Paired with selectedGameIndex. applyGameSelection skips a repeat only when both the index
     * and the game id match, because after a reload the same index may hold a different game.
     */
    private int lastGameId;
    /**
     * Loaded in refreshRoleInfo from the per-game key in UserConfigManager and -1 before that.
     * RoleAdapter shows the check icon only for the role whose id equals this value, and never
     * while it is -1.
     */
    private long selectedRoleId;
    /**
     * Copied in FunctionAdapter.getView from the lobby param of the moments function. A nonzero
     * value makes that row show the moment preview and makes updateMomentUnread also post the
     * lobby unread event.
     */
    private int lobbyFlag;
    /**
     * Registered in onViewCreated for change_game_broadcast_action and unregistered in
     * onDestroyView and onDestroy.
     */
    protected BroadcastReceiver gameChangeReceiver;
    private View statsView;
    protected AdapterView.OnItemClickListener functionClickListener;
    private NetEndListener lastFeedCallback;
    /**
     * When slideOutAnimation starts, its listener starts slideInAnimation on functionList, and
     * slideInAnimation's start listener makes the list visible.
     */
    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    /**
     * Sets the sentinel values and builds the listeners and animations before any view exists. The
     * animations load through the GameToolsManager context, which is available before the fragment
     * is attached.
     */
    public SlideMenuFirstFragment() {
        SharedHolder.instance.trace("SlideMenuFirstFragment.new");
        this.functions = new ArrayList<>();
        this.roles = new ArrayList<>();
        this.gameItems = new ArrayList<>();
        // The -1 values mean "no game selected yet", "no game applied yet" and "no role known",
        // and later code checks for them.
        this.selectedGameIndex = -1;
        this.lastGameId = -1;
        this.selectedRoleId = -1L;
        this.lobbyFlag = 0;

        // Looks up the broadcast game id in gameItems and handles only the first matching index.
        // An id that isn't in the list changes nothing. The role extra defaults to -2 to mean no
        // role was given, which is kept apart from the -1 sentinel used for selectedRoleId.
        this.gameChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // In new-common mode the broadcast is ignored entirely.
                if (GameManager.isNewCommon()) return;
                int gameId = intent.getIntExtra("key_change_current_game", -1);
                long roleId = intent.getLongExtra("KEY_CHANGE_CURRENT_ROLE", -2L);
                for (int index = 0; index < SlideMenuFirstFragment.this.gameItems.size(); ++index) {
                    GameItem gameItem = SlideMenuFirstFragment.this.getGameItem(index);
                    if (gameItem == null || gameItem.f_gameId != gameId) {
                        continue;
                    }

                    Role role = null;
                    // The role id is saved under key_current_selected_roleid_ followed by the game
                    // id before the game is selected. refreshRoleInfo reads that same key for the
                    // new current game, so it picks up this role.
                    if (roleId != -2L) {
                        role = RoleManager.getInstance().getRoleByRoleId(roleId);
                        if (role != null) {
                            UserConfigManager.getInstance().putLong("key_current_selected_roleid_" + gameId, role.f_roleId);
                        }
                    }

                    // Selecting the game first makes AccountMgr switch games, unless this index
                    // already holds this game. setCurrentRole then applies the role within that
                    // game, and refreshRoleInfo redraws from the saved role id.
                    SlideMenuFirstFragment.this.selectGameAt(index);
                    if (role != null) {
                        AccountMgr.getInstance().setCurrentRole(role);
                    }

                    SlideMenuFirstFragment.this.refreshRoleInfo();
                    break;
                }
            }
        };
        this.statsView = null;
        // Chooses the game the clicked function acts on, handles the moments, settings and
        // feedback entries as special cases, and sends every other entry to ButtonRegistry along
        // with its JSON.
        this.functionClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked function through FunctionAdapter.getItem at the clicked
                // position.
                HomePageFunction function = (HomePageFunction) ((FunctionAdapter) (parent.getAdapter())).getItem(position);
                // An index out of range yields no game. A click with no game item does
                // nothing at all.
                GameItem gameItem = SlideMenuFirstFragment.this.getGameItem(SlideMenuFirstFragment.this.selectedGameIndex);
                // In new-common mode, the game with id 1002 replaces the selected game. The loop
                // keeps the last match, and if nothing matches the selected game stays.
                if (GameManager.isNewCommon()) {
                    for (int index = 0; index < SlideMenuFirstFragment.this.gameItems.size(); index++) {
                        if (SlideMenuFirstFragment.this.gameItems.get(index).f_gameId == 1002) {
                            gameItem = SlideMenuFirstFragment.this.gameItems.get(index);
                        }
                    }
                }

                if (function != null && gameItem != null) {
                    // Opening the moments entry clears hasNewFeed before reporting and posting
                    // ON_STG_MOMENT_SLIDER_ENTER. The redraw then republishes the lowered unread
                    // count through the adapter's notifyDataSetChanged. This block doesn't return,
                    // so the same click still goes through the branch chain below.
                    if ("com.tencent.gamehelper.ui.moment.MomentMainActivity".equals(function.uri)) {
                        if (SlideMenuFirstFragment.this.momentItem != null) {
                            SlideMenuFirstFragment.this.momentItem.hasNewFeed = 0;
                        }

                        AccountStatisticsReporter.forwardToIg("600", "23433");
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_SLIDER_ENTER, null);
                        if (SlideMenuFirstFragment.this.functionAdapter != null) {
                            SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                        }
                    }

                    // A type 10005 entry naming the settings activity starts SetActivity directly
                    // with the game id instead of going through ButtonRegistry. The report differs
                    // between mobile and non-mobile servers, and any exception on this path is
                    // caught and printed.
                    if (function.type == 10005 && TextUtils.equals(function.uri, "com.tencent.gamehelper.ui.main.SetActivity")) {
                        try {
                            if (ServerUrl.isMobile) {
                                AccountStatisticsReporter.reportExtEventAsync("click", "nzwl.sidebar.setting", "0", null);
                            } else {
                                StatReporter.report("23308", "3");
                            }

                            Intent intent = new Intent(SlideMenuFirstFragment.this.getActivity(), SetActivity.class);
                            intent.putExtra("game_ID", gameItem.f_gameId);
                            SlideMenuFirstFragment.this.startActivity(intent);
                            SlideMenuFirstFragment.this.getActivity().overridePendingTransition(AnimIds.d, AnimIds.a);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (function.type == 10005 && TextUtils.equals(function.uri, "com.tencent.gamehelper.feedback.FeedbackActivity")) {
                        Intent intent = new Intent(SlideMenuFirstFragment.this.getActivity(), FeedbackActivity.class);
                        SlideMenuFirstFragment.this.startActivity(intent);
                        SlideMenuFirstFragment.this.getActivity().overridePendingTransition(AnimIds.d, AnimIds.a);
                        StatReporter.report("23314", "3");
                    } else {
                        // Reports only info-activity entries whose name differs, ignoring case,
                        // from the history name constant.
                        if (TextUtils.equals(function.uri, "com.tencent.gamehelper.ui.information.InfoActivity") && !"访问历史".equalsIgnoreCase(function.name)) {
                            StatReporter.report("23319", "3");
                        }

                        // Marks the red point as clicked both in storage and on the in-memory
                        // function, so the redraw that follows hides the dot right away.
                        SlideMenuFirstFragment.this.saveFunctionClick(function, gameItem);
                        function.hasClicked = true;
                        if (SlideMenuFirstFragment.this.functionAdapter != null) {
                            SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                        }

                        // indexOf > 0 requires feedback/ to appear after the first character, so a
                        // uri that starts with it doesn't match. Only the mobile server path
                        // rewrites the uri.
                        if (function.uri.indexOf("feedback/") > 0) {
                            if (ServerUrl.isMobile) {
                                AccountStatisticsReporter.reportExtEventAsync("click", "nzwl.sidebar.advice", "0", null);
                                // rebuild the feedback url without its query part
                                Uri uri = Uri.parse(function.uri);
                                String url = uri.getScheme() + "://" + uri.getHost();
                                // getPort returns -1 when the uri has no explicit port, so the
                                // colon and port are added only when a port was given.
                                if (uri.getPort() != -1) {
                                    url = url + ":" + uri.getPort();
                                }

                                url = url + uri.getPath();
                                url = SelectAreaActivity.buildMiloLoginUrl(url);
                                // The rebuilt and login-wrapped url is stored back on the
                                // function, and createJson regenerates its JSON. getJson below and
                                // any later click then use the new url.
                                function.uri = url;
                                function.createJson();
                            }
                        }

                        // Every remaining function is dispatched from its JSON together with the
                        // chosen game item.
                        ButtonRegistry.handle(SlideMenuFirstFragment.this.getActivity(), function.getJson(), gameItem);
                    }
                }
            }
        };
        // Receives the GetLastFeedScene reply sent by pullLastMoment and turns it into momentItem.
        this.lastFeedCallback = new NetEndListener() {
            @Override
            public void onNetEnd(int netId, int errCode, String errMsg, JSONObject responseJson, Object callbackArgs) {
                // The result is handled through UiThreadExecutor. Responses that arrive after
                // the fragment is detached or its activity is gone are dropped.
                UiThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SlideMenuFirstFragment.this.isDetached() || SlideMenuFirstFragment.this.isActivityGone()) {
                            return;
                        }
                        // Success requires both netId 0 and errCode 0. Any failure clears
                        // momentItem and shows errMsg as a toast, without redrawing the list.
                        if (netId == 0 && errCode == 0) {
                            JSONObject data = responseJson.optJSONObject("data");
                            // A successful reply without a data object clears the moment and
                            // leaves the list as it is.
                            if (data == null) {
                                SlideMenuFirstFragment.this.momentItem = null;
                                return;
                            }
                            TLog.d(SlideMenuFirstFragment.TAG, "GetLastFeedScene rsp, data=" + data.toString());
                            SlideMenuFirstFragment.this.momentItem = new MomentItem(data);
                            // A moment whose isOpen isn't 1 is discarded, so FunctionAdapter draws
                            // the moments row as if there were no moment.
                            if (SlideMenuFirstFragment.this.momentItem.isOpen != 1) {
                                SlideMenuFirstFragment.this.momentItem = null;
                            }
                            if (SlideMenuFirstFragment.this.functionAdapter != null) {
                                SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        SlideMenuFirstFragment.this.momentItem = null;
                        SlideMenuFirstFragment.this.showToast(errMsg);
                    }
                });
            }
        };
        Context context = GameToolsManager.getInstance().getContext();
        this.slideInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, AnimIds.c);

        // The 500 ms duration overrides whatever duration the animation resource declares.
        // slideOutAnimation below gets the same override.
        this.slideInAnimation.setDuration(500L);
        this.slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // functionList is null until initMainView runs, so an animation started before
                // then only skips the visibility change.
                if (SlideMenuFirstFragment.this.functionList != null) {
                    SlideMenuFirstFragment.this.functionList.setVisibility(View.VISIBLE);
                }
            }
        });
        this.slideOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, AnimIds.e);
        this.slideOutAnimation.setDuration(500L);
        this.slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Chains the two animations: starting the slide-out also starts the slide-in on
                // the same list.
                if (SlideMenuFirstFragment.this.functionList != null) {
                    SlideMenuFirstFragment.this.functionList.startAnimation(SlideMenuFirstFragment.this.slideInAnimation);
                }
            }
        });
    }

    /**
     * Appends a hard-coded extra function, only in debug builds and only when platformId is 1003.
     * loadFunctions calls this after refilling the list, so the entry is always last. org.json
     * accepts the single-quoted keys and values, and a parse error is printed and the entry
     * skipped.
     */
    private void addBackpackFunction() {
        if (EditionConfig.isDebug) {
            if (GameIdMapping.platformId == 1003) {
                try {
                    JSONObject json = new JSONObject("{" +
                            "                'type': 10029," +
                            "                'param': {" +
                            "                    'bundle': 'http://localhost:8081/SpeedmBackpack.bundle?platform=android&dev=true&minify=false'," +
                            "                    'entry': 'SpeedmBackpack'," +
                            "                    'bundle_version': 51," +
                            "                    'rn_param': '{\"gameId\":\"20006\",\"area\":\"1\",\"openid\":\"EXAMPLE_OPENID\",\"platid\":\"0\",\"partition\":\"30\",\"uid\":\"1000000000000000\"}'\n                }\n            }");
                    HomePageFunction function = new HomePageFunction(json);
                    function.icon = "https://images.example//button//20171219183530.png";
                    function.name = "背包";
                    this.functions.add(function);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * A ViewStub can be inflated only once, so the stub is inflated on first use and gamePanel is
     * reused afterwards. The panel is left INVISIBLE, and the animation's start listener makes it
     * visible.
     */
    private void ensureGamePanel() {
        if (this.gamePanel == null) {
            this.gamePanel = ((ViewStub) this.getView().findViewById(ViewIds3.Bj)).inflate();
            this.initGamePanel();
        }

        this.gamePanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Same single inflation as ensureGamePanel, followed by the account panel's listener setup.
     */
    private void ensureAccountPanel() {
        if (this.accountPanel == null) {
            this.accountPanel = ((ViewStub) this.getView().findViewById(ViewIds3.Fj)).inflate();
            this.initAccountPanel();
        }

        this.accountPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the key as the user id, then _levelUp_, then the level. For example, user 42 at level
     * 7 gives 42_levelUp_7, so each level-up is remembered once per user.
     */
    private String getLevelUpKey(String level) {
        return AccountMgr.getInstance().getPlatformAccountInfo().userId + "_levelUp_" + level;
    }

    private void hideRoleView() {
        if (this.roleView != null) this.roleView.setVisibility(View.GONE);
    }

    /**
     * Any Throwable from dismiss is swallowed, so a failed dismissal never reaches the skin
     * callback that calls this.
     */
    private void dismissLoadingDialog() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    private void hideRoleSwitch() {
        if (this.roleSwitchView != null) this.roleSwitchView.setVisibility(View.GONE);
    }

    private void hideAccountPanel() {
        if (this.accountPanel != null) this.accountPanel.setVisibility(View.GONE);
    }

    /**
     * Sends the three stats children inflated by showStatsView to onClick, where each one opens
     * VisitHistoryActivity.
     */
    private void bindStatsClicks() {
        this.statsView.findViewById(ViewIds3.h7).setOnClickListener(this);
        this.statsView.findViewById(ViewIds3.zm).setOnClickListener(this);
        this.statsView.findViewById(ViewIds3.Sm).setOnClickListener(this);
    }

    /**
     * GameListAdapter shares gameItems, so loadGames updates it in place. A tap selects that index
     * and then reads the current game back from AccountMgr, so the highlight follows the game that
     * applyGameSelection actually applied.
     */
    private void initGamePanel() {
        this.gamePanelBack = this.gamePanel.findViewById(ViewIds3.Ob);
        this.gameList = (ListView) this.gamePanel.findViewById(ViewIds3.vc);
        this.gameList.setFooterDividersEnabled(false);
        this.gameAdapter = new GameListAdapter(this.getContext(), this.gameItems);
        this.gameAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
        this.gameList.setAdapter(this.gameAdapter);
        this.gameAdapter.setListener(new GameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                SlideMenuFirstFragment.this.selectGameAt(index);
                SlideMenuFirstFragment.this.gameAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                SlideMenuFirstFragment.this.gameAdapter.notifyDataSetChanged();
            }
        });
        this.addGameButton = this.gamePanel.findViewById(ViewIds3.Nb);
        this.gamePanelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideMenuFirstFragment.this.backToMainFromGamePanel();
            }
        });
        // Starts AddGameActivity. Games it adds arrive back through the ON_STG_GAME_ADD event,
        // which reloads gameItems.
        this.addGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SlideMenuFirstFragment.this.getActivity(), AddGameActivity.class);
                SlideMenuFirstFragment.this.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * RoleAdapter shares roles, so loadRoles updates it in place. The back view reverses the panel
     * animation, and the manage entry opens account management.
     */
    private void initAccountPanel() {
        this.accountPanelBack = this.accountPanel.findViewById(ViewIds3.gc);
        this.accountList = (ListView) this.accountPanel.findViewById(ViewIds3.xc);
        this.accountList.setFooterDividersEnabled(false);
        this.roleAdapter = new RoleAdapter(this.roles);
        this.accountList.setAdapter(this.roleAdapter);
        this.accountManageEntry = this.accountPanel.findViewById(ViewIds3.go);
        this.accountPanelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlideMenuFirstFragment.this.backToMainFromAccountPanel();
            }
        });
        this.accountManageEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManageActivity2.launch(SlideMenuFirstFragment.this.getContext());
            }
        });
    }

    /**
     * Does nothing for a null contact. Otherwise shows the contact's level and level-up text in a
     * dialog.
     */
    private void showLevelUpDialog(AppContact contact) {
        if (contact == null) return;
        LevelUpDialog dialog = new LevelUpDialog(this.getActivity());
        dialog.setData(contact.f_userLevel, contact.f_levelUpInfo);
        dialog.show();
    }

    /**
     * Sends GetLastFeedScene only when a game is current (an id other than 0) and a user id is
     * known. A missing account gives an empty id, and the call is only logged. The reply goes to
     * lastFeedCallback.
     */
    private void pullLastMoment() {
        String userId;
        int gameId = GameManager.getCurrentGameId();
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (accountInfo != null) {
            userId = accountInfo.userId;
        } else {
            userId = "";
        }

        if (gameId != 0 && !TextUtils.isEmpty(userId)) {
            LegacyNetScene scene = new GetLastFeedScene(gameId, 0);
            scene.setCallback(this.lastFeedCallback);
            TLog.d(TAG, "GetLastFeedScene, gameid=" + gameId + " targetUserId=" + userId + " type=0");
            SceneCenter.getInstance().sendInBackground(scene);
            return;
        }

        TLog.e(TAG, "pullLastMomentData, gameid or useid is null, gameid=" + gameId + " userid=" + userId);
    }

    /**
     * Runs on the ThreadPool worker inside loadFunctions, once per parsed entry. Without the self
     * contact or a game it stores nothing. Past those guards the new item is always written
     * through addOrUpdate, and the saved list only decides whether the clicked state carries over.
     */
    private void saveSlideMenuItem(JSONObject json, GameItem gameItem, HomePageFunction function) {
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        if (myself == null) return;
        if (gameItem == null) return;
        // Saved items are looked up by the user id as a string and by the game id.
        List<SlideMenuItem> savedItems = SlideMenuItemStorage.getInstance().getSlideMenuListByUserId("" + myself.f_userId, gameItem.f_gameId);
        SlideMenuItem newItem = SlideMenuItem.initFromJson(json, "" + myself.f_userId);
        if (savedItems != null && savedItems.size() > 0) {
            Iterator<SlideMenuItem> iterator = savedItems.iterator();
            while (iterator.hasNext()) {
                SlideMenuItem savedItem = iterator.next();
                // For example, a saved item with redTime 100 and clicked true, matched by a new
                // item with redTime 100, stays clicked. A new redTime of 200, or 0 on either side,
                // leaves the new item's state as initFromJson built it.
                if (savedItem.f_buttonId == newItem.f_buttonId) {
                    // keep the clicked state while the red point time is unchanged
                    if (savedItem.f_redTime > 0 && newItem.f_redTime > 0 && savedItem.f_redTime == newItem.f_redTime) {
                        function.hasClicked = savedItem.f_redPointClicked;
                        newItem.f_redPointClicked = savedItem.f_redPointClicked;
                    }
                }
            }

            SlideMenuItemStorage.getInstance().addOrUpdate(newItem);
            return;
        }

        SlideMenuItemStorage.getInstance().addOrUpdate(newItem);
    }

    /**
     * Reduces the moment state to one count: the unread number when it is nonzero, otherwise 1 for
     * a new-feed flag outside CF-type gather games, otherwise 0. For example, unreadNum 3 gives 3,
     * and unreadNum 0 with hasNewFeed 1 gives 1.
     */
    private void updateMomentUnread(MomentItem momentItem) {
        if (momentItem == null) {
            return;
        }
        int unreadNum;
        if (momentItem.unreadNum != 0) {
            unreadNum = this.momentItem.unreadNum;
        } else {
            unreadNum = (this.momentItem.hasNewFeed == 1 && !GameManager.isCFTypeGatherGame()) ? 1 : 0;
        }

        // The lobby unread event goes out only while the moments row was drawn with a nonzero
        // lobby flag. The slider unread event goes out every time.
        if (this.lobbyFlag != 0) {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_LOBBY_UNREAD, unreadNum);
        }

        EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_SLIDER_UNREAD, unreadNum);
    }

    /**
     * Always notifies AccountMgr listeners of the switch, unlike the notify false calls made from
     * onViewCreated.
     */
    private void selectGameAt(int index) {
        this.applyGameSelection(index, true);
    }

    /**
     * Inflates the role stub on first use, and a tap on it opens the account panel. Later calls
     * only make it visible again.
     */
    private void showRoleView() {
        if (this.roleView != null) {
            this.roleView.setVisibility(View.VISIBLE);
        } else {
            this.roleView = (((ViewStub) this.getView().findViewById(ViewIds3.Aj)).inflate());
            this.roleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideMenuFirstFragment.this.showAccountPanel();
                }
            });
        }
    }

    /**
     * Inflates the stats stub once and binds its clicks. Later calls only make it visible.
     */
    private void showStatsView() {
        if (this.statsView != null) {
            this.statsView.setVisibility(View.VISIBLE);
        } else {
            this.statsView = (((ViewStub) this.getView().findViewById(ViewIds3.Ej)).inflate());
            this.bindStatsClicks();
        }
    }

    /**
     * Runs four animators together for 300 ms. The main view moves up by its height and fades out
     * while the panel rises from one panel height below to 0 and fades in. For example, with
     * height 800 the main view goes from 0 to -800 and the panel from 800 to 0. Heights are read
     * when the animators are built, so a view not yet laid out gives 0 and only the fades show.
     */
    private void switchToGamePanel() {
        this.ensureGamePanel();
        AnimatorSet animatorSet = new AnimatorSet();
        View main = this.mainView;
        ObjectAnimator mainTranslation = ObjectAnimator.ofFloat(main, "translationY", new float[]{0f, -main.getHeight()});
        ObjectAnimator mainAlpha = ObjectAnimator.ofFloat(this.mainView, "alpha", new float[]{1f, 0f});
        View panel = this.gamePanel;
        ObjectAnimator panelTranslation = ObjectAnimator.ofFloat(panel, "translationY", new float[]{((float) panel.getHeight()), 0f});
        ObjectAnimator panelAlpha = ObjectAnimator.ofFloat(this.gamePanel, "alpha", new float[]{0f, 1f});
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(mainTranslation, mainAlpha, panelTranslation, panelAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE rather than GONE keeps the main view's size, which the return
                // animation uses as its starting offset.
                SlideMenuFirstFragment.this.mainView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                // The panel was left INVISIBLE by ensureGamePanel and appears only once the
                // animation starts.
                SlideMenuFirstFragment.this.gamePanel.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.setDuration(300L).start();
    }

    /**
     * Shows a modal dialog while the game switches. Show errors are swallowed, and the dialog is
     * dismissed by the skin callback in applyGameSelection.
     */
    private void showLoadingDialog() {
        this.loadingDialog = new LoadingDialog(this.getActivity(), "正在切换游戏...");
        try {
            this.loadingDialog.show();
        } catch (Throwable e) {
        }

    }

    /**
     * Inflates the switch stub once. In common games a tap opens the game panel unless enterType
     * is 1. In other games a tap opens the account panel.
     */
    private void showRoleSwitch() {
        if (this.roleSwitchView != null) {
            this.roleSwitchView.setVisibility(View.VISIBLE);
        } else {
            this.roleSwitchView = (((ViewStub) this.getView().findViewById(ViewIds3.Cj)).inflate());
            this.roleSwitchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GameIdMapping.isCommonGame()) {
                        if (SlideMenuFirstFragment.this.enterType == 1) {
                            return;
                        }

                        SlideMenuFirstFragment.this.switchToGamePanel();
                    } else {
                        SlideMenuFirstFragment.this.showAccountPanel();
                    }
                }
            });
        }
    }

    /**
     * Reverses switchToGamePanel: the panel drops by its height and fades out while the main view
     * returns from minus its height. Nothing happens if the panel was never inflated.
     */
    private void backToMainFromGamePanel() {
        if (this.gamePanel == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        View main = this.mainView;
        ObjectAnimator mainTranslation = ObjectAnimator.ofFloat(main, "translationY", new float[]{-main.getHeight(), 0f});
        ObjectAnimator mainAlpha = ObjectAnimator.ofFloat(this.mainView, "alpha", new float[]{0f, 1f});
        View panel = this.gamePanel;
        ObjectAnimator panelTranslation = ObjectAnimator.ofFloat(panel, "translationY", new float[]{0f, panel.getHeight()});
        ObjectAnimator panelAlpha = ObjectAnimator.ofFloat(this.gamePanel, "alpha", new float[]{1f, 0f});
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(panelTranslation, panelAlpha, mainTranslation, mainAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                SlideMenuFirstFragment.this.gamePanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                SlideMenuFirstFragment.this.mainView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.setDuration(300L).start();
    }

    /**
     * Same reverse animation for the account panel, and a no-op if it was never inflated. Called
     * from the back view and after a role is picked.
     */
    private void backToMainFromAccountPanel() {
        if (this.accountPanel == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        View main = this.mainView;
        ObjectAnimator mainTranslation = ObjectAnimator.ofFloat(main, "translationY", new float[]{-main.getHeight(), 0f});
        ObjectAnimator mainAlpha = ObjectAnimator.ofFloat(this.mainView, "alpha", new float[]{0f, 1f});
        View panel = this.accountPanel;
        ObjectAnimator panelTranslation = ObjectAnimator.ofFloat(panel, "translationY", new float[]{0f, panel.getHeight()});
        ObjectAnimator panelAlpha = ObjectAnimator.ofFloat(this.accountPanel, "alpha", new float[]{1f, 0f});
        animatorSet.setInterpolator(new AccelerateInterpolator());
        if (panelTranslation != null && panelAlpha != null) {
            animatorSet.playTogether(panelTranslation, panelAlpha, mainTranslation, mainAlpha);
        }

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                SlideMenuFirstFragment.this.accountPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                SlideMenuFirstFragment.this.mainView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.setDuration(300L).start();
    }

    /**
     * Adds one TextView per non-empty tag, with a " | " separator after each one unless it is the
     * last index and trailingSeparator is false. Nothing is added for a null activity or a null or
     * empty array. For example, [a, "", b] with false gives "a | b", while [a, b, ""] gives "a | b
     * | " because the separator test looks at the index, not at the last non-empty tag.
     */
    public static void addRoleTags(Activity activity, JSONArray tags, LinearLayout container, int textSize, boolean trailingSeparator, int textColor, int separatorColor) {
        if (activity == null) return;

        if (tags != null) {
            if (tags.length() <= 0) {
                return;
            }
        } else {
            return;
        }

        for (int index = 0; index < tags.length(); index++) {
            TextView tagView = new TextView(activity);
            tagView.setTextColor(textColor);
            tagView.setTextSize(((float) textSize));
            String tag = tags.optString(index);
            if (!TextUtils.isEmpty(tag)) {
                tagView.setText(tag);
                container.addView(tagView);
                // Equivalent to "not last index, or trailingSeparator true".
                if (!(index == tags.length() - 1 && !trailingSeparator)) {
                    TextView separatorView = new TextView(activity);
                    separatorView.setText(" | ");
                    separatorView.setTextSize(((float) textSize));
                    separatorView.setTextColor(separatorColor);
                    container.addView(separatorView);
                }
            }
        }
    }

    /**
     * Does nothing for gather games. Otherwise runs the same 300 ms slide-and-fade as the game
     * panel, with the account panel coming up from below.
     */
    private void showAccountPanel() {
        if (GameManager.getInstance().isGatherGame()) {
            return;
        }
        this.ensureAccountPanel();
        AnimatorSet animatorSet = new AnimatorSet();
        View main = this.mainView;
        ObjectAnimator mainTranslation = ObjectAnimator.ofFloat(main, "translationY", new float[]{0f, -main.getHeight()});
        ObjectAnimator mainAlpha = ObjectAnimator.ofFloat(this.mainView, "alpha", new float[]{1f, 0f});
        View panel = this.accountPanel;
        ObjectAnimator panelTranslation = ObjectAnimator.ofFloat(panel, "translationY", new float[]{panel.getHeight(), 0f});
        ObjectAnimator panelAlpha = ObjectAnimator.ofFloat(this.accountPanel, "alpha", new float[]{0f, 1f});
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(mainTranslation, mainAlpha, panelTranslation, panelAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                SlideMenuFirstFragment.this.mainView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                SlideMenuFirstFragment.this.accountPanel.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.setDuration(300L).start();
    }

    /**
     * Clears and refills in place, keeping the list object shared with GameListAdapter. A null
     * result leaves it empty. selectedGameIndex isn't touched, so it may now point at a different
     * game until something selects again.
     */
    private void loadGames() {
        this.gameItems.clear();
        List<GameItem> selectedGames = GameManager.getInstance().getSelectedGameListByOrder();
        if (selectedGames != null) {
            this.gameItems.addAll(selectedGames);
        } else {
            TLog.e(TAG, "gameinfos is null");
        }
    }

    /**
     * Writes a fresh record marked clicked, keyed by button id, game and user, with the function's
     * current redTime. f_userId isn't set when the self contact is missing. Does nothing without
     * both a function and a game.
     */
    private void saveFunctionClick(HomePageFunction function, GameItem gameItem) {
        if (function == null) return;

        if (gameItem == null) {
            return;
        }

        SlideMenuItem menuItem = new SlideMenuItem();
        menuItem.f_redTime = function.redTime;
        menuItem.f_name = function.name;
        menuItem.f_gameId = gameItem.f_gameId;
        AppContact myself = AppContactManager.getInstance().getMySelfContact();
        if (myself != null) {
            menuItem.f_userId = String.valueOf(myself.f_userId);
        }

        menuItem.f_buttonId = function.buttonId;
        menuItem.f_redPointClicked = true;
        SlideMenuItemStorage.getInstance().addOrUpdate(menuItem);
    }

    /**
     * Badges follow a precedence: a nonzero unreadNum shows the number, otherwise hasNewFeed 1
     * shows the red dot, otherwise the function's own rule applies (redTime > 0 and not clicked).
     * The preview is filled only while momentItem exists and has content.
     */
    private void bindMomentItem(View itemView, HomePageFunction function) {
        if (itemView != null) {
            if (this.momentItem != null && !this.momentItem.hasNoContent()) {
                TextView unreadView = (TextView) itemView.findViewById(ViewIds3.mo);
                ImageView redDotView = (ImageView) itemView.findViewById(ViewIds3.no);
                if (this.momentItem.unreadNum != 0) {
                    redDotView.setVisibility(View.GONE);
                    unreadView.setVisibility(View.VISIBLE);
                    unreadView.setBackgroundResource(DrawableIds3.c3);
                    unreadView.setText(String.valueOf(this.momentItem.unreadNum));
                    unreadView.setVisibility(View.VISIBLE);
                } else if (this.momentItem.hasNewFeed == 1) {
                    redDotView.setVisibility(View.VISIBLE);
                    unreadView.setVisibility(View.GONE);
                } else {
                    redDotView.setVisibility(View.GONE);
                    unreadView.setVisibility(View.INVISIBLE);
                    if (function.redTime > 0 && !function.hasClicked) {
                        redDotView.setVisibility(View.VISIBLE);
                    } else {
                        redDotView.setVisibility(View.GONE);
                    }
                }

                ((LinearLayout) itemView.findViewById(ViewIds3.cc)).setVisibility(View.VISIBLE);
                LinearLayout authorLayout = (LinearLayout) itemView.findViewById(ViewIds3.dc);
                ImageView authorDivider = (ImageView) itemView.findViewById(ViewIds3.Ia);
                // The author row and its divider are hidden only when icon, name and desc are all
                // empty. An empty desc alone only hides the description pieces.
                if (TextUtils.isEmpty(this.momentItem.icon) && TextUtils.isEmpty(this.momentItem.name) && TextUtils.isEmpty(this.momentItem.desc)) {
                    authorLayout.setVisibility(View.GONE);
                    authorDivider.setVisibility(View.GONE);
                } else {
                    authorLayout.setVisibility(View.VISIBLE);
                    authorDivider.setVisibility(View.VISIBLE);
                    ImageView iconView = (ImageView) itemView.findViewById(ViewIds3.xa);
                    ImageViewLoader.loadInto(this.momentItem.icon, iconView);
                    TextView nameView = (TextView) itemView.findViewById(ViewIds3.Zn);
                    nameView.setText(this.momentItem.name);
                    ImageView descIcon = (ImageView) itemView.findViewById(ViewIds3.Aa);
                    TextView descView = (TextView) itemView.findViewById(ViewIds3.Yn);
                    if (TextUtils.isEmpty(this.momentItem.desc)) {
                        descIcon.setVisibility(View.INVISIBLE);
                        descView.setVisibility(View.INVISIBLE);
                    } else {
                        descIcon.setVisibility(View.VISIBLE);
                        descView.setVisibility(View.VISIBLE);
                        descView.setText(this.momentItem.desc);
                    }
                }

                View thumbLayout = (RelativeLayout) itemView.findViewById(ViewIds3.Mg);
                ImageView thumbView = (ImageView) itemView.findViewById(ViewIds3.ya);
                TextView countView = (TextView) itemView.findViewById(ViewIds3.ao);
                ImageView videoIcon = (ImageView) itemView.findViewById(ViewIds3.za);
                // Without a thumbnail the whole media block is hidden. Otherwise a count of 0
                // hides the counter, and the video icon shows only when isVideo is the string 1.
                if (TextUtils.isEmpty(this.momentItem.thumb)) {
                    thumbLayout.setVisibility(View.GONE);
                } else {
                    thumbLayout.setVisibility(View.VISIBLE);
                    ImageViewLoader.loadInto(this.momentItem.thumb, thumbView);
                    if (this.momentItem.count == 0) {
                        countView.setVisibility(View.GONE);
                    } else {
                        countView.setText(String.valueOf(this.momentItem.count));
                        countView.setVisibility(View.VISIBLE);
                    }

                    if ("1".equals(this.momentItem.isVideo)) {
                        videoIcon.setVisibility(View.VISIBLE);
                    } else {
                        videoIcon.setVisibility(View.GONE);
                    }
                }

                TextView contentView = (TextView) itemView.findViewById(ViewIds3.Xn);
                // 23 dp converted to pixels is used as both the emoji width and height when the
                // text and its links are formatted.
                int emojiSize = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 23f);
                CharSequence content = TextFormatter.formatWithLinks(this.momentItem.text, this.momentItem.links, emojiSize, emojiSize);
                TLog.d(TAG, "updateMomentItem, content = " + content);
                contentView.setText(content);
            }
        }
    }

    /**
     * With no current game the list is left empty. Main roles are inserted at index 0, so with
     * several main roles the last one in source order ends up first. For example, source [A, M1,
     * B, M2] becomes [M2, M1, A, B].
     */
    private void loadRoles() {
        this.roles.clear();
        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameItem == null) {
            TLog.e(TAG, "gameItem is null, return");
            return;
        }

        List<Role> gameRoles = RoleManager.getInstance().getRolesByGameId(currentGameItem.f_gameId);
        for (Role role : gameRoles) {
            // the main role always goes first
            if (role.f_isMainRole) {
                this.roles.add(0, role);
            } else {
                this.roles.add(role);
            }
        }
    }

    /**
     * Returns null for a null list or any index outside 0 to size-1, including the -1 sentinel.
     */
    public GameItem getGameItem(int index) {
        if (this.gameItems == null) return null;

        if (index >= 0 && index < this.gameItems.size()) {
            return this.gameItems.get(index);
        }

        return null;
    }

    /**
     * Must run before the selection step in onViewCreated. It loads both lists and sets
     * selectedGameIndex to the current game's position, leaving -1 when there is no current game
     * or it isn't in the list.
     */
    protected void initSelection() {
        if (this.getArguments() != null) {
            this.enterType = this.getArguments().getInt("slider_enter_type", 2);
        }

        this.loadGames();
        this.loadRoles();

        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameItem != null) {
            for (int index = 0; index < this.gameItems.size(); index++) {
                GameItem gameItem = this.getGameItem(index);
                if (gameItem != null && currentGameItem.f_gameId == gameItem.f_gameId) {
                    this.selectedGameIndex = index;
                    return;
                }
            }
            return;
        }
        TLog.e(TAG, "gameItem is null");
    }

    /**
     * Each click goes through the static instance of whichever main activity ServerUrl.isMobile
     * selects. The handlers differ only in which activity also switches screens and in the
     * reported event name.
     */
    public void bindPlatformButtons() {
        View pcButton = (Button) this.getView().findViewById(ViewIds3.b2);
        View mobileButton = (Button) this.getView().findViewById(ViewIds3.a2);
        pcButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                TLog.d(SlideMenuFirstFragment.TAG, "on click btnPc");
                if (ServerUrl.isMobile) {
                    MainMobileActivity.instance.closeDrawer();
                    MainMobileActivity.instance.switchToMainActivity();
                } else {
                    MainActivity.instance.closeDrawer();
                }

                AccountStatisticsReporter.reportExtEventAsync("click", "sidebar.zone.nz", "0", null);
            }
        });
        mobileButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                TLog.d(SlideMenuFirstFragment.TAG, "on click btnMobile");
                if (ServerUrl.isMobile) {
                    MainMobileActivity.instance.closeDrawer();
                } else {
                    MainActivity.instance.closeDrawer();
                    MainActivity.instance.onAreaSelected();
                }

                AccountStatisticsReporter.reportExtEventAsync("click", "sidebar.zone.nzwl", "0", null);
            }
        });
    }

    /**
     * Expects the fragment view to exist and returns early otherwise. Builds the main list, the
     * account manage button, the platform buttons, the stats helper and, in DNF mode, the DNF
     * helper.
     */
    protected void initMainView() {
        if (this.getView() == null) {
            TLog.e(TAG, "getView（）is null, return");
            return;
        }

        View statusBarSpace = this.getView().findViewById(ViewIds3.pj);
        int titleHeight = this.getResources().getDimensionPixelSize(DimenIds.a);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        // When the dimension is nonzero and smaller than the status bar, the spacer takes the
        // difference. For example, a 72 px status bar and a 48 px titleHeight give a 24 px spacer.
        // Otherwise the spacer keeps its layout height.
        if (titleHeight != 0) {
            if (titleHeight < statusBarHeight) {
                ViewGroup.LayoutParams layoutParams = statusBarSpace.getLayoutParams();
                layoutParams.height = statusBarHeight - titleHeight;
                statusBarSpace.setLayoutParams(layoutParams);
            }
        }

        this.mainView = this.getView().findViewById(ViewIds3.Qb);
        this.functionList = (ListView) this.mainView.findViewById(ViewIds3.wc);
        this.functionList.setOnItemClickListener(this.functionClickListener);
        this.functionList.setFooterDividersEnabled(false);
        // The adapter holds this.functions itself, so loadFunctions can refill the list without
        // replacing the adapter.
        this.functionAdapter = new FunctionAdapter(this.functions);
        this.functionList.setAdapter(this.functionAdapter);
        this.accountManageButton = this.mainView.findViewById(ViewIds3.H5);
        this.accountManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManageActivity2.launch(SlideMenuFirstFragment.this.getContext());
            }
        });

        // Clicks on the root view go to onClick, which only acts on the ids it lists.
        this.getView().setOnClickListener(this);
        this.bindPlatformButtons();
        // setUserVisibleHint calls statsHelper, so it expects this method to have run first.
        this.statsHelper = new StatsHelper(this.getView());
        this.statsHelper.init();
        // The DNF helper exists only in DNF mode. onResume forwards to it and onDestroy releases
        // it.
        if (GameManager.isDNFIP()) {
            this.dnfHelper = new DnfHelper();
            this.dnfHelper.attach(this.getView(), this);
        }
    }

    /**
     * True once the level-up click has stored the flag for this user and level.
     */
    public boolean isLevelUpShown(String level) {
        return SplashAdCache.getInstance().isSet(this.getLevelUpKey(level));
    }

    public void refreshProfileView() {
        this.refreshProfile();
    }

    /**
     * Applies a game choice: it saves the index, loads functions, shows the loading dialog,
     * switches the current game, applies its skin and hides the main fragments. An empty list does
     * nothing.
     */
    protected void applyGameSelection(int index, boolean notify) {
        if (CollectionUtils.isEmpty(this.gameItems)) {
            return;
        }

        // An out-of-range index falls back to 0. For example, a saved index of 5 with 3 games
        // selects index 0, and so does -1.
        if (index < 0 || index >= this.gameItems.size()) {
            index = 0;
        }

        GameItem gameItem = this.getGameItem(index);
        if (gameItem == null) {
            return;
        }

        // Skips the repeat only when the same index still holds the same game id. After a reload
        // that moved games, the same index is applied again.
        if (this.selectedGameIndex == index) {
            if (this.lastGameId == gameItem.f_gameId) {
                return;
            }
        }

        this.selectedGameIndex = index;
        this.lastGameId = gameItem.f_gameId;
        String accountKey = AccountHelper.getAccountKey();
        // Stores the index under game_index_ followed by the account key. onViewCreated reads that
        // key back when the current game wasn't found in the list.
        SplashAdCache.getInstance().compareAndSetInt("game_index_" + accountKey, this.selectedGameIndex);
        this.loadFunctions(index);
        // The dialog is shown before the game and skin switch and is dismissed only in the skin
        // callback's onSuccess.
        this.showLoadingDialog();
        // notify decides whether AccountMgr tells its listeners about the switch. onViewCreated
        // passes false for enterType 1 and, when a current game was found, for gather games.
        AccountMgr.getInstance().setCurrentGame(gameItem.f_gameId, notify);
        CompatSkinUtils.applyTheme(this.getActivity(), gameItem.f_gameId, new SkinCallback() {
            @Override
            public void onSuccess() {
                SlideMenuFirstFragment.this.dismissLoadingDialog();
            }
        });
        SkinManager.INSTANCE.refreshViews();
        if (MainFragmentFactory.getInstance() != null) {
            MainFragmentFactory.getInstance().hideAllFragments();
        }
    }

    /**
     * Parses on a ThreadPool worker and publishes on the UI thread, so functions is only changed
     * on the UI thread. A null game or an empty config gives an empty list. A parse error keeps
     * the entries parsed before it.
     */
    protected void loadFunctions(final int index) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final List result = new ArrayList<>();
                final GameItem gameItem = SlideMenuFirstFragment.this.getGameItem(index);
                String slideConfig = gameItem == null ? "" : gameItem.f_slideConfig;
                if (slideConfig != null) {
                    if (!TextUtils.isEmpty(slideConfig)) {
                        try {
                            JSONArray configArray = new JSONArray(slideConfig);
                            HomePageFunction function;
                            for (int i = 0; i < configArray.length(); ++i) {
                                JSONObject functionJson = configArray.getJSONObject(i);
                                function = new HomePageFunction(functionJson);
                                // Every entry is saved, including a type 10021 entry that the
                                // filter below may drop, so its clicked state is still recorded.
                                SlideMenuFirstFragment.this.saveSlideMenuItem(functionJson, gameItem, function);
                                // the launch game button only shows when it is switched on
                                if (function.type != 10021) {
                                    result.add(function);
                                } else if (SplashAdCache.getInstance().getBoolean("addLaunchGameButton", false)) {
                                    result.add(function);
                                }
                            }

                            // The change event is posted only when the whole config parsed and the
                            // self contact exists.
                            if (AppContactManager.getInstance().getMySelfContact() != null) {
                                EventCenter.getInstance().postEventWithData(EventId.ON_SLIDE_MENU_ITEM_MOD, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The contents are replaced, not the list, so FunctionAdapter keeps
                        // reading the same object.
                        SlideMenuFirstFragment.this.functions.clear();
                        if (result.size() > 0) {
                            SlideMenuFirstFragment.this.functions.addAll(result);
                        }
                        // Appended after the refill, so the debug entry stays last and is added
                        // again on every reload.
                        SlideMenuFirstFragment.this.addBackpackFunction();

                        if (SlideMenuFirstFragment.this.functionAdapter != null) {
                            SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * For each stored game, sets the push tag gameId_ plus the id when the game is the platform
     * game or has roles, and deletes it otherwise. For example, game 20 with no roles while
     * platformId is 10 loses gameId_20. Nothing happens without an attached activity.
     */
    protected void updateGameTags() {
        if (this.getActivity() != null) {
            for (GameItem gameItem : GameStorage.getInstance().getAllItem()) {
                if (gameItem == null) {
                    Log.e("XGPushManager", " error info is null ");
                    continue;
                }

                List<Role> gameRoles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                boolean hasRoles = gameRoles != null && gameRoles.size() > 0;

                if (GameIdMapping.platformId != gameItem.f_gameId && !hasRoles) {
                    XGPushManager.deleteTag(GameToolsManager.getInstance().getContext(), "gameId_" + gameItem.f_gameId);
                    Log.d("XGPushManager", "slide remove tag：gameId_" + gameItem.f_gameId);
                } else {
                    XGPushManager.setTag(GameToolsManager.getInstance().getContext(), "gameId_" + gameItem.f_gameId);
                    Log.e("XGPushManager", "slide set tag：gameId_" + gameItem.f_gameId);
                }
            }
        }
    }

    /**
     * UI updates are posted to the activity's UI thread and are skipped when no activity is
     * attached. Storage and game changes are handled through the UiThreadExecutor handler.
     */
    @Override
    public void eventProc(final EventId id, final Object data) {
        switch (id) {
            // Creates a moment item holding only the count when none exists, and otherwise
            // overwrites the count. An item created here has no content, so bindMomentItem skips
            // its preview.
            case ON_MOMENT_UNREAD_NUM: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                return;
                            }

                            if (data instanceof JSONObject) {
                                int unreadNum = ((JSONObject) data).optInt("unreadNum");
                                TLog.d(SlideMenuFirstFragment.TAG, "receive ON_MOMENT_UNREAD_NUM broadcast, unreadNum=" + unreadNum);
                                if (SlideMenuFirstFragment.this.momentItem == null) {
                                    SlideMenuFirstFragment.this.momentItem = new MomentItem();
                                    SlideMenuFirstFragment.this.momentItem.unreadNum = unreadNum;
                                } else {
                                    SlideMenuFirstFragment.this.momentItem.unreadNum = unreadNum;
                                }

                                if (SlideMenuFirstFragment.this.functionAdapter != null) {
                                    SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
                break;
            }
            // Accepts only momentFeed tips for the current game that carry momentInfo. optString
            // and optInt turn missing fields into empty strings and 0. The tip also sets
            // hasNewFeed to 1 so the row shows its dot.
            case ON_NEW_MOMENT_TIP: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                return;
                            }

                            if (data instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject) data;
                                if (!TextUtils.equals("momentFeed", jsonObject.optString("type"))) {
                                    return;
                                }
                                int gameId = jsonObject.optInt("gameId");
                                if (gameId != GameManager.getCurrentGameId()) {
                                    TLog.e(SlideMenuFirstFragment.TAG, "receive ON_NEW_MOMENT_TIP broadcast, gameid different, return");
                                    return;
                                }
                                JSONObject momentInfo = jsonObject.optJSONObject("momentInfo");
                                if (momentInfo == null) {
                                    TLog.e(SlideMenuFirstFragment.TAG, "receive ON_NEW_MOMENT_TIP broadcast, momentInfo is null, return");
                                    return;
                                }
                                if (SlideMenuFirstFragment.this.momentItem == null) {
                                    SlideMenuFirstFragment.this.momentItem = new MomentItem();
                                }
                                SlideMenuFirstFragment.this.momentItem.momentId = MiscUtils.parseLongIfDigits(momentInfo.optString("momentId"));
                                SlideMenuFirstFragment.this.momentItem.text = momentInfo.optString("text");
                                SlideMenuFirstFragment.this.momentItem.links = momentInfo.optString("links");
                                SlideMenuFirstFragment.this.momentItem.thumb = momentInfo.optString("thumb");
                                SlideMenuFirstFragment.this.momentItem.count = momentInfo.optInt("count");
                                SlideMenuFirstFragment.this.momentItem.icon = momentInfo.optString("icon");
                                SlideMenuFirstFragment.this.momentItem.name = momentInfo.optString("name");
                                SlideMenuFirstFragment.this.momentItem.desc = momentInfo.optString("desc");
                                SlideMenuFirstFragment.this.momentItem.hasNewFeed = 1;
                                TLog.d(SlideMenuFirstFragment.TAG, "receive ON_NEW_MOMENT_TIP broadcast, momentItem=" + SlideMenuFirstFragment.this.momentItem.toString());
                                if (SlideMenuFirstFragment.this.functionAdapter != null) {
                                    SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
                break;
            }
            // Game storage changes reload games and roles, redo push tags and redraw role info and
            // both adapters. The function list isn't reloaded here.
            case ON_STG_GAME_ADD:
            case ON_STG_GAME_MOD:
            case ON_STG_GAME_DEL: {
                UiThreadExecutor.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlideMenuFirstFragment.this.loadGames();
                        SlideMenuFirstFragment.this.loadRoles();
                        SlideMenuFirstFragment.this.updateGameTags();
                        SlideMenuFirstFragment.this.refreshRoleInfo();
                        if (SlideMenuFirstFragment.this.roleAdapter != null) {
                            SlideMenuFirstFragment.this.roleAdapter.notifyDataSetChanged();
                        }

                        if (SlideMenuFirstFragment.this.gameAdapter != null) {
                            SlideMenuFirstFragment.this.gameAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                            SlideMenuFirstFragment.this.gameAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                            SlideMenuFirstFragment.this.gameAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            }
            // Handled exactly like the game storage events above.
            case ON_GAMEINFO_UPDATE: {
                UiThreadExecutor.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlideMenuFirstFragment.this.loadGames();
                        SlideMenuFirstFragment.this.loadRoles();
                        SlideMenuFirstFragment.this.updateGameTags();
                        SlideMenuFirstFragment.this.refreshRoleInfo();
                        if (SlideMenuFirstFragment.this.roleAdapter != null) {
                            SlideMenuFirstFragment.this.roleAdapter.notifyDataSetChanged();
                        }

                        if (SlideMenuFirstFragment.this.gameAdapter != null) {
                            SlideMenuFirstFragment.this.gameAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                            SlideMenuFirstFragment.this.gameAdapter.setCurrentGame(AccountMgr.getInstance().getCurrentGameInfo());
                            SlideMenuFirstFragment.this.gameAdapter.notifyDataSetChanged();
                        }
                    }
                });
                break;
            }
            // The role list and adapter are always refreshed. When data is a list of Role, role
            // info is redrawn only if one of them is the selected role. updateGameTags runs once
            // on every path.
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_DEL:
            case ON_STG_ROLE_MOD: {
                UiThreadExecutor.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlideMenuFirstFragment.this.loadRoles();
                        if (SlideMenuFirstFragment.this.roleAdapter != null) {
                            SlideMenuFirstFragment.this.roleAdapter.notifyDataSetChanged();
                        }

                        if (data != null) {
                            if (data instanceof List) {
                                List changedRoles = (List) data;
                                if (changedRoles.size() > 0 && changedRoles.get(0) instanceof Role) {
                                    // refresh the role view only when the selected role changed
                                    for (Object changedRole : changedRoles) {
                                        if (((Role) changedRole).f_roleId == SlideMenuFirstFragment.this.selectedRoleId) {
                                            SlideMenuFirstFragment.this.refreshRoleInfo();
                                            break;
                                        }
                                    }
                                    SlideMenuFirstFragment.this.updateGameTags();
                                    return;
                                }
                            }
                        }
                        SlideMenuFirstFragment.this.updateGameTags();
                    }
                });
                break;
            }
            // After an account switch, the roles are reloaded and the role view is redrawn for the
            // new account.
            case ON_ACCOUNT_SWITCH: {
                UiThreadExecutor.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SlideMenuFirstFragment.this.loadRoles();
                        if (SlideMenuFirstFragment.this.roleAdapter != null) {
                            SlideMenuFirstFragment.this.roleAdapter.notifyDataSetChanged();
                        }

                        SlideMenuFirstFragment.this.refreshRoleInfo();
                    }
                });
                break;
            }
            // data must be a two-element GameItem array of old and new game, and a null entry
            // counts as id 0. Equal ids make the function list visible again. The index is then
            // recomputed from the current game, becoming -1 when that game isn't listed, and tags
            // are redone only when the index changed.
            case ON_GAME_SELECT_CHANGED: {
                UiThreadExecutor.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        GameItem[] changedGames = (GameItem[]) data;
                        GameItem oldGame = changedGames[0];
                        int oldGameId = oldGame != null ? oldGame.f_gameId : 0;
                        GameItem newGame = changedGames[1];
                        if (oldGameId == (newGame != null ? newGame.f_gameId : 0)) {
                            SlideMenuFirstFragment.this.functionList.setVisibility(View.VISIBLE);
                        }

                        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        if (currentGameItem == null) {
                            return;
                        }

                        int newIndex = -1;
                        for (int index = 0; index < SlideMenuFirstFragment.this.gameItems.size(); index++) {
                            GameItem gameItem = SlideMenuFirstFragment.this.getGameItem(index);
                            if (gameItem != null && currentGameItem.f_gameId == gameItem.f_gameId) {
                                newIndex = index;
                                break;
                            }
                        }

                        if (SlideMenuFirstFragment.this.selectedGameIndex == newIndex) {
                            return;
                        }

                        SlideMenuFirstFragment.this.selectedGameIndex = newIndex;
                        SlideMenuFirstFragment.this.updateGameTags();
                    }
                });
                break;
            }
            // Any change to a stored contact rebuilds the profile header.
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_DEL:
            case ON_STG_APPCONTACT_MOD: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SlideMenuFirstFragment.this.refreshProfile();
                        }
                    });
                }
                break;
            }
            // Reloads functions for the current index. With index -1, getGameItem returns null and
            // the list ends up empty apart from the debug entry.
            case ON_LEFT_SLIDE_MENU_CHANGE: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SlideMenuFirstFragment.this.loadFunctions(SlideMenuFirstFragment.this.selectedGameIndex);
                        }
                    });
                }
                break;
            }
            // Entering the moments home page clears the new-feed dot but leaves the unread count.
            case ON_STG_MOMENT_HOMEPAGE_ENTER: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SlideMenuFirstFragment.this.momentItem == null) {
                                return;
                            }

                            SlideMenuFirstFragment.this.momentItem.hasNewFeed = 0;
                            if (SlideMenuFirstFragment.this.functionAdapter != null) {
                                SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                break;
            }
            // Any feed item change fetches the latest moment again.
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD:
            case ON_STG_FEED_ITEM_DEL: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SlideMenuFirstFragment.this.pullLastMoment();
                        }
                    });
                }
                break;
            }
            // data must be a Long. A last moment id different from the held one triggers a new
            // fetch. Nothing happens without a held moment.
            case ON_STG_FRIEND_MOMENT_LAST_MOMENTID: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SlideMenuFirstFragment.this.momentItem != null) {
                                if (data != null) {
                                    long lastMomentId = (Long) data;
                                    TLog.d(SlideMenuFirstFragment.TAG, "receive ON_STG_FRIEND_MOMENT_LAST_MOMENTID, lastid=" + lastMomentId + " currentid=" + SlideMenuFirstFragment.this.momentItem.momentId);
                                    if (lastMomentId != SlideMenuFirstFragment.this.momentItem.momentId) {
                                        SlideMenuFirstFragment.this.pullLastMoment();
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            }
            // Requires messageType momentRemind, the current game, and a links array whose first
            // element is an array of at least 4 entries. Element 3 is parsed as JSON, and
            // param.incrNum is added to the count. For example, unreadNum 2 with incrNum 3 becomes
            // 5, and with no held moment the count starts at incrNum.
            case ON_REMIND_MSG_RECEIVE: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                return;
                            }

                            if (data instanceof JSONObject) {
                                JSONObject jsonData = (JSONObject) data;
                                String messageType = jsonData.optString("messageType");
                                if (!"momentRemind".equals(messageType)) {
                                    return;
                                }
                                int gameId = jsonData.optInt("gameId");
                                if (gameId != GameManager.getCurrentGameId()) {
                                    TLog.e(SlideMenuFirstFragment.TAG, "receive ON_REMIND_MSG_RECEIVE broadcast, gameid different, return");
                                    return;
                                }
                                JSONArray links = jsonData.optJSONArray("links");
                                if (links == null || links.length() < 1) {
                                    TLog.e(SlideMenuFirstFragment.TAG, "receive ON_REMIND_MSG_RECEIVE broadcast, links is empty, return");
                                    return;
                                }
                                JSONArray link = links.optJSONArray(0);
                                if (link == null || link.length() < 4) {
                                    TLog.e(SlideMenuFirstFragment.TAG, "receive ON_REMIND_MSG_RECEIVE broadcast, links array size < 4, return");
                                    return;
                                }
                                try {
                                    JSONObject param = new JSONObject(link.optString(3));
                                    JSONObject paramData = param.optJSONObject("param");
                                    if (paramData != null) {
                                        int incrNum = paramData.optInt("incrNum");
                                        if (SlideMenuFirstFragment.this.momentItem == null) {
                                            SlideMenuFirstFragment.this.momentItem = new MomentItem();
                                            SlideMenuFirstFragment.this.momentItem.unreadNum = incrNum;
                                        } else {
                                            SlideMenuFirstFragment.this.momentItem.unreadNum += incrNum;
                                        }

                                        if (SlideMenuFirstFragment.this.functionAdapter != null) {
                                            SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
            }
            // data must be an Object array with the message type at index 0 and its JSON at index
            // 1. Only a local combine momentRemind for the current game that has a param object
            // clears both counters of an existing moment.
            case ON_REMIND_MSG_VISITED: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null) {
                                return;
                            }

                            if (data instanceof Object[]) {
                                Object[] args = (Object[]) data;
                                if (args.length < 2) {
                                    return;
                                }
                                String messageType = (String) args[0];
                                if (!"momentRemind".equals(messageType)) {
                                    return;
                                }
                                JSONObject jsonData = (JSONObject) args[1];
                                if (jsonData == null) {
                                    return;
                                }
                                int gameId = jsonData.optInt("gameId");
                                if (gameId != GameManager.getCurrentGameId()) {
                                    TLog.e(SlideMenuFirstFragment.TAG, "receive ON_REMIND_MSG_VISITED broadcast, gameid different, return");
                                    return;
                                }
                                JSONObject param = jsonData.optJSONObject("param");
                                if (param == null) {
                                    return;
                                }
                                boolean isLocalCombineMsg = jsonData.optBoolean("isLocalCombineMsg");
                                if (!isLocalCombineMsg) {
                                    return;
                                }
                                if (SlideMenuFirstFragment.this.momentItem == null) {
                                    return;
                                }

                                SlideMenuFirstFragment.this.momentItem.unreadNum = 0;
                                SlideMenuFirstFragment.this.momentItem.hasNewFeed = 0;

                                if (SlideMenuFirstFragment.this.functionAdapter != null) {
                                    SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
                break;
            }
            // Clears both the count and the dot when a held moment exists.
            case ON_STG_MOMENT_NEW_MSG_READ: {
                if (this.getActivity() != null) {
                    this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SlideMenuFirstFragment.this.momentItem == null) {
                                return;
                            }

                            SlideMenuFirstFragment.this.momentItem.unreadNum = 0;
                            SlideMenuFirstFragment.this.momentItem.hasNewFeed = 0;

                            if (SlideMenuFirstFragment.this.functionAdapter != null) {
                                SlideMenuFirstFragment.this.functionAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                break;
            }
            // Unlike the other moment cases, this one runs on the calling thread and only
            // republishes the current count.
            case ON_STG_MOMENT_CIRCLE_VIEW_CREATED: {
                if (this.momentItem == null) {
                    return;
                }
                this.updateMomentUnread(this.momentItem);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rebinds the whole header on each call, re-setting listeners and rebuilding the medals.
     * Returns early without a view, without an activity, or when no contact matches the platform
     * user id.
     */
    protected void refreshProfile() {
        if (this.getView() == null) {
            return;
        }

        ((ImageView) this.getView().findViewById(ViewIds3.pa)).setOnClickListener(this);
        ImageView extraButton = (ImageView) this.getView().findViewById(ViewIds3.wa);
        extraButton.setVisibility(View.GONE);
        extraButton.setOnClickListener(this);
        TextView debugEntry = (TextView) this.getView().findViewById(ViewIds3.ga);
        debugEntry.setText("调试入口\n" + LoginActivity.getEnvName());
        boolean testFileExists = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamehelper_test@12345.txt").exists();
        // the debug entry shows only with the test marker file or in a test environment
        debugEntry.setVisibility(testFileExists || EditionConfig.isTestEnv() ? View.VISIBLE : View.GONE);
        debugEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameHelperDebugActivity.start(SlideMenuFirstFragment.this.getActivity());
            }
        });
        final ImageView avatarView = (ImageView) this.getView().findViewById(ViewIds3.gj);
        avatarView.setOnClickListener(this);
        // New-common mode switches the header background and shows an extra image. Other non-DNF
        // modes show the stats block instead.
        if (GameManager.isNewCommon()) {
            ((LinearLayout) this.getView().findViewById(ViewIds3.De)).setBackgroundResource(DrawableIds3.a3);
            ((ImageView) this.getView().findViewById(ViewIds3.h0)).setVisibility(View.VISIBLE);
        } else if (!GameManager.isDNFIP()) {
            this.showStatsView();
        }

        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        Log.d(TAG, "slideMenuAccountInfo:" + accountInfo);
        if (this.isActivityGone()) {
            return;
        }

        final AppContact contact = AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(accountInfo.userId));
        Log.d(TAG, "slideMenuAccountInfo MyConntact:" + contact);
        if (contact == null) {
            return;
        }

        TextView nickname = (TextView) this.getView().findViewById(ViewIds3.jj);
        String nicknameText = contact.f_nickname;
        if (!TextUtils.isEmpty(nicknameText)) {
            // Names of 14 or more characters are cut to the first 14 plus "...". A 20-character
            // name shows 14 characters and the ellipsis, and even an exactly 14-character name
            // gets the ellipsis.
            if (contact.f_nickname.length() < 14) {
                nicknameText = contact.f_nickname;
            } else {
                nicknameText = contact.f_nickname.substring(0, 14) + "...";
            }

            nickname.setText(nicknameText);
            String level = ComNickNameGroup.extractQueryParam(this.getContext(), "level", contact.f_avatar);
            if (!TextUtils.isEmpty(level) && !GameManager.getInstance().isGatherGame()) {
                ComNickNameGroup.bindLevelClick(this.getActivity(), nickname, contact.f_scoreUrl);
            }
        } else {

            // When the contact has no nickname, the current account's nickname is used, and no
            // level click is bound.
            Account account = AccountHelper.getCurrentAccount();
            if (account != null) {
                nickname.setText(account.getNickName());
            }
        }

        if (!TextUtils.isEmpty(contact.f_nickNameColor)) {
            String nicknameColor = contact.f_nickNameColor;
            nickname.setTextColor(MiscUtils.parseColorOrDefault(nicknameColor));
        }

        final ImageView sexIcon = (ImageView) this.getView().findViewById(ViewIds3.kj);
        Drawable sexDrawable = null;
        // Outside new-common mode a separate icon view shows sex 1 or 2 and is hidden for other
        // values. In new-common mode the drawable goes to the right of the nickname, and setBounds
        // is required because setCompoundDrawables draws with the drawable's existing bounds.
        if (!GameManager.isNewCommon()) {
            if (contact.f_sex == 1) {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(DrawableIds3.L);
            } else if (contact.f_sex == 2) {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(DrawableIds3.I);
            } else {
                sexIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            if (contact.f_sex == 1) {
                sexDrawable = this.getResources().getDrawable(DrawableIds3.Z2);
            } else if (contact.f_sex == 2) {
                sexDrawable = this.getResources().getDrawable(DrawableIds3.Y2);
            }

            if (sexDrawable != null) {
                sexDrawable.setBounds(0, 0, sexDrawable.getIntrinsicWidth(), sexDrawable.getIntrinsicHeight());
                nickname.setCompoundDrawables(null, null, sexDrawable, null);
            }
        }

        ImageView vipIcon = (ImageView) this.getView().findViewById(ViewIds3.mp);
        ComNickNameGroup.bindVipTip(GameToolsManager.getInstance().getContext(), vipIcon, contact.f_vipTips, contact.f_avatar, false);
        View levelLayout = this.getView().findViewById(ViewIds3.So);
        int platformId = GameIdMapping.platformId;
        // The level block shows only when platformId is neither 1002 nor 1001 and the avatar url
        // carries a level query parameter.
        if (platformId != 1002 && platformId != 1001 && !TextUtils.isEmpty(ComNickNameGroup.extractQueryParam(this.getContext(), "level", contact.f_avatar))) {
            levelLayout.setVisibility(View.VISIBLE);
            ImageView levelIcon = (ImageView) this.getView().findViewById(ViewIds3.Ro);
            final View levelUpDot = this.getView().findViewById(ViewIds3.qb);
            levelUpDot.setVisibility(View.GONE);
            levelLayout.setOnClickListener(null);
            // The level-up dot shows while levelUpInfo is non-empty and this level isn't yet
            // marked shown. The click shows the dialog, stores the flag, hides the dot and calls
            // refreshProfile, which then takes the plain branch below.
            if (!TextUtils.isEmpty(contact.f_levelUpInfo) && !this.isLevelUpShown(contact.f_userLevel)) {
                if (!this.isLevelUpShown(contact.f_userLevel)) {
                    levelUpDot.setVisibility(View.VISIBLE);
                    View.OnClickListener levelUpListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SlideMenuFirstFragment.this.showLevelUpDialog(contact);
                            SplashAdCache.getInstance().putBoolean(SlideMenuFirstFragment.this.getLevelUpKey(contact.f_userLevel), true);
                            levelUpDot.setVisibility(View.GONE);
                            SlideMenuFirstFragment.this.refreshProfile();
                        }
                    };
                    levelLayout.setOnClickListener(levelUpListener);
                    ComNickNameGroup.bindLevelIconForNzip(this.getActivity(), levelIcon, contact.f_userLevel, contact.f_avatar, contact.f_scoreUrl);
                    levelIcon.setOnClickListener(levelUpListener);
                }
            } else {
                ComNickNameGroup.bindLevelIconForNzip(this.getActivity(), levelIcon, contact.f_userLevel, contact.f_avatar, contact.f_scoreUrl);
            }
        } else {
            levelLayout.setVisibility(View.GONE);
        }

        ArrayList<MedalInfo> medalInfos = contact.getMedalInfos();
        LinearLayout medalLayout = (LinearLayout) this.getView().findViewById(ViewIds3.bd);
        // Old medal views are removed first so repeated refreshes don't pile up. Each medal gets a
        // 20 by 20 dp view with 2 dp side margins, and a tap shows its description only when one
        // exists.
        medalLayout.removeAllViews();
        if (medalInfos != null) {
            if (medalInfos.size() > 0) {
                for (int medalInfoIndex = 0; medalInfoIndex < medalInfos.size(); ++medalInfoIndex) {
                    ImageView medalView = new ImageView(this.getContext());
                    final MedalInfo medalInfo = medalInfos.get(medalInfoIndex);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(this.getContext(), 20f), DensityUtil.dp2px(this.getContext(), 20f));
                    lp.rightMargin = lp.leftMargin = DensityUtil.dp2px(this.getContext(), 2f);
                    medalView.setLayoutParams(lp);
                    medalLayout.addView(medalView);
                    ImageViewLoader.loadInto(medalInfo.medalIcon, medalView);
                    medalView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(medalInfo.medalDesc)) {
                                new TipPopup(SlideMenuFirstFragment.this.getContext(), medalInfo.medalDesc).show(view);
                            }
                        }
                    });
                }
            }
        }

        // Falls back to the current account's avatar when the contact has none.
        if (!TextUtils.isEmpty(contact.f_avatar)) {
            ImageViewLoader.loadInto(contact.f_avatar, avatarView);
        } else {
            Account account = AccountHelper.getCurrentAccount();
            if (account != null) {
                ImageViewLoader.loadInto(account.getAvatar(), avatarView);
            }
        }

        final ImageView borderView = (ImageView) this.getView().findViewById(ViewIds3.hj);
        if (TextUtils.isEmpty(contact.f_border)) {
            if (borderView != null) {
                borderView.setVisibility(View.GONE);
            }
        } else if (borderView != null) {
            // The border is shown only after its bitmap loads. A failed load leaves the view as it
            // was.
            ImageViewLoader.loadWithListener(contact.f_border, borderView, new DownloadCallback<Bitmap>() {
                @Override
                public void onFailure(String imageUrl, Exception exception) {
                }

                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        ViewGroup.LayoutParams lp = borderView.getLayoutParams();
                        if (lp == null) {
                            return;
                        }
                        // keep the border's aspect ratio and pin the sex icon to its bottom edge
                        lp.height = lp.width * height / width;
                        borderView.setLayoutParams(lp);
                        borderView.setImageBitmap(bitmap);
                        borderView.setVisibility(View.VISIBLE);
                        // The sex icon's bottom margin is the vertical offset between the border
                        // and avatar views plus 4 dp. It applies only when the icon sits in a
                        // RelativeLayout.
                        int bottomMargin = (int) (borderView.getY() - avatarView.getY()) + DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 4f);
                        ViewGroup.LayoutParams sexParams = sexIcon.getLayoutParams();
                        if (sexParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) sexParams;
                            relativeParams.addRule(7, ViewIds3.hj);
                            relativeParams.bottomMargin = bottomMargin;
                            sexIcon.setLayoutParams(sexParams);
                        }
                    }
                }

                @Override
                public void onStart(String imageUrl) {
                }

                @Override
                public void onProgress(String imageUrl, float progress) {
                }
            });
        }

        // The three counters are filled only when the stats block was inflated by showStatsView.
        if (this.statsView != null) {
            ((TextView) this.statsView.findViewById(ViewIds3.ij)).setText(String.valueOf(contact.f_followed));
            ((TextView) this.statsView.findViewById(ViewIds3.lj)).setText(String.valueOf(contact.f_todayNum));
            ((TextView) this.statsView.findViewById(ViewIds3.qj)).setText(String.valueOf(contact.f_totalNum));
        }
    }

    /**
     * Reads the saved role id for the current game, using game id 0 when there is none. The switch
     * view shows nothing for gather games, the game name with its icon for common games, and a
     * fixed label otherwise. It expects initMainView to have set accountManageButton.
     */
    protected void refreshRoleInfo() {
        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = currentGameItem == null ? 0 : currentGameItem.f_gameId;
        UserConfigManager userConfigManager = UserConfigManager.getInstance();
        this.selectedRoleId = userConfigManager.getLong("key_current_selected_roleid_" + gameId);
        if (GameManager.getInstance().isGatherGame()) {
            this.hideRoleSwitch();
            this.hideAccountPanel();
        } else if (GameIdMapping.isCommonGame()) {
            this.showRoleSwitch();
            TextView switchText = (TextView) this.roleSwitchView.findViewById(ViewIds3.mn);
            ((ImageView) this.roleSwitchView.findViewById(ViewIds3.fa)).setVisibility(View.VISIBLE);
            switchText.setVisibility(View.VISIBLE);
            if (currentGameItem != null) {
                switchText.setText(currentGameItem.f_gameName);
            }
        } else {
            this.showRoleSwitch();
            TextView switchText = (TextView) this.roleSwitchView.findViewById(ViewIds3.mn);
            ((ImageView) this.roleSwitchView.findViewById(ViewIds3.fa)).setVisibility(View.GONE);
            switchText.setVisibility(View.VISIBLE);
            switchText.setText("切换游戏角色");
        }

        Role selectedRole = RoleManager.getInstance().getRoleByRoleId(this.selectedRoleId);
        // A known role shows the role view with its name, badge and tags and hides the account
        // manage button. Otherwise the role view is hidden and the button returns, except in
        // gather games.
        if (selectedRole != null) {
            this.showRoleView();
            this.accountManageButton.setVisibility(View.GONE);
            ((TextView) this.roleView.findViewById(ViewIds3.ho)).setText(selectedRole.f_roleName);
            ImageView roleBadge = (ImageView) this.roleView.findViewById(ViewIds3.io);
            if (selectedRole.f_isMainRole) {
                roleBadge.setVisibility(View.VISIBLE);
                SkinThemeManager.getInstance().addSkinView(roleBadge, new int[]{StyleableAttrs.R3}, SkinSupportType.Background);
            } else if (selectedRole.f_vest == 1) {
                roleBadge.setVisibility(View.VISIBLE);
                roleBadge.setBackgroundResource(DrawableIds3.e3);
            } else {
                roleBadge.setVisibility(View.INVISIBLE);
            }

            LinearLayout tagLayout = (LinearLayout) this.roleView.findViewById(ViewIds3.rj);
            tagLayout.removeAllViews();

            try {
                if (!TextUtils.isEmpty(selectedRole.f_roleText)) {
                    JSONArray jarray = new JSONArray(selectedRole.f_roleText);
                    SlideMenuFirstFragment.addRoleTags(this.getActivity(), jarray, tagLayout, 12, false, GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.o), GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.n));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ((ImageView) this.roleView.findViewById(ViewIds3.Ca)).setBackgroundResource(DrawableIds3.d3);
        } else {
            this.hideRoleView();
            if (!GameManager.getInstance().isGatherGame()) {
                this.accountManageButton.setVisibility(View.VISIBLE);
            }

        }

        // Runs last so that new-common and CF-type gather games always hide both the role view and
        // the manage button, whatever the branches above did.
        if (GameManager.isNewCommon() || GameManager.isCFTypeGatherGame()) {
            this.hideRoleView();
            this.accountManageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on view id. One of the ids bound in refreshProfile does nothing, the avatar opens
     * the user's home page with scene 1, the stats ids open visit history (the first with mode 1,
     * the others with 0), and the VIP id shows the contact's VIP tip when it has one.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds3.pa) {
            StatReporter.report("23304", "3");
            PrivateInfoActivity.start(this.getActivity());
        } else if (viewId == ViewIds3.wa) {
        } else if (viewId == (ViewIds3.gj)) {
            long userId = MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
            Intent intent = new Intent(this.getActivity(), HomePageActivity.class);
            intent.putExtra("scene", 1);
            HomePageActivity.launchWithIntent(this.getActivity(), intent, userId);
            StatReporter.report("23303", "3");
            AccountStatisticsReporter.reportTokenEvent21501();
        } else if (viewId == ViewIds3.h7) {
            VisitHistoryActivity.startWithoutCle(this.getActivity(), MiscUtils.parseLongOrZero(AppHelper.getDeviceId()), 1);
        } else if (viewId == (ViewIds3.zm)) {
            VisitHistoryActivity.startWithoutCle(this.getActivity(), MiscUtils.parseLongOrZero(AppHelper.getDeviceId()), 0);
        } else if (viewId == (ViewIds3.Sm)) {
            VisitHistoryActivity.startWithoutCle(this.getActivity(), MiscUtils.parseLongOrZero(AppHelper.getDeviceId()), 0);
        } else if (viewId == (ViewIds3.mp)) {
            // Returns without an account. The tip shows only for a contact with non-empty VIP
            // text.
            PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
            if (accountInfo == null) {
                return;
            }

            AppContact contact = AppContactManager.getInstance().getAppContact(MiscUtils.parseLongOrZero(accountInfo.userId));
            if (contact != null) {
                if (!TextUtils.isEmpty(contact.f_vipTips)) {
                    StatReporter.report("23305", "3");
                    new TipPopup(this.getActivity(), contact.f_vipTips).show(v);
                }
            }
        }
    }

    @Override
    @SuppressLint(value = "InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops any layout params the root would get from a
        // container. InflateParams is suppressed for this reason.
        View mainView = inflater.inflate(LayoutIds.i6, null);
        this.eventManager = new EventSubscriptions();
        // Every event handled in eventProc is subscribed here, and all of them are dropped
        // together by unsubscribeAll in onDestroyView.
        this.eventManager.subscribe(EventId.ON_STG_GAME_ADD, this);
        this.eventManager.subscribe(EventId.ON_STG_GAME_MOD, this);
        this.eventManager.subscribe(EventId.ON_STG_GAME_DEL, this);
        this.eventManager.subscribe(EventId.ON_STG_ROLE_ADD, this);
        this.eventManager.subscribe(EventId.ON_STG_ROLE_MOD, this);
        this.eventManager.subscribe(EventId.ON_STG_ROLE_DEL, this);
        this.eventManager.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
        this.eventManager.subscribe(EventId.ON_GAMEINFO_UPDATE, this);
        this.eventManager.subscribe(EventId.ON_GAME_SELECT_CHANGED, this);
        this.eventManager.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        this.eventManager.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        this.eventManager.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
        this.eventManager.subscribe(EventId.ON_LEFT_SLIDE_MENU_CHANGE, this);
        this.eventManager.subscribe(EventId.ON_STG_MOMENT_HOMEPAGE_ENTER, this);
        this.eventManager.subscribe(EventId.ON_MOMENT_UNREAD_NUM, this);
        this.eventManager.subscribe(EventId.ON_NEW_MOMENT_TIP, this);
        this.eventManager.subscribe(EventId.ON_STG_FEED_ITEM_ADD, this);
        this.eventManager.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        this.eventManager.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        this.eventManager.subscribe(EventId.ON_STG_FRIEND_MOMENT_LAST_MOMENTID, this);
        this.eventManager.subscribe(EventId.ON_REMIND_MSG_RECEIVE, this);
        this.eventManager.subscribe(EventId.ON_REMIND_MSG_VISITED, this);
        this.eventManager.subscribe(EventId.ON_STG_MOMENT_NEW_MSG_READ, this);
        this.eventManager.subscribe(EventId.ON_STG_MOMENT_CIRCLE_VIEW_CREATED, this);
        SharedHolder.instance.trace("SlideMenuFirstFragment.onCreateView");
        return mainView;
    }

    /**
     * The broadcast receiver is unregistered in onDestroyView and again here.
     */
    @Override
    public void onDestroy() {
        // Exceptions from unregistering are caught and printed.
        try {
            LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.gameChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Releases the DNF helper created in initMainView. It stays null outside DNF mode.
        if (this.dnfHelper != null) {
            this.dnfHelper.release();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops event delivery before the views go away, since eventProc handlers touch view
        // fields.
        this.eventManager.unsubscribeAll();
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.gameChangeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwards the resume to the DNF helper when one exists.
        if (this.dnfHelper != null) {
            this.dnfHelper.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedHolder.instance.trace("SlideMenuFirstFragment.onViewCreated start");
        // initSelection must run before the selection block below, and initMainView before
        // refreshRoleInfo, which uses accountManageButton.
        this.initSelection();
        this.initMainView();
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.gameChangeReceiver, new IntentFilter("change_game_broadcast_action"));

        // replay a pending game change request
        int pendingGameId = SplashAdCache.getInstance().getInt("HANDLE_GAME_CHANGE");
        if (pendingGameId > 0) {
            Intent intent = new Intent("change_game_broadcast_action");
            intent.putExtra("key_change_current_game", pendingGameId);
            LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(intent);
            SplashAdCache.getInstance().compareAndSetInt("HANDLE_GAME_CHANGE", 0);
        }
        this.updateGameTags();

        // With no current game found, the index saved per account is applied, and
        // applyGameSelection maps an out-of-range value to 0. enterType 1 never notifies. With a
        // found index, gather games also skip notify.
        if (this.selectedGameIndex == -1) {
            String accountKey = AccountHelper.getAccountKey();
            int savedIndex = SplashAdCache.getInstance().getInt("game_index_" + accountKey);
            if (this.enterType == 1) {
                this.applyGameSelection(savedIndex, false);
            } else this.applyGameSelection(savedIndex, true);
        } else if (this.enterType == 1) {
            this.applyGameSelection(this.selectedGameIndex, false);
        } else {
            if (GameManager.isGatherGame()) {
                this.applyGameSelection(this.selectedGameIndex, false);
            } else this.applyGameSelection(this.selectedGameIndex, true);
        }

        this.refreshProfile();
        this.refreshRoleInfo();
        // Common games redraw role info again 500 ms later, in addition to the immediate call.
        if (GameIdMapping.isCommonGame()) {
            UiThreadExecutor.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SlideMenuFirstFragment.this.refreshRoleInfo();
                }
            }, 500L);
        }

        this.pullLastMoment();
        // enterType 1 opens the account panel 300 ms after view creation.
        if (this.enterType == 1) {
            UiThreadExecutor.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SlideMenuFirstFragment.this.showAccountPanel();
                }
            }, 300L);
        }

        SharedHolder.instance.trace("SlideMenuFirstFragment.onViewCreated end");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Only the visible transition is forwarded. It expects initMainView to have created
        // statsHelper.
        super.setUserVisibleHint(visible);
        if (visible) {
            this.statsHelper.onVisible();
        }
    }

    /**
     * Draws one row per function from the list shared with the fragment. The moments row shows its
     * badges or preview from momentItem.
     */
    class FunctionAdapter extends BaseAdapter {
        private List<HomePageFunction> functions;

        public FunctionAdapter(List<HomePageFunction> functions) {
            super();
            this.functions = functions;
            if (this.functions == null) {
                this.functions = new ArrayList<>();
            }

        }

        @Override
        public int getCount() {
            return this.functions.size();
        }

        @Override
        public Object getItem(int position) {
            return this.functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Row 0 has its own view type, so its view, which gets extra top padding, is only
            // recycled for row 0 and other rows never inherit that padding.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SlideMenuFirstFragment.this.getActivity()).inflate(LayoutIds.l6, parent, false);
            }

            if (position == 0) {
                // 32 dp of top padding on the first row only.
                convertView.setPadding(0, (DensityUtil.dpToPx(SlideMenuFirstFragment.this.getContext(), 32f)), 0, 0);
            }
            HomePageFunction function = this.functions.get(position);
            ImageView iconView = (ImageView) ViewFinder.find(convertView, ViewIds3.mj);
            ImageLoadHelper.loadWithAppVersionAndPlaceholder(function.icon, iconView, function.drawableId);
            TextView nameView = (TextView) ViewFinder.find(convertView, ViewIds3.nj);
            nameView.setText(function.name);
            TextView unreadView = (TextView) ViewFinder.find(convertView, ViewIds3.mo);
            View redDotView = ViewFinder.find(convertView, ViewIds3.no);
            LinearLayout momentLayout = (LinearLayout) ViewFinder.find(convertView, ViewIds3.cc);
            // The moments entry uses momentItem only when one exists. A nonzero lobby param shows
            // the full preview, while 0 falls back to the plain red point rule.
            if ("com.tencent.gamehelper.ui.moment.MomentMainActivity".equals(function.uri) && SlideMenuFirstFragment.this.momentItem != null) {
                SlideMenuFirstFragment.this.lobbyFlag = function.param.optInt("lobby", 0);
                if (SlideMenuFirstFragment.this.lobbyFlag != 0) {
                    SlideMenuFirstFragment.this.bindMomentItem(convertView, function);
                } else {
                    unreadView.setVisibility(View.INVISIBLE);
                    if (function.redTime <= 0 || function.hasClicked) {
                        redDotView.setVisibility(View.GONE);
                    } else {
                        redDotView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                unreadView.setVisibility(View.INVISIBLE);
                Log.v(SlideMenuFirstFragment.TAG, "item:" + function.name + "redTime:" + function.redTime);

                // The plain rule shows the dot only while redTime is positive and the item hasn't
                // been clicked.
                if (function.redTime > 0 && !function.hasClicked) {
                    redDotView.setVisibility(View.VISIBLE);
                } else {
                    redDotView.setVisibility(View.GONE);
                }

                // Other rows hide the moment preview, which a recycled moments row may have shown.
                momentLayout.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Each redraw request also republishes the unread count through updateMomentUnread.
            SlideMenuFirstFragment.this.updateMomentUnread(SlideMenuFirstFragment.this.momentItem);
        }
    }

    /**
     * Draws one row per role from the list shared with the fragment. A tap makes that role current
     * and closes the menu.
     */
    class RoleAdapter extends BaseAdapter {
        private List<Role> roles;

        public RoleAdapter(List<Role> roles) {
            super();
            this.roles = roles;
            if (this.roles == null) {
                this.roles = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return this.roles.size();
        }

        @Override
        public Object getItem(int position) {
            return this.roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(SlideMenuFirstFragment.this.getActivity()).inflate(LayoutIds.m6, parent, false);
            final Role role = this.roles.get(position);
            ((TextView) convertView.findViewById(ViewIds3.ho)).setText(role.f_roleName);
            ImageView roleBadge = (ImageView) convertView.findViewById(ViewIds3.io);
            // Main roles take a themed badge, roles with f_vest 1 a fixed badge, and others none.
            if (role.f_isMainRole) {
                roleBadge.setVisibility(View.VISIBLE);
                SkinThemeManager.getInstance().addSkinView(roleBadge, new int[]{StyleableAttrs.R3}, SkinSupportType.Src);
            } else if (role.f_vest == 1) {
                roleBadge.setVisibility(View.VISIBLE);
                roleBadge.setBackgroundResource(DrawableIds3.e3);
            } else roleBadge.setVisibility(View.INVISIBLE);

            LinearLayout tagLayout = (LinearLayout) convertView.findViewById(ViewIds3.rj);
            tagLayout.removeAllViews();
            try {
                if (!TextUtils.isEmpty(role.f_roleText)) {
                    JSONArray jarray = new JSONArray(role.f_roleText);
                    SlideMenuFirstFragment.addRoleTags(SlideMenuFirstFragment.this.getActivity(), jarray, tagLayout, 12, false, GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.o), GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.n));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ImageView checkIcon = (ImageView) convertView.findViewById(ViewIds3.Ca);
            // The check icon marks only the saved role, never the -1 sentinel.
            if (role.f_roleId == SlideMenuFirstFragment.this.selectedRoleId && SlideMenuFirstFragment.this.selectedRoleId != -1L) {
                checkIcon.setVisibility(View.VISIBLE);
                SkinThemeManager.getInstance().addSkinView(checkIcon, new int[]{StyleableAttrs.S3}, SkinSupportType.Src);
            } else checkIcon.setVisibility(View.INVISIBLE);

            // Sets the role at once and slides back to the main view except in gather games. After
            // 300 ms the menu closes according to enterType, skipped if the activity is gone by
            // then.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    StatReporter.report("23301", "3");
                    AccountMgr.getInstance().setCurrentRole(role);
                    if (!GameManager.getInstance().isGatherGame()) {
                        SlideMenuFirstFragment.this.backToMainFromAccountPanel();
                    }

                    UiThreadExecutor.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SlideMenuFirstFragment.this.getActivity() == null) {
                                return;
                            }

                            if (SlideMenuFirstFragment.this.enterType == 1) {
                                ((BaseActivity) SlideMenuFirstFragment.this.getActivity()).toCloseSliderMenu();
                            } else if (SlideMenuFirstFragment.this.enterType == 2) {
                                if (ServerUrl.isMobile) {
                                    ((MainMobileActivity) SlideMenuFirstFragment.this.getActivity()).toggleDrawer();
                                } else {
                                    ((MainActivity) SlideMenuFirstFragment.this.getActivity()).toggleDrawer();
                                }

                            }

                            StatReporter.report("23302", "3");
                        }
                    }, 300L);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the moment data shown in the moments row. The counters unreadNum and hasNewFeed are
     * changed directly by the fragment's events.
     */
    private static class MomentItem {
        int isOpen;
        int unreadNum;
        int hasNewFeed;
        long momentId;
        String text;
        String links;
        String thumb;
        int count;
        String isVideo;
        String icon;
        String name;
        String desc;


        public MomentItem() {
        }

        /**
         * True only when every text field is empty and isOpen is 0. For example, an item created
         * by ON_MOMENT_UNREAD_NUM with only a count counts as empty, so bindMomentItem skips its
         * preview.
         */
        public boolean hasNoContent() {
            return TextUtils.isEmpty(this.text) && TextUtils.isEmpty(this.name) && TextUtils.isEmpty(this.desc) && TextUtils.isEmpty(this.thumb) && TextUtils.isEmpty(this.icon) && TextUtils.isEmpty(this.links) && this.isOpen == 0;
        }

        @Override
        public String toString() {
            return "MomentItem{" +
                    "isOpen=" + this.isOpen +
                    ", unreadNum=" + this.unreadNum +
                    ", hasNewFeed=" + this.hasNewFeed +
                    ", momentId=" + this.momentId +
                    ", text='" + this.text + '\'' +
                    ", links='" + this.links + '\'' +
                    ", thumb='" + this.thumb + '\'' +
                    ", count=" + this.count +
                    ", isvideo='" + this.isVideo + '\'' +
                    ", icon='" + this.icon + '\'' +
                    ", name='" + this.name + '\'' +
                    ", desc='" + this.desc + '\'' +
                    '}';
        }

        /**
         * The moment fields come from the nested moment object, while isOpen, unreadNum and
         * hasNewFeed come from the top level. Missing values become empty strings or 0, and a null
         * object leaves every field at its default.
         */
        public MomentItem(JSONObject jsonObject) {
            super();
            if (jsonObject != null) {
                JSONObject moment = jsonObject.optJSONObject("moment");
                if (moment != null) {
                    this.momentId = MiscUtils.parseLongIfDigits(moment.optString("momentId"));
                    this.text = moment.optString("text");
                    this.links = moment.optString("links");
                    this.thumb = moment.optString("thumb");
                    this.count = moment.optInt("count");
                    this.isVideo = moment.optString("isVideo");
                    this.icon = moment.optString("icon");
                    this.name = moment.optString("name");
                    this.desc = moment.optString("desc");
                }

                this.isOpen = jsonObject.optInt("isOpen");
                this.unreadNum = jsonObject.optInt("unreadNum");
                this.hasNewFeed = jsonObject.optInt("hasNewFeed");
            }

        }
    }
}
