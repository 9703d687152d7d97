package bili;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a search grid row: each entry's icon over its name; a tap runs the entry's button.
 */
public class SearchGridAdapter extends BaseAdapter {
    private final List<JSONObject> items = new ArrayList<>();

    public void setItems(List<JSONObject> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = DensityUtil.dip2px(context, 40);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final JSONObject item = items.get(position);
        ImageViewLoader.loadInto(item.optString("icon"), (ImageView) cell.getChildAt(0));
        ((TextView) cell.getChildAt(1)).setText(item.optString("name"));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ButtonRegistry.dispatchButton(view.getContext(), item);
            }
        });
        return cell;
    }
}
