/*
 * Shows a swipeable full-screen image viewer in one of two modes, chosen by an intent extra: a
 * user's avatars loaded from the contact store, or a list of pictures passed in the intent.
 * onCreate subscribes to contact-change events, builds the pager and the bottom action buttons,
 * then reads the extras and runs the matching setup; an unknown mode finishes at once. Each page
 * downloads its image file and shows it either as an animated GIF or through a PhotoView. Save,
 * share, report and delete act on the pager's current item, and after a deletion the shared
 * imgUris list is rebuilt and a page is reselected so the indicator and buttons stay in step.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.ImageUtils;
import bili.DirManager;
import bili.StringRes;
import bili.UserBindHelper;
import bili.PlatformAccountInfo;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.NearImageDeleteScene;
import bili.CollectionUtils;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.ImageLoader;
import bili.NetEndListener;
import bili.EventCenter;
import bili.MiscUtils;
import bili.DownloadCallback;
import bili.IdRes;
import bili.NetSceneQueue;
import bili.DialogUtil;
import bili.FileHelper;
import bili.StatisticsReporter;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements GameEventListener so that contact storage events can reload the avatar list while the
 * viewer is open.
 */
public class HeadPagerExActivity extends Activity implements GameEventListener {
    private static final String TAG = "jsmith|" + HeadPagerExActivity.class.getSimpleName();

    /**
     * Intent extra keys. The index picks the first page and is reset to 0 when it is past the end
     * of the list.
     */
    private static final String IMG_PREVIEW_INDEX = "IMG_PREVIEW_INDEX";
    private static final String IMG_PREVIEW_DATA = "IMG_PREVIEW_DATA";
    private static final String IMG_PREVIEW_TYPE = "IMG_PREVIEW_TYPE";
    /**
     * Values of the preview-type extra; onCreate finishes the activity for any other value,
     * including the -1 default.
     */
    private static final int PREVIEW_TAB_HEAD = 1;
    private static final int PREVIEW_TAB_PIC = 2;

    /**
     * Chooses which flow the delete button runs: DEL_PIC_TYPE_AVATAR unbinds an avatar, and any
     * other value sends a picture delete request.
     */
    private static final String DEL_PIC_TYPE = "DEL_PIC_TYPE";
    private static final String HONOR_IMG = "HONOR_IMG";
    private static final int DEL_PIC_TYPE_AVATAR = 1;

    /**
     * Boolean extras that hide single buttons. Share, save and the bottom bar default to shown,
     * but delete defaults to hidden because its extra is read with a default of true.
     */
    private static final String PREVIEW_WITHOUT_SHARE_FUNCTION = "PREVIEW_WITHOUT_SHARE_FUNCTION";
    private static final String PREVIEW_WITHOUT_SAVE_FUNCTION = "PREVIEW_WITHOUT_SAVE_FUNCTION";
    private static final String PREVIEW_WITHOUT_DEL_FUNCTION = "PREVIEW_WITHOUT_DEL_FUNCTION";
    private static final String HIDE_BOTTOM_FUNCTION_LAYOUT = "HIDE_BOTTOM_FUNCTION_LAYOUT";

    private int previewType;
    private ViewPager viewPager;
    private String userId;
    private UserBindHelper appContactMgr;
    private TextView reportTag;
    private RelativeLayout deleteLayout;
    private RelativeLayout saveLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout shareLayout;
    /**
     * Backing list for the adapter, read by getCount and instantiateItem. It is replaced whole on
     * each load and changed in place by picture deletion, so notifyDataSetChanged must follow any
     * change before the pager is used.
     */
    private List<ImgUri> imgUris;
    /**
     * Start page for avatar mode only; picture mode reads the index extra again itself.
     */
    private int startIndex;
    private int gameId;
    private int delPicType = DEL_PIC_TYPE_AVATAR;
    private boolean honorImg;
    private EventSubscriptions eventManager;
    /**
     * Page that save, delete and refresh work on. It is copied from the pager's current item when
     * a dialog is confirmed, so it can differ from the visible page if the user swipes afterwards.
     */
    private int currentIndex;
    private View bottomLayout;

    /**
     * Each page is a freshly inflated layout tagged "tag_pre_fix" plus its position;
     * findProgressBar relies on that tag to reach a page's progress bar later.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged. This is needed because deletion shifts items, so a page kept
            // at its old position would show the wrong image.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // imgUris must be non-null before the adapter is attached; registerEvents sets it to
            // an empty list before initViews calls setAdapter.
            return imgUris.size();
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            final ImgUri imgUri = imgUris.get(position);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View imgLayout = inflater.inflate(LayoutIds.head_pager_item, null);
            // The tag encodes the position, for example "tag_pre_fix2" for the third page.
            imgLayout.setTag("tag_pre_fix" + position);
            final PhotoView imgIv = imgLayout.findViewById(IdRes.photo_view);
            imgIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Tapping the image closes the viewer.
                    finish();
                }
            });

            imgIv.resetState();
            final RotateGifImageView gifIv = imgLayout.findViewById(IdRes.gif_view);
            final ProgressBar progressBar = imgLayout.findViewById(IdRes.progress_bar);
            gifIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            // Prefers the full image URL and falls back to the avatar URL when image is null or
            // empty.
            String url = "";
            if (!TextUtils.isEmpty(imgUri.image)) {
                url = imgUri.image;
            } else {
                url = imgUri.avatar;
            }

            // The download may finish after the user has left, so each callback checks isFinishing
            // before touching views.
            ImageLoader.downloadFile(url, new DownloadCallback<File>() {
                @Override
                public void onStart(String url) {
                    if (isFinishing()) {
                        return;
                    }

                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(String url, File file) {
                    if (isFinishing() || TextUtils.isEmpty(url)) {
                        return;
                    }

                    progressBar.setVisibility(View.INVISIBLE);
                    try {
                        // The type is sniffed from the file's bytes rather than from the URL, so a
                        // GIF served under any name still animates.
                        String type = ImageUtils.detectImageType(new FileInputStream(file));
                        if ("gif".equals(type)) {

                            imgIv.setVisibility(View.INVISIBLE);
                            gifIv.setVisibility(View.VISIBLE);

                            // The rotation is reset because the GIF view can be reused after
                            // showing another image.
                            gifIv.resetRotation();
                            gifIv.setImageDrawable(new GifDrawable(file));
                        } else {
                            imgIv.setVisibility(View.VISIBLE);
                            gifIv.setVisibility(View.INVISIBLE);
                            imgIv.showImage(imgUri);
                        }
                    } catch (IOException e) {
                        Log.e("onLoadingComplete", "Throwable e = " + e);
                        imgIv.setVisibility(View.VISIBLE);
                        gifIv.setVisibility(View.INVISIBLE);
                        imgIv.showImage(imgUri);
                    }
                }

                @Override
                public void onFailure(String url, Exception e) {
                    if (isFinishing()) {
                        return;
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                    TGTToast.showToast(getString(StringRes.image_load_failed));
                }

                @Override
                public void onProgress(String url, float progress) {

                }
            });

            view.addView(imgLayout);
            return imgLayout;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            // The indicator is 1-based, so page index 0 of 4 shows "1 / 4". The report tag and
            // buttons depend on the avatar's owner and key, so they are refreshed only in avatar
            // mode.
            updateIndicator(index + 1, imgUris.size());
            if (previewType == PREVIEW_TAB_HEAD) {
                updateReportTag(index);
                updateButtons(index);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * One callback is shared by every save. It keeps the progress bar found in onStart as a field,
     * so onSuccess hides that same bar even if the user has swiped since.
     */
    private DownloadCallback<File> saveImageCallback = new DownloadCallback<File>() {
        ProgressBar progressBar;

        @Override
        public void onStart(String url) {
            if (isFinishing()) {
                return;
            }

            // currentIndex was set by confirmSavePic just before the download started.
            progressBar = findProgressBar(currentIndex);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onSuccess(String uri, File file) {

            if (isFinishing()) {
                return;
            }

            // Nothing is written when external storage is not mounted.
            if (!FileHelper.isSdCardMounted())
                return;

            boolean isSuc = false;
            String file_name = "";
            try {
                String type = ImageUtils.detectImageType(new FileInputStream(file));
                // A GIF is copied byte for byte so it keeps its animation; any other format is
                // decoded and re-encoded as JPEG. The name is the save directory, then userId,
                // then the current time in milliseconds, so userId 42 at time 5000 gives
                // "<dir>425000.jpg".
                if ("gif".equals(type)) {
                    file_name = DirManager.getSaveDir() + userId + System.currentTimeMillis() + ".gif";
                    FileHelper.copyFile(file.getPath(), file_name);
                    isSuc = true;
                } else {
                    Bitmap bmPic = BitmapFactory.decodeFile(file.getAbsolutePath());
                    file_name = DirManager.getSaveDir() + userId + System.currentTimeMillis() + ".jpg";
                    isSuc = FileHelper.saveBitmap(bmPic, file_name, Bitmap.CompressFormat.JPEG);
                }
            } catch (IOException e) {
                e.printStackTrace();
                isSuc = false;
            }

            if (!isSuc) {
                TGTToast.showToast(HeadPagerExActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            } else {

                // 插入图库
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(), file_name, "", "");
                    // 发送广播，通知刷新图库的显示
                    sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file_name)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                TGTToast.showToast(HeadPagerExActivity.this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onProgress(String url, float progress) {
        }

        @Override
        public void onFailure(String uri, Exception reason) {
            TGTToast.showToast(HeadPagerExActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            if (isFinishing()) {
                return;
            }

            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Builds the avatar list for userId, which is parsed as a long and becomes 0 if it does not
     * parse. Each JSON entry yields an ImgUri whose key comes from the "avatar" field, with
     * "default_avatar" used when that field is empty; updateButtons checks for that key. An entry
     * that throws is skipped without stopping the loop, and the result is a new list that is empty
     * when there are no entries.
     */
    private List<ImgUri> loadAvatarList() {
        JSONArray obj = AppContactManager.getInstance().getAppContactAvatars(MiscUtils.parseLongOrZero(userId));
        List<ImgUri> avatarUrls = new ArrayList<>();
        if (obj.length() > 0) {
            for (int i = 0; i < obj.length(); i++) {
                try {
                    JSONObject itemObj = obj.getJSONObject(i);
                    String smallAvatar = itemObj.optString("smallUrl", "");
                    String largeAvatar = itemObj.optString("originUrl", "");
                    String uin = itemObj.optString("avatar", "");
                    if (TextUtils.isEmpty(uin)) {
                        uin = "default_avatar";
                    }

                    int report = itemObj.optInt("report", 0);
                    avatarUrls.add(new ImgUri(uin, smallAvatar, largeAvatar, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return avatarUrls;
    }

    /**
     * Must run before initViews, because it creates the empty imgUris that the adapter reads as
     * soon as it is attached.
     */
    private void registerEvents() {
        imgUris = new ArrayList<>();

        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    private void initViews() {
        // Fade in and out for the transition into this screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(LayoutIds.activity_head_pager);

        viewPager = this.findViewById(IdRes.view_pager);
        // A 10 dp gap is kept between neighbouring pages while swiping.
        viewPager.setPageMargin(DensityUtil.dp2px(this, 10.0F));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        reportTag = findViewById(IdRes.report_tag);
        deleteLayout = this.findViewById(IdRes.delete_layout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The delete button serves both modes; delPicType, read from the intent in
                // onCreate, decides which confirmation runs.
                if (delPicType == DEL_PIC_TYPE_AVATAR) {
                    confirmDeleteAvatar();
                } else {
                    confirmDeletePic();
                }
            }
        });

        saveLayout = this.findViewById(IdRes.save_layout);
        saveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confirmSavePic();
            }
        });

        reportLayout = this.findViewById(IdRes.report_layout);
        reportLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reportPic();
            }
        });

        shareLayout = this.findViewById(IdRes.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sharePic();
            }
        });

        bottomLayout = findViewById(IdRes.bottom_layout);
    }

    /**
     * Reports the avatar on the current page by its key. The bounds check skips the call when the
     * list is empty.
     */
    private void reportPic() {
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex >= 0 && currentIndex < imgUris.size()) {
            ImgUri imgUri = imgUris.get(currentIndex);
            String avatarRef = imgUri.key;
            ReportActivity.start(HeadPagerExActivity.this,
                    userId,
                    1, avatarRef);

            StatisticsReporter.reportTaUserEvent21602(userId);
        }
    }

    /**
     * On confirm, downloads the current item's image URL and hands the file to saveImageCallback.
     * Only imgUri.image is used here, not the avatar fallback used for display.
     */
    private void confirmSavePic() {
        DialogUtil.createConfirmDialog(HeadPagerExActivity.this,
                "确认", "确认保存图片？",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        currentIndex = viewPager.getCurrentItem();
                        if (currentIndex >= 0 && currentIndex < imgUris.size()) {
                            ImgUri imgUri = imgUris.get(currentIndex);
                            ImageLoader.downloadFile(imgUri.image, saveImageCallback);
                            if (honorImg) {
                                StatisticsReporter.reportEvent530(StatisticsReporter.eventId22513 + "");
                            }
                        }

                    }
                }).show();
    }

    /**
     * Avatar-mode button rules. On the user's own profile, save and report are hidden and delete
     * shows unless the key is "default_avatar". On another user's profile, save always shows,
     * delete is hidden, and report shows only for a non-default avatar.
     */
    private void updateButtons(int index) {
        ImgUri imgUri = imgUris.get(index);
        PlatformAccountInfo AccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();

        // The viewer compares the logged-in account's userId with the profile's userId to tell its
        // own profile from someone else's.
        if (TextUtils.equals(AccountInfo.userId, userId)) {
            if (TextUtils.equals(imgUri.key, "default_avatar")) {
                deleteLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
                saveLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            }
        } else {
            // 他人头像
            if (TextUtils.equals(imgUri.key, "default_avatar")) {
                deleteLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.GONE);
                saveLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the report tag when the current avatar has report equal to 1. For another user's
     * profile it does nothing, so the tag keeps the GONE state set during setup.
     */
    private void updateReportTag(int index) {
        PlatformAccountInfo AccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        ImgUri imgUri = imgUris.get(index);
        if (TextUtils.equals(AccountInfo.userId, userId)) {
            if (imgUri.report == 1) {
                reportTag.setVisibility(View.VISIBLE);
            } else {
                reportTag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives a 1-based position, so callers pass index + 1; for example 2 of 5 shows "2 / 5".
     */
    private void updateIndicator(int currentIndex, int size) {
        TextView indicatorTv = findViewById(IdRes.indicator);
        indicatorTv.setText(currentIndex + " / " + size);
    }

    /**
     * Downloads the current image and opens the share dialog with the local file path once the
     * file is ready.
     */
    private void sharePic() {
        int currentIndex = viewPager.getCurrentItem();
        ImgUri imgUri = imgUris.get(currentIndex);
        ImageLoader.downloadFile(imgUri.image, new DownloadCallback<File>() {
            @Override
            public void onStart(String peekUrl) {
            }

            @Override
            public void onSuccess(String peekUrl, File file) {
                if (isFinishing()) {
                    return;
                }

                ShareDialog dlg = new ShareDialog(HeadPagerExActivity.this, -1L);
                dlg.setImageShareParams(
                        new int[] { 8, 5, 1, 2, 3, 4 },
                        file.getAbsolutePath(), null);
                dlg.show();

                if (honorImg) {
                    StatisticsReporter.reportEvent530(StatisticsReporter.eventId22514 + "");
                }
            }

            @Override
            public void onFailure(String peekUrl, Exception reason) {
                TGTToast.showToast(getString(StringRes.image_load_failed));
            }

            @Override
            public void onProgress(String peekUrl, float progress) {

            }
        });
    }

    /**
     * Avatar mode finishes the activity when there is no userId or the user has no avatars. All
     * action buttons start hidden and share follows its extra; updateButtons then shows the ones
     * that apply to the start page.
     */
    private void setupAvatarPreview() {
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        reportTag.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);

        boolean withoutShare = getIntent().getBooleanExtra(PREVIEW_WITHOUT_SHARE_FUNCTION, false);
        if (!withoutShare) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        // Helper used later by confirmDeleteAvatar to unbind the chosen avatar.
        appContactMgr = new UserBindHelper(userId);

        imgUris = loadAvatarList();
        if (imgUris.size() == 0) {
            finish();
            return;
        }

        // The adapter is told about the new list before setCurrentItem, so the pager knows how
        // many pages there are.
        pagerAdapter.notifyDataSetChanged();
        // A start index past the end falls back to the first page; for example 5 with 3 avatars
        // becomes 0.
        if (startIndex >= imgUris.size()) {
            startIndex = 0;
        }

        viewPager.setCurrentItem(startIndex);
        updateIndicator(startIndex + 1, imgUris.size());
        reportTag.setVisibility(View.GONE);
        updateReportTag(startIndex);
        updateButtons(startIndex);
    }

    /**
     * Picture mode uses the intent's list as is. Report is always hidden, and each other button
     * follows its own extra.
     */
    private void setupPicPreview() {
        reportTag.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);

        boolean withoutSave = getIntent().getBooleanExtra(PREVIEW_WITHOUT_SAVE_FUNCTION, false);
        if (!withoutSave) {
            saveLayout.setVisibility(View.VISIBLE);
        } else {
            saveLayout.setVisibility(View.GONE);
        }

        reportLayout.setVisibility(View.GONE);

        boolean withoutShare = getIntent().getBooleanExtra(PREVIEW_WITHOUT_SHARE_FUNCTION, false);
        if (!withoutShare) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        boolean withoutDel = getIntent().getBooleanExtra(PREVIEW_WITHOUT_DEL_FUNCTION, true);
        if (!withoutDel) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }

        boolean hideBottomLayout = getIntent().getBooleanExtra(HIDE_BOTTOM_FUNCTION_LAYOUT, false);
        if (hideBottomLayout) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // The list comes from the intent. If it is empty, the method returns with no pages and the
        // activity stays open.
        imgUris = (ArrayList<ImgUri>) getIntent().getSerializableExtra(IMG_PREVIEW_DATA);

        if (CollectionUtils.isEmpty(imgUris)) {
            return;
        }

        pagerAdapter.notifyDataSetChanged();
        int index = getIntent().getIntExtra(IMG_PREVIEW_INDEX, 0);
        // As in avatar mode, an out-of-range index resets to 0.
        if (index >= imgUris.size()) {
            index = 0;
        }
        viewPager.setCurrentItem(index);

        updateIndicator(index + 1, imgUris.size());
    }

    /**
     * Runs on the UI thread after any contact add, modify or delete event. It hides the spinner at
     * the old page, picks the next index against the old list size, reloads, and then clamps. For
     * example, with 3 avatars while viewing index 2, the next index is 1 and the reloaded list of
     * 2 shows index 1. Add and modify events go through the same path, so getNextIndex is applied
     * to them too.
     */
    private void refreshAfterAvatarChange() {
        ProgressBar progressBar = findProgressBar(currentIndex);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        currentIndex = getNextIndex(currentIndex);
        imgUris = loadAvatarList();
        if (imgUris.size() > 0) {
            if (currentIndex >= imgUris.size()) {
                currentIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();

            viewPager.setCurrentItem(currentIndex);
            updateIndicator(currentIndex + 1, imgUris.size());
            updateReportTag(currentIndex);
            updateButtons(currentIndex);
        } else {
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * Runs after the item has already been removed, so the index is clamped to the shrunk list. For
     * example, deleting index 1 of 3 leaves size 2, and index 1 is kept.
     */
    private void refreshAfterPicDelete() {
        ProgressBar progressBar = findProgressBar(currentIndex);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // When the last picture has gone, size 0 makes this -1, but the else branch below finishes
        // the activity before the index is used.
        currentIndex = Math.min(currentIndex, imgUris.size() - 1);
        if (imgUris.size() > 0) {
            if (currentIndex >= imgUris.size()) {
                currentIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();

            viewPager.setCurrentItem(currentIndex);
            updateIndicator(currentIndex + 1, imgUris.size());
        } else {
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * On confirm, shows the page's spinner and sends a delete request built from the picture's
     * markPicIndex and the current gameId. On success, the removal and refresh are posted to the
     * main handler because the network callback may arrive off the UI thread, and ON_MARK_PIC_DEL
     * tells other screens. On failure, the server's error message is shown.
     */
    private void confirmDeletePic() {
        DialogUtil.createConfirmDialog(HeadPagerExActivity.this,
                "确认", "确认删除马克照？",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        currentIndex = viewPager.getCurrentItem();
                        if (currentIndex >= 0 && currentIndex < imgUris.size()) {
                            ProgressBar progressBar = findProgressBar(currentIndex);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            ImgUri imgUri = imgUris.get(currentIndex);
                            // Captured as final so the inner classes can use it and so a later
                            // change to currentIndex cannot change which item is removed.
                            final int deleteIndex = currentIndex;
                            NearImageDeleteScene netScene = new NearImageDeleteScene(imgUri.markPicIndex, gameId);
                            netScene.setCallback(new NetEndListener() {
                                @Override
                                public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseObj,
                                        Object extras) {
                                    if (errCode == 0 && errSubCode == 0) {
                                        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Uses the index as read when the
                                                // dialog was confirmed.
                                                currentIndex = deleteIndex;
                                                imgUris.remove(deleteIndex);
                                                refreshAfterPicDelete();
                                            }
                                        });
                                        EventCenter.getInstance().postEventWithData(EventId.ON_MARK_PIC_DEL, null);
                                    } else {
                                        TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                            NetSceneQueue.getInstance().sendInBackground(netScene);
                        }

                    }
                }).show();
    }

    /**
     * On confirm, unbinds the current avatar by its key. The list is not changed here; the contact
     * delete event that follows reaches eventProc, which reloads through refreshAfterAvatarChange
     * and hides the spinner shown here.
     */
    private void confirmDeleteAvatar() {
        DialogUtil.createConfirmDialog(HeadPagerExActivity.this,
                "确认", "确认删除头像？",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        currentIndex = viewPager.getCurrentItem();
                        if (currentIndex >= 0 && currentIndex < imgUris.size()) {
                            ProgressBar progressBar = findProgressBar(currentIndex);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            ImgUri imgUri = imgUris.get(currentIndex);
                            String avatarUin = imgUri.key;
                            appContactMgr.unbindAccount(avatarUin);
                            StatisticsReporter.reportTokenEvent21505();
                        }

                    }
                }).show();

    }

    // Index to show once the item at currentIndex has been removed
    private int getNextIndex(int currentIndex) {
        if (imgUris.size() <= 1) {
            return 0;
        } else if (currentIndex >= 0 && currentIndex < imgUris.size() - 1) {
            return currentIndex;
        } else if (currentIndex == imgUris.size() - 1) {
            return currentIndex - 1;
        } else {
            return 0;
        }
    }

    /**
     * Looks up a page by its position tag. It returns null when no page with that tag is attached
     * to the pager, so callers check for null.
     */
    private ProgressBar findProgressBar(int index) {
        View view = viewPager.findViewWithTag("tag_pre_fix" + index);
        if (view != null) {
            return view.findViewById(IdRes.progress_bar);
        }
        return null;
    }

    /**
     * Contact changes only matter in avatar mode. The refresh is moved to the UI thread because it
     * touches views and the adapter.
     */
    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                if (previewType == PREVIEW_TAB_HEAD) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshAfterAvatarChange();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Events and views are set up before the extras are read, so both setup paths can use the
        // views and the empty list.
        super.onCreate(savedInstanceState);
        registerEvents();
        initViews();

        // The -1 default matches neither mode and sends control to finish below.
        previewType = getIntent().getIntExtra(IMG_PREVIEW_TYPE, -1);
        startIndex = getIntent().getIntExtra(IMG_PREVIEW_INDEX, 0);
        delPicType = getIntent().getIntExtra(DEL_PIC_TYPE, DEL_PIC_TYPE_AVATAR);
        userId = getIntent().getStringExtra("userId");
        honorImg = getIntent().getBooleanExtra(HONOR_IMG, false);

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId is 0 when there is no current game; it is used only in picture delete requests.
        gameId = gameItem != null ? gameItem.f_gameId : 0;

        if (previewType == PREVIEW_TAB_HEAD) {
            setupAvatarPreview();
        } else if (previewType == PREVIEW_TAB_PIC) {
            setupPicPreview();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the contact event subscriptions so no refresh runs against a destroyed activity.
        eventManager.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the same fade when the screen is left.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
