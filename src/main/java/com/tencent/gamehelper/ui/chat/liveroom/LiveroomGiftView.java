/*
 * Builds and drives a live-room gift panel. setGiftData stores the gift list and payment
 * parameters, then inflates either a single grid for up to five gifts or a paged grid with ten
 * gifts per page. It keeps the current selection when its id is still present. Grid taps, the
 * count popup and the custom-count panel all update the shared selectedGift and selectCount.
 * sendGift2 checks these against free-gift limits and the balance. An affordable gift goes
 * straight to the GiftCallback. Otherwise it either starts an in-app payment followed by a retried
 * balance query, or opens the charge activity with the shortfall.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.AppIdProvider;
import bili.BalanceQueryNetScene;
import bili.ConfigHolder;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.MidasPayManager;
import bili.MiscUtils;
import bili.OpDelegate;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.ViewUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Only one of the single or paged panel exists at a time, and it is a child of this frame. The
 * custom-count panel is stacked on top when it is shown.
 */
public class LiveroomGiftView extends FrameLayout
{
    // 单个礼物
    private View giftPanel;
    // 分页礼物
    private View pagerPanel;
    // 自定义数量输入弹框
    private View customCountPanel;
    /**
     * Flat copy of the last non-empty list given to setGiftData; the single grid and the selection
     * lookup use it.
     */
    private List<Gift> gifts = new ArrayList<Gift>();
    /**
     * Filled only when there are more than five gifts, with ten per page in list order.
     */
    private List<List<Gift>> giftPages = new ArrayList<List<Gift>>();
    /**
     * Package-visible because BalanceResultTask writes balance after a top-up; the gift it then
     * sends is the one stored with the balance query, not this selection.
     */
    Gift selectedGift;
    /**
     * Number of the selected gift to send. It resets to 1 whenever the selection changes and is
     * set from the popup or the custom panel.
     */
    int selectCount = 1;
    /**
     * Current coin balance shown in the panels. setBalance and BalanceResultTask write it, and
     * sendGift2 compares costs against it.
     */
    int balance;
    /**
     * rate, offerId, pf and roleId are only stored here and forwarded to the charge activity or
     * the payment calls.
     */
    private int rate;
    private String offerId;
    private String pf;
    private long roleId;
    /**
     * Count selector of whichever panel was built last; refreshSelection and showCountPopup read
     * it.
     */
    private View countSelector;

    // 选择礼物数量的弹框
    private PopupWindow countPopup;
    // 回调
    GiftCallback callback;
    // 礼物购买数量选项
    private String[] countOptions = null;

    /**
     * Inflater from the context held by GameToolsManager; GiftGridAdapter uses it to inflate grid
     * cells.
     */
    private LayoutInflater inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());

    public LiveroomGiftView(Context context)
    {
        super(context);
    }

    public LiveroomGiftView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LiveroomGiftView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Updates the field and the balance label of the single or paged panel. The custom-count
     * panel's balance label is not touched here.
     */
    public void setBalance(int balance)
    {
        this.balance = balance;
        if (giftPanel != null)
        {
            TextView tvBalance = (TextView) giftPanel.findViewById(IdRes4.balanceText);
            tvBalance.setText("剩余：" + this.balance);
        } else if (pagerPanel != null)
        {
            TextView tvBalance = (TextView) pagerPanel.findViewById(IdRes4.balanceText);
            tvBalance.setText("剩余：" + this.balance);
        }
    }

    /**
     * Main-looper handler; BalanceQueryListener posts balance results through it so that
     * BalanceResultTask touches views on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 设置礼物数据
     * @param orgGifts 礼物列表
     * @param balance  剩余
     */
    public void setGiftData(List<Gift> orgGifts, int balance, long roleId, int rate, String offerId, String pf)
    {
        // Every call starts from scratch: the lists are cleared and old panels, including the
        // custom-count one, are removed before anything new is built.
        gifts.clear();
        giftPages.clear();

        this.balance = balance;
        this.roleId = roleId;
        this.rate = rate;
        this.offerId = offerId;
        this.pf = pf;

        // 加载中
        ProgressBar pbLoading = (ProgressBar) findViewById(IdRes4.loadingProgress);

        if (giftPanel != null)
        {
            removeView(giftPanel);
            giftPanel = null;
        }
        if (pagerPanel != null)
        {
            removeView(pagerPanel);
            pagerPanel = null;
        }
        if (customCountPanel != null)
        {
            removeView(customCountPanel);
            customCountPanel = null;
        }

        // A null or empty list builds no panel and shows the loading spinner instead; the
        // selection fields are left as they were.
        if (orgGifts != null && orgGifts.size() > 0)
        {
            gifts.addAll(orgGifts);
            if (orgGifts.size() > 5)
            {
                // 分页
                int pages = orgGifts.size() / 10 + (orgGifts.size() % 10 > 0 ? 1 : 0);
                // Pages round up: 23 gifts give 23 / 10 = 2, plus 1 for the remainder, so 3 pages.
                // index / 10 then puts gifts 0-9, 10-19 and 20-22 on pages 0, 1 and 2.
                for (int index = 0; index < pages; index++)
                {
                    giftPages.add(new ArrayList<Gift>());
                }

                for (int index = 0; index < orgGifts.size(); index++)
                {
                    giftPages.get(index / 10).add(orgGifts.get(index));
                }
            }
            if (pbLoading != null)
            {
                pbLoading.setVisibility(View.GONE);
            }

            // The old selection is matched by giftId and re-pointed to the new Gift object, so
            // later price and remain checks see fresh data. If the gift is gone, the first gift is
            // chosen with count 1.
            if (selectedGift != null && selectCount > 0)
            {
                boolean exist = false;
                for (Gift gift : gifts)
                {
                    if (gift.giftId == selectedGift.giftId)
                    {
                        selectedGift = gift;
                        exist = true;
                        break;
                    }
                }

                if (exist == false)
                {
                    // 选择的礼物已不存在
                    selectedGift = gifts.get(0);
                    selectCount = 1;
                }
            } else
            {
                // 默认选择第一个
                selectedGift = gifts.get(0);
                selectCount = 1;
            }

            showGiftLayout();
        } else
        {
            if (pbLoading != null)
            {
                pbLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示礼物
     */
    private void showGiftLayout()
    {
        // Five gifts or fewer fit a single grid; more use the pager, the same threshold that
        // filled giftPages.
        if (gifts != null && gifts.size() > 0)
        {
            if (gifts.size() <= 5)
            {
                // 显示一页面的数据
                showSingleGrid();
            } else
            {
                showPagedGifts();
            }
        }
    }

    /**
     * 刷新选择
     */
    private void refreshSelection()
    {
        // Needs a selection, a positive count and a built panel; otherwise the selector is left
        // unchanged.
        if (selectedGift == null || selectCount <= 0 || countSelector == null) return;

        TextView tvCount = (TextView) countSelector.findViewById(IdRes4.selectCountText);
        tvCount.setText("" + selectCount);
        // Only paid gifts open the count popup. Free gifts lose the click listener, divider and
        // arrow, so their count stays as last set.
        if (selectedGift.price > 0)
        {
            // 收费礼物，可选择数量
            countSelector.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showCountPopup(countSelector);
                }
            });
            countSelector.findViewById(IdRes4.countSelectorDivider).setVisibility(View.VISIBLE);
            countSelector.findViewById(IdRes4.countArrow).setVisibility(View.VISIBLE);
        } else
        {
            // 免费礼物
            countSelector.setOnClickListener(null);
            countSelector.findViewById(IdRes4.countSelectorDivider).setVisibility(View.GONE);
            countSelector.findViewById(IdRes4.countArrow).setVisibility(View.GONE);
        }
    }

    /**
     * 显示礼物（分页显示）
     */
    private void showPagedGifts()
    {
        // 加载界面
        pagerPanel = LayoutInflater.from(getContext()).inflate(ResourceIds4.pagedGiftPanel, null);
        // 礼物分页显示
        ViewPager mPager = (ViewPager) pagerPanel.findViewById(IdRes4.giftPager);
        TextView tvBalance = (TextView) pagerPanel.findViewById(IdRes4.balanceText);
        TextView tvTopUp = (TextView) pagerPanel.findViewById(IdRes4.topUpText);
        countSelector = pagerPanel.findViewById(IdRes4.countSelector);

        Button btSend = (Button) pagerPanel.findViewById(IdRes4.sendButton);

        List<View> views = new ArrayList<View>();

        // Each page gets its own grid and adapter over that page's gifts, and all pages share
        // itemClickListener.
        for (List<Gift> giftList : giftPages)
        {
            View gridView = LayoutInflater.from(getContext()).inflate(ResourceIds4.giftPageGrid, null);
            GridView mHorGridView = (GridView) gridView;
            mHorGridView.setOnItemClickListener(itemClickListener);

            GiftGridAdapter giftAdapter = new GiftGridAdapter(giftList);
            mHorGridView.setAdapter(giftAdapter);
            views.add(gridView);
        }

        mPager.setAdapter(new GiftPagerAdapter(views));

        // 设置多个view的说明位置
        CirclePageIndicator mIndicator = (CirclePageIndicator) pagerPanel.findViewById(IdRes4.pageIndicator);
        mIndicator.setViewPager(mPager);

        // With a single page the indicator is set INVISIBLE, so its space stays reserved in the
        // layout.
        if (mPager.getAdapter().getCount() <= 1)
        {
            mIndicator.setVisibility(View.INVISIBLE);
        } else
        {
            mIndicator.setVisibility(View.VISIBLE);
        }

        btSend.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendGift2();
            }
        });

        addView(pagerPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvTopUp.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openCharge();
            }
        });

        // Runs after countSelector was assigned above, so the count text and click behaviour match
        // the selection.
        refreshSelection();

        tvBalance.setText("剩余：" + balance);

    }

    /**
     * 此布局里只显示一页礼物
     */
    private void showSingleGrid()
    {
        // Same wiring as showPagedGifts, but with one grid over the whole gifts list.
        giftPanel = LayoutInflater.from(getContext()).inflate(ResourceIds4.singleGiftPanel, null);
        // 礼物网格
        GridView mHorGridView = (GridView) giftPanel.findViewById(IdRes4.giftGrid);
        mHorGridView.setAdapter(new GiftGridAdapter(gifts));
        mHorGridView.setOnItemClickListener(itemClickListener);

        TextView tvBalance = (TextView) giftPanel.findViewById(IdRes4.balanceText);
        TextView tvTopUp = (TextView) giftPanel.findViewById(IdRes4.topUpText);
        countSelector = giftPanel.findViewById(IdRes4.countSelector);

        Button btSend = (Button) giftPanel.findViewById(IdRes4.sendButton);

        btSend.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendGift2();
            }
        });

        addView(giftPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        tvTopUp.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openCharge();
            }
        });

        refreshSelection();

        tvBalance.setText("剩余：" + balance);
    }

    /**
     * Reads the Gift from the cell tag set in GiftGridAdapter.getView. A tap only acts when a
     * selection exists and the tapped gift has a different id. The count then resets to 1 and
     * every grid is redrawn so the highlight moves, including grids on other pages.
     */
    private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (view.getTag() == null || (view.getTag() instanceof Gift == false)) return;

            Gift gift = (Gift) view.getTag();
            if (selectedGift != null && selectedGift.giftId != gift.giftId)
            {
                selectedGift = gift;
                selectCount = 1;
                if (parent != null && parent.getAdapter() != null && parent.getAdapter() instanceof BaseAdapter)
                {
                    ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
                refreshAdapters();
            }
        }
    };

    /**
     * 弹出数量选择列表
     * @param parentView
     */
    private void showCountPopup(View parentView)
    {
        // 从右向左弹起，使用ListView
        if (countOptions == null || countOptions.length <= 0) return;

        LayoutInflater inflater = (LayoutInflater) GameToolsManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listView = inflater.inflate(ResourceIds4.countOptionList, null);
        final ListView mListView = (ListView) listView;

        final ImageView arrow = (ImageView) countSelector.findViewById(IdRes4.countArrow);
        arrow.setImageResource(ResIds3.countArrowOpen);

        // Labels mirror countOptions. The entry 自定义 gets the same highlight colour as a selected
        // cell and opens the custom panel instead of setting a number.
        final List<CharSequence> labels = new ArrayList<CharSequence>();
        for (int index = 0; index < countOptions.length; index++)
        {
            if (countOptions[index].equals("自定义"))
            {
                SpannableString spannable = new SpannableString("自定义");
                spannable.setSpan(new ForegroundColorSpan(0xFFF95A08), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                labels.add(spannable);
            } else
            {
                labels.add(countOptions[index]);
            }
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), ResourceIds4.countOptionItem, IdRes4.countOptionText, labels);

        mListView.setAdapter(adapter);

        countPopup = new PopupWindow(listView);
        countPopup.setWidth(DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 80));
        countPopup.setHeight(LayoutParams.WRAP_CONTENT);

        countPopup.setFocusable(true);
        // A background drawable plus outside touch lets a tap outside the popup dismiss it, which
        // also restores the arrow through the dismiss listener.
        countPopup.setBackgroundDrawable(new BitmapDrawable());
        countPopup.setOutsideTouchable(true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CharSequence label = labels.get(position);
                String strLabel = label.toString();

                if (TextUtils.equals("自定义", strLabel))
                {
                    showCustomCountInput();
                } else
                {
                    // Every option other than 自定义 must parse as an integer, or Integer.valueOf
                    // throws here.
                    selectCount = Integer.valueOf(strLabel);
                    refreshSelection();
                }
                countPopup.dismiss();
            }
        });
        // Anchored at the selector's left edge, 35.5 dp up from the bottom of the window.
        countPopup.showAtLocation(parentView, Gravity.LEFT | Gravity.BOTTOM, parentView.getLeft(), DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 35.5f));

        countPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                arrow.setImageResource(ResIds3.countArrowClosed);
            }
        });

    }

    /**
     * 输入自定义数量,弹框里输入
     */
    private void showCustomCountInput()
    {
        // Needs a selection. Both gift panels are hidden rather than removed, and any old custom
        // panel is replaced by a fresh one.
        if (selectedGift == null || selectCount <= 0) return;

        // 两个礼物面板隐藏
        if (giftPanel != null)
        {
            giftPanel.setVisibility(View.GONE);
        }
        if (pagerPanel != null)
        {
            pagerPanel.setVisibility(View.GONE);
        }

        if (customCountPanel != null)
        {
            removeView(customCountPanel);
            customCountPanel = null;
        }

        customCountPanel = LayoutInflater.from(getContext()).inflate(ResourceIds4.customCountPanel, null);
        // The custom panel fills the frame; the hidden gift panels keep their state underneath.
        addView(customCountPanel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ImageView ivIcon = (ImageView) customCountPanel.findViewById(IdRes4.customGiftIcon);

        ImageViewLoader.loadWithOptions(selectedGift.iconUrl, ivIcon, ConfigHolder.secondaryConfig);

        TextView tvName = (TextView) customCountPanel.findViewById(IdRes4.giftName);
        tvName.setText(selectedGift.giftName);

        // 输入自定义数量
        final EditText etCountInput = (EditText) customCountPanel.findViewById(IdRes4.countInput);
        // 总价值
        final TextView tvPrice = (TextView) customCountPanel.findViewById(IdRes4.totalPrice);
        // 剩余
        final TextView tvBalance = (TextView) customCountPanel.findViewById(IdRes4.customBalance);
        tvBalance.setText("" + balance);

        // 确定发送
        Button btnSend = (Button) customCountPanel.findViewById(IdRes4.confirmSend);

        // Recomputes total and remaining on every edit, with empty or unparseable input counted as
        // 0. Example: price 10, balance 50 and input 7 give a total of 70 and a remaining of -20.
        etCountInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String countStr = s.toString();
                int count = 0;
                try
                {
                    count = Integer.valueOf(countStr);
                } catch (Exception e)
                {
                }

                tvPrice.setText("" + count * selectedGift.price);
                tvBalance.setText("" + (balance - count * selectedGift.price));
            }
        });

        btnSend.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String countStr = etCountInput.getText().toString();
                int count = 0;
                try
                {
                    count = Integer.valueOf(countStr);
                } catch (Exception e)
                {
                }

                // Accepted counts are 1 to 1314. The chosen count becomes selectCount before
                // sendGift2 runs its usual checks.
                if (count <= 0)
                {
                    TGTToast.showToast("请输入购买数量");
                    return;
                }

                if (count > 1314)
                {
                    TGTToast.showToast("最多只能购买1314个礼物");
                    return;
                }

                if (count > 0 && selectedGift != null)
                {
                    selectCount = count;
                    sendGift2();
                }
            }
        });

    }

    // 打开充值页面
    private void openCharge()
    {
        // 充值
        Context context = this.getContext();
        // Plain top-up: the difference is 0 and no gift is passed, unlike the shortfall path in
        // sendGift2.
        Intent intent = new Intent(context, LiveRoomChargeActivity.class);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_BALANCE", balance);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_DIFFERENCE", 0);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_ROLEID", roleId);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_OFFERID", offerId);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_RATE", rate);
        intent.putExtra("LIVEROOMCHARGEACTIVITY_PF", pf);

        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.getContext().startActivity(intent);

    }

    // 分页礼物数据适配器
    private static class GiftPagerAdapter extends PagerAdapter
    {
        /**
         * Holds its own copy of the page views; a null list gives an empty pager.
         */
        private List<View> views = new ArrayList<View>();

        public GiftPagerAdapter(List<View> views)
        {
            this.views.clear();
            if (views != null)
            {
                this.views.addAll(views);
            }
        }

        // 销毁布局
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(views.get(position));
        }

        // 获取总面数
        @Override
        public int getCount()
        {
            return views.size();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        // 这个方法用来实例化页卡
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(views.get(position));

            return views.get(position);
        }

        @Override
        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

    }

    // 礼物数据适配器
    public class GiftGridAdapter extends BaseAdapter
    {
        /**
         * Inner, non-static class so that cells can read selectedGift and the outer inflater. The
         * list is copied, so later changes to the source list do not reach it.
         */
        private List<Gift> gifts = new ArrayList<Gift>();

        public GiftGridAdapter(List<Gift> gifts)
        {
            this.gifts.clear();
            this.gifts.addAll(gifts);
        }

        @Override
        public int getCount()
        {
            return gifts.size();
        }

        @Override
        public Gift getItem(int position)
        {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            // Reuses the recycled cell when one is given. Every field below is set each time, so a
            // reused cell shows no leftover state.
            if (convertView == null)
            {
                view = inflater.inflate(ResourceIds4.giftGridItem, null);
            }
            ImageView ivIcon = (ImageView) view.findViewById(IdRes4.giftIcon);
            TextView tvName = (TextView) view.findViewById(IdRes4.giftName);
            TextView tvPrice = (TextView) view.findViewById(IdRes4.giftPrice);
            ImageView ivCoin = (ImageView) view.findViewById(IdRes4.coinIcon);

            View topLine = view.findViewById(IdRes4.lineTop);
            View rightLine = view.findViewById(IdRes4.lineRight);
            View bottomLine = view.findViewById(IdRes4.lineBottom);
            View leftLine = view.findViewById(IdRes4.lineLeft);
            View selectSign = view.findViewById(IdRes4.selectSign);

            Gift gift = getItem(position);

            // All four border lines stay visible; only their colour and the select sign mark the
            // selected gift.
            if (selectedGift != null && selectedGift.giftId == gift.giftId)
            {
                // 显示出来
                topLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                leftLine.setVisibility(View.VISIBLE);
                selectSign.setVisibility(View.VISIBLE);

                leftLine.setBackgroundColor(0xFFF95A08);
                topLine.setBackgroundColor(0xFFF95A08);
                rightLine.setBackgroundColor(0xFFF95A08);
                bottomLine.setBackgroundColor(0xFFF95A08);
            } else
            {
                topLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                leftLine.setVisibility(View.VISIBLE);
                selectSign.setVisibility(View.GONE);

                leftLine.setBackgroundColor(0xFF666666);
                topLine.setBackgroundColor(0xFF666666);
                rightLine.setBackgroundColor(0xFF666666);
                bottomLine.setBackgroundColor(0xFF666666);
            }

            // 礼物图标
            ImageViewLoader.loadWithOptions(gift.iconUrl, ivIcon, ConfigHolder.secondaryConfig);
            // 礼物名
            tvName.setText(gift.giftName);

            // Paid gifts show the price and the coin icon. Free gifts show 隔日领取 when none remain,
            // a seconds countdown when some remain but the countdown is positive, and otherwise
            // 免费.
            if (gift.price > 0)
            {
                // 收费价格
                tvPrice.setText("" + gift.price);
                tvPrice.setTextColor(0xFFFFFFFF);
                ivCoin.setVisibility(View.VISIBLE);
            } else
            {
                // 免费礼物
                if (gift.remain <= 0)
                {
                    tvPrice.setText("隔日领取");
                } else if (gift.remain > 0 && gift.countdown > 0)
                {
                    tvPrice.setText(gift.countdown + "s");
                } else
                {
                    tvPrice.setText("免费");
                }

                tvPrice.setTextColor(0xFF24BAF6);
                ivCoin.setVisibility(View.GONE);
            }

            // itemClickListener reads this tag to know which gift was tapped.
            view.setTag(gift);

            return view;
        }

    }

    /**
     * 发送礼物
     */
    private void sendGift2()
    {
        // Checks run in order: selection, positive count, then, for free gifts, remaining uses and
        // the countdown.
        if (selectedGift == null)
        {
            TGTToast.showToast("请选择需要赠送的礼物");
            return;
        }
        if (selectCount <= 0)
        {
            TGTToast.showToast("请选择需要赠送礼物的数量");
            return;
        }

        if (selectedGift.price <= 0)
        {
            // 免费
            if (selectedGift.remain <= 0)
            {
                // 没有免费了
                TGTToast.showToast("免费礼物已用完");
                return;
            } else if (selectedGift.remain > 0)
            {
                // 还可以免费领取
                if (selectedGift.countdown > 0)
                {
                    // 还在倒数
                    TGTToast.showToast("倒计时完后才能赠送免费礼物");
                    return;
                }
            }
        }

        // 送出价值
        int canUseMoney = selectCount * selectedGift.price;

        // Cost is count times price, so a free gift costs 0 and passes this check with any
        // non-negative balance.
        if (balance >= canUseMoney)
        {
            if (callback != null)
            {
                callback.sendGift(selectedGift, selectCount);
            }
        } else
        {
            // With no coins at all, the payment SDK is launched in-app for the full cost. With
            // some coins, the charge activity is opened for the shortfall instead.
            if (balance <= 0)
            {
                // 弹出支付界面
                Activity activity = ViewUtil.getActivity(LiveroomGiftView.this);
                if (activity == null)
                    return;

                // Initialised with the stored offerId and pf right before launching, for the
                // activity that hosts this view.
                MidasPayManager.getInstance().initWithOffer(activity, offerId, pf);

                String zoneId = AppIdProvider.getAppId();
                MidasPayManager.getInstance().launchGamePay(activity, canUseMoney, zoneId, offerId, pf, new IAPMidasPayCallBack()
                {
                    @Override
                    public void MidasPayCallBack(APMidasResponse response)
                    {
                        // Result codes other than 0, -1, 2 and 3 produce no message.
                        int ret = response.resultCode;
                        if (ret == 0)
                        {
                            // 发起支付成功,查询支付结果
                            TGTToast.showToast("支付成功");

                            Activity activity = ViewUtil.getActivity(LiveroomGiftView.this);
                            if (activity != null && activity instanceof BaseActivity)
                            {
                                ((BaseActivity) activity).showProgress("正在获取充值结果，请耐心等待");
                            }

                            // Evaluated when the payment callback fires, so the baseline, gift and
                            // count are the values at that moment. Five retries allow up to six
                            // queries, 3 s apart.
                            queryBalance(balance, 5, selectedGift, selectCount);
                        } else if (ret == -1)
                        {
                            // 支付失败
                            TGTToast.showToast("支付流程失败");
                        } else if (ret == 2)
                        {
                            // 用户取消
                            TGTToast.showToast("用户取消支付");
                        } else if (ret == 3)
                        {
                            // 支付参数错误
                            TGTToast.showToast("支付参数错误参数错误");
                        }
                    }

                    @Override
                    public void MidasPayNeedLogin()
                    {
                        // 需要登陆
                        TGTToast.showToast("登陆态失效，支付失败");
                        OpDelegate.release(GameToolsManager.getInstance().getContext());
                    }
                });

            } else
            {
                // 充值
                int diffenent = canUseMoney - balance;
                // The shortfall rounds up to a multiple of 100: a cost of 350 with a balance of
                // 100 gives 250, which becomes 100 * 2 + 100 = 300; a shortfall of 300 stays 300.
                if (diffenent % 100 != 0)
                {
                    // 不是整百，自动补齐
                    diffenent = 100 * (diffenent / 100) + 100;
                }
                Context context = getContext();
                Intent intent = new Intent(context, LiveRoomChargeActivity.class);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_BALANCE", balance);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_DIFFERENCE", diffenent);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_ROLEID", roleId);
                // Gift is Serializable, which lets it travel as an intent extra along with the
                // count.
                intent.putExtra("LIVEROOMCHARGEACTIVITY_GIFT", selectedGift);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_SELECTCOUNT", selectCount);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_OFFERID", offerId);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_RATE", rate);
                intent.putExtra("LIVEROOMCHARGEACTIVITY_PF", pf);

                if (!(context instanceof Activity))
                {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * 查询余额，余额未增加时每3秒重试，直到剩余次数用完
     */
    final void queryBalance(final int oldBalance, final int remainTime, final Gift gift, final int count)
    {
        // Queries for the current game's id. The listener carries everything the retry loop needs,
        // so nothing is kept on this view between attempts.
        LegacyNetScene netScene = new BalanceQueryNetScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
        netScene.setCallback(new BalanceQueryListener(this, oldBalance, gift, count, remainTime));
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        try
        {
            // While visible, the window pans to keep focused input such as the custom count field
            // on screen; when hidden, the window stops adjusting. Any exception here is swallowed.
            if (visibility == View.VISIBLE)
            {
                Activity activity = ViewUtil.getActivity(LiveroomGiftView.this);
                if (activity != null)
                {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            } else
            {
                Activity activity = ViewUtil.getActivity(LiveroomGiftView.this);
                if (activity != null)
                {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        } catch (Throwable e)
        {
        }
    }

    /**
     * 关闭数量选择弹框
     */
    public void dismissCountPopup()
    {
        if (countPopup != null)
        {
            countPopup.dismiss();
        }
    }

    /**
     * Stored as given; showCountPopup does nothing while this array is null or empty.
     */
    public void setCountOptions(String[] countOptions)
    {
        this.countOptions = countOptions;
    }

    public void setCallback(GiftCallback callback)
    {
        this.callback = callback;
    }

    public void refreshAdapters()
    {
        // Single mode refreshes its one grid. Paged mode refreshes only grids currently attached
        // to the ViewPager; pages built later read selectedGift when they are bound.
        if (giftPanel != null)
        {
            GridView gv = (GridView) giftPanel.findViewById(IdRes4.giftGrid);
            if (gv.getAdapter() != null && gv.getAdapter() instanceof BaseAdapter)
            {
                ((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
            }
        } else if (pagerPanel != null)
        {
            ViewPager vp = (ViewPager) pagerPanel.findViewById(IdRes4.giftPager);
            int childCount = vp.getChildCount();
            for (int i = 0; i < childCount; i++)
            {
                View child = vp.getChildAt(i);
                View gv = child.findViewById(IdRes4.pageGrid);
                if (gv instanceof GridView)
                {
                    GridView childGrid = (GridView) gv;
                    if (childGrid.getAdapter() != null && childGrid.getAdapter() instanceof BaseAdapter)
                    {
                        ((BaseAdapter) childGrid.getAdapter()).notifyDataSetChanged();
                    }
                }
            }
        }

        // Also brings the count selector back in line with the selection.
        refreshSelection();
    }

    public static Gift parseGift(JSONObject json)
    {
        // Null input gives null. The icon URL is built from the id, and a missing name, price,
        // remain or countdown falls back to an empty string or 0 through optString and optInt.
        if (json == null)
        {
            return null;
        }
        Gift gift = new Gift();
        gift.giftId = MiscUtils.getLong(json, "id");
        gift.iconUrl = "https://cdn.giftstore.example/gift/" + gift.giftId + ".png";
        gift.giftName = json.optString("name");
        gift.price = json.optInt("price");
        gift.remain = json.optInt("remain");
        gift.countdown = json.optInt("countdown");
        return gift;
    }

    /**
     * A price of 0 or less marks a free gift, limited by remain and countdown.
     */
    public static class Gift implements Serializable
    {
        public long giftId;
        public String iconUrl;
        public String giftName;
        public int price;
        public int remain;
        public int countdown;
    }

    /**
     * sendGift is called both for affordable sends and for auto-sends after a top-up;
     * updateBalance is called only after a confirmed top-up.
     */
    public static interface GiftCallback extends Serializable
    {
        public void sendGift(Gift selectedGift, int selectCount);

        public void updateBalance(int balance);
    }

}
