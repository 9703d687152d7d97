/*
 * Filter bar for a circle's feed. It inflates its layout into itself, and tapping the menu text
 * opens a wheel of three sort options whose choice goes to the registered FilterListener. Every
 * constructor also clears the stored hot-feed records of type 3.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import bili.LayoutIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.manager.CircleHotFeedManager;

import java.util.Arrays;
import java.util.List;
import bili.ViewIds3;

/**
 * 圈子筛选
 */
public class CircleFilterBar extends LinearLayout {
    @BindView(ViewIds3.more_menu_text)
    TextView more_menu_text;
    private View rootView;
    /**
     * Wheel position of the current option, not the feed type sent to the listener. The default 2
     * matches the third option.
     */
    int filterType = 2;
    FilterListener listener;

    public CircleFilterBar(Context context) {
        super(context);
        initView(context);
    }

    public CircleFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleFilterBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the layout's views become children of this bar and the
        // ButterKnife binding below can find them.
        rootView = LayoutInflater.from(context).inflate(LayoutIds.FILTER_BAR, this, true);
        ButterKnife.bind(this);
        List options = Arrays.asList("最新回复", "最新发表", "最热动态");
        more_menu_text.setOnClickListener(new FilterClickListener(this, context, options));
        //重置数据库内容
        CircleHotFeedManager.getInstance().deletAllBytype(3);
    }

    public void setFilterListener(FilterListener listener) {
        this.listener = listener;
    }

    public interface FilterListener {
        void onFilterSelected(int filterType);
    }
}
