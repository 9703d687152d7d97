/*
 * Runs a screen-capture live stream to a push URL taken from the launching intent, and shows
 * overlay windows for controls, camera preview and scrolling messages while the activity is in the
 * background. onCreate reads the intent extras and saved message filters, builds the overlays on
 * the application context, subscribes to message events and starts pushing. onStop shows the
 * overlays, onResume hides them again, and onDestroy releases them, stops the stream and reports
 * the group state. eventProc routes incoming group messages either to the control overlay or to
 * the message overlay. Privacy and camera toggles work from either the activity icons or their
 * overlay copies, and both stay in sync.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bili.DeviceUtil;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IMClient;
import bili.IdRes4;
import bili.MmkvPrefs;
import bili.MsgParser;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.SetGroupOnlineScene;
import bili.ToastUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TCScreenRecordActivity extends BaseActivity implements View.OnClickListener, GameEventListener {

    /**
     * Created once by startPushStream and reused on later calls; null until then.
     */
    private TXLivePusher livePusher;
    private TXLivePushConfig pushConfig;
    /**
     * True while the stream is paused; flipped only by togglePrivacyMode.
     */
    private boolean privacyMode = false;
    /**
     * Whether the camera overlay is shown; onResume forces it back to false when it hides that
     * overlay.
     */
    private boolean cameraOn = false;
    /**
     * Holds the two subscriptions made in onCreate so onDestroy can drop them together.
     */
    private EventSubscriptions eventManager;
    private long groupId;
    private int gameId;

    /**
     * Message filter flags; onCreate replaces these defaults with the values saved under the
     * LIVEROOM_ keys, and each toggle writes them back.
     */
    private boolean showSystemMsg = true;

    private boolean showGiftMsg = true;

    private boolean showChatMsg = true;

    // 控制图标
    private ImageView privacyIcon;
    private ImageView cameraIcon;

    //悬浮窗
    private FloatingView floatingView;
    // 悬浮窗摄像头
    private FloatingCameraView floatingCameraView;
    // 悬浮窗弹幕
    private DanmakuFloatingView danmakuView;

    // 悬浮窗内部图标
    private ImageView floatingPrivacyIcon;
    private ImageView floatingCameraIcon;

    private ImageView floatingToggleIcon;

    // 开关面板
    private View panelView;

    private TextView systemMsgText;

    /**
     * True for a type 39 message in the given group with emoji data, unless that data marks it as
     * not animated. The flag comes from the fourth string of the first inner array, parsed as
     * JSON: for [[a, b, c, "{"noAni":1}"]] noAni is 1 and the result is false. A parse failure
     * leaves noAnim at 0, so malformed data counts as animated.
     */
    public static boolean isAnimatedEmojiMsg(MsgInfo info, long groupId) {
        if (info == null) {
            return false;
        }

        if (info.f_type == 39) {
            if (info.f_groupId > 0 && info.f_groupId == groupId && !TextUtils.isEmpty(info.f_emojiLinks)) {
                int noAnim = 0;
                try {
                    JSONArray emoji = new JSONArray(info.f_emojiLinks);
                    JSONArray emoji0 = emoji.getJSONArray(0);
                    String content = emoji0.getString(3);
                    JSONObject jo = new JSONObject(content);
                    noAnim = jo.optInt("noAni", 0);
                } catch (JSONException e) {
                }
                if (noAnim == 1) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only for a type 0 message with a positive host type in the given group; a group id of 0
     * never matches, since f_groupId must be positive.
     */
    public static boolean isHostChatMsg(MsgInfo info, long groupId) {
        if (info == null) {
            return false;
        }

        if (info.f_hostType > 0 && info.f_type == 0) {
            if (info.f_groupId > 0 && info.f_groupId == groupId) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Does nothing if the pusher was never created. Capture stops and the listener is detached
     * before the pusher itself stops.
     */
    private void stopPushStream(){
        if (livePusher != null) {
            livePusher.stopScreenCapture();
            livePusher.setPushListener(null);
            livePusher.stopPusher();
        }
    }

    @Override
    public void eventProc(EventId eventId, Object arg) {
        // New messages from other groups are skipped. Of the rest, an animated emoji or host chat
        // message goes to the control overlay; everything else, and those two kinds when
        // floatingView is null, is queued on danmakuView.
        if (eventId == EventId.ON_STG_MSG_ADD) {
            List<MsgInfo> msgs = (List<MsgInfo>) arg;
            if (msgs != null && msgs.size() > 0) {
                for (MsgInfo info : msgs) {
                    if (info.f_groupId != groupId) {
                        continue;
                    }
                    MsgInfo hostMsg = null;
                    MsgInfo animEmojiMsg = null;
                    // The animated emoji check runs first, so a message is classed as only one
                    // kind, although both kinds take the same path below.
                    if (isAnimatedEmojiMsg(info, groupId)) {
                        animEmojiMsg = info;
                    } else if (isHostChatMsg(info, groupId)) {
                        hostMsg = info;
                    }
                    if (hostMsg != null && floatingView != null) {
                        floatingView.showMessage(hostMsg);
                    } else if (animEmojiMsg != null && floatingView != null) {
                        floatingView.showMessage(animEmojiMsg);
                    } else if (danmakuView != null) {
                        danmakuView.enqueue(info);
                    }
                }
            }
        } else if (eventId == EventId.ON_CHAT_VIP_ENTER) {
            // This event arrives as raw JSON that MsgParser turns into a message; only a type 41
            // message for this group is queued.
            if (arg instanceof JSONObject) {
                MsgInfo msgInfo = MsgParser.parseMessage((JSONObject) arg);
                if (msgInfo == null || msgInfo.f_groupId != groupId) {
                    return;
                }
                if (msgInfo.f_type == 41) {
                    danmakuView.enqueue(msgInfo);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose finishing button dismisses it and ends the activity.
     * With isPushExit true, used for stream errors, only the cancel button remains, relabelled OK.
     * Otherwise the confirm button finishes, and no cancel listener is set here.
     */
    public void showExitDialog(String exitDialogStr, Boolean isPushExit) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setRichContent("" + exitDialogStr);
        dialog.setCancelable(false);

        if (isPushExit) {
            dialog.setHideConfirm(true);
            dialog.setCancelText("确定");
            dialog.setCancelListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            dialog.setHideConfirm(false);
            dialog.setConfirmListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
        }

        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Both are read from the launching intent in onCreate and must be set before startPushStream
     * runs.
     */
    private int clarityType;
    private String pushUrl;

    /**
     * Builds the pusher and config on the first call only, then applies the bitrate, pause
     * settings and error listener, and starts capture and pushing.
     */
    protected void startPushStream() {
        if (livePusher == null) {
            livePusher = new TXLivePusher(this);
            pushConfig = new TXLivePushConfig();
            // Hardware acceleration is enabled only where it is supported; the switch below sets
            // the resolution in every case.
            if (DeviceUtil.isHardwareEncodeSupported()) {
                pushConfig.setHardwareAcceleration(1);
            } else {
                pushConfig.setVideoResolution(0);
            }
        }
        // clarityType is the video bitrate chosen for the stream
        switch (clarityType) {
            // Each known bitrate gets its own resolution with auto-adjust off: 1600 uses 2, 1200
            // uses 1 and 900 uses 0. Any other value, including 0 when the extra is absent, falls
            // to resolution 0 at 1000.
            case 1600:
                pushConfig.setVideoResolution(2);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(clarityType);
                break;
            case 1200:
                pushConfig.setVideoResolution(1);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(clarityType);
                break;
            case 900:
                pushConfig.setVideoResolution(0);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(clarityType);
                break;
            default:
                pushConfig.setVideoResolution(0);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(1000);
        }
        pushConfig.setCustomModeType(0);
        pushConfig.setPauseImg(300, 10);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoded as ARGB_8888 and handed to the config as the image used while the pusher is
        // paused.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), ResIds3.live_pause_img, opt);
        pushConfig.setPauseImg(bitmap);
        // pause both video and audio
        pushConfig.setPauseFlag(3);
        livePusher.setConfig(pushConfig);
        livePusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle bundle) {
                // Only negative events are handled. Network, camera, screen-capture and microphone
                // errors open the exit dialog in push-exit mode, and the microphone case also
                // toasts the library's message. Any other negative event toasts that message and
                // finishes at once.
                if (event < 0) {
                    if (event == -1307) {
                        showExitDialog("网络异常，请检查网络", true);
                    } else if (event == -1301) {
                        showExitDialog("无法打开摄像头，需要摄像头权限，请在系统设置打开摄像头权限", true);
                    } else if (event == -1308) {
                        showExitDialog("无法进行录屏,需要录屏权限，请在系统设置打开录屏权限", true);
                    } else if (event == -1302) {
                        ToastUtil.makeText(getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
                        showExitDialog("无法打开麦克风，需要麦克风权限，请在系统设置打开麦克风权限", true);
                    } else {
                        ToastUtil.makeText(getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });
        livePusher.startScreenCapture();
        livePusher.startPusher(pushUrl);
    }

    /**
     * Turns the camera overlay on or off and keeps the activity and overlay icons in sync. If the
     * overlay fails to show, a permission toast appears and the method returns before cameraOn
     * flips, so the state stays off.
     */
    public void toggleCamera() {
        if (cameraOn) {
            floatingCameraIcon.setImageResource(ResIds3.icon_camera_off);
            cameraIcon.setImageResource(ResIds3.icon_camera_off);
            floatingCameraView.hide();
        } else {
            if (floatingCameraView.show()) {
                floatingCameraIcon.setImageResource(ResIds3.icon_camera_on);
                cameraIcon.setImageResource(ResIds3.icon_camera_on);
            } else {
                TGTToast.showToast("打开摄像头权限失败,请在系统设置打开摄像头权限");
                return;
            }
        }
        cameraOn = !cameraOn;
    }

    /**
     * Back never leaves directly; it asks for confirmation with the same dialog as the close
     * button.
     */
    public void onBackPressed() {
        showExitDialog("当前正在直播，是否退出直播？", false);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes4.imgClose) {
            showExitDialog("当前正在直播，是否退出直播？", false);
            return;
        }
        // Goes to the home screen without finishing, so the stream keeps running and onStop shows
        // the overlays. NEW_TASK is needed because the intent starts from the application context.
        if (id == IdRes4.button_minimal) {
            ToastUtil.makeText(getApplicationContext(), "返回主界面", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
            return;
        }
        // Activity and overlay icons share these handlers, so either copy toggles the same state.
        if (id == IdRes4.privacy_icon || id == IdRes4.float_privacy_icon) {
            togglePrivacyMode();
        } else if (id == IdRes4.camera_icon || id == IdRes4.float_camera_icon) {
            toggleCamera();
        } else if (id == IdRes4.iv_toggle_panel) {
            if (panelView.getVisibility() == View.VISIBLE) {
                panelView.setVisibility(View.GONE);
                floatingToggleIcon.setImageResource(ResIds3.icon_panel_expand);
            } else {
                panelView.setVisibility(View.VISIBLE);
                floatingToggleIcon.setImageResource(ResIds3.icon_panel_collapse);
            }
        } else if (id == IdRes4.tvChatMsg) {

            // The label names the action the next tap performs, so it is set from the old flag
            // before the flip. With chat shown, a tap sets the enable label and turns showChatMsg
            // false. The new value goes to the message overlay and is committed so onCreate can
            // restore it.
            if (!showChatMsg) {
                chatMsgText.setText("屏蔽聊天消息");
            } else {
                chatMsgText.setText("开启聊天消息");
            }
            showChatMsg = !showChatMsg;
            if (danmakuView != null) {
                danmakuView.setShowChatDanmaku(showChatMsg);
            }

            MmkvPrefs.getDefault().putBooleanCommit("LIVEROOM_MSHOWCHATMSG", showChatMsg);

        } else if (id == IdRes4.tvGiftMsg) {

            // Same pattern as chat: the label comes from the old flag, and the new value reaches
            // the overlay and is committed.
            if (!showGiftMsg) {
                giftMsgText.setText("屏蔽免费礼物消息");
            } else {
                giftMsgText.setText("开启免费礼物消息");
            }
            showGiftMsg = !showGiftMsg;
            if (danmakuView != null) {
                danmakuView.setShowFreeDanmaku(showGiftMsg);
            }

            MmkvPrefs.getDefault().putBooleanCommit("LIVEROOM_MSHOWFREEGIFTMSG", showGiftMsg);

        } else if (id == IdRes4.tvSystemMsg) {

            if (!showSystemMsg) {
                systemMsgText.setText("屏蔽系统消息");
            } else {
                systemMsgText.setText("开启系统消息");
            }
            showSystemMsg = !showSystemMsg;
            if (danmakuView != null) {
                danmakuView.setShowNoticeDanmaku(showSystemMsg);
            }

            MmkvPrefs.getDefault().putBooleanCommit("LIVEROOM_MSHOWSYSMSG", showSystemMsg);
        }
    }

    private TextView giftMsgText;
    private TextView chatMsgText;

    /**
     * Intent extras and saved filters are read before the overlays are configured, and the stream
     * starts last, after the event subscriptions.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.activity_screen_record);

        findViewById(IdRes4.imgClose).setOnClickListener(this);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        ((View) (this.privacyIcon = findViewById(IdRes4.privacy_icon))).setOnClickListener(this);
        ((View) (this.cameraIcon = findViewById(IdRes4.camera_icon))).setOnClickListener(this);
        final Intent intent = getIntent();
        // Missing number extras give 0; with groupId 0 the host and emoji checks never match,
        // since they require a positive group id.
        clarityType = intent.getExtras().getInt("CLARITYTYPE");
        pushUrl = intent.getExtras().getString("PUSHURL");
        groupId = intent.getLongExtra("GROUPID", 0);
        gameId = intent.getIntExtra("GAMEID", 0);
        // Overlays are built on the application context rather than this activity.
        floatingView = new FloatingView(getApplicationContext(), ResourceIds4.floating_view);
        floatingView.setMinimizedLayout(ResourceIds4.floating_view_mini);

        this.floatingCameraView = new FloatingCameraView(getApplicationContext());
        // Overlay controls are looked up in floatingView's content and routed to this activity's
        // onClick, the same handler the activity icons use.
        this.floatingPrivacyIcon = ((ImageView) floatingView.getContentView().findViewById(IdRes4.float_privacy_icon));
        this.floatingCameraIcon = ((ImageView) floatingView.getContentView().findViewById(IdRes4.float_camera_icon));
        this.floatingToggleIcon = ((ImageView) floatingView.getContentView().findViewById(IdRes4.iv_toggle_panel));
        this.panelView = floatingView.getContentView().findViewById(IdRes4.ll_panel);
        this.systemMsgText = ((TextView) floatingView.getContentView().findViewById(IdRes4.tvSystemMsg));
        this.giftMsgText = ((TextView) floatingView.getContentView().findViewById(IdRes4.tvGiftMsg));
        this.chatMsgText = ((TextView) floatingView.getContentView().findViewById(IdRes4.tvChatMsg));

        systemMsgText.setOnClickListener(this);
        giftMsgText.setOnClickListener(this);
        chatMsgText.setOnClickListener(this);
        this.floatingView.setClickListener(this);


        // Each filter defaults to true when nothing has been saved.
        showSystemMsg = MmkvPrefs.getDefault().getBooleanOr("LIVEROOM_MSHOWSYSMSG", true);
        showGiftMsg = MmkvPrefs.getDefault().getBooleanOr("LIVEROOM_MSHOWFREEGIFTMSG", true);
        showChatMsg = MmkvPrefs.getDefault().getBooleanOr("LIVEROOM_MSHOWCHATMSG", true);


        danmakuView = new DanmakuFloatingView(getApplicationContext(), ResourceIds4.danmaku_floating_view);
        danmakuView.setShowChatDanmaku(showChatMsg);
        danmakuView.setShowFreeDanmaku(showGiftMsg);
        danmakuView.setShowNoticeDanmaku(showSystemMsg);
        if (showChatMsg) {
            chatMsgText.setText("屏蔽聊天消息");
        } else {
            chatMsgText.setText("开启聊天消息");
        }
        if (showGiftMsg) {
            giftMsgText.setText("屏蔽免费礼物消息");
        } else {
            giftMsgText.setText("开启免费礼物消息");
        }
        if (showSystemMsg) {
            systemMsgText.setText("屏蔽系统消息");
        } else {
            systemMsgText.setText("开启系统消息");
        }

        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_MSG_ADD, this);
        eventManager.subscribe(EventId.ON_CHAT_VIP_ENTER, this);

        startPushStream();
    }

    /**
     * Hides and releases each overlay and stops the stream, then reports the group online state,
     * asks the IM client to join the group and drops the event subscriptions.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.floatingView.isShown()) {
            this.floatingView.hide();
        }
        this.floatingView.release();
        if (this.floatingCameraView != null) {
            if (this.floatingCameraView.isShown()) {
                this.floatingCameraView.hide();
            }
            this.floatingCameraView.release();
        }
        if (this.danmakuView != null) {
            if (this.danmakuView.isShown()) {
                this.danmakuView.hide();
            }
            this.danmakuView.release();
        }
        stopPushStream();

        // Role ids of all relationships for this group are joined with a bar, e.g. ids 11, 22 and
        // 33 give "11|22|33". The report is sent in the background only when at least one
        // relationship exists.
        List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(groupId);
        String oidList = "";
        if (ships != null && ships.size() > 0) {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < ships.size(); i++) {
                sb.append(ships.get(i).f_belongToRoleId);
                if (i < ships.size() - 1) {
                    sb.append("|");
                }
            }
            oidList = sb.toString();
            SetGroupOnlineScene scene = new SetGroupOnlineScene(oidList, groupId, 0, 0, gameId, 0L, 0);
            SceneCenter.getInstance().sendInBackground(scene);
        }

        // The group id is passed as its decimal string; success and error are both ignored.
        IMClient.getInstance().joinGroup("" + groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
        if (eventManager != null) {
            eventManager.unsubscribeAll();
        }
    }

    protected void onPause() {
        super.onPause();
    }

    /**
     * Returning to the activity hides every overlay. Hiding the camera overlay also resets the
     * camera state and both icons to off, so the camera has to be switched on again.
     */
    protected void onResume() {
        super.onResume();
        if (this.floatingView.isShown()) {
            this.floatingView.hide();
        }
        if (this.danmakuView != null) {
            if (this.danmakuView.isShown()) {
                this.danmakuView.hide();
            }
        }
        if (this.floatingCameraView != null) {
            if (this.floatingCameraView.isShown()) {
                this.floatingCameraView.hide();
                this.floatingCameraIcon.setImageResource(ResIds3.icon_camera_off);
                this.cameraIcon.setImageResource(ResIds3.icon_camera_off);
                this.cameraOn = false;
            }
        }
    }

    /**
     * Leaving the activity while a pusher exists shows the control overlay and reattaches this
     * activity as its click listener. The message overlay is shown only while the pusher is
     * actively pushing.
     */
    protected void onStop() {
        super.onStop();
        if (!this.floatingView.isShown() && this.livePusher != null) {
            this.floatingView.show();
            this.floatingView.setClickListener(this);
        }
        if (!this.danmakuView.isShown() && this.livePusher.isPushing()) {
            this.danmakuView.show();
        }
    }

    /**
     * Pauses or resumes the pusher and updates both privacy icons; pausing uses the pause image
     * and flag set in startPushStream.
     */
    public void togglePrivacyMode() {
        if (privacyMode) {
            TGTToast.showToast("隐私模式已关闭");
            privacyIcon.setImageResource(ResIds3.icon_privacy_off);
            floatingPrivacyIcon.setImageResource(ResIds3.icon_privacy_off);
            livePusher.resumePusher();
        } else {
            TGTToast.showToast("隐私模式已开启");
            livePusher.pausePusher();
            privacyIcon.setImageResource(ResIds3.icon_privacy_on);
            floatingPrivacyIcon.setImageResource(ResIds3.icon_privacy_on);
        }
        privacyMode = !privacyMode;
    }
}
