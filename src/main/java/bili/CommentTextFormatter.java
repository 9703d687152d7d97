package bili;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.LikeItem;

import java.util.List;

/**
 * Text of a moment's comments and of its likes and forwards, with clickable names and bodies made
 * by the CommentItemFactory.
 */
public class CommentTextFormatter {
    private final Context context;
    private final CommentItemFactory itemFactory;
    private final String separatorText;
    private final String replyText;
    private final String moreText;

    public CommentTextFormatter(Context context, CommentItemFactory itemFactory) {
        this.context = context;
        this.itemFactory = itemFactory;
        this.separatorText = context.getString(R.string.comment_reply_separator);
        this.replyText = context.getString(R.string.comment_reply);
        this.moreText = context.getString(R.string.comment_view_more);
    }

    private static void appendSpan(SpannableStringBuilder builder, CharSequence text, Object span) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * "name: text", or "name reply other: text" for a reply to another user; the name opens the
     * author and the text the comment.
     */
    public SpannableStringBuilder formatComment(CommentItem item, boolean withReplyTarget) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (item == null || item.user == null) {
            return builder;
        }
        appendSpan(builder, nameOf(item.user.nickname), itemFactory.createUser(item));
        if (withReplyTarget && item.replyUser != null && item.replyUser.userId > 0) {
            builder.append(replyText);
            appendSpan(builder, nameOf(item.replyUser.nickname), itemFactory.createReplyUser(item));
        }
        builder.append(separatorText);
        builder.append(formatCompactComment(item));
        return builder;
    }

    /** Only the comment's text, for views that show its author apart. */
    public SpannableStringBuilder formatCompactComment(CommentItem item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int size = DensityUtil.dpToPx(context, 18.0f);
        appendSpan(builder, TextFormatter.format(item.text, item.links, size, size), itemFactory.createComment(item));
        return builder;
    }

    /**
     * The comments one under the other; withSpacer puts a spacer line between them, withMore ends
     * with the link to all comments.
     */
    public SpannableStringBuilder formatComments(List<CommentItem> items, boolean withMore, boolean withSpacer) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (CommentItem item : items) {
            if (item == null) {
                continue;
            }
            if (builder.length() > 0) {
                if (withSpacer) {
                    appendSpan(builder, "\n", itemFactory.createSpacer());
                }
                builder.append("\n");
            }
            builder.append(formatComment(item, true));
        }
        if (withMore) {
            builder.append("\n");
            appendSpan(builder, moreText, itemFactory.createPlaceholder());
        }
        return builder;
    }

    /**
     * The users who liked (type 1) or forwarded (type 2) a moment, each name clickable, and the
     * total when more did than are listed.
     */
    public SpannableStringBuilder formatUserList(List<LikeItem> items, String total, int type) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (LikeItem item : items) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            appendSpan(builder, nameOf(item.name), itemFactory.createLike(item));
        }
        if (MiscUtils.isInteger(total) && MiscUtils.parseLongOrZero(total) > items.size()) {
            builder.append(" 等").append(total).append("人");
        }
        builder.append(type == 2 ? " 转发了" : " 赞了");
        return builder;
    }

    private static String nameOf(String name) {
        return TextUtils.isEmpty(name) ? "" : name;
    }
}
