package bili;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

import java.util.List;

/**
 * The nearby map's filter choices, shown under the tool view's filter button. The chosen one is
 * kept (MapController.KEY_FILTER) and the map asks again for the players around the user.
 */
public class FilterPopup extends PopupWindow {
    private final Context context;
    private final LinearLayout contentView;
    private List<FilterOption> filterList;
    private MsgCenterBridge actionListener;

    public FilterPopup(Context context) {
        super(context);
        this.context = context;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Focus lets the back key close the popup; a touch outside closes it too.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setFilterList(List<FilterOption> filterList) {
        this.filterList = filterList;
    }

    public void setActionListener(MsgCenterBridge actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Nothing is shown while there are no choices (the setting reply has not come yet).
     */
    public void showAt(View anchor) {
        if (filterList == null || filterList.isEmpty() || anchor == null) {
            return;
        }
        String chosen = SplashAdCache.getInstance().getString(MapController.KEY_FILTER);
        contentView.removeAllViews();
        int padding = DensityUtil.dp2px(context, 12.0F);
        for (final FilterOption option : filterList) {
            TextView item = new TextView(context);
            item.setText(option.name);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setSelected(!TextUtils.isEmpty(chosen) && TextUtils.equals(chosen, option.toFilter().toString()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashAdCache.getInstance().putString(MapController.KEY_FILTER, option.toFilter().toString());
                    dismiss();
                    if (actionListener != null) {
                        actionListener.post(MsgId.REGION_RETURN_MAP_CENTER, option);
                    }
                }
            });
            contentView.addView(item);
        }
        showAsDropDown(anchor);
    }
}
