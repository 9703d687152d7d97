package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class ViewLayouts {
    public static final int playerTips = R.layout.playerTips;
}
