/*
 * Prefixes a title with an icon span chosen by label: "hot" and "reco" each map to a span built
 * once per instance with 2 dp spacing, and any other label, or an empty title, returns the title
 * unchanged.
 */
package bili;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

public class HotRecoTagSpans {

    private BaseScrollLayout hotTag;
    private BaseScrollLayout recoTag;

    public HotRecoTagSpans(Context context) {
        hotTag = new BaseScrollLayout(context, DrawableRes3.hotTagIcon, 0, DensityUtil.dp2px(context, 2.0f));
        recoTag = new BaseScrollLayout(context, DrawableRes3.recoTagIcon, 0, DensityUtil.dp2px(context, 2.0f));
    }

    private BaseScrollLayout tagFor(String label) {
        if (TextUtils.equals("hot", label)) {
            return hotTag;
        } else if (TextUtils.equals("reco", label)) {
            return recoTag;
        } else {
            return null;
        }
    }

    public CharSequence wrapTag(String label, CharSequence title) {
        BaseScrollLayout tagSpan = tagFor(label);
        if (tagSpan == null || TextUtils.isEmpty(title)) {
            return title;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A single space is the character the span covers, from index 0 to 1, before the title is
        // appended; the same span object is reused by every call.
        builder.append(" ");
        builder.setSpan(tagSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(title);
        return builder;
    }

}
