package bili;

import android.widget.BaseAdapter;

import com.tencent.gamehelper.ui.information.view.InfoItemView;

/**
 * One row of a news list, as InformationItem.createView builds it from the item's view type: the
 * list hands it its adapter and params (setParams before the first bind), then binds each item
 * to it and listens for clicks on it.
 */
public interface InformationItemView {
    void setAdapter(BaseAdapter adapter);

    void setParams(ItemParams itemParams);

    void bind(InformationItem item);

    void setActionListener(InfoItemView.InfoActionListener listener);
}
