/*
 * Holds danmaku items grouped by timestamp and JSON arrays keyed by timestamp, using synchronized
 * collections. addItem puts each item in the bucket for its time field. load(long) reads the
 * cached JSON for one timestamp. load(ViewConfig, int, long) instead loads a new document for the
 * stored startTime/endTime window and a section, then returns that document's JSON for the
 * timestamp. putExtra creates the shared extras map on first use.
 */
package bili;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

import tv.danmaku.android.log.BLog;

public class DanmakuDocument implements ItemSource, JsonArrayLoader {
    /**
     * The key order follows time. Each bucket is a CopyOnWriteArrayList, so it can be read while
     * other threads add to it.
     */
    public SortedMap<Long, Collection<DanmakuItem2>> itemsByTime;
    public final List<DanmakuItem2> pendingItems;
    public final List<DanmakuItem2> completedItems;
    public final List<InputStream> streams;
    public Map<String, Object> extras;
    public long startTime;
    public long endTime;
    public final Map<Long, JSONArray> jsonByTime;

    public DanmakuDocument() {
        this.itemsByTime = Collections.synchronizedSortedMap(new TreeMap<Long, Collection<DanmakuItem2>>());
        new LinkedList<DanmakuItem2>();
        this.pendingItems = Collections.synchronizedList(new LinkedList<DanmakuItem2>());
        this.completedItems = Collections.synchronizedList(new LinkedList<DanmakuItem2>());
        this.streams = Collections.synchronizedList(new ArrayList<InputStream>());
        this.startTime = 0;
        this.endTime = 0;
        this.jsonByTime = Collections.synchronizedMap(new HashMap<Long, JSONArray>());
    }

    @Override
    @Nullable
    public JSONArray load(long timeStamp) {
        return this.jsonByTime.get(timeStamp);
    }

    public void addItem(DanmakuItem2 item) {
        Collection<DanmakuItem2> list;
        // Lookup and insert share one lock hold, so two threads adding the same timestamp can't
        // each create a bucket and lose one. The add itself runs outside the lock because the
        // bucket is copy-on-write.
        synchronized (this.itemsByTime) {
            list = this.itemsByTime.get(item.time);
            if (list == null) {
                list = new CopyOnWriteArrayList();
                this.itemsByTime.put(item.time, list);
            }
        }
        list.add(item);
    }

    /**
     * The method is synchronized, so concurrent first calls create the extras map only once.
     */
    public synchronized void putExtra(String key, Object value) {
        if (extras == null) {
            this.extras = Collections.synchronizedMap(new HashMap<String, Object>());
        }
        this.extras.put(key, value);
    }


    @Override
    public void finalize() throws Throwable {
        super.finalize();
        BiliUtils.closeStreamQuietly(null);
    }

    @Nullable
    @Override
    public JSONArray load(ViewConfig viewConfig, int section, long timeStamp) {
        // Zero means unset, so if either bound is 0 the method returns null without loading.
        if (this.startTime != 0 && this.endTime != 0) {
            try {
                DanmakuDocument document = DanmakuLoader.load(this.startTime, this.endTime, section, timeStamp);
                if (document != null) {
                    // Returns null if the loaded document has no array for this timestamp.
                    return document.jsonByTime.get(timeStamp);
                }
            } catch (NumberFormatException e) {
                BLog.e("DanmakuDocument", " load new danmaku error :" + e.getMessage());
            }
        }
        return null;
    }
}
