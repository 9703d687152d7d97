package bili;

import android.app.Activity;
import android.net.Uri;

/**
 * Opens the circle picker (a Flutter page, name inferred) where the user chooses the circles a new
 * moment is also posted to. The circle the page was opened from comes first; excluded circles are
 * not offered; the joined ones are listed. Ids travel "|"-joined. The page returns the chosen
 * circles as the parcelable list extra "circles" (and "jump") under requestCode.
 */
public class CircleSelectHelper {

    public static void open(Activity activity, long circleId, long[] excludes, long[] joinedCircleIds, int requestCode) {
        Uri uri = new FlutterHost(activity).path("circleSelect")
                .putLong("circleId", circleId)
                .putString("excludes", join(excludes))
                .putString("joined", join(joinedCircleIds))
                .build();
        Router.openForResult(activity, uri, requestCode);
    }

    /**
     * {3, 5} gives "3|5"; null or empty gives "".
     */
    private static String join(long[] ids) {
        StringBuilder builder = new StringBuilder();
        if (ids != null) {
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    builder.append('|');
                }
                builder.append(ids[i]);
            }
        }
        return builder.toString();
    }
}
