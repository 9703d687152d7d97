/*
 * Hosts the nearby-battle region map. onCreate lets the user in only with a role bound for game
 * 20001 and a working network. It then wires views, event subscriptions and a MsgCenterBridge,
 * which the map controller, tool view and card view share. Next it asks for location permission,
 * checks for a room already in progress, and starts a Handler loop that polls for recommended
 * users and adds each one as a slide-in card. Invitation events and the room check all lead to
 * showCountdownDialog, which keeps at most one dialog and timer alive and enters the chat room on
 * tap or when the timer ends.
 */
package com.tencent.gamehelper.ui.region;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.ColorRes4;
import bili.CurrentBlackBoxScene;
import bili.BlackInviteSwitchScene;
import bili.LocationCallback;
import bili.LocationFinder;
import bili.NetEndListener;
import bili.MsgEventListener;
import bili.GameEventListener;
import bili.Analytics;
import bili.AppConfig;
import bili.ActivityUiUtils;
import bili.DensityUtil;
import bili.EventSubscriptions;
import bili.GameToolsManager;
import bili.HeaderItemFactory;
import bili.LaunchTarget;
import bili.LayoutIds;
import bili.MapController;
import bili.MiscUtils;
import bili.MsgCenterBridge;
import bili.MsgFilter;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.StringRes;
import bili.StyleIds2;
import bili.ViewIds3;

import com.tencent.bible.utils.NetworkUtil;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.card.UpDownFrameLayout;
import com.tencent.gamehelper.ui.region.card.view.BaseBattleCardView;
import com.tencent.gamehelper.ui.region.component.RegionBattleInviteView;
import com.tencent.gamehelper.ui.region.component.RegionToolView;
import com.tencent.gamehelper.view.RippleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.slideablecomponent.SlideableContainerLayout;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.json.JSONObject;

public class RegionMapActivity extends BaseMapActivity implements View.OnClickListener, GameEventListener, MsgEventListener {
    private static final String TAG = "RegionMapActivity";

    /**
     * Message bus shared by the map controller, tool view, card view and up-down layout. It is
     * assigned only in initViews, after the event subscriptions, so it can still be null when an
     * event arrives.
     */
    private MsgCenterBridge presenter;
    private MapView mapView;
    private MapController mapController;
    private RegionToolView toolView;
    private SlideableContainerLayout slideLayout;
    private RippleImageView rippleImage;
    private UpDownFrameLayout upDownLayout;
    private BaseBattleCardView cardView;
    /**
     * Picks the branch in checkCameraPermission; it defaults to 2 and is changed in the shown code
     * only through setFrom.
     */
    private int from = 2;
    /**
     * The single countdown dialog. showCountdownDialog dismisses any previous one before replacing
     * it, and the button and timer paths set it to null after dismissing.
     */
    private Dialog dialog;
    private EventSubscriptions subscriptions;
    /**
     * Paired with dialog: cancelled when a new dialog replaces it, when the dialog is dismissed
     * and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Created late in onCreate, so it stays null when onCreate returns early; onDestroy checks for
     * that.
     */
    private Handler handler;

    /**
     * Each run requests one recommended user. After a result, the task reposts itself on the same
     * handler after the reply's nextTime in seconds, e.g. nextTime 30 posts the next run 30000 ms
     * later. A nextTime of 0 or less ends the loop.
     */
    private Runnable recommendTask = new Runnable() {
        @Override
        public void run() {
            //开始请求数据
            new RecommendUserRequest(new RecommendUserRequest.RecommendCallback() {
                @Override
                public void onResult(final RecommendUserRequest.RecommendResult result) {
                    //页面关闭
                    if(isFinishing()){
                        TLog.i(TAG, "activity is destroyed");
                        return;
                    }

                    //展示结果
                    showRecommendInvite(result);

                    //下一次请求
                    if (result.nextTime > 0) {
                        handler.postDelayed(recommendTask, result.nextTime * 1000);
                    }
                }
            }).requestRecommendUsers();
        }
    };

    /**
     * 启动区域地图
     */
    public static void start(Activity activity, int from) {
        Intent intent = new Intent(activity, RegionMapActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    private void unregisterOperateFilter() {
        // Removes the cached NEARBY_BATTLE_OPERATE_FILTER key; it is called both during setup and
        // in onDestroy, so a leftover value is dropped when the screen opens and again when it
        // closes.
        SplashAdCache.getInstance().removeKey("NEARBY_BATTLE_OPERATE_FILTER");
    }

    public void setFrom(int from) {
        this.from = from;
    }

    private void loadOppositeRoom() {
        // Asks the server whether the user already has a room in progress. A reply with a positive
        // groupId and roleId and a parsable opposite contact opens a 3-second countdown into that
        // room.
        LegacyNetScene scene = new CurrentBlackBoxScene();
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, String errMsg, final JSONObject json, Object reserver) {
                if (errCode != 0 || retCode != 0 || json == null) {
                    return;
                }
                // Dialog and span work is moved to the UI thread with runOnUiThread, because views
                // and dialogs must be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        long groupId = MiscUtils.getLong(data, "groupId");
                        long roleId = MiscUtils.getLong(data, "roleId");
                        Contact contact = Contact.parseContact(data.optJSONObject("opposite"));

                        // Non-positive ids or an unparsable contact mean there is no room to
                        // enter, so nothing is shown.
                        if (contact == null || groupId <= 0 || roleId <= 0) {
                            return;
                        }

                        // A null name would break the SpannableString below; an empty name still
                        // gives a valid, zero-length span.
                        if (contact.f_userName == null) {
                            contact.f_userName = "";
                        }
                        SpannableStringBuilder builder = new SpannableStringBuilder("正在进入与");
                        SpannableString ss = new SpannableString(contact.f_userName);
                        // Colors the whole name with the title color, producing text like
                        // 正在进入与<name>的开黑房间.
                        ss.setSpan(new ForegroundColorSpan(
                                        GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.adapter_context_title)),
                                0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.append(ss);
                        builder.append("的开黑房间");

                        int countDownTime = 3; //三秒倒计时
                        showCountdownDialog(builder, contact, groupId, roleId, countDownTime);
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void requestLocationPermission() {
        // onGranted is the branch that starts the actual location lookup through requestLocation.
        GameHelperPermissionHelper.requestLocationPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                onLocationPermissionGranted();
            }

            @Override
            public void onGranted() {
                requestLocation();
            }
        });
    }

    /**
     * Moves the map only when both the latitude and longitude extras exist, so the 0.0 defaults
     * are never applied. requestLocation writes these extras before calling here.
     */
    private void applyLocationFromIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            double latitude = intent.getDoubleExtra("latitude", 0.0);
            double longitude = intent.getDoubleExtra("longitude", 0.0);
            mapController.moveToLocation(latitude, longitude, null, null);
            showMainRoleToast();
        }
    }

    private void initViews() {
        // Subscribes to the five events handled in eventProc; onDestroy removes them all with
        // unsubscribeAll.
        subscriptions = new EventSubscriptions();
        subscriptions.subscribe(EventId.ON_REGION_RECEIVE_INVITATION, this);
        subscriptions.subscribe(EventId.ON_REGION_AGREED_INVITATION, this);
        subscriptions.subscribe(EventId.ON_MARK_PIC_DEL, this);
        subscriptions.subscribe(EventId.ON_MARK_PIC_ADD, this);
        subscriptions.subscribe(EventId.ON_BATTLE_AUTO_MATCH, this);

        findViewById(ViewIds3.img_return).setOnClickListener(this);
        findViewById(ViewIds3.tv_rank_list).setOnClickListener(this);
        rippleImage = findViewById(ViewIds3.ripple_img_view);
        mapView = findViewById(ViewIds3.mapView);
        initMapView(mapView);
        toolView = findViewById(ViewIds3.map_tool_view);
        slideLayout = findViewById(ViewIds3.region_invite_layout);
        // Sizes are given in dp and converted to pixels for the screen density, e.g. 74 dp becomes
        // 222 px at density 3.0.
        slideLayout.setOffset(0, DensityUtil.dp2px(getApplicationContext(), 74.0F));
        slideLayout.setToggleSpacing(DensityUtil.dp2px(getApplicationContext(), 2.0F));
        slideLayout.setGap(DensityUtil.dp2px(getApplicationContext(), 5.0F));

        upDownLayout = findViewById(ViewIds3.region_up_down_layout);
        // Empties the layout so it holds only the card created here, and that card also acts as
        // its scroll checker.
        upDownLayout.removeAllViews();
        cardView = BaseBattleCardView.createCard(this);
        upDownLayout.addView(cardView);
        upDownLayout.setScrollChecker(cardView);
        rippleImage.start();
        presenter = new MsgCenterBridge();
        // The bridge must exist before it is handed to the controller and views. Registering
        // REGION_PLAYER_CLICKED routes avatar clicks to onMessage.
        mapController = new MapController(this, presenter, mapView);
        presenter.register(MsgId.REGION_PLAYER_CLICKED, this);
        toolView.setActionListener(presenter);
        toolView.loadData();
        cardView.setMessageCenter(presenter);
        upDownLayout.bindEventBus(presenter);
        unregisterOperateFilter();
    }

    public void checkCameraPermission() {
        // A from of 1 shows a toast saying the feature is closed, and 2 posts the
        // permission-granted message with from attached. Any other value does nothing.
        switch (from) {
            case 1:
                TGTToast.showToast("该功能已经关闭");
                break;
            case 2:
                presenter.post(MsgId.REGION_AVATAR_CAMERA_PERMISSION_GOT, from);
                break;
        }
    }

    public void onLocationPermissionGranted() {
    }

    /**
     * Handles the events subscribed in initViews. The three invitation cases first return if the
     * activity is gone, then switch to the UI thread, because they build cards or dialogs.
     */
    @Override
    public void eventProc(EventId eventId, final Object pVoid) {
        switch (eventId) {
            //收到组队邀请
            case ON_REGION_RECEIVE_INVITATION: {
                if (ActivityUiUtils.isActivityGone(this)) {
                    return;
                }

                // Only MsgInfo payloads are acted on; any other payload falls through to break.
                if (pVoid instanceof MsgInfo) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Context context = getApplicationContext();
                            MsgInfo msgInfo = (MsgInfo) pVoid;
                            RegionBattleInviteView inviteView = new RegionBattleInviteView(RegionMapActivity.this);
                            inviteView.bindInvite(msgInfo);
                            // Each card gets full width and a fixed 61 dp height before it is
                            // added to the slide layout.
                            inviteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 61.0F)));
                            slideLayout.addCard(inviteView);
                            Analytics.reportEvent("receive_invitation");
                        }
                    });
                }

                break;
            }

            //我的邀请被同意
            case ON_REGION_AGREED_INVITATION: {
                if (ActivityUiUtils.isActivityGone(this)) {
                    return;
                }

                if (pVoid instanceof MsgInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            JSONObject json = MsgFilter.getLinkJson((MsgInfo) pVoid);
                            if (json == null) {
                                return;
                            }

                            // The partner data sits under param. Here the role id is read from
                            // inRoleId, while the other two paths read roleId.
                            JSONObject param = json.optJSONObject("param");
                            if (param == null) {
                                return;
                            }

                            Contact contact = Contact.parseContact(param);
                            long groupId = MiscUtils.getLong(param, "groupId");
                            long roleId = MiscUtils.getLong(param, "inRoleId");

                            if (contact == null || groupId <= 0 || roleId <= 0) {
                                return;
                            }

                            if (contact.f_userName == null) {
                                contact.f_userName = "";
                            }
                            SpannableStringBuilder builder = new SpannableStringBuilder("");
                            SpannableString ss = new SpannableString(contact.f_userName);
                            ss.setSpan(new ForegroundColorSpan(
                                            GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.adapter_context_title)),
                                    0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(ss);
                            builder.append("同意了你的邀请\n正在进入开黑房间");

                            // Five seconds here, against three for a room found at launch by
                            // loadOppositeRoom.
                            int countDownTime = 5; //五秒倒计时
                            //倒计时进入房间
                            showCountdownDialog(builder, contact, groupId, roleId, countDownTime);

                            Analytics.reportEvent("invitation_accepted");
                        }
                    });
                }

                break;
            }

            //小秘书通知邀请
            case ON_BATTLE_AUTO_MATCH:
                if (ActivityUiUtils.isActivityGone(this)) {
                    return;
                }

                if (pVoid instanceof MsgInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = MsgFilter.getLinkJson((MsgInfo) pVoid);
                            if (json == null) {
                                return;
                            }

                            final JSONObject param = json.optJSONObject("param");
                            if (param == null) {
                                return;
                            }

                            Contact contact = Contact.parseContact(param);
                            long groupId = MiscUtils.getLong(param, "groupId");
                            long roleId = MiscUtils.getLong(param, "roleId");

                            // Bad parameters are always logged; a toast appears only when
                            // AppConfig.pushEnabled is set.
                            if (contact == null || groupId <= 0 || roleId <= 0) {
                                TLog.w(TAG, "groupId:" + groupId + ", inRoleId:" + roleId);
                                if (AppConfig.pushEnabled) {
                                    TGTToast.showToast("illegal param:" + groupId + ", inRoleId:" + roleId);
                                }
                                return;
                            }

                            String username = contact.f_userName;

                            SpannableStringBuilder builder = new SpannableStringBuilder("");
                            SpannableString ss = new SpannableString("小秘书帮你找到了理想对象" + username);
                            // Offset 12 is the length of the 12-character prefix 小秘书帮你找到了理想对象, so
                            // only the appended username gets the color.
                            ss.setSpan(new ForegroundColorSpan(
                                            GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.adapter_context_title)),
                                    12, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(ss);
                            builder.append("\n正在进入开黑房间");

                            int countDownTime = 5; //五秒倒计时
                            showCountdownDialog(builder, contact, groupId, roleId, countDownTime);
                        }
                    });
                }

                break;

            case ON_MARK_PIC_DEL: {
                // Null-checked because the subscriptions are made in initViews before presenter is
                // assigned.
                if (presenter != null) {
                    presenter.post(MsgId.REGION_MARK_PIC_DEL, null);
                }
                break;
            }

            case ON_MARK_PIC_ADD: {
                if (presenter != null) {
                    presenter.post(MsgId.REGION_MARK_PIC_ADD, null);
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onMessage(MsgId sID, Object robj) {
        // Clicking a player's avatar stops the recommendation loop. Queued runs are removed and
        // the field is cleared, so the null checks here and in onDestroy skip any later removal.
        switch (sID) {
            case REGION_PLAYER_CLICKED:
                //用户点击了用户头像，取消自动匹配队友的定时任务
                if(recommendTask != null){
                    handler.removeCallbacks(recommendTask);
                    recommendTask = null;
                    TLog.i(TAG, "user click player head, cancel recommend user task");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            //裁切结果
            if (requestCode == 10001 || requestCode == 10002 || requestCode == 10003) {
                LaunchTarget target = new LaunchTarget();
                target.tabIndex = requestCode;
                target.tabCount = resultCode;
                target.intent = data;
                presenter.post(MsgId.REGION_HANDLE_CLIP_RESULT, target);
            }

            //本地图片路径
            if (requestCode == 1) {
                if (data == null) {
                    return;
                }
                String localPath = data.getStringExtra("imgUri");
                if (localPath == null) {
                    return;
                }
                presenter.post(MsgId.REGION_LOCAL_PIC_PATH, localPath);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds3.img_return) {
            finish();
        } else if (id == ViewIds3.tv_rank_list) {
            // The rank list button opens or closes the slide layout.
            slideLayout.toggleLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_region_map);

        // Without a bound role for game 20001 the screen closes before any view setup, so later
        // fields stay null; onDestroy null-checks them and wraps its cleanup in try/catch.
        if (!RoleManager.getInstance().isGameBindRole(20001)) {
            finish();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            TGTToast.showToast("请打开网络后重试");
            finish();
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Must come first, because it creates the presenter and mapController that the location
        // and room callbacks rely on.
        initViews();
        //app 刚被打开时向用户请求位置权限
        requestLocationPermission();
        TLog.i(TAG, "request permission");

        //启动时获取黑房间状态
        loadOppositeRoom();

        //请求开关状态，此处不需要响应结果
        BlackInviteSwitchScene scene = new BlackInviteSwitchScene(true);
        SceneCenter.getInstance().sendInBackground(scene);

        //显示随机匹配的队友
        handler = new Handler();
        // The first delay comes from the cached RECOMMEND_USER_INTERVAL value in milliseconds, or
        // 3000 ms when unset. Later delays come from each reply's nextTime.
        long nextTime = SplashAdCache.getInstance().getLongOrDefault("RECOMMEND_USER_INTERVAL", 3000L);
        handler.postDelayed(recommendTask, nextTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued runs keeps the loop from firing after destroy. A request already in
        // flight is caught by the isFinishing check in its callback.
        if(recommendTask != null && handler != null){
            handler.removeCallbacks(recommendTask);
        }

        // A throw in any step is logged instead of propagating, but the steps after it in this
        // block are then skipped.
        try {
            if (subscriptions != null) {
                subscriptions.unsubscribeAll();
            }
            if (rippleImage != null) {
                rippleImage.stop();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            unregisterOperateFilter();
            presenter.unregister(MsgId.REGION_PLAYER_CLICKED, this);
        } catch (Throwable e) {
            TLog.e(TAG, "", e);
        }
    }

    /**
     * Starts an asynchronous location lookup and shows a progress message until a callback hides
     * it. On failure the screen closes; on success the coordinates are stored in the intent and
     * the map moves through applyLocationFromIntent.
     */
    public void requestLocation() {
        new LocationFinder(this)
                .setCallback(new LocationCallback() {
                    @Override
                    public void onFailed(int errcode, String errmsg) {
                        TLog.i(TAG, "requestFailed, reason:" + errmsg);
                        finish();
                        hideProgress();
                    }

                    @Override
                    public void onLocation(double lat, double lng) {
                        Intent intent = getIntent();
                        // Coordinates are stored on the activity's own intent, which
                        // applyLocationFromIntent reads back.
                        intent.putExtra("latitude", lat);
                        intent.putExtra("longitude", lng);

                        applyLocationFromIntent();
                        hideProgress();
                    }
                })
                .start();

        TLog.i(TAG, "start get permission");
        showProgress("正在获取定位...");
    }

    /**
     * 显示推荐用户
     */
    private void showRecommendInvite(RecommendUserRequest.RecommendResult result) {
        // Called from the recommendation callback, so the card is built through runOnUiThread. A
        // null result or contact shows nothing.
        if (ActivityUiUtils.isActivityGone(this)) {
            return;
        }

        if (result == null || result.contact == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                RegionBattleInviteView inviteView = new RegionBattleInviteView(RegionMapActivity.this);
                CommonHeaderItem contact = HeaderItemFactory.fromContact(result.contact);
                //使用数据
                inviteView.setMode(1);
                inviteView.bindRecommend(contact, result.contact, result.countDown);
                inviteView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 61.0F)));
                slideLayout.addCard(inviteView);
                Analytics.reportEvent("receive_invitation");
            }
        });
    }

    /**
     * Toasts the current game's main role name after the map moves. Nothing is shown when no game
     * info or main role is found.
     */
    private void showMainRoleToast() {
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo != null) {
            RoleManager roleManager = RoleManager.getInstance();
            Role mainRoleByGameId = roleManager.getMainRoleByGameId(currentGameInfo.f_gameId);
            if (mainRoleByGameId != null) {
                String message = getResources().getString(StringRes.toast_location, mainRoleByGameId.f_roleName);
                TGTToast.showToast(message, 1);
            }
        }
    }

    /**
     * Keeps a single dialog and timer: any running timer is cancelled and any open dialog
     * dismissed before new ones are made, so a newer invitation replaces an older one. The room is
     * entered either when the user taps 进入开黑 or when the timer finishes. Both paths finish the
     * activity once enterRoom's callback runs.
     */
    private void showCountdownDialog(CharSequence message, Contact contact, long groupId, long roleId, long countDownTime) {
        if (message == null || contact == null) {
            return;
        }

        // A Dialog must not be created for a destroyed activity, so stop here.
        if(isDestroyed_()){
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (contact.f_userName == null) {
            contact.f_userName = "";
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(this, StyleIds2.common_dialog_style);
        dialog.setContentView(LayoutIds.region_team_encourage);
        // Not cancelable, so a back press can't close it. Only the button, the timer's finish or
        // onDestroy dismisses it.
        dialog.setCancelable(false);
        TextView tvContent = dialog.findViewById(ViewIds3.count_down_content);
        TextView tvInto = dialog.findViewById(ViewIds3.count_down_into);
        ComAvatarViewGroup avatarGroup = dialog.findViewById(ViewIds3.message_contact_layout);

        //匹配描述
        SpannableStringBuilder arg = new SpannableStringBuilder(message);
        // The first text shows the full count, e.g. 正在进入与<name>的开黑房间(倒计时3s), until the first tick
        // replaces it.
        arg.append("(倒计时" + countDownTime + "s)");
        tvContent.setText(arg);
        tvInto.setText("进入开黑");
        tvInto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog = null;

                //进入房间
                NearByBattleChatFragment.enterRoom(RegionMapActivity.this, roleId, groupId, new NetEndListener() {
                    @Override
                    public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject json, Object reserver) {
                        finish();
                    }
                });
            }
        });

        //传入头像
        avatarGroup.setAvatarSize(DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 64.0F),
                DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 64.0F));
        CommonHeaderItem headerItem = HeaderItemFactory.fromContact(contact);
        avatarGroup.jumpToItem(GameToolsManager.getInstance().getContext(), headerItem);
        dialog.show();

        // Any dismissal cancels the timer, so once the button has entered the room, onFinish
        // cannot enter it a second time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });

        // Counts down countDownTime seconds in 1-second ticks, e.g. 5 gives 5000 ms in total.
        countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(RegionMapActivity.this.isDestroyed_()){
                    return;
                }

                if (dialog == null) {
                    return;
                }
                TextView tvContent = dialog.findViewById(ViewIds3.count_down_content);
                SpannableStringBuilder str = new SpannableStringBuilder(message);
                // Whole seconds are truncated, e.g. 4990 ms left shows 4, so the shown value can
                // trail the real remaining time by under a second.
                int time = (int)(millisUntilFinished/1000.0d);
                str.append("(倒计时" + time + "s)");
                tvContent.setText(str);
            }

            @Override
            public void onFinish() {

                // The activity may be destroyed before the timer ends; in that case the room is
                // not entered.
                if(RegionMapActivity.this.isDestroyed_()){
                    return;
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                dialog = null;

                //进入房间
                NearByBattleChatFragment.enterRoom(RegionMapActivity.this, roleId, groupId, new NetEndListener() {
                    @Override
                    public void onNetEnd(int errCode, int retCode, String errMsg, JSONObject json, Object reserver) {
                        finish();
                    }
                });
            }
        };

        countDownTimer.start();
    }
}
