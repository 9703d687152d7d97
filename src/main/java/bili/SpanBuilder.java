package bili;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.model.TopicItem;

/**
 * Builds the text of a moment: its topics as clickable "#name#" in front, then the text; a
 * forwarded moment starts with its author's name, which opens the author's home page.
 */
public class SpanBuilder {
    private final Context context;
    private final CommentItemFactory itemFactory;

    public SpanBuilder(Context context, CommentItemFactory itemFactory) {
        this.context = context;
        this.itemFactory = itemFactory;
    }

    /** An empty builder when the moment has neither text nor topics. */
    public SpannableStringBuilder buildText(TextView textView, CharSequence text, FeedItem feedItem) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (feedItem != null && feedItem.topicItems != null) {
            for (TopicItem topic : feedItem.topicItems) {
                if (TextUtils.isEmpty(topic.name)) {
                    continue;
                }
                int start = builder.length();
                builder.append("#").append(topic.name).append("#");
                builder.setSpan(itemFactory.createTopic(topic), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }
        return builder;
    }

    /** "@author：" and the forwarded moment's text. */
    public SpannableStringBuilder buildForwardText(TextView textView, CharSequence text, FeedItem forwardFeed) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (forwardFeed != null && !TextUtils.isEmpty(forwardFeed.f_name)) {
            builder.append("@").append(forwardFeed.f_name);
            builder.setSpan(itemFactory.createFooter(forwardFeed.f_userId), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("：");
        }
        builder.append(buildText(textView, text, forwardFeed));
        return builder;
    }

    /** An article's text block with its links, emoji drawn at 23 dp. */
    public SpannableStringBuilder build(String text, String links) {
        int size = DensityUtil.dpToPx(context, 23.0f);
        return new SpannableStringBuilder(TextFormatter.format(text, links, size, size));
    }
}
