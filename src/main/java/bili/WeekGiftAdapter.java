package bili;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.model.GiftBean;

import java.util.List;

/**
 * The week gifts of the sign-in page, one a column: the gift's day, its name and whether it has
 * been claimed (state 1). Each item carries its GiftBean under the gift_tag tag, which the page
 * reads when the item is tapped. The adapter shows the list it was given, as it changes.
 */
public class WeekGiftAdapter extends BaseAdapter {
    protected final Context context;
    private final List<GiftBean> gifts;

    public WeekGiftAdapter(Context context, List<GiftBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public GiftBean getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout item = (LinearLayout) convertView;
        if (item == null) {
            item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            for (int i = 0; i < 3; i++) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                item.addView(text);
            }
        }
        GiftBean bean = getItem(position);
        ((TextView) item.getChildAt(0)).setText(topLine(bean));
        ((TextView) item.getChildAt(1)).setText(bean.name);
        ((TextView) item.getChildAt(2)).setText(bean.state == 1 ? "已领取" : "领取");
        item.setTag(IdRes.gift_tag, bean);
        return item;
    }

    /** The line above the gift's name: the day it belongs to. */
    protected String topLine(GiftBean bean) {
        return bean.date;
    }
}
