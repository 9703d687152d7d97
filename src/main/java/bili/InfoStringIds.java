package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource string ids of the app, taken from its generated R class.
 */
public final class InfoStringIds {
    public static final int commentLimitTips = R.string.commentLimitTips;
    public static final int comment_collapse = R.string.comment_collapse;
    public static final int comment_empty = R.string.comment_empty;
    public static final int comment_expand = R.string.comment_expand;
    public static final int deleteConfirm = R.string.deleteConfirm;
    public static final int emptyComment = R.string.emptyComment;
    public static final int hotSection = R.string.hotSection;
    public static final int info_author = R.string.info_author;
    public static final int info_comment_title = R.string.info_comment_title;
    public static final int normalSection = R.string.normalSection;
    public static final int operation_success = R.string.operation_success;
    public static final int userSection = R.string.userSection;
    public static final int viewMore = R.string.viewMore;
}
