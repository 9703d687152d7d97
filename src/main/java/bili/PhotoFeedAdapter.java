/*
 * Pages a photo feed and shows it as a grid list. Raw FeedItems go into items, while groups holds
 * the rows the ListView reads. addItems hands each page to appendPhotos, which turns photo items
 * into month-dated PhotoGroups; regroupRows then merges runs from the same month and splits them
 * into rows of three. A group's type picks its layout: -2 is the dismissable text header, -1 the
 * load-more footer, and anything else a photo row. onDataLoaded stores the last item's id and time
 * as cursor and lastTime, which createRequest sends for the next page.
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

import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.MomentPhotoFeedAdapter;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.ImgUriEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoFeedAdapter extends FeedPageAdapter<FeedItem> {

    /**
     * Text for the optional header row; compared with the stored "headTips" value to decide
     * whether a dismissed header comes back.
     */
    private String headTip;

    /**
     * Time of the last loaded item, sent together with cursor as the paging position.
     */
    protected long lastTime;

    /**
     * 0 means not set, and createRequest then takes the wrapper's roleId.
     */
    private long roleId;

    /**
     * Display rows behind getCount, getItem and getView, rebuilt in place by regroupRows after
     * every page.
     */
    private List<PhotoGroup> groups = new ArrayList<>();

    private Set<String> seenMonths = new HashSet<>();

    private int padding;

    /**
     * Pixel height given to each newly inflated photo row container.
     */
    private int itemSize;

    public PhotoFeedAdapter(Activity activity, ListView listView, ContextWrapper wrapper, String headTip, long roleId) {
        super(activity, listView, wrapper);
        // checkReachedEnd compares against this page size when the response has no hasMore field.
        this.pageSize = this.defaultPageSize = MomentConfig.getMomentPageNum();
        this.padding = this.activity.getResources().getDimensionPixelSize(DimenRes.photo_padding);
        //根据屏幕宽度；去掉两侧间距后三等分作为item的大小；
        int navigationBar = DeviceInfoHelper.getNavigationBarHeight(activity);

        // A three-way split after padding is removed on both sides; e.g. 960 with padding 15 gives
        // (960 - 30) / 3 = 310.
        this.itemSize = (int) ((navigationBar - padding * 2) / 3.0);
        this.headTip = headTip;
        this.roleId = roleId;
    }


    /**
     * Views whose photoTag is not a PhotoItem are ignored, so nothing opens or gets reported.
     */
    private View.OnClickListener itemClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            Object data = v.getTag(IdRes2.photoTag);
            if (data instanceof PhotoItem) {
                openPreview(activity, (PhotoItem) data);
                EventTracker.report("590", "23124");
            }
        }
    };

    private void appendPhotos(List<FeedItem> data) {
        // The header is only considered while cursor is still 0 and the page has data and a
        // non-empty tip.
        if (this.cursor == 0 && data != null && !data.isEmpty()
                && !TextUtils.isEmpty(this.headTip)) {
            boolean hasDeleteListHead = UserConfigManager.getInstance().getBoolean("has_deleted_pic_head", false);
            // After a dismissal the header returns only when the tip text has changed. The new
            // text is stored, so the same tip appears once and not again.
            if (hasDeleteListHead) {
                String oldHead = UserConfigManager.getInstance().getString("headTips");
                //提示不一样，显示列表头
                if (!this.headTip.equals(oldHead)) {
                    UserConfigManager.getInstance().putString("headTips", this.headTip);
                    addHeadTip();
                }
            } else {
                addHeadTip();
            }
        }
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                FeedItem feedItem = data.get(i);
                // Only f_type 2 items carry photos. Each becomes one group labelled with its year
                // and month, so regroupRows can merge photos from the same month.
                if (feedItem.f_type == 2) {
                    PhotoGroup groupInfo = new PhotoGroup();
                    groupInfo.date = DateUtil.format(feedItem.f_time / 1000, "yyyy年MM月");
                    groupInfo.type = 0;

                    PhotoForm photoForm = (PhotoForm) PhotoForm.getForm(feedItem);
                    // Empty thumbnail URLs are skipped, but index keeps the position j in the
                    // source list. Preview matching therefore points back at the right photo of
                    // the feed item.
                    for (int j = 0; j < photoForm.thumbnail.size(); j++) {
                        String url = photoForm.thumbnail.get(j);
                        if (!TextUtils.isEmpty(url)) {
                            PhotoItem photoInfo = new PhotoItem();
                            photoInfo.width = photoForm.width;
                            photoInfo.height = photoForm.height;
                            photoInfo.feedId = feedItem.f_feedId;
                            photoInfo.index = j;
                            photoInfo.thumbnail = url;

                            // normal is set only when that list reaches index j; otherwise it
                            // stays unset.
                            if (j < photoForm.normal.size()) {
                                photoInfo.normal = photoForm.normal.get(j);
                            }
                            if (photoForm.text != null) {
                                photoInfo.text = photoForm.text.toString();
                            }
                            groupInfo.items.add(photoInfo);
                        }
                    }

                    this.groups.add(groupInfo);
                }
            }
        }
        // Regrouping runs over all groups, not just the new page, so earlier rows of the same
        // month merge again; e.g. a month that ended with a 2-photo row gets its third slot filled
        // by the next page.
        regroupRows(this.groups);
    }

    /**
     * 添加文字列表头
     */
    private void addHeadTip() {
        PhotoGroup head = new PhotoGroup();
        // Type -2 maps to view type 2. Its date never equals a "yyyy年MM月" label, so the merge step
        // keeps it as its own entry.
        head.type = -2;
        head.headTip = headTip;
        head.date = "1911-11-11";
        this.groups.add(head);
    }

    //合并同一月的；分解一月的成多行显示
    private void regroupRows(List<PhotoGroup> items) {
        if (items == null) {
            return;
        }
        // The merge step folds consecutive groups with the same date into the first group of the
        // run and removes them. A group with a null date, such as the -1 footer, is folded into
        // the current run, or into a throwaway group if it comes first, and leaves the list.
        if (!items.isEmpty()) {
            //合并同一月的；
            Iterator<PhotoGroup> it = items.iterator();
            PhotoGroup temp = new PhotoGroup();
            String lastMonth = "";
            while (it.hasNext()) {
                PhotoGroup item = it.next();
                if (item.date == null || item.date.equals(lastMonth)) {
                    temp.items.addAll(item.items);
                    it.remove();
                } else {
                    lastMonth = item.date;
                    temp = item;
                }
            }
        }
        //分解同一月的图片成多行；
        List<PhotoGroup> resultList = new ArrayList<>();
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Header and footer groups are copied as they are; only photo groups are split.
                if (items.get(i).type == -2 || items.get(i).type == -1) {
                    resultList.add(items.get(i));
                } else {
                    PhotoGroup group = items.get(i);

                    // This is a ceiling of count / 3; e.g. 7 photos give 2 + 1 = 3 rows holding 3,
                    // 3 and 1.
                    int rows = group.items.size() / 3 + (group.items.size() % 3 == 0 ? 0 : 1);
                    for (int row = 0; row < rows; row++) {
                        PhotoGroup groupResult = new PhotoGroup();
                        groupResult.type = group.type;
                        groupResult.date = group.date;
                        //第一行；展示时间
                        if (row == 0) {
                            // showDate 2 marks the first row of a month, which shows the date.
                            groupResult.showDate = 2;
                        } else {
                            // Later rows carry 0, so each month marks only its first row with the
                            // date.
                            groupResult.showDate = 0;
                        }
                        groupResult.headTip = group.headTip;
                        for (int j = 0; j < 3; j++) {
                            int index = row * 3 + j;
                            if (index < group.items.size()) {
                                groupResult.items.add(group.items.get(index));
                            }
                        }
                        resultList.add(groupResult);
                    }
                }
            }
        }
        // Replaces the contents in place, so callers holding the groups list still see the result.
        items.clear();
        items.addAll(resultList);
    }

    /**
     * 删除列表头；
     */
    private void removeHeadTip() {
        // Drops the type -2 rows and refreshes the list; the header's close button calls this.
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).type == -2) {
                    groups.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void finishLoading() {
        // Once loading ends, a trailing -1 footer, if present, is removed.
        if (this.groups.size() == 0) {
            return;
        }
        PhotoGroup item = this.groups.get(this.groups.size() - 1);
        if (item.type == -1) {
            this.groups.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public List<FeedItem> parseItems(JSONObject jsonObject) {
        List<FeedItem> itemsRet = new ArrayList<FeedItem>();
        try {
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                FeedItem feedItem = FeedItem.initFromJson(obj);
                feedItem.parseFeedData();
                itemsRet.add(feedItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemsRet;
    }

    @Override
    public void onDataLoaded() {
        int size = this.items.size();
        // An empty item list resets both paging values, so the next request starts from the
        // beginning.
        if (size <= 0) {
            this.cursor = 0;
            this.lastTime = 0;
            return;
        }
        // The last item is the paging anchor: its feed id becomes cursor and its time becomes
        // lastTime.
        FeedItem feedItem = this.items.get(size - 1);
        this.cursor = feedItem.f_feedId;
        this.lastTime = feedItem.f_time;
    }

    @Override
    public void addItems(List<FeedItem> newItems) {
        // Raw items are kept for paging, and their display rows are appended to groups.
        this.items.addAll(newItems);
        appendPhotos(newItems);
    }

    @Override
    public void clearItems() {
        // Raw items and display rows are cleared together, so the next page rebuilds groups from
        // scratch.
        this.items.clear();
        this.seenMonths.clear();
        this.groups.clear();
    }

    @Override
    public void updateHeader() {
        // The -1 footer is added only when the last row is not already one, so repeated calls add
        // a single footer.
        if (groups.size() > 0) {
            PhotoGroup lastGroup = groups.get(groups.size() - 1);
            if (lastGroup.type == -1) {
                return;
            }
        }

        //上拉加载更多
         {
             PhotoGroup groupInfo = new PhotoGroup();
             groupInfo.type = -1;
             this.groups.add(groupInfo);
             notifyDataSetChanged();
         }
    }

    @Override
    public LegacyNetScene createRequest() {
        // lastTime is sent only with a non-zero cursor; the first page asks with 0.
        this.lastTime = this.cursor == 0 ? 0 : lastTime;
        if (roleId == 0) {
            roleId = wrapper.roleId;
        }
        // Asks for a fixed count of 20 items per request.
        return new GameImageMomentListScene(wrapper.gameId, wrapper.friendUserId, this.cursor, lastTime, 20, String.valueOf(roleId));
    }

    @Override
    public boolean checkReachedEnd(List<FeedItem> newItems, JSONObject jsonObject) {
        boolean hasMore;
        // -1 means the response has no hasMore field. The check then falls back to page size, so 7
        // items with pageSize 10 means the end was reached. Otherwise any non-zero value means
        // more pages exist.
        int has = jsonObject.optInt("hasMore", -1);
        if (has == -1) {
            hasMore = newItems.size() >= this.pageSize;
        } else {
            hasMore = has != 0;
        }
        return !hasMore;
    }

    @Override
    public void initView() {

    }

    @Override
    public void attachTo(ListView listView) {

    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // There are three layouts, numbered as getItemViewType maps them: 0 the load-more footer,
        // 1 a photo row, 2 the text header.
        return 3;
    }

    /**
     * 根据位置返回不同的Layout类型；
     */
    @Override
    public int getItemViewType(int position) {
        int type = groups.get(position).type;
        if (type == -1) {
            return 0;
        } else if (type == -2) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoGroup group = groups.get(position);
        int viewType = getItemViewType(position);
        // A recycled view is bound only when its tag holds the matching holder type; otherwise it
        // is returned as it is.
        if (viewType == 0) {
            //普通的加载图
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.item_load_more, null);
                MomentPhotoFeedAdapter.LoadingHolder holder = new MomentPhotoFeedAdapter.LoadingHolder(convertView);
                convertView.setTag(holder);
            }
            if (convertView.getTag() instanceof MomentPhotoFeedAdapter.LoadingHolder) {
                MomentPhotoFeedAdapter.LoadingHolder holder = (MomentPhotoFeedAdapter.LoadingHolder) convertView.getTag();
            }

        } else if (viewType == 2) {
            //头部提示；
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.item_photo_tip, null);
                MomentPhotoFeedAdapter.HeaderTipHolder holder = new MomentPhotoFeedAdapter.HeaderTipHolder(convertView);
                convertView.setTag(holder);
            }
            if (convertView.getTag() instanceof MomentPhotoFeedAdapter.HeaderTipHolder) {
                MomentPhotoFeedAdapter.HeaderTipHolder holder = (MomentPhotoFeedAdapter.HeaderTipHolder) convertView.getTag();
                // The close listener is set again on every bind. It saves the dismissal with the
                // current tip text, so appendPhotos can tell whether a later tip differs.
                holder.headerClose.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        //删除提示，并记录用户已删除提示；
                        UserConfigManager.getInstance().putBoolean("has_deleted_pic_head", true);
                        UserConfigManager.getInstance().putString("headTips", headTip);
                        removeHeadTip();
                    }
                });
                holder.headerText.setText(group.headTip);
            }
        } else {
            //角色图片库
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(LayoutRes.item_photo_row, null);
                MomentPhotoFeedAdapter.PhotoRowHolder holder = new MomentPhotoFeedAdapter.PhotoRowHolder(convertView, itemClickListener);
                convertView.setTag(holder);

                // Row height is set to itemSize only when the view is first inflated; recycled
                // rows keep it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemSize);
                View photoLayout = convertView.findViewById(IdRes2.photo_container);
                photoLayout.setLayoutParams(params);
            }
            if (convertView.getTag() instanceof MomentPhotoFeedAdapter.PhotoRowHolder) {
                MomentPhotoFeedAdapter.PhotoRowHolder holder = (MomentPhotoFeedAdapter.PhotoRowHolder) convertView.getTag();
                holder.bind(group);
            }
        }
        return convertView;
    }

    /**
     * @param context
     * @param model   图片数据
     */
    public void openPreview(Context context, PhotoItem model) {
        // Flattens every photo in groups, in display order, into one list and opens the previewer
        // at the clicked photo.
        ArrayList<ImgUriEx> rawData = new ArrayList<>();
        ArrayList<ImgUri> data = new ArrayList<>();

        int select = 0;
        if (!groups.isEmpty()) {
            for (int i = 0; i < groups.size(); i++) {
                PhotoGroup group = groups.get(i);
                if (group.items != null) {
                    for (int j = 0; j < group.items.size(); j++) {
                        // Each entry's id string is the photo's slot within its row (0 to 2), not
                        // its overall position.
                        ImgUriEx ex = new ImgUriEx(String.valueOf(j), group.items.get(j).normal);
                        ex.feedId = group.items.get(j).feedId;
                        ex.index = group.items.get(j).index;
                        rawData.add(ex);
                    }
                }
            }
            for (int i = 0; i < rawData.size(); i++) {
                ImgUriEx ex = rawData.get(i);
                // A photo is matched by its normal URL, source index and feedId. If nothing
                // matches, the preview opens at position 0.
                if (TextUtils.equals(model.normal, ex.image) && ex.index == model.index && model.feedId == ex.feedId) {
                    select = i;
                    break;
                }
            }
            data.addAll(rawData);
        }

        ImagePreviewLauncher2.launch(context, select, false, data);
    }


    public void setRoleId(long roleId) {
        // Sets the role for the next createRequest; 0 makes it fall back to the wrapper's role.
        this.roleId = roleId;
    }


}
