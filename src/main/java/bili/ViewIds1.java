package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource view ids of the app, taken from its generated R class.
 */
public final class ViewIds1 {
    public static final int PLAYER_VIEW = R.id.PLAYER_VIEW;
}
