/*
 * Creates right-to-left scrolling danmaku from text through the DanmakuContext's factory and
 * styles them by a numeric code. The style helpers set padding, text size and colours from
 * resources, copy the live flag, and set a start time 1200 past the view's current time. Call
 * setLive before create, because the flag is copied into each item as it is built.
 */
package bili;

import android.content.Context;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuBuilder {
    private DanmakuContext danmakuContext;

    private DanmakuView danmakuView;

    /**
     * Read from the GameToolsManager singleton once, when the builder is constructed, and used for
     * every later resource lookup.
     */
    private Context context = GameToolsManager.getInstance().getContext();

    private boolean live;

    public DanmakuBuilder(DanmakuContext context, DanmakuView view) {
        danmakuContext = context;
        danmakuView = view;
    }

    /**
     * highlight
     */
    private BaseDanmaku styleHighlight(BaseDanmaku danmaku) {
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = live;
        danmaku.setTime(danmakuView.getCurrentTime() + 1200);
        danmaku.textSize = context.getResources().getDimension(DimenIds2.danmakuTextSize);
        danmaku.textColor = context.getResources().getColor(ResColors.textColor);
        danmaku.textShadowColor = 0;
        danmaku.borderColor = context.getResources().getColor(ResColors.borderColor);
        return danmaku;
    }

    /**
     * default
     */
    private BaseDanmaku styleDefault(BaseDanmaku danmaku) {
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = live;
        danmaku.setTime(danmakuView.getCurrentTime() + 1200);
        danmaku.textSize = context.getResources().getDimension(DimenIds2.danmakuTextSize);
        danmaku.textColor = context.getResources().getColor(ResColors.textColor);
        danmaku.textShadowColor = 0;
        danmaku.borderColor = 0;
        return danmaku;
    }

    /*
     * 自定义 style
     */
    private BaseDanmaku passThrough(BaseDanmaku danmaku) {
        return danmaku;
    }


    /**
     * Returns null when the factory yields nothing or content is null. Style 2 highlights with
     * priority 1 and a border colour. Style 3 returns the item unstyled, with no start time set.
     * Style 1 and any other value use the default style.
     */
    public BaseDanmaku create(String content, int style) {
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || content == null) {
            return null;
        }
        danmaku.text = content;
        if (style == 1) {
            return styleDefault(danmaku);
        } else if (style == 2) {
            return styleHighlight(danmaku);
        } else if (style == 3) {
            return passThrough(danmaku);
        } else {
            return styleDefault(danmaku);
        }
    }

    public DanmakuBuilder setLive(boolean islive) {
        live = islive;
        return this;
    }
}
