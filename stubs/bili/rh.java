// Stand-in for the bilibili player SDK, which cannot be had here: its factory of players, under the
// short name the app's code calls it by (a.: a player drawing into the given container).
package bili;

import android.content.Context;
import android.view.ViewGroup;

import com.bilibili.biliplayersdk.BiliPlayerController;

public class rh {
    public static BiliPlayerController a(Context context, ViewGroup container) {
        return new BiliPlayerController(context, container);
    }
}
