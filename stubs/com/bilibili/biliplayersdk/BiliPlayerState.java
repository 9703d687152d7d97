// Stand-in for the bilibili player SDK, which cannot be had here: the states a player goes through.
package com.bilibili.biliplayersdk;

public enum BiliPlayerState {
    STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_COMPLETED, STATE_ERROR
}
