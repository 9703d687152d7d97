// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.parser;

public class BaseDanmakuParser {
    public java.lang.Object load(java.lang.Object a0) {
    return null;
}
}
