/*
 * Registers three activity routes with Router, each with an ExtrasProvider listing the intent
 * extras it expects. The information detail route takes one optional key and passes three keys
 * through, the work submission route has one optional key, and the video feed list route requires
 * the channel key and accepts eight optional ones.
 */
package bili;

import android.content.Context;

import com.tencent.gamehelper.ui.information.InfoVideoFeedActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.information.SubmitWorksActivity;

/**
 * 路由管理器
 */
public final class RouteRegistry2 {
    public static void registerRoutes(Context context) {
        ExtrasProvider options = new ExtrasProvider();
        options.setOptionalKeys(new String[]{"information_comment_amount"});
        options.setPassThroughKeys(new String[]{"information_detail_type", "game_ID", "iInfoId"});
        Router.addActivityRoute("infodetail", InformationDetailActivity.class, options);

        ExtrasProvider submitOptions = new ExtrasProvider();
        submitOptions.setOptionalKeys(new String[]{"submit_work_type"});
        Router.addActivityRoute("submit_work", SubmitWorksActivity.class, submitOptions);

        ExtrasProvider videoOptions = new ExtrasProvider();
        // VIDEO_LIST_CHANNEL is the only required key across the three routes.
        videoOptions.setRequiredKeys(new String[]{"VIDEO_LIST_CHANNEL"});
        videoOptions.setOptionalKeys(new String[]{
                "VIDEO_LIST_GAME_ID",
                "VIDEO_LIST_POSITION",
                "VIDEO_LIST_CUR_PAGE",
                "VIDEO_LIST_CHANNEL_POS",
                "VIDEO_LIST_SUB_CHANNEL_POS",
                "VIDEO_LIST_EVENT_ID",
                "VIDEO_LIST_MOD_ID",
                "VIDEO_LIST_ROLE_ID"});
        Router.addActivityRoute("infoVideoList", InfoVideoFeedActivity.class, videoOptions);
    }
}
