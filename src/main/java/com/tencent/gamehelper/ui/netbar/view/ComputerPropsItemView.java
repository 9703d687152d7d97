/*
 * Shows one row of equal-width text cells from a table of computer properties. setCellCount must
 * be called first to build the cells. bindData then fills them only when the value count equals
 * the cell count, and gives every cell either the row's color or a default color.
 */
package com.tencent.gamehelper.ui.netbar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.ColorRes4;
import bili.DimenRes;
import bili.JsonFieldSet;

public class ComputerPropsItemView extends LinearLayout {
    private Context context;
    private int cellCount;
    private JsonFieldSet data;

    public ComputerPropsItemView(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public ComputerPropsItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public ComputerPropsItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
    }

    public void setCellCount(int cellCount) {
        // Counts below one are ignored, leaving the previous cells and count in place.
        if (cellCount < 1) return;
        this.cellCount = cellCount;
        removeAllViews();
        for (int i = 0; i < cellCount; i++) {
            TextView textView = createCell();
            addView(textView);
        }
    }

    private TextView createCell() {
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(ColorRes4.computer_props_text));
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DimenRes.computer_props_text_size));
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Every cell has the same weight, so a row of three cells gives each one a third of the
        // width.
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        return textView;
    }

    public void bindData(JsonFieldSet data) {
        // Mismatched data is dropped and the cells keep their old text: with three cells, a set of
        // four values changes nothing.
        if (data == null || data.values.size() != cellCount) return;
        this.data = data;
        for (int i = 0; i < cellCount; i++) {
            TextView cell = (TextView) getChildAt(i);
            cell.setText(this.data.values.get(i));
            int textColor = this.data.color;
            // A color of 0 counts as unset, so fully transparent black can never be applied and
            // falls back to the default color.
            if (textColor != 0) {
                cell.setTextColor(textColor);
            } else {
                cell.setTextColor(context.getResources().getColor(ColorRes4.computer_props_text_default));
            }
        }
    }
}
