/*
 * Base fragment for personal home page screens: it builds the page's HomePageInfo from the host
 * activity's intent and arguments, decides which kind of page it is, and gives subclasses many
 * empty hooks to override. onCreate reads gameId, onCreateView applies a theme for the current
 * game, and onViewCreated runs initHomePageData, so homePageInfo is null until the view exists.
 * Role-card queries go to the protected presenter and return a fallback while it is null.
 * Fragments can be chained parent to child; a child defers settings and account actions to its
 * parent, and data and tab notifications travel down the chain.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import bili.AnimatorController;
import bili.BaseRoleCardPresenter;
import bili.AccountStatisticsReporter;
import bili.FlutterParam;
import bili.GameIdMapping;
import bili.HomePageEventListener;
import bili.HomePagePresenter;
import bili.ImagePickHelper;
import bili.IntentUtils;
import bili.MomentInfo;
import bili.PageConfig;
import bili.TaskState;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.ThemeCenterManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人主页公共能力的基类fragment
 */
public abstract class HomePageBaseFragment extends BaseContentFragment implements HomePageActivity.BackPressHandler, View.OnClickListener {
    private static final String TAG = "HomePageBaseFragment";

    /**
     * Guest-role flag read from the "VEST_ROLE" intent extra; parseIntentIds can also turn it on,
     * and it selects VESTROLE in updateHomePageType.
     */
    boolean vestRole;
    /**
     * Created in initHomePageData; before that it is null and the update methods below do nothing.
     */
    protected HomePagePresenter homePageModel;
    /**
     * A parent keeps one child link, so when a second fragment calls setParentFragment with the
     * same parent, this link is replaced.
     */
    private HomePageBaseFragment childFragment;
    private HomePageBaseFragment parentFragment;
    protected HomePageInfo homePageInfo;
    /**
     * Set true by setParentFragment and not reset in this class; shouldShowSettings and
     * launchAccountManage branch on it.
     */
    private boolean hasParentFragment = false;

    protected int gameId;

    /**
     * Role-card presenter; each accessor below returns a default (empty list, empty TaskState,
     * null, 0, "" or false) while it is null.
     */
    protected BaseRoleCardPresenter presenter;
    protected PageConfig pageConfig;
    protected ImagePickHelper pageLoader;
    /**
     * Starts true; isPageActive reports it.
     */
    protected boolean pageActive = true;

    public interface RoleCardProvider {
        BaseRoleCardFragment getRoleCardFragment();
    }

    public interface ContentViewProvider {
        View getContentView();
    }

    /**
     * The theme comes from the game the account currently has selected, not from the gameId intent
     * extra; with no current game the id passed is 0.
     */
    private void applyThemeColor() {
        int themeId = ThemeCenterManager.getThemeByGameId(getCurrentGameId2());
        SkinThemeManager.getInstance().setContextTheme(getActivity(), themeId);
    }

    /**
     * Returns 0 when the account has no current game.
     */
    protected int getCurrentGameId2(){
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if(gameItem != null){
            return gameItem.f_gameId;
        }
        return 0;
    }


    /**
     * Chosen by updateHomePageType in a fixed priority order and stored in homePageInfo.pageType.
     */
    public enum HomePageType {
        MYSELF,
        APPFRIEND,
        BLACKLIST,
        STRANGER,
        VESTROLE,
    }

    /**
     * Reads the model on every call instead of the homePageInfo field; before initHomePageData it
     * returns a new empty HomePageInfo each time, so changes made to that object are not kept.
     */
    public HomePageInfo getHomePageInfo(){
        if (homePageModel == null){
            return new HomePageInfo();
        }
        return homePageModel.getUserInfo();
    }

    /**
     * The game id taken from the intent in onCreate; 0 before that or when the intent has none.
     */
    public int getGameId() {
        return gameId;
    }

    /**
     * 生成绑定角色弹框的Activity
     */
    public void launchAccountManage() {
        // A child uses its parent's level and does nothing when the parent has no info. Otherwise
        // homePageInfo must already be loaded.
        if(hasParentFragment()) {
            HomePageInfo info = getParentHomePage().getHomePageInfo();
            if (info == null)
                return;

            AccountManageActivity2.launch(getContext(), info.level);
            AccountStatisticsReporter.reportAccountManage(info.level);
        } else {
            AccountManageActivity2.launch(getContext(), homePageInfo.level);
            AccountStatisticsReporter.reportAccountManage(homePageInfo.level);
        }
    }

    /**
     * Shows the given text in a progress dialog rather than in a title bar; refreshPage dismisses
     * it.
     */
    public void setTitleText(String title){
        showProgressDialog(title);
    }


    /**
     * Saves the old type in previousState, then takes the first match in this order: guest flag,
     * own page, app friend, blacklisted, otherwise stranger. For example a user who is both an app
     * friend and blacklisted gets APPFRIEND, and vest true wins even on one's own page. Both
     * friendship lookups use ownerId and the current user id, so homePageInfo must already be
     * initialised.
     */
    public void updateHomePageType(boolean vest,  boolean fixflag) {
        boolean appFriend = AppFriendShipManager.getInstance().isAppFriend(homePageInfo.ownerId, homePageInfo.getCurrentUserId());
        boolean blacklist = AppFriendShipManager.getInstance().isAppBlacklist(homePageInfo.ownerId, homePageInfo.getCurrentUserId());
        homePageInfo.previousState = homePageInfo.pageType;

        if (vest){
            homePageInfo.pageType = HomePageType.VESTROLE;
        }
        else if (homePageInfo.isSelf()) {
            homePageInfo.pageType = HomePageType.MYSELF;
        } else if (appFriend) {
            homePageInfo.pageType = HomePageType.APPFRIEND;
        } else if (blacklist) {
            homePageInfo.pageType = HomePageType.BLACKLIST;
        } else {
            homePageInfo.pageType = HomePageType.STRANGER;
        }
    }

    /**
     * Asks the presenter to refresh the card for roleId; ignored without a presenter.
     */
    public void setRoleId(long roleId) {
        if (presenter == null)
            return;
        presenter.refreshRoleDetail(roleId);
    }

    public BaseRoleCardPresenter getPresenter() {
        return presenter;
    }

    public TaskState getRoleInfo() {
        if(presenter == null)
            return new TaskState();

        return presenter.getRoleCardInfo();
    }

    public String getRoleKey() {
        if (presenter == null) {
            return "";
        }
        return presenter.getRoleCardJson();
    }

    /**
     * Returns the presenter's banner controller, or null without a presenter.
     */
    public AnimatorController getRoleCardInfo() {
        if(presenter == null)
            return null;

        return presenter.getBanner();
    }

    public RoleModel getRoleModel() {
        if(presenter == null)
            return null;

        return presenter.getCurrentRoleModel();
    }

    /**
     * Returns the presenter's getCardType value, or 0 without a presenter.
     */
    public int getRoleCount() {
        if(presenter == null)
            return 0;

        return presenter.getCardType();
    }

    public FragmentManager getChildManager() {
        return getChildFragmentManager();
    }

    public List<Role> getRoles() {
        // Without a presenter a new empty list is returned on each call.
        if(presenter == null)
            return new ArrayList<>();

        return presenter.getRoles();
    }



    /**
     * False until a presenter exists and reports play-game info.
     */
    public boolean isDataReady(){
        if (presenter == null){
            return false;
        }
        return presenter.hasPlayGameInfo();
    }

    /**
     * Runs when an action that setTitleText announced has its answer: the progress text closes and
     * the page loads again.
     */
    public void refreshPage() {
        dismissProgressDialog();
        loadContent();
    }

    public boolean isPageVisible() {
        // Returns the inherited visibleOnStart flag.
        return visibleOnStart;
    }

    /**
     * Called from onViewCreated. Until then homePageInfo is null, and methods that read it without a
     * check, such as updateHomePageType or shouldShowSettings, would throw. homePageModel and homePageInfo
     * are set even when the activity is gone, but then no intent data is read.
     */
    public void initHomePageData(){
        homePageModel = new HomePageEventListener(this);
        homePageInfo = homePageModel.getUserInfo();
        LogUtil.debug(TAG, "HomePageInfo:" + homePageInfo);
        if ( getActivity() == null){
            return;
        }
        Intent intent = getActivity().getIntent();
        // The typed extras are read first; parseIntentIds later re-reads the string forms and only
        // fills values that are still zero.
        vestRole = intent.getBooleanExtra("VEST_ROLE", false);
        long userId = intent.getLongExtra("TO_USER_ID", 0);
        long roleId = intent.getLongExtra("roleId", 0);
        String toTab = intent.getStringExtra("PERSONAL_HOMEPAGE_TO_TAB");
        Bundle arguments = getArguments();
        // Bundle arguments supply showWeb, and their tab name is used only when the intent gave
        // none.
        if (arguments != null){
            homePageInfo.showWeb = arguments.getBoolean("is_enter_from_bottom", false);
            if (TextUtils.isEmpty(toTab)) {
                toTab = arguments.getString("PERSONAL_HOMEPAGE_TO_TAB", "");
            }
        }
        homePageInfo.ownerId = userId;
        // The role id goes into both updateTime and createTime; createTime is the value later used
        // to look up the role.
        homePageInfo.updateTime = roleId;
        homePageInfo.createTime = roleId;

        homePageInfo.currentTab = PageTab.TabType.get(toTab);

        parseIntentIds();

        // The old selectedIndex moves into tabCount, and selectedIndex becomes the role's account
        // type, or 0 when the role is not known locally.
        Role role = RoleManager.getInstance().getRoleByRoleId(homePageInfo.createTime);
        if (role != null) {
            homePageInfo.tabCount = homePageInfo.selectedIndex;
            homePageInfo.selectedIndex = role.f_accountType;
        } else {
            homePageInfo.tabCount = homePageInfo.selectedIndex;
            homePageInfo.selectedIndex = 0;
        }

        // parseIntentIds turns vestRole on only when neither an owner nor a signed-in user is
        // known, so a page opened without a user id shows the signed-in user's own page.
        if(homePageInfo.ownerId == 0 && !vestRole){
            homePageInfo.ownerId = homePageInfo.getCurrentUserId();
            role = AccountMgr.getInstance().getCurrentRole();
            if (role != null) {
                homePageInfo.tabCount = homePageInfo.selectedIndex;
                homePageInfo.selectedIndex = role.f_accountType;
            }
        }
        // initScene and updateHomePageType depend on the intent and on homePageInfo.ownerId, so they
        // must follow the id resolution above.
        initScene();
        updateHomePageType(vestRole, false);
        // loaded mirrors the "isCommonGuest" extra, false when it is absent.
        homePageInfo.loaded = intent.getBooleanExtra("isCommonGuest", false);

        // Only own and stranger pages are reported; friend, blacklist and guest pages send no
        // statistic.
        if(homePageInfo.pageType == HomePageType.MYSELF) {
            AccountStatisticsReporter.reportMyHomePage();
        } else if(homePageInfo.pageType == HomePageType.STRANGER) {
            AccountStatisticsReporter.reportOtherHomePage(homePageInfo.ownerId+"");
        }
    }

    // 场景1在存在平台id时按场景0处理
    public void initScene() {
        // Needs an attached activity and a non-null homePageInfo; the chosen scene is stored in
        // homePageInfo.rank. Example: scene 1 with platformId 5 stores 0, while scene 1 with
        // platformId 0 stores 1.
        int scene = getActivity().getIntent().getIntExtra("scene", 0);
        if (scene == 1 && GameIdMapping.platformId > 0) {
            scene = 0;
        }
        homePageInfo.rank = scene;
    }

    /**
     * Child fragments never show settings. A top fragment shows them for guest pages and for pages
     * not entered from the bottom bar; when showWeb is true they show only if a current game
     * exists and its id is neither of the two listed ones. Example: showWeb true and current game
     * 1008 gives false.
     */
    public boolean shouldShowSettings(){
        if(hasParentFragment()){
            return false;
        }
        if (homePageInfo.pageType == HomePageType.VESTROLE){
            return  true;
        }
        else if( homePageInfo.showWeb){
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if(gameItem != null) {
                return (gameItem.f_gameId != 10012  && gameItem.f_gameId != 1008);
            } else {
                return false;
            }
        }
        else {
            return true;
        }
    }

    protected boolean isMainActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    public boolean isPageActive(){
        return pageActive;
    }

    public boolean isActivityValid(){
        // Delegates to the inherited shouldInterceptBack with the host activity.
        return shouldInterceptBack(getActivity());
    }

    /**
     * Links both ways and marks this fragment as a child; parentFragment must be non-null because
     * it is called directly.
     */
    public void setParentFragment( HomePageBaseFragment parentFragment){
        this.parentFragment = parentFragment;
        hasParentFragment = true;
        parentFragment.setChildFragment(this);
    }

    public boolean hasParentFragment(){

        return hasParentFragment;
    }
    public HomePageBaseFragment getParentHomePage(){

        return parentFragment;
    }

    public HomePageBaseFragment getChildFragment(){

        return childFragment;
    }

    public void setChildFragment(HomePageBaseFragment childFragment){

        this.childFragment = childFragment;
    }



    /**
     * Reads homePageInfo.level and pageType, so it needs initialised data. On the contact branch a
     * missing contact leaves sceneName unchanged, and fansCount is copied from the contact's
     * f_isForbiddenDress.
     */
    public void updateHomePageName(){
        // 这些场景下名称取联系人昵称，其余场景取首页功能配置的名称
        if (homePageInfo.level == 20001
                || homePageInfo.level == 10034
                || homePageInfo.level == 20004
                || homePageInfo.level == 20005
                || homePageInfo.level == 10035
                || homePageInfo.level == 20006
                || homePageInfo.level == 10014
                || homePageInfo.level == 10036
                || homePageInfo.level == 1001
                || homePageInfo.level == 1006
                || homePageInfo.level == 1002
                || homePageInfo.level == 10013
                || homePageInfo.level == 10020){
            if (homePageInfo.pageType == HomePageType.VESTROLE) {
                homePageInfo.sceneName = "游客";
            } else {
                AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);

                if (contact != null) {
                    homePageInfo.sceneName = contact.f_nickname;
                    homePageInfo.fansCount = contact.f_isForbiddenDress;
                }
            }
        } else {
            // Other levels look up the configured function by pageCount and the inherited
            // pageIndex; a null result keeps the current name.
            FlutterParam holder = MainFragmentFactory.getInstance().getHomePageFunction(homePageInfo.pageCount, pageIndex);
            if (holder == null)
                return;
            homePageInfo.sceneName = holder.name;
        }
    }

    /**
     * Forwards the load outcome to the presenter; no-op without one.
     */
    public void updateRoleVisibility(boolean loading, boolean succeed, long refreshTime) {
        if(presenter == null)
            return;
        presenter.onLoadFinished(loading, succeed, refreshTime);
    }

    /**
     * Fills only fields that initHomePageData left at zero, so typed extras already read take
     * precedence. Needs homePageInfo; any exception, including one from a missing activity, is
     * printed and the method returns with whatever it had set so far.
     */
    protected void parseIntentIds() {
        try {
            Intent intent = getActivity().getIntent();
            if (intent == null) return;
            // 先按字符串参数解析，失败时再按long/boolean参数读取
            boolean vestFlag = false;
            long userId = 0;
            long roleId = 0;
            try {
                // Boolean.parseBoolean never throws and yields true only for "true" in any letter
                // case, so the default "0" means false; among these calls it is Long.parseLong
                // that throws on a non-numeric string and sends control to the fallback below.
                userId = Long.parseLong(IntentUtils.getStringOrDefault(intent, "userId", "0"));
                roleId = Long.parseLong(IntentUtils.getStringOrDefault(intent, "roleId", "0"));
                vestFlag = Boolean.parseBoolean(IntentUtils.getStringOrDefault(intent, "VEST_ROLE", "0"));
            } catch (Exception e) {
                // With neither extra present, homePageInfo and vestRole are left untouched.
                if (!intent.hasExtra("userId") && !intent.hasExtra("roleId")) {
                    return;
                }

                // In the fallback the long and boolean extras replace whichever values the string
                // parse had produced before failing.
                if (intent.hasExtra("userId")) {
                    userId = intent.getLongExtra("userId", 0);
                }

                if (intent.hasExtra("roleId")) {
                    roleId = intent.getLongExtra("roleId", 0);
                }

                if (intent.hasExtra("VEST_ROLE")) {
                    vestFlag = intent.getBooleanExtra("VEST_ROLE", false);
                }
            }
            HomePageInfo info = homePageInfo;
            if (info != null) {
                if (info.ownerId == 0) {
                    info.ownerId = userId;
                }
                // A role id is taken only when none was set yet, and the guest flag is honoured
                // only together with such a new role id.
                if (roleId > 0 && info.createTime == 0) {
                    info.createTime = roleId;
                    info.updateTime = roleId;
                    if (vestFlag) {
                        this.vestRole = true;
                    }
                }
                // 没有用户信息，就展示默认游客模式
                if (info.ownerId <= 0 && info.getCurrentUserId() <= 0) {
                    this.vestRole = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the host activity's intent with default 0; the activity must be attached at
        // this point.
        gameId = getActivity().getIntent().getIntExtra("gameId", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the superclass builds the view, so the theme is already set for it.
        applyThemeColor();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Passes args down the whole child chain first, then applies them to this fragment's presenter
     * as a role-order change.
     */
    public void notifyChildrenData(Object args) {
        if(getChildFragment() != null) {
            getChildFragment().notifyChildrenData(args);
        }

        if (presenter == null)
            return;
        presenter.onRoleOrderChanged(args);
    }

    /**
     * Same chain order as notifyChildrenData; each level's presenter selects the role at index.
     */
    public void notifyTabChanged(int index) {
        if(getChildFragment() != null) {
            getChildFragment().notifyTabChanged(index);
        }

        if (presenter == null)
            return;
        presenter.selectRole(index);
    }

    /**
     * Forwards to homePageModel.unfollowUser; nothing happens before initHomePageData.
     */
    public void updateUserAccount(long userId, String nick) {
        if(homePageModel == null)
            return;
        homePageModel.unfollowUser(userId, nick);
    }

    /**
     * Forwards to homePageModel.addToBlacklist; nothing happens before initHomePageData.
     */
    public void updateRoleAccount(long userId, String nick) {
        if(homePageModel == null)
            return;
        homePageModel.addToBlacklist(userId, nick);
    }

    /**
     * Hands info to the model; the homePageInfo field is not reassigned here.
     */
    public void updateHomePageInfo(HomePageInfo info) {
        if(homePageModel == null)
            return;

        homePageModel.setUserInfo(info);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Page data is built here, after the view exists, which is why homePageInfo is null in
        // onCreate and onCreateView.
        initHomePageData();

    }

    public void finishActivity(){
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Resets the presenter's state; ignored without one.
     */
    public void reloadData(){
        if(presenter == null)
            return;

        presenter.resetState();
    }

    /**
     * By default an empty Bundle is returned and restoreState ignores its input.
     */
    public Bundle saveState() {
        return new Bundle();
    }

    //--------------------------------------------------
    // 可复写方法实现
    //--------------------------------------------------
    public void onVisibilityChanged2(boolean isLoading){
    }

    public void restoreState(Bundle savedInstanceState){

    }


    /**
     * 由子fragment 复写，判断是否可以下拉刷新
     */
    public boolean canPullRefresh() {
        return false;
    }


    public void onPageFirstShow(){

    }

    public void onPageStart(){

    }

    public void onPageResume(){

    }
    public void onPageStop(){

    }

    public void onPageDestroy(){

    }

    public void onPageHidden(){

    }

    public void onPageCreated(){

    }

    public void onPageReady(){

    }

    public void onPageEnd(){

    }
    /**
     * Swiping stays off unless a subclass returns true.
     */
    public boolean canSwipe(){
        return false;
    }

    public void onRetry(){

    }

    public void onPageVisibleLater(){

    }
    public boolean isLoading(){
        return false;
    }

    public void onFocusChanged(boolean focused){

    }

    public void onScrollTop(){

    }

    public void onPageScrolled() {

    }

    public void onTabReselected(){

    }

    public void onDataLoaded(){

    }

    public void onActivityResultHandled(Bundle bundle, int requestCode, int resultCode, Intent data) {

    }

    public void onPageRefresh() {

    }

    /**
     * Each concrete page must supply these panel and slide listeners.
     */
    public abstract PanelListener getPanelListener();


    public abstract SlideListener getSlideListener();

    public int getContentHeight(){

        return 0;
    }

    public int getEmptyHeight(){

        return 0;
    }

    public int getTopPadding(){

        return 0;
    }

    public void onTitleChanged(String title){

    }

    public void onSubtitleChanged(String subtitle){

    }

    public void onTitleUpdate(String title){

    }

    public int getBottomPadding(){

        return 0;
    }

    /**
     * Returns -1 by default whatever index is passed.
     */
    public int getTabIndex(int index){
        return -1;
    }

    public void onPanelSlide(boolean expand, boolean isMySelf){

    }

    public void onPanelStateChange(boolean isHidden){

    }

    public Object getItemAt(int position){

        return null;
    }

    public void onJsonReceived(JSONObject data) {
    }

    public void onHeaderChanged(MomentInfo momentInfo) {
    }

    public interface HomePageInfoListener {
        void onInfoChanged(HomePageInfo homePageInfo, boolean isConnected);

        void onInfoLoaded(HomePageInfo homePageInfo);

    }

    public interface TabListener{
        void onEvent(MomentInfo momentInfo);

        void onTabSelected(int tabIndex);
    }

    public interface TitleListener{
        void onReset();

        void onNameChanged(String newName);

        void onToggle(boolean visible);
    }

    public interface Callback2 {
        void onDone();
    }

    public interface PanelListener{

        void onTouchEnabled(boolean disable);

        void onPanelEnabled(boolean enabled);

        void onPanelStateChanged(SlidingUpPanelLayout.PanelState state);

        void onSlide(View view, float offset);

        void onInfoUpdated(HomePageInfo info);

        void onRoleChanged(RoleModel model, boolean isFromAPI);

        void onRoleTabChanged(RoleModel model, int tabIndex);
    }

    public interface SlideListener{

        void onSlide(View view, float v);
    }

    public interface Refreshable {
        void refresh();
    }

}
