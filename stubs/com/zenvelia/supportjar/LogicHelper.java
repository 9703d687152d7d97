// Stand-in for the X5 game support jar's LogicHelper (com.zenvelia.supportjar), which is not
// available here: keeps the host app's context for the jar's utilities.
package com.zenvelia.supportjar;

import android.content.Context;

public class LogicHelper {
    private static final LogicHelper INSTANCE = new LogicHelper();

    private Context hostContext;

    private LogicHelper() {
    }

    public static LogicHelper ins() {
        return INSTANCE;
    }

    public void setHostContext(Context context) {
        hostContext = context.getApplicationContext();
    }

    public Context getHostContext() {
        return hostContext;
    }
}
