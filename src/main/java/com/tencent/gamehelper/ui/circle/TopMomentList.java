/*
 * Lists pinned moments as a vertical stack of text rows, one row per FeedItem. setMoments clears
 * the rows, keeps the given ContextWrapper and inflates a row for each item. Each row stores its
 * FeedItem as its tag and, when tapped, opens SingleMomentActivity for that item with the kept
 * wrapper and its scene.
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
import bili.ViewIds3;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

import java.util.List;

/**
 * 置顶动态列表
 */
public class TopMomentList extends LinearLayout implements View.OnClickListener {

    private ContextWrapper contextWrapper;

    public TopMomentList(Context context) {
        super(context);
        setupView(context);
    }

    public TopMomentList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public TopMomentList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    private void setupView(Context context) {
        setOrientation(VERTICAL);
    }

    private View createItemView(int index, int size, FeedItem item) {
        // With attachToRoot false the row itself is returned, with layout params from this parent,
        // and setMoments adds it explicitly.
        View itemView = LayoutInflater.from(getContext()).inflate(LayoutIds.top_moment_item, this, false);
        TextView textView = itemView.findViewById(ViewIds3.moment_text);
        textView.setText(item.f_text);
        // The divider is hidden only on the last row: with three items, rows 0 and 1 show it and
        // row 2 does not.
        itemView.findViewById(ViewIds3.moment_divider).setVisibility(index+1<size ? View.VISIBLE : View.GONE);
        itemView.setTag(item);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedItem moment = (FeedItem) v.getTag();
                // Without a wrapper the scene falls back to 0.
                int scene = contextWrapper == null ? 0 : contextWrapper.scene;
                SingleMomentActivity.startWithWrapper(getContext(), scene, moment.f_gameId, moment.f_feedId, 0, contextWrapper);
            }
        });
        return itemView;
    }

    public void setMoments(List<FeedItem> momentFeeds, ContextWrapper contextWrapper) {
        // Rows are removed before the empty check, so a null or empty list leaves the view blank;
        // the assignment below is then skipped, so the previous wrapper stays.
        removeAllViews();
        if (momentFeeds == null || momentFeeds.isEmpty()) {
            return;
        }
        this.contextWrapper = contextWrapper;
        int size = momentFeeds.size();
        for (int i = 0; i < size; i++) {
            FeedItem feed = momentFeeds.get(i);
            View child = createItemView(i, size, feed);
            addView(child);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
