/*
 * Fills Router's table of named screens. Each call maps a route name to an activity or fragment
 * class and, where the screen takes launch extras, to an ExtrasProvider that lists those keys.
 * Keys go into three lists on the provider, set through setKeys, setBooleanKeys and
 * setRequiredKeys, and routes without extras pass null. Each provider instance serves a single
 * route, even where two routes declare the same keys.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.feedback.AppealActivity;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.circle.CircleChooseActivity;
import com.tencent.gamehelper.ui.circle.CircleChooseDialogFragment;
import com.tencent.gamehelper.ui.game.ActiveSubscribeManageActivity;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.gamelauncher.GameLauncherActivity;
import com.tencent.gamehelper.ui.login.accoutswitch.AccountManagerActivity;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.main.SetActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.moment.circle.CFFollowMainFragment;
import com.tencent.gamehelper.ui.moment.circle.CircleMomentFragment;
import com.tencent.gamehelper.ui.moment.circle.RecCircleListActivity;
import com.tencent.gamehelper.ui.personhomepage.AlbumDetailActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerExActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;
import com.tencent.gamehelper.ui.search.SearchActivity;
import com.tencent.gamehelper.ui.setting.LoginDeviceManagerActivity;
import com.tencent.gamehelper.ui.setting.UserActionSettingActivity;
import com.tencent.gamehelper.ui.setting.UserContentSettingActivity;
import com.tencent.gamehelper.ui.setting.UserFriendShipActivity;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationActivity;
import com.tencent.gamehelper.ui.window.CircleGuideDialogActivity;
import com.tencent.gamehelper.webview.MainMobileActivity;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.settings.teenmode.activity.CloseTeenModeActivity;
import com.tencent.settings.teenmode.activity.OpenTeenModeActivity;
import com.tencent.settings.teenmode.activity.TeenModeIntroActivity;
import com.tencent.settings.teenmode.activity.UpdatePasswordActivity;

/**
 * Registers every named route with Router. Activity routes and fragment routes are added
 * through separate calls.
 */
public final class RouteRegistry {

    /**
     * Runs straight through with no branches. Every route name is registered once per call except
     * "webview", which is registered twice.
     */
    public static void registerAll(Context context) {
        // rec_circle is an activity route, while the two below are fragment routes; none of the
        // three passes an ExtrasProvider.
        Router.addActivityRoute("rec_circle", RecCircleListActivity.class, null);
        Router.addFragmentRoute("followcirclefriendFragment", CFFollowMainFragment.class, null);
        Router.addFragmentRoute("circleMomentFragment", CircleMomentFragment.class, null);
        // homepage declares gameId through setKeys and userId through setRequiredKeys, so the two
        // keys sit in different lists.
        ExtrasProvider provider0 = new ExtrasProvider();
        provider0.setKeys(new String[] { "gameId" });
        provider0.setRequiredKeys(new String[] { "userId" });
        Router.addActivityRoute("homepage", HomePageActivity.class, provider0);
        Router.addActivityRoute("albumDetail", AlbumDetailActivity.class, null);
        // headpage and headpage_ex get two providers with the same boolean and plain key lists.
        // Separate instances mean a later change to one route's lists does not reach the other.
        ExtrasProvider provider1 = new ExtrasProvider();
        provider1.setBooleanKeys(new String[]{
                "PREVIEW_WITHOUT_SAVE_FUNCTION",
                "HIDE_BOTTOM_FUNCTION_LAYOUT",
                "HONOR_IMG"});
        provider1.setKeys(new String[]{
                "IMG_PREVIEW_INDEX",
                "IMG_PREVIEW_TYPE"});
        Router.addActivityRoute("headpage", HeadPagerActivity.class, provider1);
        // Second copy of the head-page key lists, used only for headpage_ex.
        ExtrasProvider provider2 = new ExtrasProvider();
        provider2.setBooleanKeys(new String[]{
                "PREVIEW_WITHOUT_SAVE_FUNCTION",
                "HIDE_BOTTOM_FUNCTION_LAYOUT",
                "HONOR_IMG"});
        provider2.setKeys(new String[]{
                "IMG_PREVIEW_INDEX",
                "IMG_PREVIEW_TYPE"});
        Router.addActivityRoute("headpage_ex", HeadPagerExActivity.class, provider2);
        // visit_list takes enterType and source as plain keys and userId as a required key, the
        // same split homepage uses for userId.
        ExtrasProvider provider3 = new ExtrasProvider();
        provider3.setKeys(new String[] { "enterType", "source" });
        provider3.setRequiredKeys(new String[] { "userId" });
        Router.addActivityRoute("visit_list", VisitHistoryActivity.class, provider3);
        // The addgame and active_subscribe routes take no extras.
        Router.addActivityRoute("addgame", AddGameActivity.class, null);
        Router.addActivityRoute("active_subscribe", ActiveSubscribeManageActivity.class, null);
        // search reads one plain key, intent_enter_from.
        ExtrasProvider provider5 = new ExtrasProvider();
        provider5.setKeys(new String[] { "intent_enter_from" });
        Router.addActivityRoute("search", SearchActivity.class, provider5);
        // battle_card puts both BATTLE_CARD_ROLE_ID and BATTLE_CARD_USER_ID in its required list,
        // and BATTLE_CARD_HIDE_INVITE_BTN is its only boolean key.
        ExtrasProvider provider7 = new ExtrasProvider();
        provider7.setBooleanKeys(new String[] { "BATTLE_CARD_HIDE_INVITE_BTN" });
        provider7.setRequiredKeys(new String[] { "BATTLE_CARD_ROLE_ID", "BATTLE_CARD_USER_ID" });
        Router.addActivityRoute("battle_card", BattleCardActivity.class, provider7);
        // regionMap takes no extras.
        Router.addActivityRoute("regionMap", RegionMapActivity.class, null);
        // circle_guide has one key, CIRCLE_ID, and it is in the required list.
        ExtrasProvider provider9 = new ExtrasProvider();
        provider9.setRequiredKeys(new String[] { "CIRCLE_ID" });
        Router.addActivityRoute("circle_guide", CircleGuideDialogActivity.class, provider9);
        // CircleChooseDialogFragment is registered as circleChooseFragment, while
        // CircleChooseActivity below uses circleChoose, so the two names stay distinct.
        Router.addFragmentRoute("circleChooseFragment", CircleChooseDialogFragment.class, null);
        Router.addActivityRoute("circle", CircleActivity.class, null);
        Router.addActivityRoute("circleChoose", CircleChooseActivity.class, null);
        // my_account_manage reads MODE_TYPE, and account_mananger2 below reads current_gameId,
        // each as a plain key.
        ExtrasProvider provider14 = new ExtrasProvider();
        provider14.setKeys(new String[] { "MODE_TYPE" });
        Router.addActivityRoute("my_account_manage", MyAccountManageActivity.class, provider14);
        ExtrasProvider provider15 = new ExtrasProvider();
        provider15.setKeys(new String[] { "current_gameId" });
        Router.addActivityRoute("account_mananger2", AccountManageActivity2.class, provider15);
        // welcome and setting take no extras, while report between them reads a plain type key.
        Router.addActivityRoute("welcome", WelcomeActivity.class, null);
        ExtrasProvider provider17 = new ExtrasProvider();
        provider17.setKeys(new String[] { "type" });
        Router.addActivityRoute("report", ReportActivity.class, provider17);
        Router.addActivityRoute("setting", SetActivity.class, null);
        // webview_fragment and the two webview activity registrations each get their own provider
        // with the same four boolean keys and no plain or required keys.
        ExtrasProvider provider19 = new ExtrasProvider();
        provider19.setBooleanKeys(new String[]{
                "isBack",
                "isInViewPager",
                "NEED_PROXY",
                "isOpenUrlOnly"
        });
        // The fragment is registered under its own name, webview_fragment, so it does not share a
        // name with the two activity registrations.
        Router.addFragmentRoute("webview_fragment", WebViewFragment.class, provider19);
        ExtrasProvider provider20 = new ExtrasProvider();
        provider20.setBooleanKeys(new String[]{
                "isBack",
                "isInViewPager",
                "NEED_PROXY",
                "isOpenUrlOnly"
        });
        // The name "webview" is registered here and again for MainMobileActivity below. Which
        // class a lookup yields depends on how Router treats a repeated name, so the
        // order of these two calls may matter.
        Router.addActivityRoute("webview", WebViewActivity.class, provider20);
        // Provider for the MainMobileActivity registration, with the same boolean keys as the
        // WebViewActivity one.
        ExtrasProvider provider21 = new ExtrasProvider();
        provider21.setBooleanKeys(new String[]{
                "isBack",
                "isInViewPager",
                "NEED_PROXY",
                "isOpenUrlOnly"
        });
        Router.addActivityRoute("webview", MainMobileActivity.class, provider21);
        // appeal has GROUP_ID as its only key, in the required list.
        ExtrasProvider provider22 = new ExtrasProvider();
        provider22.setRequiredKeys(new String[]{"GROUP_ID"});
        Router.addActivityRoute("appeal", AppealActivity.class, provider22);
        // The four teen mode screens (close, open, intro and password update) are registered
        // without extras.
        Router.addActivityRoute("close_teen_mode", CloseTeenModeActivity.class, null);
        Router.addActivityRoute("open_teen_mode", OpenTeenModeActivity.class, null);
        Router.addActivityRoute("teenModeHome", TeenModeIntroActivity.class, null);
        Router.addActivityRoute("update_teen_mode_password", UpdatePasswordActivity.class, null);
        // gameLauncher reads LAUNCHER_GAME_ID as a plain key.
        ExtrasProvider provider27 = new ExtrasProvider();
        provider27.setKeys(new String[] { "LAUNCHER_GAME_ID" });
        Router.addActivityRoute("gameLauncher", GameLauncherActivity.class, provider27);
        // The settings and account routes from here to the end all pass null, so they take no
        // extras.
        Router.addActivityRoute("game_authorization", AuthorizationActivity.class, null);
        Router.addActivityRoute("loginDeviceManagerPage", LoginDeviceManagerActivity.class, null);
        Router.addActivityRoute("privacyUserContent", UserContentSettingActivity.class, null);
        Router.addActivityRoute("privacyUserFriendShip", UserFriendShipActivity.class, null);
        Router.addActivityRoute("myPageManager", UserActionSettingActivity.class, null);
        Router.addActivityRoute("accountManager", AccountManagerActivity.class, null);
    }
}
