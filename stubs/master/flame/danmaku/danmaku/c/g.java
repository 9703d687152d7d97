// Stand-in for a class of the DanmakuFlameMaster library that its callers know only by its shrunk
// name: the styled-text builder, which is the library's TextParser (in the tree) under that name.
package master.flame.danmaku.danmaku.c;

import android.widget.TextView;
import master.flame.danmaku.danmaku.util.TextParser;

public class g extends TextParser {
    /** Appends text in the given size and colours. */
    public g a(String text, int textSize, int color, int backgroundColor) {
        append(text, textSize, color, backgroundColor);
        return this;
    }

    /** Sets the text built so far on textView. */
    public void a(TextView textView) {
        parse(textView);
    }
}
