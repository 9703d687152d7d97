package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource string ids of the app, taken from its generated R class.
 */
public final class ResourceIds8 {
    public static final int resourceId = R.string.resourceId;
}
