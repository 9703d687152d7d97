/*
 * Promotion card of function buttons. bind turns up to showcount entries into HomePageFunction
 * objects, decides through updateMoreView whether the more button shows, works out the free list
 * width, sizes each button with calculateItemSize and gives size and data to
 * PromotionButtonAdapter, then sets the list height to item height plus padding. setParams makes
 * an item click open the function and send stats, and makes the more button open
 * ChannelAllActivity with the promotion that updateMoreView left in its tag.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import bili.ButtonRegistry;
import bili.DensityUtil;
import bili.DeviceInfoHelper;
import bili.GameToolsManager;
import bili.InformationItem;
import bili.ItemParams;
import bili.StatReporter;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.ui.information.adapter.PromotionButtonAdapter;
import com.tencent.gamehelper.ui.information.channel.ChannelAllActivity;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InfoPromoButtonItemView extends InfoPromoBaseItemView
{
    public InfoPromoButtonItemView(Context context)
    {
        super(context);
    }            

    @Override
    protected BaseAdapter createAdapter()
    {
        return new PromotionButtonAdapter();
    }        

    /**
     * Returns {width, height} in px. Over four items, width fits 4.2 items with four 8dp gaps:
     * listWidth 1000 and 16px gaps give (1000 - 64) / 4.2 + 0.5 = 223, and ratio 2 gives height
     * 111. Otherwise items fill the width: count 3 gives (1000 - 32) / 3 = 322 by integer
     * division, height 161.
     */
    public static int[] calculateItemSize(int count, double ratio, int listWidth)
    {
        int[] result = new int[2];

        Context context = GameToolsManager.getInstance().getContext();
        // A count of 0 or a ratio not above 0.0001, negatives included, gets a fixed 82dp by 40dp.
        if (count == 0 || (ratio - 0.0001) <= 0) {
            int defaultHeight = DensityUtil.dp2px(context, 40.0f);
            result[0] = DensityUtil.dp2px(context, 82.0f);
            result[1] = defaultHeight;
            return result;
        }

        int h = DensityUtil.dip2px(context, 8.0f);
        int w = 0;
        if (count > 4) {        
            result[0] = w = (int)((listWidth - h * 4) / 4.2f + 0.5f);
            result[1] = (int)(w * 1.0 / ratio);            
        } else {
            result[0] = w = (listWidth - h * (count - 1)) / count;
            result[1] = (int)(w * 1.0 / ratio);
        }

        return result;
    }
    
    /**
     * Relies on adapter from setParams, so setParams must run first.
     */
    @Override
    public void bind(InformationItem informationItem)
    {
        if (informationItem != null && informationItem.information != null) {
            super.bind(informationItem);

            InfoPromotion infoPromotion = informationItem.information.infoPromotion;
            if (infoPromotion == null) {
                return;
            }

            ((PromotionButtonAdapter)adapter).setPromotion(infoPromotion);
            
            JSONArray array = infoPromotion.list;
            List<HomePageFunction> result = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // showcount of 0 or less means no limit; showcount 3 keeps indexes 0 to 2.
                    int showcount = infoPromotion.showcount;
                    if (showcount > 0 && i > showcount - 1) {
                        break;
                    }
                    result.add(new HomePageFunction(array.optJSONObject(i)));
                }
            }
            // Has to run before the width math, which depends on whether the more button shows.
            boolean morevisible = updateMoreView(infoPromotion);

            // 屏幕宽
            int screenWidth = DeviceInfoHelper.getNavigationBarHeight(getContext());
            // 列表左右边距，有更多按钮时加倍
            int singleWidth = morevisible ? 4 : 2;
            // With the more button, four 16dp margins are removed, otherwise two.
            int listPaddingLR = singleWidth * DensityUtil.dp2px(getContext(), 16.0f);
            // 扣除左右边距
            int listWidth = screenWidth - listPaddingLR;

            // 如果有更多按钮，把更多按钮宽度计算进来            
            if (morevisible) {
                // Measured with AT_MOST screenWidth in both directions to get its width before any
                // layout pass.
                moreView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST));
                // Takes away the measured width and adds 16dp back: width 120 and 16dp = 48 reduce
                // listWidth by 72.
                listWidth -= moreView.getMeasuredWidth() - DensityUtil.dp2px(getContext(), 16.0f);
            }

            // 计算图片尺寸            
            int[] imageSize = calculateItemSize(result.size(), infoPromotion.ratio, listWidth);
            ((PromotionButtonAdapter)adapter).setImageSize(imageSize);
            ((PromotionButtonAdapter)adapter).setData(result);

            ViewGroup.LayoutParams listLayoutParams = mListView.getLayoutParams();
            int vPadding = mListView.getPaddingTop() + mListView.getPaddingBottom();
            // Follows calculateItemSize, so the fallback gives 40dp plus padding.
            listLayoutParams.height = imageSize[1] + vPadding;
            mListView.setLayoutParams(listLayoutParams);
        }
    }

    /**
     * Shows the more button only for type 0 when showcount is positive and below the list length,
     * e.g. 8 entries with showcount 4; the tag then carries the promotion for the click handler.
     */
    private boolean updateMoreView(InfoPromotion infoPromotion)
    {
        boolean result = false;
        if (infoPromotion != null &&
            infoPromotion.type == 0 &&
            infoPromotion.list != null &&
            infoPromotion.showcount > 0 &&
            infoPromotion.showcount < infoPromotion.list.length()) {
            result = true;
            moreView.setVisibility(VISIBLE);
            moreView.setTag(infoPromotion);
        } else {
            result = false;
            moreView.setVisibility(GONE);
        }
        return result;
    }
    
    @Override
    public void setParams(ItemParams itemParams)
    {
        super.setParams(itemParams);

        // Repeats the 8dp divider from base setParams.
        mListView.setDividerWidth(DensityUtil.dp2px(context, 8.0f));
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HomePageFunction function = (HomePageFunction)adapterView.getAdapter().getItem(position);
                ButtonRegistry.openFunction(InfoPromoButtonItemView.this.context, function.getJson());

                // The first matching branch sends its stat, by uri and for two entries by name;
                // reportPromotionFromInfo runs on every item click, also when no branch matches.
                if ("cfpage://cfpc_lottery".equals(function.uri)) {
                    StatReporter.report("540", "22620");
                } else if ("cfpage://cfpc_lottery".equals(function.uri)) {
                    StatReporter.report("540", "22611");
                } else if ("cfpage://cfpc_huoxianbi".equals(function.uri)) {
                    StatReporter.report("540", "22612");
                } else if ("cfpage://cfpc_hero_time".equals(function.uri)) {
                    StatReporter.report("540", "22621");
                } else if ("信用星级".equals(function.name)) {
                    StatReporter.report("540", "22614");
                } else if ("武器百科".equals(function.name)) {
                    StatReporter.report("540", "22622");
                }                    

                reportPromotionFromInfo();
            }
        });

        moreView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Object tag = view.getTag();
                    // The tag holds a promotion only after updateMoreView showed the button.
                    if (tag != null && tag instanceof InfoPromotion) {
                        // 打开全部频道页
                        ChannelAllActivity.start(context, (InfoPromotion)tag);
                        reportPromotionFromInfo();
                    }
                }
            });
    }
}
