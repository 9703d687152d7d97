/*
 * Shows a swipeable full-screen gallery of remote images. The image list and start index come
 * either from an ImgGalleryData parcelable extra or from a Base64-encoded JSON "param"; if neither
 * yields data, the activity finishes. Each pager page inflates an item layout, fetches its bitmap
 * through WGImageLoader, and shows it cropped by the navigation and status bar heights. A tap on
 * an image toggles the toolbar and bottom bar, and a long press offers to save the uncropped
 * bitmap as a JPEG in the public Pictures directory.
 */
package com.tencent.wegame.common.imagegallery;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.AnimationListenerAdapter;
import bili.AttrIds2;
import bili.DeviceInfoHelper;
import bili.DrawableIds;
import bili.FileUtil;
import bili.LayoutIds;
import bili.LegacyBitmapUtils;
import bili.StringIds;
import bili.ToastUtil;
import bili.ViewIds;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGalleryActivity extends WGActivity
{
    private static final String TAG = "ImageGalleryActivity";
    /**
     * Resolved once when the class loads; saved images go here, and the toast shows this path.
     */
    private static final String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    private TextView counterView;
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private ToggleBarsListener touchListener;
    private ImgGalleryData galleryData;

    @Override
    public int getLayoutId() {
        return LayoutIds.activityImageGallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadGalleryData, which uses pagerAdapter, viewPager and
        // touchListener.
        super.onCreate(savedInstanceState);

        initViews();
        loadGalleryData();
        addBackButton();
    }

    @Override
    public boolean isTopMarginEnabled() {
        return false;
    }

    private void initViews()
    {
        touchListener = new ToggleBarsListener();
        counterView = (TextView) findViewById(ViewIds.indexText);
        viewPager = (ViewPager) findViewById(ViewIds.viewPager);
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps the "n/total" counter in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                updateCounter(arg0);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        viewPager = null;
        counterView = null;
        touchListener = null;
        galleryData = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent comes first because loadGalleryData reads getIntent().
        setIntent(intent);
        loadGalleryData();
    }
    
    /**
     * Names the file after the current time in milliseconds, e.g. "1234567890123.jpg". On success
     * it broadcasts a media scan of the file URI, then toasts a success icon with the saved-to
     * text plus the directory, or a failure icon and message.
     */
    final void saveBitmap(final Bitmap bitmap) {
    	String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
    	File destPath = new File(picturesDir, filename);
    	boolean success = FileUtil.saveBitmap(bitmap, destPath.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
        if (success) {
            Uri uri = Uri.parse("file://" + destPath.getAbsolutePath());
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
        }

        Resources res = getResources();
        ToastUtil.show(ImageGalleryActivity.this, success ? DrawableIds.iconSuccess : DrawableIds.iconFailure, success ? res.getString(StringIds.savedTo) + picturesDir : res.getString(StringIds.saveFailed), false);
    }

    /**
     * Tries the parcelable extra first, then the "param" value, which is Base64 text of UTF-8
     * JSON. For example, {"index":"1","items":["a.jpg","b.jpg"]} opens on the second image with
     * the counter at "2/2". Any decode or parse error is logged and leaves the data null, which
     * leads to finish().
     */
    private void loadGalleryData()
    {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        Parcelable imgGalleryData = intent.getParcelableExtra("ImgGalleryData");
        if (imgGalleryData == null) {
            String param = getParam("param");
            if (!TextUtils.isEmpty(param)) {
                try {
                    param = new String(Base64.decode(param.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
                    JSONObject jsonObject = new JSONObject(param);
                    int index = Integer.parseInt(jsonObject.getString("index"));
                    if (!TextUtils.isEmpty(jsonObject.getString("items"))) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("items"));
                        String[] items = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            items[i] = jsonArray.getString(i);
                        }
                        imgGalleryData = new ImgGalleryData(index, items);
                    }
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
        }

        // Skips the reload when equals reports that the new data matches the data already shown.
        if (imgGalleryData != null && imgGalleryData instanceof ImgGalleryData) {
            if (imgGalleryData.equals(galleryData)) {
                Log.w(TAG, "Same gallery data !");
                return;
            }

            setTitle(TextUtils.isEmpty(title) ? getResources().getString(StringIds.galleryTitle) : title);
            galleryData = (ImgGalleryData) imgGalleryData;
            // With getItemPosition returning POSITION_NONE, this rebuilds every page for the new
            // list.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(galleryData.currentIndex);
            updateCounter(galleryData.currentIndex);
            touchListener.showBars();
        } else {
            Log.e(TAG, "ImgGalleryData ERROR");
            finish();
        }
    }

    private void showImage(Bitmap loadedImage, View itemView, int position) {
    	TLog.d(TAG, "showImg");

        if (isFinishing())
            return;
        
        PhotoView img = (PhotoView)(itemView.findViewById(ViewIds.imageView));
        View loadView = itemView.findViewById(ViewIds.loadingView);
        loadView.setVisibility(View.GONE);
        if (loadedImage == null) {
        	TLog.d(TAG, "showImg Bitmap loadedImage is null");
        	return;
        }
        try {
            img.setTag("img#" + position);
            img.reset();

            int nNavigationBarHeight = DeviceInfoHelper.getNavigationBarHeight(itemView.getContext());
            int nStatusBarHeight = DeviceInfoHelper.getStatusBarHeight(itemView.getContext());
            // Crops the loaded bitmap using the navigation bar and status bar heights.
            Bitmap croppedImage = LegacyBitmapUtils.cropBitmap(loadedImage, nNavigationBarHeight,nStatusBarHeight);

            // The error view is hidden only when cropping yields a bitmap; otherwise the image
            // stays empty.
            if (croppedImage != null) {
                itemView.findViewById(ViewIds.errorView).setVisibility(View.GONE);
                img.setImageBitmap(croppedImage);
            }
            final Resources res = getResources();
            img.setOnClickListener(touchListener);
            // The long-press saver keeps the uncropped loadedImage, not croppedImage.
            img.setOnLongClickListener(new SaveImageLongClickListener(ImageGalleryActivity.this, res, loadedImage));

        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * The counter is 1-based: page 0 of 5 images shows "1/5".
     */
    private void updateCounter(int page) {
        int amount = galleryData.imageUrls.length;
        counterView.setText(String.format("%d/%d", page + 1, amount));
    }

    /**
     * Tap handler that shows or hides the toolbar and bottom bar together, with barsHidden as the
     * current state.
     */
    private class ToggleBarsListener implements View.OnClickListener
    {
        private boolean barsHidden;
        private long lastSwitchTime;
        private final View bottomBar;

        ToggleBarsListener()
        {
            bottomBar = findViewById(ViewIds.bottomBar);
        }

        /**
         * Taps within 600 ms of the last accepted toggle are ignored. lastSwitchTime moves only on
         * accepted taps, so taps at t, t+400 and t+700 toggle at t and t+700.
         */
        private boolean isSwitchThrottled()
        {
            long time = System.currentTimeMillis();
            if ((time - lastSwitchTime) < 600) {
                Log.w(TAG, "switch ignored !");
                return true;
            }

            lastSwitchTime = time;
            return false;
        }

        private void hideBars()
        {
            barsHidden = true;
            hideToolbar(true);

            Animation anim = AnimationUtils.loadAnimation(ImageGalleryActivity.this, AttrIds2.attrHeight);
            anim.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation paramAnonymousAnimation)
                {
                    // The bar becomes invisible only when the exit animation ends, so it stays on
                    // screen while it animates out.
                    bottomBar.setVisibility(View.INVISIBLE);
                }
            });
            bottomBar.startAnimation(anim);
        }

        private void showBars()
        {
            barsHidden = false;
            showToolbar(true);

            // Made visible before the animation starts so that the entrance is seen.
            bottomBar.setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(ImageGalleryActivity.this, AttrIds2.attrPadding);
            bottomBar.startAnimation(anim);
        }

        @Override
        public void onClick(View v)
        {
            if (isSwitchThrottled()) {
                return;
            }

            if (barsHidden) {
                showBars();
            } else {
                hideBars();
            }
        }
    }

    private class ImagePagerAdapter extends PagerAdapter
    {
        ImagePagerAdapter() {
        }

        /**
         * The page key is a string, so the view is found by matching its tag, and the first match
         * is removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View child = container.getChildAt(i);
                if (isViewFromObject(child, object))
                {
                    container.removeView(child);
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return galleryData == null ? 0 : galleryData.imageUrls.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the gallery data changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
        	// Passing the container as root attaches the new view as its last child, which the
        	// next lines fetch.
        	LayoutInflater.from(ImageGalleryActivity.this).inflate(LayoutIds.itemImageGallery, container);

            final String mImgUrl = galleryData.imageUrls[position];
            final View itemView = container.getChildAt(container.getChildCount() - 1);
            // The key is URL plus position, e.g. "a.jpg"+3 gives "a.jpg3", so the same URL at two
            // positions still gets distinct keys; the tag matches the returned key for
            // isViewFromObject.
            itemView.setTag(mImgUrl + position);
            WGImageLoader.fetchBitmap(ImageGalleryActivity.this, mImgUrl, new WGImageLoader.LoadListener() {

                @Override
                public void onSuccess(String imgUrl, Bitmap loadedImage) {
                    showImage(loadedImage, itemView, position);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // On a load failure the spinner is swapped for the error view.
                    itemView.findViewById(ViewIds.loadingView).setVisibility(View.GONE);
                    itemView.findViewById(ViewIds.errorView).setVisibility(View.VISIBLE);
                }

            });
            return mImgUrl + position;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg1 != null && arg1.equals(arg0.getTag());
        }
    }

}
