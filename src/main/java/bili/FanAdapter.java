package bili;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.liveroom.livemodel.FanItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pages of a live group's fan ranking (list type 1 popularity, 2 watch time): a row per fan
 * with place, avatar, name and score, and a loading row while a page comes.
 */
public class FanAdapter extends BasePageListAdapter<FanItem> {

    private final long groupId;
    private final int listType;

    public FanAdapter(Context context, long groupId, int listType) {
        super(context);
        this.groupId = groupId;
        this.listType = listType;
    }

    @Override
    public LegacyNetScene createRequest() {
        return new FanRankScene(groupId, listType, page);
    }

    @Override
    public boolean isLastPage(JSONObject response) {
        JSONObject data = response != null ? response.optJSONObject("data") : null;
        // true once the last page has come, as BasePageListAdapter reads it
        return data == null || !data.optBoolean("hasMore");
    }

    @Override
    public List<FanItem> parseItems(JSONObject response) {
        List<FanItem> list = new ArrayList<>();
        JSONObject data = response != null ? response.optJSONObject("data") : null;
        JSONArray array = data != null ? data.optJSONArray("list") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    list.add(new FanItem(obj));
                }
            }
        }
        return list;
    }

    @Override
    public void addFooter() {
        if (items.isEmpty() || !items.get(items.size() - 1).isLoadingItem) {
            items.add(FanItem.loadingItem());
            notifyDataSetChanged();
        }
    }

    @Override
    public void removeFooter() {
        if (!items.isEmpty() && items.get(items.size() - 1).isLoadingItem) {
            items.remove(items.size() - 1);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isLoadingItem ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FanItem item = items.get(position);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        if (item.isLoadingItem) {
            if (convertView != null) {
                return convertView;
            }
            ProgressBar progress = new ProgressBar(context);
            progress.setPadding(pad, pad, pad, pad);
            return progress;
        }
        Row row;
        if (convertView != null && convertView.getTag() instanceof Row) {
            row = (Row) convertView.getTag();
        } else {
            row = new Row(context, pad);
        }
        row.rank.setText(String.valueOf(item.f_rank > 0 ? item.f_rank : position + 1));
        row.name.setText(item.f_nickname);
        row.value.setText(item.f_value);
        ImageViewLoader.loadInto(item.f_avatar, row.avatar);
        return row.view;
    }

    private static class Row {
        final LinearLayout view;
        final TextView rank;
        final ImageView avatar;
        final TextView name;
        final TextView value;

        Row(Context context, int pad) {
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(pad, pad, pad, pad);
            rank = new TextView(context);
            avatar = new ImageView(context);
            name = new TextView(context);
            value = new TextView(context);
            int size = pad * 4;
            view.addView(rank, new LinearLayout.LayoutParams(pad * 3, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            nameParams.leftMargin = pad;
            view.addView(name, nameParams);
            view.addView(value, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTag(this);
        }
    }
}
