/*
 * Routes app launches from scheme URLs, browser configs and cached launch extras to the right
 * screen. A URL with an action parameter goes through routeToGame. routeToGame shows progress and
 * makes sure the target game is current, adding it through AddGamesScene and GameSwitchCallback
 * when it is not selected. It then calls handleAction to dispatch on the numeric action. Without
 * an action, the query is decrypted into JSON and rebuilt as plain parameters before routing.
 * Launch values cached in SplashAdCache are removed once used, so each one acts only once.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeHandler {

    /**
     * Dispatches on the numeric action using the current game's id. A null uri or no current game
     * only hides progress. An action that is empty or not all digits dispatches nothing, but
     * progress is still hidden after 500 ms.
     */
    static void handleAction(final BaseActivity activity, Uri uri) {
        if (activity == null) {
            return;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (uri == null || gameItem == null) {
            postHideProgress(activity);
            return;
        }

        String action = uri.getQueryParameter("action");
        if (!TextUtils.isEmpty(action) && TextUtils.isDigitsOnly(action)) {
            switch (Integer.valueOf(action)) {
                case 20001:
                    //资讯类的动作
                    openInformation(activity, uri, gameItem.f_gameId);
                    break;
                case 20002:
                    // The target for this action is read raw from the text after the first "url=",
                    // which keeps the '&'-separated parts of an unencoded nested URL that
                    // getQueryParameter cuts off. For example, url=x?a=1&b=2 gives the raw value
                    // "x?a=1&b=2" but the parameter "x?a=1", so the longer raw form wins. The
                    // decoded parameter is used when the raw text is missing or not longer.
                    String uriString = uri.buildUpon().build().toString();
                    String rawUrl = "";
                    if (!TextUtils.isEmpty(uriString)) {
                        String[] str_arr = uriString.split("url=", 2);
                        if (str_arr.length > 1) {
                            rawUrl = str_arr[1];
                        }
                    }
                    String url = uri.getQueryParameter("url");
                    if (TextUtils.isEmpty(rawUrl) || TextUtils.isEmpty(url) || rawUrl.length() <= url.length()) {
                        openWebUrl(activity, url);
                        break;
                    } else {
                        openWebUrl(activity, rawUrl);
                        break;
                    }
                case 20003:
                    //小产品传过来的直接是button字段里面了
                    String jsonStr = uri.getQueryParameter("button");
                    // The button parameter is passed as a JSON string to openSchemeJson.
                    openSchemeJson(activity, jsonStr);
                    break;
            }

        }
        GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
            }
        }, 500L);
    }

    public static void handleStartFromBrowser(final BaseActivity activity, boolean delay) {
        // The browser launch config is read right away and only its handling is deferred. With
        // delay set, handleSchemeUrl runs 3 seconds later on the main handler, using the captured
        // config and activity.
        final String config = SplashAdCache.getInstance().getString("KEY_START_APP_FROM_BROWSWER_CONFIG");
        if (delay) {
            GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleSchemeUrl(config, activity);
                }
            }, 3000L);
        } else {
            handleSchemeUrl(config, activity);
        }
    }

    public static void handleLaunchExtras(BaseActivity activity) {
        //处理私聊
        long fromUserID = SplashAdCache.getInstance().getLongOrDefault("fromUserID", -1);
        long toUserID = SplashAdCache.getInstance().getLongOrDefault("toUserID", -1);
        // -1 marks a missing value, so both ids must be present. The keys are removed after
        // opening so the chat opens only once for each stored launch.
        if (fromUserID != -1 && toUserID != -1) {
            SchemeHandler.openPrivateChat(activity, fromUserID, toUserID);
            SplashAdCache.getInstance().removeKey("fromUserID");
            SplashAdCache.getInstance().removeKey("toUserID");
        }

        //处理群聊
        int gameID = SplashAdCache.getInstance().getIntOrDefault("gameID", -1);
        int accoutID = SplashAdCache.getInstance().getIntOrDefault("accoutID", -1);
        if (gameID != -1 && accoutID != -1) {
            SchemeHandler.openGroupChat(activity, gameID, accoutID);
            SplashAdCache.getInstance().removeKey("gameID");
            SplashAdCache.getInstance().removeKey("accoutID");
        }

        //处理外跳uri
        String uri = SplashAdCache.getInstance().getString("LAUNCH_JUMP_URI");
        if (!TextUtils.isEmpty(uri)) {
            // The stored jump URI goes to Router before its key is removed, so it is used only
            // once.
            Router.open(activity, uri);
            SplashAdCache.getInstance().removeKey("LAUNCH_JUMP_URI");
        }
    }

    public static void handleSchemeUrl(String url, BaseActivity activity){
        TLog.i("SchemeHandler", "url " + url);
        if (!TextUtils.isEmpty(url)) {
            MainFragmentFactory.getInstance().updateFragmentManager(activity.getSupportFragmentManager());
            Uri mUri = Uri.parse(url);
            if (!TextUtils.isEmpty(mUri.getQueryParameter("action"))) {
                routeToGame(activity, mUri);
            } else {
                // the query is decoded into JSON and rebuilt as plain query parameters
                try {
                    int index = url.indexOf("?");
                    // The URL needs a '?' followed by at least one character. For example, "x?"
                    // has index 1 = length - 1 and is skipped, while "x?q" passes.
                    if (index != -1 && index < url.length() - 1) {
                        String content = UrlParamCipher.decrypt(url);
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject jsonObject = new JSONObject(content);
                            Iterator<String> keys = jsonObject.keys();
                            // The rebuilt URL keeps everything up to and including '?', then
                            // appends key=value& for each JSON key, leaving the trailing '&' in
                            // place.
                            StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // url stays as it is: action 20002 reads it from the text after
                                // "url=".
                                String value = jsonObject.optString(key);
                                sb.append(key).append("=").append("url".equals(key) ? value : Uri.encode(value)).append("&");
                            }
                            mUri = Uri.parse(sb.toString());
                            routeToGame(activity, mUri);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both launch config keys are cleared once any non-empty URL is handled, even when
            // decryption failed or produced nothing, so a stale config is not replayed.
            SplashAdCache.getInstance().removeKey("KEY_START_APP_FROM_BROWSWER_CONFIG");
            SplashAdCache.getInstance().removeKey("KEY_START_APP_FROM_WECHAT_CONFIG");
        }
    }

    private static void openSchemeJson(BaseActivity activity, String jsonStr){
        if(activity == null){
            return;
        }
        // Empty or unparsable JSON does nothing beyond printing the stack trace, and only a parsed
        // object reaches ButtonRegistry.
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject buttonJson = null;
            try {
                buttonJson = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(buttonJson != null){
                ButtonRegistry.handleButton(activity, buttonJson);
            }
        }
    }

    private static void openInformation(BaseActivity activity, Uri uri, int gameId) {
        try {
            String redirect = uri.getQueryParameter("redirect");
            String iInfoId = uri.getQueryParameter("iInfoId");
            String url = uri.getQueryParameter("url");
            // A missing or non-numeric iInfoId makes Long.valueOf throw, which is caught below to
            // show the retry toast. A redirect of 0 opens the native detail screen, 1 opens the
            // web view, and any other value does nothing.
            long infoId = Long.valueOf(iInfoId).longValue();
            if ("0".equals(redirect)) {
                InformationBean infoBean = new InformationBean();
                infoBean.f_infoId = infoId;
                Intent i = new Intent(activity.getApplicationContext(), InformationDetailActivity.class);
                i.putExtra("information_detail_bean", infoBean);
                activity.startActivity(i);
            } else if ("1".equals(redirect)) {
                Intent i = new Intent(activity.getApplicationContext(), WebViewActivity.class);
                i.putExtra("open_url", url);
                i.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
                i.putExtra("infoId", infoId);
                i.putExtra("url", url);
                i.putExtra("game_ID", gameId);
                activity.startActivity(i);
            }
        } catch (Exception e) {
            TGTToast.showToast("出现了一点小问题，请稍候重试");
            e.printStackTrace();
        }
    }

    private static void openWebUrl(Activity activity, String url) {
        // Empty URLs and a null activity are ignored, and the web view opens with the application
        // context.
        if ((!TextUtils.isEmpty(url)) && activity != null) {
            WebViewActivity.openUrl(activity.getApplicationContext(), url, false);
        }
    }

    private static void routeToGame(final BaseActivity activity, Uri uri) {
        final Handler handler = GameToolsManager.getInstance().getMainHandler();
        if (activity != null) {
            activity.showProgress("正在跳转，请稍候...");
        }
        String gameId = uri.getQueryParameter("gameId");
        // A platform already fixed in GameIdMapping skips game switching entirely. Otherwise
        // gameId must be all digits, the mapping must report a common game, and GameManager must
        // know the game. A selected game is switched to locally; an unselected one is first added
        // on the server.
        if (GameIdMapping.platformId > 0) {//如果有指定平台了，就不走路由
            handleAction(activity, uri);
        } else if (!TextUtils.isEmpty(gameId) && TextUtils.isDigitsOnly(gameId) && GameIdMapping.isCommonGame()) {
            final int gameID = Integer.valueOf(gameId);
            GameItem gameItem = GameManager.getInstance().getGameItemById(gameID);
            if (gameItem != null) {
                if (gameItem.f_isSelected) {
                    AccountMgr.getInstance().setCurrentGame(gameID, true);
                    CompatSkinUtils.switchTheme(activity, gameID);
                    handleAction(activity, uri);
                } else {
                    ArrayList<Integer> gameIds = new ArrayList<>();
                    gameIds.add(Integer.valueOf(gameID));
                    // The network result comes back through GameSwitchCallback, which posts a
                    // GameSwitchRunnable to the main handler to finish the switch and run
                    // handleAction.
                    LegacyNetScene callback = new AddGamesScene(gameIds);
                    callback.setCallback(new GameSwitchCallback(handler, gameID, activity, uri));
                    SceneCenter.getInstance().sendInBackground(callback);
                }
            } else {
                postHideProgress(activity);
            }
        } else {
            postHideProgress(activity);
        }
    }

    /**
     * A null activity does nothing. Otherwise progress is hidden after 500 ms on the main handler,
     * the same delay used at the end of handleAction.
     */
    private static void postHideProgress(final BaseActivity activity) {
        if (activity == null) {
            return;
        }
        GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.hideProgress();
            }
        }, 500L);
    }

    /**
     * 打开群聊
     */
    public static void openGroupChat(Context context, int gameID, int accoutID) {
        //群聊
        Intent i = new Intent(context, ChatActivity.class);
        // NEW_TASK lets the chat start from a context that is not an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
        i.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", accoutID);
        i.putExtra("gameId", gameID);
        i.putExtra("XGPUSH", "XGPUSH");
        context.startActivity(i);
    }

    /**
     * 打开私聊
     */
    public static void openPrivateChat(Context context, long formUserID ,long toUserId) {
        //私聊
        Intent i = new Intent(context, PrivateChatTransitActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
        i.putExtra("KEY_CHAT_RECEIVED_USER_ID", toUserId);
        i.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 0L);
        i.putExtra("KEY_CHAT_FRIEND_USER_ID", formUserID);
        i.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0L);
        i.putExtra("forced", false);
        context.startActivity(i);
    }
}
