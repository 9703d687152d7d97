/*
 * Holds one replaceable callback of each kind, plus a list of view-click handlers, behind a single
 * eagerly created instance. Each callback slot is a plain field: its setter overwrites the
 * previous value, and its getter returns it or null until something is set. Callers therefore must
 * null-check what they read, as ActivityUiBridge does for the fragment listener. Registration and
 * reading can happen in any order, and the reader sees whatever holds at the moment of the call.
 */
package com.tencent.gamehelper.base.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * UI交互回调注册表
 * <p>
 * 统一管理文本格式化、Activity路由、标题提供、异常处理等UI交互回调。
 */
public class UiCallbackRegistry {

    /**
     * The instance is created when the class initializes, so getInstance needs no locking.
     */
    private static final UiCallbackRegistry INSTANCE = new UiCallbackRegistry();

    /** The one registry the activities read their callbacks from. */
    public static UiCallbackRegistry getInstance() {
        return INSTANCE;
    }

    // ---- 文本格式化 ----

    /**
     * 文本格式化回调接口
     */
    public interface TextFormatter {
        String formatLong(long value);
        String formatWithSuffix(long value, String suffix);
    }

    /**
     * Only one formatter is kept, and setting a second one replaces the first rather than chaining
     * them.
     */
    private TextFormatter formatter;

    public TextFormatter getFormatter() { return formatter; }
    public void setFormatter(TextFormatter f) { this.formatter = f; }

    // ---- Activity路由 ----

    /**
     * Activity路由策略接口
     */
    public interface ActivityRouter {
        boolean canStart(Context context);
        boolean shouldSkip(Activity activity);
        Class<? extends Activity> getTargetActivity();
    }

    private ActivityRouter activityRouter;

    public ActivityRouter getActivityRouter() { return activityRouter; }
    public void setActivityRouter(ActivityRouter r) { this.activityRouter = r; }

    // ---- 标题提供 ----

    /**
     * 标题提供接口
     */
    public interface TitleProvider {
        String provideTitle();
    }

    private TitleProvider titleProvider;

    public TitleProvider getTitleProvider() { return titleProvider; }
    public void setTitleProvider(TitleProvider p) { this.titleProvider = p; }

    // ---- 异常处理 ----

    /**
     * 异常处理策略接口
     */
    public interface ExceptionHandler {
        /**
         * The declared RuntimeException lets an implementation rethrow the exception it is given,
         * or throw another one, without a checked wrapper.
         */
        void onCrash(RuntimeException e, Activity activity) throws RuntimeException;
        boolean shouldIntercept(Activity activity);
    }

    private ExceptionHandler exceptionHandler;

    public ExceptionHandler getExceptionHandler() { return exceptionHandler; }
    public void setExceptionHandler(ExceptionHandler h) { this.exceptionHandler = h; }

    // ---- Activity生命周期回调 ----

    /**
     * Activity生命周期回调
     */
    public interface LifecycleListener {
        void onActivityCreated(Activity activity);
        void onActivityVisibilityChanged(Activity activity, boolean paused);
        void onActivityDestroyed(Activity activity);
    }

    private LifecycleListener lifecycleListener;

    public LifecycleListener getLifecycleListener() { return lifecycleListener; }
    public void setLifecycleListener(LifecycleListener l) { this.lifecycleListener = l; }

    // ---- Activity类型判断 ----

    /**
     * Activity类型判断接口
     */
    public interface ActivityPredicate {
        boolean matches(Activity activity);
    }

    private ActivityPredicate activityPredicate;

    public ActivityPredicate getActivityPredicate() { return activityPredicate; }
    public void setActivityPredicate(ActivityPredicate p) { this.activityPredicate = p; }

    // ---- Fragment资源与会话回调 ----

    /**
     * Fragment资源与会话回调
     */
    public interface FragmentListener {
        /**
         * When this listener is absent, ActivityUiBridge.resolveId answers 0 without calling it.
         */
        int resolveId(String name);
        void onFragmentResumed(FragmentActivity activity);
        void onFragmentPaused(FragmentActivity activity);
        void onActivityStarted(Activity activity);
    }

    private FragmentListener fragmentListener;

    public FragmentListener getFragmentListener() { return fragmentListener; }
    public void setFragmentListener(FragmentListener l) { this.fragmentListener = l; }

    // ---- 全局视图事件 ----

    /** 单个视图事件处理器 */
    public interface ViewListener {
        void onViewClick(View v);
    }

    /**
     * The public field and getViewListeners both expose the live list, so code that adds to it
     * directly skips the null and duplicate checks in addViewListener.
     */
    public ArrayList<ViewListener> viewListeners = new ArrayList<>();

    public ArrayList<ViewListener> getViewListeners() { return viewListeners; }

    /**
     * Null is ignored, and so is a listener already present by equals. Registering the same
     * handler twice leaves one entry, found by a linear scan of the list.
     */
    public void addViewListener(ViewListener listener) {
        if (listener != null && !viewListeners.contains(listener)) {
            viewListeners.add(listener);
        }
    }

}
