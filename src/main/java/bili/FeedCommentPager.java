/*
 * Loads pages of forward entries for one feed. createScene sends the current cursors. parseItems
 * turns each element of the response's list into a type-12 FeedEntry and saves the next cursors.
 * loadNext copies the saved lastId into cursorTime, which the next createScene sends. Entries
 * collect in the inherited items list and their ids in itemIds, so an id seen on an earlier page
 * is skipped; removeFeed undoes both for one id.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedCommentPager extends PagedListLoader {
    private long lastId;

    @Override
    public LegacyNetScene createScene() {
        return new ForwardListScene(context.userId, context.feedId, cursorTime, cursorId);
    }

    @Override
    public List<FeedEntry> parseItems(JSONObject json) {
        List<FeedEntry> items = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                CommentItem ci = CommentItem.initFromForwardJson(array.getJSONObject(i));
                if (itemIds.contains(ci.feedId)) continue; // 是否需要排重
                FeedEntry entry = FeedEntry.create(context.feedId, ci);
                entry.type = 12;
                items.add(entry);
                itemIds.add(ci.feedId); // 是否需要排重
            }
        } catch (JSONException e) {
            // A malformed element ends the loop, but entries parsed before it are kept and the
            // cursors below are still read.
            e.printStackTrace();
        }
        // optLong gives 0 for a missing key, so an absent lastId makes the next cursorTime 0.
        lastId = json.optLong("lastId");
        cursorId = json.optLong("lastTime");

        appendResult(items, json);

        this.items.addAll(items);
        return items;
    }

    @Override
    public void loadNext() {
        cursorTime = lastId;
    }

    public FeedCommentPager(ContextWrapper context) {
        super(context);
    }

    public void removeFeed(long forwardCommentId) {
        Iterator<FeedEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            FeedEntry entry = iterator.next();
            if (entry.type != 12) continue;
            CommentItem item = (CommentItem)entry.data;
            if (item.feedId == forwardCommentId) {
                iterator.remove();
                // Clearing the id lets a later page add the same comment again; break stops at the
                // first match.
                itemIds.remove(item.feedId);
                break;
            }
        }
    }
}
