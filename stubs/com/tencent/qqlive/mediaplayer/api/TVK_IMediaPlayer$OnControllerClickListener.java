// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: what the player's
// control bar tells its host when a button is clicked (named as the copied SDK code names it).
package com.tencent.qqlive.mediaplayer.api;

public interface TVK_IMediaPlayer$OnControllerClickListener {
    void onAttationClick(TVK_PlayerVideoInfo videoInfo);
    void onBackClick(TVK_PlayerVideoInfo videoInfo);
    void onBackOnFullScreenClick(TVK_PlayerVideoInfo videoInfo);
    void onCacheClick(TVK_PlayerVideoInfo videoInfo);
    void onFeedbackClick(TVK_PlayerVideoInfo videoInfo);
    void onFullScreenClick(TVK_PlayerVideoInfo videoInfo);
    void onReopenClick(TVK_NetVideoInfo$RecommadInfo recommadInfo);
}
