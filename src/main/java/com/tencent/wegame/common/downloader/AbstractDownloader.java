/*
 * Base state shared by downloaders: mode, auto-retry flag, url, charset (default utf8) and enabled
 * flag, which subclasses and wrappers read directly.
 */
package com.tencent.wegame.common.downloader;

public abstract class AbstractDownloader implements Downloader {

    protected DownloadMode mode;
    protected boolean autoRetry = true;

    protected String url;
    protected String charset = "utf8";
    protected boolean enabled = true;

    public DownloadMode getMode() {
        return mode;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }
}
