// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.loader;

public interface ILoader {
    java.lang.Object getDataSource();
    java.lang.Object load(java.io.InputStream a0);
}
