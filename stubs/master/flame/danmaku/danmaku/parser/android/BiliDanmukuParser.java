// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.parser.android;

public class BiliDanmukuParser extends master.flame.danmaku.danmaku.parser.BaseDanmakuParser {
}
