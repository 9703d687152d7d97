// Stand-in for the bilibili player SDK, which cannot be had here: the qualities a video can play at.
package com.bilibili.biliplayersdk;

public enum BiliPlayerQuality {
    QUALITY_360P, QUALITY_480P, QUALITY_720P
}
