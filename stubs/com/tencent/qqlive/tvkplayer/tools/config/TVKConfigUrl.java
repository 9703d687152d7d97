// Stand-in for the video player SDK (TVK player), which cannot be had here: the addresses of the SDK's
// services. None is known here until a fetched configuration names them (its "host_config" object,
// keyed by these fields' names); until then they are empty and requests to them fail.
package com.tencent.qqlive.tvkplayer.tools.config;

import org.json.JSONObject;

public class TVKConfigUrl {
    public static String rich_media_cgi_host = "";
    public static String sdk_config_cgi_host_qqlive = "";

    public static void parseHostConfig(String configJson) {
        try {
            JSONObject hosts = new JSONObject(configJson).optJSONObject("host_config");
            if (hosts == null) {
                return;
            }
            rich_media_cgi_host = hosts.optString("rich_media_cgi_host", rich_media_cgi_host);
            sdk_config_cgi_host_qqlive = hosts.optString("sdk_config_cgi_host_qqlive", sdk_config_cgi_host_qqlive);
        } catch (Exception e) {
            // A configuration that is not JSON leaves the addresses as they are.
        }
    }
}
