/*
 * Full-screen image viewer that pages through either a user's avatar list (preview type 1, read
 * from the contact store) or a list of ImgUri passed in the intent (type 2). The static launchers
 * fill the intent extras. onCreate builds the menu items and event subscriptions, sets up the
 * ViewPager, then fills imageList from the chosen source. Each page checks the original-image
 * cache on a worker thread, then downloads on the UI side and shows a GIF view or a zoomable
 * PhotoView depending on the file's content. Bottom-menu actions (share, save, delete, report) all
 * act on the pager's current item. In avatar mode, contact add, modify and delete events reload
 * the list through refreshAfterEvent, using the shared imageList and currentIndex state.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.DialogUtil;
import bili.DensityUtil;
import bili.DirManager;
import bili.DownloadCallback;
import bili.DrawableIds3;
import bili.EventSubscriptions;
import bili.FileUtil;
import bili.GameEventListener;
import bili.ImageLoader;
import bili.ImageUtils;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.CollectionUtils;
import bili.PlatformAccountInfo;
import bili.StatReporter;
import bili.StatisticsReporter;
import bili.StringRes;
import bili.UserBindHelper;
import bili.ViewIds3;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class HeadPagerActivity extends GameHelperBaseActivity implements GameEventListener {

    private static final String TAG = "devuser|" + HeadPagerActivity.class.getSimpleName();

    /**
     * Opens avatar mode (type 1) for userId, starting at startIndex. The target activity is
     * HeadPagerExActivity only when the current game's f_gameId equals 20001; otherwise it is this
     * class. All three launchers repeat this choice.
     */
    public static void startHeadPreview(Context context, String userId, int startIndex) {
        TLog.d(TAG, "launchHead, index=" + startIndex);
        Intent intent;
        GameItem tmpGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (tmpGameItem != null && tmpGameItem.f_gameId == 20001){
            intent = new Intent(context, HeadPagerExActivity.class);
        }else {
            intent = new Intent(context, HeadPagerActivity.class);
        }
        intent.putExtra("IMG_PREVIEW_TYPE", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("IMG_PREVIEW_INDEX", startIndex);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context, such as the application context; without it the call throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as startImagePreviewFull with hideAllBtn set to false.
     */
    public static void startImagePreview(Context context, int startIndex, boolean hideSaveBtn, ArrayList<ImgUri> imgUris) {
        startImagePreviewFull(context, startIndex, hideSaveBtn, false, imgUris);
    }

    /**
     * Opens custom-list mode (type 2). The list travels as a Serializable extra and is read back
     * by initPreviewFromIntent. The hide-save flag is later checked by showBottomMenu to drop the
     * download item.
     */
    public static void startImagePreviewFull(Context context, int startIndex, boolean hideSaveBtn, boolean hideAllBtn, ArrayList<ImgUri> imgUris) {
        TLog.d(TAG, "launchImg, index=" + startIndex + " hideAllBtn=" + hideAllBtn);
        Intent intent;
        GameItem tmpGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (tmpGameItem != null && tmpGameItem.f_gameId == 20001){
            intent = new Intent(context, HeadPagerExActivity.class);
        }else {
            intent = new Intent(context, HeadPagerActivity.class);
        }
        intent.putExtra("IMG_PREVIEW_TYPE", 2);
        intent.putExtra("IMG_PREVIEW_INDEX", startIndex);
        intent.putExtra("PREVIEW_WITHOUT_SAVE_FUNCTION", hideSaveBtn);
        intent.putExtra("HIDE_BOTTOM_FUNCTION_LAYOUT", hideAllBtn);
        intent.putExtra("IMG_PREVIEW_DATA", imgUris);
        intent.putExtra("HONOR_IMG", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Custom-list launcher that also passes the share flag, which showBottomMenu checks before
     * offering share. It sets the delete-related extras as well.
     */
    public static void startImagePreviewNoShare(Context context, int startIndex, boolean hideSaveBtn, boolean hideShareBtn, ArrayList<ImgUri> imgUris) {
        TLog.d(TAG, "launchImg, index=" + startIndex + " hideSharebtn=" + hideShareBtn);
        Intent intent;
        GameItem tmpGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (tmpGameItem != null && tmpGameItem.f_gameId == 20001) {
            intent = new Intent(context, HeadPagerExActivity.class);
        } else {
            intent = new Intent(context, HeadPagerActivity.class);
        }
        intent.putExtra("IMG_PREVIEW_TYPE", 2);
        intent.putExtra("DEL_PIC_TYPE", 2);
        intent.putExtra("IMG_PREVIEW_INDEX", startIndex);
        intent.putExtra("PREVIEW_WITHOUT_SAVE_FUNCTION", hideSaveBtn);
        intent.putExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", hideShareBtn);
        intent.putExtra("PREVIEW_WITHOUT_DEL_FUNCTION", false);
        intent.putExtra("IMG_PREVIEW_DATA", imgUris);
        intent.putExtra("HONOR_IMG", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Holds the contact-event subscriptions made in initData. They are released in onDestroy.
     */
    private EventSubscriptions eventDispatcher;
    private ViewPager viewPager;
    private List<ImgUri> imageList; //要显示的图片列表
    private TextView reportButton;
    private TextView descView; //图片描述
    private ImageView moreButton; //更多按钮
    private ImageView newCommonIcon;
    private int startIndex; //初始显示图片序号
    private int previewType; //预览类型：1 头像列表，2 自定义图片列表
    private String userId;
    /**
     * Created only in avatar mode, once userId is known. The delete confirmation uses it to unbind
     * the selected avatar by key.
     */
    private UserBindHelper avatarEditor;
    /**
     * Created lazily on the first menu open and reused afterwards; showBottomMenu replaces its
     * items on every open.
     */
    private BottomDialog bottomDialog;
    /**
     * Routes a menu item id to its action: 0 share, 1 report, 2 delete, 3 download.
     */
    private BottomDialog.OnItemClickListener actionListener;
    private TextView originalButton; //查看原图
    private BottomDialog.MenuItem shareItem;
    private BottomDialog.MenuItem reportItem;
    private BottomDialog.MenuItem deleteItem;
    private BottomDialog.MenuItem downloadItem;
    /**
     * Reads imageList on every call. So whenever the field is replaced, notifyDataSetChanged must
     * follow before the pager uses it again.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImgUri imgUri = imageList.get(position);
            // The tag "tag_pre_fix" plus the adapter position lets getProgressBarAt and
            // onOriginalClick find this page later with findViewWithTag. That lookup returns
            // nothing once the pager has destroyed the page.
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds.headPagerItem, null);
            itemView.setTag("tag_pre_fix" + position);
            final PhotoView imageView = (PhotoView) itemView.findViewById(ViewIds3.photoView);

            // Tapping the picture, static or GIF, closes the viewer.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            imageView.initZoom();

            final RotateGifImageView gifView = (RotateGifImageView) itemView.findViewById(ViewIds3.gifView);
            final ProgressBar progressBar = (ProgressBar) itemView.findViewById(ViewIds3.progressBar);

            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The cache lookup touches the disk, so it runs on the thread pool; the views are only
            // touched back on the UI thread.
            ThreadPool.execute(() -> loadImageAsync(imgUri, position, progressBar, gifView, imageView));

            container.addView(itemView);
            return itemView;
        }

        // If the full-size original is already in the image cache with a non-empty file, this
        // promotes originalImage into image on the shared ImgUri. The page then loads the original
        // directly, and updateOriginalButton hides the button because the two URLs now match.
        private void loadImageAsync(final ImgUri imgUri, final int position, final ProgressBar progressBar, final RotateGifImageView gifView, final PhotoView imageView) {
            // 已缓存原图时直接显示原图
            final File file = ImageLoader.getCachedFile(imgUri.originalImage);
            if ((file != null) && file.exists() && (file.length() > 0)) {
                imgUri.image = imgUri.originalImage;
            }
            // Page views may only be changed on the UI thread, so both the button update and the
            // download start are posted there.
            ThreadPool.runOnUiThread(() -> displayImage(position, imgUri, progressBar, gifView, imageView));
        }

        private void displayImage(int position, final ImgUri imgUri, final ProgressBar progressBar, final RotateGifImageView gifView, final PhotoView imageView) {
            // The original-image button is shared by all pages. Pages that the ViewPager builds
            // ahead of time off-screen must not overwrite its state, so only the page being shown
            // updates it.
            if (viewPager.getCurrentItem() == position) {
                updateOriginalButton(position);
            }
            loadPreviewImage(imgUri, progressBar, gifView, imageView);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged. This way a reloaded avatar list never shows stale page views
            // under the new positions.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its item view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The indicator is 1-based: selecting position 0 of 3 images shows "1 / 3".
            updateIndicator(position + 1, imageList.size());
            if (previewType == 1) {
                updateReportButton(position);
                refreshDescAt(position);
            }
            // The description and original-image button are refreshed for both modes. In avatar
            // mode the description is set twice, once through refreshDescAt.
            updateDescription(position);
            updateOriginalButton(position); //切换展示图片时刷新查看原图按钮状态
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };
    /**
     * Copied from the pager's current item when a save, delete or report is confirmed.
     * saveCallback uses it to find the progress bar, and refreshAfterEvent uses it to pick the
     * page after a reload.
     */
    private int currentIndex; //当前选中图片
    /**
     * A single callback shared by every save download. It keeps the progress bar found at onStart
     * so that success and failure hide that same bar.
     */
    private DownloadCallback<File> saveCallback = new DownloadCallback<File>() {
        private ProgressBar progressBar;

        @Override
        public void onStart(String uri) {
            if (isFinishing()) return;
            // Looked up by currentIndex, so it is null if that page has been destroyed; the later
            // null checks handle that.
            progressBar = getProgressBarAt(currentIndex);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(String uri, File file) {
            if (isFinishing()) return;
            // All saving, and hiding the progress bar, happens only when external storage is
            // mounted.
            if (FileUtil.isSdCardMounted()) { // 判断sd卡是否存在
                boolean saveSuccess = true;
                String photoFullPathName = "";
                try {
                    // The extension comes from the file's detected content rather than the URL.
                    // Example: with userId "123" and currentTimeMillis 1000, a GIF is copied to
                    // the save directory as "1231000.gif"; without a userId the name starts with
                    // the timestamp alone.
                    String fileType = ImageUtils.detectImageType(new FileInputStream(file));
                    if ("gif".equals(fileType)){//如果是gif图片，保存为gif格式
                        photoFullPathName = DirManager.getSaveDir() + (userId == null ? "" : userId) + System.currentTimeMillis() + ".gif";
                    }else {
                        photoFullPathName = DirManager.getSaveDir() + (userId == null ? "" : userId) + System.currentTimeMillis() + ".jpg";
                    }
                    FileUtil.copyFile(file.getPath(), photoFullPathName);
                } catch (IOException e) {
                    e.printStackTrace();
                    saveSuccess = false;
                }
                // A failed copy only shows the failure toast. On success the file is inserted into
                // MediaStore and a media-scan broadcast is sent so the gallery lists it. Errors in
                // that registration are only printed, and the success toast is still shown.
                if (!saveSuccess) {
                    TGTToast.showToast(HeadPagerActivity.this, "保存失败！", Toast.LENGTH_SHORT);
                } else {
                    try {
                        if (!TextUtils.isEmpty(photoFullPathName)) {
                            MediaStore.Images.Media.insertImage(getContentResolver(), photoFullPathName, "", "");
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoFullPathName)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TGTToast.showToast(HeadPagerActivity.this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onFailure(String uri, Exception e) {
            // The failure toast is shown before the isFinishing check, so it appears even while
            // the activity is closing.
            TGTToast.showToast(HeadPagerActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            if (isFinishing()) return;
            if (null != progressBar) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onProgress(String uri, float progress) {

        }
    };
    /**
     * Created on first use by formatSize and reused after that.
     */
    private DecimalFormat decimalFormat; //格式化大小to保存一位小数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews. setAdapter makes the pager call getCount, which
        // needs imageList to be non-null, and initData starts it as an empty list.
        initData();
        initViews();
        // The extras are read only after the views exist, because both init paths below move the
        // pager and update the views.
        previewType = getIntent().getIntExtra("IMG_PREVIEW_TYPE", -1);
        startIndex = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        userId = getIntent().getStringExtra("userId");
        if (previewType == 1) {
            initPreviewFromAvatars();
        } else if (previewType == 2) {
            initPreviewFromIntent();
        } else {
            // Any preview type other than 1 or 2, including a missing extra (-1), closes the
            // activity straight away.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops contact events from calling eventProc on a destroyed activity.
        eventDispatcher.unsubscribeAll();
        super.onDestroy();
    }

    private void initData() {
        imageList = new ArrayList<>();
        eventDispatcher = new EventSubscriptions();
        // These three contact-storage events trigger an avatar reload; eventProc acts on them only
        // in avatar mode.
        eventDispatcher.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventDispatcher.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventDispatcher.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
        initMenuItems();
    }

    private void initViews() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(LayoutIds.activityHeadPager);

        viewPager = (ViewPager) findViewById(ViewIds3.viewPager);
        // Leaves a 10 dp gap, converted to pixels, between neighbouring pages while swiping.
        viewPager.setPageMargin(DensityUtil.dp2px(this, 10.0f));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        reportButton = (TextView) findViewById(ViewIds3.reportTip);
        descView = (TextView) findViewById(ViewIds3.descText);
        originalButton = (TextView) findViewById(ViewIds3.originalButton);
        originalButton.setOnClickListener(this::onOriginalClick);
        // Lets long descriptions scroll inside the text view.
        descView.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (GameManager.isNewCommon()) {
            newCommonIcon = (ImageView) findViewById(ViewIds3.newCommonIcon);
            newCommonIcon.setImageResource(DrawableIds3.newCommonIcon);
        }
        moreButton = (ImageView) findViewById(ViewIds3.moreButton);
        moreButton.setOnClickListener(this::onMoreClick);
    }

    private void onMoreClick(View view) {
        // Falls back to page 0 if the pager is missing. The menu's contents then depend on that
        // index.
        int index = viewPager != null ? viewPager.getCurrentItem() : 0;
        // The menu is built for the current page.
        showBottomMenu(index);
        StatReporter.reportEvent("600", "70608", null);
    }

    private void initMenuItems() {
        // These ids must match the cases in onMenuItemSelected, since each item's click handler
        // passes its own id through actionListener.
        actionListener = this::onMenuItemSelected;

        shareItem = new BottomDialog.MenuItem();
        shareItem.id = 0;
        shareItem.text = "分享";
        shareItem.onClickListener = this::onShareClick;

        reportItem = new BottomDialog.MenuItem();
        reportItem.id = 1;
        reportItem.text = "举报";
        reportItem.onClickListener = this::onReportClick;

        deleteItem = new BottomDialog.MenuItem();
        deleteItem.id = 2;
        deleteItem.text = "删除";
        deleteItem.onClickListener = this::onDeleteClick;

        downloadItem = new BottomDialog.MenuItem();
        downloadItem.id = 3;
        downloadItem.text = "下载";
        downloadItem.onClickListener = this::onDownloadClick;
    }

    /**
     * Download goes through the storage permission request first, then the save confirmation, then
     * the actual download. After any action the menu is dismissed.
     */
    private void onMenuItemSelected(int menuItem) {
        switch (menuItem) {
            case 0:
                shareImage();
                break;
            case 3:
                requestSavePermission();
                break;
            case 2:
                onDeleteAction();
                break;
            case 1:
                reportAvatar();
                break;
        }
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    /**
     * Each item handler forwards its fixed id to actionListener, then sends a statistics event
     * tagged with the action type. Nothing happens if the listener is unset.
     */
    private void onShareClick(View view) {
        if (actionListener != null) {
            actionListener.onItemClick(0);
            Properties prop = new Properties();
            prop.put("type", "share");
            StatReporter.reportEvent("600", "70609", prop);
        }
    }

    private void onReportClick(View view) {
        if (actionListener != null) {
            actionListener.onItemClick(1);
            Properties prop = new Properties();
            prop.put("type", "report");
            StatReporter.reportEvent("600", "70609", prop);
        }
    }

    private void onDeleteClick(View view) {
        if (actionListener != null) {
            actionListener.onItemClick(2);
            Properties prop = new Properties();
            prop.put("type", "delete");
            StatReporter.reportEvent("600", "70609", prop);
        }
    }

    private void onDownloadClick(View view) {
        if (actionListener != null) {
            actionListener.onItemClick(3);
            Properties prop = new Properties();
            prop.put("type", "download");
            StatReporter.reportEvent("600", "70609", prop);
        }
    }

    /**
     * 查看原图
     */
    private void onOriginalClick(View view) {
        // 原图查看
        final Object originalTag = view.getTag();
        // The tag is the position stored by updateOriginalButton; a null tag means no original is
        // available, and the click does nothing.
        if (originalTag instanceof Integer) {
            final int pos = (int) originalTag;
            final View itemView = viewPager.findViewWithTag("tag_pre_fix" + pos);
            // The page may already be destroyed, or the list reloaded to a shorter size, so both
            // the view and the position are checked before the list is indexed.
            if ((itemView != null) && (pos < imageList.size())) {
                final RotateGifImageView gifView = (RotateGifImageView) itemView.findViewById(ViewIds3.gifView);
                final ProgressBar progressBar = (ProgressBar) itemView.findViewById(ViewIds3.progressBar);
                final PhotoView imageView = (PhotoView) itemView.findViewById(ViewIds3.photoView);
                final ImgUri imgUri = imageList.get(pos);
                if ((gifView != null) && (progressBar != null) && (imageView != null) && (imgUri != null)) {
                    // This overwrites image on the shared ImgUri. A page rebuilt later, or a later
                    // save or share, therefore uses the original URL too.
                    imgUri.image = imgUri.originalImage;
                    loadPreviewImage(imgUri, progressBar, gifView, imageView);
                    int currentItem = viewPager.getCurrentItem();
                    // The button is hidden only if the user is still on the page whose original
                    // was requested.
                    if (pos == currentItem) {
                        originalButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Avatar mode needs a userId and at least one avatar; otherwise the activity closes. The start
     * index is clamped: startIndex 5 with 3 avatars becomes 0.
     */
    private void initPreviewFromAvatars() {
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        avatarEditor = new UserBindHelper(userId);
        imageList = loadAvatarList();
        if (imageList.size() == 0) {
            finish();
            return;
        }
        // The adapter must learn the new count before setCurrentItem, or the pager would clamp the
        // index against the old, empty list.
        pagerAdapter.notifyDataSetChanged();
        if (startIndex >= imageList.size()) {
            startIndex = 0;
        }
        viewPager.setCurrentItem(startIndex);
        updateIndicator(startIndex + 1, imageList.size());
        reportButton.setVisibility(View.GONE);
        updateReportButton(startIndex);
        refreshDescAt(startIndex);
    }

    private void initPreviewFromIntent() {
        reportButton.setVisibility(View.GONE);
        imageList = (ArrayList) getIntent().getSerializableExtra("IMG_PREVIEW_DATA");
        // A missing or empty list returns here without closing, so nothing is selected and the
        // indicator stays unset.
        if (CollectionUtils.isEmpty(imageList)) return;
        pagerAdapter.notifyDataSetChanged();
        // The start index is read again from the intent and reset to 0 when it falls past the end
        // of the list.
        int index = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        if (index >= imageList.size()) {
            index = 0;
        }
        viewPager.setCurrentItem(index);
        updateIndicator(index + 1, imageList.size());
    }

    /**
     * Chooses the page to keep after the current avatar is removed, using the list size before
     * reload. With 4 items, index 1 stays 1 and the last index 3 becomes 2. Any list of one or
     * fewer items, or an index out of range, gives 0.
     */
    private int getSafeIndex(int index) {
        int safeIndex = 0;
        if (imageList.size() > 1) {
            if ((index >= 0) && (index < imageList.size() - 1)) {
                safeIndex = index;
            } else if (index == imageList.size() - 1) {
                safeIndex = index - 1;
            }
        }
        return safeIndex;
    }

    /**
     * Returns null when no page with that position's tag is currently attached to the pager.
     */
    private ProgressBar getProgressBarAt(int pos) {
        final View itemView = viewPager.findViewWithTag("tag_pre_fix" + pos);
        return (itemView != null) ? (ProgressBar) itemView.findViewById(ViewIds3.progressBar) : null;
    }

    /**
     * Builds one ImgUri per avatar entry for userId; a non-numeric userId is parsed as 0. Entries
     * that throw while being read are printed and skipped, so the result may be shorter than the
     * JSON array.
     */
    private List<ImgUri> loadAvatarList() {
        JSONArray data = AppContactManager.getInstance().getAppContactAvatars(
                MiscUtils.parseLongOrZero(userId));
        List<ImgUri> list = new ArrayList<>();
        if (data.length() > 0) {
            for (int i = 0; i < data.length(); ++i) {
                try {
                    JSONObject jsonObject = data.getJSONObject(i);
                    String smallUrl = jsonObject.optString("smallUrl", "");
                    String originUrl = jsonObject.optString("originUrl", "");
                    String key = jsonObject.optString("avatar", "");
                    // An empty avatar key becomes "default_avatar". showBottomMenu then refuses to
                    // offer delete or report for that entry.
                    if (TextUtils.isEmpty(key)) {
                        key = "default_avatar";
                    }
                    int report = jsonObject.optInt("report", 0);
                    list.add(new ImgUri(key, smallUrl, originUrl, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Converts bytes to megabytes with one decimal. For example, 1572864 bytes is 1572864 /
     * 1048576 = 1.5, giving "1.5".
     */
    private String formatSize(long size) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        return decimalFormat.format(size / (1024.0 * 1024.0));
    }

    /**
     * Runs after a contact change in avatar mode. It hides the old page's progress bar, picks a
     * surviving index, reloads avatars and reselects. Example: current index 2 of 3, then a
     * delete: getSafeIndex gives 1, the new list has 2 items, and "2 / 2" is shown.
     */
    private void refreshAfterEvent() {
        final ProgressBar progressBar = getProgressBarAt(currentIndex);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // The safe index is computed against the old list because imageList is replaced only on
        // the next line.
        currentIndex = getSafeIndex(currentIndex);
        imageList = loadAvatarList();
        if (imageList.size() > 0) {
            if (currentIndex >= imageList.size()) {
                currentIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            updateIndicator(currentIndex + 1, imageList.size());
            updateReportButton(currentIndex);
            refreshDescAt(currentIndex);
        } else {
            // With no avatars left the adapter is still notified before closing, so the pager
            // never reads a count that no longer matches the list.
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * Reached from the storage-permission callback; it moves on to the save confirmation.
     */
    public void onPermissionGranted() {
        confirmSaveImage();
    }

    /**
     * Downloads the page's image, preferring image and falling back to avatar when image is empty.
     * It then shows the result in whichever of the two views matches the file content.
     */
    private void loadPreviewImage(final ImgUri imgUri, final ProgressBar progessBar, final RotateGifImageView gifView, final PhotoView imageView) {
        if (imgUri == null) return;
        String url;
        if (!TextUtils.isEmpty(imgUri.image)) {
            url = imgUri.image;
        } else {
            url = imgUri.avatar;
        }
        TLog.d(TAG, "perView HeadPager Img url = " + url);

        ImageLoader.downloadFile(url, new DownloadCallback<File>() {

            @Override
            public void onStart(String url) {
                if (isFinishing()) return;
                if (progessBar == null) return;
                progessBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String url, File file) {
                // Download callbacks can arrive after the viewer is closed, so the views are left
                // alone once the activity is finishing.
                if (isFinishing()) return;
                if (url != null && progessBar != null && imageView != null && gifView != null) {
                    progessBar.setVisibility(View.INVISIBLE);
                    try {
                        // The choice between views is made by sniffing the file content; only a
                        // "gif" result uses the animated view.
                        String fileType = ImageUtils.detectImageType(new FileInputStream(file));
                        if ("gif".equals(fileType)) {
                            imageView.setVisibility(View.INVISIBLE);
                            gifView.setVisibility(View.VISIBLE);
                            gifView.resetRotation();
                            gifView.setImageDrawable(new GifDrawable(file));
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                            gifView.setVisibility(View.INVISIBLE);
                            imageView.showImage(imgUri);
                        }
                    } catch (Throwable e) {
                        // Any error while detecting or decoding, including GIF decoding, falls
                        // back to the static PhotoView.
                        Log.e("onLoadingComplete", "Throwable e = " + e);
                        imageView.setVisibility(View.VISIBLE);
                        gifView.setVisibility(View.INVISIBLE);
                        imageView.showImage(imgUri);
                    }

                }
            }

            @Override
            public void onFailure(String url, Exception e) {
                if (isFinishing()) return;
                if (progessBar != null) {
                    progessBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onProgress(String key, float percent) {

            }
        });
    }

    /**
     * The owner gets the delete confirmation. Anyone else is sent into the save-permission flow
     * instead.
     */
    private void onDeleteAction() {
        if (TextUtils.equals(AccountMgr.getInstance().getPlatformAccountInfo().userId, userId)) {
            showDeleteDialog();
        } else {
            requestSavePermission();
        }
    }

    /**
     * The list is not refreshed here. After the unbind, the resulting contact event reaches
     * eventProc and refreshAfterEvent reloads the avatars.
     */
    private void showDeleteDialog() {
        DialogUtil.createConfirmDialog(this, "确认", "确认删除头像？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The target is read when the user confirms, not when the dialog opened, and is
                // bounds-checked against the current list.
                currentIndex = viewPager.getCurrentItem();
                if ((currentIndex < 0) || (currentIndex >= imageList.size())) return;
                final ProgressBar progressBar = getProgressBarAt(currentIndex);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                String key = imageList.get(currentIndex).key;
                avatarEditor.unbindAccount(key);
                StatisticsReporter.reportTokenEvent21505();
            }

        }).show();
    }

    /**
     * Only onGranted leads anywhere, into confirmSaveImage; the boolean result callback is
     * ignored.
     */
    private void requestSavePermission() {
        GameHelperPermissionHelper.requestStoragePermission(this, new GameHelperPermissionHelper.PermissionCallback() {

            @Override
            public void onGranted() {
                HeadPagerActivity.this.onPermissionGranted();
            }

            @Override
            public void onResult(boolean result) {

            }

        });
    }

    /**
     * Downloads the current page's image with the shared saveCallback. In avatar mode it also
     * reports the saved URL for userId.
     */
    private void confirmSaveImage() {
        DialogUtil.createConfirmDialog(this, "确认", "确认保存图片？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentIndex = viewPager.getCurrentItem();
                if ((currentIndex < 0) || (currentIndex >= imageList.size())) return;
                // This uses image, which may already hold the original URL if it was promoted from
                // the cache or through the original-image button.
                String imgUrl = imageList.get(currentIndex).image;
                ImageLoader.downloadFile(imgUrl, saveCallback);
                if (previewType == 1) {
                    // 点击保存了图片
                    StatisticsReporter.reportUrlEvent22719(MiscUtils.parseLongOrZero(userId), imgUrl);
                }
            }

        }).show();
    }

    /**
     * Delegates to updateDescription.
     */
    private void refreshDescAt(int position) {
        updateDescription(position);
    }

    /**
     * Acts only when viewing one's own avatars: an avatar with report equal to 1 shows the report
     * tip and any other value hides it. For other users the visibility is left as it was.
     */
    private void updateReportButton(int position) {
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        ImgUri imgUri = imageList.get(position);
        if (TextUtils.equals(accountInfo.userId, userId)) {
            if (imgUri.report == 1) {
                reportButton.setVisibility(View.VISIBLE);
            } else {
                reportButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An out-of-range position or an empty description clears and hides the text view.
     */
    private void updateDescription(int position) {
        if (imageList != null && position >= 0 && position < imageList.size()) {
            ImgUri imgUri = imageList.get(position);
            if (!TextUtils.isEmpty(imgUri.imageDesc)) {
                descView.setText(imgUri.imageDesc);
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setText("");
                descView.setVisibility(View.GONE);
            }
        } else {
            descView.setText("");
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * The button is shown only when an original exists and differs from the current image. Its tag
     * carries the position for onOriginalClick. With imgSize 1572864 the label reads "查看原图(1.5M)";
     * a size of 0 or less omits the number.
     */
    private void updateOriginalButton(int position) {
        if ((imageList != null) && (position >= 0) && (position < imageList.size())) {
            ImgUri imgUri = imageList.get(position);
            if (!TextUtils.isEmpty(imgUri.originalImage) && !imgUri.originalImage.equals(imgUri.image)) {
                originalButton.setTag(Integer.valueOf(position));
                if (imgUri.imgSize > 0) {
                    originalButton.setText(String.format("查看原图(%1sM)", formatSize(imgUri.imgSize)));
                } else {
                    originalButton.setText("查看原图");
                }
                originalButton.setVisibility(View.VISIBLE);
            } else {
                originalButton.setTag(null);
                originalButton.setText("");
                originalButton.setVisibility(View.GONE);
            }
        } else {
            originalButton.setTag(null);
            originalButton.setText("");
            originalButton.setVisibility(View.GONE);
        }
    }

    /**
     * The indicator view is looked up on each call; position is expected to be 1-based already.
     */
    private void updateIndicator(int position, int size) {
        TextView indicator = (TextView) findViewById(ViewIds3.pageIndicator);
        indicator.setText(position + " / " + size);
    }

    private void showBottomMenu(int current) {
        // The item list is rebuilt on every open from the current mode, flags and page, then
        // pushed into the reused dialog.
        if (bottomDialog == null) {
            bottomDialog = new BottomDialog(this);
        }
        List<BottomDialog.MenuItem> items = new ArrayList<>();
        // Avatar previews: share unless turned off; the owner may delete and others may report,
        // except for the default avatar; others may also download. Custom lists offer share
        // unless turned off, and download unless saving was turned off.
        if (previewType == 1) {
            if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", false)) {
                items.add(shareItem);
            }
            // current must be a valid index into imageList, because it is read without a bounds
            // check.
            ImgUri imgUri = imageList.get(current);
            if (TextUtils.equals(AccountMgr.getInstance().
                    getPlatformAccountInfo().userId, userId)) {
                if (!TextUtils.equals(imgUri.key, "default_avatar")) {
                    items.add(deleteItem);
                }
            } else {
                if (!TextUtils.equals(imgUri.key, "default_avatar")) {
                    items.add(reportItem);
                }
                items.add(downloadItem);
            }
        } else {
            if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", false)) {
                items.add(shareItem);
            }
            if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SAVE_FUNCTION", false)) {
                items.add(downloadItem);
            }
        }
        bottomDialog.updateView(items);
        bottomDialog.show();
    }

    /**
     * Opens the report screen for the current page's avatar key with type 1, then reports the
     * event for userId. An out-of-range page does nothing.
     */
    private void reportAvatar() {
        currentIndex = viewPager.getCurrentItem();
        if ((currentIndex < 0) || (currentIndex >= imageList.size())) {
            return;
        }
        String key = imageList.get(currentIndex).key;
        ReportActivity.start(this, userId, 1, key);
        StatisticsReporter.reportTaUserEvent21602(userId);
    }

    @Override
    public void eventProc(final EventId id, Object param) {
        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL: {
                // Events may arrive off the UI thread, so the reload is posted to it. In
                // custom-list mode these events are ignored.
                if (previewType == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAfterEvent();
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Downloads the current page's image to a local file first, then opens the share dialog with
     * that file's path. In avatar mode it also reports the shared URL. A failed download only
     * shows a toast.
     */
    public void shareImage() {
        int currentIndex = viewPager.getCurrentItem();
        final String imgUrl = imageList.get(currentIndex).image;
        ImageLoader.downloadFile(imgUrl, new DownloadCallback<File>() {
            @Override
            public void onStart(String uri) {

            }

            @Override
            public void onSuccess(String uri, File file) {
                if (HeadPagerActivity.this.isFinishing()) return;
                ShareDialog shareDialog = new ShareDialog(HeadPagerActivity.this, -1L);
                // The share channel ids are passed to the dialog as given; their order is the
                // order they are offered.
                int[] shareEngines = new int[]{8, 5, 1, 2, 3, 4, 10};
                shareDialog.setImageShareParams(shareEngines, file.getAbsolutePath(), null);
                shareDialog.show();
                if (previewType == 1) {
                    // 点击分享了图片
                    StatisticsReporter.reportUrlEvent22718(
                            MiscUtils.parseLongOrZero(userId), imgUrl);
                }
            }

            @Override
            public void onFailure(String uri, Exception e) {
                TGTToast.showToast(getString(StringRes.shareImageLoadFailed));
            }

            @Override
            public void onProgress(String uri, float progressssss) {

            }
        });
    }

    /**
     * The same fade pair as when opening is applied when the activity pauses, so leaving the
     * viewer also fades.
     */
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
