/*
 * Keeps a theme-driven skin: views are registered with indices into
 * SkinStyleable.SKIN_THEME_ATTRS, and each index is resolved against the stored app context's
 * theme to get the drawable, string or colour painted onto the view. Inflation code calls
 * parseSkinAttrs, which records theme-referencing attributes and files the view as scoped (per
 * context) or unscoped, then returns an index set from the config. setCompatSkinConfig must run
 * before registerApp or parseSkinAttrs. registerApp stores the app context, sets its theme and
 * forces the base context to rebuild its theme. All state sits in one lazily built singleton, and
 * views are held only through weak references.
 */
package com.tencent.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import bili.ReflectHelper;
import bili.ReflectUtils;
import bili.ResourcesHelper;
import bili.SkinStyleable;
import bili.NumberIndex;
import bili.SkinnableView;

import com.tencent.common.log.TLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主题管理，支持换肤
 */
public class SkinThemeManager {

    private static final String TAG = "dirk|SkinThemeManager";
    //app的上下文
    private Context context;
    /**
     * Set by applyTheme from config.getCount() or directly by setThemeResId, and handed to
     * Context.setTheme.
     */
    private int themeResId;

    //view容器
    private final List<WeakReference<View>> noScopeViews = new ArrayList<>();
    //已注册的换肤项
    private final List<SkinItem> skinItems = new ArrayList<>();
    /**
     * A fresh ContextKey is built for every lookup, so finding an existing list relies on
     * ContextKey's own equality. Entries are dropped by purgeDeadContexts once the key's context
     * reference is cleared.
     */
    private final Map<ContextKey, List<WeakReference<View>>> scopedViews = new HashMap<>();
    //换肤配置
    private NumberIndex config;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SkinThemeManager sInstance = null;

    /**
     * 已存在同一目标时只更新资源，否则加入列表
     */
    private void addOrUpdateItem(SkinItem target) {
        // Linear scan where the first item whose matches(target) is true wins, so a repeated
        // registration is stored only once.
        Iterator<SkinItem> iterator = skinItems.iterator();
        while (iterator.hasNext()) {
            SkinItem item = iterator.next();
            if (item.matches(target)) {
                // Only the index array is replaced; the stored item keeps its own view reference
                // and type.
                item.resIds = target.resIds;
                return;
            }
        }
        skinItems.add(target);
    }

    /**
     * Locks the map so removal does not interleave with the skin pass in applySkinForContext,
     * which holds the same lock.
     */
    private void purgeDeadContexts() {
        synchronized (scopedViews) {
            // 清理context已被回收的ScopedViews
            Iterator<ContextKey> keys = scopedViews.keySet().iterator();
            while(keys.hasNext()) {
                final ContextKey key = keys.next();
                if (key.getContextRef().get() == null) {
                    keys.remove();
                }
            }
        }
    }

    /**
     * Guards applyTheme and parseSkinAttrs, both of which read the config.
     */
    private void checkConfig() {
        if (config == null) {
            throw new IllegalStateException(
                    "You must call SkinThemeManager#setCompatSkinConfig when application init."
            );
        }
    }

    /**
     * Creates and stores an empty list on a miss, so even read-only callers such as
     * removeScopedView leave an entry for the context.
     */
    private List<WeakReference<View>> getScopedViews(Context context) {
        ContextKey contextKey = new ContextKey(context);
        List<WeakReference<View>> list = scopedViews.get(contextKey);
        if (list == null) {
            list = new ArrayList<>();
            scopedViews.put(contextKey, list);
        }

        return list;
    }

    /**
     * The first null check skips locking once the instance exists; the second stops two threads
     * that both saw null from each building one.
     */
    public static SkinThemeManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinThemeManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinThemeManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 根据context获取资源Id
     */
    private int resolveAttrResId(int resId, Context context) {
        // Falls back to the context stored by registerApp; if both are null the call fails with a
        // NullPointerException.
        Context cxt = (null == context ? this.context : context);
        TypedArray typedArray = cxt.obtainStyledAttributes(SkinStyleable.SKIN_THEME_ATTRS);
        // resId is an index into SKIN_THEME_ATTRS, not a resource id. For example, index 2 reads
        // the third attribute of that array from the theme and gives 0 when the theme does not set
        // it.
        int skinResId = typedArray.getResourceId(resId, 0);
        // The TypedArray must be recycled after use; the resolved id is read before this.
        typedArray.recycle();

        return skinResId;
    }

    /**
     * Reads the theme id through a public Context method found by reflection; any failure is
     * printed and yields 0.
     */
    public static int getActivityThemeResId(Activity activity) {
        int resId = 0;
        try {
            Method getThemeResId = Context.class.getMethod("getThemeResId");
            getThemeResId.setAccessible(true);
            resId = (Integer) getThemeResId.invoke(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * 切换主题后，所有scopeview进行换肤
     */
    private void applySkinForContext(Context context) {
        // Cannot be null, because getScopedViews creates a list on a miss; an empty list ends the
        // pass early.
        List<WeakReference<View>> viewList = getScopedViews(context);
        if (null == viewList || 0 == viewList.size()) {
            return;
        }

        //对于白名单的view执行
        synchronized (scopedViews) {
            // Views registered through addScopedView are typed as both View and SkinnableView,
            // which is what lets the cast below succeed.
            for (WeakReference<View> viewWeakReference : viewList) {
                View view = viewWeakReference.get();
                if (view != null) {
                    //对每一个view执行换肤
                    ((SkinnableView) view).applySkin();

                }
            }
        }

        //判断contxt是否还在
        purgeDeadContexts();
    }

    /**
     * 当前换肤操作是对主题本身的操作
     */
    private void applyTheme(Context context, boolean isApp) {
        checkConfig();
        // Whatever config.getCount() returns is used as the theme resource id.
        this.themeResId = config.getCount();

        //换肤操作
        if (isApp) {
            // Only app registration replaces the stored context. unregisterApp just sets the theme
            // on the given context, so registerApp must have run first for refreshTheme to have a
            // context.
            this.context = context;
            context.setTheme(this.themeResId);
        } else {
            context.setTheme(this.themeResId);
        }

        // refreshTheme reads the wrapped base context's mTheme by reflection, sets it to null and
        // calls getTheme, which rebuilds the theme from the id just set.
        refreshTheme();
    }


    /**
     * Paints one item, resolving every index against the stored app context's theme rather than
     * the view's own context.
     */
    private void applySkinItem(SkinItem item) {
        View view = item.viewRef.get();
        if (view == null) {
            return;
        }

        // this.context为空时不处理
        if (null == this.context) {
            // With no stored context nothing is painted, but addSkinView has already kept the item
            // in skinItems.
            return;
        }

        TypedArray typedArray = this.context.obtainStyledAttributes(SkinStyleable.SKIN_THEME_ATTRS);
        switch (item.type) {
            case Src: {
                //ImageView，src长度固定为1
                if (1 == item.resIds.length) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageDrawable(
                            ResourcesHelper.getDrawable4(
                                    this.context
                                    , typedArray.getResourceId(item.resIds[0], 0)
                            )
                    );
                }
            }
            break;
            case Background: {
                //长度固定为1
                if (1 == item.resIds.length) {
                    view.setBackgroundDrawable(
                            ResourcesHelper.getDrawable4(
                                    context
                                    , typedArray.getResourceId(item.resIds[0], 0)
                            )
                    );
                }
            }
            break;
            case Text: {
                //长度固定为1
                if (1 == item.resIds.length) {
                    TextView textView = (TextView) view;
                    textView.setText(
                            ResourcesHelper.getString2(
                                    context
                                    , typedArray.getResourceId(item.resIds[0], 0)
                            )
                    );
                }
            }
            break;
            case TextColor: {
                //长度固定为1
                if (1 == item.resIds.length) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(
                            ResourcesHelper.getColor3(
                                    context
                                    , typedArray.getResourceId(item.resIds[0], 0)
                            )
                    );
                }
            }
            break;
            case TextDrawable: {
                //长度固定为4，-1表示该方向不设置
                if (4 == item.resIds.length) {
                    TextView textView = (TextView) view;
                    Drawable left = null
                            , top = null
                            , right = null
                            , bottom = null;

                    if (-1 != item.resIds[0]) {
                        left = ResourcesHelper.getDrawable4(
                                context
                                , typedArray.getResourceId(item.resIds[0], 0)
                        );
                    }

                    if (-1 != item.resIds[1]) {
                        top = ResourcesHelper.getDrawable4(
                                context
                                , typedArray.getResourceId(item.resIds[1], 0)
                        );
                    }

                    if (-1 != item.resIds[2]) {
                        right = ResourcesHelper.getDrawable4(
                                context
                                , typedArray.getResourceId(item.resIds[2], 0)
                        );
                    }

                    if (-1 != item.resIds[3]) {
                        bottom = ResourcesHelper.getDrawable4(
                                context
                                , typedArray.getResourceId(item.resIds[3], 0)
                        );
                    }

                    textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
                }
            }
            break;
            case Button: {
                //长度固定为1
                if (1 == item.resIds.length) {
                    // Only CheckBox and RadioButton get a button drawable; any other view is left
                    // untouched.
                    if (view instanceof CheckBox) {
                        ((CheckBox) view).setButtonDrawable(
                                ResourcesHelper.getDrawable4(
                                        context
                                        , typedArray.getResourceId(item.resIds[0], 0))
                        );
                    } else if (view instanceof RadioButton) {
                        ((RadioButton) view).setButtonDrawable(
                                ResourcesHelper.getDrawable4(
                                        context
                                        , typedArray.getResourceId(item.resIds[0], 0))
                        );
                    }

                }
            }
            break;
            // A single-side type still clears the other three compound drawables, since the nulls
            // are passed too.
            case TextDrawableLeft: {
                if (1 == item.resIds.length) {
                    TextView textView = (TextView) view;
                    Drawable left = null
                            ;

                    if (-1 != item.resIds[0]) {
                        left = ResourcesHelper.getDrawable4(
                                context
                                , typedArray.getResourceId(item.resIds[0], 0)
                        );
                    }

                    textView.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                }
            }
            break;
            case TextDrawableRight: {
                if (1 == item.resIds.length) {
                    TextView textView = (TextView) view;
                    Drawable right = null
                            ;

                    if (-1 != item.resIds[0]) {
                        right = ResourcesHelper.getDrawable4(
                                context
                                , typedArray.getResourceId(item.resIds[0], 0)
                        );
                    }

                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
                }
            }
            break;
            case TextDrawableTop: {
                if (1 == item.resIds.length) {
                    TextView textView = (TextView) view;
                    Drawable top = null
                            ;

                    if (-1 != item.resIds[0]) {
                        top = ResourcesHelper.getDrawable4(
                                context
                                , typedArray.getResourceId(item.resIds[0], 0)
                        );
                    }

                    textView.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
                }
            }
            break;
            case TextDrawableBottom: {
                if (1 == item.resIds.length) {
                    TextView textView = (TextView) view;
                    Drawable bottom = null
                            ;

                    if (-1 != item.resIds[0]) {
                        bottom = ResourcesHelper.getDrawable4(
                                context
                                , typedArray.getResourceId(item.resIds[0], 0)
                        );
                    }

                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottom);
                }
            }
            break;
            default: {
                // Any type without a case is logged and not painted, and the array is still
                // recycled below.
                TLog.e(TAG, "暂不支持类型");
            }
            break;
        }

        typedArray.recycle();
    }

    /**
     * 刷新主题：通过反射重置ContextImpl.mTheme
     */
    private void refreshTheme() {
        //ContextImpl.mTheme置空
        ReflectUtils.setFieldValue(
                ReflectUtils.getFieldValue(this.context, ReflectHelper.findClassBySimpleName(this.context, "ContextWrapper"), "mBase"),
                "mTheme", null);

        //mTheme为空时会重新初始化主题
        this.context.getTheme();

        TLog.d(TAG, "必须搞一次哈");
    }

    //添加指定scope的view
    private <T extends View & SkinnableView> void addScopedView(T view, Context context) {
        // A null view or null context is ignored without error.
        if (view != null && context != null) {
            List<WeakReference<View>> list = getScopedViews(context);
            list.add(new WeakReference<View>(view));
        }
    }

    private <T extends View & SkinnableView> void addNoScopeView(T view) {
        if (view == null) {
            return;
        }
        //没有指定skin_scopes的view，按通用的view处理
        WeakReference<View> viewWeakReference = new WeakReference<View>(view);
        // applySkinForContext does not walk this list; it only keeps unscoped views weakly.
        noScopeViews.add(viewWeakReference);
    }

    /**
     * 从list中移除指定缓存，这样才能gc
     */
    private void removeViewFromList(List<WeakReference<View>> list, View view) {
        // Removal from an empty list, or of a null view, is a no-op.
        if (null == list || 0 == list.size()
                || null == view) {
            return;
        }
        Iterator<WeakReference<View>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<View> viewWeakReference = iterator.next();
            View viewFromList = viewWeakReference.get();
            // Cleared references are skipped but left in the list.
            if (viewFromList == null) {
                continue;
            }
            // Compares by identity and removes only the first match.
            if (viewFromList == view) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * resId is an index into SKIN_THEME_ATTRS, resolved against the given context's theme; the
     * result is 0 when the attribute is unset.
     */
    public int getColor(Context context, int resId) {
        TypedArray typedArray = context.obtainStyledAttributes(SkinStyleable.SKIN_THEME_ATTRS);
        int color = typedArray.getColor(resId, 0);
        typedArray.recycle();

        return color;
    }

    public int getThemeResId() {
        return this.themeResId;
    }

    /**
     * 获取资源id
     */
    @Deprecated
    public int getResourceId(int resId) {
        //尝试获取resId
        return resolveResourceId(resId, null);
    }

    /**
     * 获取资源id
     */
    public int resolveResourceId(int resId, Context context) {
        int iResId = 0;
        //尝试获取resId
        iResId = resolveAttrResId(resId, context);
        // A 0 result triggers one theme rebuild and a single retry. If the retry also gives 0,
        // then 0 is returned.
        if (0 == iResId) {
            //重新配置下主题
            refreshTheme();
            //再尝试一次
            iResId = resolveAttrResId(resId, context);
            TLog.d(TAG, "我来过，留个痕迹， resID：" + iResId);
        }

        return iResId;
    }

    public void unregisterApp(Context context) {
        // The given context is themed but not stored, and the stored app context's theme is still
        // rebuilt.
        applyTheme(context, false);

        TLog.d(TAG, "App注销后主题：" + this.themeResId);
    }

    public void registerApp(Context context) {
        // Must come after setCompatSkinConfig, or checkConfig throws IllegalStateException.
        applyTheme(context, true);

        TLog.d(TAG, "App初始化主题：" + this.themeResId);
    }

    <T extends View & SkinnableView> int[] parseSkinAttrs(AttributeSet attrs
            , Map<String, String> skinAttrsWhiteList, Context context, T better) {
        // Null attributes return null before the config is checked.
        if (null == attrs) {
            return null;
        }
        checkConfig();

        int count = attrs.getAttributeCount();
        int index = 0;
        //初始化为0，没有skin_scopes时保持为0
        int scopes = 0;
        // Each attribute is visited in order, and a later attribute with the same name overwrites
        // the earlier whitelist entry.
        for (; index < count; ++index) {
            String attname = attrs.getAttributeName(index);
            String attv = attrs.getAttributeValue(index);

            //记录引用主题属性的值
            if (attv.startsWith("?")) {
                skinAttrsWhiteList.put(attname, attv);
            }

            // Matched by the bare attribute name; a non-numeric value makes parseInt throw
            // NumberFormatException.
            if (TextUtils.equals(attname, "skin_scopes")) {
                //对scope进行处理
                scopes = Integer.parseInt(attv);
            }
        }

        //注册view，如果没有skin_scope,不加入scope——view中
        if (0 == scopes) {
            //无指定白名单
            addNoScopeView(better);
            return config.getAllIds();
        } else {
            //指定白名单
            addScopedView(better, context);
            // getSimpleName gives the bare class name without the package, so two activities with
            // the same simple name share one id set.
            String contextSimpleName = context.getClass().getSimpleName();
            return config.getIdsFor(contextSimpleName);
        }
    }

    /**
     * A null context is ignored. Otherwise the theme is set first, so the scoped views skinned
     * afterwards read the new theme.
     */
    public void setContextTheme(Context context, int themeId) {
        if (null == context) {
            return;
        }
        context.setTheme(themeId);
        applySkinForContext(context);
    }

    /**
     * Rejects null with an exception, so checkConfig fails only when this was never called.
     */
    public void setCompatSkinConfig(NumberIndex config) {
        if (config == null) {
            throw new IllegalArgumentException("compatSkinConfig cannot be null");
        }
        this.config = config;
    }

    /**
     * The next registerApp or unregisterApp overwrites this value with config.getCount().
     */
    public void setThemeResId(int themeResId) {
        this.themeResId = themeResId;
    }

    /**
     * 该方法真正做处理
     */
    public void addSkinView(View better, int[] resIds, SkinSupportType skinType) {
        //注册view
        WeakReference<View> targetSkinView = new WeakReference<>(better);
        // The item is painted right away from this new object, even when addOrUpdateItem only
        // copied its indices into an existing item.
        SkinItem target = new SkinItem(targetSkinView, resIds, skinType);
        addOrUpdateItem(target);

        applySkinItem(target);
    }

    /**
     * getScopedViews creates an empty entry for a context that was never used, and the removal
     * then finds nothing.
     */
    public void removeScopedView(View view, Context context) {
        if (view != null && context != null) {
            List<WeakReference<View>> list = getScopedViews(context);
            removeViewFromList(list, view);
        }
    }
}
