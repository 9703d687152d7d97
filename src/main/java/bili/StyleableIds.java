package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource attribute ids and styleable ids of the app, taken from its generated R class.
 */
public final class StyleableIds {
    public static final int[] ATTRS = R.styleable.ATTRS;
    public static final int COMPLETE_BACKGROUND = R.styleable.ATTRS_COMPLETE_BACKGROUND;
    public static final int EXTRA_DRAWABLE = R.styleable.ATTRS_EXTRA_DRAWABLE;
    public static final int[] NESTED_TOUCH_ATTRS = R.styleable.NESTED_TOUCH_ATTRS;
    public static final int NORMAL_BACKGROUND = R.styleable.ATTRS_NORMAL_BACKGROUND;
    public static final int PROGRESS_DRAWABLE = R.styleable.ATTRS_PROGRESS_DRAWABLE;
    public static final int TARGET_ID = R.styleable.NESTED_TOUCH_ATTRS_TARGET_ID;
    public static final int articleIcon = R.attr.articleIcon;
    public static final int detailTabIndicatorStyle = R.style.detailTabIndicatorStyle;
    public static final int detail_tab_style = R.style.detail_tab_style;
    public static final int floatAmplitude = R.attr.floatAmplitude;
    public static final int floatBottomOffset = R.attr.floatBottomOffset;
    public static final int floatDuration = R.attr.floatDuration;
    public static final int floatHorizontalRange = R.attr.floatHorizontalRange;
    public static final int floatStartX = R.attr.floatStartX;
    public static final int floatVerticalRange = R.attr.floatVerticalRange;
    public static final int floatWobbleDivisor = R.attr.floatWobbleDivisor;
    public static final int indicatorBackground = R.attr.indicatorBackground;
    public static final int indicatorBottomOffset = R.attr.indicatorBottomOffset;
    public static final int leagueSubTabStyle = R.style.leagueSubTabStyle;
    public static final int leagueTabIndicator = R.style.leagueTabIndicator;
    public static final int leagueTabStyle = R.style.leagueTabStyle;
    public static final int normalIcon = R.attr.normalIcon;
    public static final int pageIndicatorStyle = R.attr.pageIndicatorStyle;
    public static final int[] slideDisableListView = R.styleable.slideDisableListView;
    public static final int slideDisableListViewItemHeight = R.styleable.slideDisableListView_slideDisableListViewItemHeight;
    public static final int slideDisableListViewMaxItems = R.styleable.slideDisableListView_slideDisableListViewMaxItems;
    public static final int tabIndicatorStyle = R.style.tabIndicatorStyle;
    public static final int tab_black_bg_green_text_item_layout = R.layout.tab_black_bg_green_text_item_layout;
}
