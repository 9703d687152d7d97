package com.tencent.gamehelper.ui.chat.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewFinder2;

import butterknife.Unbinder;

public class BattleReportItemView_ViewBinding implements Unbinder {
  private BattleReportItemView target;

  @UiThread
  public BattleReportItemView_ViewBinding(BattleReportItemView target) {
    // The item view is its own layout root, so it serves as both target and source.
    this(target, target);
  }

  @UiThread
  public BattleReportItemView_ViewBinding(BattleReportItemView target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of the wrong type fails at bind time, and
    // the quoted field name appears in the error.
    target.mIvAvatar0 = ViewFinder2.findRequiredViewAsType(source, IdRes4.avatar0, "field 'mIvAvatar0'", ImageView.class);
    target.mIvAvatar1 = ViewFinder2.findRequiredViewAsType(source, IdRes4.avatar1, "field 'mIvAvatar1'", ImageView.class);
    target.mIvAvatar2 = ViewFinder2.findRequiredViewAsType(source, IdRes4.avatar2, "field 'mIvAvatar2'", ImageView.class);
    target.mIvAvatar3 = ViewFinder2.findRequiredViewAsType(source, IdRes4.avatar3, "field 'mIvAvatar3'", ImageView.class);
    target.mTvName0 = ViewFinder2.findRequiredViewAsType(source, IdRes4.name0, "field 'mTvName0'", TextView.class);
    target.mTvName1 = ViewFinder2.findRequiredViewAsType(source, IdRes4.name1, "field 'mTvName1'", TextView.class);
    target.mTvName2 = ViewFinder2.findRequiredViewAsType(source, IdRes4.name2, "field 'mTvName2'", TextView.class);
    target.mTvName3 = ViewFinder2.findRequiredViewAsType(source, IdRes4.name3, "field 'mTvName3'", TextView.class);
    target.mTvScore0 = ViewFinder2.findRequiredViewAsType(source, IdRes4.score0, "field 'mTvScore0'", TextView.class);
    target.mTvScore1 = ViewFinder2.findRequiredViewAsType(source, IdRes4.score1, "field 'mTvScore1'", TextView.class);
    target.mTvScore2 = ViewFinder2.findRequiredViewAsType(source, IdRes4.score2, "field 'mTvScore2'", TextView.class);
    target.mTvScore3 = ViewFinder2.findRequiredViewAsType(source, IdRes4.score3, "field 'mTvScore3'", TextView.class);
    target.mIvResultBg = ViewFinder2.findRequiredViewAsType(source, IdRes4.resultBg, "field 'mIvResultBg'", ImageView.class);
    target.mTvResult = ViewFinder2.findRequiredViewAsType(source, IdRes4.result, "field 'mTvResult'", TextView.class);
    target.mTvTime = ViewFinder2.findRequiredViewAsType(source, IdRes4.time, "field 'mTvTime'", TextView.class);
    target.mTvUnit0 = ViewFinder2.findRequiredViewAsType(source, IdRes4.unit0, "field 'mTvUnit0'", TextView.class);
    target.mTvUnit1 = ViewFinder2.findRequiredViewAsType(source, IdRes4.unit1, "field 'mTvUnit1'", TextView.class);
    target.mTvUnit2 = ViewFinder2.findRequiredViewAsType(source, IdRes4.unit2, "field 'mTvUnit2'", TextView.class);
    target.mTvUnit3 = ViewFinder2.findRequiredViewAsType(source, IdRes4.unit3, "field 'mTvUnit3'", TextView.class);
    // mContent is declared as a plain View, so no type check is needed.
    target.mContent = ViewFinder2.findRequiredView(source, IdRes4.content, "field 'mContent'");
    target.mIvAvatar = ViewFinder2.findRequiredViewAsType(source, IdRes4.avatar, "field 'mIvAvatar'", ImageView.class);
  }
}
