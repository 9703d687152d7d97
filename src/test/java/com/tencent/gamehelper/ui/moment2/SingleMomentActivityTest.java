package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bili.EventCenter;
import bili.FeedCommentPager;
import bili.FeedEntry;
import bili.GameEventListener;
import bili.IdRes2;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.FeedRightBean;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.storage.FeedRightStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.comment.CommentItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A moment's page lists its comments (/moment/commentlist); a comment's like mark likes it, its menu deletes mine. */
@RunWith(RobolectricTestRunner.class)
public class SingleMomentActivityTest extends MomentTestSupport {
    @Test
    public void aCommentIsLikedAndMineDeleted() throws Exception {
        // my rights, as the moment tab stores them from /moment/menus
        FeedRightStorage.getInstance().addOrUpdate(FeedRightBean.parse(new JSONObject().put("whiteList", new JSONArray())));
        server.reply("/moment/detail", 0, 0, "", MomentTestSupport.moment(501, 10001, "Nick777", "周末上分攻略"));
        JSONArray comments = new JSONArray()
                .put(comment(71, 10004, "Carol", "写得好"))
                .put(comment(72, 10001, "Nick777", "补充一点"));
        server.reply("/moment/commentlist", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", comments));
        server.reply("/moment/likecomment", 0, 0, "", new JSONObject());
        server.reply("/moment/delcomment", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity.class)
                .putExtra("feedGameId", 20001).putExtra("feedId", 501L);

        SingleMomentActivity activity = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().visible().get();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "Nick777：补充一点") != null);
        row(page, "Carol：写得好").findViewById(IdRes2.del_view).performClick();
        row(page, "Nick777：补充一点").findViewById(IdRes2.comment_menu).performClick();
        MomentTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        MomentTestSupport.until(() -> MomentTestSupport.request(server, "/moment/delcomment") != null);

        assertEquals("71", MomentTestSupport.request(server, "/moment/likecomment").get("commentId"));
        assertEquals("1", MomentTestSupport.request(server, "/moment/likecomment").get("type"));
        assertEquals("72", MomentTestSupport.request(server, "/moment/delcomment").get("commentId"));
    }

    @Test
    public void anArticleWithoutACoverShowsItsTitle() throws Exception {
        JSONObject body = new JSONObject().put("title", "新版本解读")
                .put("body", new JSONArray().put(new JSONObject().put("type", 1).put("content", "第一段正文")));
        server.reply("/moment/detail", 0, 0, "", MomentTestSupport.moment(502, 10004, "Carol", "")
                .put("type", 8).put("content", body.toString()));
        server.reply("/moment/commentlist", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", new JSONArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity.class)
                .putExtra("feedGameId", 20001).putExtra("feedId", 502L);

        SingleMomentActivity activity = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().visible().get();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "新版本解读") != null);

        assertNotNull(MomentTestSupport.withText(page, "新版本解读"));
    }

    /** Kept in fields: EventCenter holds its listeners weakly. */
    private final List<Object> delivered = new ArrayList<>();
    private final GameEventListener marker = (id, data) -> delivered.add(data);

    /** A like on another moment (cached, its event posted as LikeScene does) leaves this page's count. */
    @Test
    public void aLikeOnAnotherMomentLeavesThisPagesCount() throws Exception {
        server.reply("/moment/detail", 0, 0, "", MomentTestSupport.moment(501, 10001, "Nick777", "周末上分攻略"));
        server.reply("/moment/commentlist", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", new JSONArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity.class)
                .putExtra("feedGameId", 20001).putExtra("feedId", 501L);
        SingleMomentActivity activity = Robolectric.buildActivity(SingleMomentActivity.class, intent).setup().visible().get();
        TextView likes = activity.findViewById(IdRes2.l);
        MomentTestSupport.until(() -> "2".contentEquals(likes.getText()));

        FeedItem other = FeedItem.initFromJson(MomentTestSupport.moment(502, 10004, "Carol", "别的动态").put("likeTotal", "9"));
        FeedStorage.getInstance().addOrUpdate(other, false);
        assertNotNull(FeedManager.getInstance().getItemById(502));
        EventCenter.getInstance().registerObserver(EventId.ON_STG_HOT_GROUP_CONTACT_MOD, marker);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_LIKE_MOD, other);
        // EventCenter's thread delivers in order: once the marker arrives, the like has been handled
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_HOT_GROUP_CONTACT_MOD, "after");
        MomentTestSupport.until(() -> !delivered.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2", likes.getText().toString());
    }

    /** The 转发 tab: a forward that the next page lists again (pages go by time) is shown once. */
    @Test
    public void aForwardListedAgainOnTheNextPageIsShownOnce() throws Exception {
        ContextWrapper context = new ContextWrapper();
        context.feedId = 501;
        FeedCommentPager pager = new FeedCommentPager(context);
        List<Long> shown = new ArrayList<>();
        for (JSONObject page : new JSONObject[]{
                new JSONObject().put("hasMore", 1).put("lastId", 602).put("lastTime", 1700000602).put("list",
                        new JSONArray().put(forward(601, 10002, "Alice")).put(forward(602, 10003, "Bob"))),
                new JSONObject().put("hasMore", 0).put("lastId", 603).put("lastTime", 1700000603).put("list",
                        new JSONArray().put(forward(602, 10003, "Bob")).put(forward(603, 10004, "Carol")))}) {
            for (FeedEntry entry : pager.parseItems(page)) {
                if (entry.type == 12) {
                    shown.add(((CommentItem) entry.data).feedId);
                }
            }
            pager.loadNext();
        }

        assertEquals("[601, 602, 603]", shown.toString());
    }

    private static JSONObject forward(long momentId, long userId, String name) throws Exception {
        return new JSONObject().put("momentId", momentId).put("gameId", 20001).put("userId", userId).put("name", name)
                .put("text", "转发").put("time", momentId + 1700000000L);
    }

    private static JSONObject comment(long id, long userId, String name, String text) throws Exception {
        return new JSONObject().put("commentId", id).put("momentId", 501).put("gameId", 20001).put("text", text)
                .put("likeTotal", "1").put("userInfo", new JSONObject().put("userId", userId).put("nickname", name));
    }

    /** The comment row that shows this text. */
    private static View row(View page, String text) {
        View view = MomentTestSupport.withText(page, text);
        while (!(view instanceof CommentItemView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
