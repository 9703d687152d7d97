/*
 * Hosts the reply list for one comment. It reads the comment id, feed id and feed-owner id, plus
 * an optional reply total, from the launching Intent. It hands the ids to a ReplyRecyclerAdapter
 * bound to a FlatRecyclerView and shows the total in the title. While alive it subscribes to
 * comment like, add and delete events and passes the relevant ones to the adapter, lowering the
 * title count on deletions. The two static helpers do not start this activity; they build a
 * momentCommentDetail route and open it through Router, and onDestroy undoes the subscriptions and
 * releases the recycler view.
 */
package com.tencent.gamehelper.ui.moment2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.EventSubscriptions;
import bili.Router;
import bili.GameEventListener;
import bili.IdRes2;
import bili.LayoutRes;
import bili.MapUtil;
import bili.NumberUtil;
import bili.StringIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.recycler.FlatRecyclerView;

import java.util.HashMap;

public class ReplyActivity extends BaseActivity implements GameEventListener {


    private FlatRecyclerView recyclerView;
    private ReplyRecyclerAdapter adapter;
    private long commentId;
    private long feedId;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Reply count shown in the title: parsed from the "replytotal" string extra, 0 when that extra
     * is absent or not a number, and lowered by one per matching delete event.
     */
    private long replyTotal;

    private void initViews() {
        // Subscriptions are made once per instance, and all three are removed together in
        // onDestroy through unsubscribeAll.
        if (eventListener == null) {
            eventListener = new EventSubscriptions();
            eventListener.subscribe(EventId.ON_STG_COMMENT_LIKE_MOD, this);
            eventListener.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
            eventListener.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        }
        refreshLayout = findViewById(IdRes2.refresh_layout);
        recyclerView = findViewById(IdRes2.recycler_view);

        recyclerView.setActivity(this);
        recyclerView.addItemDecoration(new ReplyDividerItemDecoration(this));

        // The adapter gets its ids before bindAdapter, so they are in place before the list is
        // bound to the view.
        adapter = new ReplyRecyclerAdapter(this, recyclerView);
        Intent intent = getIntent();
        // A missing extra reads as 0; onCreate treats a commentId of 0 as no comment and finishes.
        commentId = intent.getLongExtra("commentId", 0);
        feedId = intent.getLongExtra("feedId", 0);
        long feedUserId = intent.getLongExtra("feedUserId", 0);

        adapter.setCommentArgs(commentId, feedId, feedUserId);

        recyclerView.bindAdapter(adapter);

        recyclerView.setRefreshLayout(refreshLayout);

        String mReplyTotalStr = intent.getStringExtra("replytotal");
        replyTotal = NumberUtil.parseLongOrZero(mReplyTotalStr);
        // The default comment_reply title stays unless there is a nonzero total; for example "12"
        // gives "12条回复", while null or "abc" parse to 0 and keep the default.
        if (replyTotal != 0) {
            setTitle(replyTotal + "条回复");
        }
        // Tapping the bottom bar opens the adapter's input dialog for replying to the parent
        // comment.
        findViewById(IdRes2.bottom_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.showReplyDialog();
            }
        });
    }

    /**
     * Wraps a momentCommentDetail route with the three ids and a fixed total of 0, URL-encodes it
     * as the route parameter of a cfpage flutter_host URL, and lets Router open it.
     */
    public final static void openCommentDetail(Context context, long commentId, long momentId, long momentUserId) {
        String route = String.format("momentCommentDetail?commentId=%s&momentId=%s&momentUserId=%s&replayTotal=%s", commentId, momentId, momentUserId, 0);
        String url = String.format("cfpage://flutter_host?route=%s", Uri.encode(route));
        Router.open(context, url);
    }

    /**
     * Same as openCommentDetail, except the reply total is passed through as the caller's string.
     */
    public final static void openCommentDetailWithTotal(Context context, long commentId, long momentId, long momentUserId, String replyTotal) {
        String route = String.format("momentCommentDetail?commentId=%s&momentId=%s&momentUserId=%s&replyTotal=%s", commentId, momentId, momentUserId, replyTotal);
        String url = String.format("cfpage://flutter_host?route=%s", Uri.encode(route));
        Router.open(context, url);
    }

    private EventSubscriptions eventListener;

    @Override
    public void eventProc(EventId eventId, Object object) {
        switch (eventId) {
            case ON_STG_COMMENT_LIKE_MOD:
                HashMap<String, Object> map = (HashMap<String, Object>) object;
                long commentId = MapUtil.getLong(map, "commentId");
                // The like type is passed as is; the adapter counts 0 as an unlike and any other
                // value as a like.
                int type = (Integer) map.get("type");
                adapter.updateLikeState(commentId, type);
                break;
            case ON_STG_FEED_COMMENT_ADD:
                HashMap<String, Object> mapA = (HashMap<String, Object>) object;
                FeedItem feedItem = (FeedItem) mapA.get("feed");
                if (feedItem.f_feedId != feedId) return;
                final CommentItem comment = (CommentItem) mapA.get("comment");
                if (adapter != null) {
                    adapter.addNewComment(comment);
                }
                // The adapter inserts the new reply at index 1, just under the parent comment, so
                // scrolling to the top brings it into view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                });
                break;
            case ON_STG_FEED_COMMENT_DEL:
                HashMap<String, Object> mapD = (HashMap<String, Object>) object;
                FeedItem feed = (FeedItem) mapD.get("feed");
                if (feed.f_feedId != feedId) return;
                long delCommentId = MapUtil.getLong(mapD, "commentId");
                if (adapter != null) {
                    adapter.removeComment(delCommentId);
                    // The count never drops below zero: a title showing 3 becomes "2条回复", and a
                    // count of 0 stays "0条回复".
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (replyTotal > 0) replyTotal--;
                            setTitle(replyTotal + "条回复");
                        }
                    });
                }
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, adapter and subscriptions are set up on every create, including a recreate with
        // saved state.
        setContentView(LayoutRes.activity_reply);
        setTitle(StringIds.comment_reply);
        initViews();
        // Views and subscriptions already exist at this point, so finishing here still leads to
        // onDestroy cleaning them up.
        if (commentId == 0) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where initViews did not complete.
        if (eventListener != null) {
            eventListener.unsubscribeAll();
        }
        if (recyclerView != null) {
            recyclerView.release();
        }
    }
}
