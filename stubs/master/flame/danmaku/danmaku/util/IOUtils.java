// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.util;

public class IOUtils {
    public static void closeQuietly(java.io.InputStream a0) {
    }
}
