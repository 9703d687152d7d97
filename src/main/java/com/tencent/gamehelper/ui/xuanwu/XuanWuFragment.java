/*
 * Drives the entry screen of an optional component for game 10020: it mirrors the state of the
 * `XuanWuDownloadAPKManager` singleton in its views, and on entry it builds a parameter map and
 * starts an initialisation request. Callbacks from the download manager (`onDownloadStateChanged`)
 * and from the event center (`eventProc`) are posted to a main-looper handler before they reach
 * any view. `initViews` pushes the current state before it attaches the listener, so the screen is
 * correct before the first callback arrives. `onDestroyView` detaches both the event registration
 * and the listener. `tryEnterGame` checks role binding first, then whether an apk with a positive
 * version code exists, then the server whitelist, then picks a role.
 */
package com.tencent.gamehelper.ui.xuanwu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseActivity;
import bili.AppContext;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import bili.NetSceneQueue;
import com.tencent.gamehelper.netscene.NetSceneRequest;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.HomepageFunctionManager;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.window.BackClickListener;
import com.tencent.gamehelper.ui.window.MainAvatarClickListener;
import com.tencent.gamehelper.ui.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玄武组件Fragment
 */
@SuppressLint("ValidFragment")
public class XuanWuFragment extends BaseContentFragment implements EventListener {
    static boolean sInitialized = false;
    static boolean sDownloadStarted = false;
    /**
     * Read only in `initViews`, so `setBackgroundUrl` has to be called before the view is created
     * to take effect. When it is empty, the background icon from the function info is shown
     * instead.
     */
    private String backgroundUrl;

    public void setBackgroundUrl(String url) {
        backgroundUrl = url;
    }

    private TextView versionText;
    /**
     * Bound to the main looper, so work posted from callback threads runs where views may be
     * touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    Button enterButton;
    Button downloadOrUpdateButton;
    View downloadProgressLayout;
    ProgressBar downloadProgressBar;
    TextView downloadProgressText;
    View redownloadView;
    Button retryDownloadButton;
    View recheckView;
    Button retryCheckButton;
    View checkingUpdateView;
    View restartAppLayout;

    /**
     * Images are not cached in memory but are cached on disk. The same local drawable is shown
     * while loading, on failure, and when the URL is empty.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .showImageForEmptyUri(R.drawable.xuanwu_bg)
            .showImageOnFail(R.drawable.xuanwu_bg)
            .showImageOnLoading(R.drawable.xuanwu_bg)
            .build();

    /**
     * Attached to the download manager in `initViews` and cleared in `onDestroyView`.
     */
    private DownloadStateListener downloadListener = new DownloadListenerImpl(this);
    private int homepageKey;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Is -1 when the launching intent lacks the extra. Paired with game id 10020 to look up
        // the function info that supplies the title and the background.
        homepageKey = getActivity().getIntent().getIntExtra("KEY_INFORMATION_BUTTON_ID", -1);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.xuanwu_fragment_layout,container,false);
        initViews(contentView);
        eventManager = new EventCenter();
        // Every registration on this center is dropped by `unregisterAll` in `onDestroyView`.
        eventManager.register(EventId.ON_GAME_SELECT_CHANGED,this);
        return contentView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a `BaseActivity`, otherwise this cast throws.
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.getSupportActionBar().hide();
        view.findViewById(R.id.funcation).setVisibility(View.GONE);
        HomePageFunction functionInfo = HomepageFunctionManager.getInstance().getFunctionInfo(10020, homepageKey);
        // Falls back to the fixed title when there is no function info or when its name is empty.
        if(functionInfo != null && !TextUtils.isEmpty(functionInfo.name)){
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(functionInfo.name);
        }else{
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText("炫舞");
        }


        // Inside `MainActivity` the small avatar replaces the back button. Any other host gets a
        // back button.
        if(getActivity() instanceof MainActivity){
            view.findViewById(R.id.back).setVisibility(View.GONE);
            view.findViewById(R.id.tgt_id_main_small_avatar).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tgt_id_main_small_avatar).setOnClickListener(new MainAvatarClickListener(this));
        }else{
            view.findViewById(R.id.back).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tgt_id_main_small_avatar).setVisibility(View.GONE);
            view.findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        }
        // Runs after the visibility changes above. `getView()` is the view returned by
        // `onCreateView`.
        SkinManager.getInstance().applySkin(R.layout.xuanwu_fragment_layout, getView());
    }


    /**
     * Safe to call from any thread, because it only posts state and log, unchanged, to the main
     * handler.
     */
    final void onDownloadStateChanged(final XuanWuDownloadAPKManager.State state, final int log){
        handler.post(new DownloadStateRunnable(this,state,log));
    }

    @Override
    public void loadContent() {
    }

    final void updateVersionText(){
        PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
        // Parses the archive at the manager's apk path. It returns null when there is no file
        // there or the file cannot be parsed.
        PackageInfo apkInfo = pm.getPackageArchiveInfo(XuanWuDownloadAPKManager.getInstance(true).getApkPath(), PackageManager.GET_ACTIVITIES);
        if(apkInfo!=null){
            versionText.setText("版本V" + apkInfo.versionName);
        }else{
            // INVISIBLE, not GONE, so the layout keeps the space of the version label.
            versionText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * `silent` only suppresses the toast about a region that is not open. The binding check, the
     * "try later" toast and the update check still run.
     */
    void tryEnterGame(boolean silent) {
        GameItem gameItem = GameManager.getInstance().getGameItemById(10020);
        // The binding check is skipped when the game item is missing. An unbound user is sent to
        // the binding screen instead of entering.
        if (gameItem != null && !checkRoleBound(gameItem, getActivity())){
            return;
        }
        // A version code of 0 or less means there is no usable apk. In that case only an update
        // check is started.
        if (XuanWuDownloadAPKManager.getInstance(true).getApkVersionCode() > 0){

            //从配置中获取可使用的serverId
            List<Integer> serverIds = new ArrayList<Integer>();
            boolean hasEnableServerId = false;
            try {
                GameItem item = GameManager.getInstance().getGameItemById(10020);
                if(item == null){
                    showToast("请稍后再试");
                    return;
                }
                String paramJson = item.f_param;
                JSONObject gameParams = new JSONObject(paramJson);
                // The key alone switches to whitelist mode. With `"enableServerId": []`, or a
                // value that `getJSONArray` rejects, `serverIds` stays empty, no role matches, and
                // entry is refused. A parse failure before this line leaves whitelist mode off.
                hasEnableServerId = gameParams.has("enableServerId");
                if(hasEnableServerId) {
                    JSONArray servers = gameParams.getJSONArray("enableServerId");
                    if (servers != null && servers.length() > 0) {
                        for (int i = 0; i < servers.length(); ++i) {
                            Object node = servers.get(i);
                            // Accepts numbers and digit strings: [12, "34", "x"] gives [12, 34].
                            // An empty or too-long digit string passes isDigitsOnly, makes
                            // Integer.valueOf throw, and is skipped.
                            if (node instanceof Integer) {
                                serverIds.add((Integer) node);
                            } else if (node instanceof String && TextUtils.isDigitsOnly((String) node)) {
                                try {
                                    serverIds.add(Integer.valueOf((String) node));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            //获取对应服的角色
            Role mainRole = null;
            int serverId = 0;
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(10020);
            // Without a whitelist, the first main role wins. With one, each role on an allowed
            // server replaces the previous pick until a main role stops the loop. Example with
            // whitelist [1,2]: roles A(1), B(2), C(2), none of them main, give C; if B is main,
            // the loop stops at B.
            for(Role role : roles){
                if(role.f_isMainRole && !hasEnableServerId){
                    mainRole = role;
                    serverId = role.f_serverId;
                    break;
                }else if(hasEnableServerId && serverIds.contains(role.f_serverId)){
                    mainRole = role;
                    serverId = role.f_serverId;
                    if(role.f_isMainRole){
                        break;
                    }
                }
            }

            // Either no role matched, or the role list is empty.
            if(mainRole == null){
                if(!silent){
                    // The game item's chat text, when set, replaces the default "region not open"
                    // message.
                    if(!TextUtils.isEmpty(gameItem.f_chatText)) {
                        showToast(gameItem.f_chatText);
                    }else {
                        showToast("角色所在的大区还未开放体验，敬请期待！");
                    }
                }
                return;
            }

            // Handed to `GameInitCallback` together with the request, so it must be complete
            // before the request is queued.
            Map<String,Object> map = new ArrayMap<>();
            // The callback object keeps a reference to this fragment.
            map.put("tencent_tick_callBack", new TickCallback(this));

            map.put("bundle_server_key", serverId);
            map.put("_uid", mainRole.f_uin + "");

            // The ids are positional: logo, layout, image, title, text, time. Reordering them
            // changes which id sits at each index.
            List<Integer>notifyResList = new ArrayList<Integer>();
            notifyResList.add(R.drawable.app_logo);
            notifyResList.add(R.layout.x5_system_notify);
            notifyResList.add(R.id.notification_image);
            notifyResList.add(R.id.notification_title);
            notifyResList.add(R.id.notification_text);
            notifyResList.add(R.id.notification_time);
            map.put("notify_res_key", notifyResList);
            map.put("diamond_resource", R.drawable.icon_hall_chongzhi);

            // The dialog is shown before the request is queued, so it is already visible whenever
            // the callback runs.
            showProgressDialog("正在初始化组件，请稍后...");
            NetSceneRequest netSceneRequest2 = new NetSceneRequest();
            netSceneRequest2.setCallback(new GameInitCallback(this,map));
            // The request runs in the background. Its outcome arrives only through
            // `GameInitCallback`.
            NetSceneQueue.getInstance().sendInBackground(netSceneRequest2);
        }else {
            XuanWuDownloadAPKManager.getInstance(true).checkForUpdates();
            return;
        }
    }

    /**
     * Relaunches the app from `WelcomeActivity` about one second after the process dies. The alarm
     * must be set before `killProcess`, because nothing after that call runs.
     */
    final void restartApp(){
        Intent mStartActivity = new Intent(AppContext.getInstance().getContext(), WelcomeActivity.class);
        // `FLAG_CANCEL_CURRENT` with request code 0 replaces any earlier pending launch of the
        // same intent.
        PendingIntent mPendingIntent = PendingIntent.getActivity(AppContext.getInstance().getContext(), 0,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)AppContext.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000 ,mPendingIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onDestroyView() {
        // Without these two steps, later events and download callbacks would post work that
        // touches views of a destroyed layout.
        eventManager.unregisterAll();
        XuanWuDownloadAPKManager.getInstance(true).setListener(null);
        super.onDestroyView();
    }

    private EventCenter eventManager;
    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_GAME_SELECT_CHANGED:
                // Handled on the main thread by `EventRunnable`. Other event ids are ignored.
                handler.post(new EventRunnable(this,param));
                break;
        }
    }

    private void initViews(final View contentView) {
        versionText = (TextView) contentView.findViewById(R.id.version);
        enterButton = (Button) contentView.findViewById(R.id.enter);
        downloadOrUpdateButton = (Button) contentView.findViewById(R.id.downloadorupdate);
        downloadProgressLayout = contentView.findViewById(R.id.download_progress_layout);
        downloadProgressBar = (ProgressBar) contentView.findViewById(R.id.pbwebDownload);
        downloadProgressText = (TextView) contentView.findViewById(R.id.download_progress_text);
        redownloadView = contentView.findViewById(R.id.redownload);
        retryDownloadButton = (Button) contentView.findViewById(R.id.retrydownload);
        recheckView = contentView.findViewById(R.id.recheck);
        retryCheckButton = (Button) contentView.findViewById(R.id.retrycheck);
        checkingUpdateView = contentView.findViewById(R.id.checkingupdate);
        restartAppLayout = contentView.findViewById(R.id.restartapplayout);

        // Every view field must be assigned above this line, because the posted state update and
        // `updateVersionText` use them.
        onDownloadStateChanged(XuanWuDownloadAPKManager.getInstance(true).getState(), 0);
        updateVersionText();
        // The current state was pushed first, so only later changes arrive through the listener.
        XuanWuDownloadAPKManager.getInstance(true).setListener(downloadListener);
        // A finished download that gives no positive version code starts a fresh update check.
        if (XuanWuDownloadAPKManager.getInstance(true).getState() == XuanWuDownloadAPKManager.State.DOWNLOADFINISH && XuanWuDownloadAPKManager.getInstance(true).getApkVersionCode()<=0) {
            XuanWuDownloadAPKManager.getInstance(true).checkForUpdates();
        }
        ImageView bgImageView = (ImageView)contentView.findViewById(R.id.bg);
        if(bgImageView != null){
            // A URL set through `setBackgroundUrl` takes priority over the function info's
            // background icon.
            if(!TextUtils.isEmpty(backgroundUrl)){
                ImageLoader.getInstance().displayImage(backgroundUrl,bgImageView,imageOptions);
            }else {
                HomePageFunction functionInfo = HomepageFunctionManager.getInstance().getFunctionInfo(10020, homepageKey);
                if(functionInfo != null && bgImageView != null){
                    ImageLoader.getInstance().displayImage(functionInfo.backgroundIcon,bgImageView,imageOptions);
                }
            }
        }
    }

    /**
     * Whether the user has bound a role of the game; without one the role binding screen of the
     * game opens and the game is not entered.
     */
    private static boolean checkRoleBound(GameItem gameItem, Activity activity) {
        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
        // A null role list counts as unbound, just like an empty one.
        if (roles != null && !roles.isEmpty()) {
            return true;
        }
        AccountManageActivity2.launch(activity, gameItem.f_gameId);
        return false;
    }
}
