/*
 * Builds a list page entirely from fragment arguments: parseArgs reads a layout id, an
 * ItemBuilder, an ItemBinder class, and optional extras, header configs and an adapter class. When
 * the base class inflates the view, it asks createAdapter for an adapter, which is built
 * reflectively from the configured class. It also asks createHeaderViews for header views, one per
 * config whose provider produces a view. Visibility drives the rest: when content is ready and on
 * each list resume or pause, setProxyVisible makes a fresh ItemBinder, binds items with that
 * visibility and passes the same flag to every header provider that produced a view.
 */
package com.tencent.dslist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import bili.ItemBinder;
import bili.ListHeaderProvider;
import bili.MainThreadTask;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseItemListFragment extends BaseListFragment implements PageItem.PageItemListener {
    protected int layoutResId;
    protected ItemBuilder itemBuilder;
    protected Class<? extends ItemBinder> itemListProxyClazz;
    protected Bundle extras = new Bundle();

    protected List<FragmentHeaderCfg> headerCfgs = new ArrayList<>();
    protected Class<? extends PageItemAdapter> adapterClazz = PageItemAdapter.class;

    /**
     * Handed to the item binder only when hiding; null is passed on show.
     */
    protected Object proxyParam;
    /**
     * Holds only providers whose header view was actually created; only these receive visibility
     * changes.
     */
    private List<ListHeaderProvider> headerProviders = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected boolean parseArgs(Bundle args) {
        if (!super.parseArgs(args)) {
            return false;
        }
        // Any exception in here, such as from a null Bundle, is logged and the arguments count as
        // invalid.
        try {
            // 列表界面的xml资源文件ID
            int layoutResId = args.getInt("layout_res_id");
            if (layoutResId <= 0) {
                Log.e(tag, String.format("[parseArgs] INVALID: args[%s]=%s", "layout_res_id", layoutResId));
                return false;
            }
            // ItemBuilder实现了Parcelable，随Bundle传递
            ItemBuilder itemBuilder = args.getParcelable("item_builder");
            if (null == itemBuilder) {
                Log.e(tag, String.format("[parseArgs] INVALID: args[%s]=%s", "item_builder", itemBuilder));
                return false;
            }
            // 提供item列表的bili.ItemBinder实现类
            Serializable itemListProxy = args.getSerializable("get_item_list_proxy_clazz");
            if (!(itemListProxy instanceof Class)) {
                Log.e(tag, String.format("[parseArgs] INVALID: args[%s]=%s", "get_item_list_proxy_clazz", itemListProxy));
                return false;
            }
            // Fields are assigned only after all three required arguments pass, so a failed parse
            // leaves them untouched.
            this.layoutResId = layoutResId;
            this.itemBuilder = itemBuilder;
            this.itemListProxyClazz = (Class<? extends ItemBinder>) itemListProxy;
            // extras可选
            Bundle extras = args.getBundle("extras");
            if (null != extras) {
                this.extras = extras;
            }
            // 头部配置插件，可选
            List<FragmentHeaderCfg> headerCfgs = args.getParcelableArrayList("fragment_header_cfg_list");
            if (null != headerCfgs) {
                // Appended in list order, which later fixes the order of the configured header
                // views.
                this.headerCfgs.addAll(headerCfgs);
            }
            // 自定义adapter类型，可选
            Serializable adapterClazz = args.getSerializable("adapter_clazz");
            if (adapterClazz instanceof Class) {
                this.adapterClazz = (Class<? extends PageItemAdapter>) adapterClazz;
            }
            return true;
        } catch (Exception e) {
            Log.e(tag, String.format("[parseArgs] EXCEPTION: e=%s", e));
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return this.layoutResId;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The list starts hidden with refresh disabled before the onFragmentReady hook runs, and
        // the item binder is shown only after that hook returns.
        this.listView.setVisible(false);
        this.listView.setRefreshEnabled(false);
        onFragmentReady();
        setProxyVisible(true);
    }

    @Override
    protected BaseAdapter createAdapter() {
        try {
            // The adapter class must declare a constructor taking exactly (Context, ItemBuilder,
            // Bundle, PageItemListener); setAccessible lets a non-public one be used.
            Constructor<? extends PageItemAdapter> ctor = adapterClazz.getDeclaredConstructor(
                    Context.class, ItemBuilder.class, Bundle.class, PageItem.PageItemListener.class
            );
            ctor.setAccessible(true);
            // This fragment is passed as the PageItemListener.
            return ctor.newInstance(getAppContext(), this.itemBuilder, this.extras, this);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        // Any listed reflection failure, including an exception thrown by the constructor itself,
        // ends here with null.
        return null;
    }

    @NonNull
    @Override
    protected LinkedHashMap<String, View> createHeaderViews(ViewGroup container) {
        LinkedHashMap<String, View> headerViews = super.createHeaderViews(container);
        // 按配置创建头部视图，创建成功的provider会跟随可见性变化
        for (FragmentHeaderCfg headerCfg : this.headerCfgs) {
            // Configs are processed in list order; a null provider or a null view skips the
            // config, and its provider then gets no visibility calls.
            ListHeaderProvider provider = headerCfg.newProvider();
            if (null == provider) {
                continue;
            }
            View kvView = provider.createHeaderView(this, container, this.extras, headerCfg);
            if (kvView == null) {
                continue;
            }
            // A repeated key replaces the earlier view but keeps the first insertion position,
            // while both providers stay in headerProviders.
            headerViews.put(headerCfg.key, kvView);
            this.headerProviders.add(provider);
        }
        return headerViews;
    }

    @Override
    protected void onListPause() {
        super.onListPause();
        setProxyVisible(false);
    }

    @Override
    protected void onListResume() {
        super.onListResume();
        setProxyVisible(true);
    }

    protected void onFragmentReady() {

    }

    // 子类可重写
    protected ItemBinder createItemListProxy() {
        // Needs an accessible no-argument constructor; a new binder is created on every call, so
        // no state survives between visibility changes.
        try {
            return this.itemListProxyClazz.newInstance();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void setProxyVisible(boolean visible) {
        // A null binder returns early, so header providers are not toggled either.
        ItemBinder proxy = createItemListProxy();
        if (proxy == null) {
            return;
        }
        proxy.bindItem(getAppContext(), this.extras, this.itemBuilder, visible, visible ? null : this.proxyParam, new MainThreadTask<Object>() {
        });
        for (ListHeaderProvider provider : this.headerProviders) {
            provider.setHeaderVisible(visible);
        }
    }
}
