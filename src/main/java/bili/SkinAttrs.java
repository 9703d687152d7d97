package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource attribute ids of the app, taken from its generated R class.
 */
public final class SkinAttrs {
    public static final int likedIcon = R.attr.likedIcon;
    public static final int liveCommentClosedBg = R.attr.liveCommentClosedBg;
    public static final int liveCommentOpenBg = R.attr.liveCommentOpenBg;
    public static final int unlikedIcon = R.attr.unlikedIcon;
}
