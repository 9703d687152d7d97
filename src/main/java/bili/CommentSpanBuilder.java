/*
 * Builds styled text for a comment thread, where each comment becomes its author, an optional
 * reply target and its content, with spans from the CommentApi laid over those ranges and an
 * optional IP suffix. buildCommentList joins comments with small-gap separators and can add a
 * trailing view-more link. Label strings are read once from resources in the constructor, so every
 * span offset below depends on their lengths.
 */
package bili;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;

import com.tencent.gamehelper.model.Comment;

import java.util.List;

public class CommentSpanBuilder {
    private final String labelText;
    private final String moreText;
    private final String replyText;
    private final String separatorText;
    /**
     * Source of every span object: like marks names, unlike marks content and getAll marks the
     * view-more link.
     */
    private CommentApi spanListener;
    private Context context;

    public CommentSpanBuilder(Context context, CommentApi commentApi) {
        this.spanListener = commentApi;
        this.context = context;
        this.separatorText = context.getString(R.string.comment_reply_separator);
        this.replyText = this.context.getString(R.string.comment_reply);
        this.moreText = this.context.getString(R.string.comment_view_more);
        this.labelText = this.context.getString(R.string.comment_author_badge);
    }

    private SpannableStringBuilder buildComments(List<Comment> list) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Comment comment = list.get(i);
            // The check runs before the comment is built, so a comment that renders empty still
            // leaves a separator behind.
            if (spannableStringBuilder.length() > 0) {
                spannableStringBuilder.append(buildSeparator());
            }
            SpannableStringBuilder buildCommentSpan = buildCommentSpan(comment);
            if (buildCommentSpan.length() > 0) {
                spannableStringBuilder.append(buildCommentSpan);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Two newlines are shrunk to 22% of the text size, which gives a short gap instead of a full
     * blank line.
     */
    private SpannableStringBuilder buildSeparator() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("\n\n");
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.22f), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private SpannableStringBuilder buildMoreSpan() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(buildSeparator());
        int labelStart = spannableStringBuilder.length();
        // The link span covers only the label text, starting after the separator; with a two-char
        // separator and a four-char label it spans 2..6.
        int labelEnd = this.moreText.length() + labelStart;
        spannableStringBuilder.append(this.moreText);
        spannableStringBuilder.setSpan(this.spanListener.getAll(), labelStart, labelEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * The IP is shown as "·" plus the address, in the FS_12_1 dimension and a fixed color; nothing
     * is added when it is null or empty.
     */
    private void appendIp(SpannableStringBuilder spannableStringBuilder, Comment comment) {
        String ipAddress = comment.f_ipAddress;
        if (!TextUtils.isEmpty(ipAddress)) {
            spannableStringBuilder.append("·" + ipAddress, new TextAppearanceSpan(null, 0, this.context.getResources().getDimensionPixelSize(R.dimen.FS_12_1), ColorStateList.valueOf(-5394768), null), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A comment with no sub-reply id gives name, separator, content; a sub-reply with a positive
     * reply user id gives name, reply text, nickname, separator, content; any other sub-reply gets
     * only the IP suffix.
     */
    public SpannableStringBuilder buildCommentSpan(Comment comment) {
        if (comment == null) {
            return new SpannableStringBuilder();
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(comment.f_subReplyCommentId)) {
            spannableStringBuilder.append(comment.f_userName).append(this.separatorText).append(comment.f_content);
            // Offsets follow the append order: with name "Ann" and a two-char separator, the name
            // span is 0..3 and the content span starts at 5.
            int nameEnd = comment.f_userName.length() + 0;
            spannableStringBuilder.setSpan(this.spanListener.like(comment), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int contentStart = this.separatorText.length() + nameEnd;
            int contentEnd = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(this.spanListener.unlike(comment), contentStart, contentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (comment.f_replyUserId > 0) {
            spannableStringBuilder.append(comment.f_userName).append(this.replyText).append(comment.f_replyNickName).append(this.separatorText).append(comment.f_content);
            int nameEnd = comment.f_userName.length() + 0;
            spannableStringBuilder.setSpan(this.spanListener.like(comment), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // With name "Ann", a two-char reply text and nickname "Bob", the nickname covers 5..8
            // and, with a two-char separator, content starts at 10.
            int nickStart = this.replyText.length() + nameEnd;
            int nickEnd = comment.f_replyNickName.length() + nickStart;
            // A throwaway Comment carrying only the replied user's role, user id, vest and jump
            // type, so the nickname span refers to that user rather than the author.
            Comment repliedUser = new Comment();
            repliedUser.f_roleId = comment.f_replyRoleId;
            repliedUser.f_userId = "" + comment.f_replyUserId;
            repliedUser.f_vest = comment.f_replyVest;
            repliedUser.f_jumpType = comment.f_replyJumpType;
            spannableStringBuilder.setSpan(this.spanListener.like(repliedUser), nickStart, nickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int contentStart = this.separatorText.length() + nickEnd;
            int contentEnd = spannableStringBuilder.length();
            spannableStringBuilder.setSpan(this.spanListener.unlike(comment), contentStart, contentEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Appended after contentEnd was taken, so the IP text lies outside the content span.
        appendIp(spannableStringBuilder, comment);
        return spannableStringBuilder;
    }

    /**
     * When withMore is set the more link is appended even for an empty list, and it still starts with its
     * own separator.
     */
    public SpannableStringBuilder buildCommentList(List<Comment> list, boolean withMore) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(buildComments(list));
        if (withMore) {
            spannableStringBuilder.append(buildMoreSpan());
        }
        return spannableStringBuilder;
    }
}
