package bili;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * What the device's media hardware offers a live stream.
 */
public class DeviceUtil {

    /**
     * True when the device has an H.264 ("video/avc") encoder that is not a software one.
     */
    public static boolean isHardwareEncodeSupported() {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder() || isSoftwareCodec(info.getName())) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isSoftwareCodec(String name) {
        String lower = name.toLowerCase();
        return lower.startsWith("omx.google.") || lower.startsWith("c2.android.") || lower.contains("sw");
    }
}
