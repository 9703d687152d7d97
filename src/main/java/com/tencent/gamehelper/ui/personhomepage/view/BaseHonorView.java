/*
 * Base for honor views that inflates its subclass layout into itself, plus a factory that maps an
 * honor type to a concrete view.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.view.nzview.NZHonorView;

public abstract class BaseHonorView extends FrameLayout {
    protected int honorType;
    protected HomePageBaseFragment fragment;

    public BaseHonorView(Context context, int honorType, ViewGroup parent) {
        super(context);
        this.honorType = honorType;
        // Inflating with the parent but attachToRoot false applies the parent's layout params to
        // the root without adding it to the parent; it is added to this frame instead, and
        // initViews is not called here.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        addView(view);
    }

    public abstract int getLayoutId();

    public void initViews(View view) {
    }

    public static BaseHonorView create(Context context, int honorType, ViewGroup parent) {
        return createForType(context, honorType, parent, 1);
    }

    /**
     * Only honor types 10012 and 1008 produce a view, an NZHonorView; any other type returns null,
     * which callers must check.
     */
    public static BaseHonorView createForType(Context context, int honorType, ViewGroup parent, int type) {
        BaseHonorView baseHonorView = null;
        switch (honorType) {
            case 10012:
            case 1008:
                baseHonorView = new NZHonorView(context, honorType, parent);
                break;
            default:
                break;
        }
        return baseHonorView;
    }

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }
}
