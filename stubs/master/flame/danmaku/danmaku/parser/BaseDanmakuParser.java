// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: keeps the comments it is given and hands them back; draws nothing.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    protected Object dataSource;
    private Danmakus danmakus;

    public BaseDanmakuParser load(Object source) {
        dataSource = source;
        return this;
    }

    /** The comments, parsed once from the data source. */
    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
            if (danmakus == null) {
                danmakus = new Danmakus();
            }
        }
        return danmakus;
    }

    protected abstract Danmakus parse();
}
