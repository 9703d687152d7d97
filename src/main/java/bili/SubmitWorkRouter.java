/*
 * Opens the submit_work route through a FlutterHost builder and the Router, passing the work type
 * and the source page. The shorter overload uses homePage as the source.
 */
package bili;

import android.content.Context;

public class SubmitWorkRouter {
    public static void openSubmitWork(Context context, int type) {
        openSubmitWorkFrom(context, type, "homePage");
    }

    public static void openSubmitWorkFrom(Context context, int type, String fromPage) {
        FlutterHost frb = new FlutterHost(context);

        Router.open(context, frb.setRoute("submit_work")
                .putInt("submit_work_type", type)
                .putString("fromPage", fromPage)
                .build());
    }
}
