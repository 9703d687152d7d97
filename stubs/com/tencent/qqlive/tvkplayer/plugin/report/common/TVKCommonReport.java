// Stand-in for the video player SDK (TVK player), which cannot be had here: the values every report
// of the SDK carries.
package com.tencent.qqlive.tvkplayer.plugin.report.common;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;

public class TVKCommonReport {
    public static TVKProperties getRequiredReportValue() {
        TVKProperties properties = new TVKProperties();
        properties.put("platform", TVKVersion.getPlatform());
        properties.put("sdtfrom", TVKVersion.getSdtfrom());
        properties.put("player_ver", TVKVersion.getPlayerVersion());
        properties.put("guid", TVKCommParams.getStaGuid());
        properties.put("qq", TVKCommParams.getQQ());
        return properties;
    }
}
