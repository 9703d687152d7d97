/*
 * Pings the router a set number of times, then picks one of three '#'-separated addresses in ips
 * using the link type from WifiUtils and the share of pings that exceeded max. The result is
 * returned in a ProbeResult; if an exception is thrown, the fields set before it are still
 * returned.
 */
package com.tencent.mna.feature.diagnose;

import android.content.Context;

import com.tencent.mna.base.utils.PingUtils;
import com.tencent.mna.base.utils.WifiUtils;

public class LinkIpProber {
    // ping路由器若干次，再根据链路类型和超时比例从ips（以#分隔）中选择一项
    public static ProbeResult probeLinkIps(Context context, String netInfo, int num, int max, double threshold, String ips) {
        ProbeResult result = new ProbeResult();
        try {
            result.host = netInfo;
            StringBuilder delayStr = new StringBuilder();
            int timeoutNum = 0;
            String routerIp = WifiUtils.getRouterIp(context);
            for (int i = 0; i < num; i++) {
                int delay = PingUtils.pingDelay(routerIp, 1);
                // A ping counts as timed out only when its delay is strictly above max; with
                // delays 10,300,20,500 and max 200, timeoutNum ends at 2.
                if (delay > max) {
                    timeoutNum++;
                }
                delayStr.append(delay);
                // The comma goes only between values, so three pings of 10, 300 and 20 give
                // "10,300,20".
                if (i < num - 1) {
                    delayStr.append(',');
                }
            }
            if (delayStr.length() > 0) {
                result.ipList = delayStr.toString();
            }

            int linkType = WifiUtils.getLinkType(context);
            // The num > 0 check avoids 0/0 when no ping ran; then the rate is 0, so types 3 and 4
            // can never exceed a non-negative threshold.
            double timeoutRate = (num > 0 ? (double) timeoutNum / num : (double) 0);

            String[] parts = ips.split("#");
            // Fewer than three parts or a non-positive link type leaves netType 0 and ip at its
            // default. Types 1 and 2 always take parts[0]; with rate 0.5 and threshold 0.3, type 3
            // takes parts[1] and type 4 takes parts[2]; any other type takes nothing.
            if (!(parts == null || parts.length < 3 || linkType <= 0)) {
                result.netType = linkType;
                if (linkType > 0 && linkType <= 2) {
                    result.ip = parts[0];
                    result.picked = 1;
                } else if (linkType == 3 && timeoutRate > threshold) {
                    result.ip = parts[1];
                    result.picked = 1;
                } else if (linkType == 4 && timeoutRate > threshold) {
                    result.ip = parts[2];
                    result.picked = 1;
                }
            }
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * picked becomes 1 only when an address is chosen, and ipList holds the comma-joined delays.
     */
    public static class ProbeResult {
        public String host = "";
        public int picked = 0;
        public String ip = "通畅";
        public String ipList = "";
        public int netType = 0;
    }
}
