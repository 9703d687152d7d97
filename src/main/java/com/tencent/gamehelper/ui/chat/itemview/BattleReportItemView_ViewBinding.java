/*
 * Fills the view fields of a BattleReportItemView from a source view and clears them again on
 * unbind. The constructor looks up each field by its ID, passing a label that names the field, and
 * keeps a reference to the target. unbind drops the target first and then nulls every field it
 * set, so each instance supports exactly one bind followed by one unbind.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class BattleReportItemView_ViewBinding implements Unbinder {
  private BattleReportItemView target;

  /**
   * Uses the target itself as the root to search, for a view that holds its own layout.
   */
  @UiThread
  public BattleReportItemView_ViewBinding(BattleReportItemView target) {
    this(target, target);
  }

  @UiThread
  public BattleReportItemView_ViewBinding(BattleReportItemView target, View source) {
    this.target = target;

    // The four player avatars come from the IDs avatar0 to avatar3, while mIvAvatar at the end
    // comes from avatar.
    target.mIvAvatar0 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.avatar0, "field 'mIvAvatar0'", ImageView.class);
    target.mIvAvatar1 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.avatar1, "field 'mIvAvatar1'", ImageView.class);
    target.mIvAvatar2 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.avatar2, "field 'mIvAvatar2'", ImageView.class);
    target.mIvAvatar3 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.avatar3, "field 'mIvAvatar3'", ImageView.class);
    target.mTvName0 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.name0, "field 'mTvName0'", TextView.class);
    target.mTvName1 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.name1, "field 'mTvName1'", TextView.class);
    target.mTvName2 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.name2, "field 'mTvName2'", TextView.class);
    target.mTvName3 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.name3, "field 'mTvName3'", TextView.class);
    target.mTvScore0 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.score0, "field 'mTvScore0'", TextView.class);
    target.mTvScore1 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.score1, "field 'mTvScore1'", TextView.class);
    target.mTvScore2 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.score2, "field 'mTvScore2'", TextView.class);
    target.mTvScore3 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.score3, "field 'mTvScore3'", TextView.class);
    target.mIvResultBg = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.resultBg, "field 'mIvResultBg'", ImageView.class);
    target.mTvResult = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.result, "field 'mTvResult'", TextView.class);
    target.mTvTime = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.time, "field 'mTvTime'", TextView.class);
    target.mTvUnit0 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.unit0, "field 'mTvUnit0'", TextView.class);
    target.mTvUnit1 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.unit1, "field 'mTvUnit1'", TextView.class);
    target.mTvUnit2 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.unit2, "field 'mTvUnit2'", TextView.class);
    target.mTvUnit3 = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.unit3, "field 'mTvUnit3'", TextView.class);
    // No type is passed for mContent because it is declared as a plain View.
    target.mContent = ViewBindingUtils.findRequiredView(source, IdRes4.content, "field 'mContent'");
    target.mIvAvatar = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.avatar, "field 'mIvAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    BattleReportItemView target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw IllegalStateException
    // rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same 21 fields the constructor assigned, so the item view no longer holds its
    // child views.
    target.mIvAvatar0 = null;
    target.mIvAvatar1 = null;
    target.mIvAvatar2 = null;
    target.mIvAvatar3 = null;
    target.mTvName0 = null;
    target.mTvName1 = null;
    target.mTvName2 = null;
    target.mTvName3 = null;
    target.mTvScore0 = null;
    target.mTvScore1 = null;
    target.mTvScore2 = null;
    target.mTvScore3 = null;
    target.mIvResultBg = null;
    target.mTvResult = null;
    target.mTvTime = null;
    target.mTvUnit0 = null;
    target.mTvUnit1 = null;
    target.mTvUnit2 = null;
    target.mTvUnit3 = null;
    target.mContent = null;
    target.mIvAvatar = null;
  }
}
