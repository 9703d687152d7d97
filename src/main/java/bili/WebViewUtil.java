/*
 * Builds the final URL a WebView loads by merging caller parameters with account, role and game
 * data, and also offers share and fragment-argument helpers. buildFinalUrl copies the caller map
 * and runs a fixed sequence of put helpers over the copy. It then merges the copy back into the
 * caller map and resolves "$[...]" placeholder query values against the current login platform.
 * Last, buildUrl rebuilds the address with an optionally encrypted query. The share methods all
 * hand one static ShareUIListener to ShareDialog or ShareUtil after rewriting its source and url.
 */
package bili;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WebViewUtil {
    /**
     * One listener instance is shared by every share call. Each call resets its source and url
     * before passing it on, so it holds the values of the latest call.
     */
    private static ShareUIListener shareListener = new ShareUIListener();

    private static void putToOpenid(Role role, Map<String, Object> map) {
        // Writes the role's openId under toOpenid only when the key is absent, so a value from the
        // caller's map wins.
        if (role == null || map == null || map.containsKey("toOpenid")) {
            return;
        }
        map.put("toOpenid", role.f_openId);
    }

    private static void putToUin(Role role, Map<String, Object> map) {
        // Same rule as putToOpenid: a toUin already in the map is kept.
        if (role == null || map == null || map.containsKey("toUin")) {
            return;
        }
        map.put("toUin", role.f_uin);
    }

    private static void putToken(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // The token comes from the platform account. Without one, only an error is logged and any
        // token already in the map stays.
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            map.put("token", platformAccountInfo.token);
        } else {
            LogUtil.error("WebViewUtil", "error! platform is null, cannot get token");
        }
    }

    private static void putUin(GameItem gameItem, Role role, Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // First choice is the given role's uin, and only if that uin is bound to an account.
        if (role != null && AccountMgr.getInstance().isAccountBinded(role.f_uin)) {
            map.put("uin", role.f_uin);
            return;
        }
        PlatformAccountInfo bindAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        boolean uinAdded = false;
        // Second choice is the role found for the game, meaning the role last used in the WebView
        // module or else the game's role. It needs a non-empty uin and, in a gather game, a bound
        // account.
        Role role2 = findRoleForGame(gameItem);
        if (role2 != null && !TextUtils.isEmpty(role2.f_uin)
                && (!GameManager.isGatherGame() || AccountMgr.getInstance().isAccountBinded(role2.f_uin))) {
            uinAdded = true;
            map.put("uin", role2.f_uin);
        }
        // Last choice is the platform account's uin. If there is no platform account, the map's
        // uin is left as it was. Example: an unbound role with a null gameItem falls through to
        // the platform uin.
        if (!uinAdded) {
            if (bindAccount == null) {
                LogUtil.error("WebViewUtil", "error! platform is null, cannot get Platform's uin");
            } else {
                map.put("uin", bindAccount.uin);
            }
        }
    }

    /**
     * Rebuilds the URL from its scheme, authority, path and fragment, dropping the original query
     * and writing a new one from params and plainParams through MiscUtils.buildQueryString.
     * Encryption applies when needEncryptUrl is set or the original query carries _isEncrypt=1. In
     * that case the whole assembled string, fragment included, is passed to
     * UrlParamCipher.encrypt.
     */
    private static String buildUrl(String url, boolean needEncryptUrl, Map<String, Object> params, Map<String, String> plainParams) {
        String str = "";
        try {
            Uri parse = Uri.parse(url);
            parse.getScheme();
            String scheme = parse.getScheme();
            String authority = parse.getAuthority();
            String path = parse.getPath();
            if (TextUtils.isEmpty(path)) {
                path = "/";
            }
            String fragment = parse.getFragment();
            if (needEncryptUrl || TextUtils.equals("1", parse.getQueryParameter("_isEncrypt"))) {
                str = new StringBuilder().append(scheme).append("://").append(authority).append(path).append("?").append(MiscUtils.buildQueryString(params, plainParams, false)).append(!TextUtils.isEmpty(fragment) ? "#" + fragment : "").toString();
                str = UrlParamCipher.encrypt(str);
            } else {
                StringBuilder append = new StringBuilder().append(scheme).append("://").append(authority).append(path).append("?").append(MiscUtils.buildQueryString(params, plainParams, true));
                // When present, the fragment goes after the query as "#fragment". str is reused to
                // hold it before the final concatenation.
                if (!TextUtils.isEmpty(fragment)) {
                    str = "#" + fragment;
                }
                str = append.append(str).toString();
            }
        } catch (Exception e) {
            // On any exception the trace is printed and str is returned as it stands. It is empty
            // if the failure came before it was assigned.
            e.printStackTrace();
        }
        return str;
    }

    private static void putUserId(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // userId comes from the platform account. Without one, an error is logged and the key is
        // not set.
        PlatformAccountInfo bindAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        if (bindAccount != null) {
            map.put("userId", bindAccount.userId);
        } else {
            LogUtil.error("WebViewUtil", "error! platform is null, cannot get userId");
        }
    }

    private static void enableWebViewDebug(Map<String, Object> params, Map<String, String> plainParams) {
        // This applies only when the app meta value webViewDebug equals "1". In that case vconsole
        // in plainParams always ends up as "3", replacing any other value taken from the URL. The
        // params map is not touched.
        if ("1".equals(AppConfig.getMetaValue("webViewDebug"))) {
            if (!plainParams.containsKey("vconsole") || !"3".equals(plainParams.get("vconsole"))) {
                plainParams.put("vconsole", "3");
            }
        }
    }

    private static void putWxAppid(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        PlatformAccountInfo bindAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        // Only login type 2 adds wxAppid; other types and a missing platform account add nothing.
        if (bindAccount != null && 2 == bindAccount.loginAccountType) {
            map.put("wxAppid", UrlConfig.getWebUrl());
        }
    }

    // A value of the form "qqValue|wxValue" is resolved by the current platform type.
    private static String resolveAccountPlaceholder(String str) {
        String acctToPut = null;
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // A missing platform account is treated as type 0. For a value containing "|", type 0
        // resolves to the empty string below.
        int accType = platformAccountInfo != null ? platformAccountInfo.loginAccountType : 0;
        if (!str.contains("|")) {
            return resolvePlaceholder(str, accType);
        }
        String mobileAcctValue = str;
        // split drops trailing empty parts, so "a|" gives one part and the second value becomes
        // null, while "|b" gives an empty first part. Example on type 2: "{openId}|{openId}"
        // resolves its second part to the current account's getWxAppOpenid value.
        String[] splits = mobileAcctValue.split("\\|");
        if (splits.length > 1) {
            acctToPut = splits[0];
            mobileAcctValue = splits[1];
        } else {
            acctToPut = splits[0];
            mobileAcctValue = null;
        }
        // Type 1 takes the first part and type 2 the second. An empty chosen part, or any other
        // type, returns "".
        if (accType == 1) {
            if (!TextUtils.isEmpty(acctToPut)) {
                return resolvePlaceholder(acctToPut, accType);
            }
        } else if (accType == 2 && !TextUtils.isEmpty(mobileAcctValue)) {
            return resolvePlaceholder(mobileAcctValue, accType);
        }
        return "";
    }

    private static Map<String, String> resolveMapValues(Map<String, String> map) {
        // Returns a fresh map in which each entry has passed through putResolvedParam, so
        // placeholder values are resolved and the rest are copied unchanged.
        Map<String, String> ret = new HashMap<>();
        CollectionUtils.forEachEntry(map, (key, value) -> putResolvedParam(ret, key, value));
        return ret;
    }

    public static void showShareDialog(Activity activity, long gameId, String url, String jsInterface, String iconUrl, String callBackName, Bundle parameter) {
        // Nothing happens unless activity, url, jsInterface and iconUrl are all present.
        // shareWebByChannels fills jsInterface and iconUrl with its title and desc.
        if (activity != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(jsInterface) && !TextUtils.isEmpty(iconUrl)) {
            shareListener.setSource(ShareUtil.ShareAction.SHARE_ACTION_WEB.getName());
            shareListener.setUrl(url);
            ShareDialog shareDialog = new ShareDialog(activity, gameId);
            int[] shareType = {5, 1, 2, 3, 4, 8, 10};
            ArrayList<String> imgUrls = new ArrayList<>();
            // When non-empty, callBackName becomes the only entry of the image URL list.
            // shareWebByChannels passes its thumbnail URL in this position.
            if (!TextUtils.isEmpty(callBackName)) {
                imgUrls.add(callBackName);
            }
            shareDialog.setWebShareParams(shareType, jsInterface, iconUrl, url, imgUrls, parameter);
            shareDialog.setMyShareUIListener(shareListener);
            shareDialog.show();
        }
    }

    /**
     * Shorthand for shareWebByChannels with xiaoShiPing set to 0 and no extra parameter Bundle.
     */
    public static void shareWeb(Activity activity, long gameId, String title, String desc, String thumbnailUrl, String webUrl, String channels, int gameId1, int addGgameInfo) {
        shareWebByChannels(activity, gameId, title, desc, thumbnailUrl, webUrl, channels, gameId1, addGgameInfo, 0, null);
    }

    /**
     * Needs an activity and a non-empty webUrl, otherwise it does nothing; the work is posted to
     * the UI thread. It builds an extras Bundle, then chooses a path from channels: an empty value
     * shows the default dialog through showShareDialog, one code calls a ShareUtil method
     * directly, and several codes show a ShareDialog limited to those codes. Any exception inside
     * is caught and shown as a toast naming the channels.
     */
    public static void shareWebByChannels(Activity activity, long gameId, String title, String desc, String thumbnailUrl, String webUrl, String channels, int gameId1, int addGgameInfo, int xiaoShiPing, Bundle parameter) {
        if (activity != null && !TextUtils.isEmpty(webUrl)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bundle extras = new Bundle();
                        extras.putBoolean("isRedirect", true);
                        // A gameId1 of 1 or 3 turns roleSwitch on. Those two values also set
                        // roleSwitchType and the button type below. For example, gameId1 = 3 gives
                        // type 10032 and roleSwitchType 2, while any value other than 1 or 3 keeps
                        // 10003.
                        boolean roleSwitch = gameId1 == 1 || gameId1 == 3;
                        extras.putBoolean("roleSwitch", roleSwitch);
                        extras.putInt("showDIY", addGgameInfo);
                        // Caller entries override isRedirect, roleSwitch and showDIY. The keys put
                        // after this step (roleSwitchType, momentButton, belongGameId and
                        // noFunction) override the caller's values.
                        if (parameter != null && parameter.size() > 0) {
                            extras.putAll(parameter);
                        }
                        // momentButton is stored as a JSON string holding the web URL, the button
                        // type and belongGameId.
                        JSONObject button = new JSONObject();
                        button.put("uri", webUrl);
                        int subTitle = 10003;
                        if (gameId1 == 1) {
                            subTitle = 10009;
                        }
                        if (gameId1 == 1) {
                            extras.putInt("roleSwitchType", 1);
                        } else if (gameId1 == 3) {
                            subTitle = 10032;
                            extras.putInt("roleSwitchType", 2);
                        }
                        button.put("type", subTitle);
                        button.put("belongGameId", xiaoShiPing);
                        extras.putString("momentButton", button.toString());
                        extras.putInt("belongGameId", xiaoShiPing);
                        // gameId1 = 2 only adds noFunction, and its button type stays 10003.
                        if (gameId1 == 2) {
                            extras.putBoolean("noFunction", true);
                        }
                        // With no channels, the default dialog is used. By argument position,
                        // title and desc land in the jsInterface and iconUrl parameters, and
                        // thumbnailUrl lands in callBackName.
                        if (TextUtils.isEmpty(channels)) {
                            WebViewUtil.showShareDialog(activity, gameId, webUrl, title, desc, thumbnailUrl, extras);
                            return;
                        }
                        WebViewUtil.shareListener.setSource(ShareUtil.ShareAction.SHARE_ACTION_WEB.getName());
                        WebViewUtil.shareListener.setUrl(webUrl);
                        // Spaces are removed before splitting, so " 1, 3" gives ["1","3"]. A value
                        // made only of commas splits into no codes, and nothing is shared.
                        String[] shareType = channels.replaceAll(" ", "").split(",");
                        int i;
                        if (shareType.length == 1) {
                            // Integer.valueOf throws on a non-number, which lands in the catch
                            // below. A number with no matching case shows the unsupported-channel
                            // toast.
                            switch (Integer.valueOf(shareType[0])) {
                                case 1:
                                    ShareUtil.getInstance().shareWebpageToWxSession(title, desc, webUrl, thumbnailUrl, WebViewUtil.shareListener);
                                    return;
                                case 2:
                                    ShareUtil.getInstance().shareWebpageToWxTimeline(title, desc, webUrl, thumbnailUrl, addGgameInfo, WebViewUtil.shareListener);
                                    return;
                                case 3:
                                    ShareUtil.getInstance().shareLinkToQQ(activity, title, desc, webUrl, thumbnailUrl, WebViewUtil.shareListener);
                                    return;
                                case 4:
                                    // The QZone call takes a list, which holds the thumbnail only
                                    // when it is non-empty.
                                    ArrayList<String> imgUrls = new ArrayList<>();
                                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                                        imgUrls.add(thumbnailUrl);
                                    }
                                    ShareUtil.getInstance().shareLinkToQZone(activity, title, desc, webUrl, imgUrls, WebViewUtil.shareListener);
                                    return;
                                case 5:
                                    ShareUtil.getInstance().shareLinkToFriendsType5(activity, title, desc, webUrl, thumbnailUrl, extras, gameId, WebViewUtil.shareListener);
                                    return;
                                case 6:
                                    ShareUtil.getInstance().shareLinkToFriendsType6(activity, title, desc, webUrl, thumbnailUrl, extras, gameId, WebViewUtil.shareListener);
                                    return;
                                case 7:
                                    ShareUtil.getInstance().shareLinkToFriendsType7(activity, title, desc, webUrl, thumbnailUrl, extras, gameId, WebViewUtil.shareListener);
                                    return;
                                case 8:
                                    ShareUtil.getInstance().shareToMoment(activity, title, thumbnailUrl, extras, WebViewUtil.shareListener);
                                    return;
                                case 10:
                                    // This is the only branch that passes no listener; its last
                                    // argument is false.
                                    ShareUtil.getInstance().shareLinkToWeibo(activity, title, desc, webUrl, thumbnailUrl, false);
                                    return;
                                default:
                                    TGTToast.showToast(activity.getString(StringRes.share_channel_not_supported));
                                    return;
                            }
                        } else if (shareType.length > 1) {
                            // Several codes go to a dialog restricted to them. Each code is
                            // converted with NumberParser.toInt rather than Integer.valueOf.
                            int shareTypes[] = new int[shareType.length];
                            for (i = 0; i < shareType.length; i++) {
                                shareTypes[i] = NumberParser.toInt(shareType[i]);
                            }
                            ArrayList<String> imgUrls = new ArrayList<>();
                            if (!TextUtils.isEmpty(thumbnailUrl)) {
                                imgUrls.add(thumbnailUrl);
                            }
                            ShareDialog shareDialog = new ShareDialog(activity, gameId);
                            shareDialog.setWebShareParams(shareTypes, title, desc, webUrl, imgUrls, extras);
                            shareDialog.setMyShareUIListener(WebViewUtil.shareListener);
                            shareDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TGTToast.showToast("分享渠道参数错误：" + channels);
                    }
                }
            });
        }
    }

    /**
     * Passes null for needToAddParamForNormal, so for open type 1 that flag is not written.
     */
    public static Bundle createFragmentArguments(int gameId, String title, int openType, String openUrl, BaseContentFragment fragment) {
        return applyFragmentArguments(gameId, title, openType, openUrl, fragment, null);
    }

    /**
     * Writes into the fragment's existing argument Bundle when there is one, so keys from earlier
     * calls remain; a null fragment yields null. The URL key depends on openType: 1 and unknown
     * types use open_url, 2 and 3 the role key, 5 the title-role key, and 6 the account-only key.
     * Types 2, 3, 5 and 6 also force needToAddParamForNormal to true.
     */
    public static Bundle applyFragmentArguments(int gameId, String title, int openType, String openUrl, BaseContentFragment fragment, Boolean needToAddParamForNormal) {
        if (fragment == null) {
            return null;
        }
        Bundle extras = fragment.getArguments();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("game_ID", gameId);
        extras.putString("title", title);
        switch (openType) {
            case 1:
                extras.putString("open_url", openUrl);
                // For type 1 the flag is written only when a value is given. A null leaves any
                // earlier flag in the Bundle.
                if (needToAddParamForNormal != null) {
                    extras.putBoolean("needToAddParamForNormal", needToAddParamForNormal.booleanValue());
                    break;
                }
                break;
            case 2:
            case 3:
                extras.putString("key_open_url_with_role", openUrl);
                extras.putBoolean("needToAddParamForNormal", true);
                break;
            case 5:
                extras.putString("KEY_OPEN_URL_WITH_TITLE_ROLE", openUrl);
                extras.putBoolean("needToAddParamForNormal", true);
                break;
            case 6:
                extras.putString("KEY_OPEN_URL_WITH_ACCOUNT_ONLY", openUrl);
                extras.putBoolean("needToAddParamForNormal", true);
                break;
            default:
                extras.putString("open_url", openUrl);
                break;
        }
        fragment.setArguments(extras);
        return extras;
    }

    /**
     * Returns "" for an empty url. A null map is replaced by a new one, while a non-null map is
     * modified: it receives all computed values and resolved placeholders.
     */
    public static String buildFinalUrl(String url, Role role, GameItem gameItem, Map<String, Object> map, boolean needEncryptUrl) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (map == null) {
            map = new HashMap<>();
        }
        // Query values are split in two. Plain values pass through to the new query, and "$[...]"
        // placeholders are resolved and merged into map later.
        Map<String, String> queryParams = parseQueryParams(url);
        Map<String, String> plainParams = CollectionUtils.filterMap(queryParams, (key, value) -> isPlainParam(key, value));
        // The helpers write into a copy that starts with the caller's entries. Helpers that check
        // for an existing key (toUin, toOpenid, gameId, subGameId) keep caller values, and the
        // others overwrite them.
        HashMap<String, Object> params = new HashMap<>(map);
        putUserId(params);
        putToken(params);
        putUin(gameItem, role, params);
        putNickname(gameItem, role, params);
        putRoleInfo(role, params);
        // putGameInfo has to run before putAppOpenid and putAccessToken. Those two read the gameId
        // it stores to decide whether to skip WeChat values.
        putGameInfo(role, gameItem, params);
        putToUin(role, params);
        putOpenid(gameItem, role, params);
        putToOpenid(role, params);
        putAppOpenid(params, role);
        putAccessToken(params, role);
        putCGameId(params);
        initWebRuntime(map);
        putAccType(params);
        putWxAppid(params);
        putAppid(params);
        putAvatar(params);
        enableWebViewDebug(params, plainParams);
        // Computed values replace same-named caller entries in map. Resolved placeholders then
        // replace both, so a "$[...]" query value has the last word.
        map.putAll(params);
        map.putAll(resolveMapValues(CollectionUtils.filterMap(queryParams, (key, value) -> isPlaceholderParam(key, value))));
        String finalUrl = buildUrl(url, needEncryptUrl, map, plainParams);
        Log.d("WebViewUtil", "finalUrl built, length:" + finalUrl.length());
        return finalUrl;
    }

    private static String resolvePlaceholder(String placeholder, int dataSourceType) {
        // Only a value wrapped in braces is looked up, with the braces stripped. For example,
        // "{appId}" on type 1 gives AppConfig.qqAppId, while "abc" comes back unchanged.
        return (!placeholder.startsWith("{") || !placeholder.endsWith("}")) ? placeholder : getAccountValue(placeholder.substring(1, placeholder.length() - 1), dataSourceType);
    }

    private static String getAccountValue(String key, int platformId) {
        // Maps accessToken, openId and appId to the QQ ticket and AppConfig.qqAppId on platform 1.
        // On platform 2 they map to the current account's WeChat values and UrlConfig.getWebUrl().
        // Unknown keys, other platforms, or a missing ticket or account give null.
        String value = null;
        if (1 == platformId) {
            if ("accessToken".equals(key)) {
                QQOpenSdkTicket ticket = AccountHelper.getQQTicket();
                if (ticket != null) {
                    value = ticket.accessToken;
                }
                return value;
            } else if ("openId".equals(key)) {
                QQOpenSdkTicket ticket = AccountHelper.getQQTicket();
                if (ticket == null) {
                    return value;
                }
                return ticket.openId;
            } else if ("appId".equals(key)) {
                return AppConfig.qqAppId;
            }
        } else if (2 == platformId) {
            Account account = AccountHelper.getCurrentAccount();
            if (account != null) {
                if ("accessToken".equals(key)) {
                    return account.getWxAccessToken();
                }
                if ("openId".equals(key)) {
                    return account.getWxAppOpenid();
                }
                if ("appId".equals(key)) {
                    return UrlConfig.getWebUrl();
                }
            }
        }
        return null;
    }

    private static Role findRoleForGame(GameItem gameItem) {
        // Prefers the role last used for this game in the WebView module, then the game's role
        // from RoleManager. A null gameItem gives null.
        if (gameItem == null) {
            return null;
        }
        Role role = RoleManager.getLastUsedRole(gameItem.f_gameId, AppModule.WebView.getModuleName());
        if (role == null) {
            return RoleManager.getRole(gameItem.f_gameId);
        }
        return role;
    }

    private static HashMap<String, String> parseQueryParams(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return null;
        }
        // Collects each named query parameter with its value, skipping empty names. For a repeated
        // name, getQueryParameter returns only the first value.
        Set<String> names = uri.getQueryParameterNames();
        HashMap<String, String> params = new HashMap<>();
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    public static boolean hasAsset(Activity activity, String assetName) {
        // Checks only the top level of the app's assets for an exact name match. A null activity
        // or an IOException while listing gives false.
        if (activity == null) {
            return false;
        }
        try {
            String[] list = activity.getAssets().list("");
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals(assetName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isPlainParam(String key, String value) {
        // A value counts as plain when it is non-null and does not both start with "$[" and end
        // with "]". Such values stay in the rebuilt query.
        return value != null && (!value.startsWith("$[") || !value.endsWith("]"));
    }

    private static boolean isPlaceholderParam(String key, String value) {
        // Selects the values that start with "$[" and end with "]", which resolveMapValues
        // rewrites.
        return value.startsWith("$[") && value.endsWith("]");
    }

    private static void putResolvedParam(Map map, String key, String value) {
        // Strips the two-character "$[" and the trailing "]" before resolving. For example,
        // "$[{openId}|{openId}]" becomes "{openId}|{openId}".
        if (value.startsWith("$[") && value.endsWith("]")) {
            map.put(key, WebViewUtil.resolveAccountPlaceholder(value.substring(2, value.length() - 1)));
        } else {
            map.put(key, value);
        }
    }

    private static void putAccType(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        PlatformAccountInfo bindAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        if (bindAccount == null) {
            return;
        }
        // Type 2 gives "wx", and every other type, including 1, gives "qc". A missing platform
        // account leaves the key unset.
        if (2 == bindAccount.loginAccountType) {
            map.put("accType", "wx");
        } else {
            map.put("accType", "qc");
        }
    }

    private static void putAccessToken(Map<String, Object> map, Role role) {
        if (map != null) {
            Account account = AccountHelper.getCurrentAccount();
            if (account != null) {
                // For type 2, games accepted by GameToolsManager.isGameIdInRange1 get no WeChat
                // token, and a gameId that is missing or not an Integer counts as -1. Other login
                // types use the QQ ticket's token when a ticket exists.
                if (account.getLoginAccountType() == 2) {
                    Object gameId = map.get("gameId");
                    int gameIdInt = gameId instanceof Integer ? ((Integer) gameId).intValue() : -1;
                    if (GameToolsManager.getInstance().isGameIdInRange1(gameIdInt)) {
                        return;
                    }
                    map.put("accessToken", account.getWxAccessToken());
                    return;
                }
                QQOpenSdkTicket ticket = account.getQqTicket();
                if (ticket != null) {
                    map.put("accessToken", ticket.accessToken);
                }
            }
        }
    }

    private static void putAppOpenid(Map<String, Object> map, Role role) {
        if (map != null) {
            Account account = AccountHelper.getCurrentAccount();
            if (account != null) {
                // Same rule as putAccessToken, applied to the open id instead of the token.
                if (account.getLoginAccountType() == 2) {
                    Object gameId = map.get("gameId");
                    int gameIdInt = gameId instanceof Integer ? ((Integer) gameId).intValue() : -1;
                    if (GameToolsManager.getInstance().isGameIdInRange1(gameIdInt)) {
                        return;
                    }
                    map.put("appOpenid", account.getWxAppOpenid());
                    return;
                }
                QQOpenSdkTicket ticket = account.getQqTicket();
                if (ticket != null) {
                    map.put("appOpenid", ticket.openId);
                }
            }
        }
    }

    private static void putAppid(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        PlatformAccountInfo bindAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        if (bindAccount != null) {
            // Type 2 uses UrlConfig.getWebUrl() and other types use AppConfig.qqAppId. Without a
            // platform account nothing is written.
            if (2 == bindAccount.loginAccountType) {
                map.put("appid", UrlConfig.getWebUrl());
            } else {
                map.put("appid", AppConfig.qqAppId);
            }
        }
    }

    private static void putAvatar(Map<String, Object> map) {
        if (map != null) {
            AppContact appContact = AppContactManager.getInstance().getMySelfContact();
            // Only a non-empty avatar from the user's own contact is added, and it is also logged.
            if (appContact != null && !TextUtils.isEmpty(appContact.f_avatar)) {
                Log.d("WEB_TEST", "add avatar：" + appContact.f_avatar);
                map.put("avatar", appContact.f_avatar);
            }
        }
    }

    private static void putCGameId(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        GameItem cgame = GameManager.getInstance().getCGame();
        // Added whenever getCGame returns a game, boxed as an Integer.
        if (cgame != null) {
            params.put("cGameId", Integer.valueOf(cgame.f_gameId));
        }
    }

    private static void initWebRuntime(Map<String, Object> params) {
        if (params != null) {
            EnvUtil.getEnv();
        }
    }

    private static void putGameInfo(Role role, GameItem gameItem, Map<String, Object> params) {
        if (params != null) {
            boolean hasGameId = params.containsKey("gameId");
            boolean hasSubGameId = params.containsKey("subGameId");
            // Runs only when gameId or subGameId is missing. A caller value for either is kept,
            // but gameName is then always overwritten.
            if (!hasGameId || !hasSubGameId) {
                int realGameId;
                String gameName = "";
                // Game source order: the role's game when its id is non-zero, then the current sub
                // game for CF-type gather games or gameItem otherwise, then getCGame(), and
                // finally id 0 with an empty name. Example: the caller gives gameId 20, role is
                // null, and gameItem is game 30 in a game that is not CF-type gather. subGameId
                // becomes 30 while gameId stays 20.
                if (role == null || role.f_gameId == 0) {
                    GameItem realGame;
                    if (GameManager.isCFTypeGatherGame()) {
                        realGame = AccountMgr.getInstance().getCurrentSubGame();
                    } else {
                        realGame = gameItem;
                    }
                    if (realGame != null) {
                        realGameId = realGame.f_gameId;
                        gameName = realGame.f_gameName;
                    } else {
                        GameItem cGame = GameManager.getInstance().getCGame();
                        if (cGame != null) {
                            realGameId = cGame.f_gameId;
                            gameName = cGame.f_gameName;
                        } else {
                            realGameId = 0;
                        }
                    }
                } else {
                    realGameId = role.f_gameId;
                    gameName = role.f_gameName;
                }
                if (!hasGameId) {
                    params.put("gameId", Integer.valueOf(realGameId));
                }
                if (!hasSubGameId) {
                    params.put("subGameId", Integer.valueOf(realGameId));
                }
                params.put("gameName", gameName);
            }
        }
    }

    private static void putNickname(GameItem gameItem, Role role, Map<String, Object> map) {
        if (map == null) {
            return;
        }
        PlatformAccountInfo bindAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        if (bindAccount == null) {
            LogUtil.error("WebViewUtil", "error! platform is null, cannot get Platform's nickname");
            return;
        }
        // The platform nickname is set first. It is then replaced by the nickname of the logged-in
        // account whose uin matches the role's, when one exists. Without a platform account,
        // neither value is written.
        map.put("nickname", bindAccount.nickName);
        // Uses the given role, or else the role found for gameItem.
        Role role2 = role == null ? findRoleForGame(gameItem) : role;
        if (role2 != null) {
            Account loginAccount = AccountHelper.getAccountByUin(role2.f_uin);
            if (loginAccount != null) {
                map.put("nickname", loginAccount.getNickName());
            }
        }
    }

    private static void putOpenid(GameItem gameItem, Role role, Map<String, Object> map) {
        boolean hasOpenidInRole = true;
        // Runs only for a non-null gameItem whose f_gameType is non-zero. The role's openId is
        // used when RoleManager still knows its roleId; otherwise openid is set to "".
        if (gameItem != null && map != null && gameItem.f_gameType != 0) {
            if (role == null || RoleManager.getInstance().getRoleByRoleId(role.f_roleId) == null) {
                hasOpenidInRole = false;
            }
            map.put("openid", hasOpenidInRole ? role.f_openId : "");
        }
    }

    private static void putRoleInfo(Role role, Map<String, Object> map) {
        if (role != null && map != null) {
            // roleId takes f_newOriginalRoleId while uniqueRoleId takes f_roleId, and isMainRole
            // is written as 1 or 0.
            map.put("roleId", role.f_newOriginalRoleId);
            map.put("roleName", role.f_roleName);
            map.put("roleLevel", role.f_stringLevel);
            map.put("areaId", role.f_areaId);
            map.put("areaName", role.f_areaName);
            map.put("serverId", role.f_serverId);
            map.put("serverName", role.f_serverName);
            map.put("isMainRole", Integer.valueOf(role.f_isMainRole ? 1 : 0));
            map.put("uniqueRoleId", role.f_roleId);
            map.put("roleJob", role.f_roleJob);
        }
    }
}
