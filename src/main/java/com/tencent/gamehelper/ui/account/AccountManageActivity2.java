/*
 * Shows, for one game, the user's bound game accounts with each account's roles, and lets the user
 * switch game, re-bind an account, delete an account or role, pick the main role and toggle the
 * vest flag. onCreate resolves the static currentGameId, builds gameItemList and roleList, then
 * wires the views; if the local role list is empty, it fetches roles from the server first. Each
 * action sends a LegacyNetScene through SceneCenter and handles the result in a NetEndListener
 * callback. Role store events (ON_STG_ROLE_ADD/MOD/DEL) rebuild roleList after a 200 ms delay.
 * Long presses store the target in deleteUin or deleteRole, and the popup's delete listeners read
 * it back.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.ConfigHolder;
import bili.StringRes;
import bili.BindRoleScene;
import bili.LoginStateManager;
import bili.StyleableAttrs;
import bili.RoleAddScene;
import bili.ColorRes4;
import bili.AddGameUinScene;
import bili.GameAuthNavigator;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.RoleListScene;
import bili.ViewFinder;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.DeleteGameUinScene;
import bili.AuthCallback;
import bili.CompatSkinUtils;
import bili.NetEndListener;
import bili.EventCenter;
import bili.ButtonPopupHelper;
import bili.GameIdMapping;
import bili.SplashAdCache;
import bili.KeyboardUtil;
import bili.ViewIds3;
import bili.SceneCenter;
import bili.DrawableIds3;
import bili.ImageViewLoader;
import bili.AccountStatisticsReporter;
import bili.SetMainRoleScene;
import bili.SetRoleVestScene;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragment;
import com.tencent.gamehelper.ui.main.GameListAdapter;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大小号管理
 */
public class AccountManageActivity2 extends BaseActivity implements GameEventListener {
  /**
   * Public and static, so every instance and other classes share it, and it keeps its value after
   * the activity finishes; -1 means no game has been resolved yet.
   */
  public static int currentGameId = -1;
  private LinearLayout accountLayout;
  private ListView roleListView;
  private ListView gameListView;
  /**
   * Set when addPlaceholderRole appends the -100 row; initGameId uses it to treat a list that
   * holds only that row as empty.
   */
  private boolean hasPlaceholderRole;
  /**
   * True while a WeChat auth started from the re-bind dialog is pending; onResume uses it to drop
   * the spinner if the user comes back without any auth callback firing.
   */
  private boolean loginInProgress;
  /**
   * True while the account layout is shown and false while the game list is shown; toggleRoleList
   * flips it.
   */
  private boolean showingRoleList = true;
  private FrameLayout functionFrame;
  private EventSubscriptions eventHandler;
  /**
   * Uin chosen by a long press on an account row, read later by deleteAccountListener.
   */
  private String deleteUin;
  /**
   * Uin of the account flagged as the login account, rebuilt by rebuildRoleList; that account
   * cannot be deleted.
   */
  private String loginUin;
  /**
   * Uin of the account flagged f_main, rebuilt by rebuildRoleList; that account cannot be deleted
   * either.
   */
  private String usingUin;
  /**
   * Role chosen by a long press on a role row, read later by deleteRoleListener.
   */
  private Role deleteRole;
  /**
   * Single-button popup from the latest long press; both delete listeners dismiss it before doing
   * anything else.
   */
  private PopupWindow popupWindow;
  private GameItem currentGameItem;
  private GameListAdapter gameAdapter;
  /**
   * Defaults to 4 and is replaced by the MAX_CHAT_ROLE_NUM config value only when that value is
   * positive.
   */
  private int maxRoleNum = 4;
  /**
   * Adapter data, ordered by rebuildRoleList: the main account and its roles, then other accounts
   * and their roles, then the optional placeholder.
   */
  List<Role> roleList = new ArrayList<>();
  private List<GameItem> gameItemList = new ArrayList<>();
  /**
   * Shared callback for bindQQ and bindWeChat; userData is cast to AddGameUinScene, so only those
   * scenes may use it.
   */
  private NetEndListener netCallback = new NetEndListener() {
    @Override
    public void onNetEnd(int code, int subCode, String errMsg, JSONObject response, Object userData) {
      AddGameUinScene scene = (AddGameUinScene)userData;
      if (code != 0 || subCode != 0) {
        // These two sub-codes open a confirm dialog that re-sends the bind with its last argument
        // set to true. The method returns early, so no refresh broadcast is sent for this attempt.
        if (subCode == -30246 || subCode == -30005) {
          final CustomDialogFragment dialog = new CustomDialogFragment();
          dialog.setContent("绑定提醒");
          dialog.setRichContent("该账号已绑定到另外一个登录账号，是否确定解绑并添加?");
          dialog.setConfirmText("确定");
          dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Account type 2 needs a fresh WeChat auth code, because the failed scene cannot be
              // reused. Any other type re-sends the QQ ticket carried by the failed scene.
              if (scene.accountType == 2) {
                // 微信
                showProgress(getString(StringRes.wx_auth_loading));
                loginInProgress = true;
                LoginStateManager.startWxAuth(new AuthCallback() {
                  @Override
                  public void onAuthSuccess(SendAuth.Resp resp) {
                    loginInProgress = false;
                    hideProgress();
                    // A null response ends the flow silently, after the spinner is already hidden.
                    if (resp == null) {
                      return;
                    }
                    String code = resp.code;
                    if (TextUtils.isEmpty(code)) {
                      showToast(getString(StringRes.wx_auth_code_empty));
                      return;
                    }
                    bindWeChat(code, true);
                  }

                  @Override
                  public void onAuthFailed(SendAuth.Resp resp) {
                    loginInProgress = false;
                    hideProgress();
                    showToast("登录账号失败");
                  }
                });
              }
              else {
                bindQQ(scene.ticket, true);
              }
              // The dialog closes as soon as the request or auth is started, without waiting for
              // its outcome.
              dialog.dismiss();
            }
          });
          dialog.show(getSupportFragmentManager(), "show_unbind_dialog");
          return;
        }
        else {
          // Any other failure only shows the server message; the empty-string concatenation turns
          // a null message into "null" instead of passing null to showToast.
          showToast("" + errMsg);
        }
      }

      // Only a fully successful bind (both codes 0) tells listeners to refresh their accounts.
      if (code == 0 && subCode == 0) {
        sendRefreshBroadcast();
      }
    }
  };

  /**
   * Appends a marker row whose roleId is -100. It only does so under the CF build when the game is
   * 10011; roleAdapter gives this row view type 0 and an empty layout.
   */
  private void addPlaceholderRole() {
    if (GameManager.isCFIP() && currentGameId == 10011) {
      Role placeholder = new Role();
      placeholder.f_roleId = -100L;
      roleList.add(placeholder);
      hasPlaceholderRole = true;
    }
  }

  /**
   * Rebuilds gameItemList with the current game first, marked selected, followed by the other
   * selected games in their stored order, marked unselected. Example: selected games with ids 1,
   * 2, 3 and current id 2 give [2 (selected), 1, 3]. If the current game is not found,
   * currentGameItem becomes null and only the other games are listed.
   */
  private void refreshGameList() {
    gameItemList.clear();
    List<GameItem> gameItemList1 = GameManager.getInstance().getSelectedGameListByOrder();
    GameItem gameItem = GameManager.getInstance().getGameItemById(currentGameId);
    currentGameItem = gameItem;
    if (gameItem != null) {
      gameItem.f_isSelected = true;
      this.gameItemList.add(gameItem);
    }
    // Each build variant filters the selected games differently before the remaining ones are
    // appended: the CF build drops DNF games, the DNF build drops game 1006 and the NZ build drops
    // 1008.
    if (GameManager.isCFIP()) {
      List<GameItem> list = AddGameActivity.removeDnfGames(gameItemList1);
      Iterator<GameItem> iter = list.iterator();
      while (iter.hasNext()) {
        GameItem item = iter.next();
        if (item.f_gameId != currentGameId) {
          item.f_isSelected = false;
          this.gameItemList.add(item);
        }
      }
    }
    else if (GameManager.isDNFIP()) {
      List<GameItem> list = AddGameActivity.removeGameById(gameItemList1, 1006);
      Iterator<GameItem> iter = list.iterator();
      while (iter.hasNext()) {
        GameItem item = iter.next();
        if (item.f_gameId != currentGameId) {
          item.f_isSelected = false;
          this.gameItemList.add(item);
        }
      }
    }
    else if (GameManager.isNZIP()) {
      List<GameItem> list = AddGameActivity.removeGameById(gameItemList1, 1008);
      Iterator<GameItem> iter = list.iterator();
      while (iter.hasNext()) {
        GameItem gameItem2 = iter.next();
        if (gameItem2.f_gameId != currentGameId) {
          gameItem2.f_isSelected = false;
          this.gameItemList.add(gameItem2);
        }
      }
    }
    else {
      Iterator<GameItem> it = gameItemList1.iterator();
      while (it.hasNext()) {
        GameItem gameItem3 = it.next();
        if (gameItem3.f_gameId != currentGameId) {
          gameItem3.f_isSelected = false;
          this.gameItemList.add(gameItem3);
        }
      }
    }
  }

  /**
   * Requests the role list for currentGameId. On success it switches the skin theme, then rebuilds
   * the rows after a 150 ms delay on the UI thread. On failure it only hides the spinner, which
   * leaves the empty list in place.
   */
  private void fetchRoleData() {
    showProgress("加载中...");
    ArrayList<Integer> gameIdList = new ArrayList<>();
    gameIdList.add(currentGameId);
    LegacyNetScene cgiRequest = new RoleListScene(currentGameId, true, true);
    cgiRequest.setCallback(new NetEndListener() {
      @Override
      public void onNetEnd(int code, int subCode, String errMsg, JSONObject response, Object userData) {
        if (code == 0 && subCode == 0) {
          // Gather games use the platform id for the theme, and all other games use their own game
          // id.
          if (GameManager.isGatherGame()) {
            CompatSkinUtils.switchTheme(AccountManageActivity2.this, GameIdMapping.platformId);
          }
          else {
            CompatSkinUtils.switchTheme(AccountManageActivity2.this, currentGameId);
          }

          ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
              reloadRoles();
              hideProgress();
            }
          }, 150L);
        }
        else {
          hideProgress();
        }
      }
    });
    SceneCenter.getInstance().sendInBackground(cgiRequest);
  }

  /**
   * Rebuilds roleList from the locally stored accounts and roles. Example: accounts X (main) and Y
   * give [X, X's roles, Y, Y's roles], plus the -100 row when addPlaceholderRole applies. When
   * several accounts carry a flag, the last one seen sets loginUin or usingUin.
   */
  private void rebuildRoleList() {
    roleList.clear();
    // These are reset so that a game without a login or main account cannot inherit the previous
    // game's uins.
    loginUin = null;
    usingUin = null;

    List<Role> commonList = new ArrayList<>();
    for (Role role : RoleManager.getInstance().getAccountsByGameId(currentGameId)) {
      if (role.f_isLoginUin > 0) {
        loginUin = role.f_uin;
      }

      if (role.f_main) {
        usingUin = role.f_uin;

        roleList.add(role);
        roleList.addAll(loadSubRoles(role.f_uin));
      }
      else {
        commonList.add(role);
        commonList.addAll(loadSubRoles(role.f_uin));
      }
    }
    roleList.addAll(commonList);

    addPlaceholderRole();
  }

  /**
   * Returns the account's roles for currentGameId with main roles moved to the front. Example: r1,
   * r2 (main), r3 gives [r2, r1, r3]; if several are main, the last one seen ends up first.
   */
  private List<Role> loadSubRoles(String uin) {
    List<Role> result = new ArrayList<>();
    for (Role role : RoleManager.getInstance().getRoleByGameIdAndUin(currentGameId, uin)) {
      if (role.f_isMainRole) {
        result.add(0, role);
      }
      else {
        result.add(role);
      }
    }

    return result;
  }

  /**
   * Picks the game from the intent extra first, then from the "gameId" query of a link using the
   * app's own scheme, then from the account's current game. If none of these yields a game, the
   * activity finishes.
   */
  private void initGameId() {
    currentGameId = getIntent().getIntExtra("current_gameId", -1);
    if (currentGameId == -1) {
      Uri iptel = getIntent().getData();
      if (iptel != null && getString(StringRes.app_scheme).equals(iptel.getScheme())) {
        try {
          String gameId = iptel.getQueryParameter("gameId");
          // A missing or non-numeric parameter throws here; the exception is swallowed and the id
          // stays -1, so the next fallback is tried.
          currentGameId = Integer.valueOf(gameId);
        }
        catch (Throwable ignored) {
        }
      }
    }
    if (currentGameId == -1) {
      GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
      if (gameItem == null) {
        finish();
        return;
      }
      currentGameId = gameItem.f_gameId;
    }

    // The config value is only taken when positive, so 0 or a missing value keeps the default of
    // 4.
    int maxNum = SplashAdCache.getInstance().getInt("MAX_CHAT_ROLE_NUM");
    if (maxNum > 0) {
      maxRoleNum = maxNum;
    }
    refreshGameList();
    rebuildRoleList();

    // A list holding nothing, or only the placeholder row, means no real roles are stored locally,
    // so they are fetched from the server.
    if (roleList != null && (roleList.isEmpty() || (roleList.size() == 1 && hasPlaceholderRole))) {
      fetchRoleData();
    }
  }

  /**
   * Sets up the title, the role recovery button, both lists and the close frame. It must run after
   * initGameId, because it reads currentGameItem and gameItemList.
   */
  private void initViews() {

    // The title becomes a game switcher with an arrow only for common games or CF gather games;
    // otherwise it is a fixed label.
    if (!GameIdMapping.isCommonGame() && !GameManager.isCFTypeGatherGame()) {
      setTitle("大小号管理");
    }
    else {
      if (currentGameItem != null) {
        setTitle(currentGameItem.f_gameName);
      }
      TextView title = getTitleView();
      title.setCompoundDrawablePadding(DensityUtil.dpToPx(getApplicationContext(), 5.0F));
      title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
      title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableIds3.bg_arrow_down), null);
      getTitleView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleRoleList();
        }
      });
    }
    TextView functionView = getFunctionView();
    functionView.setText("角色恢复");
    functionView.setVisibility(View.VISIBLE);
    functionView.setOnClickListener(new View.OnClickListener() {
      private void openRecoverPage(boolean enabled) {
        if (enabled) {
          GameAuthNavigator.navigate(AccountManageActivity2.this, currentGameId);
        }
        else {
          RemovedRoleActivity.launch(AccountManageActivity2.this, currentGameId);
        }
      }

      @Override
      public void onClick(View v) {
        // Asks for the game's data authorization first. An authorized game opens the auth flow,
        // and any other game opens the removed-role page.
        AuthorizationManager.INSTANCE.queryAuthorization(currentGameId, isEnabled -> openRecoverPage(isEnabled));
      }
    });

    accountLayout = (LinearLayout)findViewById(ViewIds3.account_layout);
    roleListView = (ListView)accountLayout.findViewById(ViewIds3.role_list);
    roleListView.setAdapter(roleAdapter);

    accountLayout.findViewById(ViewIds3.login_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openLogin();
      }
    });

    gameListView = (ListView)findViewById(ViewIds3.game_list);
    gameAdapter = new GameListAdapter(this, gameItemList);
    gameAdapter.setCurrentGame(currentGameItem);
    gameListView.setAdapter(gameAdapter);
    gameAdapter.setListener(new GameListAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // Guards against a click on a position that is no longer in the rebuilt list.
        if (position >= gameItemList.size()) {
          return;
        }
        // currentGameId must change before reloadGameList and reloadRoles run, because both read
        // it to rebuild their data.
        currentGameId = gameItemList.get(position).f_gameId;
        reloadGameList();
        reloadRoles();
        if (currentGameItem != null) {
          setTitle(currentGameItem.f_gameName);
        }
        toggleRoleList();
      }
    });

    functionFrame = (FrameLayout)findViewById(ViewIds3.function_frame);
    functionFrame.setVisibility(View.VISIBLE);
    functionFrame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing posts both events so other screens can refresh before this one finishes.
        EventCenter.getInstance().postEventWithData(EventId.ON_ADD_ACCOUNT_FINISH, null);
        EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
        finish();
      }
    });
  }

  /**
   * Passing -1 makes initGameId fall back to the deep link or the current game.
   */
  public static void launch(Context ctx) {
    launch(ctx, -1);
  }

  /**
   * Chooses the login launch mode from the game's real type: 0 maps to mode 7, 1 maps to mode 4,
   * and any other type does nothing. Request code 100 matches the check in onActivityResult.
   */
  private void openLogin() {
    GameItem game = GameManager.getInstance().getGameItemById(currentGameId);
    if (game != null) {
      int type = game.getRealGameType();
      if (type == 0) {
        LoginActivity.launchWithoutQqId(this, 7, 100, null, null, true);
      }
      else if (type == 1) {
        LoginActivity.launchWithoutQqId(this, 4, 100, null, null, true);
      }
    }
  }

  private void sendRefreshBroadcast() {
    LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(this);
    mgr.sendBroadcast(new Intent(getString(StringRes.action_refresh_account)));
  }

  /**
   * Binds a QQ account to currentGameId using an Open SDK ticket; the result goes to netCallback.
   */
  private void bindQQ(QQOpenSdkTicket ticket, boolean refreshAvatar) {
    LegacyNetScene scene = AddGameUinScene.createForQq(currentGameId, ticket, refreshAvatar);
    scene.setCallback(netCallback);
    SceneCenter.getInstance().sendInBackground(scene);
  }

  /**
   * Binds a WeChat account to currentGameId using an auth code; the result goes to netCallback.
   */
  private void bindWeChat(String input, boolean refreshAvatar) {
    LegacyNetScene scene = AddGameUinScene.createForWx(currentGameId, input, refreshAvatar);
    scene.setCallback(netCallback);
    SceneCenter.getInstance().sendInBackground(scene);
  }

  /**
   * Swaps between the account layout and the game list, and flips the title arrow to match. The
   * function view's text is cleared while the game list shows and restored when the roles return.
   * INVISIBLE keeps each view's space in the layout.
   */
  private void toggleRoleList() {
    if (showingRoleList) {
      TextView title = getTitleView();
      title.setCompoundDrawablePadding(DensityUtil.dpToPx(getApplicationContext(), 5.0F));
      title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
      title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableIds3.bg_arrow_up), null);
      showingRoleList = false;
      getFunctionView().setText("");
      accountLayout.setVisibility(View.INVISIBLE);
      gameListView.setVisibility(View.VISIBLE);
    }
    else {
      TextView title = getTitleView();
      title.setCompoundDrawablePadding(DensityUtil.dpToPx(getApplicationContext(), 5.0F));
      title.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
      title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(DrawableIds3.bg_arrow_down),
          null);
      showingRoleList = true;
      getFunctionView().setText("角色恢复");
      accountLayout.setVisibility(View.VISIBLE);
      gameListView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Keeps the adapter's notion of the current game in step with the rebuilt list before redrawing.
   */
  private void reloadGameList() {
    refreshGameList();
    gameAdapter.setCurrentGame(currentGameItem);
    gameAdapter.notifyDataSetChanged();
  }

  private void reloadRoles() {
    rebuildRoleList();
    roleAdapter.notifyDataSetChanged();
  }

  /**
   * A null context is ignored. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
   * Android refuses to start an activity outside a task.
   */
  public static void launch(Context ctx, int gameId) {
    if (ctx == null) {
      return;
    }

    Intent intent = new Intent(ctx, AccountManageActivity2.class);
    intent.putExtra("current_gameId", gameId);
    if (!(ctx instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    ctx.startActivity(intent);
  }

  /**
   * Storage events for added, changed or deleted roles reload the rows after 200 ms. The delayed
   * task re-checks the activity's state, because it can run after the screen is gone.
   */
  @Override
  public void eventProc(final EventId eventId, Object obj) {
    switch (eventId) {
      case ON_STG_ROLE_DEL:
      case ON_STG_ROLE_MOD:
      case ON_STG_ROLE_ADD:
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
          @Override
          public void run() {
            if (isDestroyed_() || isFinishing()) {
              return;
            }
            reloadRoles();
            sendRefreshBroadcast();
          }
        }, 200L);
        break;
      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only results from the login screen (request code 100) that succeeded and carry data are
    // matched.
    if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
      data.getIntExtra("REQUEST_TYPE", -1);
    }
  }

  /**
   * While the game list is showing, Back returns to the role list instead of leaving the screen.
   */
  @Override
  public void onBackPressed() {
    if (gameListView.getVisibility() == View.VISIBLE) {
      toggleRoleList();
    }
    else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.ac_role_manage2);
    // A null intent cannot supply a game id, so the screen closes before any setup.
    if (getIntent() == null) {
      finish();
      return;
    }
    initGameId();
    initViews();

    // Subscriptions start only after the views exist, because eventProc reloads the role adapter.
    eventHandler = new EventSubscriptions();
    eventHandler.subscribe(EventId.ON_STG_ROLE_ADD, this);
    eventHandler.subscribe(EventId.ON_STG_ROLE_MOD, this);
    eventHandler.subscribe(EventId.ON_STG_ROLE_DEL, this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops all three subscriptions so that eventProc is not called on a destroyed activity.
    eventHandler.unsubscribeAll();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A pending WeChat auth flag on resume means the user came back without a callback, so the
    // spinner is cleared here.
    if (loginInProgress) {
      hideProgress();
      loginInProgress = false;
      KeyboardUtil.clearFocus(findViewById(ViewIds3.content_root));
    }
  }

  /**
   * 绑定角色
   */
  private View.OnClickListener roleClickListener = new View.OnClickListener() {

    // Runs once the authorization query answers, with the spinner shown by onClick still up. An
    // authorized game opens the auth flow. Otherwise the row's Role tag picks the path: for a game
    // not of type 1, or for game 20014, it opens RoleServerActivity with the uin, except that a
    // type 0 game with a WeChat account (type 2) only shows a toast. Other type 1 games send
    // BindRoleScene.
    private void onAuthChecked(View v, boolean enabled) {
      hideProgress();
      if (enabled) {
        GameAuthNavigator.navigate(AccountManageActivity2.this, currentGameId);
      }
      else {
        GameItem game = GameManager.getInstance().getGameItemById(currentGameId);
        Object obj = v.getTag();
        if (!(obj instanceof Role)) {
          return;
        }
        Role role = (Role)obj;

        String uin = role.f_uin;
        // A null uin becomes the empty string so that both the intent extra and the scene get a
        // non-null value.
        if (uin == null) {
          uin = "";
        }
        if (game == null || game.f_gameType != 1 || game.f_gameId == 20014) {
          if (!(game != null && game.f_gameType == 0 && role.f_accountType == 2)) {
            Intent intent = new Intent(AccountManageActivity2.this, RoleServerActivity.class);
            intent.putExtra("com/tencent/gamehelper/account", uin);
            AccountManageActivity2.this.startActivity(intent);
            return;
          }

          showToast("加载角色完毕");
          return;
        }

        showProgress("加载中...");
        // Copied because uin is reassigned above, and Java lets an inner class capture only
        // effectively final locals.
        String savedUin = uin;
        LegacyNetScene bindRoleScene = new BindRoleScene(currentGameId, game.f_gameName, uin);
        bindRoleScene.setCallback(new NetEndListener() {
          @Override
          public void onNetEnd(int code, int subCode, String errMsg, JSONObject response, Object userData) {
            hideProgress();
            if (code == 0 && subCode == 0) {
              showToast("加载角色完毕");
            }
            else {
              showToast("" + errMsg);
              // On failure it falls back to the server picker, but only while the activity is
              // still alive.
              if (!isDestroyed_()) {
                Intent intent = new Intent(AccountManageActivity2.this, RoleServerActivity.class);
                intent.putExtra("com/tencent/gamehelper/account", savedUin);
                AccountManageActivity2.this.startActivity(intent);
              }
            }
          }
        });
        SceneCenter.getInstance().sendInBackground(bindRoleScene);
      }
    }

    @Override
    public void onClick(final View v) {
      // The spinner covers the authorization query; onAuthChecked hides it.
      showProgress(null);
      AuthorizationManager.INSTANCE.queryAuthorization(currentGameId, isEnabled -> onAuthChecked(v, isEnabled));
    }
  };

  private View.OnClickListener deleteAccountListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Stops with no uin selected, or for the login account or the main account, before the
      // confirm dialog opens. Deletion reports its start, success or failure to statistics.
      popupWindow.dismiss();
      if (TextUtils.isEmpty(deleteUin)) {
        return;
      }
      if (!TextUtils.isEmpty(loginUin) && deleteUin.equals(loginUin)) {
        TGTToast.showToast("当前账号是登录号，无法删除");
        return;
      }
      if (!TextUtils.isEmpty(usingUin) && deleteUin.equals(usingUin)) {
        TGTToast.showToast("当前账号的角色正在使用，无法删除");
        return;
      }
      final CustomDialogFragment dialog = new CustomDialogFragment();
      dialog.setContent("提示");
      dialog.setRichContent("是否确认删除小号？");
      dialog.setConfirmListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          showProgress("删除中...");
          AccountStatisticsReporter.reportDeleteAccountStart("" + deleteUin);
          // 请求删除小号
          LegacyNetScene scene = new DeleteGameUinScene(currentGameId, deleteUin);
          scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int code, int subCode, String errMsg, JSONObject response, Object userData) {
              hideProgress();
              if (code == 0 && subCode == 0) {
                showToast("已删除账号");
                AccountStatisticsReporter.reportDeleteAccountSuccess("" + deleteUin);
              }
              else {
                showToast("" + errMsg);
                AccountStatisticsReporter.reportDeleteAccountFailure("" + deleteUin, code, subCode, errMsg, response);

              }
            }
          });
          SceneCenter.getInstance().sendInBackground(scene);
        }
      });
      dialog.show(getSupportFragmentManager(), "del_account");
    }
  };

  private View.OnClickListener hideIdentityListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      final Role role = (Role)v.getTag();
      // Flips the vest flag: 1 becomes 0, and any other value becomes 1. Example: f_vest 0 gives
      // vest 1, with the "设置隐藏身份..." progress text.
      final int vest = role.f_vest == 1 ? 0 : 1;
      String wait = vest == 0 ? "取消隐藏身份..." : "设置隐藏身份...";
      showProgress(wait);
      LegacyNetScene scene = new SetRoleVestScene(role, vest);
      scene.setCallback(new NetEndListener() {
        @Override
        public void onNetEnd(final int code, final int subCode, final String errMsg, JSONObject response,
            Object userData) {
          // Late responses for a destroyed activity are dropped. Other responses are moved to the
          // UI thread, because they touch views.
          if (isDestroyed_()) {
            return;
          }
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              hideProgress();
              if (code == 0 && subCode == 0) {
                // On success only the local Role object is updated and the rows redrawn; the list
                // is not fetched again.
                role.f_vest = vest;
                if (role.f_vest == 0) {
                  showToast("已取消马甲号设置");
                }
                else {
                  showToast("已设为马甲号，其他人只看到你的游戏账号信息，\n无法查看社区账号信息");
                }
                roleAdapter.notifyDataSetChanged();
              }
              else {
                showToast(errMsg);
              }
            }
          });
        }
      });
      SceneCenter.getInstance().sendInBackground(scene);
    }
  };

  private View.OnClickListener setMainRoleListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getTag() == null || !(v.getTag() instanceof Role)) {
        return;
      }
      final Role role = (Role)v.getTag();
      final CustomDialogFragment dialog = new CustomDialogFragment();
      dialog.setContent("提示");
      dialog.setRichContent("确定把该角色设为大号吗？");
      dialog.setConfirmListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          showProgress("请稍后...");
          Role lastMainRole = null;
          // Takes the first real role (positive id) flagged f_isMainRole as the previous main
          // role. It may be null, and it is passed as is to the statistics calls.
          Iterator<Role> iter = roleList.iterator();
          while (iter.hasNext()) {
            Role roleToChoose = iter.next();
            if (roleToChoose.f_roleId > 0) {
              if (roleToChoose.f_isMainRole) {
                lastMainRole = roleToChoose;
                break;
              }
            }
          }
          final Role mainRole = lastMainRole;
          AccountStatisticsReporter.reportMainRoleChangeStart(lastMainRole, role);
          AccountStatisticsReporter.trackMainRoleChangeStart(lastMainRole, role);
          LegacyNetScene scene = new SetMainRoleScene(currentGameId, role.f_roleId, role.f_uin);
          scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String errMsg, JSONObject response,
                Object userData) {
              if (isDestroyed_()) {
                return;
              }
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  hideProgress();
                  if (code == 0 && subCode == 0) {
                    showToast("已设为大号，则为默认显示的账号");
                    EventCenter.getInstance().postEventWithData(EventId.ON_MAIN_ROLE_CHANGE, role);
                    // Under the DNF build, the new main role is also saved as the last used role
                    // for the friend contact and web view modules.
                    if (GameManager.isDNFIP()) {
                      RoleManager.saveLastUsedRole(role, currentGameId, AppModule.Message_FriendContact.getModuleName());
                      RoleManager.saveLastUsedRole(role, currentGameId, AppModule.WebView.getModuleName());
                    }

                    AccountStatisticsReporter.reportMainRoleChangeSuccess(mainRole, role);
                    AccountStatisticsReporter.trackMainRoleChangeSuccess(mainRole, role);

                  }
                  else {
                    AccountStatisticsReporter.reportMainRoleChangeFailure(mainRole, role, code, subCode, errMsg, response);
                    AccountStatisticsReporter.trackMainRoleChangeFailure(mainRole, role, code, subCode, errMsg, response);
                  }
                }
              });
            }
          });
          SceneCenter.getInstance().sendInBackground(scene);
        }
      });
      dialog.show(getSupportFragmentManager(), "change_main_role");
    }
  };

  private View.OnClickListener deleteRoleListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      popupWindow.dismiss();
      // A missing target only logs and stops, after the popup is dismissed.
      if (deleteRole == null) {
        TLog.e("AccountManageActivity22", "mmDeleteRole is null");
        return;
      }
      final CustomDialogFragment dialog = new CustomDialogFragment();
      dialog.setContent("提示");
      dialog.setRichContent("确定移除角色吗？");
      dialog.setConfirmListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialog.dismiss();
          showProgress("移除常用角色...");
          // Sends RoleAddScene with 0 as its fifth argument, which the progress and success texts
          // present as removing the role. On success the adapter is only redrawn; roleList is not
          // rebuilt here.
          LegacyNetScene scene =
              new RoleAddScene(currentGameId, deleteRole.f_roleId, deleteRole.f_uin, deleteRole.f_roleName, 0,
                  deleteRole.f_areaId, deleteRole.f_serverId, deleteRole.f_stringLevel);
          scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String errMsg, JSONObject response,
                Object userData) {
              if (isDestroyed_()) {
                return;
              }
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  hideProgress();
                  if (code == 0 && subCode == 0) {
                    showToast("已删除角色");
                    roleAdapter.notifyDataSetChanged();
                  }
                  else {
                    showToast(errMsg);
                  }
                }
              });
            }
          });
          SceneCenter.getInstance().sendInBackground(scene);
        }
      });
      dialog.show(getSupportFragmentManager(), "change_common_role");
    }
  };

  /**
   * Renders roleList with three view types. This lets the ListView recycle a row only into a row
   * of the same kind, so a reused view always has the layout that getView expects.
   */
  BaseAdapter roleAdapter = new BaseAdapter() {

    @Override
    public int getViewTypeCount() {
      return 3;
    }

    @Override
    public int getItemViewType(int position) {
      // Example: roleId -100 gives type 0 (placeholder), -5 gives type 1 (account layout) and 42
      // gives type 2 (role layout).
      Role role = roleList.get(position);
      if (role.f_roleId == -100) {
        return 0;
      }
      else if (role.f_roleId < 0) {
        return 1;
      }
      else {
        return 2;
      }
    }

    @Override
    public int getCount() {
      return roleList.size();
    }

    @Override
    public Object getItem(int position) {
      return roleList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      final Role role = roleList.get(position);

      // A layout is inflated only for a new row; recycled rows already match the type, so only
      // their contents are rebound below.
      if (view == null) {
        if (role.f_roleId == -100) {
          view = LayoutInflater.from(AccountManageActivity2.this).inflate(LayoutIds.view_role_empty, null);
        }
        else if (role.f_roleId < 0) {
          view = LayoutInflater.from(AccountManageActivity2.this).inflate(LayoutIds.view_account_item, null);
        }
        else {
          view = LayoutInflater.from(AccountManageActivity2.this).inflate(LayoutIds.view_role_item, null);
        }
      }
      if (role.f_roleId == -100) {
        // The placeholder row has nothing to bind.
      }
      else if (role.f_roleId < 0) {
        ImageView iconView = (ImageView)ViewFinder.find(view, ViewIds3.account_icon);
        ImageViewLoader.loadWithOptions(role.f_roleIcon, iconView, ConfigHolder.secondaryConfig);
        TextView roleName = (TextView)ViewFinder.find(view, ViewIds3.account_name);

        if (!TextUtils.isEmpty(role.f_roleName)) {
          // Names of 14 or more characters are cut to the first 14 plus "...". Example: a
          // 16-character name shows 14 characters and "...", while a 13-character name shows in
          // full.
          roleName.setText(role.f_roleName.length() < 14 ? role.f_roleName : role.f_roleName.substring(0, 14) + "...");
        }
        else {
          // Rows without a name show the uin instead.
          roleName.setText(role.f_uin);
        }

        TextView mmTypeTextView = (TextView)ViewFinder.find(view, ViewIds3.account_type);
        // Account types 1, 2 and 3 get a label. Other values clear it.
        switch (role.f_accountType) {
          case 1:
            mmTypeTextView.setText("(QQ账号)");
            break;
          case 2:
            mmTypeTextView.setText("(微信账号)");
            break;
          case 3:
            mmTypeTextView.setText("(Steam账号)");
            break;
          default:
            mmTypeTextView.setText("");
            break;
        }

        LinearLayout functionlayout = (LinearLayout)ViewFinder.find(view, ViewIds3.account_function_layout);
        // The tag carries the Role to roleClickListener, which rejects views without one.
        functionlayout.setTag(role);
        functionlayout.setOnClickListener(roleClickListener);

        // 长按某一条记录
        view.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            // Stores the account's uin for deleteAccountListener before showing the delete popup.
            deleteUin = role.f_uin;
            popupWindow =
                ButtonPopupHelper.showSingleButtonPopup(AccountManageActivity2.this, v, 0, 0, "删除", deleteAccountListener);
            return false;
          }
        });
      }
      else {
        TextView roleName = (TextView)ViewFinder.find(view, ViewIds3.role_name);
        roleName.setText(role.f_roleName);
        LinearLayout positionLayout = (LinearLayout)view.findViewById(ViewIds3.role_tags_layout);
        // Clears tags left over from a recycled row before new ones are added.
        positionLayout.removeAllViews();
        try {
          // f_roleText is parsed as a JSON array of tags; malformed JSON is only printed and
          // leaves the tag row empty.
          if (!TextUtils.isEmpty(role.f_roleText)) {
            JSONArray tagList = new JSONArray(role.f_roleText);
            SlideMenuFirstFragment.addRoleTags(AccountManageActivity2.this, tagList, positionLayout, 12, false,
                GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.identity_text),
                GameToolsManager
                    .getInstance().getContext().getResources().getColor(ColorRes4.identity_text));
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
        }

        TextView mainIdentityView = (TextView)ViewFinder.find(view, ViewIds3.main_identity);
        TextView hideIdentityView = (TextView)ViewFinder.find(view, ViewIds3.hide_identity);
        TextView hintTextView = (TextView)ViewFinder.find(view, ViewIds3.role_hint);

        // The hint is hidden on every row.
        hintTextView.setVisibility(View.GONE);

        // The vest switch (马甲: the listeners and colours below) shows outside the CF games.
        if (GameManager.isCFIP()) {
          mainIdentityView.setVisibility(View.GONE);
        }
        else {
          mainIdentityView.setVisibility(View.VISIBLE);
        }
        // For the main role, the main_identity view only toasts and the hide_identity view takes
        // the skinned main-role background with no listener. The long press is removed, so the
        // main role cannot be deleted from here.
        if (role.f_isMainRole) {
          mainIdentityView.setTextColor(getResources().getColor(ColorRes4.identity_text));
          mainIdentityView.setBackgroundResource(DrawableIds3.bg_blue_corner_button);
          hideIdentityView.setTextColor(getResources().getColor(ColorRes4.identity_text_main));
          SkinThemeManager.getInstance()
              .addSkinView(hideIdentityView, new int[] {StyleableAttrs.mainRoleButtonBackground}, SkinSupportType.Background);
          mainIdentityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              TGTToast.showToast("该角色已为大号，无法设置为马甲");
            }
          });
          // Listeners are cleared explicitly, because a recycled view would otherwise keep the
          // previous role's handlers.
          hideIdentityView.setOnClickListener(null);
          view.setOnLongClickListener(null);
        }
        else {
          // A vest value of 0 draws both buttons in blue; any other value greys out the
          // main_identity view.
          if (role.f_vest == 0) {
            mainIdentityView.setTextColor(getResources().getColor(ColorRes4.identity_text));
            mainIdentityView.setBackgroundResource(DrawableIds3.bg_blue_corner_button);
            hideIdentityView.setTextColor(getResources().getColor(ColorRes4.identity_text));
            hideIdentityView.setBackgroundResource(DrawableIds3.bg_blue_white_corner_button);
          }
          else {
            mainIdentityView.setTextColor(getResources().getColor(ColorRes4.identity_text_vest));
            mainIdentityView.setBackgroundResource(DrawableIds3.bg_white_gray_corner_button);
            hideIdentityView.setTextColor(getResources().getColor(ColorRes4.identity_text));
            hideIdentityView.setBackgroundResource(DrawableIds3.bg_blue_white_corner_button);
          }

          // In this branch the main_identity view toggles the vest flag, the hide_identity view
          // sets the main role, and both read the Role from their tag.
          mainIdentityView.setOnClickListener(hideIdentityListener);
          mainIdentityView.setTag(role);

          hideIdentityView.setOnClickListener(setMainRoleListener);
          hideIdentityView.setTag(role);
          view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
              // Stores the role for deleteRoleListener before showing the delete popup.
              deleteRole = role;
              popupWindow =
                  ButtonPopupHelper.showSingleButtonPopup(AccountManageActivity2.this, v, 0, 0, "删除", deleteRoleListener);
              return false;
            }
          });
        }
      }

      return view;
    }
  };
}
