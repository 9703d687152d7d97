package bili;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.view.InfoItemView;

/**
 * The rows of a news list: one row per bean of the params' items, its item view chosen by the
 * channel and the bean's kind (InformationItem.getItemType, createView); the beans of a video or
 * live2 channel stand two to a row, as their item views show the row's index times two and the
 * bean after it. A second params (the recommended list of a channel with an additional channel,
 * a live2 list) adds its rows after them. The item views get the params of their list once, when
 * they are made, and each bind afterwards, and carry their bean and its index for the tap. Rows
 * that come into view count as exposed for the report. The news, history and column pages show
 * their lists through it.
 */
public class InformationListAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_COUNT = 26;
    private final Activity activity;
    private final ItemParams params;
    private final ItemParams extraParams;
    private ExposeReporter exposeReporter;

    public InformationListAdapter(Activity activity, ItemParams params) {
        this(activity, params, null);
    }

    public InformationListAdapter(Activity activity, ItemParams params, ItemParams extraParams) {
        this.activity = activity;
        this.params = params;
        this.extraParams = extraParams;
    }

    public void setExposeReporter(ExposeReporter exposeReporter) {
        this.exposeReporter = exposeReporter;
    }

    /**
     * The info of the row at position is reported as exposed.
     */
    public void markItemVisible(int position) {
        if (position < 0 || position >= getCount() || exposeReporter == null) {
            return;
        }
        InformationBean bean = getItem(position);
        if (bean != null) {
            exposeReporter.addExposeId(bean.f_infoId);
        }
    }

    private static int size(ItemParams itemParams) {
        return itemParams == null || itemParams.items == null ? 0 : itemParams.items.size();
    }

    private static String channelType(ItemParams itemParams) {
        return itemParams == null || itemParams.channel == null ? null : itemParams.channel.type;
    }

    private static int perRow(ItemParams itemParams) {
        String type = channelType(itemParams);
        return Channel.isVideo(type) || Channel.isLive2(type) ? 2 : 1;
    }

    private static int rows(ItemParams itemParams) {
        return (size(itemParams) + perRow(itemParams) - 1) / perRow(itemParams);
    }

    @Override
    public int getCount() {
        return rows(params) + rows(extraParams);
    }

    /** The bean of the row: the first of its two for a row of the second list. */
    @Override
    public InformationBean getItem(int position) {
        return toItem(position).information;
    }

    private InformationItem toItem(int position) {
        InformationItem item = new InformationItem();
        ItemParams list = position < rows(params) ? params : extraParams;
        int row = list == params ? position : position - rows(params);
        InformationBean bean = list.items.get(row * perRow(list));
        item.information = bean;
        item.index = row;
        item.viewType = InformationItem.getItemType(channelType(list), bean == null ? null : bean.f_infoType);
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = toItem(position).viewType;
        return viewType >= 0 && viewType < VIEW_TYPE_COUNT ? viewType : 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InformationItem item = toItem(position);
        InformationItemView itemView;
        if (convertView instanceof InformationItemView) {
            itemView = (InformationItemView) convertView;
        } else {
            itemView = InformationItem.createView(activity, item);
            itemView.setAdapter(this);
            itemView.setParams(position < rows(params) ? params : extraParams);
        }
        // A row's tap opens the bean and reports the position that it carries.
        InfoItemView.bindItemTag((View) itemView, item.information, item.index);
        itemView.bind(item);
        return (View) itemView;
    }
}
