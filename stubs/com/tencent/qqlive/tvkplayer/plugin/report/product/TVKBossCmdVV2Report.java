// Stand-in for the video player SDK (TVK player), which cannot be had here: the data-centre report
// of video views, second form. The base class builds and sends each record under the
// command "boss_cmd_vv2".
package com.tencent.qqlive.tvkplayer.plugin.report.product;

import android.content.Context;

public final class TVKBossCmdVV2Report extends TVKBossCmdReportBase {
    private static final String CMD = "boss_cmd_vv2";

    public TVKBossCmdVV2Report(Context context) {
        super(context, CMD);
    }
}
