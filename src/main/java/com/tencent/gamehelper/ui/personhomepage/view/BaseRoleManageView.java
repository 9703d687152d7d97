/*
 * Base for the role management panel: the factory builds a RoleManageView, and the constructor
 * inflates the subclass layout and hands it to initViews.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import bili.RoleItem;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

import java.util.List;

public abstract class BaseRoleManageView extends FrameLayout {
    protected Context context;
    protected HomePageBaseFragment fragment;

    public static BaseRoleManageView create(Context context, HomePageBaseFragment fragment) {
        return new RoleManageView(context, fragment);
    }

    public BaseRoleManageView(Context context, HomePageBaseFragment fragment) {
        super(context);
        this.context = context;
        // Context and fragment are set before inflating so subclass initViews, run from this super
        // constructor, can use them.
        this.fragment = fragment;
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(view);
        initViews(view);
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    /**
     * setRoleList and onThemeChanged are empty hooks for subclasses to fill.
     */
    public void setRoleList(List<RoleItem> list) {
    }

    public void onThemeChanged(Context context, int theme) {
    }
}
