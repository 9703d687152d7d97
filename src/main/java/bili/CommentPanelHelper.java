package bili;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.ui.information.InformationCommentActivity;

/**
 * The comment panel of an information item that a Flutter page asks for: the newer comment list
 * of the item, with its close icon, over the current screen.
 */
public final class CommentPanelHelper {
    private CommentPanelHelper() {
    }

    /** Opens the comments of infoId, whose author is authorId (CommentNewFragment reads both). */
    public static void showCommentPanel(Context context, long infoId, long authorId) {
        Intent intent = new Intent(context, InformationCommentActivity.class);
        intent.putExtra("KEY_INFORMATION_INFO_ID", infoId);
        intent.putExtra("userId", authorId);
        intent.putExtra("KEY_COMMENT_NEW", 1);
        intent.putExtra("IS_SHOW_CLOSE_ICON", 1);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
