package bili;

import android.content.Context;

import com.tencent.gamehelper.entity.CommonHeaderItem;

/**
 * A part of the common user header (avatar, nickname, role line, extra line, or the whole left
 * view) that shows what a CommonHeaderItem holds.
 */
public interface HeaderItemBinder {
    void bindData(Context context, CommonHeaderItem item);
}
