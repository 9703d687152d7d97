/*
 * Builds a horizontally scrolling row of inflated item views, one per pager page, and keeps the
 * selected item marked and centered. Callers set the item layout and an ItemBinder, then attach a
 * ViewPager whose adapter is an ImageIndicatorAdapter. From then on, refresh rebuilds the row and
 * loads each item's icon from a URL or a drawable resource. It marks selection both on an inner
 * selector view and on the item itself. Page selections and item clicks both lead back to refresh,
 * and centering runs as a posted scroll held in pendingScroll, which attach and detach re-post or
 * cancel.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.AttrRes;
import bili.IdRes3;
import bili.ImageIndicatorAdapter;
import bili.ImageViewLoader;
import bili.RealCountAdapter;
import bili.ResourcesHelper;
import bili.StyleableRes;
import bili.ViewPagerConsts;

public class ImagePageIndicator<TYPE> extends HorizontalScrollView implements PageIndicator {

    private final IcsLinearLayout linearLayout;
    private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int itemLeftMargin;
	private int itemRightMargin;
	private int itemTopMargin;
	private int itemBottomMargin;
	private Integer itemLayoutRes = null;
	private Runnable pendingScroll;
	private int currentPosition = 0;

	/**
	 * Called once per item with checked false when the row is built, then again with the real
	 * selection state whenever setCurrentItem finds data for that item.
	 */
	public interface ItemBinder<T> {
        void bind(View view, int position, T dataSource, boolean checked);
    }

	/**
	 * Raw type, so the TYPE data reaches bind unchecked.
	 */
	private ItemBinder itemBinder = null;

	public ImagePageIndicator(Context context) {
		this(context, null);
	}

	/**
	 * Every position scrolls, including 0. The scroll is posted so child bounds are laid out first, and a
	 * newer request cancels an unrun older one.
	 */
	private void scrollToChild(final int position) {
		// The child is looked up when the scroll is requested, not when the runnable runs.
		final View child = linearLayout.getChildAt(position);
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
		pendingScroll = new Runnable() {
			@Override
			public void run() {
				// Centers the child: with a 400-pixel-wide view and a 100-pixel child at left 300,
				// the target is 300 - 150 = 150, which puts the child's middle at 200.
				final int left = child.getLeft() - (getWidth() - child.getWidth()) / 2;
				smoothScrollTo(left, 0);
				// Clearing the field stops onAttachedToWindow from posting a finished scroll
				// again.
				pendingScroll = null;
			}
		};
		post(pendingScroll);
	}

	public ImagePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.PagerIndicatorItem, 0, 0);
		itemLeftMargin = typedArray.getDimensionPixelSize(StyleableRes.PagerIndicatorItem_leftMargin, 0);
		itemRightMargin = typedArray.getDimensionPixelSize(StyleableRes.PagerIndicatorItem_rightMargin, 0);
		itemTopMargin = typedArray.getDimensionPixelSize(StyleableRes.PagerIndicatorItem_topMargin, 0);
		itemBottomMargin = typedArray.getDimensionPixelSize(StyleableRes.PagerIndicatorItem_bottomMargin, 0);
		typedArray.recycle();

		linearLayout = new IcsLinearLayout(context, AttrRes.pagerIndicatorStyle);
		// Items are centered in a container whose height matches the scroll view.
		linearLayout.setGravity(Gravity.CENTER);

		addView(linearLayout, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 最大展示数
	 */
	private int getPageCount() {
		// There is no IndicatorSource branch here; a RealCountAdapter's real count takes
		// precedence over getCount.
		if (viewPager.getAdapter() == null) {
			return 0;
		}

		if (viewPager.getAdapter() instanceof RealCountAdapter) {
			return ((RealCountAdapter) viewPager.getAdapter()).getRealCount();
		} else {
			return viewPager.getAdapter().getCount();
		}

	}

	@Override
	public void setViewPager(ViewPager view) {
		// A repeat of the same pager is a no-op. The old pager loses this listener even if the new
		// one then fails the adapter check.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Call this before setViewPager. notifyDataSetChanged inflates itemLayoutRes, and a null value fails
	 * on unboxing once there is at least one page.
	 */
	public void setItemBinding(int layoutRes, ItemBinder itemBinder) {
		this.itemLayoutRes = layoutRes;
		this.itemBinder = itemBinder;
	}

	private void dispatchBind(View view, int position, TYPE dataSource, boolean checked) {
		if (itemBinder != null) {
			itemBinder.bind(view, position, dataSource, checked);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		refresh(true);
	}

	/**
	 * Tags each item with its index for the click listener. Each item layout must contain an
	 * ImageView with id indicator_icon. A non-empty URL is loaded through ImageViewLoader;
	 * otherwise the drawable resource is used, and a failed lookup only prints the trace.
	 */
	private void bindItems() {
		final int count = linearLayout.getChildCount();
		ImageIndicatorAdapter iconAdapter = (ImageIndicatorAdapter) viewPager.getAdapter();
		for (int i = 0; i < count; ++i) {
			final View childAt = linearLayout.getChildAt(i);
			childAt.setTag(i);
			childAt.setOnClickListener(itemClickListener);

			ImageView view = (ImageView) childAt.findViewById(IdRes3.indicator_icon);
			String iconUrl = iconAdapter.getIconUrl(i);
			if(!TextUtils.isEmpty(iconUrl)) {
				ImageViewLoader.loadInto(iconUrl, view);
			} else {
				try {
					view.setImageDrawable(ResourcesHelper.getDrawable4(getContext(), iconAdapter.getIconRes(i)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Marks only the inner indicator_selector view; setCurrentItem sets the item view's own
	 * selected state.
	 */
	private void updateSelection() {
		final int count = linearLayout.getChildCount();
		int cur = viewPager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			final View childAt = linearLayout.getChildAt(i);

			View iconView = childAt.findViewById(IdRes3.indicator_selector);
			if (cur == i) {
				iconView.setSelected(true);
			} else {
				iconView.setSelected(false);
			}
		}
	}


	/**
	 * With bind true, the row is emptied and reinflated; with false, the views are kept and only
	 * selection is redone. Either way the adapter must be an ImageIndicatorAdapter.
	 */
	public void refresh(boolean bind) {
		final PagerAdapter adapter = viewPager.getAdapter();
		final ImageIndicatorAdapter indicatorAdapter = (ImageIndicatorAdapter) adapter;

		if (bind) {
			linearLayout.removeAllViews();
			final int count = getPageCount();
			for (int i = 0; i < count; ++i) {
				// Inflating with the parent but without attaching gives the item layout params
				// suited to the container.
				final View itemView = LayoutInflater.from(linearLayout.getContext()).inflate(itemLayoutRes, linearLayout, false);
				if (itemView == null) {
					// A null inflation ends the rebuild early, leaving the row partial and
					// skipping icon binding and selection.
					return;
				}
				linearLayout.addView(itemView);
				// Bound as unchecked here; setCurrentItem rebinds it with the real state.
				dispatchBind(itemView, i, (TYPE) indicatorAdapter.getItemData(i), false);
			}

			bindItems();
		}

		updateSelection();
		// This reasserts the page the pager already reports.
		currentPosition = viewPager.getCurrentItem();
		setCurrentItem(currentPosition);
		requestLayout();
	}


	/**
	 * A click moves the pager to the item's tagged index, using
	 * ViewPagerConsts.enableScrollTabHost as the smooth-scroll flag. The pager's onPageSelected
	 * then refreshes the row.
	 */
	private final OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final int index = (int) v.getTag();
			if (viewPager != null) {
				viewPager.getCurrentItem();
				viewPager.setCurrentItem(index, ViewPagerConsts.enableScrollTabHost);
			} else {
			 	setCurrentItem(index);
			}
		}
	};


	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// If the pager reports a page change for this call, onPageSelected rebuilds the row and
		// calls back into this method.
		viewPager.setCurrentItem(item);


		final int count = linearLayout.getChildCount();

		//selected
		final ImageIndicatorAdapter indicatorAdapter = (ImageIndicatorAdapter) viewPager.getAdapter();

		for (int i = 0; i < count; ++i) {
			final View childAt = linearLayout.getChildAt(i);

			boolean selected = (i == item);
			childAt.setSelected(selected);

			if (selected) {
				scrollToChild(item);
			}

			final TYPE dataSource;
			//item bind
			if (indicatorAdapter != null && i < indicatorAdapter.getCount()) {
				dataSource = (TYPE) indicatorAdapter.getItemData(i);
			} else {
				dataSource = null;
			}

			if (dataSource != null) {
				dispatchBind(childAt, i, dataSource, selected);
			}
		}
	}


	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-posts a scroll that detaching cancelled before it ran.
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The runnable stays in pendingScroll so a later attach can post it again.
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * currentPosition is set here, then refresh overwrites it with the pager's current item.
	 */
	@Override
	public void onPageSelected(int position) {
		//current selected position
		currentPosition = position;
		refresh(true);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}
}
