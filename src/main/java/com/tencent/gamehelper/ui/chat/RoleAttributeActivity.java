/*
 * Shows a role's attribute page. It reads the contact and role keys from the launching intent,
 * decides whether the page belongs to the signed-in role, and builds a per-game role list. That
 * list goes to HomePageDataManager, whose data list drives RoleAttributeAdapter in the list view.
 * updateButtons shows or hides the bottom bar (home page, send message, remove from blacklist,
 * share) once the target user id is known: at once for the own role, or after onRoleInfoUpdated
 * parses the reply for others. Storage-change events registered in onCreate are posted to the UI
 * thread, and onDestroy unregisters them.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.MainApplication;
import bili.AppConfig;
import bili.GameToolsManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.report.ReportHelper;
import bili.LegacyBitmapUtils;
import bili.FileUtil;
import bili.MiscUtils;
import com.tencent.bible.utils.NetworkUtil;
import bili.DeviceInfoHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import bili.NetEndListener;
import bili.NetSceneQueue;
import bili.QrCodeScene;
import bili.DeleteBlackListScene;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageDataManager;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.view.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleAttributeActivity extends BaseRoleAttributeActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventListener
{
    /**
     * Looked up only inside updateButtons, so it stays null until that runs; computeListHeight
     * subtracts the bottom bar height only when it is non-null.
     */
    private View              bottomLayout;
    private View              homeLayout;
    private View              sendMsgLayout;
    /**
     * Last full role info reply, stored by onRoleInfoUpdated and only when the page is not the
     * user's own.
     */
    JSONObject                dataJson;
    /**
     * Role key from the intent, falling back to the signed-in role when the extra is missing or
     * not positive; openChat passes it on to ChatActivity.
     */
    private long              roleId;
    private Intent            intent;
    /**
     * Signed-in role id, or -1 when there is none; compared with contactPrimaryKey to set isSelf.
     */
    private long              currentRoleId;
    private int               gameId;
    private boolean           isSelf              = false;
    boolean                   pendingRefresh      = false;
    private View              progressLayout;
    /**
     * Cleared while setTitleVisible(true) is in effect, so onRefresh ignores the pull gesture.
     */
    private boolean           refreshEnabled      = true;
    private int               gameLevelLimit;
    /**
     * Key of the contact whose page this is, -1 when the extra is absent; it is also looked up as
     * a role id and used as the role id in loadHomePage.
     */
    long                      contactPrimaryKey;
    HomePageDataManager       homePageDataManager;
    SwipeRefreshLayout        swipeRefresh;
    ListView                  listView;
    private RoleAttributeAdapter friendAdapter;
    private EventCenter       eventCenter;
    /**
     * Platform user id whose home page the bottom button opens; -1 until loadHomePage (own role)
     * or onRoleInfoUpdated sets it, and any value of 0 or less hides the home button.
     */
    private long              targetUserId        = -1;
    /**
     * Read from the role info reply; when it is 0 or less and no other bottom button is visible,
     * the share button is shown instead.
     */
    private long              realUserId          = -1;
    private View              removeBlacklistBtn;
    private View              shareBtn;
    private String            defaultQrCodePath;
    private boolean           canChat;
    /**
     * Game id and channel captured by prepareQrCode; together they name the cached QR image file
     * and its config key, and qrCodeUri is the file the share dialog attaches.
     */
    int                             qrCodeAreaId;
    String                          qrCodeUserKey;
    String                          qrCodeFilePath;
    Uri                             qrCodeUri;
    String                          qrCodeText;

    /**
     * Maps gameId to a one-element RoleModel list handed to HomePageDataManager.setUserInfo; each
     * put for the same gameId replaces the earlier list.
     */
    private SparseArray       roleListMap         = new SparseArray();
    private AdapterView.OnItemClickListener itemClickListener = new RoleAttributeItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.role_attribute_layout);

        // Subscribes to contact, role-friendship and game-friend storage changes; eventProc
        // handles them and onDestroy unregisters them all.
        eventCenter = new EventCenter();
        eventCenter.register(EventId.ON_STG_CONTACT_ADD, this);
        eventCenter.register(EventId.ON_STG_CONTACT_MOD, this);
        eventCenter.register(EventId.ON_STG_CONTACT_DEL, this);
        eventCenter.register(EventId.ON_STG_ROLEFRIENDSHIP_ADD, this);
        eventCenter.register(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);
        eventCenter.register(EventId.ON_STG_ROLEFRIENDSHIP_MOD, this);
        eventCenter.register(EventId.ON_GAMEFRIEND_UPDATE, this);

        // initViews sets gameId and contactPrimaryKey from the intent, so it must run before the
        // report calls below, which pass them.
        initViews();

        // 页面打点
        ReportHelper.reportRoleAttributeOpen(gameId, contactPrimaryKey);
        ReportHelper.reportRoleAttributeView(gameId, contactPrimaryKey);

        View rootView = getWindow().getDecorView();
        // 设置皮肤背景
        SkinManager.getInstance().applySkin(R.layout.role_attribute_layout, rootView);
    }

    /**
     * Decides which image file the share button attaches. It first writes the bundled default QR
     * drawable to a file and points qrCodeUri at it. If the config holds an image entry for this
     * game and channel and the cached file loads, qrCodeUri switches to that file; otherwise a
     * fresh code is requested. Example: game 20 and channel "abc" give the file
     * "twodimensioncode_20_abc.png" and the config key "two_dimension_code_img_20_abc".
     */
    private void prepareQrCode() {
        qrCodeAreaId = GameToolsManager.getInstance().getGameId();
        qrCodeUserKey = GameToolsManager.getInstance().getOriginalChannel();
        String fileName = "twodimensioncode_"+qrCodeAreaId+"_"+qrCodeUserKey+".png";
        defaultQrCodePath = FileUtil.getFilePath("twodimensioncode_default.png");
        qrCodeFilePath = FileUtil.getFilePath(fileName);

        Drawable defaultDrawable = getResources().getDrawable(R.drawable.default_two_dimension_code);
        Bitmap bitmap = LegacyBitmapUtils.drawableToBitmap(defaultDrawable);
        if(bitmap != null){
            FileUtil.saveBitmap(bitmap, defaultQrCodePath, Bitmap.CompressFormat.PNG);

            if(defaultQrCodePath != null && !TextUtils.isEmpty(defaultQrCodePath)){
                qrCodeUri = Uri.fromFile(new File(defaultQrCodePath));

            }
        }
        if (!TextUtils.isEmpty(UserConfigManager.getInstance().getString("two_dimension_code_img_"+qrCodeAreaId+"_"+qrCodeUserKey))) {
            // The config entry exists but the file is missing or unreadable, so the code is
            // requested again.
            if(FileUtil.loadFile(qrCodeFilePath) == null){
                requestQrCode();
            }else{
                qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
            }
        }else{
            requestQrCode();
        }
    }

    private void initViews()
    {
        homeLayout = findViewById(R.id.main_home_layout);
        sendMsgLayout = findViewById(R.id.send_msg_layout);
        shareBtn = findViewById(R.id.share_app_btn);

        // These stay inert until updateButtons registers this activity as their listener;
        // setOnClickListener makes a view clickable again.
        sendMsgLayout.setClickable(false);
        homeLayout.setClickable(false);
        shareBtn.setClickable(false);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.home_page_listview);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        friendAdapter = new RoleAttributeAdapter(this);
        listView.setAdapter(friendAdapter);
        intent = getIntent();
        contactPrimaryKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);

        roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);

        // A missing or non-positive role extra falls back to the signed-in role; with no signed-in
        // role, roleId stays -1.
        if (roleId <= 0)
        {
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role != null)
            {
                roleId = role.f_roleId;
            }
        }

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId is -1 when there is no current game; this value is also the key used in
        // roleListMap.
        gameId = (gameItem == null ? -1 : gameItem.f_gameId);
        gameLevelLimit = GameManager.getInstance().getGameLevelLimit(gameItem);

        Role role = AccountMgr.getInstance().getCurrentRole();
        currentRoleId = role == null ? -1 : role.f_roleId;

        // The page counts as the user's own when the contact key equals the signed-in role id.
        if (contactPrimaryKey == currentRoleId)
        {
            isSelf = true;

            TextView homePage = (TextView) homeLayout.findViewById(R.id.main_home_layout);
            homePage.setText("我的主页");
        }
        else
        {

            TextView homePage = (TextView) homeLayout.findViewById(R.id.main_home_layout);
            homePage.setText("Ta的主页");
        }

        Role role1 = RoleManager.getInstance().getRoleByRoleId(contactPrimaryKey);

        // For the own role, the title and role entry come from the role store; for others, they
        // come from the contact store below.
        if (null != role1 && isSelf)
        {
            setTitle(role1.f_roleName);

            List<RoleModel> roleList = new ArrayList<RoleModel>();
            RoleModel roleModel = new RoleModel();
            roleModel.f_roleId = role1.f_roleId;
            roleModel.f_roleName = role1.f_roleName;
            roleModel.f_roleIcon = role1.f_roleIcon;
            roleList.add(roleModel);
            roleListMap.put(gameId, roleList);
        }

        removeBlacklistBtn = findViewById(R.id.remove_blacklist_btn);

        final Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
        if (null != contact &&!isSelf)
        {
            setTitle(contact.f_roleName);
            List<RoleModel> roleList = new ArrayList<RoleModel>();
            RoleModel roleModel = new RoleModel();
            roleModel.f_roleId = contact.f_roleId;
            roleModel.f_roleName = contact.f_roleName;
            roleModel.f_roleIcon = contact.f_roleIcon;
            roleList.add(roleModel);
            roleListMap.put(gameId, roleList);
        }

        // Signed-in account's platform id as a long; compared against target ids for blacklist
        // checks and home-page visit reports.
        platformUserId = MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        // Shows the unblock button early when the contact's user is blacklisted; updateButtons
        // sets its visibility again later.
        if (null != contact && contact.f_userId>0&& AppFriendShipManager.getInstance().isAppBlacklist(contact.f_userId, platformUserId))
        {
            removeBlacklistBtn.setVisibility(View.VISIBLE);
            removeBlacklistBtn.setOnClickListener(this);
        }

        // A five-slot long array is handed, together with this activity, to the title's click
        // listener.
        final long[] times = new long[5];
        View title = findViewById(R.id.title);
        title.setOnClickListener(new TitleMultiClickListener(this, times));

        progressLayout = findViewById(R.id.progress_layout);
        // Needs isSelf, gameId, platformUserId and roleListMap, all set above.
        loadHomePage();
    }

     private long platformUserId ;

    @Override
    public boolean hasUnsavedChanges()
    {
        // Reports true only while a pull refresh is in progress.
        return swipeRefresh.isRefreshing();
    }

    /**
     * 获取角色信息回调
     */
    @Override
    public void onRoleInfoUpdated(JSONObject data)
    {
        // Replies are ignored on the own page, because loadHomePage has already set targetUserId
        // there.
        if (data != null && isSelf == false)
        {
            try
            {
                dataJson = data;
                // getJSONObject throws when "data" is missing; the catch below then leaves the
                // title and buttons unchanged.
                JSONObject jsonObject = data.getJSONObject("data");
                if (jsonObject != null)
                {
                    String roleName = jsonObject.optString("roleName");
                    setTitle(roleName);
                    String userString = jsonObject.optString("userId");
                    String realUserString = jsonObject.optString("realUserId");
                    // optBoolean defaults to false, so a reply without canChat hides the
                    // send-message button.
                    canChat = jsonObject.optBoolean("canChat");
                    targetUserId = MiscUtils.parseLongOrZero(userString);
                    realUserId = MiscUtils.parseLongOrZero(realUserString);
                    updateButtons();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void loadHomePage()
    {

        // The own role already knows its platform id, so the buttons are laid out at once; other
        // users wait for onRoleInfoUpdated.
        if (isSelf == true)
        {
            targetUserId = platformUserId;
            updateButtons();
            refreshHomePage();
        }
        else
        {
            // Replaces any list built from the contact in initViews with one entry holding only
            // the key as role id.
            List<RoleModel> roleList = new ArrayList<RoleModel>();
            RoleModel roleModel = new RoleModel();
            roleModel.f_roleId = contactPrimaryKey;
            roleList.add(roleModel);
            roleListMap.put(gameId, roleList);
            refreshHomePage();
        }
    }

    private void refreshHomePage()
    {

        // A new manager is built on every call. The adapter receives its data list before
        // loadData, and later changes reach the list through callbacks such as onRoleIdsChanged
        // and onSaveState.
        homePageDataManager = HomePageDataManager.create(gameId, this, this);
        homePageDataManager.setListener(this);
        // For the own role, updateButtons has already run, so bottomLayout is set and its height
        // is subtracted; for others it is still null at this point.
        homePageDataManager.setListHeight(computeListHeight());
        homePageDataManager.setFromRoleAttribute(true);
        homePageDataManager.setUserInfo(targetUserId, platformUserId, gameId, roleListMap);
        List dataList = homePageDataManager.getDataList();
        friendAdapter.setData(dataList);
        friendAdapter.notifyDataSetChanged();
        homePageDataManager.loadData();
    }

    @Override
    public void onRefreshView()
    {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void setTitleVisible(boolean visible)
    {
        // While the title is visible, pull-to-refresh is turned off both here and through the flag
        // checked in onRefresh.
        refreshEnabled = !visible;
        swipeRefresh.setEnabled(!visible);
    }



    @Override
    public void eventProc(EventId id, Object param)
    {
        // Contact events have no effect. Friendship and game-friend events are handled by
        // runnables posted to the UI thread rather than on the calling thread.
        switch (id)
        {
            case ON_STG_CONTACT_ADD:
            case ON_STG_CONTACT_DEL:
            case ON_STG_CONTACT_MOD:
            {
            }
            break;
            case ON_STG_ROLEFRIENDSHIP_ADD:
            case ON_STG_ROLEFRIENDSHIP_DEL:
            case ON_STG_ROLEFRIENDSHIP_MOD:
            {
                runOnUiThread(new RoleFriendshipChangedRunnable(this));
            }
            break;
            case ON_GAMEFRIEND_UPDATE:
            {
                runOnUiThread(new GameFriendUpdateRunnable(this));
            }
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.main_home_layout:
            {
                openHomePage();
            }
            break;
            case R.id.send_msg_layout:
            {
                openChat();
            }
            break;
            case R.id.remove_blacklist_btn:
            {
                showProgress("解除黑名单");
                Contact contact = ContactManager.getInstance().getContact(contactPrimaryKey);
                if (contact != null && contact.f_userId > 0)
                {
                    // Sends the unblock request in the background; RemoveBlacklistCallback
                    // receives the result.
                    long platformId = contact.f_userId;

                    DeleteBlackListScene unblacklistNetScene = new DeleteBlackListScene(platformId);
                    unblacklistNetScene.setCallback(new RemoveBlacklistCallback(this));
                    NetSceneQueue.getInstance().sendInBackground(unblacklistNetScene);
                }
            }
            break;
            case R.id.share_app_btn:
            {
                // 应用内分享
                int[] shareTypes = new int[] { 1, 2, 3, 4 };
                String appName = getString(R.string.app_name);
                String summary = getString(R.string.share_summery, appName);
                String userKey = GameToolsManager.getInstance().getChannel();
                String shareUrl = getString(R.string.share_link_url, AppConfig.APP_ID, userKey);
                ArrayList<String> qrCodeFiles = new ArrayList<>();
                // The QR file is attached only when prepareQrCode set a URI and the file exists on
                // disk; otherwise the list stays empty.
                if(qrCodeUri != null && qrCodeUri.getPath() != null){
                    File qrCodeFile = new File(qrCodeUri.getPath());
                    if(qrCodeFile.exists()){
                        qrCodeFiles.add(qrCodeUri.getPath());
                    }
                }

                ShareDialog shareDialog = new ShareDialog(this, -1);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isQRCodeShare", true);
                shareDialog.setWebShareParams(shareTypes, appName, summary, shareUrl, qrCodeFiles, bundle);
                shareDialog.show();
                ReportHelper.reportShare(shareUrl, appName, summary);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Lays out the bottom bar. A blacklisted target shows only the unblock button. Otherwise the
     * home button needs targetUserId > 0, send message needs canChat, and the divider needs both.
     * If none of the three is visible, a share button appears when realUserId <= 0. Example:
     * targetUserId 0, canChat false, not blacklisted, realUserId 0 gives only the share button and
     * triggers prepareQrCode.
     */
    final void updateButtons()
    {
        boolean isBlack = AppFriendShipManager.getInstance().isAppBlacklist(targetUserId, platformUserId);

        // The divider is hidden first on every call, so it becomes visible only when both home and
        // send message are showing.
        findViewById(R.id.divider).setVisibility(View.GONE);
        if (!isBlack)
        {
            removeBlacklistBtn.setVisibility(View.GONE);
            homeLayout.setOnClickListener(this);
            //找不到对应关系的,无法获取主页数据
            if (targetUserId <= 0)
                homeLayout.setVisibility(View.GONE);
            else
                homeLayout.setVisibility(View.VISIBLE);

            if (canChat)
            {
                sendMsgLayout.setVisibility(View.VISIBLE);
                sendMsgLayout.setOnClickListener(this);
                if(homeLayout.getVisibility() == View.VISIBLE){
                    findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.divider).setVisibility(View.GONE);
                }
            }
            else
            {
                sendMsgLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            removeBlacklistBtn.setVisibility(View.VISIBLE);
            removeBlacklistBtn.setOnClickListener(this);
        }

        // bottomLayout is looked up here, which is what lets computeListHeight account for the bar
        // afterwards.
        if(homeLayout.getVisibility() == View.VISIBLE || sendMsgLayout.getVisibility() == View.VISIBLE || removeBlacklistBtn.getVisibility() == View.VISIBLE){
            bottomLayout = findViewById(R.id.bottom_layout);
            bottomLayout.setVisibility(View.VISIBLE);
        }else{
            bottomLayout = findViewById(R.id.bottom_layout);
            if(realUserId<=0) {
                //显示 分享
                bottomLayout.setVisibility(View.VISIBLE);
                prepareQrCode();
                shareBtn.setVisibility(View.VISIBLE);
                shareBtn.setOnClickListener(this);
            }else{
                bottomLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Queues the QR code request in the background; the reply goes to qrCodeListener.
     */
    private void requestQrCode(){
        QrCodeScene qrCodeNetScene = new QrCodeScene();
        qrCodeNetScene.setCallback(qrCodeListener);
        NetSceneQueue.getInstance().sendInBackground(qrCodeNetScene);
    }

    /**
     * Field initializers run when the object is constructed, before onCreate, so this listener
     * already exists when requestQrCode is called.
     */
    NetEndListener qrCodeListener = new QrCodeSceneCallback(this);
    ImageLoadingListener imageLoadingListener = new QrCodeImageLoadingListener(this);

    private void openHomePage()
    {
        Intent intent = new Intent(this, HomePageActivity.class);
        long userId = targetUserId;
         intent.putExtra("personal_homepage_user_id", userId);
        startActivity(intent);

        // A visit is reported only for a non-zero id that is not the signed-in user.
        if(userId != 0 && userId!=platformUserId)
            ReportHelper.reportVisitHomePage(""+userId);
    }

    @Override
    protected void onDestroy()
    {
        eventCenter.unregisterAll();
        super.onDestroy();
    }

    /**
     * Opens a chat with the same contact and role keys this page received, then finishes this
     * activity, so it is not left on the back stack beneath the chat.
     */
    private void openChat()
    {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");

        intent.putExtra("KEY_CAN_SEND_MESSAGE", true);

        intent.putExtra("key_chat_type", 0);

        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contactPrimaryKey);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);

        startActivity(intent);
        finish();

        ReportHelper.reportSendMessage(gameId, contactPrimaryKey);
    }

    /**
     * Gives the list the screen height minus the title bar, the status bar and, once bottomLayout
     * exists, the bottom bar. Example: 1920 - 144 - 72 - 0 = 1704 pixels when the bar has not been
     * looked up yet.
     */
    private int computeListHeight()
    {
        int bottomHeight = 0;

        if (bottomLayout != null)
        {
            bottomHeight = (int) getResources().getDimension(R.dimen.bottom_layout_height);
        }

        int TitleHeight = (int) getResources().getDimension(R.dimen.base_title_bar_height);
        Activity activity = this;
        int statusBarHeight = DeviceInfoHelper.getStatusBarHeight(activity);

        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        return screenHeight - TitleHeight - statusBarHeight - bottomHeight;
    }

    private AbsListView.OnScrollListener scrollListener = new RoleAttributeScrollListener(this);

    @Override
    public int getSelectedIndex(int position)
    {
        // The adapter's view type for the row is returned as the selected index.
        return friendAdapter.getItemViewType(position);
    }

    @Override
    public Object getItem(int position)
    {
        return friendAdapter.getItem(position);
    }

    /**
     * Rebinds only the visible rows whose view type matches one of the given types, calling
     * getView with the existing child view instead of notifying the whole adapter. Example: rows 3
     * to 7 are visible and type 2 is requested; a type-2 row at position 5 is rebound into child 5
     * - 3 = 2.
     */
    @Override
    public void onRoleIdsChanged(int... dataLineType)
    {
        friendAdapter.setData(homePageDataManager.getDataList());
        List<Integer> positionList = new ArrayList<>();
        int firstIndex = listView.getFirstVisiblePosition();
        int lastIndex = listView.getLastVisiblePosition();
        int totalCount = listView.getAdapter().getCount();
        for (int line : dataLineType)
        {
            int position = firstIndex;
            // The totalCount bound stops the scan at the end of the adapter when fewer rows exist
            // than the visible range.
            while (position <= lastIndex && position < totalCount)
            {

                int positionType = listView.getAdapter().getItemViewType(position);
                if (positionType == line)
                {
                    positionList.add(position);
                }

                position++;
            }
        }

        for (int index = 0; index < positionList.size(); index++)
        {
            int position = positionList.get(index);
            if (position >= firstIndex && position <= lastIndex)
            {
                int viewpos = position - firstIndex;
                View view = listView.getChildAt(viewpos);
                listView.getAdapter().getView(position, view, listView);
            }
        }
    }

    @Override
    public void onSaveState()
    {
        // An empty manager list keeps the adapter's current data, but the adapter is still
        // notified.
        List dataList = homePageDataManager.getDataList();
        if (dataList.size() > 0)
        {
            friendAdapter.setData(dataList);
        }
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResumeData()
    {
        // Shows the progress layout when it is not already visible.
        if (progressLayout != null)
        {
            int visibleStatus = progressLayout.getVisibility();
            if (visibleStatus != View.VISIBLE)
            {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReload()
    {
        // Hides the progress layout when it is visible.
        if (progressLayout != null)
        {
            int visibleStatus = progressLayout.getVisibility();
            if (visibleStatus == View.VISIBLE)
            {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh()
    {
        // When offline, the spinner is stopped at once and a toast is shown; when refreshEnabled
        // is false, the gesture does nothing here.
        if (!NetworkUtil.isNetworkAvailable(MainApplication.getAppContext()))
        {
            swipeRefresh.setRefreshing(false);
            showToast("网络不可用，请检查网络");
        }
        else
        {
            if (refreshEnabled)
            {
                swipeRefresh.setRefreshing(true);
                homePageDataManager.refresh();
            }
        }
    }
}
