/*
 * Backs an Android list with role card views, one per string item, all built for the adapter's
 * current card type. getView reuses a recycled row only when it is an instance of the view class
 * cached for that type. Otherwise it creates one with BaseRoleCardView.createCardViewSimple. It
 * then binds the item, total count and position through setCardData.
 */
package bili;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class RoleCardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Maps each card type to the concrete view class first created for it; getView uses this to
     * test whether a recycled view fits.
     */
    private Map<Integer, Class<? extends BaseRoleCardView>> cardTypes = new HashMap<>();
    private List<String> items;
    private int cardType;
    private boolean selectable;

    public RoleCardAdapter(Context context, int cardType, List<String> items) {
        this.context = context;
        this.cardType = cardType;
        this.items = items;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Shows these cards (role card JSON, one a row) of the game's card type.
     */
    public void setData(List<String> items, int cardType) {
        this.items = items;
        this.cardType = cardType;
        // Setting a new list or type makes the list rebuild its visible rows through getView.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Logs the item count on every call; items must be non-null.
        AndroidLogger.log(items.size() + "");
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever earlier items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String uin = (String) getItem(position);
        Class<? extends BaseRoleCardView> viewClz = cardTypes.get(cardType);

        // Example: on the first call for type 3 the cache is empty, so a view is created and its
        // class stored. A later convertView of that class is reused.
        if ((null == convertView) || (null == viewClz || !viewClz.isInstance(convertView))) {
            convertView = BaseRoleCardView.createCardViewSimple(cardType, context);
            if (!cardTypes.containsKey(cardType)) {
                cardTypes.put(cardType, (Class<? extends BaseRoleCardView>) convertView.getClass());
            }

        }

        // After a first-time creation viewClz is still null, so it is reread from the cache before
        // binding.
        viewClz = (null == viewClz) ? cardTypes.get(cardType) : viewClz;
        if (null != viewClz) {
            BaseRoleCardView cardView = viewClz.cast(convertView);
            cardView.setCardData(uin, cardType, this.items.size(), position);
        }
        if (convertView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) convertView;
            // Children of the card cannot take focus, which leaves focus with the row itself.
            viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        return convertView;
    }
}
