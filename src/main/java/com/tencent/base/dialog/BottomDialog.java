package com.tencent.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A menu that slides up from the bottom of the screen: one row per item, then a cancel row that
 * closes it.
 */
public class BottomDialog extends Dialog {

    /** One row: the caller's id for it, its text and what a tap on it does. */
    public static class MenuItem {
        public int id;
        public CharSequence text;
        public View.OnClickListener onClickListener;
    }

    /** Told the id of the row that was tapped. */
    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    private final LinearLayout content;

    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Replaces the rows with the items, in order, followed by the cancel row. */
    public void updateView(List<MenuItem> items) {
        content.removeAllViews();
        for (MenuItem item : items) {
            TextView row = createRow(item.text);
            row.setOnClickListener(item.onClickListener);
            content.addView(row);
        }
        TextView cancel = createRow("取消");
        cancel.setOnClickListener(v -> dismiss());
        content.addView(cancel);
    }

    private TextView createRow(CharSequence text) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(Color.BLACK);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    /**
     * Shows one row per entry, in the map's order. A tap closes the menu and reports the entry's
     * key to the listener.
     */
    public static BottomDialog showMenu(Context context, Map<Integer, CharSequence> menus, final OnItemClickListener listener) {
        final BottomDialog dialog = new BottomDialog(context);
        List<MenuItem> items = new ArrayList<>();
        for (Map.Entry<Integer, CharSequence> entry : menus.entrySet()) {
            final MenuItem item = new MenuItem();
            item.id = entry.getKey();
            item.text = entry.getValue();
            item.onClickListener = v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(item.id);
                }
            };
            items.add(item);
        }
        dialog.updateView(items);
        dialog.show();
        return dialog;
    }

    /**
     * Like showMenu, with a title row above the entries when title is not empty, and the entry
     * whose key is selectedId drawn in the color resource selectedColor.
     */
    public static BottomDialog showMenu(Context context, Map<Integer, CharSequence> menus, OnItemClickListener listener,
                                        CharSequence title, int selectedId, int selectedColor) {
        BottomDialog dialog = showMenu(context, menus, listener);
        int index = 0;
        for (Integer id : menus.keySet()) {
            if (id == selectedId) {
                ((TextView) dialog.content.getChildAt(index)).setTextColor(ContextCompat.getColor(context, selectedColor));
            }
            index++;
        }
        if (!TextUtils.isEmpty(title)) {
            dialog.content.addView(dialog.createRow(title), 0);
        }
        return dialog;
    }
}
