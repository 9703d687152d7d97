package bili;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.tencent.gamehelper.ui.region.card.view.BaseBattleView;
import com.tencent.gamehelper.ui.region.card.view.BaseNameView;
import com.tencent.gamehelper.ui.region.card.view.BasePictureView;

/**
 * The rows of a nearby player's battle card, by the row's IntBox value: 0 the pictures, 1 the
 * name, 2 the battle data. Each row is bound from the card whose session the item listener holds.
 */
public class CardAdapter extends ItemListAdapter<IntBox> {
    private final Activity activity;
    private final MsgCenterBridge messageCenter;
    private BattleCardListener itemListener;

    public CardAdapter(Activity activity, MsgCenterBridge messageCenter) {
        super(activity);
        this.activity = activity;
        this.messageCenter = messageCenter;
    }

    public void setItemListener(BattleCardListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setItems(List<IntBox> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int value = getItem(position).value;
        return value >= 0 && value < 3 ? value : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        if (type == 0) {
            if (!(view instanceof BasePictureView)) {
                view = BasePictureView.create(activity, messageCenter, DeviceInfoHelper.getScreenSize(activity)[0]);
            }
            ((BasePictureView) view).bindData(view, itemListener);
        } else if (type == 1) {
            if (!(view instanceof BaseNameView)) {
                view = BaseNameView.create(activity, messageCenter);
            }
            ((BaseNameView) view).bindData(view, itemListener);
        } else {
            if (!(view instanceof BaseBattleView)) {
                view = BaseBattleView.create(activity);
            }
            ((BaseBattleView) view).bindData(view, itemListener);
        }
        return view;
    }
}
