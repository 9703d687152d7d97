/*
 * Runs a person's homepage screen: a pull-to-refresh list whose rows come from a role-card
 * presenter through a mixed list adapter, with a header, a nickname strip, a game selector, a
 * moment entry, a role management panel and, on other people's pages, a bottom action bar.
 * onViewCreated first looks up the views in initViews and then calls loadContent, which picks the
 * own-page or other-page path and calls onPageStart to build the nickname view, onPageStop to
 * build the header and onPanelStateChange to set up the presenter and page controller. Rows reach
 * the list later through onDataLoaded, which copies the presenter's items into the adapter on the
 * UI thread. The inherited homePageInfo and homePageModel are shared by nearly every callback, and
 * homePageInfo.level picks the per-game variant of each child view and decides when one must be
 * rebuilt. Screenshots and share requests either render the adapter rows into one bitmap or share
 * an image file path.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.NetEndListener;
import bili.ActivityUiUtils;
import bili.AppContext;
import bili.BaseListAdapter2;
import bili.BaseRoleCardPresenter;
import bili.ColorRes4;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.DialogLauncher;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.StateViewHelper;
import bili.EventCenter;
import bili.FlutterParam;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.IdRes;
import bili.ImagePickHelper;
import bili.LayoutRes;
import bili.UiThreadExecutor;
import bili.MixedItemAdapter;
import bili.MomentInfo;
import bili.NetSceneQueue;
import com.tencent.bible.utils.NetworkUtil;
import bili.NumberUtil;
import bili.RelationScene;
import bili.ResultCallback;
import bili.RoleCardItem;
import bili.RoleItem;
import bili.ScreenShotDetector;
import bili.StatisticsReporter;
import bili.StatusBarUtil;
import bili.SurveyManager;
import bili.ThemeResourceResolver;
import bili.TrafficStatManager;
import bili.UserInfoScene;
import bili.ScrollableViewProvider;

import com.tencent.base.dialog.PhotoPickDialog;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.ui.moment.MomentMainActivity;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHomeBottomView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseHomeHeaderView;
import com.tencent.gamehelper.ui.personhomepage.view.BaseRoleManageView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseListView;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageRefreshLayout;
import com.tencent.gamehelper.ui.personhomepage.view.gameselectview.BaseGameSelectView;
import com.tencent.gamehelper.ui.personhomepage.view.momentview.BaseMomentView;
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.BaseNickNameView;
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.DNFIPNickNameView;
import com.tencent.gamehelper.ui.personhomepage.view.nicknameview.PhotoNickNameView;
import com.tencent.gamehelper.ui.personhomepage.view.smobaview.SmobaBattleShareConfirmDialog;
import com.tencent.gamehelper.ui.share.ImageShareActivity;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色卡片页面V2
 *
 * 显示游戏角色、动态等
 *
 */
public class HomePageFragmentV2 extends HomePageBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ScrollableViewProvider, HomePageBaseFragment.Refreshable {

    /**
     * Host activity, cached by initViews; getContentBottomOffset, onPageVisibleLater and
     * onDataLoaded read it, and onDataLoaded does nothing while it is still null.
     */
    private Activity activity;
    private ViewGroup nickNameContainer;
    private BaseNickNameView nickNameView;
    private View gameSelectContainer;
    private BaseGameSelectView gameSelectView;
    private View momentContainer;
    private BaseMomentView momentView;
    private View roleManageContainer;
    private BaseRoleManageView roleManageView;
    private BaseHomeBottomView bottomView;
    /**
     * Outer adapter of the list: onPanelStateChange adds each newly created page controller to it,
     * onDataLoaded replaces its rows, getTabIndex and getItemAt read from it, and onPageHidden
     * releases it.
     */
    private MixedItemAdapter listAdapter;
    //负责填充内容
    private BaseListAdapter2 pageController;

    private HomePageRefreshLayout refreshLayout;
    private HomePageBaseListView listView;

    private View headerContainer;
    private BaseHomeHeaderView homeHeaderView;
    /**
     * Switched between loading, message and content states by canPullRefresh and loadContent.
     */
    private StateViewHelper emptyStateHelper;
    private Drawable backgroundDrawable;
    /**
     * Registered in onViewCreated and unregistered both before re-registering there and in
     * onDestroy.
     */
    private TrafficStatManager shareHelper;
    private ImageView headerBgImage;
    private ImageView topImage;
    private View topAnchorView;
    /**
     * Holds the launcher most recently returned by loadRoleInfo.
     */
    private DialogLauncher dialogLauncher;


    /**
     * 游戏截屏管理
     */
    private ScreenShotDetector screenshotManager = null;
    /**
     * Created lazily by showShareConfirmDialog and set back to null once the user answers, so the
     * next screenshot gets a new dialog.
     */
    private SmobaBattleShareConfirmDialog shareConfirmDialog = null;
    /**
     * 用于监听各种事件
     */
    private GameEventListener eventListener = new GameEventListener() {
        // A ranking event reloads the whole page; any other event that reaches this listener
        // toggles the nickname view. onViewCreated registers only two events, so the second branch
        // serves the contact change event.
        private void handleEvent(EventId id){
            if(id == EventId.ON_USER_SET_RANKING){
                loadContent();
            }
            else if(nickNameView != null) {
                nickNameView.onToggle(true);
            }
        }
        @Override
        public void eventProc(final EventId id, Object data) {
            // handleEvent touches views, so it is posted to the UI thread instead of running on
            // the thread that called eventProc.
            ThreadPool.runOnUiThread(() -> {
                handleEvent(id);
            });
        }
    };

    /**
     * Returns the vertical space left for content: display height minus the visible bottom of the
     * top anchor, minus the strip below the tab group's top when the web tab bar is shown in
     * MainActivity. Example: display 2000 px, anchor visible bottom 200 px, tab group top at 1850
     * px gives bottom 150 and a result of 2000 - 200 - 150 = 1650. onPanelStateChange passes it to
     * the page controller as its bottom offset.
     */
    private int getContentBottomOffset(){
        Context context = AppContext.getInstance().getContext();
        DisplayMetrics mtrix = context.getResources().getDisplayMetrics();
        // width holds heightPixels here; every term in this method is vertical.
        int width = mtrix.heightPixels;
        Rect rect = new Rect();
        // The rect is in the anchor's own coordinates, so rect.bottom is how far down the anchor
        // is visible.
        topAnchorView.getLocalVisibleRect(rect);
        int top = rect.bottom;
        int bottom = 0;
        // Outside MainActivity, or when showWeb is false, bottom stays 0 and only the anchor is
        // subtracted.
        if(homePageInfo.showWeb && isMainActivity(activity)){
            View view = ((MainActivity) activity).getTabGroup();
            if(view != null){
                view.getGlobalVisibleRect(rect);
                bottom = width - rect.top;
            }

        }
        return width - top - bottom;
    }

    /**
     * 生成内容截图图片
     * @param context
     * @param callback
     */
    private void createShareBitmap(final Context context, final ResultCallback<Bitmap> callback){
        // Every path shown here hands the callback exactly one value: null when there is no list,
        // no rows or no bitmap, otherwise the finished bitmap after an 800 ms delay.
        if(listView == null){
            callback.accept(null);
            return;
        }
        final Adapter adapter = listAdapter;
        if(adapter == null || adapter.getCount() == 0){
            TGTToast.showToast("暂无分享内容！");
            callback.accept(null);
            return;
        }
        final int width = listView.getWidth();
        final List<View> views = new ArrayList<>(adapter.getCount());
        int count = 0;
        // Rows of view type 22 are capped at the first ten and rows of type 8 are left out; with
        // fifteen type-22 rows, rows one to ten are drawn and the other five are skipped.
        for(int i = 0;i < adapter.getCount();i++){
            int type = getTabIndex(i);
            if(type == 22){
                if(count < 10)
                    count++;
                else
                    continue;
            }
            else if(type == 8){
                continue;
            }
            // Passing a null convertView and parent makes the adapter build a new detached view
            // for each row, which can be measured and drawn off-screen without touching the rows
            // shown in the list.
            View view = adapter.getView(i, null, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            // The width is forced to the list's width; a height spec of 0 equals UNSPECIFIED with
            // size 0, so each row takes its full natural height.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        0);
            // Layout must run before draw, or the view keeps a zero size and draws nothing onto
            // the canvas.
            view.layout(0, 0, width, view.getMeasuredHeight());
            views.add(view);
        }
        final Handler handler = new Handler();
        // Both outcomes of the delayed task below call refreshPage after this title change.
        setTitleText("正在加载....");
        // The views are already measured; drawing runs 800 ms later on the looper of the thread
        // that created the Handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int allHeight = 0;
                for(int i = 0;i < views.size();i++){
                    allHeight += views.get(i).getMeasuredHeight();
                }
                // Bitmap height is the sum of row heights plus a 128 dp footer. Example: rows of
                // 400, 600 and 300 px at density 3 add 384 px of footer for 1684 px; at 1080 px
                // wide in RGB_565, two bytes per pixel, that is about 3.6 MB.
                int footHeight = DensityUtil.dpToPx(context, 128.0F);
                Bitmap bitmap = Bitmap.createBitmap(width, allHeight + footHeight, Bitmap.Config.RGB_565);
                if(bitmap == null){
                    TGTToast.showToast("内存不够,生成分享图片错误！");
                    refreshPage();
                    callback.accept(null);
                    return;
                }

                LinearLayout footView = new LinearLayout(context);
                footView.setOrientation(LinearLayout.VERTICAL);
                // RGB_565 has no alpha, so the footer and the canvas are filled with opaque white
                // instead of being left clear.
                footView.setBackgroundColor(0xffffffff);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                        footHeight);
                SmobaShareBottomView shareBottomView = new SmobaShareBottomView(context);
                footView.addView(shareBottomView, params);
                // Measured with unspecified specs; the child keeps its fixed width by footHeight
                // layout params.
                footView.measure(0, 0);
                footView.layout(0, 0, footView.getMeasuredWidth(), footView.getMeasuredHeight());

                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0xffffffff);
                // The save lets restore undo the summed translation; each row is drawn at the
                // origin and the canvas then moves down by that row's height, so the footer lands
                // at y equal to the total row height.
                canvas.save();
                for(View view : views){
                    view.draw(canvas);
                    canvas.translate(0, view.getMeasuredHeight());
                }
                footView.draw(canvas);
                canvas.restore();
                refreshPage();
                callback.accept(bitmap);
            }
        }, 800);
    }

    /**
     * 获取主页自定义分享图片,整个主页截图
     * @param callback
     */
    private void requestShareBitmap(final ResultCallback<Bitmap> callback){
        // A null callback makes this a no-op. The work is posted to the UI executor and stops if
        // the activity is gone or initViews has not run; the bitmap is built by the child fragment
        // only when it is a HomePageFragmentV2, and in every other case the callback is never
        // called.
        if(callback == null)
            return;
        UiThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if(isActivityGone() || topAnchorView == null)
                    return;

                HomePageBaseFragment fragment = getChildFragment();
                if(fragment == null)
                    return;
                if(fragment instanceof HomePageFragmentV2){
                    ((HomePageFragmentV2) fragment).createShareBitmap(getActivity(), callback);
                }
            }
        });
    }

    /**
     * Initialises the page model on first use, then asks it for a dialog launcher for the given
     * role id; the id is null when restoreState's bundle lacks the key. The launcher is both
     * stored and returned.
     */
    private DialogLauncher loadRoleInfo(String clickRoleId) {
        if(homePageModel == null) {
            initHomePageData();
        }
        dialogLauncher = homePageModel.createDialogLauncher(getActivity(),clickRoleId);
        return dialogLauncher;
    }

    /**
     * bottomView exists only on other people's pages. It is hidden when the presenter is not
     * refreshable or under DNFIP; otherwise it is shown and wired both ways, sending actions to
     * homePageModel and receiving its updates.
     */
    private void updateBottomView(){
        if(bottomView != null){
            if(presenter != null && !presenter.isRefreshable()){
                bottomView.setVisibility(View.GONE);
                return;
            }

            if(GameManager.isDNFIP()){
                bottomView.setVisibility(View.GONE);
                return;
            }
            bottomView.setVisibility(View.VISIBLE);
            bottomView.setHomePageFragment(this);
            bottomView.setActionHandler(homePageModel);
            homePageModel.setActionListener(bottomView);
        }

    }

    /**
     * The host must be a BaseActivity because of the cast below. Most containers start GONE here
     * and are shown later by loadContent, onPageStart, onPageStop and onHeaderChanged.
     */
    private void initViews(View v) {
        activity = getActivity();
        ActionBar actionBar = ((BaseActivity)activity).getSupportActionBar();
        if(actionBar != null){
            actionBar.hide();
        }
        topAnchorView = v.findViewById(IdRes.Jm);
        topImage = (ImageView) v.findViewById(IdRes.Km);
        headerBgImage = (ImageView)v.findViewById(IdRes.na);
        headerBgImage.setVisibility(View.GONE);
        headerContainer = v.findViewById(IdRes.O8);
        headerContainer.setVisibility(View.VISIBLE);
        StatusBarUtil.applyStatusBarPadding(getContext(), headerContainer, null);
        nickNameContainer = (ViewGroup) v.findViewById(IdRes.Be);
        nickNameContainer.setVisibility(View.GONE);
        gameSelectContainer = v.findViewById(IdRes.V7);
        gameSelectContainer.setVisibility(View.GONE);
        gameSelectView = BaseGameSelectView.create(getActivity());
        homePageModel.setItemListener(gameSelectView);
        gameSelectView.setPresenter(homePageModel);
        ((ViewGroup) gameSelectContainer).addView(gameSelectView);
        // Own page without settings uses one moment container and every other case the other;
        // resetMomentView repeats the same choice, so both places must change together.
        if (homePageInfo.isSelf() && !shouldShowSettings()) {
            momentContainer = v.findViewById(IdRes.Md);
        } else {
            momentContainer = v.findViewById(IdRes.qd);
        }
        momentContainer.setVisibility(View.GONE);
        momentContainer.setOnClickListener(this);

        roleManageContainer = v.findViewById(IdRes.th);
        roleManageContainer.setOnClickListener(this);
        roleManageContainer.setVisibility(View.GONE);
        //他人主页的底部按钮
        if (!homePageInfo.isSelf()) {
            // Stays null on the own page, which is why each later use of bottomView checks for
            // null.
            bottomView = (BaseHomeBottomView) v.findViewById(IdRes.f1);
        }
        refreshLayout = (HomePageRefreshLayout) v.findViewById(IdRes.Qj);

        // The anchor is attached to the refresh layout only when settings are shown;
        // attachRefreshHeader repeats this and onPageReady clears it.
        if (shouldShowSettings()) {
            refreshLayout.setChildViews(topAnchorView);
        }
        listView = (HomePageBaseListView) v.findViewById(IdRes.T8);
        refreshLayout.setOnRefreshListener(this);

        listAdapter = new MixedItemAdapter(getActivity());

        listView.setScrollHandler(homePageModel);
        // Touches are consumed while a refresh is running so the list cannot scroll mid-refresh;
        // returning false otherwise leaves normal list handling in place.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (refreshLayout.isRefreshing()) {
                    return true;
                }
                return false;
            }
        });
        listView.setAdapter(listAdapter);
        emptyStateHelper = new StateViewHelper(getActivity().getApplicationContext(),
                (LinearLayout) v.findViewById(IdRes.om), refreshLayout);

        screenshotManager  = new ScreenShotDetector(getActivity());
        // A screenshot is ignored while the MainActivity drawer is open; otherwise the user is
        // asked whether to share it. onPageHide and onDestroy stop the detector.
        screenshotManager.setListener(new ScreenShotDetector.OnScreenShotListener() {
            @Override
            public void onScreenshot(String event) {
                if(isMainActivityLocked())
                    return;
                showShareConfirmDialog();
            }
        });
    }

    /**
     * Clears showWorks, which onHeaderChanged sets back to true, and looks the moment container up
     * again with the same rule as initViews, so the field follows the current shouldShowSettings
     * value. Nothing happens to the container while the fragment has no view.
     */
    private void resetMomentView() {
        homePageInfo.showWorks = false;
        View v = getView();
        if (v != null) {
            if (homePageInfo.isSelf() && !shouldShowSettings()) {
                momentContainer = v.findViewById(IdRes.Md);
            } else {
                momentContainer = v.findViewById(IdRes.qd);
            }
            momentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Despite the name, this also sets the visibility of the game selector and the empty state. It
     * returns true only when the game selector is shown, which loadContent uses to load game
     * icons.
     */
    @Override
    public boolean canPullRefresh() {
        // The selector is hidden when selectGame returns true or when settings are not shown.
        if (homePageModel.selectGame(homePageInfo.showWeb, homePageInfo.level) || !shouldShowSettings()) {
            gameSelectContainer.setVisibility(View.GONE);
        }
        // Loaded pages, platform 1003 and new-common games show content at once and return false.
        if(homePageInfo.loaded || GameIdMapping.platformId == 1003 || GameManager.isNewCommon()){
            emptyStateHelper.showContent();
            return false;
        }
        // With no game ids, photo pages get a retry action that reloads the page, and other
        // people's pages outside a gather game get the no-role message; only gather games go on
        // past this block.
        if(homePageModel.getGameIds().size() <= 0){
            if(homePageInfo.showPhoto){
                emptyStateHelper.setRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadContent();
                    }
                });
            }
            else if(!homePageInfo.isSelf() && !GameManager.getInstance().isGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
                emptyStateHelper.showMessage("Ta还没有绑定角色");
            }
            if(!GameManager.getInstance().isGatherGame(AccountMgr.getInstance().getCurrentGameId()))
                return false;
        }
        // The only case that returns true: moments hidden and settings shown, which shows and
        // refreshes the selector.
        if (!homePageInfo.showMoment && shouldShowSettings()) {
            emptyStateHelper.showContent();
            gameSelectContainer.setVisibility(View.VISIBLE);
            gameSelectView.refresh();
            return true;
        }
        emptyStateHelper.showContent();
        return false;
    }

    /**
     * Searches the list's current child views for the Yj id, so it returns null before initViews,
     * while that row is not attached, or when the found view is not a BaseTabHomeView.
     */
    public BaseTabHomeView getTabHomeView() {
            if (listView != null) {
                View view = listView.findViewById(IdRes.Yj);
                if (view != null && view instanceof BaseTabHomeView) {
                    return (BaseTabHomeView) view;
                }
            }
            return null;
    }

    @Override
    public int getContentHeight() {
        if (getView() == null) {
            return 0;
        }
        // Root height minus the top anchor height, for example 1800 - 200 = 1600; 0 before the
        // view exists.
        return getView().getHeight() - getTopPadding();
    }

    @Override
    public int getEmptyHeight() {
        if (getView() == null){
            return 0;
        }
        // Root height minus the header's height, with the header counted as 0 when it has not been
        // built.
        return getView().getHeight() - (homeHeaderView != null ? homeHeaderView.getHeight() : 0);
    }

    @Override
    public void onPageFirstShow() {
        listView.showLoading();
    }

    @Override
    public void onRetry(){
        listView.showEmpty();
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {
        // The pull gesture is enabled only while the page is visible.
        refreshLayout.setEnabled(visible);
    }

    @Override
    public void onTitleUpdate(String code){
        if(bottomView != null)
            bottomView.setQrCodeUrl(code);
    }

    @Override
    public void onTitleChanged(String title) {
        if (listView == null) {
            return;
        }
        // An empty title means a render of the list rows is shared; any other value is treated as
        // an image file path, which is how showShareConfirmDialog passes the last screenshot.
        if(TextUtils.isEmpty(title)){
            requestShareBitmap(new ResultCallback<Bitmap>() {
                @Override
                public void accept(Bitmap value) {
                    if(value != null){
                        ImageShareActivity.shareBitmap(getActivity(), "我的战绩分享", value);
                    }
                }
            });
            return;
        }
        ImageShareActivity.shareImageFile(getActivity(), "我的战绩分享", title, true);
    }

    @Override
    public int getTabIndex(int index) {
        // Returns the adapter's view type for a row; createShareBitmap filters rows by these
        // values.
        return listAdapter.getItemViewType(index);
    }

    @Override
    public Object getItemAt(int position) {
        return listAdapter.getItem(position);
    }

    @Override
    public void refresh() {
        // Forwards to the tab home view only when it implements Refreshable; with no such row this
        // does nothing.
        if (getTabHomeView() instanceof Refreshable) {
            ((Refreshable) getTabHomeView()).refresh();
        }
    }

    @Override
    public View getView3() {
        return listView;
    }

    @Override
    public void onPanelSlide(boolean slideUp, boolean visible) {
        // Grouped as (no presenter or no pending load, and slideUp) or NZIP. Example: a presenter
        // with a pending load and slideUp true outside NZIP takes the else branch.
        if((presenter == null || !presenter.hasPendingLoad()) && slideUp || GameManager.isNZIP()){
            // The moment view is rebuilt when missing, built for another level, or not matching
            // the current owner, viewer and settings; otherwise it is reused and only rebound.
            if(momentView == null || momentView.getViewType() != homePageInfo.level
                    || !BaseMomentView.matchesView(momentView, homePageInfo.ownerId, homePageInfo.getCurrentUserId(), shouldShowSettings())){
                momentView = BaseMomentView.create(getActivity(), (ViewGroup) momentContainer, homePageInfo.ownerId,
                        homePageInfo.getCurrentUserId(), homePageInfo.level, shouldShowSettings());
                ((ViewGroup) momentContainer).removeAllViews();
                ((ViewGroup) momentContainer).addView(momentView);
            }
            homePageModel.setMomentListener(momentView);
            momentView.setMomentData(homePageInfo);
            momentView.setPresenter(homePageModel);
            // A visible panel reports an exposure; otherwise an action is reported.
            if(visible){
                momentView.reportExposure();
            }else{
                momentView.reportAction();
            }
            if(presenter != null){
                presenter.setListCallback(momentView);
            }
        }else if(momentView != null){
            if(momentView.isMine()){
                momentContainer.setVisibility(View.GONE);
            }
            onPageCreated();
        }
    }

    @Override
    public int getTopPadding() {
        return topAnchorView.getHeight();
    }

    @Override
    public int getBottomPadding() {
        // Anchor height minus two dimensions, clamped at zero. Example: 300 - 120 - 80 = 100,
        // while 150 - 120 - 80 = -50 returns 0.
        int viewHeight = (int) (topAnchorView.getHeight() - getContext().getResources().getDimension(DimenRes.Q) - getContext().getResources().getDimension(DimenRes.C));
        return viewHeight > 0 ? viewHeight : 0;
    }

    @Override
    public PanelListener getPanelListener() {
        // Null until onPageStop has built the header.
        return homeHeaderView;
    }

    @Override
    public SlideListener getSlideListener() {
        // Null until onPageStart has built the nickname view.
        return nickNameView;
    }


    @Override
    public void onPageDestroy() {
        // A nested page hands the call to its parent. Otherwise it toggles the role management
        // panel: a visible panel is hidden, the header is told GONE and the bottom buttons are
        // refreshed; a hidden panel is built on first use, filled from getRoles, shown and
        // reported.
        if(hasParentFragment() && getParentHomePage() != null){
            getParentHomePage().onPageDestroy();
            return;
        }
        if (roleManageContainer.getVisibility() == View.VISIBLE) {
            roleManageContainer.setVisibility(View.GONE);
            if(homeHeaderView != null){
                homeHeaderView.updateStatus(View.GONE);
            }
            if(bottomView != null && bottomView.getVisibility() == View.VISIBLE){
                bottomView.updateButtons(homePageInfo);
            }
        } else {
            if (roleManageView == null) {
                roleManageView = BaseRoleManageView.create(getActivity(), HomePageFragmentV2.this);
                ((ViewGroup) roleManageContainer).removeAllViews();
                ((ViewGroup) roleManageContainer).addView(roleManageView);
            }
            List<Role> roles = getRoles();
            List<RoleItem> models = new ArrayList<>();
            for (Role role : roles) {
                // Each Role from getRoles is cast to RoleModel.
                RoleModel roleModel = (RoleModel) role;
                RoleItem item = new RoleItem();
                item.icon = roleModel.f_roleIcon;
                item.roleId = roleModel.f_roleId;
                item.name = roleModel.f_roleName;
                item.current = roleModel.f_isMainRole;
                item.categories = roleModel.roleTextArray;
                item.serverName = roleModel.f_areaName;
                try {
                    // A negative jobId is replaced by data.job from the role card JSON when a data
                    // object exists. Example: jobId -1 with {"data":{"job":5}} gives 5; with no
                    // data object it stays -1; a data object without job gives optInt's 0.
                    // Malformed JSON is logged, the item keeps its default jobId and is still
                    // added.
                    if(roleModel.jobId < 0){
                        JSONObject jsonObject = new JSONObject(roleModel.roleCardJSon);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if(data != null){
                            item.jobId = data.optInt("job");
                        }
                        else{
                            item.jobId = roleModel.jobId;
                        }
                    }
                    else {
                        item.jobId = roleModel.jobId;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                models.add(item);
            }
            roleManageView.setRoleList(models);
            roleManageView.onThemeChanged(getActivity(), homePageInfo.level);
            roleManageContainer.setVisibility(View.VISIBLE);
            if(homeHeaderView != null){
                homeHeaderView.updateStatus(View.VISIBLE);
            }
            if (homePageInfo.isSelf()) {
                StatisticsReporter.reportUserEvent22701(homePageInfo.ownerId);
            } else {
                StatisticsReporter.reportEvent22807();
            }

        }
    }

    @Override
    public void onPageVisibleLater() {
        // Only inside MainActivity: toggles the drawer and reports two events.
        if(isMainActivity(activity)){
            ((MainActivity) activity).toggleDrawer();
            StatisticsReporter.reportNicknameEvent20903();
            StatisticsReporter.reportUserEvent22700(homePageInfo.getCurrentUserId());
        }
    }

    /**
     * Needs initViews to have run and a live activity. A dialog not yet answered is shown again
     * instead of being recreated; when the screenshot path is empty the method returns before the
     * field is cleared, so the same instance is reused next time.
     */
    public void showShareConfirmDialog(){
        Activity activity = getActivity();
        if(headerContainer == null || ActivityUiUtils.isActivityGone(activity))
            return;
        if(shareConfirmDialog == null) {
            shareConfirmDialog = new SmobaBattleShareConfirmDialog(activity);
            shareConfirmDialog.setOnConfirmListener(new SmobaBattleShareConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(boolean yOrN) {
                    if (yOrN) {
                        String path = screenshotManager.getLastScreenshotPath();
                        if(TextUtils.isEmpty(path)){
                            TGTToast.showToast("获取分享截图失败！");
                            return;
                        }
                        onTitleChanged(path);
                    }
                    shareConfirmDialog = null;
                }
            });
        }
        shareConfirmDialog.show();
    }

    @Override
    public void onPanelStateChange(boolean showPanel) {
        // When the panel is shown and the presenter already matches this level, only the roles are
        // merged. Every other call makes sure the presenter and page controller fit the level,
        // rebinds them and ends with refreshAll; loadContent passes false, so it always takes the
        // full path.
        if(showPanel && presenter != null && presenter.getRoleType() == homePageInfo.level){
            if(homePageModel != null && homePageModel.getRoleMap() != null) {
                presenter.mergeRoles(homePageModel.getRoleMap());
            }
            return;
        }
        if(presenter == null || presenter.getRoleType() != homePageInfo.level){
            // The presenter is kept across calls while its role type equals the level.
            presenter = BaseRoleCardPresenter.createPresenter(getActivity(), homePageInfo.level, homePageInfo.selectedIndex, this);
        }

        if(homePageModel != null && homePageModel.getRoleMap() != null){
            presenter.setRoleInfo(homePageInfo.ownerId, homePageInfo.getCurrentUserId(), homePageInfo.level, homePageModel.getRoleMap());
        }

        if(homePageModel != null && homePageModel.getRoleMap() != null){
            presenter.mergeRoles(homePageModel.getRoleMap());
        }
        listView.setCallback(presenter);

        if(homePageInfo.pageType == HomePageType.VESTROLE){
            presenter.setUseCache(true);
        }

        // A new page controller is created when missing or built for another game id, and
        // addAdapter is called once for each controller created here.
        if(pageController == null || pageController.getGameId() != homePageInfo.level){
            pageController = BaseListAdapter2.create(getActivity(), getActivity(), homePageInfo.level, homePageInfo.loaded);
            presenter.setCardCallback(pageController);
            // A nested page sends role info to the parent's panel listener; a top-level page sends
            // it to its own header view.
            if(hasParentFragment()){
                if(getParentHomePage() != null && getParentHomePage().getPanelListener() != null){
                    presenter.setInfoCallback(getParentHomePage().getPanelListener());
                }
            }else{
                presenter.setInfoCallback(homeHeaderView);
            }

            presenter.setListCallback(momentView);
            pageController.setPresenter(presenter);
            pageController.setRoleInfo(homePageInfo.ownerId, homePageInfo.getCurrentUserId());
            // The offset is taken from the layout as it stands at this call.
            pageController.setBottomOffset(getContentBottomOffset());
            pageController.setFragmentListener(this);
            listAdapter.addAdapter(pageController);
        }

        if(homePageInfo.pageType == HomePageType.VESTROLE){
            pageController.setLoading(true);
        }

        presenter.refreshAll();
    }

    @Override
    public void onTabReselected() {
        //将列表滚动到顶部
        listView.setSelection(0);
    }

    @Override
    public void onActivityResultHandled(Bundle bundle, int requestCode, int resultCode, Intent result) {
        // Only RESULT_OK results go on: the model handles the crop with pageLoader, and the photo
        // and DNFIP nickname views each get their own callback.
        if(resultCode == Activity.RESULT_OK) {
            homePageModel.onCropResult(pageLoader,bundle, requestCode, resultCode, result);
            if(nickNameView != null && nickNameView instanceof PhotoNickNameView)
                ((PhotoNickNameView)nickNameView).onCropActivityResult(bundle, requestCode, resultCode, result);
            if(nickNameView != null && nickNameView instanceof DNFIPNickNameView){
                ((DNFIPNickNameView)nickNameView).onActivityResultHandled(requestCode, resultCode, result);
            }
        }
    }

    @Override
    public boolean canSwipe() {
        // Swiping is allowed only while a refresh is running.
        return refreshLayout.isRefreshing();
    }

    /**
     * Sizes the stored drawable to the navigation bar height by the themed dimension, then sets
     * the header background image to the same themed height; the image step is skipped before
     * initViews.
     */
    public void updateHeaderBackground() {
        Context context = AppContext.getInstance().getContext();
        backgroundDrawable = context.getResources().getDrawable(DrawableIds3.I0);
        int themeId = homePageInfo.level;
        int height = (int) ThemeResourceResolver.getThemedDimen(themeId, DimenRes.B);
        int width = DeviceInfoHelper.getNavigationBarHeight(context);
        backgroundDrawable.setBounds(0, 0, width, height);
        height = (int) ThemeResourceResolver.getThemedDimen(homePageInfo.level, DimenRes.B);
        if(headerBgImage == null)
            return;
        ViewGroup.LayoutParams params = headerBgImage.getLayoutParams();
        params.height = height;
        headerBgImage.setLayoutParams(params);
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        if (screenshotManager != null) {
            screenshotManager.stop2();
        }
    }

    /**
     * Returns an empty bundle when the fragment has no view; otherwise it stores the crop file
     * name and the clicked role id.
     */
    @Override
    public Bundle saveState() {
        Bundle savedInstanceState = new Bundle();

        if (getView() != null) {
            if(pageLoader != null)
                savedInstanceState.putString("KEY_CROP_IMAGE_RESULT_PATH", pageLoader.getCropFileName());
            if (getRoleModel() != null) {
                // The concatenation turns the long id into a decimal string, which restoreState
                // passes to loadRoleInfo.
                savedInstanceState.putString("mClickRoleId", "" + getRoleModel().f_roleId);
            }
        }
        return savedInstanceState;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Rebuilds the role dialog launcher and reattaches it to pageLoader, so a crop result that
        // arrives after recreation still reaches it.
        if(savedInstanceState != null){
            DialogLauncher launcher = loadRoleInfo(savedInstanceState.getString("mClickRoleId"));
            if(pageLoader != null) {
                pageLoader.setResultCallback(launcher);
            }
        }
    }

    @Override
    public void onPageEnd() {
        // Skipped for NZ and NZIP and when there is no current role. The own page opens the photo
        // picker wired to a role dialog launcher; another person's page previews the big role
        // icon, falling back to the small one, and does nothing when both are empty.
        if (GameManager.isNZ() || GameManager.isNZIP())
            return;
        RoleModel roleModel = presenter.getCurrentRoleModel();
        if (roleModel == null)
            return;
        if(homePageInfo.isSelf()){
            pageLoader = new ImagePickHelper(this);
            pageLoader.setResultCallback(loadRoleInfo("" + roleModel.f_roleId));
            PhotoPickDialog.show(getActivity(), pageLoader);
        }
        else{
            String iconUrl = roleModel.roleBigIcon;
            if(TextUtils.isEmpty(iconUrl))
                iconUrl = roleModel.f_roleIcon;
            if (TextUtils.isEmpty(iconUrl))
                return;
            ArrayList<ImgUri> url_list = new ArrayList<>();
            // A single image with id "0", opened at index 0.
            url_list.add(new ImgUri("0", iconUrl));
            HeadPagerActivity.startImagePreview(getActivity(), 0, false, url_list);
        }
    }

    /**
     * The nickname view is rebuilt when missing, built for another level, when matchesType
     * reports false, or when it belongs to an earlier view of this fragment (not in the current
     * container, bound to an earlier model); otherwise the existing one is kept.
     */
    @Override
    public void onPageStart() {
        if(nickNameView == null || nickNameView.getType() != homePageInfo.level
                || !BaseNickNameView.matchesType(nickNameView, homePageInfo.level)
                || nickNameView.getParent() != nickNameContainer) {
            nickNameView = BaseNickNameView.createView(getActivity(),
                            nickNameContainer, homePageInfo.level, homePageInfo.loaded);
            homePageModel.setRefreshListener(nickNameView);
            nickNameView.setFragment(this);
            nickNameView.setListener(homePageModel);
            nickNameView.setHomePageInfo(homePageInfo);
            nickNameView.onInit(getActivity(), homePageInfo.level);
            // Under DNFIP a nickname view that implements HomePageInfoListener is also registered
            // as the model's action listener.
            if(GameManager.isDNFIP() && nickNameView instanceof  HomePageInfoListener){
                homePageModel.setActionListener((HomePageInfoListener) nickNameView);
            }
            nickNameContainer.removeAllViews();
            nickNameContainer.addView(nickNameView);
            nickNameContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only inside MainActivity with its drawer open; the screenshot listener uses it to stay
     * quiet.
     */
    public boolean isMainActivityLocked(){
        Activity activity = getActivity();
        if(activity instanceof MainActivity){
            return ((MainActivity) activity).isDrawerOpen();
        }
        return false;
    }

    @Override
    public void onPageStop() {
        // A nested page hides its own header, lets the model report header data to the parent's
        // panel listener and zeroes the list's top padding. A top-level page rebuilds the header
        // only when it is missing or its game or owner differs from the current page.
        if(hasParentFragment()){
            PanelListener listener = null;
            if(getParentHomePage() != null)
                listener = getParentHomePage().getPanelListener();

            if(listener != null) {
                homePageModel.setHeaderListener(listener);
            }
            headerContainer.setVisibility(View.GONE);
            listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
            return;
        }
        if(homeHeaderView == null
                || homeHeaderView.getGameId() != homePageInfo.level
                || homeHeaderView.getRoleId() != homePageInfo.ownerId) {
            homeHeaderView = BaseHomeHeaderView.create(getActivity(),
                    homePageInfo.level, homePageInfo.ownerId, homePageInfo.getCurrentUserId(), true);
            homePageModel.setHeaderListener(homeHeaderView);
            homePageModel.setSceneListener(homeHeaderView);
            homeHeaderView.bindFragment(this);
            homeHeaderView.setCallback(homePageModel);
            homeHeaderView.resetState();
            homeHeaderView.applySkin(getActivity(), homePageInfo.level);
            View backView = homeHeaderView.getContentView();
            if(backView != null){
                // Tapping the header content collapses the tab home view's panel when that row is
                // attached.
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseTabHomeView tabHomeView = getTabHomeView();
                        if (tabHomeView != null) {
                            tabHomeView.onPanelStateChanged(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        }
                    }
                });
            }
            // Level 10020 without settings gets its own header background.
            if(!shouldShowSettings() && homePageInfo.level == 10020){
                homeHeaderView.setBackgroundResource(DrawableIds3.K3);
            }
            ((ViewGroup) headerContainer).removeAllViews();
            ((ViewGroup) headerContainer).addView(homeHeaderView);
            headerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageCreated() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Pairs with onPageReady, which detaches the anchor again.
     */
    public void attachRefreshHeader() {
        if(refreshLayout != null && shouldShowSettings()){
            if(topAnchorView != null){
                refreshLayout.setChildViews(topAnchorView);
            }
        }
    }

    @Override
    public void onPageReady() {
        if(refreshLayout != null){
            refreshLayout.clearChildViews();
        }
    }

    @Override
    public void onPageHidden() {
        // Releases the adapter when the page is hidden.
        if(listAdapter != null){
            listAdapter.release();
        }
    }
    @Override
    public void onDataLoaded(){
        // Does nothing before initViews has set activity. When the presenter has no items the
        // adapter keeps its previous rows.
        if(activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(presenter.getItems().size() > 0){
                    List<Object> items = new ArrayList<>();
                    // An extra leading RoleCardItem(12) row is added when the presenter can scroll
                    // up, except on one's own page without settings.
                    if(presenter.canScrollUp() && (!homePageInfo.isSelf() || shouldShowSettings()))
                        items.add(new RoleCardItem(12));
                    items.addAll(presenter.getItems());
                    // Rows become the optional leading card plus the presenter's items; for
                    // example, three items on another person's page with canScrollUp true give
                    // four rows.
                    listAdapter.setItems(items);
                }
            }
        });
    }

    @Override
    public void onFocusChanged(boolean selected) {
        listView.showLoadedAll(selected);
    }

    @Override
    protected int getCurrentGameId2() {
        // A nonzero gameId overrides the inherited value; onCreate fills it for NZIP when it is 0.
        return gameId != 0 ? gameId : super.getCurrentGameId2();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the visibility hint on to the tab home view when that row is attached.
        BaseTabHomeView view = getTabHomeView();
        if(view != null){
            view.setTabUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void updateHomePageType(boolean focusable, boolean profileVisible) {
        super.updateHomePageType(focusable, profileVisible);
        // Owner id 0 skips the contact lookup. A blacklisted contact reveals the block view, whose
        // back control finishes the activity; otherwise a muted contact gets a toast, but only
        // when the profile is visible.
        if (homePageInfo.ownerId != 0) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.ownerId);
            if (appContact != null) {
                if (appContact.f_isBlack == 1) {
                    View blackView = findViewOrNull(IdRes.kp);
                    blackView.setVisibility(View.VISIBLE);
                    View ivBack = blackView.findViewById(IdRes.y1);
                    ivBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivity();
                        }
                    });
                } else {
                    if (profileVisible && appContact.f_isInForbidden == 1) {
                        TGTToast.showToast(getContext(), "用户涉嫌违规，当前被禁言中");
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the model, pauses the tab view's refresher and cancels role card requests
        // before the view goes away in super.
        if(homePageModel != null)
            homePageModel.release();
        BaseTabHomeView view = getTabHomeView();
        if(view != null){
            view.pauseRefresher();
        }
        if (getRoleCardInfo() != null)
            getRoleCardInfo().cancelAll();

        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Without a network the spinner is stopped and a toast is shown. With tabs enabled the
        // spinner runs, the presenter is told the list is idle and the game list is refreshed:
        // with true on the own page only while the activity is valid, and with false on other
        // pages.
        if (! NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
            refreshLayout.setRefreshing(false);
            showToast("网络不可用，请检查网络");
            return;
        }
        if(homePageInfo.tabsEnabled){
            refreshLayout.setRefreshing(true);
            presenter.onListIdle();
            if(homePageInfo.isSelf() && isActivityValid()){
                homePageModel.refreshGameList(true);
            }else if(!homePageInfo.isSelf()){
                homePageModel.refreshGameList(false);
            }
        }
    }

    @Override
    public void loadContent() {
        resetMomentView();

        homePageModel.initGameSelection(gameId);

        updateHomePageName();
        updateHeaderBackground();
        // A new-common page with an explicit game clears the current role before loading.
        if(gameId != 0 && GameManager.isNewCommon()){
            AccountMgr.getInstance().setCurrentRole(null);
        }

        // Own, non-vest pages: with settings at top level the relation is updated and the nickname
        // strip is built; otherwise the header background image is shown. Both then set up the
        // presenter and header, start multi-game mode, refresh game icons and refresh the game
        // list.
        if (homePageInfo.pageType != HomePageType.VESTROLE && homePageInfo.isSelf()) {
            if (shouldShowSettings() && !hasParentFragment()) {
                homePageModel.updateRelation(homePageInfo.ownerId, gameId);
                headerBgImage.setVisibility(View.GONE);
                nickNameContainer.setVisibility(View.VISIBLE);
                onPageStart();
            } else {
                headerBgImage.setVisibility(View.VISIBLE);
                nickNameContainer.setVisibility(View.GONE);
                if(GameManager.isNZIP()){
                    listView.setPadding(0,0,0,0);
                }
            }
            onPanelStateChange(false);
            onPageStop();
            homePageModel.initMultiGame();

            //刷新游戏图标
            if(canPullRefresh() && gameSelectView != null){
                gameSelectView.refresh();
            }
            homePageModel.refreshGameList(true);
        } else {
            if (!shouldShowSettings() || hasParentFragment()) {
                nickNameContainer.setVisibility(View.GONE);
            } else {
                if(GameManager.isNewCommon()){
                    homePageModel.updateRelation(homePageInfo.ownerId, gameId);
                }else {
                        homePageModel.requestRoleList(homePageInfo.ownerId, homePageInfo.createTime);
                }
                nickNameContainer.setVisibility(View.VISIBLE);
                onPageStart();
            }

            headerBgImage.setVisibility(View.GONE);
            onPageStop();

            // Vest pages start single-game mode and leave presenter setup to later calls; other
            // pages set up the presenter now and, outside gather games, show loading while the
            // cached scene reloads.
            if (homePageInfo.pageType == HomePageType.VESTROLE) {
                homePageModel.initSingleGame();
            } else {
                onPanelStateChange(false);
                if(!GameManager.isGatherGame()){
                    emptyStateHelper.showLoading();
                    homePageModel.reloadCachedScene(homePageInfo.ownerId);
                }
            }

            // Under new-common the bottom view is updated only for a nonzero game id other than
            // 1002; in every other mode it is always updated.
            if(GameManager.isNewCommon() && gameId != 0 && gameId != 1002){
                updateBottomView();
            }
            else if(!GameManager.isNewCommon()){
                updateBottomView();
            }

            if(GameManager.isNZIP()){
                homePageModel.refreshGameList(false);
            }
        }
    }

    /**
     * A non-negative "sourceType" extra in the host intent wins; otherwise the own page opens the
     * lobby with 5 and other pages open that owner's moments with 2.
     */
    private void openMomentPage(){
        int savedIndex = getActivity().getIntent().getIntExtra("sourceType", -1);
        if(savedIndex >= 0) {
            MomentMainActivity.startMoment(getActivity(), homePageInfo.ownerId, savedIndex, homePageInfo.rank);
            return;
        }

        if (homePageInfo.isSelf()) {
            MomentMainActivity.startLobby(getActivity(), 0L, 5, homePageInfo.rank);
        } else {
            MomentMainActivity.startMoment(getActivity(), homePageInfo.ownerId, 2, homePageInfo.rank);
        }
    }

    @Override
    public void onHeaderChanged(MomentInfo momentInfo) {
        if (momentInfo != null) {
            int showMoment = 0;
            // showMoment stays 0 when the function or its param is missing or reading it throws.
            FlutterParam flutterParam = MainFragmentFactory.getInstance().getHomePageFunction(homePageInfo.pageCount, pageIndex);
            if (flutterParam != null) {
                try {
                    if (flutterParam.param != null) {
                        showMoment = flutterParam.param.optInt("showMoment");
                    }
                } catch (Exception e) {
                    showMoment = 0;
                }
            }
            // A nonzero state shows the moment entry unless the web view is shown with showMoment
            // 0; state 0 or a null info hides it and clears showRole. Each path then sets
            // showWorks, pushes the info and reloads the list rows.
            if (momentInfo.state != 0) {
                if (homePageInfo.showWeb && showMoment == 0) {
                    momentContainer.setVisibility(View.GONE);
                    homePageInfo.showRole = false;
                } else {
                    homePageInfo.showRole = true;
                    // 他人主页永远都看到
                    if (homePageInfo.isSelf()) {
                        if (isMainActivity(getActivity())) {
                            // In MainActivity the viewer's own entry is hidden when its moment
                            // view is the owner's and the count is 0.
                            if (momentInfo.count == 0 && momentView != null && momentView.isMine()) {
                                momentContainer.setVisibility(View.GONE);
                            } else {
                                momentContainer.setVisibility(View.VISIBLE);
                            }
                        } else {
                            momentContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        momentContainer.setVisibility(View.VISIBLE);
                    }

                    // onClick reads this tag to decide what a tap on the container does.
                    momentContainer.setTag(momentInfo);
                }
            } else {
                momentContainer.setVisibility(View.GONE);
                homePageInfo.showRole = false;
            }
        } else {
            momentContainer.setVisibility(View.GONE);
            homePageInfo.showRole = false;
        }
        homePageInfo.showWorks = true;
        updateHomePageInfo(homePageInfo);
        onDataLoaded();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only state 1 opens the moment page; other states show the server message. For the
        // viewer's own moment view, onPanelSlide(false, true) outside NZIP fails its first test,
        // so it hides the container and stops refreshing.
        if (id == IdRes.Md || id == IdRes.qd) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof MomentInfo) {
                MomentInfo momentInfo = (MomentInfo) tag;
                if (momentInfo.state == 1) {
                    openMomentPage();
                    if (homePageInfo.isSelf() && momentView != null && momentView.isMine()) {
                        onPanelSlide(false, true);
                    }
                    if (homePageInfo.isSelf()) {
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_MOMENT_HOMEPAGE_ENTER, homePageInfo.ownerId);
                    }
                } else {
                    showToast(momentInfo.message);
                }
            }
        } else if (id == IdRes.th) {
            // A tap on the role management container toggles the panel.
            onPageDestroy();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the request code on to the traffic stat helper; onResume passes its own fixed
        // code.
        TrafficStatManager.onActivityNetStat(getActivity(), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NZIP pages without a game id take the current sub-game id here, before the view is built
        // and loaded.
        if(gameId == 0 && GameManager.isNZIP()){
            gameId = AccountMgr.getInstance().getCurrentSubGameId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated without attaching to the container; the value from super is not
        // used.
        View v = inflater.inflate(LayoutRes.b5, container, false);
        return v;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close a visible role management panel.
        boolean intercepted = false;
        if (roleManageContainer != null && roleManageContainer.getVisibility() == View.VISIBLE) {
            roleManageContainer.setVisibility(View.GONE);
            if(homeHeaderView != null){
                homeHeaderView.updateStatus(View.GONE);
            }
            intercepted = true;
        }
        return intercepted;
    }

    /**
     * initViews must run before loadContent, which uses the views it looks up. The observers
     * added here are removed in onDestroy.
     */
    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews(v);
        loadContent();
        // Drops an earlier registration when the view is created again while the fragment lives
        // on.
        if (shareHelper != null) {
            shareHelper.unregister();
        }
        shareHelper = new TrafficStatManager(getActivity());
        shareHelper.register();
        if (GameManager.isNewCommon()) {
            checkRoleSummary();
        }
        //只对自己的游戏内主页进行调查
        if (homePageInfo != null && homePageInfo.isSelf()) {
            SurveyManager.showIfNeeded(getActivity(), null);
        }
        EventCenter.getInstance().registerObserver(EventId.ON_STG_APPCONTACT_MOD, eventListener);
        EventCenter.getInstance().registerObserver(EventId.ON_USER_SET_RANKING, eventListener);
    }

    /**
     * Only on the own page: asks for the user's info and, when its role summary has num above 0,
     * offers a dialog whose confirm sends RelationScene(1, own id) in the background. A failed
     * request or num of 0 shows nothing.
     */
    private void checkRoleSummary() {
        if (homePageInfo == null || !homePageInfo.isSelf())
            return;
        final LegacyNetScene netScene = new UserInfoScene(AccountMgr.getInstance().getMyselfUserId());
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errorCode, int errorType, String errorMsg, final JSONObject responseData, Object context) {
                // Replies that arrive after the activity is gone are dropped.
                if(isActivityGone())
                    return;
                if (errorCode == 0 && errorType == 0 && responseData != null) {
                    JSONObject roleSummary = responseData.optJSONObject("data").optJSONObject("roleSummary");
                    if (roleSummary != null) {
                        final String tip = roleSummary.optString("tip");
                        final int num = roleSummary.optInt("num");
                        // The dialog is built and shown through runOnUiThread instead of on the
                        // callback's thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (num > 0) {
                                    final CustomDialogFragment fragment = new CustomDialogFragment();
                                    fragment.setTitle("提示");
                                    fragment.setContent(tip);
                                    fragment.setCancelText("取消");
                                    fragment.setCancelListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            fragment.dismiss();
                                        }
                                    });
                                    fragment.setConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RelationScene operation = new RelationScene(1, AccountMgr.getInstance().getMyselfUserId());
                                            NetSceneQueue.getInstance().sendInBackground(operation);
                                            fragment.dismiss();
                                        }
                                    });
                                    fragment.setConfirmText("添加");
                                    fragment.setConfirmTextColor(ColorRes4.q);
                                    fragment.show(getFragmentManager(), "role_tip");
                                }
                            }
                        });
                    }
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    @Override
    public void onDestroy() {
        // Clears the BaseActivity touch listener, unregisters the traffic helper, stops the
        // screenshot detector and removes the event listener from every event.
        super.onDestroy();
        Activity activity = getActivity();
        if(activity instanceof BaseActivity)
            ((BaseActivity)activity).setOnTouchListener(null);
        if (shareHelper != null) {
            shareHelper.unregister();
        }
        if (screenshotManager != null) {
            screenshotManager.stop2();
        }
        EventCenter.getInstance().removeFromAllEvents(eventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrafficStatManager.onActivityNetStat(getActivity(), 12345);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onJsonReceived(final JSONObject jsonObject) {
        // Only vest pages copy canChat, userId and realUserId from the data object; a missing data
        // object throws JSONException, which is logged. A visible bottom bar then refreshes its
        // buttons for every page type.
        if(homePageInfo.pageType == HomePageType.VESTROLE && jsonObject != null){
            JSONObject jsonObject2;
            try {
                jsonObject2 = jsonObject.getJSONObject("data");
                if (jsonObject2 != null) {
                    homePageInfo.showGames = jsonObject2.optBoolean("canChat");
                    homePageInfo.ownerId = NumberUtil.getLong(jsonObject2, "userId");
                    homePageInfo.lastVisitTime = NumberUtil.getLong(jsonObject2, "realUserId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(bottomView != null && bottomView.getVisibility() == View.VISIBLE){
            bottomView.updateButtons(homePageInfo);
        }
    }

}
