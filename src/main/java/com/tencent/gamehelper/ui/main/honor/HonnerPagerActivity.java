/*
 * Shows a swipeable full-screen gallery of ImgUri images passed in the launching intent, with a
 * "current / total" page counter. onCreate subscribes to three contact events, installs the
 * adapter over an empty list and then calls loadImages. loadImages replaces the list from the
 * intent, refreshes the adapter and jumps to the requested start page. Tapping a photo closes the
 * screen, and the two bottom-bar buttons only show a short toast. onDestroy releases the event
 * subscriptions.
 */
package com.tencent.gamehelper.ui.main.honor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.DensityUtil;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.ToastUtil;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class HonnerPagerActivity extends Activity
        implements View.OnClickListener, GameEventListener {

    private ViewPager viewPager;
    private List<ImgUri> imageList;
    private String tagPrefix = "headtag";
    private EventSubscriptions eventCenter;

    /**
     * Reads imageList on every call, so swapping the list and calling notifyDataSetChanged is
     * enough to change what the pager shows.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        @SuppressLint("InflateParams")
        public Object instantiateItem(ViewGroup container, int position) {
            ImgUri imgUri = imageList.get(position);
            // The page is inflated with no parent, and the addView call below attaches it to the
            // pager. That is why the InflateParams lint warning is suppressed.
            View pagerView = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds.photo_pager_item, null);
            // Each page is tagged with the prefix and its index, e.g. position 2 becomes
            // "headtag2".
            pagerView.setTag(tagPrefix + position);
            PhotoView photoView = (PhotoView) pagerView.findViewById(ViewIds3.photo_view);
            // Any tap on the image closes the activity.
            photoView.setOnClickListener(finishListener);
            photoView.reset();
            photoView.setImgUri(imgUri);
            container.addView(pagerView);
            return pagerView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager throw away and rebuild every page on
            // notifyDataSetChanged. The list is replaced after the adapter is attached, so stale
            // pages would otherwise remain.
            return POSITION_NONE;
        }
    };

    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page positions start at 0 but the counter starts at 1, so position 0 of 3 images
            // shows "1 / 3".
            updateCounter(position + 1, imageList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void loadImages() {

        findViewById(ViewIds3.bottom_bar).setVisibility(View.VISIBLE);
        findViewById(ViewIds3.send_button).setVisibility(View.VISIBLE);

        Button comment = (Button) findViewById(ViewIds3.comment_button);
        Button send = (Button) findViewById(ViewIds3.send_button);

        comment.setOnClickListener(HonnerPagerActivity.this);
        send.setOnClickListener(HonnerPagerActivity.this);

        // The intent extra replaces the empty list created in onCreate.
        imageList = (ArrayList<ImgUri>) getIntent().getSerializableExtra("IMG_PREVIEW_DATA");

        // With no images the method returns without choosing a page or setting the counter text.
        if (imageList == null || imageList.size() == 0) {
            return;
        }
        else {
            pagerAdapter.notifyDataSetChanged();
            int position = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
            // An index at or past the list size falls back to the first page, e.g. index 5 with 3
            // images starts at 0.
            position = position < imageList.size() ? position : 0;
            viewPager.setCurrentItem(position);
            updateCounter(position + 1, imageList.size());
            return;
        }
    }

    private void updateCounter(int index, int total) {
        ((TextView) findViewById(ViewIds3.page_counter)).setText(index + " / " + total);
    }

    public void onLeftButtonClick() {
        Toast toast = ToastUtil.makeText(this, "待开发", Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void eventProc(EventId id, Object param) {
        // The three contact events subscribed in onCreate arrive here. They are matched, but no
        // action is taken.
        switch (id){
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:

                break;
        }
    }

    public void onRightButtonClick() {
        Toast toast = ToastUtil.makeText(this, "待开发", Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == ViewIds3.comment_button) {
            onLeftButtonClick();
        }
        else if (viewId == ViewIds3.send_button) {
            onRightButtonClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventCenter = new EventSubscriptions();
        eventCenter.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventCenter.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventCenter.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);

        // Fade animations are applied when the activity opens and again in onPause.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(LayoutIds.activity_honner_pager);

        imageList = new ArrayList<>();

        viewPager = (ViewPager) findViewById(ViewIds3.view_pager);
        viewPager.setPageMargin(DensityUtil.dp2px(this, 10.0F));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        loadImages();
    }

    @Override
    public void onDestroy() {
        // Drops every subscription made in onCreate before the activity is torn down.
        eventCenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
