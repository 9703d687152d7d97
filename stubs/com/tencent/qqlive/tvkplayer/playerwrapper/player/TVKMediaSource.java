// Stand-in for the video player SDK (TVK player), which cannot be had here: the source a player is
// to open (a video description, a file, or an address with its HTTP headers), kept as given.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.ParcelFileDescriptor;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.HashMap;
import java.util.Map;

public class TVKMediaSource {
    private TVKPlayerVideoInfo mVideoInfo;
    private ParcelFileDescriptor mFileDescriptor;
    private String mUrl;
    private long mPort;
    private String mFileId;
    private Map<String, String> mHttpHeaders = new HashMap<>();

    public TVKMediaSource(ParcelFileDescriptor fd) {
        mFileDescriptor = fd;
    }

    public TVKMediaSource(TVKPlayerVideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public TVKMediaSource(String url, Map<String, String> headers) {
        mUrl = url;
        setHttpHeaders(headers);
    }

    public TVKMediaSource(String address, long port, HashMap<String, String> headers) {
        mUrl = address;
        mPort = port;
        setHttpHeaders(headers);
    }

    public void setFileId(String fileId) {
        mFileId = fileId;
    }

    public String url() {
        return mUrl;
    }

    public ParcelFileDescriptor fileDescriptor() {
        return mFileDescriptor;
    }

    public void setHttpHeaders(Map<String, String> headers) {
        mHttpHeaders = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
    }
}
