/*
 * List adapter that builds each row through the shared ItemViewProvider, sending four view types
 * to typed views and every other type to generic item views.
 */
package bili;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.personcenter.BaseTabHomeView;

public class MixedItemAdapter extends DelegateListAdapter {
    public MixedItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ItemViewProvider provider = this.viewProvider;
        // With no provider, the recycled view is returned unchanged, and that view may be null.
        if (provider == null) {
            return convertView;
        }
        // Types 8, 9, 12 and 27 use typed views; if one of them yields null, type 9 is tried at
        // the same position as a fallback.
        if (viewType == 8 || viewType == 9 || viewType == 12 || viewType == 27) {
            View view = provider.getTypedView(viewType, position, convertView, parent);
            if (view == null) {
                return this.viewProvider.getTypedView(9, position, convertView, parent);
            }
            return view;
        }
        View itemView = provider.getItemView(position, convertView, parent);
        // Home tab views also get the provider's last game id each time they are bound.
        if (itemView instanceof BaseTabHomeView) {
            ((BaseTabHomeView) itemView).setLastGameId(this.viewProvider.getLastGameId());
        }
        return itemView;
    }
}
