package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource view ids of the app, taken from its generated R class.
 */
public final class DeviceIds {
    public static final int Provider = R.id.Provider;
}
