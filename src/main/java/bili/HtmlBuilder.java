/*
 * Builds styled text by appending parsed HTML, then covering only the newly appended range with
 * the caller's spans.
 */
package bili;

import android.text.Html;
import android.text.SpannableStringBuilder;

public class HtmlBuilder extends SpannableStringBuilder {
    public HtmlBuilder appendHtml(CharSequence text, boolean includeNewline, Object... spans) {
        // The start is captured before appending, so each span covers just this fragment,
        // including the two breaks added when includeNewline is true.
        int start = length();
        CharSequence htmlText  = Html.fromHtml(text + (includeNewline ? "<br/><br/>" : ""));
        append(htmlText);
        for (Object span : spans) {
            setSpan(span, start, length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

}
