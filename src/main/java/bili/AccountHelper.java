package bili;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.QQOpenSdkTicket;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in on this device, kept by uin (newest first) in the "accounts"
 * preferences, and which of them is current. The getters of the current account's fields give ""
 * when no account is current.
 */
public class AccountHelper {
    private static final String PREFS = "accounts";
    private static final String KEY_ACCOUNTS = "account_list";
    private static final String KEY_CURRENT_UIN = "current_uin";

    private static final Gson gson = new Gson();

    private static SharedPreferences prefs() {
        return GameToolsManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized List<Account> getAccounts() {
        String json = prefs().getString(KEY_ACCOUNTS, null);
        List<Account> accounts = null;
        if (!TextUtils.isEmpty(json)) {
            accounts = gson.fromJson(json, new TypeToken<List<Account>>() {
            }.getType());
        }
        return accounts != null ? accounts : new ArrayList<Account>();
    }

    private static void putAccounts(List<Account> accounts) {
        prefs().edit().putString(KEY_ACCOUNTS, gson.toJson(accounts)).commit();
    }

    /**
     * Stores the account, replacing the one with the same uin, at the head of the list.
     */
    public static synchronized void saveAccount(Account account) {
        if (account == null || TextUtils.isEmpty(account.getUin())) {
            return;
        }
        List<Account> accounts = getAccounts();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (account.getUin().equals(accounts.get(i).getUin())) {
                accounts.remove(i);
            }
        }
        accounts.add(0, account);
        putAccounts(accounts);
    }

    /**
     * Forgets the account with this uin (or this user id); if it was current, none is current.
     */
    public static synchronized void removeAccount(String uinOrUserId) {
        if (TextUtils.isEmpty(uinOrUserId)) {
            return;
        }
        List<Account> accounts = getAccounts();
        boolean removedCurrent = false;
        String currentUin = getCurrentUin();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            Account account = accounts.get(i);
            if (uinOrUserId.equals(account.getUin()) || uinOrUserId.equals(account.getUserId())) {
                removedCurrent |= account.getUin().equals(currentUin);
                accounts.remove(i);
            }
        }
        putAccounts(accounts);
        if (removedCurrent) {
            clearCurrentAccount();
        }
    }

    public static synchronized Account getAccountByUin(String uin) {
        if (TextUtils.isEmpty(uin)) {
            return null;
        }
        for (Account account : getAccounts()) {
            if (uin.equals(account.getUin())) {
                return account;
            }
        }
        return null;
    }

    public static Account getAccount(String uin) {
        return getAccountByUin(uin);
    }

    public static void setCurrentUin(String uin) {
        prefs().edit().putString(KEY_CURRENT_UIN, uin).commit();
    }

    private static String getCurrentUin() {
        return prefs().getString(KEY_CURRENT_UIN, "");
    }

    /**
     * The signed-in account, or null when nobody is signed in.
     */
    public static Account getCurrentAccount() {
        return getAccountByUin(getCurrentUin());
    }

    /**
     * The signed-in account, or an empty one (no uin, login type 0) when nobody is signed in.
     */
    public static Account getAccount() {
        Account account = getCurrentAccount();
        return account != null ? account : new Account();
    }

    public static Account getInstance() {
        return getAccount();
    }

    /**
     * No account is current any more; the stored accounts stay for the account switcher.
     */
    public static void clearCurrentAccount() {
        prefs().edit().remove(KEY_CURRENT_UIN).commit();
    }

    public static void clear() {
        clearCurrentAccount();
    }

    /**
     * Signs out: the current account's token is dropped and no account is current.
     */
    public static synchronized void logout() {
        Account account = getCurrentAccount();
        if (account != null) {
            account.setToken("");
            saveAccount(account);
        }
        clearCurrentAccount();
    }

    public static void clearSession() {
        logout();
    }

    /**
     * Forgets the current account entirely (deregistered or no longer valid).
     */
    public static synchronized void clearAccount() {
        String uin = getCurrentUin();
        clearCurrentAccount();
        if (!TextUtils.isEmpty(uin)) {
            removeAccount(uin);
        }
    }

    /**
     * Keeps the WeChat tokens of the account with this uin, as a refresh returned them.
     */
    public static synchronized void saveWxTokens(String uin, String accessToken, String refreshToken) {
        Account account = getAccountByUin(uin);
        if (account == null) {
            return;
        }
        account.setWxAccessToken(accessToken);
        account.setWxRefreshToken(refreshToken);
        List<Account> accounts = getAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            if (uin.equals(accounts.get(i).getUin())) {
                accounts.set(i, account);
            }
        }
        putAccounts(accounts);
    }

    public static void saveWxToken(String uin, String accessToken, String refreshToken) {
        saveWxTokens(uin, accessToken, refreshToken);
    }

    public static void updateWxToken(String uin, String accessToken, String refreshToken) {
        saveWxTokens(uin, accessToken, refreshToken);
    }

    public static String getUin() {
        Account account = getCurrentAccount();
        return account != null ? account.getUin() : "";
    }

    public static String getLoginUin() {
        return getUin();
    }

    public static String getMainUin() {
        return getUin();
    }

    public static String getBindedAccount() {
        return getUin();
    }

    public static String getUserId() {
        Account account = getCurrentAccount();
        return account != null ? account.getUserId() : "";
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static String getLoginUserId() {
        return getUserId();
    }

    public static String getAccountId() {
        return getUserId();
    }

    public static String getAppId() {
        return getUserId();
    }

    /**
     * Key of the per-account settings (the selected game and its daily ads).
     */
    public static String getAccountKey() {
        return getUserId();
    }

    public static String getCurrentRoleId() {
        return getUserId();
    }

    public static String getToken() {
        Account account = getCurrentAccount();
        return account != null ? account.getToken() : "";
    }

    public static String getCurrentToken() {
        return getToken();
    }

    public static String getLoginToken() {
        return getToken();
    }

    public static String getNickname() {
        Account account = getCurrentAccount();
        return account != null && account.getNickName() != null ? account.getNickName() : "";
    }

    public static String getMyNickname() {
        return getNickname();
    }

    /**
     * The account's own picture, else the one of its QQ or WeChat profile.
     */
    public static String getAvatar() {
        Account account = getCurrentAccount();
        if (account == null) {
            return "";
        }
        if (!TextUtils.isEmpty(account.getAvatar())) {
            return account.getAvatar();
        }
        return account.getUserIcon() != null ? account.getUserIcon() : "";
    }

    public static String getMyAvatar() {
        return getAvatar();
    }

    public static String getAvatarUrl() {
        return getAvatar();
    }

    public static QQOpenSdkTicket getQQTicket() {
        Account account = getCurrentAccount();
        return account != null ? account.getQqTicket() : null;
    }

    public static QQOpenSdkTicket getTicket() {
        return getQQTicket();
    }
}
