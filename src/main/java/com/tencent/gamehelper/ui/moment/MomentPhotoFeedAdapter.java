/*
 * Turns paged feed items into a photo wall for a ListView: only image feeds are kept, grouped by
 * year and month and laid out in rows of up to three thumbnails. addItems appends a page to items,
 * and buildSections turns it into PhotoGroup entries, which layoutRows merges with the sections
 * already built and splits into rows. getView renders each section as a loading footer, a
 * dismissible head tip or a photo row. onDataLoaded, createRequest and checkReachedEnd keep the
 * paging cursor and the end flag, while removeFeed and updateFeed post edits to the UI thread and
 * rebuild every section from items.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bili.ConfigHolder;
import bili.DateUtil;
import bili.DeviceInfoHelper;
import bili.DimenRes;
import bili.EventTracker;
import bili.GalleryLauncher;
import bili.IdRes2;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageMomentListScene;
import bili.LayoutRes;
import bili.MomentConfig;
import bili.PhotoGroup;
import bili.PhotoItem;
import bili.SafeClickListener;

import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentPhotoFeedAdapter extends FeedPageAdapter<FeedItem> {

    /**
     * Tip text passed in by the caller; an empty value means no header row is ever added.
     */
    private String headTip;

    /**
     * Rows shown by the list, in order: head tip, loading footer and photo-row groups. getCount,
     * getItem, getItemViewType and getView all read it by position.
     */
    private List<PhotoGroup> sections = new ArrayList<>();

    private Set<String> seenDates = new HashSet<>();

    private int imageSize;
    private int spacing;

    /**
     * Feed time of the last loaded item, sent with cursor in the next request; 0 means the request
     * starts from the top.
     */
    protected long lastFeedTime;

    public MomentPhotoFeedAdapter(Activity activity, ListView momentView, ContextWrapper wrapper, String headTip) {
        super(activity, momentView, wrapper);
        // The configured page size becomes both the current and the default page size.
        this.defaultPageSize = this.pageSize = MomentConfig.getMomentPageNum();
        this.spacing = this.activity.getResources().getDimensionPixelSize(DimenRes.photoSpacing);
        // Height used for each photo row: the measured value minus two spacings, split into
        // thirds. For example, 1080 with a spacing of 12 gives (1080 - 24) / 3 = 352.
        this.imageSize = (int) ((DeviceInfoHelper.getNavigationBarHeight(activity) - spacing * 2) / 3d);
        this.headTip = headTip;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types match getItemViewType: 0 for the loading footer, 1 for a photo row, 2
        // for the head tip. The ListView needs every returned type to be below this count.
        return 3;
    }

    @Override
    public void initView() {

    }

    @Override
    public void attachTo(ListView listView) {

    }

    private void buildSections(List<FeedItem> items) {
        // The head tip is added only while cursor is still 0, the page has items and headTip is
        // set. Once the user has closed it, it comes back only when the tip text differs from the
        // one stored under headTips, and the new text is then stored so the tip shows once.
        if (cursor == 0 && items != null && !items.isEmpty() && !TextUtils.isEmpty(headTip)) {
            boolean hasDelete = UserConfigManager.getInstance().getBoolean("has_deleted_dynamic_head", false);
            if (hasDelete) {
                String tip = UserConfigManager.getInstance().getString("headTips");
                if (!headTip.equals(tip)) {
                    UserConfigManager.getInstance().putString("headTips", headTip);
                    addHeadTip();
                }
            } else {
                addHeadTip();
            }
        }

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                FeedItem item = items.get(i);
                // 过滤文本和视频，只展示图片
                if (item.f_type == 2) {
                    // Each image feed first becomes its own group; groups from feeds of the same
                    // month are joined later in layoutRows.
                    PhotoGroup section = new PhotoGroup();
                    section.date = DateUtil.formatDate(item.f_time / 1000, "yyyy年MM月");// 图片按年月分组
                    section.type = 0;
                    PhotoForm form = (PhotoForm) PhotoForm.getForm(item);
                    for (int j = 0; j < form.thumbnail.size(); j++) {
                        String thumbnail = form.thumbnail.get(j);
                        // Empty thumbnails are skipped, so a feed can add fewer photos than its
                        // thumbnail list holds. j still records the slot in the form, and the
                        // normal URL is taken from that slot only when the normal list is long
                        // enough.
                        if (!TextUtils.isEmpty(thumbnail)) {
                            PhotoItem photoItem = new PhotoItem();
                            photoItem.width = form.width;
                            photoItem.height = form.height;
                            photoItem.feedId = item.f_feedId;
                            photoItem.index = j;
                            photoItem.thumbnail = thumbnail;
                            if (j < form.normal.size()) {
                                photoItem.normal = form.normal.get(j);
                            }
                            if (form.text != null) {
                                photoItem.text = form.text.toString();
                            }
                            section.items.add(photoItem);
                        }
                    }
                    sections.add(section);
                }
            }
        }
        // layoutRows runs over the whole sections list, not just the new page, so rows from
        // earlier pages are merged and re-split together with the new groups.
        layoutRows(sections);
    }

    /**
     * 添加顶部提示
     */
    private void addHeadTip() {
        PhotoGroup header = new PhotoGroup();
        header.type = -2; // 头部提示
        header.headTip = headTip;
        // A non-null date keeps this entry from being folded into a neighbour by the merge step in
        // layoutRows, which folds only groups whose date is null or equal to the last kept date.
        header.date = "1911-11-11";
        sections.add(header);
    }

    /**
     * 合并带日期的图片
     * 将照片放置在一行，一行3个
     */
    private void layoutRows(List<PhotoGroup> sections) {
        if (sections == null || sections.size() == 0) {
            return;
        }
        if (!sections.isEmpty()) {
            // Consecutive groups with the same date collapse into the first one kept. For example,
            // rows A(3) and A(1) from an earlier page plus a new group A(2) become one A group of
            // 6 items, which is then split into two rows again.
            Iterator<PhotoGroup> iterator = sections.iterator();
            String date = "";
            PhotoGroup currentGroup = new PhotoGroup();
            while (iterator.hasNext()) {
                PhotoGroup group = iterator.next();
                // 同日期则合并，只重要日期第一次出现时展示
                if (group.date!=null && !group.date.equals(date)) {
                    date = group.date;
                    currentGroup = group;
                } else {
                    currentGroup.items.addAll(group.items);
                    iterator.remove();
                }
            }
        }

        List<PhotoGroup> layouts = new ArrayList<>();
        if (!sections.isEmpty()) {
            // curIndex numbers the photos across the whole wall, overwriting the per-feed slot set
            // in buildSections; openGallery passes this number on.
            int curIndex = 0;
            for (int i = 0; i < sections.size(); i++) {
                // Head tip and loading entries pass through unchanged and keep their place.
                if (sections.get(i).type == -2
                        || sections.get(i).type == -1) {
                    layouts.add(sections.get(i));
                    continue;
                }
                PhotoGroup group = sections.get(i);
                // Rows are the ceiling of the item count over three: 7 items give 7 / 3 = 2, plus
                // 1 for the remainder, so rows of 3, 3 and 1. Only the first row gets showDate 2,
                // which bind uses to show the date label. A group with no items yields no rows and
                // drops out.
                int rows = group.items.size() / 3;
                if (group.items.size() % 3 != 0) {
                    rows += 1;
                }
                for (int j = 0; j < rows; j++) {
                    PhotoGroup newGroup = new PhotoGroup();
                    newGroup.type = group.type;
                    newGroup.date = group.date;
                    if (j == 0) {
                        newGroup.showDate = 2;
                    } else {
                        newGroup.showDate = 0;
                    }
                    newGroup.headTip = group.headTip;
                    for (int k = 0; k < 3; k++) {
                        int index = j * 3 + k;
                        if (index < group.items.size()) {
                            PhotoItem item = group.items.get(index);
                            if (item == null) {
                                continue;
                            }
                            item.index = curIndex ++;
                            newGroup.items.add(item);
                        }
                    }
                    layouts.add(newGroup);
                }
            }
        }
        // The list is refilled in place because buildSections passes the sections field itself.
        sections.clear();
        sections.addAll(layouts);
    }

    /**
     * Rebuilds every row from the full items list after items change outside the normal page
     * order. The head tip comes back only if cursor is 0 at that moment.
     */
    private void resetSections() {
        seenDates.clear();
        sections.clear();
        buildSections(items);
    }


    /**
     * Drops head tip entries and redraws; the close button calls this only after it has stored the
     * dismissal.
     */
    private void removeHeadTip() {
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                if (sections.get(i).type == -2) {
                    sections.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean shouldSuppressError() {
        // True only when a wrapper exists and its friendUserId is 0.
        return wrapper!=null && wrapper.friendUserId == 0;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = sections.get(position).type;
        // Maps section types to view types: -1 (loading) to 0, -2 (head tip) to 2, and any other
        // type to 1 (photo row).
        return itemType == -1 ? 0 : itemType == -2 ? 2 : 1;
    }

    @Override
    public void finishLoading() {
        // Removes the loading footer only when it is the last entry; an empty list or any other
        // last entry is left as is.
        if (sections.size() == 0) {
            return;
        }
        PhotoGroup itemData = sections.get(sections.size() - 1);
        if (itemData.type == -1) {
            sections.remove(itemData);
            notifyDataSetChanged();
        }
    }

    @Override
    public List<FeedItem> parseItems(JSONObject data) {
        List<FeedItem> page = new ArrayList<>();
        try {
            // A missing list makes getJSONArray throw, which yields an empty page. A bad entry
            // stops the loop but keeps the entries parsed before it, and every kept item has had
            // parseFeedData run on it.
            JSONArray list = data.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject m = list.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(m);
                feedItem.parseFeedData();
                page.add(feedItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public void onDataLoaded() {
        // The next page starts after the id and time of the last loaded item; with no items, both
        // reset to 0 so the next request starts from the top.
        int itemCount = items.size();
        if (itemCount <= 0) {
            cursor = 0;
            lastFeedTime = 0;
        } else {
            FeedItem lastFeed = items.get(itemCount - 1);
            cursor = lastFeed.f_feedId;
            lastFeedTime = lastFeed.f_time;
        }
    }

    private View.OnClickListener itemClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            // bind sets this tag on each photo slot, so a click resolves to the photo now shown in
            // that slot; views without a PhotoItem tag are ignored.
            Object tag = v.getTag(IdRes2.photoTag);
            if (tag instanceof PhotoItem) {
                PhotoItem item = (PhotoItem) tag;
                openGallery(activity, item);
                // 查看大图
                EventTracker.report("590","23126");
            }
        }
    };

    public void openGallery(Context context, PhotoItem item) {
        if (item != null) {
            // The gallery reads the whole feed list from the static DataHolder, so the list is set
            // before launch. item.index is the wall-wide position given in layoutRows.
            GalleryFragment.DataHolder.setData(items);
            GalleryLauncher.open(context, item.feedId, item.index);
        }
    }

    @Override
    public void clearItems() {
        // All three collections are cleared together so that sections never holds rows for items
        // that are gone.
        items.clear();
        seenDates.clear();
        sections.clear();
    }

    @Override
    public LegacyNetScene createRequest() {
        // A cursor of 0 forces a time of 0, so a first-page request never carries the time from an
        // earlier load.
        if (cursor==0) {
            lastFeedTime = 0;
        }
        return new ImageMomentListScene(wrapper.gameId, wrapper.friendUserId, cursor, lastFeedTime, pageSize, 0);
    }

    /**
     * 判断是否还有更多
     */
    @Override
    public boolean checkReachedEnd(List<FeedItem> page, JSONObject data) {
        boolean reachedEnd;
        // When the response has no hasMore, a short page ends paging. With a pageSize of 20, a
        // page of 12 gives hasMore 0 and reachedEnd true, while a page of 20 gives 1.
        int hasMore = data.optInt("hasMore", -1);
        if (hasMore == -1) {
            hasMore = page.size() < pageSize ? 0 : 1;
        }
        reachedEnd = hasMore == 0;
        return reachedEnd;
    }


    public void removeFeed(Long feedId) {
        // feedId is unboxed here, so it must not be null; ids at or below 0 are ignored.
        if (feedId <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            FeedItem f = items.get(i);
            if (f.f_feedId == feedId) {
                // The index is found on the calling thread, and the removal runs later on the UI
                // thread, where items and sections are changed together. Without an activity,
                // nothing is removed.
                final int index = i;
                // 将删除的动态移除列表
                if (activity!=null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.remove(index);
                            resetSections();
                            notifyDataSetChanged();
                        }
                    });
                }
                break;
            }
        }
    }

    public void updateFeed(final FeedItem feedItem, final int pos) {
        if (feedItem == null) {
            return;
        }
        // A feed whose id is above the first item's id (0 for an empty list) counts as new and is
        // inserted at the top on the UI thread.
        long topId = items.size() > 0 ? items.get(0).f_feedId : 0;
        if (feedItem.f_feedId > topId) {
            // 新发表的动态添加到列表第一条
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 解析数据
                        feedItem.parseFeedData();
                        items.add(0, feedItem);
                        resetSections();
                        notifyDataSetChanged();
                    }
                });
            }
        }

        // 修改列表中已存在的动态
        for (int i = 0; i < items.size(); i++) {
            // This search runs whether or not the insert branch fired. For the stored item with
            // the same id, the new data is parsed with pos on the calling thread, then merged into
            // that item on the UI thread before the rows are rebuilt.
            final FeedItem f = items.get(i);
            if (feedItem.f_feedId == f.f_feedId) {
                feedItem.parseFeedData(pos);
                if (activity!=null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            f.setAlter(feedItem, pos);
                            resetSections();
                            notifyDataSetChanged();
                        }
                    });
                }
                break;
            }
        }
    }

    @Override
    public void addItems(List<FeedItem> items) {
        // Only the new page goes through buildSections; its groups are appended, and layoutRows
        // then merges them with the rows already present.
        this.items.addAll(items);
        buildSections(items);
    }



    @Override
    public void updateHeader() {
        // The loading footer is appended at most once in a row: if the last entry is already a
        // footer, nothing changes.
        if (sections.size() > 0) {
            // 下一页已经添加跳过
            if (sections.get(sections.size() - 1).type == -1) {
                return;
            }
        }
        PhotoGroup group = new PhotoGroup();
        group.type = -1;
        sections.add(group);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoGroup data = sections.get(position);
        int type = getItemViewType(position);
        // Loading rows have nothing to bind; their holder only marks the view by its tag.
        if (type == 0) {
            // loading
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.momentLoadingItem, null);
                convertView.setTag(new LoadingHolder(convertView));
            }
            if (convertView.getTag() instanceof LoadingHolder) {
                LoadingHolder holder = (LoadingHolder) convertView.getTag();
            }
        } else if (type == 2) {
            // 顶部提醒
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.momentHeaderTipItem, null);
                HeaderTipHolder holder = new HeaderTipHolder(convertView);
                convertView.setTag(holder);
            }
            if (convertView.getTag() instanceof HeaderTipHolder) {
                HeaderTipHolder holder = (HeaderTipHolder) convertView.getTag();
                // The close handler stores the dismissal and the current tip before removing the
                // row, so buildSections will not add the same tip again. The listener is set on
                // every bind because the view may be recycled.
                holder.headerClose.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        UserConfigManager.getInstance().putBoolean("has_deleted_dynamic_head", true);
                        UserConfigManager.getInstance().putString("headTips", headTip);
                        removeHeadTip();
                    }
                });
                holder.headerText.setText(data.headTip);
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.momentPhotoRowItem, null);
                convertView.setTag(new PhotoRowHolder(convertView, itemClickListener));
                // New photo rows get a fixed height of imageSize on their container; recycled rows
                // keep the height set when they were inflated.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageSize);
                convertView.findViewById(IdRes2.photoRowContainer).setLayoutParams(params);
            }
            if (convertView.getTag() instanceof PhotoRowHolder) {
                PhotoRowHolder holder = (PhotoRowHolder) convertView.getTag();
                holder.bind(data);
            }
        }
        return convertView;
    }

    /**
     * Marks a view as a loading row so getView can tell it apart by its tag; it keeps no views.
     */
    public static class LoadingHolder {

        public LoadingHolder(View convertView) {

        }
    }

    public static class HeaderTipHolder {
        public ImageView headerClose;
        public TextView headerText;
        public HeaderTipHolder(View convertView) {
            headerClose = (ImageView) convertView.findViewById(IdRes2.headerCloseButton);
            headerText = (TextView) convertView.findViewById(IdRes2.headerTipText);
        }
    }

    public static class PhotoRowHolder {

        TextView dateLabel;
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        TextView extraText1;
        TextView extraText2;
        TextView extraText3;
        RelativeLayout row1;
        RelativeLayout row2;
        RelativeLayout row3;
        ImageView gifMark1;
        ImageView gifMark2;
        ImageView gifMark3;

        public PhotoRowHolder(View convertView, View.OnClickListener listener) {
            if (convertView != null) {
                dateLabel = (TextView) convertView.findViewById(IdRes2.dateText);
                photo1 = (ImageView) convertView.findViewById(IdRes2.photoImage1);
                extraText1 = (TextView) convertView.findViewById(IdRes2.photoText1);
                photo2 = (ImageView) convertView.findViewById(IdRes2.photoImage2);
                extraText2 = (TextView) convertView.findViewById(IdRes2.photoText2);
                photo3 = (ImageView) convertView.findViewById(IdRes2.photoImage3);
                extraText3 = (TextView) convertView.findViewById(IdRes2.photoText3);
                // All three slots share one listener, and the PhotoItem tag set in bind tells them
                // apart.
                photo2.setOnClickListener(listener);
                photo1.setOnClickListener(listener);
                photo3.setOnClickListener(listener);

                gifMark1 = (ImageView) convertView.findViewById(IdRes2.gifMark1);
                gifMark2 = (ImageView) convertView.findViewById(IdRes2.gifMark2);
                gifMark3 = (ImageView) convertView.findViewById(IdRes2.gifMark3);

                row1 = (RelativeLayout) convertView.findViewById(IdRes2.photoLayout1);
                row2 = (RelativeLayout) convertView.findViewById(IdRes2.photoLayout2);
                row3 = (RelativeLayout) convertView.findViewById(IdRes2.photoLayout3);
            }
        }

        public void bind(Object data) {
            if (data instanceof PhotoGroup) {
                PhotoGroup photoLine = (PhotoGroup) data;
                // The date label shows only on a group's first row (showDate 2) and only when the
                // date is non-empty.
                if (!TextUtils.isEmpty(photoLine.date)) {
                    dateLabel.setText(photoLine.date);
                    if (photoLine.showDate == 2) {
                        dateLabel.setVisibility(View.VISIBLE);
                    } else {
                        dateLabel.setVisibility(View.GONE);
                    }
                } else {
                    dateLabel.setVisibility(View.GONE);
                }
                // A row carries one to three photos. Slots beyond the count are set INVISIBLE
                // rather than GONE, so they still take up their space in the row. A photo gets the
                // GIF mark when its full-size URL ends in .gif, in any letter case.
                if (photoLine.items.size() == 3) {
                    ImageViewLoader.loadWithOptions(photoLine.items.get(0).thumbnail, photo1, ConfigHolder.secondaryConfig);
                    photo1.setTag(IdRes2.photoTag, photoLine.items.get(0));
                    photo2.setTag(IdRes2.photoTag, photoLine.items.get(1));
                    photo3.setTag(IdRes2.photoTag, photoLine.items.get(2));
                    ImageViewLoader.loadWithOptions(photoLine.items.get(1).thumbnail, photo2, ConfigHolder.secondaryConfig);
                    ImageViewLoader.loadWithOptions(photoLine.items.get(2).thumbnail, photo3, ConfigHolder.secondaryConfig);

                    if (!TextUtils.isEmpty(photoLine.items.get(0).normal) && photoLine.items.get(0).normal.toLowerCase().endsWith(".gif")) {
                        gifMark1.setVisibility(View.VISIBLE);
                    } else {
                        gifMark1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(photoLine.items.get(1).normal) && photoLine.items.get(1).normal.toLowerCase().endsWith(".gif")) {
                        gifMark2.setVisibility(View.VISIBLE);
                    } else {
                        gifMark2.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(photoLine.items.get(2).normal) && photoLine.items.get(2).normal.toLowerCase().endsWith(".gif")) {
                        gifMark3.setVisibility(View.VISIBLE);
                    } else {
                        gifMark3.setVisibility(View.GONE);
                    }
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.VISIBLE);
                } else if (photoLine.items.size() == 2) {
                    ImageViewLoader.loadWithOptions(photoLine.items.get(0).thumbnail, photo1, ConfigHolder.secondaryConfig);
                    ImageViewLoader.loadWithOptions(photoLine.items.get(1).thumbnail, photo2, ConfigHolder.secondaryConfig);

                    if (!TextUtils.isEmpty(photoLine.items.get(0).normal) && photoLine.items.get(0).normal.toLowerCase().endsWith(".gif")) {
                        gifMark1.setVisibility(View.VISIBLE);
                    } else {
                        gifMark1.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(photoLine.items.get(1).normal) && photoLine.items.get(1).normal.toLowerCase().endsWith(".gif")) {
                        gifMark2.setVisibility(View.VISIBLE);
                    } else {
                        gifMark2.setVisibility(View.GONE);
                    }
                    photo1.setTag(IdRes2.photoTag, photoLine.items.get(0));
                    photo2.setTag(IdRes2.photoTag, photoLine.items.get(1));
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.VISIBLE);
                    row3.setVisibility(View.INVISIBLE);
                } else if (photoLine.items.size() == 1) {
                    ImageViewLoader.loadWithOptions(photoLine.items.get(0).thumbnail, photo1, ConfigHolder.secondaryConfig);

                    if (!TextUtils.isEmpty(photoLine.items.get(0).normal) && photoLine.items.get(0).normal.toLowerCase().endsWith(".gif")) {
                        gifMark1.setVisibility(View.VISIBLE);
                    } else {
                        gifMark1.setVisibility(View.GONE);
                    }
                    photo1.setTag(IdRes2.photoTag, photoLine.items.get(0));
                    row1.setVisibility(View.VISIBLE);
                    row2.setVisibility(View.INVISIBLE);
                    row3.setVisibility(View.INVISIBLE);
                }
                // Caption views are hidden on every row, so text copied into PhotoItem is not
                // shown here.
                extraText1.setVisibility(View.GONE);
                extraText2.setVisibility(View.GONE);
                extraText3.setVisibility(View.GONE);
            }
        }
    }

}
