package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids and attribute ids of the app, taken from its generated R class.
 */
public final class Styleables {
    public static final int[] CenterTabPageIndicator = R.styleable.CenterTabPageIndicator;
    public static final int CenterTabPageIndicator_bottomOffset = R.styleable.CenterTabPageIndicator_bottomOffset;
    public static final int CenterTabPageIndicator_dividerColor = R.styleable.CenterTabPageIndicator_dividerColor;
    public static final int CenterTabPageIndicator_marginTabs = R.styleable.CenterTabPageIndicator_marginTabs;
    public static final int CenterTabPageIndicator_minTabWidth = R.styleable.CenterTabPageIndicator_minTabWidth;
    public static final int CenterTabPageIndicator_normalTextColor = R.styleable.CenterTabPageIndicator_normalTextColor;
    public static final int CenterTabPageIndicator_normalTextSize = R.styleable.CenterTabPageIndicator_normalTextSize;
    public static final int CenterTabPageIndicator_selectedTextColor = R.styleable.CenterTabPageIndicator_selectedTextColor;
    public static final int CenterTabPageIndicator_selectedTextSize = R.styleable.CenterTabPageIndicator_selectedTextSize;
    public static final int CenterTabPageIndicator_tabMarginLeft = R.styleable.CenterTabPageIndicator_tabMarginLeft;
    public static final int CenterTabPageIndicator_tabMarginRight = R.styleable.CenterTabPageIndicator_tabMarginRight;
    public static final int CenterTabPageIndicator_tabPaddingTop = R.styleable.CenterTabPageIndicator_tabPaddingTop;
    public static final int CenterTabPageIndicator_underlineColor = R.styleable.CenterTabPageIndicator_underlineColor;
    public static final int CenterTabPageIndicator_underlineHeight = R.styleable.CenterTabPageIndicator_underlineHeight;
    public static final int[] HorzScrollView = R.styleable.HorzScrollView;
    public static final int HorzScrollView_itemSpacing = R.styleable.HorzScrollView_itemSpacing;
    public static final int[] SlidePageIndicatorView = R.styleable.SlidePageIndicatorView;
    public static final int SlidePageIndicatorView_pageCount = R.styleable.SlidePageIndicatorView_pageCount;
    public static final int SlidePageIndicatorView_selectedImage = R.styleable.SlidePageIndicatorView_selectedImage;
    public static final int SlidePageIndicatorView_spacing = R.styleable.SlidePageIndicatorView_spacing;
    public static final int SlidePageIndicatorView_unselectedImage = R.styleable.SlidePageIndicatorView_unselectedImage;
    public static final int[] TextViewTruncateGroup = R.styleable.TextViewTruncateGroup;
    public static final int[] TextViewTruncateGroup_Layout = R.styleable.TextViewTruncateGroup_Layout;
    public static final int TextViewTruncateGroup_Layout_truncatable = R.styleable.TextViewTruncateGroup_Layout_truncatable;
    public static final int TextViewTruncateGroup_maxWidth = R.styleable.TextViewTruncateGroup_maxWidth;
    public static final int[] TitleNavMenu = R.styleable.TitleNavMenu;
    public static final int TitleNavMenu_avatarBorderColor = R.styleable.TitleNavMenu_avatarBorderColor;
    public static final int TitleNavMenu_avatarBorderWidth = R.styleable.TitleNavMenu_avatarBorderWidth;
    public static final int TitleNavMenu_avatarSize = R.styleable.TitleNavMenu_avatarSize;
    public static final int TitleNavMenu_menuType = R.styleable.TitleNavMenu_menuType;
    public static final int TitleNavMenu_redPointHeight = R.styleable.TitleNavMenu_redPointHeight;
    public static final int TitleNavMenu_redPointWidth = R.styleable.TitleNavMenu_redPointWidth;
    public static final int[] WrapContentGridView = R.styleable.WrapContentGridView;
    public static final int WrapContentGridView_maxHeight = R.styleable.WrapContentGridView_maxHeight;
}
