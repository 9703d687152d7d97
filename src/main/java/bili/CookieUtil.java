/*
 * Writes login-identity cookies into the shared web-view CookieManager so pages on the host or the
 * ".qq.com" parent domain see the signed-in account. refreshCookiesForUrl wipes every cookie and
 * then calls refreshDomainCookies for each matching domain. refreshDomainCookies syncs after
 * setLoginCookies has chosen a cookie set by bind type: 1 and 2 go straight to setQqCookies and
 * setWxCookies, and 3 picks between them using the platform login's own account type. clearCookies
 * only wipes; refreshQqCookies writes without wiping first.
 */
package bili;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

public class CookieUtil {
    /**
     * 清理当前App域内的cookie
     */
    public static void clearCookies() {
        try {
            CookieSyncManager.createInstance(AppContext.getInstance().getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.setAcceptCookie(true);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the account lookup returns null, the token and open-id cookies are skipped but appid, uin
     * and acctype are still written. For example, account "12345" yields uin "o012345".
     */
    private static void setQqCookies(String cookieDomain, String account, CookieManager cookie) {
        Account acntEx = AccountHelper.getAccount(account);
        if (acntEx == null) {
        } else {
            QQOpenSdkTicket ticket = acntEx.getQqTicket();
            // Each value is written under several spellings of the same key, so the token and the
            // open id reach readers whichever casing they look up.
            setCookie(cookie, cookieDomain, "accessToken", ticket.accessToken);
            setCookie(cookie, cookieDomain, "access_token", ticket.accessToken);

            setCookie(cookie, cookieDomain, "appOpenId", ticket.openId);
            setCookie(cookie, cookieDomain, "appOpenid", ticket.openId);
            setCookie(cookie, cookieDomain, "openId", ticket.openId);
            setCookie(cookie, cookieDomain, "openid", ticket.openId);
        }
        setCookie(cookie, cookieDomain, "appid", AppConfig.qqAppId);
        setCookie(cookie, cookieDomain, "appId", AppConfig.qqAppId);
        setCookie(cookie, cookieDomain, "uin", "o0" + account);
        setCookie(cookie, cookieDomain, "acctype", "qc");
    }

    /**
     * When the account lookup returns null, only unionid (the raw account string) and acctype "wx"
     * are written.
     */
    private static void setWxCookies(String cookieDomain, String account, CookieManager cookie) {
        Account acntEx = AccountHelper.getAccount(account);
        if (acntEx != null) {
            setCookie(cookie, cookieDomain, "accessToken", acntEx.getWxAccessToken());
            setCookie(cookie, cookieDomain, "appOpenId", acntEx.getWxAppOpenid());
            setCookie(cookie, cookieDomain, "appId", UrlConfig.getWebUrl());
        }
        setCookie(cookie, cookieDomain, "unionid", account);
        setCookie(cookie, cookieDomain, "acctype", "wx");
    }

    /**
     * Unlike refreshCookiesForUrl, existing cookies are not removed first, so cookies already set
     * for other domains survive.
     */
    public static void refreshQqCookies(String account, int bindType) {
        refreshDomainCookies(".qq.com", account, bindType);
    }

    public static void refreshCookiesForUrl(String url, String account, int bindType) {
        Log.d("CookieManager", "refreshCookie url:"+url+" account:"+account
                +", type:"+bindType);
        String domain = Uri.parse(url).getHost();
        CookieManager cookieManager = CookieManager.getInstance();
        resetCookies(cookieManager);
        for(String cookieDomain : new String[]{domain, ".qq.com"}) {
            // Writes only for "qq.com" and hosts ending in ".qq.com", plus ".qq.com" itself; a URL
            // without a host is skipped.
            if (cookieDomain != null
                    && (cookieDomain.equals("qq.com") || cookieDomain.endsWith(".qq.com"))) {
                refreshDomainCookies(cookieDomain, account, bindType);
            }
        }
    }

    private static void refreshDomainCookies(String domain, String account, int type) {
        Log.d("CookieManager","refreshCookie domain:"+domain+
                ", account:"+account+", type:"+type);
        // An empty domain returns before any cookie is touched or synced.
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        try {
            // The sync manager is created before CookieManager is used and synced. Any exception
            // is printed and swallowed, so cookies written before the failure stay but the sync is
            // skipped.
            CookieSyncManager.createInstance(AppContext.getInstance().getContext());
            CookieManager cookie = CookieManager.getInstance();
            setLoginCookies(domain, account, type, cookie);
            CookieSyncManager.getInstance().sync();
            Log.d("CookieManager","refreshCookie domain:"+domain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void resetCookies(CookieManager cookie){
        cookie.removeAllCookie();
        cookie.setAcceptCookie(true);
    }

    private static void setCookie(CookieManager cookie,
                                  String domain, String key, String value) {
        Log.e("CookieManager", "setCookie:"+domain+", key:"+key);
        // Each cookie is a single "key=value;domain=<domain>" string; a null value is concatenated
        // as the text "null".
        cookie.setCookie(domain,key+"="+value+";"+"domain="+domain);

    }

    private static void setLoginCookies(String cookieDomain, String account,
                                        int type, CookieManager cookie) {
        Log.d("CookieManager", "setLoginCookies account:" + account + ", type:" + type);
        // An empty account or a null manager writes nothing. Unknown types only log.
        if (TextUtils.isEmpty(account) || cookie == null) {
            return;
        }
        if (1 == type) {
            setQqCookies(cookieDomain, account, cookie);
        } else if (2 == type) {
            setWxCookies(cookieDomain, account, cookie);
        } else if (3 == type) {
            // For type 3 the passed account is ignored; the uin of the current platform login is
            // used with whichever writer its loginAccountType (1 or 2) selects.
            PlatformAccountInfo account2 = AccountMgr.getInstance().getPlatformAccountInfo();
            if(account2==null){
                TLog.e("CookieManager", "登录账号信息为空，有大问题哈！");
                return;
            }
            int acntType = account2.loginAccountType;
            if (acntType == 1) {
                setQqCookies(cookieDomain, account2.uin, cookie);
            } else  if (acntType == 2) {
                setWxCookies(cookieDomain, account2.uin, cookie);
            } else{
                TLog.e("CookieManager", "登录未知账号类型，这可能是接入第三方账号了！");
            }
        } else {
            TLog.e("CookieManager","未知账号，请处理");
        }
    }
}
