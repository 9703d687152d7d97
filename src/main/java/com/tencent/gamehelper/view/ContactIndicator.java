/*
 * A horizontally scrolling row of tabs bound to a ViewPager. notifyDataSetChanged builds one
 * TabView per adapter page, taking titles from the adapter and optional left icon, right icon and
 * dot flags when the adapter also implements TabIconProvider, IndexMapper or IntFilter. Tab clicks
 * move the pager, the pager's onPageSelected calls setCurrentItem, and setCurrentItem restyles the
 * old and new tabs, marks the selected child and posts a scroll that brings it into view.
 * onMeasure computes a per-tab width cap that each TabView reads during its own measure.
 * setViewPager must be called before setCurrentItem, which throws otherwise.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.BitmapUtil;
import bili.TabDimenIds;
import bili.DensityUtil;
import bili.ResourcesHelper;
import bili.GameToolsManager;
import bili.ThemeIds;
import bili.IntFilter;
import bili.TabBoolIds;
import bili.TabIconProvider;
import bili.IndexMapper;
import bili.ViewPagerConsts;
import bili.DrawableIds;

import com.tencent.gamehelper.view.pagerindicator.IcsLinearLayout;
import com.tencent.gamehelper.view.pagerindicator.PageIndicator;

public class ContactIndicator extends HorizontalScrollView implements PageIndicator {

	private static final CharSequence EMPTY_TITLE = "";
	private final IcsLinearLayout tabContainer;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Width cap in pixels computed in onMeasure, -1 for none; TabView re-measures itself to
	 * exactly this width when it measures wider.
	 */
	private int tabMaxWidth;
	private TabReselectListener reselectListener;
	private Runnable scrollRunnable;
	private int selectedIndex;
	/**
	 * Vertical paddings of an unselected tab; -1 until updateTabStyles first copies them from a
	 * tab, after which the cached values are reused for every tab.
	 */
	private int bottomPadding = -1;
	private int topPadding = -1;
	/**
	 * Read from TabBoolIds.selectedTabBold; decides whether the selected tab's text is drawn
	 * fake-bold.
	 */
	private boolean tabsFitScreen = false;
	/**
	 * Pixel sizes set by setTextSizes; while a size is not positive, updateTabStyles skips
	 * restyling that side of the change.
	 */
	private int selectedTextSize = -1;
	private int unselectedTextSize = -1;
	private int tabTextStyle = ThemeIds.tabTextStyle;

	/**
	 * Moves the pager to the tapped tab, smoothly or not per ViewPagerConsts.enableScrollTabHost;
	 * the resulting onPageSelected updates the tab styles. Tapping the tab that is already current
	 * also notifies the reselect listener.
	 */
	private final OnClickListener tabClickListener = new OnClickListener() {
		public void onClick(View view) {
			if (view instanceof TabView) {
				TabView tabView = (TabView) view;
				int oldSelected = viewPager.getCurrentItem();
				int newSelected = tabView.getTabIndex();
				viewPager.setCurrentItem(newSelected, ViewPagerConsts.enableScrollTabHost);
				if (oldSelected == newSelected && reselectListener != null) {
					reselectListener.onTabReselected(newSelected);
				}
			}
		}
	};

	public class TabTextView extends AppCompatTextView {
		public TabTextView(Context context) {
			// Passes tabTextStyle as the default style attribute, so the outer field's value at
			// construction time styles each label.
			super(context, null, tabTextStyle);
		}
	}

	private class TabView extends FrameLayout {
		private TabTextView label;
		private int tabIndex;
		private Bitmap dotBitmap;
		private Paint dotPaint;
		private TextPaint textPaint;

		public TabView(Context context) {
			super(context);
			label = new TabTextView(context);
			label.setGravity(Gravity.CENTER);

			// Label height comes from resources, with zero or negative falling back to
			// MATCH_PARENT.
			int lh = getResources().getDimensionPixelSize(TabDimenIds.tabHeight);
			if (lh <= 0)
				lh = LayoutParams.MATCH_PARENT;

			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, lh);
			lp.leftMargin = getResources().getDimensionPixelSize(TabDimenIds.tabMarginLeft);
			lp.rightMargin = getResources().getDimensionPixelSize(TabDimenIds.tabMarginRight);
			int pl = getResources().getDimensionPixelSize(TabDimenIds.tabPaddingLeft);
			int pr = getResources().getDimensionPixelSize(TabDimenIds.tabPaddingRight);
			int pt = getResources().getDimensionPixelSize(TabDimenIds.tabPaddingTop);
			int pb = 0;
			label.setPadding(pl, pt, pr, pb);
			addView(label, lp);
			// FrameLayout skips onDraw by default; this is needed for the dot to be drawn.
			setWillNotDraw(false);
			dotPaint = new Paint();
			textPaint = new TextPaint();
		}

		public int getTabIndex() {
			return tabIndex;
		}

		public void setIcons(int iconLeft, int iconTop, int iconRight, int iconBottom) {
			if (label != null) {
				Drawable dl = iconLeft != 0 ? ResourcesHelper.getCompatDrawable(getContext(), iconLeft) : null;
				Drawable dt = iconTop != 0 ? ResourcesHelper.getCompatDrawable(getContext(), iconTop) : null;
				Drawable dr = iconRight != 0 ? ResourcesHelper.getCompatDrawable(getContext(), iconRight) : null;
				Drawable db = iconBottom != 0 ? ResourcesHelper.getCompatDrawable(getContext(), iconBottom) : null;

				label.setCompoundDrawablesWithIntrinsicBounds(dl, dt, dr, db);
			}
		}

		public void setSingleLineText() {
			if (label != null)
				label.setSingleLine();
		}

		public void setTitle(CharSequence sequence) {
			if (label != null)
				label.setText(sequence);
		}

		public void setTextSize(int unit, float size) {
			if (label != null)
				label.setTextSize(unit, size);
		}

		/**
		 * GONE or INVISIBLE drop the dot; any other value decodes the dot resource, scales it to
		 * an 8dp square and recycles the full-size bitmap. The tab redraws either way.
		 */
		public void setDotVisible(int visible) {
			if (visible == GONE || visible == INVISIBLE) {
				dotBitmap = null;
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(GameToolsManager.getInstance().getContext().getResources(),
						DrawableIds.tabDot);
				int wh = DensityUtil.dp2px(getContext(), 8.0f);
				dotBitmap = BitmapUtil.scaleBitmap(bitmap, wh, wh);
				bitmap.recycle();
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			textPaint.setTextSize(label.getTextSize());
			// Dot centre sits at the right end of the centred title and half a text height above
			// the middle. Example: width 200, text 60 wide, height 40, size 20 gives (130, 10).
			int cx = (int) ((getWidth() / 2) + (textPaint.measureText(label.getText().toString()) / 2.0f));
			int cy = (int) ((getHeight() / 2) - (label.getTextSize() / 2.0f));
			if (dotBitmap != null && cx >= 0 && cy >= 0)
				canvas.drawBitmap(dotBitmap, cx - (dotBitmap.getWidth() / 2), cy - (dotBitmap.getHeight() / 2),
						dotPaint);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// A second measure with an EXACTLY spec clamps the tab to tabMaxWidth; narrower tabs
			// keep their own width.
			if (tabMaxWidth > 0 && getMeasuredWidth() > tabMaxWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(tabMaxWidth, MeasureSpec.EXACTLY),
						heightMeasureSpec);
			}
		}
	}

	public ContactIndicator(Context context) {
		this(context, null);
	}

	public ContactIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		tabContainer = new IcsLinearLayout(context, ThemeIds.tabLayoutStyle);
		tabContainer.setGravity(Gravity.CENTER_VERTICAL);
		addView(tabContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tabsFitScreen = getResources().getBoolean(TabBoolIds.selectedTabBold);
	}

	private void addTab(int index, CharSequence text, int leftIcon, int rightIcon, boolean showDot) {
		final TabView tabView = new TabView(getContext());
		tabView.tabIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		tabView.setTitle(text != null ? text : EMPTY_TITLE);
		tabView.setSingleLineText();
		tabView.setDotVisible(showDot ? VISIBLE : GONE);
		tabView.setIcons(leftIcon, 0, rightIcon, 0);
		tabContainer.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces any pending scroll and posts a new one so the tab's left edge ends up 100px from
	 * the visible left; posting waits until layout has positioned the tab. The runnable clears
	 * itself when it runs, so onAttachedToWindow only reposts an unfinished scroll.
	 */
	private void scrollToTab(final int tabIndex) {
		final View tabView = tabContainer.getChildAt(tabIndex);
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = new Runnable() {
			public void run() {
				int left = tabView.getLeft();
				int offset = 100;
				int position = left - offset;
				smoothScrollTo(position, 0);
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	/**
	 * The old tab gets unselectedTextSize, the cached vertical padding and normal weight; the new
	 * tab gets selectedTextSize, is lifted by 1dp (top padding minus, bottom padding plus) and is
	 * fake-bold per tabsFitScreen. Example: top 10, bottom 6 and 1dp as 2px give the selected tab
	 * padding 8 and 8. Its left and right padding are copied from the old tab, or 0 when there is
	 * none.
	 */
	private void updateTabStyles(int oldTab, int selectedTab) {
		final TabView oldView = getTabView(oldTab);
		final TabView selectedView = getTabView(selectedTab);

		if (oldView != null && unselectedTextSize > 0) {
			oldView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
			int lp = oldView.getPaddingLeft();
			int rp = oldView.getPaddingRight();
			if (bottomPadding < 0)
				bottomPadding = oldView.getPaddingBottom();
			if (topPadding < 0)
				topPadding = oldView.getPaddingTop();
			oldView.setPadding(lp, topPadding, rp, bottomPadding);
			oldView.label.getPaint().setFakeBoldText(false);
		}
		if (selectedView != null && selectedTextSize > 0) {
			selectedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
			int lp = 0, rp = 0;
			if (oldView != null)
				lp = oldView.getPaddingLeft();
			if (oldView != null)
				rp = oldView.getPaddingRight();
			// The lift is skipped until a positive bottom padding has been cached from an
			// unselected tab.
			if (bottomPadding > 0) {
				int gabToBottom = DensityUtil.dip2px(getContext(), 1.0f);
				selectedView.setPadding(lp, topPadding - gabToBottom, rp, bottomPadding + gabToBottom);
			}
			selectedView.label.getPaint().setFakeBoldText(tabsFitScreen);
		}

	}

	/**
	 * Returns null for indices outside the current tabs, so callers may pass stale or negative
	 * indices.
	 */
	private TabView getTabView(int index) {
		final int count = tabContainer.getChildCount();
		if (index < 0 || index >= count)
			return null;
		return (TabView) tabContainer.getChildAt(index);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing; otherwise the old pager's listener is cleared
		// before the new pager is taken.
		if (this.viewPager == view) {
			return;
		}
		if (this.viewPager != null) {
			this.viewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();
		// The adapter is required up front because the tabs are built from it immediately.
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		this.viewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		if (viewPager == null || tabContainer == null)
			return;
		// Tabs are rebuilt from scratch on every call.
		tabContainer.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null)
			return;
		TabIconProvider leftIcons = adapter instanceof TabIconProvider ? (TabIconProvider) adapter : null;
		IndexMapper rightIcons = adapter instanceof IndexMapper ? (IndexMapper) adapter : null;
		IntFilter dots = adapter instanceof IntFilter ? (IntFilter) adapter : null;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			if (title == null) {
				title = EMPTY_TITLE;
			}
			addTab(i, title, leftIcons != null ? leftIcons.getIconRes(i) : 0, rightIcons != null ? rightIcons.map(i) : 0, dots != null ? dots.accept(i) : false);
		}

		// Clamps a stale selection to the last tab when pages were removed; with no pages the
		// index is left as is.
		if (count > 0 && selectedIndex >= count) {
			selectedIndex = count - 1;
		}
		setCurrentItem(selectedIndex);

		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Restyles before selectedIndex is overwritten because the old index is needed;
		// viewPager.setCurrentItem may call back into onPageSelected and so into this method again
		// with the same item.
		updateTabStyles(selectedIndex, item);
		selectedIndex = item;
		viewPager.setCurrentItem(item);

		final int tabCount = tabContainer.getChildCount();
		for (int j = 0; j < tabCount; j++) {
			View child = tabContainer.getChildAt(j);
			final boolean is = j == item;
			child.setSelected(is);
			if (is) {
				scrollToTab(item);
			}
		}
	}

	public void setTabDotVisible(int index, boolean visible) {
		final TabView tabView = getTabView(index);
		if (tabView == null)
			return;
		if (visible) {
			tabView.setDotVisible(VISIBLE);
		} else {
			tabView.setDotVisible(GONE);
		}
	}

	/**
	 * Sizes are in pixels and take effect on the next selection change.
	 */
	public void setTextSizes(int unselectedSize, int selectedSize) {
		selectedTextSize = selectedSize;
		unselectedTextSize = unselectedSize;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes a scroll that was still pending when the view was detached.
		if (scrollRunnable != null) {
			post(scrollRunnable);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Only an exact width stretches the tab row to fill the viewport.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int tabCount = tabContainer.getChildCount();
		// With an AT_MOST or EXACTLY width, more than two tabs are capped at 40% each and two tabs
		// at half; e.g. 1000px gives 400 or 500. One tab or an unspecified width leaves tabs
		// uncapped.
		if (tabCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (tabCount > 2) {
				tabMaxWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				tabMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			tabMaxWidth = -1;
		}

		final int measuredWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newMeasuredWidth = getMeasuredWidth();

		// A changed exact width moves the tabs, so the selection is reapplied to scroll the
		// selected tab back into view.
		if (lockedExpanded && measuredWidth != newMeasuredWidth) {
			setCurrentItem(selectedIndex);
		}
	}

	/**
	 * The page callbacks forward to pageChangeListener when one is set; onPageSelected first syncs
	 * the tabs.
	 */
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * Called with the index when the current tab is tapped again.
	 */
	public interface TabReselectListener {
		void onTabReselected(int i);
	}
}
