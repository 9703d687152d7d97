// Stand-in for the video player SDK (TVK player), which cannot be had here: which wrapper calls and
// player callbacks a state allows. The states, as TVKPlayerWrapper moves through them: 0/1 idle,
// 2 asking for the video info, 3 info in hand, 4 preparing, 5 prepared, 6 playing, 7 paused,
// 8 completed, 9 stopping, 10 stopped, 12 released. The call and callback ids are those the wrapper
// passes for each of its methods (2 open, 7 start, 8 pause, 9 stop, 13 release, 33 prepare, ...;
// 101 prepared, 102 completed, ... 112 surface destroyed).
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class TVKPlayerStateStrategy {

    static boolean validStateCall(int call, TVKPlayerState state) {
        int s = state.state();
        if (s == 12) {
            return false;
        }
        switch (call) {
            case 2:
                return s <= 1 || s == 8 || s == 10;
            case 7:
            case 8:
            case 31:
            case 34:
                return s >= 5 && s <= 7;
            case 9:
                return s >= 2 && s <= 9;
            case 11:
            case 12:
            case 37:
            case 39:
                return s >= 3 && s <= 7;
            case 14:
                return s >= 5 && s <= 8;
            case 18:
            case 19:
                return s >= 2 && s <= 7;
            case 33:
                return s == 3;
            default:
                return true;
        }
    }

    static boolean validStateCallback(int callback, TVKPlayerState state) {
        int s = state.state();
        switch (callback) {
            case 101:
                return s >= 4 && s <= 7;
            case 102:
                return s >= 5 && s <= 7;
            case 108:
                return s >= 2 && s <= 7;
            case 110:
            case 111:
            case 112:
                return s != 12;
            default:
                return s >= 3 && s <= 7;
        }
    }
}
