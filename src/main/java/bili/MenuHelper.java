package bili;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.base.dialog.CommonBottomDialog;
import com.tencent.gamehelper.view.TGTToast;

/**
 * Adds the text entries to a comment's or moment's bottom menu: "复制" copies the shown text to the
 * clipboard. Called after the action entries and before the menu is shown, so the text entries
 * come last.
 */
public class MenuHelper {
    public static final MenuHelper helper = new MenuHelper();

    /**
     * Empty text adds nothing.
     */
    public void show(Context context, CommonBottomDialog dialog, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        dialog.addItemWithId("复制", "copy", new MenuItemListener() {
            @Override
            public void handleAction(View anchor, MenuItem item) {
                ViewUtil.copyToClipboard(text);
                TGTToast.showToast("复制成功");
            }
        });
    }
}
