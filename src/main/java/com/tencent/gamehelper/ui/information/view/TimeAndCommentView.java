/*
 * Footer row for an information item that shows a comment tag, a release date and two stat slots.
 * updateInfo fills the tag through the static setCommentTag, formats the date, and then chooses
 * which stats go into the two slots. The bindViewStats and bindCommentStats helpers return the
 * right margin for the first slot, and updateInfo always applies it. setCommentTag is static so
 * other footers, such as the playable video one, can style their tag the same way.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.FloatDensityUtil;
import bili.DrawableRes2;
import bili.InformationItem;
import bili.InformationShareHelper;
import bili.NumberUtils;
import bili.ResourceIds5;

import butterknife.BindView;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.InformationBean;
import bili.IdRes;

public class TimeAndCommentView extends BaseTimeAndCommentView {
  @BindView(IdRes.tv_date)
  protected
  TextView mTvDate;
  @BindView(IdRes.tv_tag)
  protected TextView mTvTag;
  @BindView(IdRes.tv_function1)
  protected
  TextView mTvFunction1;
  @BindView(IdRes.tv_function2)
  protected
  TextView mTvFunction2;



  /**
   * An empty f_ctext hides the tag. In the CF IP case, any tag containing "CF" or "cf" is hidden
   * too. Otherwise the tag gets grey text on a white background. CF-type gather and new common
   * games show the raw text with an optional server colour, and all other games show it with a "#"
   * prefix.
   */
  static protected void  setCommentTag(InformationBean bean, TextView commentTag) {
    if (TextUtils.isEmpty(bean.f_ctext)) {
      commentTag.setVisibility(View.GONE);
    } else {
      if (GameManager.isCFIP() && (bean.f_ctext.contains("CF") || bean.f_ctext.contains("cf"))) {
        commentTag.setVisibility(View.GONE);
        return;
      }

      commentTag.setVisibility(View.VISIBLE);
      commentTag.setTextColor(0xffcdcdcd);

      if (commentTag.getBackground() != null && commentTag.getBackground() instanceof GradientDrawable) {
        ((GradientDrawable) commentTag.getBackground()).setColor(0xffffffff);
      }

      if (GameManager.isCFTypeGatherGame() || GameManager.isNewCommon()) {
        commentTag.setText(bean.f_ctext);
        long clr = bean.f_ctextColor;
        // A colour of 0 or less keeps the default grey-on-white look.
        if (clr > 0) {
          // Values above 0xFFFFFF are formatted as eight-digit ARGB and others as six-digit RGB.
          // For example, 0xFF8800 gives "#ff8800" and 0x80FF0000 gives "#80ff0000".
          int color = Color.parseColor(clr > 0xFFFFFFL ? String.format("#%08x", clr) : String.format("#%06x", clr));
          // The colour and white text are applied only when the background is a GradientDrawable.
          // Otherwise the default look stays.
          if (commentTag.getBackground() != null && commentTag.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) commentTag.getBackground()).setColor(color);
            commentTag.setTextColor(0xffffffff);
          }
        }
      } else {
        commentTag.setText("#" + bean.f_ctext);
      }
    }
  }

  public TimeAndCommentView(Context context) {
    super(context);
    LayoutInflater.from(this.context).inflate(ResourceIds5.time_and_comment_view, this, true);
  }

  @Override
  public void updateInfo(InformationItem item) {
    // A null item or bean returns early and leaves whatever was shown before.
    if (item == null) {
      return;
    }
    final InformationBean bean = item.information;
    if (bean == null) {
      return;
    }
    setCommentTag(bean, mTvTag);
    String time = InformationShareHelper.formatDate(bean.f_releaseTime);
    mTvDate.setText(time);

    int margin = 0;
    // If a view count exists, the slots show views and comments. Otherwise, if a comment count
    // exists, they show comments and likes. With neither, both slots are hidden and the margin is
    // 0.
    if (bean.f_views >= 0) {
      margin = bindViewStats(bean);
    } else {
      if (bean.f_commentNum != -1) {
        margin = bindCommentStats(bean);
      } else {
        mTvFunction1.setVisibility(GONE);
        mTvFunction2.setVisibility(GONE);
      }
    }
    // The margin is reassigned on every update so a reused row does not keep spacing from its
    // previous item.
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvFunction1.getLayoutParams();
    params.rightMargin = margin;
    mTvFunction1.setLayoutParams(params);
  }

  /**
   * Slot one shows views and slot two shows comments. Only a comment count of exactly -1 hides
   * slot two, and the returned margin is 16dp when slot two is shown and 0 when it is not.
   */
  protected int bindViewStats(InformationBean bean) {
    int margin;
    mTvFunction1.setVisibility(VISIBLE);
    mTvFunction1.setText(NumberUtils.formatCount(bean.f_views));
    mTvFunction1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes2.ic_view_count), null, null, null);
    if (bean.f_commentNum != -1) {
      mTvFunction2.setVisibility(VISIBLE);
      mTvFunction2.setText(NumberUtils.formatCount(bean.f_commentNum));
      mTvFunction2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes2.ic_comment), null, null, null);
      margin = FloatDensityUtil.dpToPx(context, 16.0f);
    } else {
      mTvFunction2.setVisibility(GONE);
      margin = 0;
    }
    return margin;
  }

  /**
   * Slot one shows comments and slot two shows likes when the like count is 0 or more. It returns
   * a 16dp margin with likes and 0 without.
   */
  protected int bindCommentStats(InformationBean bean) {
    int margin;
    mTvFunction1.setVisibility(VISIBLE);
    mTvFunction1.setText(NumberUtils.formatCount(bean.f_commentNum));
    mTvFunction1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes2.ic_comment), null, null, null);
    if (bean.f_likedCount >= 0) {
      mTvFunction2.setVisibility(VISIBLE);
      mTvFunction2.setText(NumberUtils.formatCount(bean.f_likedCount));
      mTvFunction2.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableRes2.ic_like_count), null, null, null);
      margin = FloatDensityUtil.dpToPx(context, 16.0f);
    } else {
      mTvFunction2.setVisibility(GONE);
      margin = 0;
    }
    return margin;
  }
}
