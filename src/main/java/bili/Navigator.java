package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

/**
 * Opens the app's web pages: buttons, role cards and web pages describe the page in LaunchParams,
 * and Navigator turns them into the extras WebViewFragment reads and starts WebViewActivity (or
 * the activity of a given intent). Also opens the login screen.
 */
public class Navigator {
    private static Context appContext;

    /** Keeps the application context, used for pages whose params carry no context. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Readies the web view core so that the first page opens without waiting for it. */
    public static void prepare(Context context) {
        QbSdk.initX5Environment(context.getApplicationContext(), null);
    }

    public static void launch(LaunchParams params) {
        Context context = contextOf(params);
        if (context == null) {
            return;
        }
        launchWithIntent(params, new Intent(context, WebViewActivity.class));
    }

    /** Web pages open other pages the same way buttons do. */
    public static void open(LaunchParams params) {
        launch(params);
    }

    /** Puts the page's extras into intent and starts it; nothing starts without an address. */
    public static void launchWithIntent(LaunchParams params, Intent intent) {
        Context context = contextOf(params);
        String url = params.isLocalPage && !TextUtils.isEmpty(params.localUrl) ? params.localUrl
                : !TextUtils.isEmpty(params.url) ? params.url : params.uri;
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        intent.putExtra(urlKey(params), url);
        if (!TextUtils.isEmpty(params.title)) {
            intent.putExtra("key_webview_title", params.title);
        }
        intent.putExtra("roleId", params.roleId);
        intent.putExtra("game_ID", params.gameId);
        if (params.subGame) {
            intent.putExtra("sub_game_ID", params.belongGameId);
        } else if (params.subGameId != 0) {
            intent.putExtra("sub_game_ID", params.subGameId);
        }
        intent.putExtra("eventId", params.eventId);
        intent.putExtra("modId", params.modId);
        intent.putExtra("cache", params.cache);
        intent.putExtra("folder", params.folder);
        intent.putExtra("start", params.start);
        intent.putExtra("buttonName", params.name);
        // A raw url is opened as given, without the game and role parameters.
        intent.putExtra("needToAddParamForNormal", params.addParamForNormal && !params.rawUrl);
        intent.putExtra("isBack", params.isBack && params.showBackButton);
        intent.putExtra("noTitleBar", params.noTitleBar);
        intent.putExtra("isHideTitleBar", !params.isShowTitle);
        intent.putExtra("isInViewPager", params.isInViewPager);
        intent.putExtra("KEY_OPEN_WEBVIEW_WITH_COOKIE", params.isSyncCookie);
        intent.putExtra("isEncrypt", params.encrypted);
        intent.putExtra("isLandScape", params.landscape);
        intent.putExtra("isFullscreen", params.fullScreen);
        intent.putExtra("isAllowAutoPlay", params.allowAutoPlay);
        if (params.activity != null) {
            // the page that opens this one hears when it closes (closeWebPage's callback)
            intent.putExtra("KEY_WEBVIEW_HASH_CODE", params.activity.hashCode());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The "tgtutils_openurl" route: the map holds context, url, title, gameId, isBack,
     * switchRole and needToAddParamForNormal.
     */
    public static void openUrl(Map param) {
        if (param == null) {
            return;
        }
        LaunchParams params = new LaunchParams();
        Object context = param.get("context");
        params.context = context instanceof Context ? (Context) context : null;
        params.url = (String) param.get("url");
        params.title = (String) param.get("title");
        params.gameId = param.get("gameId") instanceof Integer ? (Integer) param.get("gameId") : 0;
        params.isBack = !Boolean.FALSE.equals(param.get("isBack"));
        params.withRole = Boolean.TRUE.equals(param.get("switchRole"));
        params.addParamForNormal = !Boolean.FALSE.equals(param.get("needToAddParamForNormal"));
        launch(params);
    }

    /** The "tgtutils_refres_tickets" route: keeps the WeChat tokens a page refreshed. */
    public static void refreshTickets(Map param) {
        if (param == null) {
            return;
        }
        String uin = (String) param.get("uin");
        if (!TextUtils.isEmpty(uin)) {
            AccountHelper.updateWxToken(uin, (String) param.get("accessToken"), (String) param.get("refreshToken"));
        }
    }

    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Context contextOf(LaunchParams params) {
        if (params.activity != null) {
            return params.activity;
        }
        return params.context != null ? params.context : appContext;
    }

    /** The extra that carries the address decides which role switch WebViewFragment shows. */
    private static String urlKey(LaunchParams params) {
        int type = params.type != 0 ? params.type : params.roleSwitchType;
        switch (type) {
            case 1:
                return "key_open_url_with_role";
            case 2:
                return "KEY_OPEN_URL_WITH_TITLE_ROLE";
            case 3:
                return "KEY_OPEN_URL_WITH_BOTTOM_ROLE";
            case 4:
                return "KEY_OPEN_URL_WITH_ACCOUNT_ONLY";
            default:
                return params.withRole ? "key_open_url_with_role" : "open_url";
        }
    }
}
