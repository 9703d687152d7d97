/*
 * Base screen for the app's activities: it builds a shared frame with a toolbar, a translucent
 * status bar and an optional left slider button, then places each subclass's content inside its
 * content_container. initContent installs the frame first and then runs status bar, toolbar and
 * slider setup in that order. After that, the setContentView overloads insert views into the
 * container rather than replacing the window content. Toolbar setup is shaped by
 * UiCallbackRegistry hooks, and account-switch broadcasts are routed to overridable methods. The
 * most recently resumed activity is remembered through a weak reference.
 */
package com.tencent.gamehelper;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bili.BroadcastEventHandle;
import bili.ConfigHolder;
import bili.DensityUtil;
import bili.DimenIds;
import bili.IdRes3;
import bili.ImageViewLoader;
import bili.LayoutIds4;
import bili.OrientationCompat;
import bili.StatusBarUtil;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.base.ui.ActivityUiBridge;
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;
import com.tencent.gamehelper.base.ui.UiCallbackRegistry;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.view.TitleNavMenu;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseActivity extends GameHelperBaseActivity {

    public static final String TAG = "BaseActivity";



    private TextView                  mTitleView;
    private TextView mSubTitleView;
    private TextView mFunctionView;//右上角,右侧文字
    private TextView mFunctionLeftView = null;//左上角,左侧文字
    private ImageView backView;
    /** Sees every touch of the screen first; a touch it consumes goes no further. */
    private View.OnTouchListener screenTouchListener;
    //标题栏中的更多按钮
    protected ImageView mTitleMoreMenu;

    /**
     * Weak so a finished activity can still be collected; getCurrentActivity returns null once it
     * is, or before any activity has resumed.
     */
    private static WeakReference<Activity> CURRENT_ACTIVITY = null;
    public static final Activity getCurrentActivity() {
        return CURRENT_ACTIVITY == null ? null : CURRENT_ACTIVITY.get();
    }
    /**
     * 是否显示左侧栏的入口。
     */
    private boolean     mShowLeftSliderEnterBtn     = false;
    /**
     * 更左侧栏的入口, 是否自动展开左侧栏
     */
    private boolean     mAutoSlideOut               = false;


    /**
     * Does nothing when the layout has no left_slider_btn; when both flags are set the slider is
     * opened at once as well as on click, so each call with autoSlide true opens it again.
     */
    private void initLeftSliderBtn() {
        /* 初始化展开左侧栏的按钮 */
        View btn = findViewById(IdRes3.left_slider_btn);
        if(btn != null) {
            if(mShowLeftSliderEnterBtn) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showOutMenuLeftPopuFragment();
                    }
                });
                if(mAutoSlideOut) {
                    showOutMenuLeftPopuFragment();
                }
            } else {
                btn.setVisibility(View.GONE);
            }
        }
    }

    private void initToolbar() {
        Resources res = getResources();
        int defindStatusBarHeight = res.getDimensionPixelSize(DimenIds.status_bar_height);

        int apiStatusBarHeight = StatusBarUtil.getStatusBarHeight();
        TLog.d(TAG, "defindStatusBarHeight:" + defindStatusBarHeight
                + " apiStatusBarHeight:" + apiStatusBarHeight);

        if (!isCustomToolBar()) {
            Toolbar toolbar = (Toolbar) findViewById(IdRes3.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                // The toolbar is enlarged only when the resource height is non-zero and differs
                // from the runtime height; it then becomes the runtime status bar height plus
                // 48dp, e.g. a 72px status bar with 48dp converted to 144px gives 216px, also used
                // as the minimum height.
                if (defindStatusBarHeight != 0
                        && defindStatusBarHeight != apiStatusBarHeight) {
                    ViewGroup.LayoutParams params = toolbar.getLayoutParams();
                    params.height = apiStatusBarHeight + DensityUtil.dp2px(this, 48.0f);
                    toolbar.setLayoutParams(params);
                    toolbar.setMinimumHeight(params.height);
                }
            }
            UiCallbackRegistry.ActivityRouter router = UiCallbackRegistry.getInstance().getActivityRouter();
            // A router that skips this activity leaves the action bar uncustomized and the status
            // bar padding unapplied, although the toolbar may already be installed above.
            if (router != null && router.shouldSkip(this)) {
                return;
            }

            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Inflated with no parent; the action bar adopts it and DISPLAY_SHOW_CUSTOM shows
                // it instead of the default title and logo, which is why setTitle writes into
                // mTitleView.
                View customActionView = LayoutInflater.from(this).inflate(LayoutIds4.layout_title_nav, null);
                actionBar.setCustomView(customActionView);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                mTitleView = customActionView.findViewById(IdRes3.title);
                mSubTitleView = customActionView.findViewById(IdRes3.sub_title);
                mFunctionView = customActionView.findViewById(IdRes3.function_text);
                mFunctionLeftView = customActionView.findViewById(IdRes3.function_left_text);

                mNavSplitView = customActionView.findViewById(IdRes3.nav_split);
                mTitleMoreMenu = customActionView.findViewById(IdRes3.more_menu);

                TitleNavMenu titleNavMenu = customActionView.findViewById(IdRes3.title_nav_menu);
                if (titleNavMenu != null) {
                    titleNavMenu.attachActivity(this);
                }
                backView = customActionView.findViewById(IdRes3.back);
                // mOnClickListener is a field initialized at construction, so it is already set
                // when this runs.
                backView.setOnClickListener(mOnClickListener);
                // Every registered view listener receives the custom title view once, right after
                // its views are wired.
                ArrayList<UiCallbackRegistry.ViewListener> l = UiCallbackRegistry.getInstance().getViewListeners();
                if (l != null) {
                    for (UiCallbackRegistry.ViewListener viewListener : l) {
                        viewListener.onViewClick(customActionView);
                    }
                }
            }
            View statusbarGroup = findViewById(IdRes3.status_bar_bg);
            View toolbarGroup = findViewById(IdRes3.toolbar_group);
            StatusBarUtil.applyStatusBarPadding(this, statusbarGroup, toolbarGroup);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes3.back) {
                onBackPressed();
            }
        }
    };

    @Override
    public void setTitle(int titleId) {
        // Titles set before initToolbar, or in activities with a custom toolbar, are dropped
        // because mTitleView stays null.
        if (mTitleView != null) {
            mTitleView.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public TextView getTitleView() {
        return mTitleView;
    }
    public TextView getSubTitleView(){return mSubTitleView;}
    public TextView getFunctionView() {
        return mFunctionView;
    }

    public TextView getFunctionLeftView() {
        return mFunctionLeftView;
    }

    /**
     * 默认布局
     */
    public void setOnTouchListener(View.OnTouchListener listener) {
        screenTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event with the decor view as its target; returning true stops
        // normal dispatch to the view hierarchy.
        if (screenTouchListener != null && screenTouchListener.onTouch(getWindow().getDecorView(), ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected int getLayoutResourcesId(){
        return LayoutIds4.activity_base;
    }

    protected boolean isCustomToolBar(){
        return false;
    }

    /**
     * 子类可以根据需要改写, true需要深色状态栏字体, false相反
     */
    @Nullable
    protected Boolean isRequireDarkStatusBar(){
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //hack various devices
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationCompat.needsOrientationFix(this)){
            // Runs before super.onCreate; on the same API 26 devices, setRequestedOrientation
            // below ignores every later request.
            OrientationCompat.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        Log.d(TAG, "launchActivity:" + getClass().getName());

        // Each created activity registers its own account-switch subscription.
        regEventHandler();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 devices that needed the fix in onCreate, orientation requests are dropped.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationCompat.needsOrientationFix(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void initContent(Bundle savedInstanceState){
        super.initContent(savedInstanceState);
        // super.setContentView is needed because this class's own overrides insert into
        // content_container, which exists only after this base layout is set.
        super.setContentView(getLayoutResourcesId());
        initStatusBar();
        // Order matters: the toolbar and slider button are looked up in the layout just installed.
        initToolbar();
        /* 初始化动态左侧栏 */
        initLeftSliderBtn();
    }

    protected void initStatusBar() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Adds the translucent-status flag to the existing window flags without clearing others.
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        UiCallbackRegistry.LifecycleListener lifecycleListener = UiCallbackRegistry.getInstance().getLifecycleListener();
        if (lifecycleListener != null) {
            Boolean requireDarkStatusBar = isRequireDarkStatusBar();
            // A null preference means the listener only hears onActivityCreated; true or false is
            // passed on through onActivityVisibilityChanged.
            if (requireDarkStatusBar != null) {
                lifecycleListener.onActivityVisibilityChanged(this, requireDarkStatusBar);
            } else {
                lifecycleListener.onActivityCreated(this);
            }
        }
    }
    @Override
    public void setContentView(int layoutResID) {
        // Requires initContent to have run; before that content_container is not in the window and
        // findViewById returns null.
        FrameLayout container = (FrameLayout)findViewById(IdRes3.content_container);
        getLayoutInflater().inflate(layoutResID, container);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view,null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        FrameLayout container = (FrameLayout)findViewById(IdRes3.content_container);
        // Null params make the view fill the container in both directions.
        if(params == null){
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        }else {
            container.addView(view, params);
        }
    }



    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(IdRes3.content_container, fragment);
        // The commit is asynchronous; committing after the activity's state has been saved throws
        // IllegalStateException.
        transaction.commit();
    }

    public ActionBar getInternalActionBar() {
        return getSupportActionBar();
    }

    public void setBackViewDrawableRes(int id) {
        // backView is set only by initToolbar, so this needs the default toolbar path to have
        // completed.
        backView.setImageResource(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume overwrites the reference, so it follows the activity most recently brought
        // to the front.
        CURRENT_ACTIVITY = new WeakReference<Activity>(this);
    }




    public void showToast(String msg) {
        TGTToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }

    public static void initUserIcon(ImageView userIconView, AppContact appContact) {
        if(userIconView == null || appContact == null) {
            return;
        }
        // An empty avatar URL leaves the image view showing whatever it had.
        if(!TextUtils.isEmpty(appContact.f_avatar)) {
            ImageViewLoader.loadWithOptions(appContact.f_avatar, userIconView, ConfigHolder.primaryConfig);
        }
    }

    //----------登出-------------
    /*
      注册用户登出事件
     */

    private void regEventHandler() {
        BroadcastEventHandle broadcastEventHandle  = new BroadcastEventHandle(this);
        broadcastEventHandle.registerEvents(EventId.ON_PLATFORM_ACCOUNT_SWITCH, EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN)
                .setOnEventHandler(new Function1<Object, Unit>() {
                    @Override
                    public Unit invoke(Object o) {
                        // Objects that are not EnumEvent, and any other event ids, are ignored;
                        // null is returned where Function1 expects a Unit value.
                        if (o instanceof BroadcastEventHandle.EnumEvent){
                            EventId eventId = ((BroadcastEventHandle.EnumEvent) o).getEventId();
                            switch (eventId){
                                case ON_PLATFORM_ACCOUNT_SWITCH_LOGIN:
                                    onPlatformAccountSwitchLogin();
                                    break;
                                case ON_PLATFORM_ACCOUNT_SWITCH:
                                    onPlatformAccountSwitch();
                                    break;
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * 子类重写该方法
     */
    protected void onPlatformAccountSwitch() {
        Log.d(TAG,"onPlatformAccountSwitch");
    }

    /**
     * 子类重写该方法
     * finish掉当前activity
     */
    protected void onPlatformAccountSwitchLogin() {
        Log.d(TAG,"onPlatformAccountSwitchLogin");
        // By default the activity closes when the account is switched and logged in again.
        finish();
    }
    //----------登出 END-------------

    /**
     * 显示可侧滑
     */
    public void showOpenSliderBtn(boolean slideEnable, boolean autoSlide) {
        this.mShowLeftSliderEnterBtn = slideEnable;
        this.mAutoSlideOut = autoSlide;

        // Re-runs setup so the new flags take effect at once on an already built layout.
        initLeftSliderBtn();
    }

    /**
     * 主动上滑左侧栏
     */
    public void toCloseSliderMenu() {
        ActivityUiBridge.getInstance().notifyFragmentResumed(this);
    }

    private void showOutMenuLeftPopuFragment() {
        // Opening the slider is signalled to ActivityUiBridge as a fragment pause, and
        // toCloseSliderMenu signals closing as a fragment resume.
        ActivityUiBridge.getInstance().notifyFragmentPaused(this);
    }
}
