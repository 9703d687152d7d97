// Stand-in for the video player SDK (TVK player), which cannot be had here: fetches the player's
// configuration from its address (through the SDK's HTTP client), as text.
package com.tencent.qqlive.tvkplayer.tools.config;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpProcessorFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class TVKConfigFetch {
    static final int TIMEOUT_MS = 10_000;

    public static String downloadConfig(String url) throws IOException {
        return new String(TVKHttpProcessorFactory.getInstance().getSync(url, null, TIMEOUT_MS).mData,
                StandardCharsets.UTF_8);
    }
}
