package com.tencent.gamehelper.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Explains at the top of the screen why a permission is being asked for, while the system's
 * permission prompt is up. It has no buttons; whoever showed it closes it once the user answered.
 */
public class PermissionDialogFragment extends DialogFragment {
    private CharSequence titleText;
    private CharSequence contentText;

    public PermissionDialogFragment setTitleText(CharSequence title) {
        titleText = title;
        return this;
    }

    public PermissionDialogFragment setContentText(CharSequence content) {
        contentText = content;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.TOP);
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(inflater.getContext());
        title.setText(titleText);
        title.setTextSize(16);
        title.getPaint().setFakeBoldText(true);
        root.addView(title);
        TextView content = new TextView(inflater.getContext());
        content.setText(contentText);
        content.setTextSize(14);
        root.addView(content);
        return root;
    }

    /** Closing a dialog that never came up (the user answered first) does nothing. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
