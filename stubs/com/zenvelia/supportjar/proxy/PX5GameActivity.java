// Stand-in for the X5 game support jar's PX5GameActivity (com.zenvelia.supportjar.proxy), which is
// not available here: the screen that hosts an X5 game. There is no game engine here; it is a
// plain Activity, which the app only recognises among its activities.
package com.zenvelia.supportjar.proxy;

import android.app.Activity;

public class PX5GameActivity extends Activity {
}
