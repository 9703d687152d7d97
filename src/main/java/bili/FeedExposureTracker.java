/*
 * Reports one exposure event for each feed card whose vertical midpoint lies in the middle half of
 * the screen, for either a RecyclerView or a ListView. A RecyclerView is watched through its own
 * scroll listener, while the owner of a ListView must call setVisibleRange, which posts the check
 * to the main thread. Both paths walk the visible child views and report cards not yet in
 * exposedFeedIds. They then shrink that list to the ids still visible, so a card that scrolls away
 * and back is reported again. The screen bounds are computed once on a ThreadPool task.
 */
package bili;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 帖子曝光监听器
 */

public class FeedExposureTracker {

    // 可见的Feed列表，每次滑动时更新
    private ArrayList<Long> visibleFeedIds = new ArrayList<>(0);

    // 已曝光的Feed列表
    private ArrayList<Long> exposedFeedIds = new ArrayList<>(0);

    // 上一层传递进来的RecyclerView
    RecyclerView recyclerView;
    // 上一层传递进来的ListView
    ListView listView;

    // 频道id
    private long channelId;
    private int feedType;
    // 频道名称
    private String channelName;

    // 页面类型(0:圈子推荐流，其余为个人主页)
    private int pageType;

    // 屏幕显示的范围
    private int screenTop = 0;
    /**
     * Both bounds stay 0 until the ThreadPool task sets them, and with 0 and 0 no midpoint can
     * satisfy top < y < bottom, so nothing is reported before then.
     */
    private int screenBottom = 0;

    // 起始位置索引
    int firstVisiblePos = 0;
    // 结束位置索引
    int lastVisiblePos = 0;

    public FeedExposureTracker(RecyclerView recyclerView, long channelId, int feedType, String channelName, int pageType) {
        this(recyclerView, (ListView) null, channelId,feedType, channelName, pageType);
    }

    public FeedExposureTracker(ListView listView, long channelId, int feedType, String channelName, int pageType) {
        this(null, listView, channelId, feedType, channelName, pageType);
    }

    /**
     * Each init step acts only on its own view: initListeners returns early without a RecyclerView
     * and initScreenBounds without a ListView, so passing just one view sets up just that path.
     */
    public FeedExposureTracker(RecyclerView rv,ListView lv, long channelId, int feedType, String channelName, int pageType) {
        recyclerView = rv;
        listView = lv;
        this.channelId = channelId;
        this.feedType = feedType;
        this.channelName = channelName;
        this.pageType = pageType;
        initListeners();
        initScreenBounds();
    }

    /**
     * Example: a 2000 px screen gives screenTop 500 and screenBottom 1500, the band
     * reportItemExposure tests midpoints against.
     */
    private void initScreenBounds() {
        if (listView == null) {
            return;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int screenHeight = DeviceUtils.getScreenHeight(listView.getContext());
                screenTop = screenHeight / 4;
                screenBottom = screenTop * 3;
            }
        });
    }

    private void initListeners(){
        if(recyclerView == null)
            return;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Compares against AbsListView constants whose values 0 and 1 equal RecyclerView's
                // idle and dragging states, so the check runs when scrolling stops or a drag
                // begins, not while settling.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 滚动停止或手指拖动时
                    RecyclerView.LayoutManager layoutManager = FeedExposureTracker.this.recyclerView.getLayoutManager();
                    // Any other layout manager leaves the positions unchanged and skips the check.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                        // 获取第一个可见view的位置
                        firstVisiblePos = linearLayoutManager.findFirstVisibleItemPosition();

                        // 获取最后一个可见view的位置
                        lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();

                        checkRecyclerViewItems();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 获取屏幕的显示范围
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int screenHeight = DeviceUtils.getScreenHeight(recyclerView.getContext());
                screenTop = screenHeight / 4;
                screenBottom = screenTop * 3;
            }
        });
    }

    /**
     * Linear scan that unboxes each stored Long to compare it; its cost grows with exposedFeedIds,
     * which retainVisibleIds keeps small.
     */
    private boolean isExposed(long feedId) {
        boolean exposed = false;
        for (Long id : exposedFeedIds) {
            if (feedId == id) {
                exposed = true;
            }
        }

        return exposed;
    }

    /**
     * 检查所有可见的Item列表，是否需要被曝光
     */
    private void checkListViewItems() {
        if(listView == null)
            return;

        Log.i("Dorian", "输出起始：" + firstVisiblePos + "\n结束：" + lastVisiblePos);
        ArrayList<Long> visibleIds = new ArrayList<>(0);
        ArrayList<Long> newExposedIds = new ArrayList<>(0);

        // Loops over child indexes 0 to last minus first, not adapter positions, so positions 3 to
        // 7 read children 0 to 4; getChildAt returns null past the last child, and those indexes
        // are skipped.
        for (int i = 0; i <= (lastVisiblePos - firstVisiblePos); i++) {
            Log.i("Dorian", "输出当前获取的Item：" + i +"----" + listView.getChildAt(i));
            if (listView.getChildAt(i) != null) {
                View view = listView.getChildAt(i);
                if (view instanceof FeedItemView) {
                    FeedItemView itemView = (FeedItemView) view;
                    FeedItem feedItem = itemView.getFeedItem();
                    if (feedItem != null) {
                        long feedId = feedItem.f_feedId;
                        visibleIds.add(feedId);

                        // 是否已经曝光过
                        if (!isExposed(feedId)) {
                            // 是否大于一半的可见高度
                            boolean result = reportItemExposure(feedItem, itemView);
                            if (result == true) {
                                newExposedIds.add(feedId);
                            }
                        }
                    }
                }
            }
        }

        // 更新已曝光的列表
        exposedFeedIds.addAll(newExposedIds);

        // 更新当前可见的列表
        visibleFeedIds.clear();
        visibleFeedIds.addAll(visibleIds);

        // 从已曝光列表剔除掉已经不可见的Feed
        retainVisibleIds();
    }

    /**
     * 检查所有可见的Item列表，是否需要被曝光
     */
    private void checkRecyclerViewItems() {
        if(recyclerView == null)
            return;

        Log.i("Dorian", "输出起始：" + firstVisiblePos + "\n结束：" + lastVisiblePos);
        ArrayList<Long> visibleIds = new ArrayList<>(0);
        ArrayList<Long> newExposedIds = new ArrayList<>(0);

        // Same child-index walk as the ListView version; with an empty list both positions are -1,
        // so only index 0 is tried, and it is null.
        for (int i = 0; i <= (lastVisiblePos - firstVisiblePos); i++) {
            Log.i("Dorian", "输出当前获取的Item：" + i +"----" + recyclerView.getChildAt(i));
            if (recyclerView.getChildAt(i) != null) {
                View view = recyclerView.getChildAt(i);
                if (view instanceof FeedItemView) {
                    FeedItemView itemView = (FeedItemView) view;
                    FeedItem feedItem = itemView.getFeedItem();
                    if (feedItem != null) {
                        long feedId = feedItem.f_feedId;
                        visibleIds.add(feedId);

                        // 是否已经曝光过
                        if (!isExposed(feedId)) {
                            // 是否大于一半的可见高度
                            boolean result = reportItemExposure(feedItem, itemView);
                            if (result == true) {
                                newExposedIds.add(feedId);
                            }
                        }
                    }
                }
            }
        }

        // 更新已曝光的列表
        exposedFeedIds.addAll(newExposedIds);

        // 更新当前可见的列表
        visibleFeedIds.clear();
        visibleFeedIds.addAll(visibleIds);

        // 从已曝光列表剔除掉已经不可见的Feed
        retainVisibleIds();
    }

    /**
     * 从已曝光列表剔除掉已经不可见的Feed
     */
    private void retainVisibleIds() {
        // Keeps an exposed id only if it appears among the current visible ids; e.g. exposed
        // [1,2,3] and visible [2,3,4] leave [2,3], so feed 1 is reported again if it scrolls back
        // into the band.
        ArrayList<Long> validExposedIds = new ArrayList<>(0);
        for (Long exposedId : exposedFeedIds) {
            for (Long visibleId : visibleFeedIds) {
                // Once more than 10 matches have been gathered, the kept list is emptied and the
                // inner scan for the current exposed id stops, while the outer loop goes on with
                // the next id.
                if(validExposedIds.size() > 10) {
                    validExposedIds.clear();
                    break;
                }
                if (exposedId.longValue() == visibleId.longValue()) {
                    validExposedIds.add(exposedId);
                }
            }
        }
        exposedFeedIds.clear();
        exposedFeedIds.addAll(validExposedIds);
    }

    private boolean reportItemExposure(FeedItem feedItem, FeedItemView itemView) {
        if (feedItem != null && itemView != null) {
            // 判断View的中线是否在当前屏幕显示的范围之内
            int[] outLocation = new int[2];
            itemView.getLocationOnScreen(outLocation);
            // Midpoint in screen coordinates: a card at y 400 with height 300 gives 550, inside a
            // 500 to 1500 band; the bounds are exclusive, so exactly 500 fails.
            int halfY = outLocation[1] + itemView.getHeight() / 2;
            if (halfY > screenTop && halfY < (screenBottom)) {

                // Properties is a Hashtable, which rejects null values, hence the empty-string
                // fallback for channelName; numeric values go in as boxed objects, not strings.
                Properties properties = new Properties();
                properties.put("channelId", channelId);
                properties.put("channelName", channelName == null ? "" : channelName);
                properties.put("momentid", feedItem.f_feedId);
                properties.put("momentType", feedItem.getFeedItemType());
                // pageType 0 maps to source moment and any other value to userHome; self is set to
                // 1 for pageType 1 and 0 for pageType 2, and is left out otherwise.
                properties.put("source",(pageType == 0?"moment" : "userHome"));
                if(pageType == 1 || pageType == 2) {
                    properties.put("self", (pageType == 1 ? "1" : "0"));
                }
                // Only the first parsed circle label is used, and its id is added only when
                // positive.
                if(!TextUtils.isEmpty(feedItem.f_feedCircles)) {
                    ArrayList<CircleLabel> circleLabels = CircleLabel.parseFeedCleIds(feedItem);
                    if(circleLabels!=null && circleLabels.size()>0){
                        CircleLabel circleLabel = circleLabels.get(0);
                        if(circleLabel!=null){
                            long circleId = circleLabel.circleId;
                            if(circleId>0){
                                properties.put("circleId",circleId);
                            }
                        }
                    }
                }

                EventTracker.reportEvent("600", "23460", properties);
                // Returning true is what puts the id on the exposed list; cards outside the band
                // stay unexposed and are tried again on the next check.
                return true;
            }
        }

        return false;
    }

    public void setVisibleRange(int firstVisiblePos, int lastVisiblePos) {
        this.firstVisiblePos = firstVisiblePos;
        // The second argument is added to the first rather than stored: setVisibleRange(3, 4) sets
        // lastVisiblePos to 7, so the loop reads children 0 through 4.
        this.lastVisiblePos = firstVisiblePos + lastVisiblePos;

        // The ListView check is posted to the main thread, so checks run one at a time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                checkListViewItems();
            }
        });
    }
}
