/*
 * Promotion card of recommended users. bind turns each entry into a CommonHeaderItem and sets the
 * list on the RecommendUserListAdapter from createAdapter; setParams sets 12dp dividers and a
 * fixed list height of 60dp plus padding. An item click first reports the promotion, then opens
 * the tapped user through ComAvatarViewGroup.jumpToItem.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import bili.BaseListAdapter;
import bili.DensityUtil;
import bili.InformationItem;
import bili.ItemParams;

import butterknife.BindView;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.ui.information.adapter.RecommendUserListAdapter;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import bili.IdRes;

public class InfoPromoUserItemView extends InfoPromoBaseItemView
{
    /**
     * Hides the base mListView; ButterKnife.bind in the base setParams resolves
     * InfoPromoUserItemView_ViewBinding, which fills both fields with the same list_view.
     */
    @BindView(IdRes.list_view)
    InsideHorizontalListView mListView;

    public InfoPromoUserItemView(Context context)
    {
        super(context);
    }            

    @Override
    protected BaseAdapter createAdapter()
    {
        return new RecommendUserListAdapter(context);
    }        
    
    @Override
    public void bind(InformationItem informationItem)
    {
        if (informationItem != null && informationItem.information != null) {
            super.bind(informationItem);

            InfoPromotion infoPromotion = informationItem.information.infoPromotion;
            if (infoPromotion == null) {
                return;
            }

            JSONArray array = infoPromotion.list;
            List<CommonHeaderItem> result = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                CommonHeaderItem item = CommonHeaderItem.createItem(array.optJSONObject(i));
                result.add(item);
            }

            ((BaseListAdapter)mListView.getAdapter()).setData(result);
        }
    }        

    @Override
    public void setParams(ItemParams itemParams)
    {
        super.setParams(itemParams);

        // Overrides the 8dp divider the base setParams set.
        mListView.setDividerWidth(DensityUtil.dp2px(context, 12.0f));

        ViewGroup.LayoutParams listLayoutParams = mListView.getLayoutParams();
        int vPadding = mListView.getPaddingTop() + mListView.getPaddingBottom();
        // Fixed height set once in setParams, whatever the data bound later.
        listLayoutParams.height = DensityUtil.dp2px(context, 60.0f) + vPadding;
        mListView.setLayoutParams(listLayoutParams);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Reported before the jump.
                    InfoPromoUserItemView.this.reportPromotionFromInfo();
                    ComAvatarViewGroup.jumpToItem(InfoPromoUserItemView.this.context, (CommonHeaderItem)adapterView.getAdapter().getItem(position));
                }
            });
    }
}
