/*
 * Loads the feed list of a topic page by page and turns each JSON page into feed items.
 * createRequest builds the next request from the paging state lastId and lastFeedTime and from the
 * ids of feeds already received; parseList fills that set of ids as it parses. On the first page,
 * parseList also stores the topic's totalDesc text under a key made of the current user id and the
 * tag id, and hands it to the hosting TopicMomentActivity on the UI thread.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import bili.MmkvPrefs;
import bili.FeedItemBizInfo;
import bili.TopicMomentsNetScene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicFocusMomentListAdapter extends FocusMomentRecyclerAdapter {

    /**
     * Collects the feed id of every item parsed since the last first-page request; it is cleared
     * only when createRequest runs with lastId 0.
     */
    private Set<Long> seenFeedIds = new HashSet<>();

    public TopicFocusMomentListAdapter(Activity activity, RecyclerView recyclerView, ContextWrapper contextWrapper) {
        super(activity, recyclerView, contextWrapper);
    }

    @Override
    public List<IMomentFeedItem> parseList(JSONObject response, boolean clear) {
        List<IMomentFeedItem> items = new ArrayList<>();
        try {
            // If "list" is missing or a row is malformed, the JSONException is printed and the
            // items parsed before the failure are still returned; a missing list gives an empty
            // result.
            JSONArray array = response.getJSONArray("list");
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                FeedItem item = FeedItem.initFromJson(object);
                item.parseFeedData();
                FeedItemBizInfo.attach(4, 0L, 0L, 0L, contextWrapper.friendUserId, 0, 0L, item);
                items.add(item);
                seenFeedIds.add(item.f_feedId);
            }
            if (this.lastId == 0) {
                final String totalDesc = response.optString("totalDesc");
                // The key has the form userId_tagid, for example 1001_7 for user 1001 and tag 7;
                // the value is stored even when empty.
                MmkvPrefs.getDefault().putStringCommit(String.format("%d_%d", AccountMgr.getInstance().getMyselfUserId(), contextWrapper.tagid), totalDesc);
                if (!TextUtils.isEmpty(totalDesc) && activity != null) {
                    // Parsing may run off the UI thread, so the activity update is posted to it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity instanceof TopicMomentActivity) {
                                ((TopicMomentActivity) activity).notifyTopicInfo(totalDesc, contextWrapper.tagid);
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public LegacyNetScene createRequest() {
        // A request with lastId 0 starts from the first page, so the feed time and the set of seen
        // ids are reset before the ids are joined.
        if (lastId == 0) {
            lastFeedTime = 0;
            seenFeedIds.clear();
        }
        // Ids are joined with a pipe, e.g. {12, 34} becomes "12|34"; a HashSet gives no fixed
        // order, and an empty set gives an empty string.
        String ids = TextUtils.join("|", seenFeedIds);
        return new TopicMomentsNetScene(contextWrapper.gameId, contextWrapper.userId, contextWrapper.friendUserId, lastId, lastFeedTime, ids, contextWrapper.tagid);
    }
}
