/*
 * Binding class that ButterKnife.bind(this) in the activity uses to fill its @BindView fields. The
 * constructor looks up each of the 17 views by id under the source view, which defaults to the
 * window's decor view. It assigns each view straight to the activity's package-private field, and
 * each lookup is given the field's name as a description string. unbind sets the same 17 fields to
 * null, so the activity no longer holds the views.
 */
package com.tencent.gamehelper.ui.signin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.view.MyGridView;

public class SignInForGiftActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is null after unbind, which is how a second unbind is detected.
   */
  private SignInForGiftActivity target;

  @UiThread
  public SignInForGiftActivity_ViewBinding(SignInForGiftActivity target) {
    // Searches under the whole window decor view, so the views are found only once the activity's
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignInForGiftActivity_ViewBinding(SignInForGiftActivity target, View source) {
    this.target = target;

    // The AsType lookups take the class expected for each field, so a field's type must match the
    // view class in the layout. vLlWeek, vLlMonth, mRlRoleView and mContentView need only be
    // Views.
    target.mHlvWeekGift = ViewBindingUtils.findRequiredViewAsType(source, IdRes.week_gift_list, "field 'mHlvWeekGift'", HorizontalListView.class);
    target.mTvMonthGift = ViewBindingUtils.findRequiredViewAsType(source, IdRes.month_gift_title, "field 'mTvMonthGift'", TextView.class);
    target.mGvMonthGift = ViewBindingUtils.findRequiredViewAsType(source, IdRes.month_gift_grid, "field 'mGvMonthGift'", MyGridView.class);
    target.mIvAvatar = ViewBindingUtils.findRequiredViewAsType(source, IdRes.avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvRoleName = ViewBindingUtils.findRequiredViewAsType(source, IdRes.role_name, "field 'mTvRoleName'", TextView.class);
    target.mCbRoleSwitch = ViewBindingUtils.findRequiredViewAsType(source, IdRes.role_switch, "field 'mCbRoleSwitch'", CheckBox.class);
    target.mTvJob = ViewBindingUtils.findRequiredViewAsType(source, IdRes.job, "field 'mTvJob'", TextView.class);
    target.mTvLevel = ViewBindingUtils.findRequiredViewAsType(source, IdRes.level, "field 'mTvLevel'", TextView.class);
    target.mTvServer = ViewBindingUtils.findRequiredViewAsType(source, IdRes.server, "field 'mTvServer'", TextView.class);
    target.mTvArea = ViewBindingUtils.findRequiredViewAsType(source, IdRes.area, "field 'mTvArea'", TextView.class);
    target.vLlWeek = ViewBindingUtils.findRequiredView(source, IdRes.week_layout, "field 'vLlWeek'");
    target.vLlMonth = ViewBindingUtils.findRequiredView(source, IdRes.month_layout, "field 'vLlMonth'");
    target.mTvRule = ViewBindingUtils.findRequiredViewAsType(source, IdRes.rule, "field 'mTvRule'", TextView.class);
    target.mRlRoleView = ViewBindingUtils.findRequiredView(source, IdRes.role_view, "field 'mRlRoleView'");
    target.mContentView = ViewBindingUtils.findRequiredView(source, IdRes.content_view, "field 'mContentView'");
    target.mTipsLayout = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tips_layout, "field 'mTipsLayout'", LinearLayout.class);
    target.mScrollView = ViewBindingUtils.findRequiredViewAsType(source, IdRes.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInForGiftActivity target = this.target;
    // A second call to unbind throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding also drops its own reference to the activity.
    this.target = null;

    target.mHlvWeekGift = null;
    target.mTvMonthGift = null;
    target.mGvMonthGift = null;
    target.mIvAvatar = null;
    target.mTvRoleName = null;
    target.mCbRoleSwitch = null;
    target.mTvJob = null;
    target.mTvLevel = null;
    target.mTvServer = null;
    target.mTvArea = null;
    target.vLlWeek = null;
    target.vLlMonth = null;
    target.mTvRule = null;
    target.mRlRoleView = null;
    target.mContentView = null;
    target.mTipsLayout = null;
    target.mScrollView = null;
  }
}
