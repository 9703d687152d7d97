// Stand-in for the bilibili player SDK, which cannot be had here: only the members that its callers use.
package com.bilibili.biliplayersdk;

public class BiliPlayerQuality {
    public static com.bilibili.biliplayersdk.BiliPlayerQuality QUALITY_360P;
    public static com.bilibili.biliplayersdk.BiliPlayerQuality QUALITY_480P;
    public static com.bilibili.biliplayersdk.BiliPlayerQuality QUALITY_720P;
}
