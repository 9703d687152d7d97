// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: only the members that its callers use.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends java.lang.Exception {
    public void printStackTrace() {
    }
}
