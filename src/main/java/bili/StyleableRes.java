package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids of the app, taken from its generated R class.
 */
public final class StyleableRes {
    public static final int[] CustomHorizontalListView = R.styleable.CustomHorizontalListView;
    public static final int CustomHorizontalListView_rebound = R.styleable.CustomHorizontalListView_rebound;
    public static final int[] LinkMovementTextView = R.styleable.LinkMovementTextView;
    public static final int LinkMovementTextView_maxHeight = R.styleable.LinkMovementTextView_maxHeight;
    public static final int LinkMovementTextView_textColor = R.styleable.LinkMovementTextView_textColor;
    public static final int LinkMovementTextView_textSize = R.styleable.LinkMovementTextView_textSize;
    public static final int[] PagerIndicatorItem = R.styleable.PagerIndicatorItem;
    public static final int PagerIndicatorItem_bottomMargin = R.styleable.PagerIndicatorItem_bottomMargin;
    public static final int PagerIndicatorItem_leftMargin = R.styleable.PagerIndicatorItem_leftMargin;
    public static final int PagerIndicatorItem_rightMargin = R.styleable.PagerIndicatorItem_rightMargin;
    public static final int PagerIndicatorItem_topMargin = R.styleable.PagerIndicatorItem_topMargin;
}
