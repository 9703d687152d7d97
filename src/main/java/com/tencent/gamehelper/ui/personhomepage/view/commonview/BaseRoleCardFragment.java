/*
 * Base for role-card panels on the personal home page. The constructor stores the activity,
 * context, view type and game type, inflates the subclass layout into this FrameLayout, and then
 * calls refreshData only if parentFragment is set.
 */
package com.tencent.gamehelper.ui.personhomepage.view.commonview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import bili.BaseRoleCardPresenter;
import bili.ConfigCardInfo;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

import java.util.Map;

public abstract class BaseRoleCardFragment extends FrameLayout {

    protected View contentView;

    protected int viewType = 0;

    protected Activity activity;

    protected Context context;

    protected BaseRoleCardPresenter roleManager;

    protected HomePageBaseFragment parentFragment;

    protected long myRoleId = -1, otherRoleId = -1;

    protected abstract int getLayoutResId();

    public int gameType;

    protected boolean readOnly = false;

    public BaseRoleCardFragment(Context context) {
        super(context);
    }

    public BaseRoleCardFragment(Activity activity, Context context, int viewType, int gameId) {
        super(context);
        this.viewType = viewType;
        this.gameType = gameId;
        // getLayoutResId runs inside the super constructor, before subclass field initializers.
        // Overrides must therefore return a constant and must not read subclass fields.
        int layoutId = getLayoutResId();
        this.context = context;
        this.activity = activity;
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        addView(contentView);
        dispatchUpdateIfAttached();
    }

    private void dispatchUpdateIfAttached() {
        if (parentFragment != null) {
            refreshData();
        }
    }

    protected abstract void refreshData();

    /**
     * The default returns null; subclasses that keep per-role card data override it.
     */
    public Map<Long, ConfigCardInfo> getRoleCardMap() {
        return null;
    };
}
