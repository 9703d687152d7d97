/*
 * Backs a paged list of feed messages. createRequest builds the next page request, parseItems
 * turns a reply into FeedMsg rows joined to their moments, and getView renders them. A FeedMsg
 * whose f_feedId is -1 acts as a footer row; addFooter and removeFooter manage it at the end, and
 * paging and view types both treat it specially. lastReadTime is shared across pages: it is
 * cleared on refresh, set from the first reply that carries it, then sent with every later
 * request.
 */
package bili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.message.MessageItemView;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class MessageListAdapter extends ListAdapterBase<FeedMsg> {
    private Activity activity;
    private boolean isRefreshing;
    /**
     * Opens the moment of the tapped message, using the FeedMsg that getView stores as the tag.
     * Footer rows have a null tag and a null listener, so a tap on one does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag != null && (tag instanceof FeedMsg)) {
                FeedMsg feedMsg = (FeedMsg) view.getTag();
                if (MessageListAdapter.this.context != null) {
                    SingleMomentActivity.start(MessageListAdapter.this.context, MessageListAdapter.this.contextWrapper.scene, (int) feedMsg.f_gameId, feedMsg.f_feedId);
                }
            }
        }
    };
    private long lastReadTime;
    public int sceneType;

    @Override
    public void onLoadStart() {
    }

    public MessageListAdapter(Activity activity, ContextWrapper contextWrapper) {
        super(activity, contextWrapper);
        this.activity = activity;
        this.contextWrapper = contextWrapper;
        this.sceneType = 0;
        this.lastReadTime = 0;
    }

    @Override
    public void addFooter() {
        // Adds a footer only when the list is empty or its last row is not already a footer, so
        // repeated calls leave a single trailing footer.
        if (this.items.size() <= 0 || this.items.get(this.items.size() - 1).f_feedId != -1) {
            FeedMsg feedMsg = new FeedMsg();
            feedMsg.f_feedId = -1;
            this.items.add(feedMsg);
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeFooter() {
        if (this.items.size() != 0) {
            FeedMsg feedMsg = this.items.get(this.items.size() - 1);
            // Only the last row is checked; a footer anywhere else is left in place.
            if (feedMsg.f_feedId == -1) {
                this.items.remove(feedMsg);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public LegacyNetScene createRequest() {
        long requestTime;
        long lastItemTime = 0;
        // A refresh keeps the request time at 0 and clears lastReadTime, so the next parseItems
        // picks it up again.
        if (this.isRefreshing) {
            this.lastReadTime = 0;
        } else {
            int size = this.items.size();
            if (size > 0) {
                FeedMsg feedMsg = this.items.get(size - 1);
                if (feedMsg.f_feedId != -1) {
                    lastItemTime = feedMsg.f_time;
                } else if (size > 1) {
                    // the last item is the footer, so page from the one before it
                    requestTime = this.items.get(size - 2).f_time;
                    return new FeedListRequest(this.sceneType, requestTime, this.lastReadTime);
                }
            }
        }
        // An empty list, or one holding only a footer, pages from time 0. For example, items [A at
        // time 500, footer] take the size-2 branch and request 500, while [A at 500, B at 300]
        // request 300.
        requestTime = lastItemTime;
        return new FeedListRequest(this.sceneType, requestTime, this.lastReadTime);
    }

    @Override
    public boolean isLastPage(JSONObject jsonObject) {
        try {
            // A hasMore of 0, or a missing hasMore (optInt then returns 0), ends paging. A missing
            // data object throws, is caught, and returns false, so paging continues.
            if (jsonObject.getJSONObject("data").optInt("hasMore") == 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<FeedMsg> parseItems(JSONObject jsonObject) {
        ArrayList messages = new ArrayList();
        if (jsonObject != null) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                // Only the first reply after a reset sets lastReadTime. If that read yields 0, the
                // next reply tries again.
                if (this.lastReadTime == 0) {
                    this.lastReadTime = MiscUtils.getLong(dataObject, "lastReadTime");
                }
                // Moments are indexed by feed id first so each message can look up its moment;
                // with duplicate ids, the last moment wins.
                HashMap feedsById = new HashMap();
                JSONArray momentArray = dataObject.optJSONArray("momentList");
                if (momentArray != null && momentArray.length() > 0) {
                    for (int i = 0; i < momentArray.length(); i++) {
                        FeedItem feedItem = FeedItem.initFromJson(momentArray.optJSONObject(i));
                        feedItem.contentForm = FeedContentHelper.getContentForm(feedItem);
                        feedsById.put(Long.valueOf(feedItem.f_feedId), feedItem);
                    }
                }
                JSONArray messageArray = dataObject.optJSONArray("list");
                if (messageArray != null && messageArray.length() > 0) {
                    for (int i = 0; i < messageArray.length(); i++) {
                        JSONObject messageObject = messageArray.optJSONObject(i);
                        // A message whose momentId matches no moment in the same reply is dropped
                        // from the page.
                        FeedItem feedItem = (FeedItem) feedsById.get(Long.valueOf(MiscUtils.getLong(messageObject, "momentId")));
                        if (feedItem != null) {
                            String thumbnail = "";
                            try {
                                // f_content is parsed as a JSON array, and the first element's
                                // thumb becomes the thumbnail. If parsing fails or the first
                                // element is not an object, the exception is caught and the
                                // message is still added with an empty thumbnail.
                                JSONArray contentArray = new JSONArray(feedItem.f_content);
                                if (contentArray.length() > 0) {
                                    thumbnail = contentArray.optJSONObject(0).optString("thumb");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            FeedMsg feedMsg = FeedMsg.parseJson(messageObject);
                            feedMsg.f_thumbnail = thumbnail;
                            feedMsg.f_momentText = feedItem.f_text;
                            feedMsg.type = feedItem.f_type;
                            feedMsg.contentForm = feedItem.contentForm;
                            messages.add(feedMsg);
                        }
                    }
                }
            }
        }
        return messages;
    }

    /**
     * Changing the scene type immediately reloads the list through the base class.
     */
    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
        reload();
    }

    public void setRefreshing(boolean refreshing) {
        this.isRefreshing = refreshing;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the footer and type 1 a message, matching the two view types reported by
        // getViewTypeCount.
        return this.items.get(position).f_feedId == -1 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int itemViewType = getItemViewType(position);
        FeedMsg feedMsg = this.items.get(position);
        // The row at this position decides which layout is inflated. A reused view is not
        // re-inflated, which relies on the list handing back a view of the same type.
        if (view == null) {
            if (feedMsg.f_feedId != -1) {
                view = LayoutInflater.from(this.context).inflate(LayoutRes.messageItemLayout, null);
                MessageItemView messageItemView = (MessageItemView) view;
                messageItemView.bindViews(this.activity, this.contextWrapper);
                messageItemView.bindMessage(feedMsg);
                view.setTag(feedMsg);
                view.setOnClickListener(this.itemClickListener);
            } else {
                view = LayoutInflater.from(this.context).inflate(LayoutRes.footerLayout, null);
                view.setTag(null);
                view.setOnClickListener(null);
            }
        }
        // Message rows are rebound and re-tagged on every call, including right after inflation;
        // footer rows are left as inflated.
        if (itemViewType > 0) {
            ((MessageItemView) view).bindMessage(feedMsg);
            view.setTag(feedMsg);
        }
        return view;
    }
}
