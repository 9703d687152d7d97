package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Icons of the full-screen player's danmu button, one per danmu mode.
 */
public final class DanmuIcons {
    public static final int iconFull = R.drawable.danmu_mode_full;
    public static final int iconHalf = R.drawable.danmu_mode_half;
    public static final int iconHidden = R.drawable.danmu_mode_off;
}
