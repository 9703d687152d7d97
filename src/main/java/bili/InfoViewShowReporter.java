/*
 * Reports exposure statistics for information feed items shown in a RecyclerView or ListView,
 * sending an item once while it stays on screen. A RecyclerView is watched by a scroll listener
 * that records the first and last visible positions when scrolling goes idle or starts dragging. A
 * ListView relies on the caller passing its range to setVisibleRange. Both paths walk the visible
 * children and report each unreported item whose vertical centre lies inside the screen bounds.
 * They then refresh shownIds and keep in reportedIds only ids still shown, so an item that scrolls
 * away and back is reported again.
 */
package bili;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.InformationShowHistoryStorage;
import com.tencent.gamehelper.ui.information.view.InfoItemView;
import com.tencent.gamehelper.ui.information.view.InfoVideoItemView;

import java.util.ArrayList;
import java.util.Properties;

public class InfoViewShowReporter {
    /**
     * Ids of info items found among the visible children in the latest pass; trimReportedIds uses
     * it to decide which reported ids survive.
     */
    private ArrayList<Long> shownIds = new ArrayList<>(0);
    /**
     * Ids already reported, checked before each report so a still-visible item is not sent again
     * on the next pass.
     */
    private ArrayList<Long> reportedIds = new ArrayList<>(0);
    RecyclerView recyclerView;
    ListView listView;
    /**
     * An item's centre must fall strictly between screenTop and screenBottom to count as shown;
     * screenTop stays 0 and screenBottom holds the screen height.
     */
    private int screenTop = 0;
    private int screenBottom = 0;
    /**
     * Positions of the visible range; a pass walks child indexes 0 to lastVisiblePosition -
     * firstVisiblePosition.
     */
    int firstVisiblePosition = 0;
    int lastVisiblePosition = 0;
    private String channelName;
    private long channelId;
    private int flag;
    private int source;
    Channel channel;

    public InfoViewShowReporter(RecyclerView recyclerView, long channelId, int flag, String channelName, int source) {
        this(recyclerView, null, channelId, flag, channelName, source);
    }

    public InfoViewShowReporter(ListView listView, long channelId, int flag, String channelName, int source) {
        this(null, listView, channelId, flag, channelName, source);
    }

    public InfoViewShowReporter(RecyclerView recyclerView, ListView listView, long channelId, int flag, String channelName, int source) {
        this(recyclerView, listView, null, channelId, flag, channelName, source);
    }

    /**
     * Every other constructor delegates here with null for the missing view and channel.
     */
    public InfoViewShowReporter(RecyclerView recyclerView, ListView listView, Channel channel, long channelId, int flag, String channelName, int source) {
        this.recyclerView = recyclerView;
        this.listView = listView;
        this.channel = channel;
        this.channelId = channelId;
        this.flag = flag;
        this.channelName = channelName;
        this.source = source;

        attachScrollListener();
        updateScreenHeight();

        // Sets the bottom bound right away from the game tools context, so a pass has an edge
        // before any pool task has updated it.
        screenTop = 0;
        screenBottom = DeviceUtils.getScreenHeight(GameToolsManager.getInstance().getContext());
    }

    /**
     * For a ListView, reads the screen height on a pool thread and keeps the old bound when the
     * result is not positive.
     */
    private void updateScreenHeight() {
        if (listView != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    int screenHeight = DeviceUtils.getScreenHeight(listView.getContext());
                    screenTop = 0;
                    if (screenHeight > 0) {
                        screenBottom = screenHeight;
                    }
                }
            });
        }
    }

    /**
     * Returns at once without a RecyclerView. Otherwise it registers the listener and refreshes
     * screenBottom off the calling thread, as updateScreenHeight does for a ListView.
     */
    private void attachScrollListener() {
        if (recyclerView == null) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A pass runs when the list comes to rest or a drag begins, not on each scrolled
                // callback; SETTLING is ignored.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    RecyclerView.LayoutManager layoutManager = InfoViewShowReporter.this.recyclerView.getLayoutManager();
                    // Other layout managers give no first and last positions here, so no pass runs
                    // for them.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                        lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

                        reportRecyclerItems();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int screenHeight = DeviceUtils.getScreenHeight(recyclerView.getContext());
                screenTop = 0;
                if (screenHeight > 0) {
                    screenBottom = screenHeight;
                }
            }
        });
    }

    /**
     * Linear scan over a copy of reportedIds, so the live list is not iterated directly.
     */
    private boolean isReported(long id) {
        ArrayList<Long> ids = new ArrayList<>(0);
        ids.addAll(reportedIds);

        boolean isReported = false;
        for (long reportedId : ids) {
            if (id == reportedId) {
                isReported = true;
            }
        }

        return isReported;
    }

    /**
     * Rebuilds reportedIds as the ids found in both reportedIds and shownIds, so an item that left
     * the screen can be reported again when it returns. Example: reported {1,2,3} and shown
     * {2,3,4} leave {2,3}.
     */
    private void trimReportedIds() {
        ArrayList<Long> sameIds = new ArrayList<>(0);
        ArrayList<Long> validIds = new ArrayList<>(0);
        validIds.addAll(reportedIds);

        ArrayList<Long> removeIds = new ArrayList<>(0);
        removeIds.addAll(shownIds);

        // keep only reported ids that are still shown
        for (Long validId : validIds) {
            for (Long shownId : removeIds) {
                if (sameIds.size() > 10) {
                    sameIds.clear();
                    break;
                }
                if (validId != null && shownId != null && validId.longValue() == shownId.longValue()) {
                    sameIds.add(validId);
                }
            }
        }

        reportedIds.clear();
        reportedIds.addAll(sameIds);
    }

    /**
     * A null item gives false; otherwise reportItemShow decides on the item's bean.
     */
    private boolean isItemReportable(InformationItem item, InfoItemView infoItemView) {
        if (item == null) {
            return false;
        }

        InformationBean info = item.information;
        return reportItemShow(info, infoItemView);
    }

    /**
     * Sends a report only when the view's vertical centre on screen lies strictly inside the
     * bounds. Example: a view at y=1800 with height 400 has its centre at 2000, which is not below
     * a screenBottom of 2000, so nothing is sent and false is returned.
     */
    private boolean reportItemShow(InformationBean info, InfoItemView infoItemView) {
        if (info == null || infoItemView == null) {
            return false;
        }

        int[] location = new int[2];
        infoItemView.getLocationOnScreen(location);

        int infoItemViewHeight = infoItemView.getHeight();
        int infoItemViewCenterYPosition = location[1] + infoItemViewHeight / 2;
        if (infoItemViewCenterYPosition > screenTop && infoItemViewCenterYPosition < screenBottom) {
            Properties properties = new Properties();
            // Null strings are replaced with empty ones because Properties, being a Hashtable,
            // rejects null values.
            properties.put("channelName", channelName == null ? "" : channelName);
            properties.put("channelId", channelId);
            properties.put("infoId", info.f_infoId);
            properties.put("docId", info.f_docid == null ? "" : info.f_docid);
            properties.put("infoType", info.f_isVideo == 1 ? "video" : "");
            properties.put("sInfoType", info.f_infoType == null ? "" : info.f_infoType);
            properties.put("sAuthorId", info.mAuthorId);
            properties.put("sIsVideo", info.f_isVideo);
            // A source of 1 is reported as history, and any other value as info.
            properties.put("source", source == 1 ? "history" : "info");

            properties.put("videoType", info.f_isBilibliVideo == 1 ? 2 : 1);

            // Type 22 items with a feed item go out under code 70219 with the moment fields added.
            // Every other shown item, including type 22 without a feed item, goes out under 70218.
            if (info.getType() == 22) {
                FeedItemBase feeditemString = info.feeditemString;
                if (feeditemString != null) {
                    properties.put("momentId", feeditemString.getFeedItemId());
                    properties.put("circleId", feeditemString.getCircleId());
                    properties.put("momentType", feeditemString.getFeedItemType());

                    StatReporter.report("540", "70219", properties);
                    return true;
                }
            }

            StatReporter.report("540", "70218", properties);
            return true;
        }

        return false;
    }

    /**
     * Handles one half of a video row. It records the id as shown and reports it if not yet
     * reported. A reported id goes into the caller's pending list, not the field.
     */
    private void collectItem(InformationBean info, InfoItemView infoItemView, ArrayList<Long> ids, ArrayList<Long> reportedIds) {
        if (info == null || infoItemView == null || ids == null) {
            return;
        }

        long id = info.f_infoId;
        ids.add(id);

        if (!isReported(id)) {
            boolean isShow = reportItemShow(info, infoItemView);
            if (isShow) {
                reportedIds.add(id);
            }
        }
    }

    /**
     * ListView pass, run on the UI thread through setVisibleRange; child index 0 is the first
     * attached child, so indexes line up with positions from firstVisiblePosition onward.
     */
    private void reportListViewItems() {
        if (listView == null) {
            return;
        }

        Log.i("Morgan", "输出起始：" + firstVisiblePosition + "\n结束：" + lastVisiblePosition);

        ArrayList<Long> currentInfoIds = new ArrayList<>(0);
        // New reports are collected here and merged into the field only after the loop, so
        // isReported during this pass sees only ids from earlier passes.
        ArrayList<Long> reportedIds = new ArrayList<>(0);

        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            Log.i("Morgan", "输出当前获取的Item：" + i + "----" + listView.getChildAt(i));

            // Indexes past the attached children return null and are skipped.
            if (listView.getChildAt(i) == null) {
                continue;
            }

            View childView = listView.getChildAt(i);
            if (childView instanceof InfoItemView) {
                InfoItemView infoItemView = (InfoItemView) childView;

                InformationItem item = infoItemView.getInfoData();
                // A row without a single bean may be a video row holding two items. Each half's
                // bean comes from its layout tag, is reported on its own and is also added to the
                // show history. Other rows without data are skipped.
                if (item == null || item.information == null) {
                    if (infoItemView instanceof InfoVideoItemView) {
                        InfoVideoItemView videoItemView = (InfoVideoItemView) infoItemView;

                        View leftLayout = videoItemView.getLeftLayout();
                        View rightLayout = videoItemView.getRightLayout();

                        if (leftLayout != null) {
                            InformationBean informationBean = (InformationBean) leftLayout.getTag(ViewIds.infoBeanTag);
                            collectItem(informationBean, infoItemView, currentInfoIds, reportedIds);
                            recordVideoHistory(informationBean);
                        }

                        if (rightLayout != null) {
                            InformationBean informationBean1 = (InformationBean) rightLayout.getTag(ViewIds.infoBeanTag);

                            collectItem(informationBean1, infoItemView, currentInfoIds, reportedIds);
                            recordVideoHistory(informationBean1);
                        }
                    }
                    continue;
                }

                InformationBean infoData = item.information;
                long id = infoData.f_infoId;
                currentInfoIds.add(id);
                if (!isReported(id)) {
                    boolean isShow = isItemReportable(item, infoItemView);
                    if (isShow) {
                        reportedIds.add(id);
                    }
                }
            }
        }

        // Merge this pass's reports, replace shownIds with what is on screen now, then trim.
        // Trimming must follow the shownIds refresh, or ids from the previous screen would be
        // kept.
        InfoViewShowReporter.this.reportedIds.addAll(reportedIds);
        shownIds.clear();
        shownIds.addAll(currentInfoIds);

        trimReportedIds();
    }

    /**
     * RecyclerView pass, run from the scroll listener. It follows the ListView flow, but rows
     * without a bean are skipped with no video handling.
     */
    private void reportRecyclerItems() {
        if (recyclerView == null) {
            return;
        }

        Log.i("InfoViewShowReport", "输出起始：" + firstVisiblePosition + "\n结束：" + lastVisiblePosition);

        ArrayList<Long> currentInfoIds = new ArrayList<>(0);
        ArrayList<Long> reportedIds = new ArrayList<>(0);

        for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
            Log.i("InfoViewShowReport", "输出当前获取的Item：" + i + "----" + recyclerView.getChildAt(i));

            if (recyclerView.getChildAt(i) == null) {
                continue;
            }

            View childView = recyclerView.getChildAt(i);
            if (childView instanceof InfoItemView) {
                InfoItemView infoItemView = (InfoItemView) childView;

                InformationItem item = infoItemView.getInfoData();
                if (item == null) {
                    continue;
                }

                InformationBean infoData = item.information;
                if (infoData == null) {
                    continue;
                }

                long id = infoData.f_infoId;
                currentInfoIds.add(id);
                if (!isReported(id)) {
                    boolean isShow = isItemReportable(item, infoItemView);
                    if (isShow) {
                        reportedIds.add(id);
                    }
                }
            }
        }

        InfoViewShowReporter.this.reportedIds.addAll(reportedIds);
        shownIds.clear();
        shownIds.addAll(currentInfoIds);

        trimReportedIds();
    }

    /**
     * Runs only for a channel with filterInfoHistory on and when GameManager.isCFIP() holds. The
     * id goes into the memory cache at once, while the id and title are saved through storage on a
     * pool thread.
     */
    private void recordVideoHistory(InformationBean bean) {
        if (channel != null && channel.filterInfoHistory && bean != null && GameManager.isCFIP()) {
            InformationShowHistoryStorage.getInstance().saveHasReportVideoItemToMemoryCache(bean.f_infoId);

            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    InformationShowHistoryStorage.getInstance().saveOrUpdateInfoItem(bean.f_infoId, bean.f_title);
                }
            });
        }
    }

    /**
     * Takes a ListView first index and item count. The pass is posted to the list's UI thread,
     * so passes run one at a time.
     */
    public void setVisibleRange(int firstVisible, int visibleItemCount) {
        // Example: firstVisible 5 and count 4 give lastVisiblePosition 9, so the pass visits child
        // indexes 0 to 4.
        firstVisiblePosition = firstVisible;
        lastVisiblePosition = firstVisiblePosition + visibleItemCount;

        // Without a ListView, only the positions are stored.
        if (listView == null) {
            return;
        }

        listView.post(new Runnable() {
            @Override
            public void run() {
                reportListViewItems();
            }
        });
    }
}
