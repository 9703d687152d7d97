/*
 * Promotion card listing articles. bind turns each entry of infoPromotion.list into an
 * InformationBean, refreshes read state through InfoCacheStorage, sizes the list height from the
 * promotion ratio and passes ratio and beans to the PromotionInfoAdapter created in createAdapter.
 * An item click tags the view with its bean and position and hands it to onItemClick2.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import bili.DensityUtil;
import bili.InformationItem;
import bili.ItemParams;

import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.adapter.PromotionInfoAdapter;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InfoPromoInfoItemView extends InfoPromoBaseItemView
{
    public InfoPromoInfoItemView(Context context)
    {
        super(context);
    }            

    @Override
    protected BaseAdapter createAdapter()
    {
        return new PromotionInfoAdapter();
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
            List<InformationBean> result = new ArrayList<>();
            // Every index yields a bean, including entries optJSONObject gives null for;
            // InfoPromoAuthorFollowItemView skips those.
            for (int i = 0; array != null && i < array.length(); i++) {
                InformationBean bean = new InformationBean(array.optJSONObject(i));
                result.add(bean);
            }
            // Read state is refreshed on the beans before the adapter receives them.
            InfoCacheStorage.getInstance().updateReadStatus(result);

            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            // Height is 145dp divided by ratio, plus 30dp, plus padding, rounded by +0.5. At 3 px
            // per dp: 435 / 1.5 = 290, plus 90 and no padding gives 380.5, stored as 380.
            double d = DensityUtil.dp2px(context, 145.0f) / infoPromotion.ratio;
            int vPadding = mListView.getPaddingTop() + mListView.getPaddingBottom();
            layoutParams.height = (int)(d + DensityUtil.dp2px(context, 30.0f) + vPadding + 0.5);

            mListView.setLayoutParams(layoutParams);            

            // This is the adapter base setParams installed, so setParams must have run before
            // bind.
            PromotionInfoAdapter adapter = (PromotionInfoAdapter)mListView.getAdapter();
            adapter.setAspectRatio(infoPromotion.ratio);
            adapter.setData(result);
        }
    }        

    @Override
    public void setParams(ItemParams itemParams)
    {
        super.setParams(itemParams);

        mListView.setDividerWidth(DensityUtil.dp2px(context, 8.0f));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position indexes the adapter's list in the order bind built it.
                    InformationBean item = (InformationBean) mListView.getAdapter().getItem(position);
                    InfoItemView.bindItemTag(view, item, position);
                    // onItemClick2 gets the view after the tag is set, so it can read bean and
                    // position.
                    InfoPromoInfoItemView.this.onItemClick2(view);
                }
            });
    }
}
