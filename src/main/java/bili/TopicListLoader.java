/*
 * Topic list adapter that parses topic items from a page's list array and records every id it
 * sees, sending those ids with each later page request.
 */
package bili;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ListView;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListLoader extends TopicFeedAdapter {
    /**
     * Ids parsed since the last first-page request; emptied when cursor is 0.
     */
    private Set<Long> topicIds = new HashSet<>();
    public TopicListLoader(Activity activity, ListView listView,
                           ContextWrapper context) {
        super(activity, listView, context);
    }

    @Override
    public List<TopicItem> parseItems(JSONObject json) {
        List<TopicItem> topicItems = new ArrayList<>();
        try {
            // A missing list key or a bad entry throws into the catch below; items parsed before
            // that point are still returned.
            JSONArray jas = json.getJSONArray("list");
            for (int i = 0; i < jas.length(); i++) {
                JSONObject jo = jas.getJSONObject(i);
                TopicItem item = new TopicItem(jo);
                topicItems.add(item);

                topicIds.add(item.id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return topicItems;
    }

    @Override
    public LegacyNetScene createRequest() {
        if (cursor == 0L) {
            topicIds.clear();
        }
        // Ids joined with |; {12, 34} gives 12|34 or 34|12, since HashSet order is not fixed. On a
        // first page it is empty.
        String topicIdsParam = TextUtils.join("|", topicIds);
        return new HotTopicListScene(wrapper.gameId, wrapper.userId, wrapper.friendUserId, topicIdsParam);
    }
}
