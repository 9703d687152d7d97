/*
 * List adapter that flattens sections into one position space, each section taking one header
 * position followed by its rows. Subclasses supply the section count, row counts, row items,
 * views, ids and row view types; the final BaseAdapter methods map a flat position to a section
 * and an index within it, then call those. Counts and position lookups are cached, so
 * notifyDataSetChanged or notifyDataSetInvalidated must follow any data change to clear them.
 */
package bili;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.view.PinnedHeaderListView;

public abstract class SectionedListAdapter extends BaseAdapter implements PinnedHeaderListView.SectionHeaderAdapter {
    public static int TYPE_HEADER = 2;
    public static int TYPE_FOOTER = 3;
    public static int TYPE_OTHER = 4;
    public static int TYPE_DEFAULT = 0;
    /**
     * Lazily filled caches: flat position to section, flat position to index within its section,
     * and section to row count; -1 marks a missing entry when reading them.
     */
    private SparseIntArray positionToSectionCache = new SparseIntArray();
    private SparseIntArray positionInSectionCache = new SparseIntArray();
    private SparseIntArray sectionRowCountCache = new SparseIntArray();
    private int cachedCount = -1;
    private int cachedSectionCount = -1;
    private static int headerTypeCode = 0;

    /**
     * Asks the subclass for a section's row count once and serves the cached value until the next
     * notify call.
     */
    private int getSectionRowCount(int section) {
        int rowCount;
        if ((rowCount = sectionRowCountCache.get(section, -1)) != -1) {
            return sectionRowCountCache.get(section);
        } else {
            rowCount = getSectionRowCountAt(section);
            sectionRowCountCache.put(section, rowCount);
            return rowCount;
        }
    }

    private int getSectionCount() {
        if (cachedSectionCount >= 0) {
            return cachedSectionCount;
        }
        cachedSectionCount = computeSectionCount();
        return cachedSectionCount;
    }

    public abstract int computeSectionCount();

    /**
     * Walks sections in order to find the one holding position and returns the row's index in it,
     * or -1 for a header or a position past the end. With sections of 2 and 3 rows, position 4
     * gives 0 and position 6 gives 2. A header's -1 is stored, but since -1 also marks a missing
     * entry it is recomputed on each call.
     */
    public int getPositionInSection(int position) {
        int section, sectionStart, sectionEnd, rowCount;
        int offset = position;
        if (positionInSectionCache.get(offset, -1) != -1) {
            return positionInSectionCache.get(offset);
        }
        int sectionCount = getSectionCount();
        for (section = 0, sectionStart = 0; section < sectionCount; section++) {
            rowCount = getSectionRowCount(section);
            // Section header takes 1 pos, so size is rows + 1
            int size = rowCount + 1;
            sectionEnd = sectionStart + size;
            if (offset >= sectionStart && offset < sectionEnd) {
                int sectionPos = offset - sectionStart - 1;
                positionInSectionCache.put(position, sectionPos);
                return sectionPos;
            }
            sectionStart = sectionEnd;
        }
        return -1;
    }

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final boolean isSectionHeader(int position) {
        int section, sectionStart, rowCount;
        int offset = position;
        for (section = 0, sectionStart = 0; section < getSectionCount(); section++) {
            if (offset == sectionStart) {
                return true;
            } else if (offset < sectionStart) {
                return false;
            }
            rowCount = getSectionRowCount(section);
            // Section header takes 1 pos, so length is rows + 1
            int length = rowCount + 1;
            sectionStart += length;
        }
        return false;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return headerTypeCode;
    }

    public int getItemViewTypeForRow(int section, int position) {
        return TYPE_DEFAULT;
    }

    public abstract int getSectionRowCountAt(int position);

    public abstract int getEmptyCount();

    public abstract Object getRowItem(int section, int position, int absposition);

    public abstract View getRowView(int section, int position, int absposition, View convertView, ViewGroup parent);

    public abstract long getRowItemId(int section, int position);

    public abstract int getRowViewType(int section, int position, int absposition);

    public int getHeaderViewTypeCount() {
        return 1;
    }

    public int getFooterTypeCount() {
        return 1;
    }

    public int getSectionTypeCount() {
        return 1;
    }

    public int getItemTypeCount() {
        return 1;
    }

    @Override
    public final int getCount() {
        int count = 0, sectionCount = getSectionCount();
        if (sectionCount == 0) {
            return getEmptyCount();
        }

        if (cachedCount >= 0) {
            return cachedCount;
        }

        for (int i = 0; i < sectionCount; i++) {
            count += getSectionRowCount(i) + 1;
        }
        cachedCount = count;
        return count;
    }

    @Override
    public void notifyDataSetChanged() {
        positionToSectionCache.clear();
        positionInSectionCache.clear();
        sectionRowCountCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        positionToSectionCache.clear();
        positionInSectionCache.clear();
        sectionRowCountCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }

    @Override
    public final int getSectionForPosition(int uiPosition) {
        if (positionToSectionCache.get(uiPosition, -1) != -1) {
            return positionToSectionCache.get(uiPosition);
        }
        int sectionCount = getSectionCount();
        for (int i = 0, sectionStart = 0, sectionEnd = 0; i < sectionCount; i++) {
            sectionEnd = sectionStart + getSectionRowCount(i) + 1;
            if (uiPosition >= sectionStart && uiPosition < sectionEnd) {
                positionToSectionCache.put(uiPosition, i);
                return i;
            }
            sectionStart = sectionEnd;
        }
        return -1;
    }

    @Override
    public final int getViewTypeCount() {
        return getHeaderViewTypeCount() + getItemTypeCount()
                + getFooterTypeCount() + getSectionTypeCount();
    }

    @Override
    public final int getItemViewType(int uiPosition) {
        if (isSectionHeader(uiPosition)) {
            return getHeaderViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(uiPosition));
        } else {
            int rowViewType = getRowViewType(getSectionForPosition(uiPosition), getPositionInSection(uiPosition), uiPosition);
            if (rowViewType == TYPE_HEADER) {
                return getHeaderViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(uiPosition)) + getFooterTypeCount();
            } else if (rowViewType == TYPE_FOOTER) {
                return getHeaderViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(uiPosition)) + getFooterTypeCount() + getSectionTypeCount();
            } else {
                return getItemViewTypeForRow(getSectionForPosition(uiPosition), getPositionInSection(uiPosition));
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        return getRowItem(getSectionForPosition(position), getPositionInSection(position), position);
    }

    @Override
    public final long getItemId(int position) {
        return getRowItemId(getSectionForPosition(position), getPositionInSection(position));
    }

    /**
     * Whether the list showing the rows flings; rows may leave heavy work until it stops.
     */
    protected boolean scrolling;

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isHeadersEnabled() {
        return headersEnabled;
    }

    public void setHeadersEnabled(boolean headersEnabled) {
        this.headersEnabled = headersEnabled;
    }

    @Override
    public final View getView(int uiPosition, View convertView, ViewGroup parent) {
        if (isSectionHeader(uiPosition))
            return getSectionHeaderView(getSectionForPosition(uiPosition), convertView, parent);
        else
            return getRowView(getSectionForPosition(uiPosition), getPositionInSection(uiPosition),
                    uiPosition, convertView, parent);
    }

    private boolean headersEnabled;

    public static class SectionPosition {

        public int section;

        public SectionPosition() {
        }

    }
}
