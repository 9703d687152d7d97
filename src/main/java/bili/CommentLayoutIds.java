package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class CommentLayoutIds {
    public static final int activity_information_comment_list = R.layout.activity_information_comment_list;
}
