package bili;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.List;

/**
 * The receivers of a red packet, one header row each (avatar, names, receive time). For a
 * lucky-draw packet (filter mode 3) each row also shows the amount the receiver drew.
 */
public class CommonHeaderAdapter extends BaseAdapter {

    private final Context context;
    private final List<HeaderItem> items;
    private int filterMode;

    public CommonHeaderAdapter(Context context, List<HeaderItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The packet's receiver type; 3 is the lucky-draw packet.
     */
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonLeftView view = convertView instanceof CommonLeftView ? (CommonLeftView) convertView : new CommonLeftView(context);
        HeaderItem item = items.get(position);
        view.bindData(context, CommonHeaderFactory.fromUserInfo(item));
        if (filterMode == 3) {
            view.setRoleDesc("+" + item.packet);
        }
        return view;
    }
}
