package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource animation ids of the app, taken from its generated R class.
 */
public final class AnimResIds {
    public static final int fadeIn = R.anim.fadeIn;
}
