/*
 * Full-screen pager that previews chat images passed in the launching intent and lets the user
 * send one back. onCreate binds the views first and then reads the image list and start index from
 * the extras. The pager adapter reads the images field directly. Checking the checkbox enables the
 * send button, and sending returns the current page index as the activity result. Tapping an
 * image, the title bar or back closes the screen without a result.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes4;
import bili.ResourceIds4;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ChatPreviewImageActivity extends BaseActivity implements View.OnClickListener {
    @BindView(IdRes4.view_pager)
    ViewPager mViewPager;
    @BindView(IdRes4.cb_select)
    CheckBox mCbSelect;
    @BindView(IdRes4.tv_send)
    TextView mTvSend;
    @BindView(IdRes4.tv_title)
    TextView mTvTitle;

    /**
     * This list is replaced wholesale in loadIntentData; the adapter below reads the field on each
     * call, so it sees the new list.
     */
    private List<ImgUri> images = new ArrayList<>();
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The send button is enabled exactly while the checkbox is checked.
            if (isChecked) {
                mTvSend.setEnabled(true);
            } else {
                mTvSend.setEnabled(false);
            }
        }
    };
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page.
            // loadIntentData relies on this after swapping in the intent's list.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(final ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImgUri imgUri = images.get(position);
            // Each page is inflated fresh, and reset() clears earlier zoom state before the image
            // loads.
            View pageLayout = LayoutInflater.from(getApplicationContext()).inflate(ResourceIds4.layout_preview_image_item, null);
            final PhotoView photoView = (PhotoView) pageLayout.findViewById(IdRes4.photo_view);
            photoView.setOnClickListener(pageClickListener);
            photoView.reset();
            photoView.loadImage(imgUri);
            container.addView(pageLayout);
            return pageLayout;
        }
    };
    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes4.photo_view) {
                finish();
            }
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position is zero-based, so the second of five images shows "2/5".
            mTvTitle.setText((position + 1) + "/" + images.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void loadIntentData() {
        Intent intent = getIntent();
        // The extra must hold a serializable ArrayList of ImgUri; if it is absent, the null is
        // replaced by an empty list below.
        images = (ArrayList<ImgUri>) intent.getSerializableExtra("CHAT_IMG_PREVIEW_DATA");
        int index = intent.getIntExtra("CHAT_IMG_PREVIEW_INDEX", 0);
        // A negative index is moved to the first page; an index past the end is passed on to the
        // pager unchanged.
        if (index < 0) {
            index = 0;
        }
        if (images == null) {
            images = new ArrayList<>();
        }
        // The adapter is notified before setCurrentItem, so the pager knows the new count when it
        // moves to the index.
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(index);
        mTvTitle.setText((index + 1) + "/" + images.size());
    }

    private void initViews() {
        // ButterKnife.bind fills the @BindView fields; every line below depends on them being set.
        ButterKnife.bind(this);
        mCbSelect.setOnCheckedChangeListener(checkChangeListener);
        mTvSend.setOnClickListener(this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);

        findViewById(IdRes4.title_bar).setOnClickListener(this);
        findViewById(IdRes4.iv_back).setOnClickListener(this);
        String btnText = getIntent().getStringExtra("btn_text");
        // An optional "btn_text" extra relabels the send button; an empty or missing value keeps
        // the layout's text.
        if (!TextUtils.isEmpty(btnText)) mTvSend.setText(btnText);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes4.tv_send) {//选择图片
            Intent intent = new Intent();
            // The caller receives the zero-based index of the image being viewed under
            // "CHAT_IMG_SELECTED_INDEX".
            intent.putExtra("CHAT_IMG_SELECTED_INDEX", mViewPager.getCurrentItem());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (v.getId() == IdRes4.title_bar || v.getId() == IdRes4.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(ResourceIds4.activity_chat_preview_image);
        // initViews runs before loadIntentData, because loading uses the bound pager and title
        // views.
        initViews();
        loadIntentData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fade transition is applied again when the screen goes away, matching the one set in
        // onCreate.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
