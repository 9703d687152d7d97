/*
 * Opens the remark screen by routing to the Flutter host method startRemarkActivity, passing
 * context, the id under the key bitmap, and title; open uses title 0.
 */
package bili;

import android.content.Context;

public class RemarkLauncher {

  public static void open(Context context, long id) {
    openWithTitle(context, id, 0);
  }

  public static void openWithTitle(Context context, long id, long title) {
    ParamMap params = new ParamMap();
    params.putObject("context", context);
    params.putLong("bitmap", id);
    params.putLong("title", title);
    MethodRouter.openWithParams(new FlutterHost(context).setMethodName("startRemarkActivity").build(), params, null);
  }
}
