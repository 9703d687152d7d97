/*
 * Builds the view binding for SearchActivity, which fills the activity's view fields from a root
 * view and later clears them. Each field is looked up by its resource id under the source view,
 * with a text naming the field passed along with it. A typed lookup is used for each field except
 * mMiddleFrame. The one-argument constructor uses the window's decor view as the root. unbind()
 * empties the same nine fields and makes the binding single-use.
 */
package com.tencent.gamehelper.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the whole window's view tree as the search root, so the activity's layout must
        // already be in the window when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        // The target is kept so unbind() can reach the same activity later; a null target is how
        // unbind() knows the bindings were already cleared.
        this.target = target;

        target.mEtSearchView = ViewBindingUtils.findViewAsType(source, bili.IdRes.edittext_search, "field 'mEtSearchView'", EditText.class);
        target.mCleanView = ViewBindingUtils.findViewAsType(source, bili.IdRes.imageview_clean, "field 'mCleanView'", ImageView.class);
        target.mFinishView = ViewBindingUtils.findViewAsType(source, bili.IdRes.textview_finish, "field 'mFinishView'", TextView.class);
        // mMiddleFrame is the only field found with the untyped lookup, so no class is passed for
        // it.
        target.mMiddleFrame = ViewBindingUtils.findView(source, bili.IdRes.linearlayout_middle_frame, "field 'mMiddleFrame'");
        target.mHistoryListView = ViewBindingUtils.findViewAsType(source, bili.IdRes.listview_history, "field 'mHistoryListView'", ListView.class);
        target.mRelatedListView = ViewBindingUtils.findViewAsType(source, bili.IdRes.liv_related, "field 'mRelatedListView'", ListView.class);
        target.mViewPager = ViewBindingUtils.findViewAsType(source, bili.IdRes.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = ViewBindingUtils.findViewAsType(source, bili.IdRes.indicator, "field 'mIndicator'",
                CenterTabPageIndicator.class);
        target.mContentLayout = ViewBindingUtils.findViewAsType(source, bili.IdRes.linearlayout_content, "field 'mContentLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field is nulled before the views are cleared. A
        // second call therefore throws IllegalStateException instead of clearing the fields again.
        SearchActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field lets the views be released along with this binding; the list
        // matches the fields assigned in the constructor.
        target.mEtSearchView = null;
        target.mCleanView = null;
        target.mFinishView = null;
        target.mMiddleFrame = null;
        target.mHistoryListView = null;
        target.mRelatedListView = null;
        target.mViewPager = null;
        target.mIndicator = null;
        target.mContentLayout = null;
    }
}
