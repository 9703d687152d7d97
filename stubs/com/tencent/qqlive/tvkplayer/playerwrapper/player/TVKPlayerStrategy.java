// Stand-in for the video player SDK (TVK player), which cannot be had here: whether the device may
// decode in hardware. The decision follows the platform: a device with any hardware video decoder may.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class TVKPlayerStrategy {
    public static boolean isEnabledHWDec(Context context) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder() && info.isHardwareAccelerated()) {
                for (String type : info.getSupportedTypes()) {
                    if (type.startsWith("video/")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
