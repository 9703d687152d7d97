// Stand-in for the video player SDK (TVK player), which cannot be had here: downloads a player module
// (through the SDK's HTTP client) into the given file.
package com.tencent.qqlive.tvkplayer.moduleupdate;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKHttpProcessorFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TVKModuleDownload {
    public static void download(String url, File file, int timeoutMs) throws IOException {
        byte[] data = TVKHttpProcessorFactory.getInstance().getSync(url, null, timeoutMs).mData;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
