/*
 * Base screen that builds a shared page frame and tracks the screen's lifecycle state. onCreate
 * reapplies the default locale and makes the status bar translucent where supported. It then fills
 * one FrameLayout container with the subclass's content and, on top of it, an optional title bar
 * that the PageConfig annotation can title and give a back button. The screen registers with
 * EventBus in onCreate and unregisters in onDestroy, both only when isEventBusEnabled allows.
 * onDestroy also clears any InputMethodManager references to the screen. The active flag is true
 * from onCreate, onStart or onActivityResult until onStop.
 */
package com.tencent.wegame.common.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import bili.AttrIds2;
import bili.DeviceInfoHelper;
import bili.DrawableIds;
import bili.EventBus;
import bili.LayoutIds;
import bili.LocaleUtil;
import bili.PageConfig;
import bili.PageTracker;
import bili.Subscribe;
import bili.ViewIds;
import bili.WindowFlagHelper;

import java.lang.reflect.Field;
import java.util.Map;

abstract public class WGActivity extends FragmentActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Marks the screen as started again, the same as onStart, so isStarted is true while the
        // result is handled.
        super.onActivityResult(requestCode, resultCode, data);
        active = true;
    }

    /**
     * 修复InputMethodManager内存泄漏
     */
    public static void fixInputMethodLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Order matters: a View owned by another screen in an earlier field skips all later names.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

        for (String param : arr) {
            try {
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    // The fields are private, so reflection access must be opened before get and
                    // set.
                    f.setAccessible(true);
                }
                Object obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 重置语言设置
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = LocaleUtil.getDefaultLocale(this);
        // This runs before setContentView, so the layouts inflated below resolve text in this
        // locale; onLanguageChanged recreates the screen to run it again.
        res.updateConfiguration(conf, dm);

        active = true;

        // 设置透明状态栏
        if (WindowFlagHelper.isSupported()) {
            WindowFlagHelper.setTranslucentStatus(getWindow());
        }

        // 内容
        setContentView(LayoutIds.activity_base);

        // Content and title bar are both children of this FrameLayout, so the bar overlaps the
        // content unless a top margin is set.
        contentContainer = (FrameLayout) findViewById(ViewIds.content_container);
        // Content comes from the layout id first, then a fragment, then createContentView. A
        // non-null fragment is added to the container once (a recreated screen gets it back from
        // its saved state); its view comes later, so contentView stays null.
        int layoutId = getLayoutId();
        if(layoutId != 0) {
            LayoutInflater.from(this).inflate(layoutId, contentContainer);
            // The container is still empty here, so child 0 is the root of the inflated layout;
            // the title bar is added only later.
            contentView = contentContainer.getChildAt(0);
        } else {
            Fragment contentFragment = getContentFragment();
            if(contentFragment == null) {
                View contentView = createContentView();
                if(contentView != null) {
                    contentContainer.addView(contentView);
                    this.contentView = contentView;
                }
            } else if (savedInstanceState == null) {
                // Uses the framework fragment manager, matching the android.app.Fragment type
                // returned by getContentFragment.
                getFragmentManager().beginTransaction().add(ViewIds.content_container, contentFragment).commit();
            }
        }

        boolean isWindowTranslucent = WindowFlagHelper.isSupported();

        // The title bar is inflated after the content, so the FrameLayout draws it on top.
        if(hasTitleBar()) {
            // 标题栏
            LayoutInflater.from(this).inflate(LayoutIds.title_bar, contentContainer);

            // The margin is 44dp for the bar alone, or 69dp with a translucent status bar (25dp
            // more). Only a contentView set above gets it, so fragment content gets no margin.
            if(isTopMarginEnabled()) {
                View contentView = this.contentView;
                if (contentView != null) {
                    ((FrameLayout.LayoutParams) contentView.getLayoutParams()).setMargins(0, DeviceInfoHelper.dpToPx(this, isWindowTranslucent ? 69 : 44), 0, 0);
                }
            }

            // Runs after the title bar is inflated, so setTitle finds the title text and
            // addBackButton finds its container.
            applyActivityAnnotation();

            // A title bar layout without the placeholder or toolbar view makes findViewById return
            // null; the exception is swallowed so the screen still opens.
            try {
                if (isWindowTranslucent) {
                    findViewById(ViewIds.status_bar_placeholder).setVisibility(View.VISIBLE);
                    findViewById(ViewIds.toolbar).setBackgroundResource(DrawableIds.title_bar_bg_translucent);
                } else {
                    findViewById(ViewIds.toolbar).setBackgroundResource(DrawableIds.title_bar_bg);
                }
            } catch (Exception e) {

            }
        }

        if(isEventBusEnabled()) {
            // Must stay paired with the unregister in onDestroy; both depend on isEventBusEnabled.
            EventBus.getInstance().register(this);
        }
    }

    /**
     * Set in onDestroy; volatile so isDestroyed called from another thread sees the write.
     */
    private volatile boolean destroyed;

    /**
     * Null when the content comes from a fragment or createContentView returns null.
     */
    protected View contentView;

    protected FrameLayout contentContainer;

    /**
     * Alias of this for anonymous inner classes.
     */
    protected Activity activity = this;

    /**
     * Read in both onCreate and onDestroy; an override must return the same value each time, or
     * registration and unregistration get out of step.
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Called from setTitle after the text is set, and only when a title view exists.
     */
    protected void onTitleViewUpdated(TextView titleView) {}

    public Fragment getContentFragment() {
        return null;
    }

    /**
     * A non-zero id takes precedence over getContentFragment and createContentView.
     */
    public int getLayoutId() {
        return 0;
    }

    public View createContentView() {
        return null;
    }

    /**
     * Only consulted when hasTitleBar returns true.
     */
    public boolean isTopMarginEnabled() {
        return true;
    }

    /**
     * Returning false also skips the top margin, the translucent bar styling and the PageConfig
     * annotation.
     */
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyed = true;

        fixInputMethodLeak(this);

        if(isEventBusEnabled()) {
            EventBus.getInstance().unregister(this);
        }
    }

    @Override
    public boolean isDestroyed() {
        // Also true while the screen is finishing, before onDestroy has run.
        return destroyed || isFinishing();
    }

    /**
     * 添加返回按钮
     */
    public void addBackButton() {
        // Needs the title bar to be inflated. Each call adds one more 44dp-wide tap area that
        // finishes the screen.
        LinearLayout titleLayout = (LinearLayout) findViewById(ViewIds.title_left_container);
        ImageView backView = new ImageView(getApplicationContext());
        setBackIcon(backView);
        LinearLayout backLayout = new LinearLayout(getApplicationContext());
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(
                DeviceInfoHelper.dpToPx(this, 44), ViewGroup.LayoutParams.MATCH_PARENT));
        backLayout.setGravity(Gravity.CENTER_VERTICAL);

        backLayout.addView(backView);
        titleLayout.addView(backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Override point for subclasses that need a different icon.
     */
    protected void setBackIcon(ImageView backView) {
        backView.setImageResource(DrawableIds.back_icon);
    }

    public String getParam(String key) {
        // Returns null when the parameter is absent.
        return getParamOrDefault(key, null);
    }

    /**
     * Reads a query parameter of the intent's data URI; with a query of reportinfo=7, key
     * reportinfo gives "7". A missing intent, URI or key gives default_value.
     */
    public String getParamOrDefault(String key, String default_value) {
        Intent intent = getIntent();
        String value = null;
        if (intent != null && intent.getData() != null) {
            value = intent.getData().getQueryParameter(key);
        }
        if (value != null) {
            return value;
        } else {
            return default_value;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Paired with onPageResume in onResume.
        PageTracker.onPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        PageTracker.onPageResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    /**
     * True between onStart and onStop; read by isStarted.
     */
    private boolean active;

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * Only delivered while registered, which isEventBusEnabled controls; recreate reruns onCreate
     * and so reapplies the locale.
     */
    @Subscribe(topic = "Setting_Language_Changed")
    public void onLanguageChanged(Map<String, Object> args) {
        recreate();
    }

    /**
     * 隐藏底部工具栏
     */
    public void hideToolbar(boolean animation) {
        // With animation, the view becomes GONE only in onAnimationEnd. If the animation is null,
        // the toolbar stays visible.
        final LinearLayout toolbar = (LinearLayout) findViewById(ViewIds.toolbar);
        if (animation) {
            Animation a = AnimationUtils.loadAnimation(this, AttrIds2.toolbar_exit);
            if (a != null) {
                // 退出效果时触发隐藏，避免显示状态时取不到toolbar的内容
                a.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        toolbar.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });

                toolbar.startAnimation(a);
            }
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        TextView titleView = (TextView) findViewById(ViewIds.title_text);
        // Without a title bar there is no title view, and only the window title changes.
        if(titleView != null) {
            titleView.setText(title);

            onTitleViewUpdated(titleView);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Goes through the CharSequence overload so the title view and onTitleViewUpdated are
        // updated too.
        setTitle(getResources().getString(titleId));
    }

    private void applyActivityAnnotation() {
        // Reads the annotation from the runtime subclass, not from this base class.
        PageConfig config = getClass().getAnnotation(PageConfig.class);
        if (config == null) {
            return;
        }
        setTitle(config.title());
        if (config.needBack()) {
            addBackButton();
        }
    }

    public boolean isStarted() {
        return active;
    }

    public void showToolbar(boolean animation) {
        LinearLayout toolbar = (LinearLayout) findViewById(ViewIds.toolbar);
        if (animation) {
            // Made visible before the enter animation starts so the animation can be seen.
            toolbar.setVisibility(View.VISIBLE);
            toolbar.startAnimation(AnimationUtils.loadAnimation(this, AttrIds2.toolbar_enter));
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
    }
}
