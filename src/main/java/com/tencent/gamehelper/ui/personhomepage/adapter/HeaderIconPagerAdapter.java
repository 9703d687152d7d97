package com.tencent.gamehelper.ui.personhomepage.adapter;

import androidx.viewpager.widget.PagerAdapter;

import bili.ImageIndicatorAdapter;
import bili.ResIcon;

/**
 * Pages of a user's head pictures whose ImagePageIndicator shows each page as the small avatar
 * (its url), or the default avatar when a page has none.
 */
public abstract class HeaderIconPagerAdapter extends PagerAdapter implements ImageIndicatorAdapter {

    /** The page's data, handed to the indicator's item binder. */
    public abstract Object getItem(int position);

    /** The avatar shown for the page in the indicator; none by default. */
    public String getAvatarUrl(int position) {
        return "";
    }

    /** The picture shown for a page without an avatar url. */
    public int getIconResId(int position) {
        return ResIcon.default_avatar;
    }

    @Override
    public String getIconUrl(int position) {
        return getAvatarUrl(position);
    }

    @Override
    public int getIconRes(int position) {
        return getIconResId(position);
    }

    @Override
    public Object getItemData(int position) {
        return getItem(position);
    }
}
