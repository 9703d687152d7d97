/*
 * Lists the sources a share can come from; SHARE_SOURCE_NULL is first, so its ordinal is 0.
 */
package com.tencent.wegame.common.eventbus;

public enum EventBusId$Share$ShareSource {
        SHARE_SOURCE_NULL,
        /**
         * 公众号信息流分享
         */
        SHARE_SOURCE_INFO,
        /**
         * 视频分享
         */
        SHARE_SOURCE_VIDEO,
        /**
         * 对战信息分享
         */
        SHARE_SOURCE_BATTLE
    }
