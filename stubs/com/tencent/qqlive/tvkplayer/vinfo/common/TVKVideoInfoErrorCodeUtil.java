// Stand-in for the video player SDK (TVK player), which cannot be had here: the error code of an
// exception met while fetching video or rich-media info, as TVKErrorCodeUtil gives it.
package com.tencent.qqlive.tvkplayer.vinfo.common;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKErrorCodeUtil;

public class TVKVideoInfoErrorCodeUtil {
    public static int getErrCodeByThrowable(Throwable t) {
        return TVKErrorCodeUtil.getErrCodeByThrowable(t);
    }
}
