/*
 * Sends an add-friend request to the "/user/addfriend" command, either for one user (with optional
 * group, role and source ids) or for a set of users in one call. Each constructor fills the
 * parameter map that getRequestParams hands back. On success for a single user, onNetEnd records
 * the friendship, creates or refreshes the friend's contact from the response "data", may prompt
 * the user to join a circle, then posts change events and clears the contact table cache. Batch
 * requests stop after success with no local updates, and any failure only shows errMsg as a toast.
 */
package bili;

import android.content.Intent;

import com.tencent.gamehelper.ui.window.CircleGuideDialogActivity;
import android.text.TextUtils;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.manager.FriendContactCacheManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class AddFriendScene extends LegacyNetScene {
    /**
     * Filled once by a constructor and returned as is by getRequestParams; onNetEnd also reads
     * "userId" back from it.
     */
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * When true, onNetEnd skips all local storage and events, which is why the batch constructor
     * never sets friendUid.
     */
    private boolean isBatch;
    private long friendUid;

    public AddFriendScene(String friendUid, int fromType, long fromId) {
        // Passes groupId -1, so no "groupId" key is sent, and role ids 0, so neither role key is
        // sent.
        this(friendUid, 0, 0, -1, fromType, fromId);
    }

    public AddFriendScene(String friendUid, long groupId) {
        // Chains through the four-id constructor, which supplies fromType 0 and fromId 0.
        this(friendUid, 0, 0, groupId);
    }

    public AddFriendScene(String friendUid, long friendRoleId, long roleId, long groupId) {
        this(friendUid, friendRoleId, roleId, groupId, 0, 0);
    }

    public AddFriendScene(String friendUid, long friendRoleId, long roleId, long groupId, int fromType, long fromId) {
        PlatformAccountInfo myInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        requestParams.put("userId", myInfo.userId);
        requestParams.put("fromType", fromType);
        requestParams.put("fromId", fromId);
        requestParams.put("friendUserId", friendUid);
        if (gameInfo != null) {
            requestParams.put("gameId", gameInfo.f_gameId);
        }
        // Optional ids are added only when positive; 0 or -1 leave the key out of the request
        // entirely.
        if (groupId > 0) {
            requestParams.put("groupId", groupId);
        }
        if (friendRoleId > 0) {
            requestParams.put("friendRoleId", friendRoleId);
        }
        if (roleId > 0) {
            requestParams.put("roleId", roleId);
        }
        // The parsed id is what onNetEnd stores as the friendship's user id and posts with
        // ON_ADD_FRIEND.
        this.friendUid = MiscUtils.parseLongOrZero(friendUid);
        isBatch = false;
    }

    public AddFriendScene(Set<Long> friendsUid) {
        PlatformAccountInfo myInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // All ids go in one "friendUserId" value joined by "|", e.g. {12, 34} gives "12|34" in the
        // set's iteration order; no fromType or fromId is sent.
        String joinedUid = TextUtils.join("|", friendsUid.toArray());
        requestParams.put("userId", myInfo.userId);
        requestParams.put("friendUserId", joinedUid);
        if (gameInfo != null) {
            requestParams.put("gameId", gameInfo.f_gameId);
        }
        isBatch = true;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addfriend";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int result, int status, String errMsg, JSONObject responseJson) {
        // Success needs both result and status to be 0; every path returns 0.
        if (result == 0 && status == 0) {
            if (isBatch) {
                return 0;
            }
            AppFriendShip friendShip = new AppFriendShip();
            // Goes through a string so it parses whatever numeric type userId was stored as.
            friendShip.f_belongToUserId = Long.valueOf("" + requestParams.get("userId"));
            friendShip.f_userId = this.friendUid;
            friendShip.f_type = 0;
            AppFriendShipStorage.getInstance().addOrUpdate(friendShip);
            AppContact appContact = AppContactManager.getInstance().getAppContact(this.friendUid);
            // An uncached contact triggers a user info update request, while the response data
            // below may still build the contact.
            if (appContact == null) {
                UserInfoUpdater.sendUpdateUserInfo(GameToolsManager.getInstance().getContext(), this.friendUid);
            }
            if (responseJson != null) {
                JSONObject data = responseJson.optJSONObject("data");
                if (data != null) {
                    if (appContact == null) {
                        appContact = AppContact.initFromJson(data);
                    } else if (data.has("roleId")) {
                        appContact.f_mainRoleId = MiscUtils.getLong(data, "roleId");
                        appContact.f_mainRoleLevel = data.optString("level");
                        appContact.f_mainRoleJob = data.optString("roleJob");
                        appContact.f_mainRoleDesc = data.optString("roleDesc");
                        appContact.f_mainRoleName = data.optString("roleName");
                        appContact.f_appOnline = data.optInt("appOnline");
                        appContact.f_gameOnline = data.optInt("gameOnline");
                        appContact.f_onlineStatus = data.optInt("online");
                        appContact.f_offlineTimeStr = data.optString("offlineTime");
                    }
                    if (appContact != null) {
                        AppContactStorage.getInstance().addOrUpdate(appContact);
                    }
                    if (data.has("cleInviteInfo")) {
                        final JSONObject cleInviteInfo = data.optJSONObject("cleInviteInfo");
                        handleCircleInvite(cleInviteInfo);
                    }
                }
            }
            // Events are posted only after the friendship and contact writes above.
            EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
            EventCenter.getInstance().postEventWithData(EventId.ON_ADD_FRIEND, friendUid);
            FriendContactCacheManager.getInstance().clearTableCache(AppContactStorage.class);
        } else {
            // String concatenation turns a null errMsg into the text "null" instead of failing.
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }

    /**
     * Shows the circle join prompt only when the invite is marked valid and the user is not
     * already in that circle.
     */
    private void handleCircleInvite(final JSONObject cleInviteInfo) {
        if (GameManager.isNZIP()) return;
        if (cleInviteInfo == null) return;
        // optInt returns 0 when "isValid" is missing, so a missing flag takes the same path as 0.
        int isValid = cleInviteInfo.optInt("isValid");
        if (isValid == 0) {
            final long cleId = MiscUtils.getLong(cleInviteInfo, "cleId");
            CircleShip selfCircleShip = CircleShipManager.getInstance()
                    .getCircleShipByUserIdAndCleId(AccountMgr.getInstance().getMyselfUserId(), cleId);
            // An existing circleship of type 0 for the current user and this circle ends here with
            // no prompt and no stat report.
            if (selfCircleShip != null && selfCircleShip.f_type == 0) {
                return;
            }
            // The activity is started from a task posted to the main handler, whatever thread
            // onNetEnd runs on; cleId is final so the task can capture it.
            GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    String title = cleInviteInfo.optString("title");
                    String content = cleInviteInfo.optString("content");
                    // The circle's join prompt is a dialog screen of its own.
                    Intent intent = new Intent(GameToolsManager.getInstance().getContext(), CircleGuideDialogActivity.class);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("CONTENT", content);
                    intent.putExtra("NEGATIVE_TEXT", "取消");
                    intent.putExtra("POSITIVE_TEXT", "加入");
                    intent.putExtra("CIRCLE_ID", cleId);
                    // NEW_TASK lets startActivity work when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GameToolsManager.getInstance().getContext().startActivity(intent);
                }
            });

            // The stat event is reported right after posting, before the dialog task has run.
            Properties prop = new Properties();
            prop.put("circleId", cleId);
            StatReporter.reportEvent("640", "23809", prop);
        }
    }
}
