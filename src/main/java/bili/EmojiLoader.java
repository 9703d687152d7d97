package bili;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's emoji set. Emoji code n is drawn by the drawable named "emoji_n"; the set runs from
 * code 1 up to the first code without a drawable, so it is whatever art the app ships. The panel
 * shows it in pages of PAGE_SIZE emoji, each page ending with the delete key.
 */
public class EmojiLoader {
    static final int PAGE_SIZE = 20;
    private static final String PREFIX = "emoji_";
    private static EmojiLoader instance;

    private final Map<String, EmojiItem> emojis = new LinkedHashMap<>();
    private final Context context;
    private List<List<EmojiItem>> pages;

    private EmojiLoader(Context context) {
        this.context = context;
        for (int code = 1; ; code++) {
            int res = context.getResources().getIdentifier(PREFIX + code, "drawable", context.getPackageName());
            if (res == 0) {
                break;
            }
            String key = String.valueOf(code);
            emojis.put(key, new EmojiItem(key, PREFIX + code, res));
        }
    }

    public static synchronized EmojiLoader getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The emoji with this code, or null when the app has no art for it. Codes outside the panel's
     * set, such as the hall welcome's "gz", are drawn by their own emoji_<code> drawable.
     */
    public EmojiItem find(String code) {
        if (code == null || emojis.containsKey(code)) {
            return code == null ? null : emojis.get(code);
        }
        int res = context.getResources().getIdentifier(PREFIX + code, "drawable", context.getPackageName());
        return res == 0 ? null : new EmojiItem(code, PREFIX + code, res);
    }

    /** The panel's pages; an empty set gives no pages. */
    public synchronized List<List<EmojiItem>> getPages() {
        if (pages == null) {
            List<List<EmojiItem>> result = new ArrayList<>();
            List<EmojiItem> page = new ArrayList<>();
            for (EmojiItem item : emojis.values()) {
                page.add(item);
                if (page.size() == PAGE_SIZE) {
                    page.add(new EmojiItem("", "", ResIds3.emojiDeleteIcon));
                    result.add(page);
                    page = new ArrayList<>();
                }
            }
            if (!page.isEmpty()) {
                page.add(new EmojiItem("", "", ResIds3.emojiDeleteIcon));
                result.add(page);
            }
            pages = Collections.unmodifiableList(result);
        }
        return pages;
    }
}
