// Stand-in for the LiteAV live-streaming SDK, which cannot be had here: only the members that its callers use.
package com.tencent.rtmp;

public interface ITXLivePlayListener {
    void onNetStatus(android.os.Bundle bundle);
    void onPlayEvent(int event, android.os.Bundle bundle);
}
