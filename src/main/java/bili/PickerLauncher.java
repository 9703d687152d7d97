package bili;

import android.app.Activity;
import android.net.Uri;

/**
 * Opens the game achievement album (a Flutter page, name inferred) to pick at most maxCount
 * screenshots for a new moment. The page returns the chosen files' paths as the string array
 * extra "sharePicPath" under requestCode.
 */
public class PickerLauncher {

    public static void launch(Activity activity, int requestCode, int maxCount) {
        Uri uri = new FlutterHost(activity).path("gameAchievementAlbum").withInt("maxCount", maxCount).build();
        Router.openForResult(activity, uri, requestCode);
    }
}
