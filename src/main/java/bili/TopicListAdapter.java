/*
 * Pages a ranked list of topics into a ListView through the FeedPageAdapter base. createRequest
 * builds a TopicListRequest from the wrapper's ids and two cursors. parseItems turns the topicInfo
 * array into TopicItem objects and drops ids already shown, and onDataLoaded advances or resets
 * the cursor. An item with id -1 is the loading placeholder: updateHeader appends it,
 * finishLoading removes it, and the view types, getView and the click listener treat it apart from
 * real topics. Tapping a real topic opens TopicMomentActivity and sends a statistics event.
 */
package bili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListAdapter extends FeedPageAdapter<TopicItem> {

    /**
     * Second paging cursor sent with each request. It is reset to 0 along with cursor when the
     * list is empty, and whenever a request starts from cursor 0.
     */
    private long cursor2;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the end and the id -1 placeholder are ignored, so only real topics
            // open a page.
            if (position >= items.size())    return;
            TopicItem topicItem = items.get(position);
            if (topicItem == null || topicItem.id == -1) {
                return;
            }
            TopicMomentActivity.start(activity, topicItem);
            StatReporter.report("600", "23436");
        }
    };

    public TopicListAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
        // The click listener is set here on the list passed in, because attachTo has an empty
        // body.
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initView() {

    }

    @Override
    public void attachTo(ListView listView) {

    }

    @Override
    public boolean checkReachedEnd(List<TopicItem> feedItemList, JSONObject data) {
        // A hasMore value present in the reply decides the result, and any nonzero value means
        // more pages follow.
        int hasMore = data.optInt("hasMore", -1);
        if (hasMore == -1) {//为了兼容旧版本，没有hasMore字段的时候按照分页大小来判断。
            // Without that field, a short page ends the list. With pageSize 20 and 12 items,
            // hasMore becomes 0 and this returns true.
            hasMore = (feedItemList.size() < pageSize) ? 0 : 1;
        }
        return !(hasMore != 0);
    }

    @Override
    public void finishLoading() {
        if (items.size() == 0) {
            return;
        }
        // Only a trailing placeholder is removed; a real topic at the end is left alone.
        TopicItem topicItem = items.get(items.size() - 1);
        if (topicItem.id == -1) {
            items.remove(topicItem);
            notifyDataSetChanged();
        }
    }

    @Override
    public List<TopicItem> parseItems(JSONObject data) {
        List<TopicItem> itemList = new ArrayList<>();
        try {
            // getJSONArray throws when topicInfo is missing or is not an array. The exception is
            // caught, and the items parsed so far are returned, which is none when the array
            // itself is absent.
            JSONArray topicInfoList = data.getJSONArray("topicInfo");
            if (topicInfoList != null && topicInfoList.length() > 0) {
                for (int i = 0; i < topicInfoList.length(); i++) {
                    JSONObject obj = topicInfoList.getJSONObject(i);
                    TopicItem topicItem = new TopicItem(obj);
                    itemList.add(topicItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Duplicates are removed only for later pages; on the first page (cursor 0) every parsed
        // topic is kept.
        if (cursor != 0L) {
            removeDuplicates(items, itemList);
        }
        return itemList;
    }

    @Override
    public void onDataLoaded() {

        // 刷新操作
        if (this.items.size() <= 0) {
            // An empty list resets both cursors so the next request starts over. Otherwise cursor
            // moves on by one per loaded page.
            cursor = 0L;
            cursor2 = 0L;
        } else {
            cursor++;
        }
    }

    /**
     * Removes from additional every item whose id matches one in origin, checking each new item
     * against all existing ones. For origin ids 5 and 7 and additional ids 7 and 8, only 8 is
     * left. The iterator's remove lets the list shrink while it is being walked.
     */
    public void removeDuplicates(List<TopicItem> origin,
                                 List<TopicItem> additional) {
        if (null == origin  ||  null == additional)
            return;
        Iterator<TopicItem> iter = additional.iterator();
        while (iter.hasNext())
        {
            TopicItem next = iter.next();
            for (int i = 0; i < origin.size(); i++) {
                if (origin.get(i).id == next.id) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void updateHeader() {
        // Nothing is added when the last item is already the placeholder, which keeps at most one
        // at the end.
        if (items.size() > 0 && items.get(items.size() - 1).id == -1)
            return;
        TopicItem topicItem = new TopicItem();
        topicItem.id = -1;
        items.add(topicItem);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        TopicItem item = items.get(position);
        // Type 0 marks the id -1 placeholder and type 1 a topic, the two types that
        // getViewTypeCount reports.
        if (item.id == -1) return 0;
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicItem item = items.get(position);
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            if (item.id == -1) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.loadingItem, null);
            } else {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.topicItem, null);
            }
        }
        // Only topic rows are bound; the placeholder keeps its inflated layout.
        if (itemViewType > 0) {
            TextView title = (TextView) ViewFinder.find(convertView, IdRes2.topicName);
            TextView desc = (TextView) ViewFinder.find(convertView, IdRes2.topicDesc);
            ImageView icon = (ImageView) ViewFinder.find(convertView, IdRes2.rankIcon);
            title.setText(item.name);
            desc.setText(item.desc);
            // The first three positions get their own rank icons and all later ones get the
            // default, so rank follows list order.
            if (position == 0) {
                icon.setImageResource(DrawableRes3.rankFirst);
            } else if (position == 1) {
                icon.setImageResource(DrawableRes3.rankSecond);
            } else if (position == 2) {
                icon.setImageResource(DrawableRes3.rankThird);
            } else {
                icon.setImageResource(DrawableRes3.rankDefault);
            }
        }
        return convertView;
    }

    @Override
    public LegacyNetScene createRequest() {
        // A request starting from cursor 0 also forces cursor2 to 0, so a fresh load never carries
        // a second cursor left over from an earlier list.
        cursor2 = (cursor == 0L ? 0L : cursor2);
        return new TopicListRequest(wrapper.gameId, wrapper.userId, wrapper.friendUserId, cursor, cursor2);
    }
}
