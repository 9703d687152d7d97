// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: keeps the comments it is given and hands them back; draws nothing.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

public interface ILoader {
    Object getDataSource();

    void load(InputStream in) throws IllegalDataException;
}
