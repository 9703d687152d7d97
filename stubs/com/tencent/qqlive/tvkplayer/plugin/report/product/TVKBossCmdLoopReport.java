// Stand-in for the video player SDK (TVK player), which cannot be had here: the data-centre report
// of loop plays (a video on demand played as a live loop). The base class builds and sends each record under the
// command "boss_cmd_loop".
package com.tencent.qqlive.tvkplayer.plugin.report.product;

import android.content.Context;

public final class TVKBossCmdLoopReport extends TVKBossCmdReportBase {
    private static final String CMD = "boss_cmd_loop";

    public TVKBossCmdLoopReport(Context context) {
        super(context, CMD);
    }
}
