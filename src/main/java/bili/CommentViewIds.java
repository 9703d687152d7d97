package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource view ids of the app, taken from its generated R class.
 */
public final class CommentViewIds {
    public static final int COMMON_HEADER = R.id.COMMON_HEADER;
    public static final int CONTENT_VIEW = R.id.CONTENT_VIEW;
    public static final int REPLY_VIEW = R.id.REPLY_VIEW;
    public static final int SUPPORT = R.id.SUPPORT;
    public static final int TITLE_CONTENT = R.id.TITLE_CONTENT;
    public static final int TITLE_TEXT = R.id.TITLE_TEXT;
    public static final int TITLE_VIEW = R.id.TITLE_VIEW;
    public static final int TV_COMMENT = R.id.TV_COMMENT;
    public static final int TV_LIKES = R.id.TV_LIKES;
    public static final int btn_cancel = R.id.btn_cancel;
    public static final int btn_keyboard = R.id.btn_keyboard;
    public static final int btn_send = R.id.btn_send;
    public static final int close_icon = R.id.close_icon;
    public static final int commentEntry = R.id.commentEntry;
    public static final int commentListView = R.id.commentListView;
    public static final int commentRefresh = R.id.commentRefresh;
    public static final int commentTag = R.id.commentTag;
    public static final int comment_header_avatar = R.id.comment_header_avatar;
    public static final int comment_header_name = R.id.comment_header_name;
    public static final int comment_list_view = R.id.comment_list_view;
    public static final int common_header_view = R.id.common_header_view;
    public static final int divider = R.id.divider;
    public static final int emptyView = R.id.emptyView;
    public static final int fr_content = R.id.fr_content;
    public static final int info_author = R.id.info_author;
    public static final int info_header = R.id.info_header;
    public static final int info_header_content = R.id.info_header_content;
    public static final int info_title = R.id.info_title;
    public static final int input_edit = R.id.input_edit;
    public static final int input_extra = R.id.input_extra;
    public static final int input_root = R.id.input_root;
    public static final int menu_container = R.id.menu_container;
    public static final int newCommentRefresh = R.id.newCommentRefresh;
    public static final int round_layout = R.id.round_layout;
    public static final int rubbishText = R.id.rubbishText;
    public static final int state_container = R.id.state_container;
    public static final int title = R.id.title;
    public static final int titleDivider = R.id.titleDivider;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_delete = R.id.tv_delete;
    public static final int tv_ip_address = R.id.tv_ip_address;
    public static final int tv_likes = R.id.tv_likes;
    public static final int tv_more = R.id.tv_more;
    public static final int tv_support = R.id.tv_support;
    public static final int tv_time = R.id.tv_time;
}
