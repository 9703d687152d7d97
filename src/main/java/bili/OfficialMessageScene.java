/*
 * Handles a batch of official-account messages delivered through onNetEnd. Each entry becomes a
 * MsgInfo and is skipped if already stored. It is kept only when addressed to the current user
 * from a known official account. Kept messages are either dispatched as remind messages or
 * collected, and either way may raise a system notification. Any other message triggers one
 * OfficialAccountsScene request and is re-handled with checkUpdate false, so no second request
 * follows. Collected messages are acknowledged with a ReceivedMessageScene, passed through
 * MsgFilter, and saved to MsgStorage. The static lastNotifyTime throttles notification sound
 * across all instances.
 */
package bili;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.region.RegionMapActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialMessageScene extends LegacyNetScene {
    /**
     * Time of the last notification from any instance. Sound plays only when more than 3000 ms
     * have passed since it.
     */
    private static long lastNotifyTime;
    /**
     * Taken from the application context when the scene is constructed.
     */
    private NotificationManager notificationManager = (NotificationManager) GameToolsManager.getInstance().
            getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds the fallback tap target: ChatActivity opened on the official account, with
     * FLAG_ACTIVITY_NEW_TASK. The message's nickname-click description is passed as a string, and
     * a null value becomes "null".
     */
    private Intent createChatIntent(int gameId, MsgInfo msgInfo, OfficialAccountsItem offItem) {
        Intent intent = new Intent();
        intent.setClass(GameToolsManager.getInstance().getContext(), ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", offItem.f_accountId);
        intent.putExtra("gameId", gameId);
        intent.putExtra("XGPUSH", "XGPUSH");
        intent.putExtra("MESSAGETYPE", msgInfo.f_nickNameClickDesc + "");
        return intent;
    }

    private void handleMessages(final int gameId, final boolean notify, JSONArray jsonArray,
                                boolean checkUpdate, final String url) {
        List<MsgInfo> msgInfoList = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                // Declared final because the refresh callback below captures it and feeds it back
                // into handleMessages.
                final JSONObject messageJson = jsonArray.getJSONObject(i);
                MsgInfo msgInfo = MsgParser.parseOfficialMessage(messageJson);
                if (msgInfo == null) {
                    continue;
                }

                // Skipping stored messages means a re-delivered message neither notifies again nor
                // is saved twice.
                if (MsgStorage.getInstance().exist(msgInfo)) {
                    continue;
                }
                final String messageContent = messageJson.optString("message", "");
                final OfficialAccountsItem offItem = OfficialAccountManager.getInstance().getOfficialAccountById(msgInfo.f_fromRoleId);
                // When GameManager.isNewCommon() is true, only game 1002 is kept. The account's
                // game id is used when the account is known, otherwise the message's own game id.
                if (GameManager.isNewCommon()) {
                    if ((offItem != null && offItem.f_gameId != 1002) || (offItem == null && msgInfo.f_gameId != 1002)) {
                        continue;
                    }
                }

                // myMessage needs both the account and the own contact to be known and the
                // recipient to equal the own user id. The sender icon and name are then replaced
                // by the account's.
                boolean myMessage = false;
                final AppContact myAppContact = AppContactManager.getInstance().getMySelfContact();
                if (offItem != null && myAppContact != null) {
                    myMessage = msgInfo.f_toRoleId == myAppContact.f_userId;
                    if (myMessage) {
                        msgInfo.f_fromUserIcon = offItem.f_icon;
                        msgInfo.f_fromRoleName = offItem.f_name;
                    }
                }
                if (myMessage) {
                    try {

                        // A dispatched remind message is not collected for storage here. Its
                        // notification gets empty text, so showNotification falls back to
                        // MsgFilter.getSummaryText.
                        if (MsgFilter.dispatchRemindMsg(msgInfo, messageJson, gameId)) {
                            if (notify && shouldNotify(msgInfo)) {
                                showNotification(gameId, msgInfo, offItem, "", url);
                            }
                        } else {
                            msgInfoList.add(msgInfo);
                            if (notify && shouldNotify(msgInfo)) {
                                showNotification(gameId, msgInfo, offItem, messageContent, url);
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (checkUpdate) {
                    try {
                        // Falls back to user id "0" when the own contact is unknown.
                        String userId = "0";
                        if (myAppContact != null) {
                            userId = "" + myAppContact.f_userId;
                        }
                        OfficialAccountsScene scene = new OfficialAccountsScene(userId, gameId);
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int event, int errorCode, String errorMsg,
                                                 JSONObject data, Object userData) {
                                // If the refresh fails, the message is dropped without being
                                // stored.
                                if (event != 0 || errorCode != 0) {
                                    return;
                                }
                                JSONArray messageJsonArray = new JSONArray();
                                messageJsonArray.put(messageJson);
                                // checkUpdate is false here, so if the message still does not
                                // qualify, it is discarded rather than looping.
                                handleMessages(gameId, notify, messageJsonArray, false, url);
                            }
                        });
                        SceneCenter.getInstance().sendInBackground(scene);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                // Any exception skips only the current message.
                continue;
            }
        }
        if (msgInfoList.size() > 0) {
            StringBuffer messageIds = new StringBuffer("");
            for (int i = 0; i < msgInfoList.size(); i++) {
                MsgInfo msgInfo = msgInfoList.get(i);
                // Group messages (f_groupId above 0) are left out of the acknowledgement. The rest
                // are joined with "|", e.g. server ids 11 and 12 give "11|12".
                if (msgInfo.f_groupId > 0) {
                    continue;
                }
                if (messageIds.length() > 0) {
                    messageIds.append("|");
                }
                messageIds.append(msgInfo.f_svrId + "");
            }
            if (!TextUtils.isEmpty(messageIds.toString())) {
                ReceivedMessageScene scene = new ReceivedMessageScene(messageIds.toString());
                SceneCenter.getInstance().sendInBackground(scene);
            }
            // Filtering runs after the acknowledgement, so filtered messages are acknowledged but
            // never stored.
            Iterator<MsgInfo> iterator = msgInfoList.iterator();
            while (iterator.hasNext()) {
                MsgInfo info = iterator.next();
                //消息过滤
                if (MsgFilter.filterMsg(info)) {
                    Log.d("MSG_TEST", "XGOfficialMessage msg filter success ");
                    iterator.remove();
                }
            }
            MsgStorage.getInstance().addOrUpdateList(msgInfoList);
        }
    }

    private void showNotification(int gameId, MsgInfo info, OfficialAccountsItem officItem,
                                  String message, String url) {
        // Notifications appear only while the app is in the background; in front, nothing is shown.
        if (MainApplication.isForeground()) {
            TLog.d("MSG_TEST", "showNotify failed because application not background ,appState:" + MainApplication.getAppState());
            return;
        }
        // Skips the notification when the user is chatting with this same account. Both the
        // account and the message must be non-null.
        boolean inChatting = SplashAdCache.getInstance().getBoolean("KEY_STATE_PLATFORM_CHATTING", false);
        long chattingFriendRoleId = SplashAdCache.getInstance().getLong("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID");
        if (officItem != null && info != null && (!inChatting || chattingFriendRoleId != officItem.f_accountId)) {
            String nickName = officItem.f_name;
            // Text is "sender: content"; when no content is given, the message's summary is used
            // instead.
            String messageDesc = info.f_fromRoleName + ": ";
            if (TextUtils.isEmpty(message)) {
                messageDesc += MsgFilter.getSummaryText(info);
            } else {
                messageDesc += message;
            }
            int type = info.f_type;
            // Types 28 and 40 carry link JSON. The title becomes f_content and the text becomes
            // its "content". "[表情]" is appended when param.links parses to a non-empty JSON array.
            // A JSON error leaves the text without the suffix.
            if (type == 28 || type == 40) {
                JSONObject linkJson = MsgFilter.getLinkJson(info);
                if (linkJson != null) {
                    nickName = info.f_content + "";
                    messageDesc = linkJson.optString("content") + "";
                    try {
                        JSONObject paramJson = linkJson.getJSONObject("param");
                        String links = paramJson.getString("links");
                        JSONArray linksArray = new JSONArray(links);
                        if (linksArray.length() > 0) {
                            messageDesc += "[表情]";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Bitmap largeIconBmp = BitmapFactory.decodeResource(
                    GameToolsManager.getInstance().getContext().getResources(),
                    DrawableIds3.ic_notification_large);
            NotificationCompat.Builder notificationBuilder = createNotificationBuilder(GameToolsManager.getInstance().getContext());

            notificationBuilder.setSmallIcon(DrawableIds3.ic_notification_small)
                    .setContentTitle(nickName)
                    .setTicker(messageDesc)
                    .setLargeIcon(largeIconBmp)
                    .setAutoCancel(true);

            // Uses the routed intent for a non-empty uri when Router resolves one, otherwise the
            // chat intent.
            Intent intent = null;
            if (!TextUtils.isEmpty(url)) {
                intent = Router.getIntent(GameToolsManager.getInstance().getContext(), url);
                if (intent == null) {
                    intent = createChatIntent(gameId, info, officItem);
                }
            } else {
                intent = createChatIntent(gameId, info, officItem);
            }

            notificationBuilder.setContentText(messageDesc);
            // The request code and the notification id are both the account id. With
            // FLAG_UPDATE_CURRENT, a newer message from the same account replaces both the shown
            // notification and its intent extras.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(GameToolsManager.getInstance().getContext(), officItem.f_accountId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));
            String uid = AccountHelper.getCurrentUserId();

            // Sound and lights follow a per-user setting that defaults to on, and also need the
            // own contact to be known.
            boolean isNeedSound = SplashAdCache.getInstance().getBoolean("global_message_notification_sound" + uid, true);
            long currentTime = System.currentTimeMillis();
            if (isNeedSound && Math.abs(currentTime - lastNotifyTime) > 3000) {
                if (AppContactManager.getInstance().getMySelfContact() != null) {
                    notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
                }
            }
            // Updated even when no sound plays. So notifications at 0 s, 2 s and 4 s give sound
            // only for the first, since each gap is 2000 ms.
            lastNotifyTime = currentTime;

            notificationManager.notify(officItem.f_accountId, notificationBuilder.build());
        }

    }

    /**
     * Returns null when the context or notification manager is null. On Android O and later it
     * registers the app channel with default importance and green lights before building on that
     * channel id; older versions use the channel-less builder.
     */
    public NotificationCompat.Builder createNotificationBuilder(Context context) {
        if (context == null || notificationManager == null) {
            return null;
        }

        NotificationCompat.Builder notificationBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(context.getString(StringRes.notification_channel_id),
                    context.getString(StringRes.notification_channel_name),
                    importance);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder = new NotificationCompat.Builder(context, context.getString(StringRes.notification_channel_id));
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        return notificationBuilder;
    }

    /**
     * Only type 48 can be suppressed, and only while RegionMapActivity is found by
     * ActivityUtils.containsActivity. Every other message, and null, returns true.
     */
    public boolean shouldNotify(MsgInfo msg) {
        if (msg != null && msg.f_type == 48) {
            String clsName = RegionMapActivity.class.getName();
            boolean isExist = ActivityUtils.containsActivity(GameToolsManager.getInstance().getContext(), clsName);

            if (isExist) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "officialmessage";
    }

    @Override
    public int onNetEnd(int event, int errorCode, String errorMsg, JSONObject data) {
        // Needs both event and errorCode to be 0 and a "param" array. "notify" must be exactly 1,
        // a missing gameId gives 0, and a missing "uri" gives "", which leads to the chat intent.
        // The return value is 0 on every path.
        if (event == 0 && errorCode == 0) {
            JSONArray jsonArray = data.optJSONArray("param");
            if (jsonArray == null) {
                return 0;
            }
            handleMessages(data.optInt("gameId"), data.optInt("notify") == 1, jsonArray, true, data.optString("uri"));
        }
        return 0;
    }
}
