/*
 * Connects the app's own screens, network scenes, storage and receivers to the interfaces held by
 * ServiceLocator and UiCallbackRegistry, so code that only knows those interfaces can reach them.
 * initModules is the entry point: it calls each register method once, in a fixed order. Each
 * register method installs anonymous implementations that forward every call to an app class. No
 * register method sends a request or opens a screen while it runs. Requests, dialogs and fragments
 * are built only later, when a caller asks the locator for them.
 */
package bili;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.Callback;
import com.tencent.gamehelper.base.ui.UiCallbackRegistry;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SlideMenuItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.receiver.MessageReceiver;
import com.tencent.gamehelper.receiver.NotificationReceiver;
import com.tencent.gamehelper.service.IMCoreAssistantService;
import com.tencent.gamehelper.storage.SlideMenuItemStorage;
import com.tencent.gamehelper.ui.contact.CircleContactFragment;
import com.tencent.gamehelper.ui.contact.GameRoleSelectHelper;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewFragment;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppModuleInitializer {

  /**
   * Adapts the role-select dialog's RoleAdapter to the locator's RoleListAdapter type. Every
   * method forwards to one delegate built from the same context, roles and click listener, so list
   * contents, views and the selected role all come from that delegate.
   */
  private static ServiceLocator.RoleListAdapter createRoleAdapter(
      final Context context,
      final List<Role> roles,
      final View.OnClickListener listener) {

    return new ServiceLocator.RoleListAdapter() {
      // Built once per adapter. Observers registered through this wrapper attach to the delegate,
      // so they receive the delegate's data-set notifications directly.
      private GameRoleSelectHelper.GameRoleSelectDialog.RoleAdapter delegate = (
              new GameRoleSelectHelper.GameRoleSelectDialog.RoleAdapter(context, roles, listener));

      public boolean areAllItemsEnabled() {
        return this.delegate.areAllItemsEnabled();
      }

      public Role getSelectedRole() {
        return this.delegate.getSelectedRole();
      }

      public int getCount() {
        return this.delegate.getCount();
      }

      public Object getItem(int position) {
        return this.delegate.getItem(position);
      }

      public long getItemId(int position) {
        return this.delegate.getItemId(position);
      }

      public int getItemViewType(int position) {
        return this.delegate.getItemViewType(position);
      }

      public View getView(int position, View convertView, ViewGroup parent) {
        return this.delegate.getView(position, convertView, parent);
      }

      public int getViewTypeCount() {
        return this.delegate.getViewTypeCount();
      }

      public boolean hasStableIds() {
        return this.delegate.hasStableIds();
      }

      public boolean isEmpty() {
        return this.delegate.isEmpty();
      }

      public boolean isEnabled(int position) {
        return this.delegate.isEnabled(position);
      }

      public void registerDataSetObserver(DataSetObserver observer) {
        this.delegate.registerDataSetObserver(observer);
      }

      public void unregisterDataSetObserver(DataSetObserver observer) {
        this.delegate.unregisterDataSetObserver(observer);
      }
    };
  }

  /**
   * Only registerRoleUpdate receives the context, and its body never reads it.
   */
  public static void initModules(Context context) {
    registerAppInfo();
    registerNotificationHandler();
    registerRoleUpdate(context);
    registerUiCallbacks();
    registerFragmentFactory();
    registerWebFragmentFactory();
    registerRoleSwitchFactory();
    registerSceneFactory();
    registerMessageHandler();
  }

  private static void registerSceneFactory() {
    ServiceLocator.setNetSceneFactory(new ServiceLocator.NetSceneFactory() {
      @Override
      public LegacyNetScene createRequest(long userId, String queryType) {
        // Each query becomes a UserInfoScene for that user. The second id is fixed at 0L and the
        // int argument at 0; queryType is passed through unchanged.
        return new UserInfoScene(userId, 0L, 0, queryType);
      }

    });
  }

  private static void registerAppInfo() {
    ServiceLocator.setTitleProvider(new ServiceLocator.TitleProvider() {

      @Override
      public int getTitleResId() {
        // Both getters ask EditionConfig on every call, so the title is read when requested rather
        // than captured at startup.
        return EditionConfig.getTitleResId();
      }

      @Override
      public String getTitle() {
        return EditionConfig.getTitle();
      }
    });

  }

  private static void registerFragmentFactory() {
    ServiceLocator.setMenuFragmentFactory(new ServiceLocator.MenuFragmentFactory() {

      @Override
      public BaseFragment createMenuFragment(MenuInfo param) {
        // Building the fragment for the given MenuInfo is left entirely to LeagueFragmentFactory.
        return LeagueFragmentFactory.create(param);
      }
    });
  }

  private static void registerRoleUpdate(Context context) {

    // Visibility requests send SetGameHideRequest in the background, and the reply is handled in a
    // Runnable passed to ThreadPool.runOnUiThread.
    ServiceLocator.setTeamRequester(new ServiceLocator.TeamRequester() {

      @Override
      public void requestTeam(
          long roleId,
          int gameId,
          final int flag,
          final int hide,
          final ServiceLocator.IntCallback callback
      ) {

        // The request carries the role, game, flag and hide values exactly as the caller gave
        // them.
        LegacyNetScene request = (
                new SetGameHideRequest(roleId, gameId, flag, hide));

        // The listener is attached before the scene is sent below, so the reply always has a
        // handler.
        request.setCallback(new NetEndListener() {

          public void onNetEnd(
              final int errCode,
              final int subCode,
              final String errMsg,
              JSONObject response,
              Object extra
          ) {

            // The reply may arrive off the main thread. The callback, the event post and the toast
            // are therefore all run on the UI thread.
            ThreadPool.runOnUiThread(new Runnable() {

              public void run() {
                // The callback is optional. When present, it receives both raw codes on success
                // and on failure, before the event or toast.
                if (callback != null)
                  callback.onIntResult(errCode, subCode);

                // Success needs both codes to be zero. For example, errCode 0 with subCode 3
                // counts as a failure and goes to the toast.
                if (errCode == 0 && subCode == 0) {
                  Bundle bundle = new Bundle();
                  // The event's bundle marks the change as coming from another screen, sets
                  // IS_MATCH_HIDDEN to false and carries the requested role id.
                  bundle.putBoolean("FROM_OTHERS", true);
                  bundle.putBoolean("IS_MATCH_HIDDEN", false);
                  bundle.putLong("ROLE_ID", roleId);
                  EventCenter.getInstance().postEventWithData(EventId.ON_MATCH_VISIBLE_CHANGE, bundle);
                } else {
                  // Concatenating with an empty string turns a null errMsg into the text "null"
                  // instead of passing null to the toast.
                  TGTToast.showToast("" + errMsg);
                }
              }
            });
          }
        });

        // Returns at once. The outcome reaches the caller only through the listener set above.
        SceneCenter.getInstance().sendInBackground(request);
      }
    });
  }

  private static void registerWebFragmentFactory() {

    ServiceLocator.setFragmentProvider(new ServiceLocator.FragmentProvider() {

      @Override
      public Fragment createFragment(JSONObject data) {

        // These defaults apply when data is null or its type matches no case: an empty uri and
        // page type 6.
        String uri = "";
        int type = 6;

        if (data != null) {
          uri = data.optString("uri");
          // Maps message types to page types: 10003 gives 1, 10009 gives 3, 10032 gives 5. 10004
          // and every other value keep 6. A missing type reads as 0 and also keeps 6. For example,
          // {"type":10009,"uri":"u"} yields type 3 with uri "u".
          switch (data.optInt("type")) {

            case 10003:
              type = 1;
              break;

            case 10004:
              break;

            case 10009:
              type = 3;
              break;

            case 10032:
              type = 5;
              break;
          }
        }

        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setInViewPager(true);
        // The fragment's arguments are built from the current game id, an empty string, the chosen
        // type and the uri, and written into webViewFragment.
        WebViewUtil.createFragmentArguments(AccountMgr.getInstance().getCurrentGameId(), "", type, uri, webViewFragment);
        return webViewFragment;
      }

      @Override
      public Fragment createDefaultFragment() {
        // Used when no web page is wanted: the circle contact list.
        return CircleContactFragment.newInstance();
      }
    });
  }

  private static void registerRoleSwitchFactory() {

    ServiceLocator.setDialogFactory(new ServiceLocator.DialogFactory() {

      public ServiceLocator.Presenter createDialog(
          final Context context,
          final long userId,
          final GameItem game,
          final Role role,
          final ProfileParams profile,
          final DialogInterface.OnDismissListener onDismiss,
          final DialogInterface.OnCancelListener onCancel
      ) {
        // One RoleSwitchDispatcher is built per presenter from all the dialog arguments.
        // setVisible only sets its top-in animation, and dismiss calls refreshData; only show
        // calls the dispatcher's show.
        return new ServiceLocator.Presenter() {

          private RoleSwitchDispatcher roleDispatch = (
                  new RoleSwitchDispatcher(context, userId, game, role, profile, onDismiss, onCancel));

          public void setVisible(boolean topIn) {
            this.roleDispatch.setAnimationTopIn(topIn);
          }

          public void dismiss() {
            this.roleDispatch.refreshData();
          }

          public void show() {
            this.roleDispatch.show();
          }
        };
      }

      public ServiceLocator.RoleListAdapter createRoleAdapter(
          Context context,
          List<Role> roles,
          View.OnClickListener onClickListener
      ) {
        // Reuses the outer static helper, so both routes produce the same forwarding adapter.
        return AppModuleInitializer.createRoleAdapter(context, roles, onClickListener);
      }

      public ServiceLocator.RoleActionHandler createLoadingDialog(final Context context, final long userId, final long roleId) {
        // Each handler method forwards to one GameRoleSelectHelper made for this user and role.
        // The names differ from the helper calls: onCancel calls showRoleSelect, onConfirm calls
        // showDialog and onError sets the title. When changing behaviour, check the helper method
        // rather than the handler name.
        return new ServiceLocator.RoleActionHandler() {

          private GameRoleSelectHelper gameRoleSelectHelper = new GameRoleSelectHelper(context, userId, roleId);

          public void onAction(ProfileParams params) {
            this.gameRoleSelectHelper.setRoleSelectListener(params);
          }

          public void onTrack(String eventName, Properties properties) {
            this.gameRoleSelectHelper.setReportInfo(eventName, properties);
          }

          public void onResult(boolean enabled, String text, boolean firstFlag, boolean secondFlag) {
            this.gameRoleSelectHelper.requestRoles(enabled, text, firstFlag, secondFlag);
          }

          public void onRoleSelected(Role role) {
            this.gameRoleSelectHelper.setSelectRole2(role);
          }

          public void onCancel() {
            this.gameRoleSelectHelper.showRoleSelect();
          }

          public void onConfirm() {
            this.gameRoleSelectHelper.showDialog();
          }

          public void onError(String message) {
            this.gameRoleSelectHelper.setTitle2(message);
          }
        };
      }

      public void showPanel(
          int gameId,
          boolean forceRosterRefresh,
          boolean isProfileQuery,
          NetEndListener onComplete
      ) {
        // Displays nothing itself. It asks ComplexRoleManager to update the game's roles, and the
        // result is reported through onComplete.
        ComplexRoleManager.getInstance().updateRoles(
                gameId,
                forceRosterRefresh,
                isProfileQuery,
                onComplete);
      }

      public LegacyNetScene createNetRequest(long userId) {
        return new RoleInfoScene(userId);
      }

      public ServiceLocator.RoleActionHandler createPanelView(Context context) {

        AccountMgr instance = AccountMgr.getInstance();
        // The panel is built for the logged-in user with role id 0, through the same path as
        // createLoadingDialog.
        return this.createLoadingDialog(context, instance.getMyselfUserId(), 0L);
      }
    });
  }

  private static void registerUiCallbacks() {

    // A content fragment shown as a tab of the main screen keeps back for the Activity and shows
    // the title menu; elsewhere it shows its own back button.
    UiCallbackRegistry.getInstance().setActivityPredicate(new UiCallbackRegistry.ActivityPredicate() {

      @Override
      public boolean matches(Activity activity) {
        // Only MainActivity counts as the main screen; subclasses of it also match.
        return activity instanceof MainActivity;
      }
    });

    // A tab's title menu (TitleNavMenu) opens the main screen's side menu and shows how many of
    // the user's side menu functions of the current game carry an unseen red point.
    UiCallbackRegistry.getInstance().setFragmentListener(new UiCallbackRegistry.FragmentListener() {

      @Override
      public int resolveId(String userId) {
        // Counts items that have a red time above zero and have not been clicked. For example,
        // items with red times 5, 0 and 7, clicked false, false and true, give 1: only the first
        // qualifies.
        int count = 0;
        // The list is filtered by the given user id and the current game id.
        for (SlideMenuItem item : SlideMenuItemStorage.getInstance().getSlideMenuListByUserId(userId, GameManager.getCurrentGameId())) {
          if (item.f_redTime > 0 && !item.f_redPointClicked) {
            count++;
          }
        }
        return count;
      }

      @Override
      public void onFragmentResumed(FragmentActivity activity) {
      }

      @Override
      public void onFragmentPaused(FragmentActivity activity) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
        // Only MainActivity's drawer is toggled; starting any other activity does nothing here.
        if (activity instanceof MainActivity) {
          ((MainActivity) activity).toggleDrawer();
        }
      }
    });

    ServiceLocator.setActivityHelper(new ServiceLocator.ActivityHelper() {

      @Override
      public void openLogin(Context context) {
        Navigator.openLogin(context);
      }

      @Override
      public void openWithCallback(Context context, Callback callback) {

      }
    });
  }

  private static void registerNotificationHandler() {

    ServiceLocator.setModuleBridge(new ServiceLocator.ModuleBridge() {

      @Override
      public boolean isEnabled(Context context) {
        // Reports enabled exactly when ActivityUtils considers the app running.
        return ActivityUtils.isAppRunning(context);
      }

      public String resolveUrl(String url) {
        // Every URL is returned in the form produced by UrlParamCipher.encrypt.
        return UrlParamCipher.encrypt(url);
      }

      public boolean isLoggedIn(Context context) {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // A missing account or an empty user id both count as logged out.
        return account != null && !TextUtils.isEmpty(account.userId);
      }

      public void reportEvent(Context context, String value, long roleId, long groupId) {

        // Broadcasts an explicit intent to NotificationReceiver. The action key is fixed, and the
        // value, role id and group id go in as extras.
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("ACTION_KEY", "ACTION_ENTERNEARBYBATTLE");
        intent.putExtra("VALUE_KEY", value);
        intent.putExtra("ROLEID_KEY", roleId);
        intent.putExtra("GROUPID_KEY", groupId);
        context.sendBroadcast(intent);
      }

      public void handleCallback(int roleId, JSONObject data, String message) {
        RoleCardReporter.sendRoleIdMessage(roleId, data, message);
      }

      @Override
      public void attachService(Service service) {
        NotificationHelper.attachService(1948, service, IMCoreAssistantService.class);
      }

      @Override
      public void openUrl(Context context, String url) {
        // An empty url leaves any earlier saved value in place. A non-empty one overwrites it and
        // is committed before the activity starts.
        if (!TextUtils.isEmpty(url)) {
          MmkvPrefs.getDefault().putStringCommit("alarmwebview_intent", url);
        }
        Intent intent = new Intent(context, WelcomeActivity.class);
        // NEW_TASK lets a non-Activity context start the screen. Together with CLEAR_TASK, it
        // replaces any existing task, so WelcomeActivity becomes the new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
      }

      @Override
      public void startModule(Activity activity, Intent intent) {
      }

    });

  }

  private static void registerMessageHandler() {

    // The nearby team-up room's chat screen and MsgFilter report the room's members, the screen
    // going to and from the background, an agreed invitation and the room's end; they read nothing
    // back, and no other part of the app takes these reports.
    ServiceLocator.setMessageCallback(new ServiceLocator.MessageCallback() {
      @Override
      public void onContactsLoaded(long roleId, long groupId, List<Contact> contacts) {
      }

      @Override
      public void onStateChanged(boolean inBackground) {
      }

      @Override
      public void onMessage(MsgInfo msgInfo) {
      }

      @Override
      public void onFinish() {
      }
    });

    ServiceLocator.setWebBridge(new ServiceLocator.WebBridge() {

      @Override
      public JSONObject buildParams(JSONObject paramJson, boolean isCallbackData) {
        return MessageReceiver.parseParamJson(paramJson, isCallbackData);
      }

      @Override
      public void openPage(Context context, String title, String content, JSONObject data) {
        new MessageReceiver();
        // Shows a push notification built from the title, content and data, with the last argument
        // null.
        MessageReceiver.showPushNotification(context, title, content, data, null);
      }

      @Override
      public void onListResult(boolean flag, JSONArray messages, boolean more, int count) {
        // Each call hands the list result to a newly created ChatMessageScene.
        new ChatMessageScene().dispatchMessages(flag, messages, more, count);
      }

      @Override
      public boolean handleAction(JSONObject message, int value, boolean flag) {
        return MessageReceiver.matchesRoleFilter(message, value, flag);
      }

      @Override
      public LegacyNetScene createRequest(long roleId, int type, int count) {
        return new CustomOffMessageScene(roleId, type, count);
      }

      @Override
      public void onEvent(JSONObject json) {
        // The JSON is fed to the scene's reply handler as though it were a successful network
        // reply: codes 0 and 0, with no message.
        new OfficialMessageScene().onNetEnd(0, 0, null, json);
      }

      @Override
      public void onReport(JSONObject json) {
        // Same approach as onEvent, but the JSON goes through ChatMessageScene's reply handling.
        new ChatMessageScene().onNetEnd(0, 0, null, json);
      }
    });
  }
}
