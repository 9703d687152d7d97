package com.tencent.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * A bottom dialog with a title, one scrolling wheel of choices and a confirm button. Turning the
 * wheel reports each row it stops on; confirming reports the row chosen and closes the dialog.
 */
public class WheelDialog extends Dialog {

    public interface OnWheelCallback {
        /** The row confirmed. */
        void onItemSelected(int position);

        /** The row the wheel turned to, before it is confirmed. */
        void onItemScrolled(int position);
    }

    private final TextView titleView;
    private final NumberPicker wheel;
    private OnWheelCallback callback;

    public WheelDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (callback != null) {
                callback.onItemScrolled(newVal);
            }
        });

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onItemSelected(wheel.getValue());
            }
        });
        bar.addView(confirm);
        content.addView(bar);

        content.addView(wheel);

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnWheelCallback(OnWheelCallback callback) {
        this.callback = callback;
    }

    /** The rows, shown by their text; the wheel goes back to the first row. */
    public void setData(List<?> data) {
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, labels.length - 1));
        wheel.setDisplayedValues(labels.length > 0 ? labels : null);
        wheel.setValue(0);
    }

    public void setCurrentItem(int position) {
        wheel.setValue(position);
    }
}
