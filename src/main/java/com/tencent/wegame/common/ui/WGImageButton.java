/*
 * Builds a button in code from four children of a RelativeLayout. They are an icon at the top
 * left, a small dot badge and a counter badge pinned to the icon's top right corner, and a centred
 * white label. Both badges start hidden, and callers fill and show the public textView and
 * badgeText. Children cannot take focus, so the button itself takes focus. setEnabled copies the
 * enabled state onto the label and icon so any enabled-state styling on them follows the button.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.DeviceInfoHelper;
import bili.DrawableIds;
import bili.ViewIds;

public class WGImageButton extends RelativeLayout {

    public WGImageButton(Context context) {
        this(context, null);
    }

    public WGImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    ImageView iconView;
    public TextView textView;
    ImageView badgeView;
    public TextView badgeText;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        iconView.setEnabled(enabled);
    }

    public final void setTextSize(float textSize) {
        if (textView != null) {
            textView.setTextSize(textSize);
        }
    }

    public enum Mode {
        left, right, center
    }

    public WGImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconView = new ImageView(context);
        iconView.setLayoutParams(params);
        // The id is needed because both badges align to this view through ALIGN_RIGHT and
        // ALIGN_TOP rules.
        iconView.setId(ViewIds.BUTTON_ICON);
        addView(iconView);

        badgeView = new ImageView(context);
        badgeView.setBackgroundResource(DrawableIds.BADGE_BG);
        params = new LayoutParams(DeviceInfoHelper.dpToPx(context, 8.0F), DeviceInfoHelper.dpToPx(context, 8.0F));
        params.addRule(RelativeLayout.ALIGN_RIGHT, ViewIds.BUTTON_ICON);
        params.addRule(RelativeLayout.ALIGN_TOP, ViewIds.BUTTON_ICON);
        // A negative right margin pushes the 8dp dot past the icon's right edge so it overhangs
        // the corner; the counter below does the same with 12dp for its 16dp circle.
        params.rightMargin = -DeviceInfoHelper.dpToPx(context, 10.0F);
        badgeView.setVisibility(View.GONE);
        addView(badgeView, params);

        badgeText = new TextView(context);
        badgeText.setBackgroundResource(DrawableIds.BADGE_BG);
        params = new LayoutParams(DeviceInfoHelper.dpToPx(context, 16.0F), DeviceInfoHelper.dpToPx(context, 16.0F));
        params.addRule(RelativeLayout.ALIGN_RIGHT, ViewIds.BUTTON_ICON);
        params.addRule(RelativeLayout.ALIGN_TOP, ViewIds.BUTTON_ICON);
        params.rightMargin = -DeviceInfoHelper.dpToPx(context, 12.0F);
        badgeText.setVisibility(View.GONE);
        // An 8dip count fits inside the 16dp badge, and the 1dp bottom padding shifts the centred
        // glyphs slightly upward.
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        badgeText.setPadding(0, 0, 0, DeviceInfoHelper.dpToPx(context, 1.0F));
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setTextColor(Color.WHITE);
        addView(badgeText, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView = new TextView(context);
        textView.setId(ViewIds.BUTTON_TEXT);
        textView.setPadding(DeviceInfoHelper.dpToPx(context, 8.0F), 0, DeviceInfoHelper.dpToPx(context, 8.0F), 0);
        textView.setTextSize(14);
        textView.setLayoutParams(params);
        textView.setTextColor(Color.WHITE);
        addView(textView, params);

    }
}
