/*
 * Builds a composite button in code inside one RelativeLayout: an icon, a centered label, and two
 * badges pinned to the icon's top-right corner, one a plain dot and one showing text. Both badges
 * start hidden and are left for callers to show, while setEnabled and setTextSize pass changes on
 * to the child views.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.DensityUtil;
import bili.DrawableIds3;
import bili.ViewIds3;

public class CustomImageButton extends RelativeLayout {
    public TextView label;

    ImageView icon;
    ImageView badge;
    public TextView badgeText;

    public enum Mode {
        left,
        right,
        center
    }

    public CustomImageButton(Context context) {
        this(context, null);
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon = new ImageView(context);
        icon.setLayoutParams(lParams);
        // The id must be set before the badges are added, because their alignment rules refer to
        // it.
        icon.setId(ViewIds3.buttonIcon);
        addView(icon);
        badge = new ImageView(context);
        badge.setBackgroundResource(DrawableIds3.badgeBackground);
        lParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 8), DensityUtil.dpToPx(context, 8));
        lParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewIds3.buttonIcon);
        lParams.addRule(RelativeLayout.ALIGN_TOP, ViewIds3.buttonIcon);
        // The negative right margin pushes the dot past the icon's right edge so it overlaps the
        // corner; the text badge below uses a larger offset for its larger size.
        lParams.rightMargin = -DensityUtil.dpToPx(context, 10);

        badge.setVisibility(GONE);
        addView(badge, lParams);
        badgeText = new TextView(context);
        badgeText.setBackgroundResource(DrawableIds3.badgeBackground);
        lParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 16));
        lParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewIds3.buttonIcon);
        lParams.addRule(RelativeLayout.ALIGN_TOP, ViewIds3.buttonIcon);
        lParams.rightMargin = -DensityUtil.dpToPx(context, 12);
        badgeText.setVisibility(GONE);
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        // A small bottom padding nudges the centered badge text upward.
        badgeText.setPadding(0, 0, 0, DensityUtil.dpToPx(context, 1));
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setTextColor(Color.WHITE);
        addView(badgeText, lParams);

        lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.addRule(CENTER_IN_PARENT);
        label = new TextView(context);
        label.setId(ViewIds3.buttonText);
        label.setPadding(DensityUtil.dpToPx(context, 8), 0, DensityUtil.dpToPx(context, 8), 0);
        label.setTextSize(14);
        label.setLayoutParams(lParams);
        // The label takes no clicks or focus, so touches and focus go to the button itself.
        label.setClickable(false);
        label.setFocusable(false);
        label.setFocusableInTouchMode(false);
        label.setTextColor(Color.WHITE);
        addView(label, lParams);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the label and icon follow the enabled state; the badges are left as they are.
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        icon.setEnabled(enabled);
    }

    /**
     * Size is in TextView's default unit, scale-independent pixels, like the 14 set in the
     * constructor.
     */
    public final void setTextSize(float size) {
        if (label != null) {
            label.setTextSize(size);
        }
    }
}
