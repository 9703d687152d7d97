package bili;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.base.dialog.CommonBottomDialog;
import com.tencent.gamehelper.view.TGTToast;

/**
 * Adds the entries that act on a moment's text to its bottom menu: copying the text.
 */
public class FeedTextMenuHelper {
    public static final FeedTextMenuHelper INSTANCE = new FeedTextMenuHelper();

    /**
     * A moment without text gets no entry.
     */
    public void addTextItems(final Activity activity, CommonBottomDialog dialog, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        dialog.addItemWithId("复制", "copy", (view, item) -> {
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
            TGTToast.showToast("复制成功");
        });
    }
}
