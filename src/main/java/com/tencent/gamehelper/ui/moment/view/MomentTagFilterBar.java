/*
 * A horizontal bar whose bound text view opens a bottom menu of two moment filters when tapped.
 * initView inflates the layout into the bar and binds the view before attaching the click handler,
 * so the field is set by the time it is used. Picking a different entry first stores it in
 * selectedFilter, then notifies the registered listener, then shows the chosen label in the text
 * view. getSelectedFilter reads that same field, so it always matches the last reported choice.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.ColorRes;
import bili.IdRes2;
import bili.LayoutRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.base.dialog.BottomDialog;

import java.util.LinkedHashMap;

public class MomentTagFilterBar extends LinearLayout {

    @BindView(IdRes2.y5)
    TextView        momentmenutext;
    private View    contentView;
    /**
     * Starts at 1, the key of the first menu entry, so picking entry 1 first is treated as a
     * repeat and reports nothing.
     */
    private int selectedFilter = 1; // 默认选择全部动态
    private FilterSelectListener filterListener;

    public interface FilterSelectListener {
        void onFilterSelected(int filterType);
    }

    public MomentTagFilterBar(Context context) {
        super(context);
        initView(context);
    }

    public MomentTagFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MomentTagFilterBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(LayoutRes.g1, this, true);
        // Binding must follow the inflate because it looks up the text view inside the content
        // just added to this bar.
        ButterKnife.bind(this);

        // 设置点击事件
        momentmenutext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showFilterOptions();
            }
        });
    }
    /**
     * 显示过滤选项 - 直接显示列表弹框
     */
    private void showFilterOptions() {
        // LinkedHashMap keeps insertion order, so the menu lists key 1 before key 2, and the same
        // map later turns the picked key back into its label.
        LinkedHashMap<Integer, CharSequence> modeData = new LinkedHashMap<>(0);
        modeData.put(1, "全部动态");
        modeData.put(2, "最新动态");
        showFilterDialog(modeData);
    }

    private void showFilterDialog(final LinkedHashMap<Integer, CharSequence> modeData) {
        BottomDialog.showMenu(getContext(), modeData, new BottomDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int selectId) {
                // 避免重复选择
                if (selectedFilter == selectId) {
                    return;
                }

                // 更新选中项
                selectedFilter = selectId;

                // 通知监听器
                if (filterListener != null) {
                    filterListener.onFilterSelected(selectId);
                }

                // 更新UI显示当前选项
                CharSequence selectedText = modeData.get(selectId
                );
                // A key missing from the map leaves the current label unchanged even though the
                // selection and listener were already updated.
                if (selectedText != null) {
                    momentmenutext.setText(selectedText);
                }
            }
        }, "", selectedFilter, ColorRes.k);
    }

    /**
     * 获取当前选中的过滤类型
     */
    public int getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * 设置过滤选择监听器
     */
    public void setFilterListener(FilterSelectListener listener) {
        this.filterListener = listener;
    }


}
