/*
 * Serves as a process-wide registry of pluggable services: nested interfaces describe the
 * collaborators, and ten private static fields, each with a getter and a setter, hold the
 * registered implementations. Nothing in this class sets a field, so every getter returns null
 * until other code calls its setter, and a later set replaces the earlier instance. The fields are
 * plain statics without synchronization or volatile, so a value set on one thread becomes visible
 * to others only through a separate happens-before ordering, such as setting everything before
 * those threads start.
 */
package bili;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceLocator {
    private static NetSceneFactory netSceneFactory;
    private static TitleProvider titleProvider;
    private static MenuFragmentFactory menuFragmentFactory;
    private static TeamRequester teamRequester;
    private static FragmentProvider fragmentProvider;
    private static MessageCallback messageCallback;
    private static DialogFactory dialogFactory;
    private static ActivityHelper activityHelper;
    private static ModuleBridge moduleBridge;
    private static WebBridge webBridge;

    /**
     * Groups module hooks whose behaviour depends entirely on the registered implementation;
     * reportEvent takes an event name with two long values, and handleCallback takes a numeric
     * code with a JSON payload and text.
     */
    public interface ModuleBridge {
        boolean isEnabled(Context context);
        void startModule(Activity activity, Intent intent);
        void reportEvent(Context context, String eventName, long firstValue, long secondValue);
        void attachService(Service service);
        String resolveUrl(String url);
        boolean isLoggedIn(Context context);
        void openUrl(Context context, String url);
        void handleCallback(int code, JSONObject params, String text);
    }

    /**
     * This createRequest, DialogFactory.createNetRequest and NetSceneFactory.createRequest are the
     * three places that hand out LegacyNetScene requests, so request building depends on which
     * implementations were registered.
     */
    public interface WebBridge {
        void openPage(Context context, String url, String title, JSONObject params);
        JSONObject buildParams(JSONObject params, boolean flag);
        com.tencent.gamehelper.netscene.LegacyNetScene createRequest(long id, int first, int second);
        void onListResult(boolean success, JSONArray items, boolean hasNick, int page);
        void onEvent(JSONObject event);
        void onReport(JSONObject report);
        boolean handleAction(JSONObject params, int code, boolean result);
    }

    /**
     * Answers through the IntCallback argument instead of a return value, so the caller gets its
     * two ints only when the implementation invokes onIntResult.
     */
    public interface TeamRequester {
        void requestTeam(long gameId, int teamType, int count, int pageSize, IntCallback cb);
    }

    public interface IntCallback {
        void onIntResult(int first, int second);
    }

    public interface FragmentProvider {
        Fragment createFragment(JSONObject params);
        Fragment createDefaultFragment();
    }

    /**
     * Only one instance is held in the messageCallback field, so only one listener receives these
     * events at a time, and registering a second one replaces the first.
     */
    public interface MessageCallback {
        void onFinish();
        void onMessage(MsgInfo msgInfo);
        void onStateChanged(boolean state);
        void onContactsLoaded(long firstId, long secondId, List<Contact> contacts);
    }

    public interface Placeholder {
    }

    public interface ActivityHelper {
        void openLogin(Context context);
        void openWithCallback(Context context, Callback callback);
    }

    /**
     * Its create methods return interfaces rather than concrete views: a RoleListAdapter, a
     * Presenter, or a RoleActionHandler, which both createLoadingDialog and createPanelView
     * return.
     */
    public interface DialogFactory {
        RoleListAdapter createRoleAdapter(Context context, List<Role> roles, View.OnClickListener listener);
        Presenter createDialog(Context context, long roleId, GameItem game, Role role, ProfileParams params, DialogInterface.OnDismissListener dismissListener, DialogInterface.OnCancelListener cancelListener);
        RoleActionHandler createLoadingDialog(Context context, long totalItems, long currentProgress);
        RoleActionHandler createPanelView(Context context);
        com.tencent.gamehelper.netscene.LegacyNetScene createNetRequest(long gameId);
        /**
         * showPanel returns nothing and reports through NetEndListener, a type that belongs to
         * this package because it is neither imported nor qualified.
         */
        void showPanel(int panelId, boolean showOrigin, boolean showAtFollow, NetEndListener actionCallback);
    }

    public interface RoleActionHandler {
        void onAction(ProfileParams params);
        void onTrack(String text, Properties params);
        void onResult(boolean result, String errMsg, boolean showLoading, boolean dismiss);
        void onRoleSelected(Role role);
        void onCancel();
        void onConfirm();
        void onError(String channel);
    }

    public interface MenuFragmentFactory {
        BaseFragment createMenuFragment(MenuInfo menuInfo);
    }

    public interface NetSceneFactory {
        com.tencent.gamehelper.netscene.LegacyNetScene createRequest(long gameId, String roleId);
    }

    /**
     * Extends ListAdapter so that one object can back an Android list and also report the role
     * chosen in it.
     */
    public interface RoleListAdapter extends ListAdapter {
        Role getSelectedRole();
    }

    public interface Presenter {
        void show();
        void setVisible(boolean visible);
        void dismiss();
    }

    public interface TitleProvider {
        int getTitleResId();
        String getTitle();
    }

    /**
     * Each getter returns whatever its setter last stored, or null before the first call, and
     * passing null to a setter clears that slot.
     */
    public static NetSceneFactory getNetSceneFactory() { return netSceneFactory; }
    public static void setNetSceneFactory(NetSceneFactory value) { netSceneFactory = value; }

    public static TitleProvider getTitleProvider() { return titleProvider; }
    public static void setTitleProvider(TitleProvider value) { titleProvider = value; }

    public static MenuFragmentFactory getMenuFragmentFactory() { return menuFragmentFactory; }
    public static void setMenuFragmentFactory(MenuFragmentFactory value) { menuFragmentFactory = value; }

    public static TeamRequester getTeamRequester() { return teamRequester; }
    public static void setTeamRequester(TeamRequester value) { teamRequester = value; }

    public static FragmentProvider getFragmentProvider() { return fragmentProvider; }
    public static void setFragmentProvider(FragmentProvider value) { fragmentProvider = value; }

    public static DialogFactory getDialogFactory() { return dialogFactory; }
    public static void setDialogFactory(DialogFactory value) { dialogFactory = value; }

    public static ActivityHelper getActivityHelper() { return activityHelper; }
    public static void setActivityHelper(ActivityHelper value) { activityHelper = value; }

    public static ModuleBridge getModuleBridge() { return moduleBridge; }
    public static void setModuleBridge(ModuleBridge value) { moduleBridge = value; }

    public static WebBridge getWebBridge() { return webBridge; }
    public static void setWebBridge(WebBridge value) { webBridge = value; }

    public static MessageCallback getMessageCallback() { return messageCallback; }
    public static void setMessageCallback(MessageCallback value) { messageCallback = value; }
}
