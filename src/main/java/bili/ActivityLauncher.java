/*
 * Declares one callback that starts the given activity class for a route request.
 */
package bili;

import android.content.Context;

public interface ActivityLauncher {

  void launch(Context context, Class activity, RouteRequest request);
}
