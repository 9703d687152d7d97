// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: keeps the comments it is given and hands them back; draws nothing.
package master.flame.danmaku.danmaku.parser.android;

import android.text.Html;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** Reads {@code <d p="seconds,type,size,color,...">text</d>} items from the loaded XML text. */
public class BiliDanmukuParser extends BaseDanmakuParser {
    private static final Pattern ITEM = Pattern.compile("<d\\s+p=\"([^\"]*)\"\\s*>(.*?)</d>", Pattern.DOTALL);

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        if (!(dataSource instanceof String)) {
            return result;
        }
        Matcher m = ITEM.matcher((String) dataSource);
        while (m.find()) {
            String[] p = m.group(1).split(",");
            int type = p.length > 1 ? parseInt(p[1], BaseDanmaku.TYPE_SCROLL_RL) : BaseDanmaku.TYPE_SCROLL_RL;
            BaseDanmaku danmaku = new BaseDanmaku(type);
            danmaku.setTime((long) (parseFloat(p[0]) * 1000));
            if (p.length > 2) {
                danmaku.textSize = parseFloat(p[2]);
            }
            if (p.length > 3) {
                danmaku.textColor = (int) (Long.parseLong(p[3].trim().isEmpty() ? "0" : p[3].trim()) | 0xFF000000L);
            }
            danmaku.text = Html.fromHtml(m.group(2)).toString();
            result.addItem(danmaku);
        }
        return result;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static float parseFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
