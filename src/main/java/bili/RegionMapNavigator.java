/*
 * Opens the "regionMap" page through Router in a FlutterHost, passing the caller's from value
 * along.
 */
package bili;

import android.content.Context;

/**
 * @desc 区域选择跳转
 */
public class RegionMapNavigator {

    public static void openRegionMap(final Context context, final int from) {
        Router.open(context, new FlutterHost(context).setPage("regionMap")
                .putParam("from", from)
                .build());
    }

}
