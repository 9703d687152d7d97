// Stand-in for the X5 web view SDK's DownloadListener (com.tencent.smtt.sdk), which is not
// available here: told when the page asks to download a file.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength);
}
