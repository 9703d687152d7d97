/*
 * Contract for binding one item wrapper into an ItemBuilder, given context, bundle and parser.
 */
package bili;

import android.content.Context;
import android.os.Bundle;

import com.tencent.dslist.ItemBuilder;

public interface ItemBinder {
    public void bindItem(Context context, Bundle params, ItemBuilder builder, boolean dataChanged, Object itemWrapper, MainThreadTask<Object> parser);
}
