/*
 * Shows one tab per ViewPager page in a horizontal scroll view, with an underline below the row,
 * and styles the selected tab and scrolls it toward the centre. setViewPager needs a pager that
 * already has an adapter; it makes this view the pager's page change listener, and
 * notifyDataSetChanged then rebuilds the view tree and adds a tab per page, taking titles and icon
 * ids from the adapter. A page change from the pager or a tab click reaches selectTab, which
 * restyles every tab and posts a centring scroll. Tab widths are shared state: onMeasure sets
 * maxTabWidth, which each tab's own measure pass reads, and resizeTabs later overrides the widths
 * when there are more than four tabs. Most setters only store a value that the next rebuild or
 * selection applies.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.Bools;
import bili.Colors;
import bili.DensityUtil;
import bili.Dimens;
import bili.Drawables;
import bili.Ids;
import bili.IndexMapper;
import bili.ResourcesHelper;
import bili.Styleables;
import bili.TabIconProvider;

import com.tencent.common.log.TLog;

public class CenterTabPageIndicator extends HorizontalScrollView implements PageIndicator
{
    /**
     * Bound pager; null until setViewPager is called, and selectTab throws while it is null.
     */
    private ViewPager pager;
    /**
     * Optional client listener; each pager callback is forwarded to it after this view has done
     * its own handling.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabReselectListener tabReselectListener;
    /**
     * Row holding one PagerTab per adapter page; it is replaced on every buildLayout, so
     * references to earlier tabs go stale.
     */
    private IcsLinearLayout tabLayout;
    private RelativeLayout headerLayout;
    /**
     * Index of the selected tab; notifyDataSetChanged clamps it to the last page when the adapter
     * shrinks.
     */
    private int currentPosition;
    private View underline;
    private Paint paint;
    int[] layoutAttrs;
    /**
     * Height read from the layout_height attribute and given to the tab container in buildLayout.
     */
    private int layoutHeight;
    /**
     * Text sizes are in pixels and -1 means unset; readStyle copies the normal size into the
     * selected one when only the normal size is given.
     */
    private float selectedTextSize                  = -1;
    private float normalTextSize                    = -1;
    private int selectedTextColor                   = -1;
    private int normalTextColor                     = -1;
    private int underlineHeight                     = -1;
    private int underlineColor                      = -1;
    private int tabPaddingTop                       = -1;
    /**
     * Used as the negative bottom margin in onLayout and as the height of the spacer in each
     * default tab.
     */
    private int bottomOffset                        = -1;
    private int dividerColor                        = -1;
    /**
     * Fixed width for each tab when there are four or fewer pages and marginTabs is off; 0 or less
     * lets the tabs share the row by weight.
     */
    private int minTabWidth                         = -1;
    /**
     * Cap on a tab's measured width; onMeasure sets it before the children are measured and
     * PagerTab.onMeasure reads it, and -1 disables it.
     */
    private int maxTabWidth;
    private boolean selectedBold                    = false;
    private int tabStyle;
    private float tabMarginLeft;
    private float tabMarginRight;
    /**
     * When true, tabs wrap their content with the configured left and right margins, and
     * resizeTabs leaves their widths alone.
     */
    private boolean marginTabs;
    /**
     * Layout resource inflated into each tab; 0 builds the default title with a spacer under it.
     */
    private int tabItemLayout;
    private boolean showIndicator = true;
    /**
     * The single pending centring scroll, if any; scrollToTab replaces it and it sets the field
     * back to null after it runs.
     */
    private Runnable scrollRunnable;
    private float visibleTabRatio;
    private final View.OnClickListener tabClickListener;
    
    /**
     * Reads the layout height and the styled attributes before buildLayout, because buildLayout
     * sizes the underline and the tab container from them; there are no tabs until a pager is
     * bound.
     */
    public CenterTabPageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.visibleTabRatio = 4.5f;
        this.tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view instanceof PagerTab) {
                    final PagerTab tabView = (PagerTab)view;
                    // Read before setCurrentItem so that the comparison uses the selection from
                    // before the click.
                    final int oldSelected = CenterTabPageIndicator.this.pager.getCurrentItem();
                    final int newSelected = tabView.getPosition();
                    CenterTabPageIndicator.this.pager.setCurrentItem(newSelected, true);
                    // Tapping the tab that is already selected notifies the reselect listener
                    if (oldSelected == newSelected && CenterTabPageIndicator.this.tabReselectListener != null) {
                        CenterTabPageIndicator.this.tabReselectListener.onTabReselected(newSelected);
                    }
                }
            }
        };
        // Index 1 is layout_height in the requested array. It falls back to MATCH_PARENT when the
        // attribute is absent.
        final TypedArray layoutStyle = context.obtainStyledAttributes(attrs, (this.layoutAttrs = new int[] { android.R.attr.layout_width, android.R.attr.layout_height }));
        this.layoutHeight = layoutStyle.getLayoutDimension(1, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutStyle.recycle();
        // readStyle recycles this array itself, so it is not recycled here.
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CenterTabPageIndicator);
        this.readStyle(a);
        this.buildLayout();
        this.paint = new Paint();
        this.paint.setStrokeWidth(0.0f);
    }
    
    public CenterTabPageIndicator(final Context context) {
        this(context, null);
    }
    
    /**
     * Creates one tab and appends it to the row, picking its layout params from marginTabs, the
     * adapter page count and minTabWidth. Example: with three pages and minTabWidth 0, each tab
     * gets width 0 and weight 1, so the three split the row equally; with six pages, each starts
     * at 60dp and resizeTabs widens or narrows it later.
     */
    private void addTab(final int position, final CharSequence text, final int leftIconResId, final int rightIconResId) {
        final PagerTab tabView = new PagerTab(this.getContext());
        tabView.position = position;
        tabView.setFocusable(true);
        tabView.setOnClickListener(this.tabClickListener);
        // A custom tabItemLayout must contain a TextView with this id, because the lines below
        // call it without a null check.
        final TextView textView = (TextView)tabView.findViewById(Ids.tab_title);
        CharSequence text2;
        if (text == null) {
            text2 = "";
        }
        else {
            text2 = text;
        }
        textView.setText(text2);
        textView.setSingleLine();
        Drawable drawable;
        if (leftIconResId != 0) {
            drawable = ResourcesHelper.getDrawable4(this.getContext(), leftIconResId);
        }
        else {
            drawable = null;
        }
        Drawable drawable2;
        if (rightIconResId != 0) {
            drawable2 = ResourcesHelper.getDrawable4(this.getContext(), rightIconResId);
        }
        else {
            drawable2 = null;
        }
        // Icons are placed at the start and end of the text at their intrinsic size; an id of 0
        // leaves that side empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, (Drawable)null, drawable2, (Drawable)null);
        int height = this.getResources().getDimensionPixelSize(Dimens.tab_height);
        // A zero tab height resource is replaced by MATCH_PARENT.
        if (height == 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int count = 0;
        LinearLayout.LayoutParams linearLayoutParams;
        if (this.marginTabs) {
            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            linearLayoutParams.leftMargin = (int)this.tabMarginLeft;
            linearLayoutParams.rightMargin = (int)this.tabMarginRight;
        }
        else {
            // count stays 0 when the adapter is null, which sends the tab down the four-or-fewer
            // branch.
            if (this.pager.getAdapter() != null) {
                count = this.pager.getAdapter().getCount();
            }
            if (count <= 4) {
                if (this.minTabWidth > 0) {
                    linearLayoutParams = new LinearLayout.LayoutParams(this.minTabWidth, height);
                }
                else {
                    linearLayoutParams = new LinearLayout.LayoutParams(0, height, 1.0f);
                }
            }
            else {
                final int maxWidth = DensityUtil.dip2px(this.getContext(), 60.0f);
                linearLayoutParams = new LinearLayout.LayoutParams(maxWidth, height);
            }
            // Every tab except the last gets the right margin, so no gap trails the row; with 3
            // pages, tabs 0 and 1 get it.
            if (position != count - 1) {
                linearLayoutParams.rightMargin = (int)this.tabMarginRight;
            }
            // Clears the side padding from the tab style so that it does not take from the width
            // set above.
            tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
            if (this.minTabWidth > 0) {
                tabView.setMinimumWidth(this.minTabWidth);
            }
        }
        this.tabLayout.addView(tabView, linearLayoutParams);
    }
    
    /**
     * Discards the previous children and builds scroll view, vertical root, and a relative header
     * holding the underline and the tab row. It runs from the constructor, from setTabStyle and at
     * the start of each notifyDataSetChanged, so any existing tabs are dropped and must be added
     * again.
     */
    private void buildLayout() {
        // A HorizontalScrollView accepts only one direct child, so the old root has to be removed
        // before the new one is added.
        this.removeAllViews();
        final Context context = this.getContext();
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(rootLayout, params);
        this.headerLayout = new RelativeLayout(context);
        final ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(this.headerLayout, headerParams);
        final RelativeLayout.LayoutParams underlineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.underlineHeight);
        this.underline = new View(context);
        this.underline.setVisibility(this.showIndicator ? View.VISIBLE : View.GONE);
        // The underline sits under the tab container, which receives the Ids.tab_container id.
        underlineParams.addRule(RelativeLayout.BELOW, Ids.tab_container);
        this.underline.setBackgroundColor(this.underlineColor);
        this.headerLayout.addView(this.underline, underlineParams);
        this.underline.setLayoutParams(underlineParams);
        // The row is built with the current tabStyle, so a style change needs this rebuild.
        this.tabLayout = new IcsLinearLayout(context, this.tabStyle);
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.layoutHeight);
        this.tabLayout.setId(Ids.tab_container);
        this.headerLayout.addView(this.tabLayout, lp);
        this.setHorizontalScrollBarEnabled(false);
    }
    
    /**
     * Stored only; the next selectTab applies it.
     */
    public void setSelectedTextColor(final int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }
    
    /**
     * Rereads every styled value from the given style resource alone, with no XML attributes, then
     * rebuilds and repopulates; the rebuild comes after readStyle so that the new underline height
     * and color are used.
     */
    public void setTabStyle(final int tabStyle) {
        this.tabStyle = tabStyle;
        this.readStyle(this.getContext().obtainStyledAttributes((AttributeSet)null, Styleables.CenterTabPageIndicator, 0, tabStyle));
        this.buildLayout();
        this.notifyDataSetChanged();
    }
    
    /**
     * Tabs are inflated from this layout instead of being a plain title; the layout holds the
     * title as a TextView with the id tab_title. 0 goes back to plain titles.
     */
    public void setTabItemLayout(final int layoutId) {
        this.tabItemLayout = layoutId;
        this.notifyDataSetChanged();
    }

    /** Shows or hides the underline below the tabs. */
    public void setShowIndicator(final boolean show) {
        this.showIndicator = show;
        if (this.underline != null) {
            this.underline.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stored only; it affects the tabs added by the next notifyDataSetChanged and the next
     * resizeTabs run.
     */
    public void setMarginTabs(final boolean marginTabs) {
        this.marginTabs = marginTabs;
    }
    
    /**
     * Fills the text, underline and spacing values from the array, falling back to -1, 0 or the
     * default tab line color when an attribute is missing; selectedBold comes from a boolean
     * resource, not from the array. The array is recycled in finally, so callers must not use it
     * afterwards.
     */
    private void readStyle(final TypedArray a) {
        try {
            this.normalTextSize = a.getDimension(Styleables.CenterTabPageIndicator_normalTextSize, -1.0f);
            if ((this.selectedTextSize = a.getDimension(Styleables.CenterTabPageIndicator_selectedTextSize, -1.0f)) == -1.0f) {
                this.selectedTextSize = this.normalTextSize;
            }
            this.normalTextColor = a.getColor(Styleables.CenterTabPageIndicator_normalTextColor, -1);
            this.selectedTextColor = a.getColor(Styleables.CenterTabPageIndicator_selectedTextColor, -1);
            this.selectedBold = this.getResources().getBoolean(Bools.tab_selected_bold);
            this.underlineHeight = a.getDimensionPixelSize(Styleables.CenterTabPageIndicator_underlineHeight, -1);
            this.underlineColor = a.getColor(Styleables.CenterTabPageIndicator_underlineColor, ContextCompat.getColor(this.getContext(), Colors.tab_line_default));
            this.tabPaddingTop = a.getDimensionPixelSize(Styleables.CenterTabPageIndicator_tabPaddingTop, -1);
            this.bottomOffset = a.getDimensionPixelOffset(Styleables.CenterTabPageIndicator_bottomOffset, -1);
            this.dividerColor = a.getColor(Styleables.CenterTabPageIndicator_dividerColor, ContextCompat.getColor(this.getContext(), Colors.tab_line_default));
            this.tabMarginLeft = a.getDimension(Styleables.CenterTabPageIndicator_tabMarginLeft, 0.0f);
            this.tabMarginRight = a.getDimension(Styleables.CenterTabPageIndicator_tabMarginRight, 0.0f);
            this.marginTabs = a.getBoolean(Styleables.CenterTabPageIndicator_marginTabs, false);
            this.minTabWidth = (int)a.getDimension(Styleables.CenterTabPageIndicator_minTabWidth, 0.0f);
        }
        finally {
            a.recycle();
        }
    }
    
    /**
     * Binding the same pager again does nothing. The old pager's listener is cleared before the
     * adapter check, so when the new pager has no adapter the exception comes after that and
     * this.pager keeps its old value.
     */
    @Override
    public void setViewPager(final ViewPager pager) {
        if (this.pager == pager) {
            return;
        }
        if (this.pager != null) {
            this.pager.setOnPageChangeListener((ViewPager.OnPageChangeListener)null);
        }
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.pager = pager;
        pager.setOnPageChangeListener((ViewPager.OnPageChangeListener)this);
        this.notifyDataSetChanged();
    }
    
    /**
     * Rebuilds the view tree, and then adds one tab per page only when a pager with an adapter is
     * bound. Start icon ids come from TabIconProvider and end icon ids from IndexMapper.map when
     * the adapter implements them, and are 0 otherwise.
     */
    @Override
    public void notifyDataSetChanged() {
        this.buildLayout();
        if (this.pager == null) {
            return;
        }
        if (this.tabLayout == null) {
            return;
        }
        this.tabLayout.removeAllViews();
        final PagerAdapter adapter = this.pager.getAdapter();
        if (adapter == null) {
            return;
        }
        TabIconProvider iconProvider = null;
        if (adapter instanceof TabIconProvider) {
            iconProvider = (TabIconProvider)adapter;
        }
        IndexMapper mapper = null;
        if (adapter instanceof IndexMapper) {
            mapper = (IndexMapper)adapter;
        }
        final int count = adapter.getCount();
        for (int i = 0; i < count; ++i) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = CenterTabPageIndicator.EMPTY_TITLE;
            }
            this.addTab(i, title, (iconProvider != null) ? iconProvider.getIconRes(i) : 0, (mapper != null) ? mapper.map(i) : 0);
        }
        int currentPosition = this.currentPosition;
        // Example: the selection was 5 and the adapter now has 3 pages, so it becomes 2; with 0
        // pages it becomes -1, and selectTab then matches no tab.
        if (this.currentPosition >= count) {
            currentPosition = count - 1;
            this.currentPosition = currentPosition;
        }
        // Selection styling runs now, on the new tabs, while the width change from resizeTabs is
        // only posted.
        this.selectTab(currentPosition);
        this.requestLayout();
        this.resizeTabs();
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still pending at detach was taken off the queue, so it is posted again here; a
        // scroll that has already run has nulled the field and is not repeated.
        if (this.scrollRunnable != null) {
            this.post(this.scrollRunnable);
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.scrollRunnable != null) {
            this.removeCallbacks(this.scrollRunnable);
        }
    }
    
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
    
    /**
     * Sets the bottom margin to minus bottomOffset, so with a positive offset the parent reserves
     * that many fewer pixels below this view; with the default -1 the margin becomes 1. The parent
     * must supply MarginLayoutParams or the cast throws ClassCastException, and setLayoutParams
     * asks for another layout pass.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        final ViewGroup.MarginLayoutParams params = ViewGroup.MarginLayoutParams.class.cast(this.getLayoutParams());
        params.bottomMargin = -this.bottomOffset;
        this.setLayoutParams(params);
    }
    
    /**
     * Sets maxTabWidth before calling super, so the PagerTab measure passes inside super see the
     * new cap. Example: at a 1000px width, three or more tabs are capped at 400px each and two
     * tabs at 500px; a single tab or an unbounded width removes the cap.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        // The content is stretched to the viewport only when the width is exact.
        final boolean fillParent = specMode == View.MeasureSpec.EXACTLY;
        this.setFillViewport(fillParent);
        final int size = this.tabLayout.getChildCount();
        // Caps each tab's width while the width is bounded and there is more than one tab
        if (size > 1 && (specMode == 1073741824 || specMode == Integer.MIN_VALUE)) {
            if (size > 2) {
                this.maxTabWidth = (int)(View.MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            }
            else {
                this.maxTabWidth = View.MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        }
        else {
            this.maxTabWidth = -1;
        }
        // Width from the previous pass; when it changes under an exact spec, the current tab is
        // selected again so that its centring scroll uses the new width.
        final int origWidth = this.getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int w = this.getMeasuredWidth();
        if (fillParent && origWidth != w && this.pager != null) {
            this.selectTab(this.currentPosition);
        }
        this.getMeasuredWidth();
        TLog.d("CenterTabPageIndicator", "CenterTabPageIndicator.onMeasure: " + this.getMeasuredWidth());
    }
    
    @Override
    public void onPageScrollStateChanged(final int arg) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrollStateChanged(arg);
        }
    }
    
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }
    
    /**
     * Restyles and scrolls the tabs first, then forwards to the client listener.
     */
    @Override
    public void onPageSelected(final int position) {
        this.selectTab(position);
        if (this.pageChangeListener != null) {
            this.pageChangeListener.onPageSelected(position);
        }
    }
    
    // With more than four tabs, sizes them so that four and a half fit across the view
    public void resizeTabs() {
        // Posted so that it runs after the pending layout has given this view its measured width.
        this.post((Runnable)new Runnable() {
            @Override
            public void run() {
                if (CenterTabPageIndicator.this.marginTabs) {
                    return;
                }
                final int count = CenterTabPageIndicator.this.tabLayout.getChildCount();
                if (count <= 4) {
                    return;
                }
                final int padding = DensityUtil.dip2px(CenterTabPageIndicator.this.getContext(), 32.0f);
                // Three right margins are subtracted along with the padding. Example: a measured
                // width of 1080px, a padding of 96px and tabMarginRight 0 give (1080 - 96) / 4.5 +
                // 0.5 = 219.2, which truncates to 219px per tab.
                int size = (int)((CenterTabPageIndicator.this.getMeasuredWidth() - padding - CenterTabPageIndicator.this.tabMarginRight * 3.0f) / 4.5f + 0.5f);
                // Widths below 60dp, converted to pixels, are raised to 60dp.
                final int minSize = DensityUtil.dip2px(CenterTabPageIndicator.this.getContext(), 60.0f);
                if (size < minSize) {
                    size = minSize;
                }
                for (int i = 0; i < count; ++i) {
                    final View child = CenterTabPageIndicator.this.tabLayout.getChildAt(i);
                    final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    layoutParams.width = size;
                    child.setLayoutParams(layoutParams);
                }
                CenterTabPageIndicator.this.tabLayout.postInvalidate();
            }
        });
    }
    
    public void setDividerColor(final int dividerColor) {
        this.dividerColor = dividerColor;
    }
    
    public void setBottomOffset(final int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }
    
    public void setSelectedBold(final boolean selectedBold) {
        this.selectedBold = selectedBold;
    }
    
    public void setNormalTextSize(final float textSize) {
        this.normalTextSize = textSize;
    }
    
    public void setSelectTextSize(final float textSize) {
        this.selectedTextSize = textSize;
    }
    
    /**
     * Records the old selection for scrollToTab, moves the pager without animation and restyles
     * every tab; the selected tab gets the selected color and size and optional fake bold, and is
     * scrolled to. Each tab's first child is cast to the TextView, which the default tab
     * guarantees and a custom tabItemLayout must also provide.
     */
    public void selectTab(final int position) {
        if (this.pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.previousPosition = this.currentPosition;
        this.currentPosition = position;
        this.pager.setCurrentItem(position);
        for (int count = this.tabLayout.getChildCount(), i = 0; i < count; ++i) {
            final View child = this.tabLayout.getChildAt(i);
            final boolean isSelected = i == position;
            child.setSelected(isSelected);
            final TextView textView = (TextView)((ViewGroup)child).getChildAt(0);
            if (isSelected) {
                this.scrollToTab(position);
                textView.setTextColor(this.selectedTextColor);
                // The sizes come from getDimension, which already returns pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.selectedTextSize);
                textView.getPaint().setFakeBoldText(this.selectedBold);
            }
            else {
                textView.setTextColor(this.normalTextColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.normalTextSize);
                textView.getPaint().setFakeBoldText(false);
            }
            textView.setSelected(isSelected);
        }
    }
    
    public void setUnderlineHeight(final int underlineHeight) {
        this.underlineHeight = underlineHeight;
    }
    
    public void setUnderlineColor(final int underlineColor) {
        this.underlineColor = underlineColor;
    }
    
    public void setTabPaddingTop(final int tabPaddingTop) {
        this.tabPaddingTop = tabPaddingTop;
    }
    
    public void setNormalTextColor(final int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }
    
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
    
    public void setOnTabReselectListener(final OnTabReselectListener tabReselectListener) {
        this.tabReselectListener = tabReselectListener;
    }
    
    /**
     * Scrolls only when there are more than four tabs. It skips staying on tab 0 and moving
     * forward onto tab 0 or 1: going from 0 to 1 does nothing, while going from 3 to 1 scrolls.
     */
    private void scrollToTab(final int tabIndex) {
        if (this.tabLayout.getChildCount() <= 4) {
            return;
        }
        if ((this.previousPosition == 0 && tabIndex == 0) || (this.previousPosition < tabIndex && tabIndex <= 1)) {
            return;
        }
        final View child = this.tabLayout.getChildAt(tabIndex);
        // Only one scroll is kept pending; an earlier one is cancelled so that the latest
        // selection wins.
        if (this.scrollRunnable != null) {
            this.removeCallbacks(this.scrollRunnable);
        }
        this.post(this.scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Centres the tab: with left 600, tab width 200 and view width 1000, the target is
                // 600 - 400 = 200. A negative target for an early tab is clamped to the scroll
                // range by smoothScrollTo.
                final int scrollPos = child.getLeft() - (CenterTabPageIndicator.this.getWidth() - child.getWidth()) / 2;
                CenterTabPageIndicator.this.smoothScrollTo(scrollPos, 0);
                CenterTabPageIndicator.this.scrollRunnable = null;
            }
        });
    }

    /**
     * Receives the index of a tab that was clicked while it was already the pager's current item.
     */
    public interface OnTabReselectListener
    {
        void onTabReselected(final int p0);
    }

    /**
     * One tab: a vertical LinearLayout holding either the inflated tabItemLayout or a centred
     * title TextView above a spacer of bottomOffset height; addTab sets position, and the click
     * listener reads it.
     */
    private class PagerTab extends LinearLayout
    {
        private int position;
        
        public PagerTab(final Context context) {
            super(context, (AttributeSet)null, CenterTabPageIndicator.this.tabStyle);
            this.setOrientation(LinearLayout.VERTICAL);
            // Starts out selected; selectTab then sets the real state of every tab.
            this.setSelected(true);
            if (CenterTabPageIndicator.this.tabItemLayout != 0) {
                // Returns straight after inflating, so custom tabs get no spacer.
                LayoutInflater.from(context).inflate(CenterTabPageIndicator.this.tabItemLayout, this, true);
                return;
            }
            final TextView textView = new TextView(context);
            textView.setId(Ids.tab_title);
            final LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(this.getContext().getResources().getDrawable(Drawables.tab_item_background));
            this.addView(textView, contentParams);
            final LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, CenterTabPageIndicator.this.bottomOffset);
            this.addView(new View(context), bottomParams);
        }
        
        public int getPosition() {
            return this.position;
        }
        
        /**
         * Measures once normally, then again at exactly maxTabWidth when a positive cap is
         * exceeded; a 520px tab with a 400px cap is measured again at 400px, while a 300px tab
         * keeps its width.
         */
        @Override
        public void onMeasure(final int w, final int h) {
            super.onMeasure(w, h);
            if (CenterTabPageIndicator.this.maxTabWidth > 0 && this.getMeasuredWidth() > CenterTabPageIndicator.this.maxTabWidth) {
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(CenterTabPageIndicator.this.maxTabWidth, View.MeasureSpec.EXACTLY), h);
            }
        }
    }
    
    /**
     * Used in place of a null page title.
     */
    private static final CharSequence EMPTY_TITLE;
    private final int visibleTabCount = 4;
    /**
     * Selection before the last selectTab call; scrollToTab reads it.
     */
    private int previousPosition = 0;
    
    static {
        EMPTY_TITLE = "";
    }
}
