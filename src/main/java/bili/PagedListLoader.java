/*
 * Base for paged feed lists. Subclasses supply loadNext, the request scene and item parsing, while
 * this class holds the cursors, page counters, loading flag, and collected items and ids.
 * appendResult judges from each reply whether the last page is reached, and reset clears cursors
 * and lists before a fresh load.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页加载器
 */
public abstract class PagedListLoader {
    protected long cursorTime;
    protected long cursorId;

    protected int pageSize;
    protected int pageIndex;
    protected int pageCount;

    protected boolean hasMore;

    protected String lastCursor = "";
    protected String lastKey = "";
    protected boolean loading = false;
    protected List<FeedEntry> items = new ArrayList<>();
    protected List<Long> itemIds = new ArrayList<>();
    protected ContextWrapper context;

    /**
     * 阈值，当数据小于阈值时，判断为最后一页
     */
    protected int threshold;

    /**
     * threshold starts at the page size of 20, so a reply without hasMore counts as the last page
     * when it holds fewer than 20 items.
     */
    public PagedListLoader(ContextWrapper context){
        this.context = context;
        this.pageSize = 20;
        this.threshold = pageSize;
    }

    /**
     * 加载下一页
     */
    public abstract void loadNext();

    /**
     * 创建网络场景
     * @return 场景
     */
    public abstract LegacyNetScene createScene();

    /**
     * 解析数据项
     */
    public abstract List<FeedEntry> parseItems(JSONObject data);

    /**
     * Entries made here use id 0, with type 13 for the loading entry and type 14 for text entries;
     * removeTrailingText drops a final type-14 entry.
     */
    private FeedEntry createLoadingItem() {
        FeedEntry item = new FeedEntry();
        item.id = 0;
        item.type = 13;
        item.text = null;
        return item;
    }

    protected FeedEntry createTextItem(String text) {
        FeedEntry item = new FeedEntry();
        item.id = 0;
        item.type = 14;
        item.text = text;
        return item;
    }

    public boolean isLoading() {
        return loading;
    }

    // 返回值为 true 表示 hasMore 为 0，即已是最后一页
    protected boolean checkHasMore(List<FeedEntry> items, JSONObject object) {
        int hasMoreValue = -1;
        try {
            if (object.has("hasMore")) {
                hasMoreValue = object.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (hasMoreValue == -1) {
            if (items.size() >= threshold) {
                hasMoreValue = 1;
            } else {
                hasMoreValue = 0;
            }
        }
        return hasMoreValue == 0;
    }

    public void reset() {
        cursorTime = 0;
        cursorId = 0;
        pageIndex = 0;
        pageCount = 0;
        lastCursor = "";
        lastKey = "";
        itemIds.clear();
        items.clear();
    }

    protected void removeTrailingText() {
        if (items == null || items.size() < 1) {
            return;
        }
        FeedEntry lastItem = items.get(items.size() - 1);
        if (lastItem.type == 14) {
            items.remove(lastItem);
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected void appendResult(List<FeedEntry> items, JSONObject object) {
        hasMore = checkHasMore(items, object);
        // hasMore receives checkHasMore's result, which is true for a last page. A loading entry
        // is appended only when cursorTime is 0, that result is true and the given list is empty.
        if (cursorTime == 0 && hasMore && SafeCollectionUtils.isEmpty(items)) {
            items.add(createLoadingItem());
        }
    }
}
