/*
 * Turns paged JSON lists of items into list rows grouped by release month, three items per row,
 * with an optional dismissible tip on top and a loading footer at the bottom. createRequest asks
 * for the page after cursor, and parseItems turns the response into one-item month groups.
 * addItems folds those groups into items and re-splits them into rows, and onDataLoaded moves
 * cursor to the oldest timestamp seen. Each parsed item is also kept in infoList so that a tapped
 * cell can be mapped back to its full record.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.gamehelper.ui.moment.MomentPhotoFeedAdapter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoFeedAdapter extends FeedPageAdapter<TopicData> {
    private int pageNum = 1;
    /**
     * Smallest ChannelInfo timestamp across items after the last load, or -1 when items is empty.
     * onDataLoaded copies it into cursor.
     */
    protected long cursorTime;
    /**
     * Every item parsed so far, in arrival order. clearItems leaves it untouched.
     */
    private List<InformationItem2> infoList = new ArrayList<>();
    private int itemHeight, gridPadding;
    private String headTip;
    private long roleId;
    private Context activity2;
    private ListView listView2;
    
    private View.OnClickListener itemClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(final View v) {
            // The clicked view's tag is cast to ChannelInfo. A null tag reaches onInfoClicked and
            // is ignored there.
            final ChannelInfo info = (ChannelInfo) v.getTag();
            InfoFeedAdapter.this.onInfoClicked(info);
            StatReporter.report("590", "23125");
        }
    };
    
    private void onInfoClicked(final ChannelInfo channelInfo) {
        if (channelInfo != null) {
            InformationItem2 informationItem2 = null;
            // parseItems stored playUrl in ChannelInfo.title and vid in ChannelInfo.url, so each
            // is compared with the field it came from. The loops do not stop at a match, so the
            // last match wins, and a vid match overrides a playUrl match because it is checked
            // second.
            if (!TextUtils.isEmpty(channelInfo.title)) {
                for (int i = 0; i < infoList.size(); i++) {
                    if (channelInfo.title.equals(infoList.get(i).playUrl)) {
                        informationItem2 = infoList.get(i);
                    }
                }
            }
            if (!TextUtils.isEmpty(channelInfo.url)) {
                for (int i = 0; i < infoList.size(); i++) {
                    if (channelInfo.url.equals(infoList.get(i).vid)) {
                        informationItem2 = infoList.get(i);
                    }
                }
            }
            // Nothing happens when no stored item matches. Otherwise the close event is posted
            // before the new detail screen starts.
            if (informationItem2 != null) {
                EventCenter.getInstance().postEventWithData(EventId.ON_CLOSE_INFORMATION_DETAIL, null);
                InformationNavigator.startDetailActivity(activity2, informationItem2.toInformationBean(), -2L, informationItem2.commentArticleId, informationItem2.commentNum, informationItem2.title);
            }
        }
    }
    
    public InfoFeedAdapter(final Activity activity, final ListView listView, final ContextWrapper wrapper, final String headTip, final long roleId) {
        super(activity, listView, wrapper);
        this.activity2 = activity;
        this.listView2 = listView;
        this.gridPadding = this.activity.getResources().getDimensionPixelSize(DimenRes.grid_padding);
        // Row height is a third of DeviceInfoHelper's navigation bar height after removing the
        // padding on both sides. For example, with a height of 300 and padding of 12 this gives
        // (300 - 24) / 3 = 92.
        this.itemHeight = (int)((DeviceInfoHelper.getNavigationBarHeight(activity) - this.gridPadding * 2) / 3.0);
        this.headTip = headTip;
        this.roleId = roleId;
    }
    
    /**
     * Folds each run of adjacent groups sharing a title into the run's first group, removing the
     * rest in place. A group with a null title joins the group before it. For example, titles A,
     * A, B, A become A (holding both A groups' items), B, A. Only neighbours merge, so the input
     * must already be ordered by date for a month to end up as one group.
     */
    private void mergeSameDate(final List<TopicData> list) {
        String s = "";
        if (list != null && !list.isEmpty()) {
            final Iterator<TopicData> iterator = list.iterator();
            TopicData value = new TopicData();
            while (iterator.hasNext()) {
                final TopicData topicData = iterator.next();
                if (topicData.title != null && !topicData.title.equals(s)) {
                    s = topicData.title;
                    value = topicData;
                }
                else {
                    value.items.addAll(topicData.items);
                    iterator.remove();
                }
            }
        }
    }
    
    private void addHeadTip() {
        final TopicData topicData = new TopicData();
        // Type -2 marks the tip. Its non-null title makes mergeSameDate start a separate group at
        // it when it is first in the list.
        topicData.type = -2;
        topicData.desc = this.headTip;
        topicData.title = "1970-11-11";
        this.items.add(topicData);
    }
    
    /**
     * Called from the tip's close button in getView. It drops the tip entry and refreshes the
     * list.
     */
    private void removeHeadTip() {
        if (this.items == null) {
            return;
        }
        for (int i = 0; i < this.items.size(); ++i) {
            if (this.items.get(i).type == -2) {
                this.items.remove(i);
            }
        }
        this.notifyDataSetChanged();
    }
    
    @Override
    public void finishLoading() {
        if (this.items.size() == 0) {
            return;
        }
        // Only a loading footer still at the end of the list is removed.
        final TopicData topicData = this.items.get(this.items.size() - 1);
        if (topicData.type == -1) {
            this.items.remove(topicData);
            this.notifyDataSetChanged();
        }
    }
    
    @Override
    public List<TopicData> parseItems(final JSONObject jsonObject) {
        final List<TopicData> list = new ArrayList<TopicData>();
        try {
            // A missing list key yields an empty result, and an entry that is not an object is
            // skipped.
            final JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject2 = null;
                try {
                    jsonObject2 = jsonArray.getJSONObject(i);
                }
                catch (JSONException ex3) {
                    ex3.printStackTrace();
                }
                if (jsonObject2 != null) {
                    final InformationItem2 informationItem2 = new InformationItem2(jsonObject2);
                    this.infoList.add(informationItem2);
                    final TopicData topicData = new TopicData();
                    // Each entry becomes its own group, titled with its release time in a
                    // year-and-month pattern and holding one ChannelInfo. The icon URL and the
                    // description both get the image address.
                    topicData.title = DateUtil.formatTime(informationItem2.releaseTime, "yyyy\u5e74MM\u6708");
                    topicData.time = informationItem2.releaseTime;
                    final ChannelInfo channelInfo = new ChannelInfo();
                    channelInfo.enabled = informationItem2.isVideo;
                    channelInfo.description = (channelInfo.iconUrl = informationItem2.imageAddress);
                    channelInfo.timestamp = informationItem2.releaseTime;
                    channelInfo.title = informationItem2.playUrl;
                    channelInfo.url = informationItem2.vid;
                    channelInfo.tag = informationItem2.title;
                    topicData.items.add(channelInfo);
                    list.add(topicData);
                }
            }
        }
        catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        this.mergeSameDate(list);
        return list;
    }
    
    @Override
    public void onDataLoaded() {
        if (this.items.size() > 0) {
            // Starts at Long.MAX_VALUE so that any timestamp lowers it. Groups without
            // ChannelInfo, such as the tip or footer, leave it unchanged. For example, timestamps
            // 500, 300 and 400 give 300.
            cursorTime = Long.MAX_VALUE;
            for (TopicData topicData: this.items) {
                if (topicData != null) {
                    for (ChannelInfo channelInfo : topicData.items) {
                        cursorTime = Math.min(cursorTime, channelInfo.timestamp);
                    }
                }
            }
        } else {
            cursorTime = -1;
        }
        cursor = cursorTime;
    }
    
    public void setRoleId(final long roleId) {
        this.roleId = roleId;
    }
    
    @Override
    public void addItems(final List<TopicData> list) {
        // A cursor of 0 means the first page, so old rows are dropped. The tip is shown if the
        // user never closed it. After a close, it is shown only when headTip differs from the
        // saved text, and the new text is then saved, so later first pages with that text skip it.
        if (this.cursor == 0L) {
            this.items.clear();
            if (list != null && !list.isEmpty() && !TextUtils.isEmpty(this.headTip)) {
                if (!UserConfigManager.getInstance().getBoolean("has_deleted_video_head", false)) {
                    this.addHeadTip();
                }
                else if (!this.headTip.equals(UserConfigManager.getInstance().getString("headTips"))) {
                    UserConfigManager.getInstance().putString("headTips", this.headTip);
                    this.addHeadTip();
                }
            }
        }
        this.items.addAll(list);
        // Rows built by earlier calls keep their group title, so merging the whole list recombines
        // them with new items of the same month before the split below.
        this.mergeSameDate(this.items);
        final List<TopicData> items = new ArrayList<TopicData>();
        if (this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); ++i) {
                // The tip and the loading footer pass through unsplit.
                if (this.items.get(i).type == -2 || this.items.get(i).type == -1) {
                    items.add(this.items.get(i));
                }
                else {
                    // split each date group into rows of three
                    final TopicData topicData = this.items.get(i);
                    // Rounds up, so a group of 7 items gives 7 / 3 + 1 = 3 rows holding 3, 3 and 1
                    // items.
                    final int rowCount = topicData.items.size() / 3 + ((topicData.items.size() % 3 == 0) ? 0 : 1);
                    for (int j = 0; j < rowCount; ++j) {
                        final TopicData topicData2 = new TopicData();
                        topicData2.type = topicData.type;
                        topicData2.title = topicData.title;
                        topicData2.time = topicData.time;
                        // Only the first row of each group gets count 2, and later rows get 0.
                        if (j == 0) {
                            topicData2.count = 2;
                        }
                        else {
                            topicData2.count = 0;
                        }
                        topicData2.desc = topicData.desc;
                        for (int k = 0; k < 3; ++k) {
                            if (j * 3 + k < topicData.items.size()) {
                                topicData2.items.add(topicData.items.get(j * 3 + k));
                            }
                        }
                        items.add(topicData2);
                    }
                }
            }
        }
        this.items.clear();
        this.items.addAll(items);
    }
    
    @Override
    public void updateHeader() {
        // Appends a type -1 loading footer unless the last entry already is one, so repeated calls
        // add only one footer.
        if (this.items.size() <= 0 || this.items.get(this.items.size() - 1).type != -1) {
            final TopicData topicData = new TopicData();
            topicData.type = -1;
            this.items.add(topicData);
            this.notifyDataSetChanged();
        }
    }
    
    @Override
    public int getCount() {
        return this.items.size();
    }
    
    @Override
    public Object getItem(final int n) {
        return this.items.get(n);
    }
    
    @Override
    public long getItemId(final int n) {
        return n;
    }
    
    @Override
    public int getViewTypeCount() {
        // Matches the three values 0, 1 and 2 that getItemViewType returns, so a recycled view is
        // only reused for the same layout.
        return 3;
    }
    
    // type -1 is the loading footer, -2 the head tip, anything else a row of items
    @Override
    public int getItemViewType(final int n) {
        final TopicData topicData = this.items.get(n);
        int type = 0;
        switch (topicData.type) {
            default: {
                type = 1;
                break;
            }
            case -2: {
                type = 2;
                break;
            }
            case -1: {
                type = 0;
                break;
            }
        }
        return type;
    }
    
    @Override
    public View getView(final int index, final View view, final ViewGroup viewGroup) {
        final TopicData topicData = this.items.get(index);
        final int itemViewType = this.getItemViewType(index);
        View itemView;
        if (itemViewType == 0) {
            itemView = view;
            if (view == null) {
                itemView = LayoutInflater.from(this.activity).inflate(LayoutRes.list_loading_footer, null);
                ViewWrapper2 wrapper = new ViewWrapper2(itemView);
                itemView.setTag(wrapper);
            }
            if (itemView.getTag() instanceof ViewWrapper2) {
                final ViewWrapper2 viewWrapper = (ViewWrapper2)itemView.getTag();
            }
        }
        else if (itemViewType == 2) {
            itemView = view;
            if (view == null) {
                itemView = LayoutInflater.from(this.activity).inflate(LayoutRes.video_head_tip, null);
                final MomentPhotoFeedAdapter.HeaderTipHolder tipHolder = new MomentPhotoFeedAdapter.HeaderTipHolder(itemView);
                itemView.setTag(tipHolder);
            }
            if (itemView.getTag() instanceof MomentPhotoFeedAdapter.HeaderTipHolder) {
                final MomentPhotoFeedAdapter.HeaderTipHolder headTipHolder = (MomentPhotoFeedAdapter.HeaderTipHolder)itemView.getTag();
                // The close listener is set anew on every bind. Closing saves the dismissed flag
                // and the current tip text, which addItems checks on the next first page, and then
                // removes the tip.
                headTipHolder.headerClose.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(final View view) {
                        UserConfigManager.getInstance().putBoolean("has_deleted_video_head", true);
                        UserConfigManager.getInstance().putString("headTips", InfoFeedAdapter.this.headTip);
                        InfoFeedAdapter.this.removeHeadTip();
                    }
                });
                headTipHolder.headerText.setText(topicData.desc);
            }
        }
        else {
            itemView = view;
            if (view == null) {
                itemView = LayoutInflater.from(this.activity).inflate(LayoutRes.video_grid_row, null);
                final TopicHolder topicHolder = new TopicHolder(itemView, this.itemClickListener);
                itemView.setTag(topicHolder);
                // Fixes the grid container's height to itemHeight once, when the row view is
                // inflated.
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.itemHeight);
                itemView.findViewById(IdRes2.grid_container).setLayoutParams(layoutParams);
            }
            // A recycled view without a TopicHolder tag is returned unbound.
            if (!(itemView.getTag() instanceof TopicHolder)) {
                return itemView;
            }
            ((TopicHolder)itemView.getTag()).bind(topicData);
        }
        return itemView;
    }
    
    @Override
    public void clearItems() {
        this.items.clear();
    }
    
    @Override
    public LegacyNetScene createRequest() {
        if (this.roleId == 0L) {
            // A roleId of 0 falls back to the wrapper's role id, and the fallback is kept for
            // later pages.
            this.roleId = this.wrapper.roleId;
        }
        return new PubgMomentScene(this.wrapper.friendUserId, String.valueOf(this.roleId), this.cursor);
    }
    
    @Override
    public boolean checkReachedEnd(final List<TopicData> list, final JSONObject jsonObject) {
        // When both fields are missing, 0 >= 0 reports the end. A response with currPage 2 and
        // totalPages 3 is not the end.
        return jsonObject.optInt("currPage", 0) >= jsonObject.optInt("totalPages", 0);
    }
    
    @Override
    public void initView() {
    }
    
    @Override
    public void attachTo(final ListView listView) {
    }
}
