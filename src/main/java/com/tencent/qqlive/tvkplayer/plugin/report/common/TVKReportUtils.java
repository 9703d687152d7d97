/*
 * Estimates how far a live HLS stream lags behind real time, from the EXT-X-PROGRAM-DATE-TIME tag
 * the player passes in. The timestamp in the tag is parsed and compared with an estimate of the
 * current server time. That estimate is the prefetched server time plus the time elapsed on the
 * device since it was fetched.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.common;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;

public class TVKReportUtils {

    private static final String TAG = "TVKPlayer[TVKReportUtils]";
    private static final String LIVE_HLS_M3U8_TAG_PREFIX = "#EXT-X-PROGRAM-DATE-TIME:";

    /**
     * Returns 0 when the tag is empty, has another prefix or carries no timestamp text; otherwise
     * it returns the estimated current server time minus the program time.
     */
    public static long getLiveDelayByHlsM3u8Tag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            TVKLogUtil.i(TAG,
                    "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , tag is null");
            return 0;
        }
        if (false == tag.startsWith(LIVE_HLS_M3U8_TAG_PREFIX)) {
            TVKLogUtil.i(TAG, "handleOnPlayerPrivateHlsM3u8Tag "
                    + ", player_m3u8_tag"
                    + " , tag is not start with " + LIVE_HLS_M3U8_TAG_PREFIX);
            return 0;
        }

        // Drops the prefix, leaving only the timestamp text.
        String dataTime = tag.substring(LIVE_HLS_M3U8_TAG_PREFIX.length());
        // When a '+' is present, only the text before it is kept, dropping the zone offset. The
        // 'T' separator then becomes a space before convertDateToTime parses it.
        int dotPos = dataTime.indexOf('+');
        if (dotPos >= 0) {
            dataTime = dataTime.substring(0, dotPos);
        }
        dataTime = dataTime.replace('T', ' ');
        // A tag holding only the prefix, or whose timestamp starts with '+', ends up empty here.
        if (TextUtils.isEmpty(dataTime)) {
            TVKLogUtil.i(TAG,
                    "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag , dataTime is null ");
            return 0;
        }

        long time;
        time = TVKUtils.convertDateToTime(dataTime);

        long sysCurTime = 0;
        long realTime = SystemClock.elapsedRealtime();
        long serverTimeMs = TVKMediaPlayerConfig.PreFetchedParams.sServerTime * 1000L;
        long delay = 0;
        // sServerTime is in seconds and is scaled to milliseconds, then the monotonic time elapsed
        // since sElapsedRealTime was recorded is added. Example: server time 1000 s recorded at
        // elapsed 5000 ms, with elapsed now 8000 ms, gives 1,003,000 ms; a program time of
        // 1,001,000 then yields a delay of 2000.
        sysCurTime = realTime - TVKMediaPlayerConfig.PreFetchedParams.sElapsedRealTime
                + serverTimeMs;
        // The result is not clamped, so a program time ahead of the estimated server time yields a
        // negative delay.
        delay = sysCurTime - time;

        TVKLogUtil.i(TAG, "handleOnPlayerPrivateHlsM3u8Tag , player_m3u8_tag" + " , sysCurTime: "
                + sysCurTime
                + ", time:" + time + ", delay:" + delay);

        return delay;

    }

}
