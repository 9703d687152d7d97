package bili;

import android.content.Context;

public class AppContext {
    /**
     * Static and unset here, so it stays null until assigned.
     */
    public static Context context;
}
