package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class ResIds4 {
    public static final int pictureItemLayoutId = R.layout.pictureItemLayoutId;
}
