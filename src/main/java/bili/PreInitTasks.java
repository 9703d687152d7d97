package bili;

import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;

/**
 * What the SDK stages of SdkInitHelper read first, done once the user has agreed to the privacy
 * terms and off the main thread: the device id that the stages hand to the SDKs.
 */
public class PreInitTasks {

    public static void run() {
        DevicePrivacyInfoUtils.getImei(AppContext.getInstance().getContext());
    }
}
