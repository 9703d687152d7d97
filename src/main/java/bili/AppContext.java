package bili;

import android.content.Context;

public class AppContext {
    /**
     * Static and unset here, so it stays null until assigned.
     */
    public static Context context;

    /**
     * The application's context, handler, game and channel are held by GameToolsManager.
     */
    public static GameToolsManager getInstance() {
        return GameToolsManager.getInstance();
    }
}
