// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: keeps the comments it is given and hands them back; draws nothing.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    public void addItem(BaseDanmaku danmaku) {
        items.add(danmaku);
    }

    public List<BaseDanmaku> getItems() {
        return items;
    }
}
