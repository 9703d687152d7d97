/*
 * Supplies ad pages to a ViewPager and acts as the source for an icon page indicator. With two or
 * more ads it reports a huge page count, and getRealPosition maps each page index back onto the ad
 * list with a modulo, so paging can go on in either direction. The indicator methods use the same
 * mapping to choose which dot is selected, reading the pager's current item.
 */
package com.tencent.gamehelper.ui.advertisement;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import bili.DrawableIds3;
import bili.IndicatorSource;
import bili.TabIconProvider;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;

import java.util.List;

import org.json.JSONObject;

public class AdFragmentAdapter extends FragmentStatePagerAdapterFixxedCrash implements IndicatorSource, TabIconProvider {

    /**
     * Only when this is true and there are exactly four ads does the indicator collapse to two
     * dots; otherwise there is one dot per ad.
     */
    private boolean infiniteLoop = false;
    private List<JSONObject> ads;
    private ViewPager viewPager;
    private Bundle extraBundle;

    public AdFragmentAdapter(FragmentManager fm, List<JSONObject> ads, ViewPager viewPager) {
        super(fm);
        this.ads = ads;
        this.viewPager = viewPager;
    }

    @Override
    public int getIconRes(int position) {
        TLog.d("dirk|AdFragmentAdapter", "index:"+position);
        // Compares dot indices, not page indices. With 3 ads and current item 499999, the
        // indicator position is 499999 % 3 = 1, so only dot 1 gets the selected drawable.
        if (this.getIndicatorPosition(this.viewPager.getCurrentItem()) == position) {
            return DrawableIds3.indicatorSelected;
        }
        return DrawableIds3.indicatorNormal;
    }

    @Override
    public int getIndicatorPosition(int item) {
        if (this.infiniteLoop && this.ads.size() == 4) {
            // Looped four-ad case: item 7 gives dot 1, while getRealPosition would give ad 3.
            return item % 2;
        }
        return getRealPosition(item);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // A NullPointerException from the superclass's finishUpdate is caught and printed instead
        // of propagating.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

    @Override
    public int getCount() {
        // Zero or one ad gives the real count, so a single ad cannot be swiped. Any larger list
        // exposes 1,000,000 virtual pages.
        if (ads.size() <= 1) {
            return ads.size();
        }
        return 1000000;
    }

    @Override
    public Fragment getItem(int position) {
        // Each virtual page gets a new AdFragment. Its arguments are a copy of extraBundle,
        // created empty on first use, plus the ad's JSON under "data", which AdFragment parses.
        AdFragment adFragment = new AdFragment();
        if (extraBundle == null) {
            extraBundle = new Bundle();
        }
        Bundle bundle = new Bundle(extraBundle);
        bundle.putString("data", ads.get(getRealPosition(position)).toString());
        adFragment.setArguments(bundle);
        return adFragment;
    }

    @Override
    public int getIndicatorCount() {
        if (this.infiniteLoop && this.ads.size() == 4) {
            return 2;
        }
        return this.ads.size();
    }

    public int getRealPosition(int item) {
        int n = this.ads.size();
        // Maps a virtual page to an ad index, for example item 500002 with 3 ads gives 1. An empty
        // list returns 0, which avoids dividing by zero.
        return n == 0 ? 0 : item % n;
    }

    @Override
    public Parcelable saveState() {
        Parcelable parcelable = super.saveState();
        // Overwrites the "states" entry of the saved Bundle with null, so the array stored under
        // that key is not kept. Any other Parcelable is returned unchanged.
        if (parcelable instanceof Bundle && (parcelable = (Bundle)parcelable) != null) {
            ((Bundle)parcelable).putParcelableArray("states", null);
        }
        return parcelable;
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every page fragment is recreated whenever the
        // adapter is notified of a change.
        return -2;
    }

}
