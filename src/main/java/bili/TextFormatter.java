package bili;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text of chat messages, moments and comments with their links. On the wire a text comes with a
 * JSON array of links, each [type, start, length, value(, extra)], start and length counted in
 * UTF-8 bytes of the text: an emoji (type 1, value its code) holds a 2-byte placeholder ("em"),
 * a chat mention (type 5, value JSON with roleId and roleName) a 2-byte placeholder too; a moment
 * mention (16) or topic (17) covers its own text. For display the placeholders give way to the
 * emoji's image and the mentioned name.
 */
public class TextFormatter {
    /** Size of an emoji typed into an input box, in dp. */
    private static final float INPUT_EMOJI_DP = 20.0F;

    private static Context context() {
        return GameToolsManager.getInstance().getContext();
    }

    /**
     * The text with its links: emoji drawn at width x height, chat mentions as the name. Bad links
     * JSON shows the text as it is; a null text gives "".
     */
    public static CharSequence format(String text, String links, int width, int height) {
        return render(text, links, width, height, false);
    }

    public static CharSequence formatWithLinks(String text, String links, int width, int height) {
        return format(text, links, width, height);
    }

    public static CharSequence formatLinks(String text, String links, int width, int height) {
        return format(text, links, width, height);
    }

    public static CharSequence formatText(String text, String links, int width, int height) {
        return format(text, links, width, height);
    }

    public static CharSequence formatLinkText(String text, String links, int width, int height) {
        return format(text, links, width, height);
    }

    public static CharSequence formatEmoji(String text, String links, int width, int height) {
        return format(text, links, width, height);
    }

    public static CharSequence formatEmojiText(String text, String links, int width, int height) {
        return format(text, links, width, height);
    }

    public static CharSequence formatEmojiTextSimple(String text, String links, int width, int height) {
        return format(text, links, width, height);
    }

    public static CharSequence buildSpannable(String text, String links, int width, int height) {
        return format(text, links, width, height);
    }

    /**
     * A message bubble's text: formatted, with its web addresses made links that the view opens
     * when tapped.
     */
    public static CharSequence formatEmojiText(Context context, TextView view, String text, String links,
                                               int width, int height, boolean rightAligned, long msgId) {
        SpannableString result = new SpannableString(format(text, links, width, height));
        if (Linkify.addLinks(result, Linkify.WEB_URLS) && view != null) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return result;
    }

    /** One line for a list or a notice: each emoji as "[表情]", mentions by name. */
    public static String formatSummary(String text, String links) {
        return render(text, links, 0, 0, true).toString();
    }

    /**
     * Walks the emoji and mention links in start order; a link that overlaps the one before or runs
     * past the end is left out. Other links (a gift, a card) leave the text whole.
     */
    private static CharSequence render(String text, String links, int width, int height, boolean summary) {
        if (text == null) {
            return "";
        }
        byte[] bytes = toUtf8Bytes(text);
        SpannableStringBuilder result = new SpannableStringBuilder();
        int cursor = 0;
        for (EmojiLink link : sorted(parseLinks(links))) {
            int end = link.start + link.length;
            if (link.type != 1 && link.type != 5 || link.start < cursor || end > bytes.length || link.length < 0) {
                continue;
            }
            result.append(new String(bytes, cursor, link.start - cursor, StandardCharsets.UTF_8));
            String placeholder = new String(bytes, link.start, link.length, StandardCharsets.UTF_8);
            if (link.type == 1) {
                result.append(summary ? "[表情]" : emojiSpan(link.value, placeholder, width, height));
            } else {
                result.append(mentionName(link.value));
            }
            cursor = end;
        }
        result.append(new String(bytes, cursor, bytes.length - cursor, StandardCharsets.UTF_8));
        return result;
    }

    /** Whether the links mention (type 5) the role roleId. */
    public static boolean mentionsRole(long roleId, String links) {
        for (EmojiLink link : parseLinks(links)) {
            if (link.type != 5 || TextUtils.isEmpty(link.value)) {
                continue;
            }
            try {
                if (new JSONObject(link.value).optLong("roleId") == roleId) {
                    return true;
                }
            } catch (JSONException e) {
                // not a mention's JSON
            }
        }
        return false;
    }

    public static boolean hasEmojiLinkForRole(long roleId, String links) {
        return mentionsRole(roleId, links);
    }

    /** The emoji with this code as its "em" placeholder drawn at input size. */
    public static SpannableString parseEmoji(String code) {
        int size = DensityUtil.dp2px(context(), INPUT_EMOJI_DP);
        return emojiSpan(code, "em", size, size);
    }

    /** placeholder drawn as the drawable iconRes, at input size. */
    public static SpannableString createEmojiSpan(int iconRes, String placeholder) {
        int size = DensityUtil.dp2px(context(), INPUT_EMOJI_DP);
        return imageSpan(iconRes, placeholder, size, size);
    }

    /**
     * The prefix of text that is byteOffset bytes long in UTF-8; "" for an offset of 0 or less,
     * null when the offset lies past the end or inside a character.
     */
    public static String prefixOf(String text, int byteOffset) {
        if (byteOffset <= 0) {
            return "";
        }
        if (text == null) {
            return null;
        }
        int bytes = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            bytes += utf8Length(cp);
            i += Character.charCount(cp);
            if (bytes == byteOffset) {
                return text.substring(0, i);
            }
            if (bytes > byteOffset) {
                return null;
            }
        }
        return null;
    }

    public static String prefixByUtf8Offset(String text, int byteOffset) {
        return prefixOf(text, byteOffset);
    }

    public static String prefixOfLength(String text, int byteOffset) {
        return prefixOf(text, byteOffset);
    }

    public static byte[] toUtf8Bytes(CharSequence text) {
        return text == null ? new byte[0] : text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The links as the wire's JSON array of [type, start, length, value(, extra)]. */
    public static String serializeLinks(List<EmojiLink> links) {
        JSONArray array = new JSONArray();
        if (links != null) {
            for (EmojiLink link : links) {
                JSONArray item = new JSONArray();
                item.put(link.type);
                item.put(link.start);
                item.put(link.length);
                item.put(link.value == null ? "" : link.value);
                if (link.extra != null) {
                    item.put(link.extra);
                }
                array.put(item);
            }
        }
        return array.toString();
    }

    public static String buildLinks(List<EmojiLink> links) {
        return serializeLinks(links);
    }

    public static String toElementListString(List<EmojiLink> links) {
        return serializeLinks(links);
    }

    /**
     * The blank that leads the text; what is sent leaves it out, so the links' starts move back by
     * its length (see joinWithLinks).
     */
    public static String plainText(String text) {
        if (text == null) {
            return "";
        }
        int i = 0;
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return text.substring(0, i);
    }

    public static String stripLinks(String text) {
        return plainText(text);
    }

    /**
     * The input's text as it is sent: without its leading blank (plainText) and its trailing
     * blank, though never cutting into a link, whose starts the caller has already moved back.
     */
    public static String joinWithLinks(String text, List<EmojiLink> links) {
        if (text == null) {
            return "";
        }
        String body = text.substring(plainText(text).length());
        int keep = 0;
        if (links != null) {
            for (EmojiLink link : links) {
                keep = Math.max(keep, link.start + link.length);
            }
        }
        String linked = prefixOf(body, keep);
        int min = linked == null ? body.length() : linked.length();
        int end = body.length();
        while (end > min && Character.isWhitespace(body.charAt(end - 1))) {
            end--;
        }
        return body.substring(0, end);
    }

    public static String buildText(String text, List<EmojiLink> links) {
        return joinWithLinks(text, links);
    }

    public static String toImageText(String text, List<EmojiLink> links) {
        return joinWithLinks(text, links);
    }

    /** Parses the wire's links JSON; entries that are not [type, start, length, ...] are skipped. */
    static List<EmojiLink> parseLinks(String links) {
        List<EmojiLink> result = new ArrayList<>();
        if (TextUtils.isEmpty(links)) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(links);
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.optJSONArray(i);
                if (item == null || item.length() < 3) {
                    continue;
                }
                Object value = item.opt(3);
                EmojiLink link = new EmojiLink(item.optInt(0), item.optInt(1), item.optInt(2),
                        value == null ? "" : value.toString());
                if (item.length() > 4) {
                    link.extra = item.optString(4);
                }
                result.add(link);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static List<EmojiLink> sorted(List<EmojiLink> links) {
        Collections.sort(links, (a, b) -> Integer.compare(a.start, b.start));
        return links;
    }

    private static String mentionName(String value) {
        try {
            return new JSONObject(value).optString("roleName");
        } catch (JSONException e) {
            return ViewUtil.escape(value);
        }
    }

    private static SpannableString emojiSpan(String code, String placeholder, int width, int height) {
        EmojiItem emoji = EmojiLoader.getInstance(context()).find(code);
        if (emoji == null) {
            return new SpannableString(placeholder);
        }
        return imageSpan(emoji.iconRes, placeholder, width, height);
    }

    private static SpannableString imageSpan(int iconRes, String placeholder, int width, int height) {
        SpannableString span = new SpannableString(placeholder);
        if (span.length() == 0) {
            return span;
        }
        Drawable drawable = context().getResources().getDrawable(iconRes);
        drawable.setBounds(0, 0, width, height);
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private static int utf8Length(int codePoint) {
        return codePoint < 0x80 ? 1 : codePoint < 0x800 ? 2 : codePoint < 0x10000 ? 3 : 4;
    }
}
