package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class LayoutRes1 {
    public static final int SIMPLE_PLAYER = R.layout.SIMPLE_PLAYER;
}
