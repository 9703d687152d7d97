/*
 * Horizontal row holding a title and an optional action button. The button's label and click
 * action are read from the JSON in f_param. bindCallback fills the view fields and attaches the
 * click listener, so it must run before setInfo or setArrowVisible. setInfo stores the parsed
 * button object, and onClick passes it to ButtonRegistry.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.FloatDensityUtil;
import bili.DrawableRes2;
import bili.IdRes;
import bili.ItemParams;
import bili.InformationItem;
import bili.ResourceIds5;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.InformationBean;

import org.json.JSONObject;

public class TitleDescView extends LinearLayout implements View.OnClickListener {
  @BindView(IdRes.tv_title)
  TextView mTvTitle;
  @BindView(IdRes.tv_function)
  TextView mTvFunction;

  /**
   * Kept for ButtonRegistry when the button is clicked.
   */
  private Context context;
  private ItemParams callback;
  private InformationItem info;
  private String buttonText;

  private JSONObject buttonObject;

  private void init(Context context) {
    this.context = context;
    setOrientation(LinearLayout.HORIZONTAL);
    // Inflates directly into this layout, so the row has no extra wrapper.
    LayoutInflater.from(context).inflate(ResourceIds5.title_desc_view, this, true);
  }

  public void bindCallback(ItemParams callback) {
    this.callback = callback;
    // Binding here rather than in the constructor means mTvFunction and mTvTitle stay null until
    // this method is called.
    ButterKnife.bind(this);
    mTvFunction.setOnClickListener(this);
  }

  public void setArrowVisible(boolean visible) {
    // A resource id of 0 removes the arrow, and the padding is set in both cases.
    mTvFunction.setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? DrawableRes2.ic_arrow_right : 0, 0);
    mTvFunction.setCompoundDrawablePadding(FloatDensityUtil.dpToPx(getContext(), 8.0f));
  }

  public void setInfo(InformationItem info) {
    // A null item or bean returns early and keeps the previous title and button.
    if (info == null) {
      return;
    }
    InformationBean bean = info.information;
    if (bean == null) {
      return;
    }

    this.info = info;
    mTvTitle.setText(bean.f_title);
    // When the button is hidden, buttonText and buttonObject keep their earlier values, but a GONE
    // view receives no clicks.
    if (TextUtils.isEmpty(info.information.f_param) || info.information.isShowTitleOnly) {
      mTvFunction.setVisibility(GONE);
      return;
    }
    mTvFunction.setVisibility(VISIBLE);

    try {
      JSONObject param = new JSONObject(info.information.f_param);
      // optString returns "" when "text" is missing, and optJSONObject returns null when "button"
      // is missing or is not an object. In that case the label still shows but a click does
      // nothing.
      buttonText = param.optString("text");
      buttonObject = param.optJSONObject("button");
    } catch (Throwable t) {
      t.printStackTrace();
      buttonText = "";
      buttonObject = null;
    }
    mTvFunction.setText(buttonText);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() != IdRes.tv_function) {
      return;
    }
    // Clicks act only while a parsed button object is present.
    if (buttonObject != null) {
      ButtonRegistry.handleClick(context, buttonObject);
    }
  }

  public TitleDescView(Context context) {
    super(context);
    init(context);
  }

  public TitleDescView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
}
