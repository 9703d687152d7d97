package bili;

import android.text.TextUtils;

/**
 * The comments of one web page (an article): what the page asks for (its URL, whether the list
 * loads at once, the comment mode, whether commenting and likes are open and the tips shown when
 * they are not) and what the server says about it (the article id comments hang on, the info id,
 * the comment source and the domain the comments are read from, the counts, the like state).
 */
public class CommentInfo {
    /** The page the comments belong to. */
    public String url;
    /** 1: load the comment list as soon as the panel shows. */
    public int autoLoad;
    /** 1: the newer comment service (timeline); 0: the live comment list of the info. */
    public int commentMode;
    /** 1: the user may comment. */
    public int commentEnabled = 1;
    /** 1: the user may like. */
    public int enableThumb = 1;
    /** Shown instead of the comment box when commenting is closed. */
    public String commentLimitTips;
    /** Shown instead of the like button when likes are closed. */
    public String thumbLimitTips;
    /** Comments go to the outside comment service. */
    public boolean isOutComment = true;

    /** The article the comments are posted on. */
    public String targetId;
    public long infoId;
    public int source;
    /** The address comments are read from, with its scheme. */
    public String readDomain;
    public String commentCount;
    public String likeCount;
    public boolean liked;
    public long weaponId;

    /** Whether other stands for the same page. */
    public boolean isSame(CommentInfo other) {
        return other != null && TextUtils.equals(url, other.url);
    }

    /** Takes over what the page asks for from other, another request of a page. */
    public void update(CommentInfo other) {
        if (other == null) {
            return;
        }
        url = other.url;
        autoLoad = other.autoLoad;
        commentMode = other.commentMode;
        commentEnabled = other.commentEnabled;
        enableThumb = other.enableThumb;
        commentLimitTips = other.commentLimitTips;
        thumbLimitTips = other.thumbLimitTips;
        isOutComment = other.isOutComment;
    }
}
