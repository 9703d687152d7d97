package bili;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.feed.FeedPageAdapter;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages the FeedItem rows of a moment list whose request the subclass builds (createListScene)
 * and whose reply it reads (parseFeedList), e.g. a circle's moments. The next page starts after
 * cursor, the id of the last row (0 for the first page), and afterScore, that row's time. A row
 * with feed id -1 is the loading footer, -3 a recommended game download card whose GameActivityInfo
 * is in extra "REC_DOWNLOAD_INFO". The feed and comment actions go through hooks that a subclass
 * may change (createLikeScene, createCommentScene, onShowFeedMenu, onStickyClick, ...).
 */
public abstract class BaseFeedAdapter extends FeedPageAdapter<FeedItem> {
    protected long afterScore;

    public BaseFeedAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
        this.defaultPageSize = MomentConfig.getMomentPageNum();
        this.pageSize = this.defaultPageSize;
    }

    public abstract List<FeedItem> parseFeedList(JSONObject data);

    public abstract LegacyNetScene createListScene();

    @Override
    public LegacyNetScene createRequest() {
        return createListScene();
    }

    @Override
    public List<FeedItem> parseItems(JSONObject data) {
        return parseFeedList(data);
    }

    /**
     * The server's "hasMore" wins and only 0 ends the list; without it a short page ends it.
     */
    @Override
    public boolean checkReachedEnd(List<FeedItem> list, JSONObject data) {
        int hasMore = -1;
        try {
            if (data.has("hasMore")) {
                hasMore = data.getInt("hasMore");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (hasMore == -1) {
            hasMore = list.size() < pageSize ? 0 : 1;
        }
        return hasMore == 0;
    }

    @Override
    public void onDataLoaded() {
        onFeedListLoaded(items);
    }

    /**
     * After each page: the cursor moves to the last moment row (footer and cards are skipped).
     */
    public void onFeedListLoaded(List<FeedItem> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            FeedItem item = list.get(i);
            if (item.f_feedId > 0) {
                cursor = item.f_feedId;
                afterScore = item.f_time;
                return;
            }
        }
        cursor = 0;
        afterScore = 0;
    }

    /**
     * A new list starts from the first page.
     */
    @Override
    public void onReset() {
        cursor = 0;
        afterScore = 0;
    }

    @Override
    public void attachTo(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void initView() {
        notifyDataSetChanged();
    }

    /** Drops the loading footer when it is the last row. */
    @Override
    public void finishLoading() {
        if (items.size() > 0 && items.get(items.size() - 1).f_feedId == -1L) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    /** Appends the loading footer unless it is already last. */
    @Override
    public void updateHeader() {
        if (items.size() == 0 || items.get(items.size() - 1).f_feedId != -1L) {
            FeedItem footer = new FeedItem();
            footer.f_feedId = -1L;
            items.add(footer);
            notifyDataSetChanged();
        }
    }

    /**
     * A changed moment (alterType as FeedItem.setAlter takes it: 1 content, 2 likes, 3 comments)
     * takes the cached copy's state into its row.
     */
    public void updateFeed(FeedItem feed, int alterType) {
        if (feed == null) {
            return;
        }
        FeedItem latest = FeedManager.getInstance().getItemById(feed.f_feedId);
        if (latest == null) {
            latest = feed;
        }
        for (FeedItem current : items) {
            if (current.f_feedId == latest.f_feedId) {
                latest.parseFeedData(alterType);
                current.setAlter(latest, alterType);
                onFeedUpdated(current);
                return;
            }
        }
    }

    /** Redraws the list after a row took a change. */
    public void onFeedUpdated(FeedItem item) {
        notifyDataSetChanged();
    }

    /** Removes a deleted moment's row. */
    public void removeFeed(long feedId) {
        for (Iterator<FeedItem> iterator = items.iterator(); iterator.hasNext(); ) {
            if (iterator.next().f_feedId == feedId) {
                iterator.remove();
            }
        }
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

    /** 0 footer, 1 moment, 2 download card. */
    @Override
    public int getItemViewType(int position) {
        long feedId = items.get(position).f_feedId;
        if (feedId == -1L) {
            return 0;
        }
        return feedId == -3L ? 2 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedItem item = items.get(position);
        int viewType = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            if (viewType == 0) {
                view = LayoutInflater.from(activity).inflate(LayoutRes.feed_loading_footer, parent, false);
            } else if (viewType == 2) {
                view = new CommonDownLoadView(activity);
            } else {
                view = LayoutInflater.from(activity).inflate(LayoutRes.moment2_feed_item, parent, false);
                ((FeedItemView) view).bindHost(activity, wrapper);
            }
        }
        if (viewType == 1) {
            ((FeedItemView) view).refreshFeed(item);
        } else if (viewType == 2) {
            GameActivityInfo info = (GameActivityInfo) item.extra.get("REC_DOWNLOAD_INFO");
            ((CommonDownLoadView) view).bindRecItem(info, GameDownloadManager.createDownloadCallback(info, "802"));
        }
        return view;
    }

    @Override
    public void onFeedShareMenu(FeedItem feed, View view) {
        onShowFeedMenu(feed, view);
    }

    public void onShowFeedMenu(FeedItem feed, View view) {
        feedHelper.showFeedMenu(feed, view);
    }

    @Override
    public void onFeedOpen(FeedItem feed) {
        onStickyClick(feed);
    }

    /**
     * Asks to pin the moment (or to unpin a pinned one); the row follows the server's answer.
     */
    public void onStickyClick(final FeedItem feed) {
        com.tencent.gamehelper.ui.moment2.recycler.FeedSingleRecyclerAdapter.showStickyDialog(activity, feed, feed.f_isTop != 1, wrapper,
                new com.tencent.common.util.Callback() {
                    @Override
                    public void callback(Object... args) {
                        if (args != null && args.length == 2 && Boolean.TRUE.equals(args[1])) {
                            feed.f_isTop = feed.f_isTop == 1 ? 0 : 1;
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Sends a like toggle: 1 when the moment is not liked yet, else 0; the row changes once the
     * server agrees.
     */
    @Override
    public void onFeedClick(FeedItem feed) {
        int likeValue = feed.f_isLike == 0 ? 1 : 0;
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (GameManager.isDNFIP()) {
            int subGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (subGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(subGameId);
            }
        }
        long roleId = role == null ? 0L : role.f_roleId;
        LikeScene scene = createLikeScene(feed, likeValue, roleId);
        scene.setCallback(new FeedLikeCallback(this, feed, likeValue));
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    protected LikeScene createLikeScene(FeedItem feedItem, int optType, long roleId) {
        return new LikeScene(feedItem.f_gameId, wrapper.userId, wrapper.nickName, roleId, feedItem.f_feedId, optType);
    }

    @Override
    public void onFeedLike(FeedItem feed) {
        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, wrapper, feed.f_userId, feed.f_jumpType);
    }

    @Override
    public void onCommentReplied(long feedId, CommentItem commentItem) {
        NetSceneQueue.getInstance().sendInBackground(createCommentScene(feedId, commentItem));
    }

    protected LegacyNetScene createCommentScene(long feedId, CommentItem commentItem) {
        return new AddCommentScene(commentItem, wrapper.gameId, feedId);
    }

    @Override
    public void onCommentLiked(long feedId, CommentItem commentItem) {
        onApproveFeed(feedId, commentItem);
    }

    /** Deletes the comment. */
    public void onApproveFeed(long feedId, CommentItem commentItem) {
        NetSceneQueue.getInstance().sendInBackground(new DeleteCommentRequest(wrapper.gameId, wrapper.userId, feedId, commentItem));
    }

    @Override
    public void onCommentReported(int type, long feedId) {
        onDeleteApprove(type, feedId);
    }

    /** Opens the moment's page on the given list type. */
    public void onDeleteApprove(int type, long feedId) {
        if (activity != null) {
            SingleMomentActivity.start(activity, wrapper.scene, type, feedId);
        }
    }

    @Override
    public void onCommentCountChanged(long feedId) {
        onDeleteFeed(feedId);
    }

    /** A moment's comment count changed; the row is redrawn from its item. */
    public void onDeleteFeed(long feedId) {
        notifyDataSetChanged();
    }

    @Override
    public void onCommentStateChanged(long userId, int jumpType) {
        MomentRequestHelper.openMomentOrHomepageForWrapper(activity, wrapper, userId, jumpType);
    }

    @Override
    public void onCommentHidden(long userId) {
        onReportFeed(userId);
    }

    /**
     * Asks before putting the user on the blacklist. The host activity must be a BaseActivity.
     */
    public void onReportFeed(final long userId) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmTextColor(ColorRes.dialog_confirm_text);
        dialog.setRichContent(activity.getResources().getString(StringIds.add_black_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MomentRequestHelper.sendWithToast(userId);
            }
        });
        dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "addblack");
    }
}
