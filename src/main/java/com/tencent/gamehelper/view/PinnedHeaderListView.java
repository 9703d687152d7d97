package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of sections whose current section header stays pinned at the top while its rows scroll
 * under it; the next header pushes it out. Taps are reported as header or (section, row) taps.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * What the list needs from a sectioned adapter: the flat positions of headers and rows.
     */
    public interface SectionHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        int getPositionInSection(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    public interface OnPinnedClickListener {
        void onChildClick(AdapterView<?> adapterView, View view, int section, int row, long id);

        void onHeaderClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    public interface RowClickListener {
        void onRowClick(AdapterView<?> parent, View view, int section, int row, long id);

        void onHeaderClick(AdapterView<?> parent, View view, int section, long id);
    }

    private SectionHeaderAdapter sectionAdapter;
    private OnScrollListener externalScrollListener;
    private OnPinnedClickListener pinnedClickListener;
    private RowClickListener rowClickListener;
    private boolean pinHeaders = true;
    private boolean headerEnabled = true;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private float headerOffset;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dispatchClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }

    private void dispatchClick(AdapterView<?> parent, View view, int position, long id) {
        if (sectionAdapter == null || position < 0 || position >= sectionAdapter.getCount()) {
            return;
        }
        int section = sectionAdapter.getSectionForPosition(position);
        if (sectionAdapter.isSectionHeader(position)) {
            if (pinnedClickListener != null) {
                pinnedClickListener.onHeaderClick(parent, view, section, id);
            }
            if (rowClickListener != null) {
                rowClickListener.onHeaderClick(parent, view, section, id);
            }
        } else {
            int row = sectionAdapter.getPositionInSection(position);
            if (pinnedClickListener != null) {
                pinnedClickListener.onChildClick(parent, view, section, row, id);
            }
            if (rowClickListener != null) {
                rowClickListener.onRowClick(parent, view, section, row, id);
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionAdapter = adapter instanceof SectionHeaderAdapter ? (SectionHeaderAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
        invalidate();
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
        invalidate();
    }

    public void setOnPinnedClickListener(OnPinnedClickListener listener) {
        this.pinnedClickListener = listener;
    }

    public void setRowClickListener(RowClickListener listener) {
        this.rowClickListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.externalScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        updatePinnedHeader(firstVisibleItem - getHeaderViewsCount(), visibleItemCount);
    }

    private void updatePinnedHeader(int first, int visibleCount) {
        if (!pinHeaders || !headerEnabled || sectionAdapter == null || first < 0 || sectionAdapter.getCount() == 0
                || first >= sectionAdapter.getCount()) {
            pinnedHeader = null;
            return;
        }
        int section = sectionAdapter.getSectionForPosition(first);
        if (section < 0) {
            pinnedHeader = null;
            return;
        }
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = sectionAdapter.getSectionHeaderView(section, section == pinnedSection ? pinnedHeader : null, this);
            pinnedSection = section;
            measureHeader();
        }
        headerOffset = 0;
        for (int i = 1; i < visibleCount; i++) {
            int position = first + i;
            if (position < sectionAdapter.getCount() && sectionAdapter.isSectionHeader(position)) {
                View next = getChildAt(i);
                if (next != null && pinnedHeader != null && next.getTop() < pinnedHeader.getMeasuredHeight()) {
                    headerOffset = next.getTop() - pinnedHeader.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    private void measureHeader() {
        if (pinnedHeader == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(widthSpec, heightSpec);
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader == null || !pinHeaders || !headerEnabled) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), headerOffset);
        canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * The sectioned adapter behind list headers added with addHeaderView.
     */
    @Override
    public ListAdapter getAdapter() {
        ListAdapter adapter = super.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Override
    public Object getItemAtPosition(int position) {
        ListAdapter adapter = super.getAdapter();
        return (adapter == null || position < 0) ? null : adapter.getItem(position);
    }

    @Override
    public long getItemIdAtPosition(int position) {
        ListAdapter adapter = super.getAdapter();
        return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
    }
}
