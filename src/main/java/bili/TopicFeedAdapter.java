/*
 * Feeds a paged ListView of topic items built from JSON pages. parseItems turns each entry of the
 * "list" array into a TopicItem. onDataLoaded takes cursor and lastTime from the last item, and
 * createRequest sends them to fetch the next page. An item with id -1 serves as the loading
 * footer: updateHeader appends it, finishLoading removes it, and both the view types and click
 * handling treat it specially. Rows are drawn as a loading row, a ranked challenge row when the
 * item has no background, or a normal row that shows its background image.
 */
package bili;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.bible.ui.widget.image.AsyncImageView;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicFeedAdapter extends FeedPageAdapter<TopicItem> {

    /**
     * Time of the last loaded item, sent with cursor as the paging key for the next request.
     */
    private long lastTime;

    public TopicFeedAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
        // Instance field initializers run after super returns, so itemClickListener is already
        // assigned here.
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 关闭加载结束指示
     */
    @Override
    public void finishLoading() {
        if (items.size() == 0)
            return;
        TopicItem item = items.get(items.size() - 1);
        // Only the footer is removed; a real last item is left in place.
        if (item.id == -1L) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void attachTo(ListView listView) {
    }

    @Override
    public List<TopicItem> parseItems(JSONObject data) {
        List<TopicItem> items = new ArrayList<>();
        try {
            // If "list" is missing or an entry is bad, the items parsed before the failure are
            // returned.
            JSONArray jsonUserMoments = data.getJSONArray("list");
            int length = jsonUserMoments.length();
            for (int i = 0; i < length; i++) {
                JSONObject momentData = jsonUserMoments.getJSONObject(i);
                TopicItem item = new TopicItem(momentData);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onDataLoaded() {
        int size = items.size();
        // With no items, paging restarts from the beginning.
        if (size <= 0) {
            cursor = 0L;
            lastTime = 0L;
            return;
        }
        TopicItem item = items.get(size - 1);
        cursor = item.id;
        lastTime = item.time;
    }

    /**
     * 更新加载指示
     */
    @Override
    public void updateHeader() {
        // Skips adding the footer when it is already the last item, so there is never a second
        // one.
        if (items.size() > 0 && items.get(items.size() - 1).id == -1L)
            return;
        TopicItem item = new TopicItem();
        item.id = -1L;
        items.add(item);
        notifyDataSetChanged();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the end of items are ignored.
            if(position >= items.size()) {
                return;
            }

            TopicItem item = items.get(position);

            // Clicks on the loading footer do nothing.
            if (item == null || item.id == -1L) {
                return;
            }

            TopicMomentActivity.start(activity, item);
            EventTracker.track("600", "23436");
        }
    };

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
        // The row id is simply the position.
        return position;
    }

    public static final int TYPE_LOADING = 0;
    public static final int TYPE_CHALLENGE = 1;
    public static final int TYPE_NORMAL = 2;

    @Override
    public int getViewTypeCount() {
        // Three types, matching the constants 0 to 2 used by getItemViewType.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        TopicItem item = items.get(position);
        // An id of -1 marks the loading footer item
        return item.id == -1L ? TYPE_LOADING : TextUtils.isEmpty(item.background) ? TYPE_CHALLENGE : TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TopicItem item = items.get(position);
        int type = getItemViewType(position);

        // ListView recycles views only among rows of the same view type, so a reused view already
        // has the right layout.
        if (view == null) {
            if (item.id == -1L) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_moment_loading_3, null);
            } else if(type == TYPE_CHALLENGE) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_topic_list_1, null);
            }
            else {
                view = LayoutInflater.from(activity).inflate(R.layout.item_topic_list_2, null);
            }
        }

        if(type == TYPE_CHALLENGE) {
            TextView tvName = (TextView)ViewFinder.find(view, R.id.tv_topic_name);
            TextView tvDesc = (TextView)ViewFinder.find(view, R.id.tv_topic_desc);
            ImageView logo = (ImageView)ViewFinder.find(view, R.id.logo);

            tvName.setText(item.name);
            tvDesc.setText(item.desc);

            // The first three positions each get their own badge drawable, and every later
            // position shares one.
            if(position == 0) {
                logo.setImageResource(R.drawable.bg_challenge_warning_1);
            }
            else if(position == 1) {
                logo.setImageResource(R.drawable.bg_Challenge_warning_2);
            }
            else if(position == 2) {
                logo.setImageResource(R.drawable.bg_Challenge_warning_3);
            }
            else {
                logo.setImageResource(R.drawable.bg_challenge_warning);
            }
        }
        else if(type == TYPE_NORMAL) {
            TextView tvName = (TextView)ViewFinder.find(view, R.id.tv_topic_name);
            TextView tvDesc = (TextView)ViewFinder.find(view, R.id.tv_topic_desc);
            AsyncImageView logo = (AsyncImageView)ViewFinder.find(view, R.id.logo);

            tvName.setText(item.name);
            tvDesc.setText(item.desc);

            // A 5 dp corner radius is converted to pixels for the rounded image.
            float radius = DensityUtil.dp2px(AppContext.getInstance().getContext(), 5.0F);
            ImageLoadOptions options = new ImageLoadOptions()
                    .placeholder(R.drawable.moment_photo_default_3)
                    .cornerRadius(radius);

            logo.loadUrl(item.background).setOptions(options).display();
        }

        return view;
    }

    @Override
    public LegacyNetScene createRequest() {
        // A cursor of 0 means the first page, so lastTime is reset to 0 to match.
        lastTime = cursor == 0 ? 0 : lastTime;
        return new TopicListRequest(wrapper.gameId, wrapper.userId, wrapper.friendUserId, cursor, lastTime);
    }

    /**
     * Without a "hasMore" flag, a page shorter than the page size means the end was reached.
     */
    @Override
    public boolean checkReachedEnd(List<TopicItem> items, JSONObject data) {
        // When hasMore is absent, a short page ends the feed: with pageSize 20, a page of 12 items
        // ends it. When hasMore is present, only 0 ends it.
        return (data.optInt("hasMore", -1) == -1 ? items.size() < pageSize : data.optInt("hasMore", -1) == 0);
    }
}
