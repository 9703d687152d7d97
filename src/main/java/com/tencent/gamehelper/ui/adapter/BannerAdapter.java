/*
 * Turns a list of HomePageFunction entries into banner pages for a ViewPager. Every page ImageView
 * is inflated, loaded and tagged with its entry in the constructor. The pager then adds and
 * removes those same views as it scrolls. A click reads the tagged entry back and passes its JSON,
 * with the activity, to ButtonRegistry.handleFunctionJump.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import bili.ButtonRegistry;
import bili.GameToolsManager;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.LayoutRes;
import bili.TagIds;

import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private List<View> views = new ArrayList();
    private Activity activity;

    private LayoutInflater inflater = LayoutInflater.from(GameToolsManager.getInstance().getContext());

    public BannerAdapter(Activity activity, List<HomePageFunction> list) {
        // The list must be non-null. itemClickListener is already set here even though it is
        // declared below, because field initializers run before the constructor body.
        for (HomePageFunction item : list) {
            ImageView view = (ImageView) inflater.inflate(LayoutRes.banner_image, null);
            ImageViewLoader.loadWithOptions(item.icon, view, ImageOptions.noAnimationOptions);
            view.setTag(TagIds.banner_function, item);
            view.setOnClickListener(itemClickListener);
            views.add(view);
        }
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Page views are built once and reused, so destroyItem must detach a view before the pager
        // adds it again.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag(TagIds.banner_function);
            // Views with no HomePageFunction under the banner tag key are ignored.
            if (obj != null && obj instanceof HomePageFunction) {
                HomePageFunction function = (HomePageFunction) obj;
                ButtonRegistry.handleFunctionJump(activity, function.getJson());
            }
        }
    };
}
