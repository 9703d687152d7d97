/*
 * Registers the moment module's routes with Router by name. Fragment routes carry no extras. Each
 * activity route is paired with an ExtrasProvider that lists which extras are read as ints and
 * which as longs. Route names are fixed strings that callers must match exactly.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.immersionvideo.ImmersionVideoListActivity;
import com.tencent.gamehelper.ui.moment.ContactMomentFragment;
import com.tencent.gamehelper.ui.moment.LeagueMomentFragment;
import com.tencent.gamehelper.ui.moment.SubmitLongMomentFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

public final class MomentRoutes {

    /**
     * 注册路由
     */
    public static void registerRoutes(Context context) {
        // Moment
        Router.addFragmentRoute("followCircleContactFragment", ContactMomentFragment.class, null);
        // Passing null means the fragment route declares no typed extras.
        Router.addFragmentRoute("submitLongMoment", SubmitLongMomentFragment.class, null);

        ExtrasProvider extrasProvider = new ExtrasProvider();
        // The topic page reads id as an int.
        extrasProvider.setIntExtras(new String[]{"id"});
        Router.addActivityRoute(
                "momentTopic",
                TopicMomentActivity.class,
                extrasProvider);

        // 发布帖子
        ExtrasProvider submitExtras = new ExtrasProvider();
        // The submit page reads topicGameId as an int.
        submitExtras.setIntExtras(new String[]{"topicGameId"});
        Router.addActivityRoute(
                "submitMoment",
                SubmitMomentActivity.class,
                submitExtras);

        // 圈子详情
        ExtrasProvider momentDetailExtras = new ExtrasProvider();
        // feedGameId and type are read as ints, while feedId, momentId and relCommentId, set on
        // the next line, are read as longs.
        momentDetailExtras.setIntExtras(new String[]{"feedGameId", "type"});
        momentDetailExtras.setLongExtras(new String[]{"feedId", "momentId", "relCommentId"});
        Router.addActivityRoute(
                "singleMomentActivity",
                SingleMomentActivity.class,
                momentDetailExtras);

        // A second name for the same activity, sharing the same provider object and so the same
        // extras.
        Router.addActivityRoute(
                "moment_detail",
                SingleMomentActivity.class,
                momentDetailExtras);

        ExtrasProvider immersionVideoListExtras = new ExtrasProvider();
        // The video list reads momentId and fromTime as longs.
        immersionVideoListExtras.setLongExtras(new String[]{"momentId", "fromTime"});
        Router.addActivityRoute(
                "immersionVideoList",
                ImmersionVideoListActivity.class,
                immersionVideoListExtras);

        Router.addFragmentRoute("leagueMomentFragment", LeagueMomentFragment.class, null);
    }

}
