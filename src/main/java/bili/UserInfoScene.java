/*
 * Requests /user/getuserinfo for a user, optionally narrowed by role, game and source, and applies
 * the reply to local state. The constructors fill mParams, which getRequestParams hands to the
 * base scene, and onNetEnd reads friendUserId and roleId back from that same map. On success it
 * stores the returned contact, updates the saved account's avatar and a stranger-message counter,
 * and sets the log level from the reply. When the upload flag is set it schedules LogUploadTask,
 * which zips and uploads the logs. refreshContact re-fetches one contact and then clears the
 * contact table cache.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.Level;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppContactStorage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoScene extends LegacyNetScene {
    /**
     * friendUserId and roleId are always present; gameId and from are added only when given.
     */
    private Map<String, Object> mParams = new HashMap();

    /**
     * Used by refreshContact; it ignores every argument and clears the cached AppContactStorage
     * table.
     */
    static class ContactCacheClearCallback implements NetEndListener {
        ContactCacheClearCallback() {
        }

        public void onNetEnd(int i, int i2, String str, JSONObject jsonObject, Object obj) {
            FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);
        }
    }

    static class LogUploadTask implements Runnable {
        LogUploadTask() {
        }

        public void run() {
            PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
            Role currentRole = AccountMgr.getInstance().getCurrentRole();
            // Without a current role no zip name can be built, so no upload happens.
            if (currentRole == null) {
                TLog.i("AppContactInfoScene", "role is null");
                return;
            }
            // The zip path is rootDir/userId_f_uin_millis.zip; for example, userId 42, f_uin 7 and
            // time 1000 give rootDir/42_7_1000.zip, and the timestamp keeps successive uploads
            // apart.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(DirManager.rootDir);
            stringBuilder.append(File.separator);
            stringBuilder.append(platformAccountInfo.userId);
            stringBuilder.append("_");
            stringBuilder.append(currentRole.f_uin);
            stringBuilder.append("_");
            stringBuilder.append(System.currentTimeMillis());
            stringBuilder.append(".zip");
            String zipPath = stringBuilder.toString();
            StringBuilder uploadUrl = new StringBuilder();
            uploadUrl.append(EditionConfig.getServerUrl());
            uploadUrl.append("/report/uploadclientlog");
            // The server URL with /report/uploadclientlog appended is the upload target; the log
            // directory and root directory are passed alongside the zip path.
            LogReporter.reportLogs(GameToolsManager.getInstance().getContext(), DirManager.getLogDir(), DirManager.rootDir, zipPath, uploadUrl.toString(), true);
        }
    }

    public UserInfoScene(long friendUserId) {
        // The shorter constructors all chain to the four-argument one: an omitted roleId becomes
        // 0, gameId 0 and from null, so neither of the last two is sent.
        this(friendUserId, 0);
    }

    public UserInfoScene(long friendUserId, int gameId) {
        this(friendUserId, 0L, gameId);
    }

    public UserInfoScene(long friendUserId, long roleId, int gameId) {
        this(friendUserId, roleId, gameId, null);
    }

    public UserInfoScene(long friendUserId, long roleId, int gameId, String from) {
        this.mParams.put("friendUserId", Long.valueOf(friendUserId));
        this.mParams.put("roleId", Long.valueOf(roleId));
        // A gameId of 0 leaves the key out of the request.
        if (gameId != 0) {
            this.mParams.put("gameId", Integer.valueOf(gameId));
        }
        if (!TextUtils.isEmpty(from)) {
            this.mParams.put("from", from);
        }
    }

    public static final void refreshContact(Map map) {
        // The map must hold a Long under TO_USER_ID; a missing key throws NullPointerException and
        // another type throws ClassCastException.
        long userId = ((Long) map.get("TO_USER_ID")).longValue();
        UserInfoScene appContactInfoScene = new UserInfoScene(userId);
        appContactInfoScene.setCallback(new ContactCacheClearCallback());
        appContactInfoScene.doScene();
    }

    public String getSceneCmd() {
        return "/user/getuserinfo";
    }

    protected Map<String, Object> getRequestParams() {
        return this.mParams;
    }

    protected int onNetEnd(int result, int i2, String str, JSONObject data) {
        StringBuilder stringBuilder;
        // Only a result and return code that are both 0 count as success; any other response
        // changes nothing and still returns 0.
        if (result == 0 && i2 == 0) {
            long userId;
            long roleId;
            JSONObject optJSONObject;
            AppContact initFromJson;
            Account info;
            // The constructors always set both keys, so the 0 fallbacks are not reached through
            // them.
            if (this.mParams.get("friendUserId") != null) {
                // The value is parsed back from its string form, for example Long 42 becomes "42"
                // and then 42.
                userId = NumberParser.toLong(this.mParams.get("friendUserId").toString());
            } else {
                userId = 0;
            }
            if (this.mParams.get("roleId") != null) {
                roleId = NumberParser.toLong(this.mParams.get("roleId").toString());
            } else {
                roleId = 0;
            }
            optJSONObject = data != null ? data.optJSONObject("data") : null;
            if (optJSONObject != null) {
                // A userId in the reply replaces the requested one for every step below, including
                // the account lookup and the counter key.
                if (optJSONObject.has("userId")) {
                    userId = NumberUtils.getLong(optJSONObject, "userId");
                }
                initFromJson = AppContact.initFromJson(userId, optJSONObject);
                if (initFromJson != null) {
                    AppContactStorage appContactStorage;
                    // A positive user id stores the contact by user id; otherwise a positive
                    // roleId writes it by role id; with neither, the contact is not stored.
                    if (userId > 0) {
                        initFromJson.f_userId = userId;
                        appContactStorage = AppContactStorage.getInstance();
                        appContactStorage.addOrUpdate(initFromJson);
                    } else {
                        if (roleId > 0) {
                            AppContact.writeByRoleId(initFromJson, roleId);
                        }
                    }
                }
                // When an account exists its avatar is overwritten with the reply's avatar, which
                // becomes an empty string if the field is absent.
                info = AccountHelper.getAccount(String.valueOf(userId));
                stringBuilder = new StringBuilder();
                stringBuilder.append("account:");
                stringBuilder.append(info);
                Log.d("AppContactInfoScene", stringBuilder.toString());
                if (info != null) {
                    info.setAvatar(optJSONObject.optString("avatar"));
                    AccountHelper.saveAccount(info);
                }
                if (optJSONObject.has("strangerMsgCount")) {
                    // The key is per user, for example KEY_STRANGER_NOTIFY_MGS_COUNT42; 60 is used
                    // only when the field is present but not a number.
                    SplashAdCache.getInstance().compareAndSetInt("KEY_STRANGER_NOTIFY_MGS_COUNT" + userId, optJSONObject.optInt("strangerMsgCount", 60));
                }
                // str and i2 are reused as locals here because their incoming values are no longer
                // read.
                str = "AppContactInfoScene";
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("userId:");
                stringBuilder2.append(AccountMgr.getInstance().getPlatformAccountInfo().userId);
                stringBuilder2.append(", logSwitch:");
                stringBuilder2.append(optJSONObject.optInt("logSwitch"));
                TLog.i(str, stringBuilder2.toString());
                // the server decides the log level and whether logs are uploaded
                if (optJSONObject.has("logSwitch")) {
                    // 0 sets INFO with no upload, 1 sets VERBOSE with no upload, and 2 sets ALL
                    // and marks logs for upload; any other value leaves both the level and the
                    // flag unchanged.
                    i2 = optJSONObject.optInt("logSwitch");
                    if (i2 == 0) {
                        TLog.setLevel(Level.INFO);
                        SplashAdCache.getInstance().putBoolean("NEED_UPLOAD_LOG", false);
                    } else {
                        if (i2 == 1) {
                            TLog.setLevel(Level.VERBOSE);
                            SplashAdCache.getInstance().putBoolean("NEED_UPLOAD_LOG", false);
                        } else {
                            if (i2 == 2) {
                                TLog.setLevel(Level.ALL);
                                SplashAdCache.getInstance().putBoolean("NEED_UPLOAD_LOG", true);
                            }
                        }
                    }
                }
            }
            // Checked after every successful response, even one without data, so a flag stored by
            // an earlier reply can also trigger the upload, which runs 2000 ms later on the thread
            // pool.
            if (SplashAdCache.getInstance().isSet("NEED_UPLOAD_LOG")) {
                ThreadPool.executeDelayed(new LogUploadTask(), 2000);
            }
        }
        // Returns 0 whatever the outcome.
        return 0;
    }
}
