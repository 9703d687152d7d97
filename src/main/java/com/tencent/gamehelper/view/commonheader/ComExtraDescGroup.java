/*
 * Text row that shows a CommonHeaderItem's extraInfo and hides itself when that text is empty. The
 * constructors inflate the layout from getLayoutId and then look up the text view, so both binding
 * methods work on that view.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.HeaderItemBinder;
import bili.IdRes3;
import bili.LayoutIds4;

import com.tencent.gamehelper.entity.CommonHeaderItem;

public class ComExtraDescGroup extends RelativeLayout implements HeaderItemBinder{
   protected TextView descView;

   public ComExtraDescGroup(Context context) {
      this(context, null);
   }

   public ComExtraDescGroup(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ComExtraDescGroup(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // getLayoutId can be overridden, so initViews looks up the text view in whatever layout it
      // returns.
      LayoutInflater.from(context).inflate(getLayoutId(), this, true);
      initViews();
   }

   public int getLayoutId() {
      return LayoutIds4.EXTRA_DESC_LAYOUT;
   }

   /** The header's callers name the binding bind. */
   public void bind(Context context, CommonHeaderItem item) {
      bindData(context, item);
   }

   @Override
   public void bindData(Context context, CommonHeaderItem item) {
      // item must not be null; unlike the avatar group, there is no null check here.
      setExtraDesc(item.extraInfo);
   }

   public void initViews() {
      descView = (TextView) findViewById(IdRes3.EXTRA_DESC_VIEW);
   }

   public void setExtraDesc(String desc) {
      if (descView == null) return;
      // Null or empty text hides the view rather than showing a blank line.
      if (TextUtils.isEmpty(desc)) {
         descView.setVisibility(View.GONE);
      } else {
         descView.setVisibility(View.VISIBLE);
         descView.setText(desc);
      }
   }

   public void setTextSize(float size) {
      // The size is in raw pixels, not scaled units.
      descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
   }
}
