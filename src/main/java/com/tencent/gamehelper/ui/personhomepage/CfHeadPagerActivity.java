/*
 * Shows a full-screen, swipeable image viewer in one of two modes. In avatar mode it shows a
 * user's avatar set read from the contact store; in list mode it shows a list passed in the
 * launching Intent. onCreate builds the views, reads the mode, start index and user id from the
 * Intent, then fills imageList, which the pager adapter, page listener, menu actions and event
 * handler all index by the ViewPager's current item. Each page downloads its image and shows it
 * either as an animated GIF or in a zoomable photo view. A bottom menu offers share, save to
 * gallery, and either delete or report. In avatar mode, contact add, modify and delete events
 * reload the list and close the screen when no avatars remain.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.viewpager.widget.ViewPager;

import bili.ImageUtils;
import bili.DirManager;
import bili.StringRes;
import bili.UserBindHelper;
import bili.PlatformAccountInfo;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.CollectionUtils;
import bili.DensityUtil;
import bili.LayoutIds;
import bili.ImageLoader;
import bili.MiscUtils;
import bili.DownloadCallback;
import bili.ViewIds3;
import bili.DrawableIds3;
import bili.DialogUtil;
import bili.FileUtil;
import bili.AccountStatisticsReporter;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.personhomepage.adapter.HeaderIconPagerAdapter;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.ImagePageIndicator;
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
 * Registered in initData as the listener for three contact-store events, which reach eventProc
 * until onDestroy drops the subscriptions.
 */
public class CfHeadPagerActivity extends GameHelperBaseActivity implements GameEventListener {
    private String userId;
    /**
     * Start page requested by the Intent, used in avatar mode only; it is reset to 0 when it is
     * past the end of the loaded list.
     */
    private int previewIndex;
    private ImagePageIndicator pageIndicator;
    private ViewPager viewPager;
    private ImageView backButton;
    private View moreButton;
    private TextView reportView;
    private TextView descView;
    /**
     * AVATAR_PREVIEW or VIEWPAGE_PREVIEW, read from the Intent. Any other value makes onCreate
     * finish, and only avatar mode reacts to contact events, shows the report tip and sends share
     * or save statistics.
     */
    private int previewType;
    /**
     * Replaced as a whole on every load, and the adapter reads it on each call, so every
     * replacement is followed by notifyDataSetChanged.
     */
    private List<ImgUri> imageList;
    /**
     * Created only in avatar mode, for the viewed user id; the delete confirmation uses it to
     * unbind the chosen avatar.
     */
    private UserBindHelper avatarManager;
    private EventSubscriptions eventManager;
    /**
     * Page index captured when a save, delete or report is confirmed; saveCallback and
     * refreshAfterChange use it to find that page's progress bar again.
     */
    private int currentIndex;
    private static final String logTag = "wonlangwu|" + CfHeadPagerActivity.class.getSimpleName();

    /**
     * Given to the page indicator in initViews; its bind method changes no item view.
     */
    ImagePageIndicator.ItemBinder<ImgUri> indicatorTitleCallback = new ImagePageIndicator.ItemBinder<ImgUri>() {
        @Override
        public void bind(View itemView, int position, ImgUri item, boolean isSelected) {}
    };

    /**
     * Builds one page per imageList entry. Each page is a root view tagged with its position, and
     * that view is also the key object ViewPager tracks for the page.
     */
    private HeaderIconPagerAdapter pagerAdapter = new HeaderIconPagerAdapter() {
        @Override
        public int getCount() { return imageList.size(); }

        @Override
        public int getItemPosition(Object object) { return POSITION_NONE; }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public Object getItem(int position) { return imageList.get(position); }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the inflated root returned by instantiateItem, so it can be
            // removed directly; isViewFromObject relies on the same identity.
            container.removeView((View)object);
        }

        @Override
        public int getIconResId(int position) {
            return super.getIconResId(position);
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImgUri item = imageList.get(position);
            // Inflated without a parent; the page is attached by hand with container.addView just
            // before it is returned.
            View imageContainer = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds.head_pager_item, null);
            //通过tag进行设置，找到用于显示的ImageView和ProgessBar
            imageContainer.setTag("tag_pre_fix" + position);
            final PhotoView photoView = (PhotoView)imageContainer.findViewById(ViewIds3.photo_view);
            // Tapping the still image or the GIF view closes the viewer.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            photoView.resetRotation();
            final RotateGifImageView gifImageView = (RotateGifImageView)imageContainer.findViewById(ViewIds3.gif_view);
            final ProgressBar loadingProgressBar = (ProgressBar)imageContainer.findViewById(ViewIds3.loading_progress);
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Uses the full image URL, and falls back to item.avatar when item.image is null or
            // empty.
            final String url = TextUtils.isEmpty(item.image)? item.avatar : item.image;
            ImageLoader.downloadFile(url, new DownloadCallback<File>() {
                @Override
                public void onFailure(String uri, Exception e) {}

                @Override
                public void onProgress(String uri, float progress) {}

                @Override
                public void onStart(String imageUri) {
                    // The download finishes asynchronously and may arrive after the activity has
                    // started finishing; the views are then left untouched.
                    if (isFinishing())
                        return;
                    loadingProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(String uri, File file) {
                    if (isFinishing())
                        return;
                    // A null uri returns early and leaves the spinner visible.
                    if (uri == null) {
                        return;
                    }
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    try {
                        // The type is detected from the file content, not from the URL, so a GIF
                        // served under any name still animates.
                        String imageType = ImageUtils.detectImageType(new FileInputStream(file));
                        if ("gif".equals(imageType)) {
                            // gif大图隐藏photoView，显示gif
                            photoView.setVisibility(View.INVISIBLE);
                            gifImageView.setVisibility(View.VISIBLE);
                            gifImageView.resetRotation();
                            // The GIF is decoded straight from the downloaded file; the still
                            // photo view is hidden so only one of the two views shows.
                            gifImageView.setImageDrawable(new GifDrawable(file));
                        } else {
                            photoView.setVisibility(View.VISIBLE);
                            gifImageView.setVisibility(View.INVISIBLE);
                            // The still image is loaded from the item itself rather than from the
                            // downloaded file.
                            photoView.loadImage(item);
                        }
                    } catch (Throwable e) {
                        // Any failure, in type detection or in GIF decoding, falls back to the
                        // same still-image display as the non-GIF branch.
                        Log.e("onLoadingComplete", "Throwable e = " + e);
                        photoView.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.INVISIBLE);
                        photoView.loadImage(item);
                    }
                }
            });
            container.addView(imageContainer);
            return imageContainer;
        }

        @Override
        public String getAvatarUrl(int position) {
            // Returns the entry's avatar URL; the superclass value is used only when the entry is
            // null.
            ImgUri item = imageList.get(position);
            if (item != null)
                return item.avatar;
            return super.getAvatarUrl(position);
        }
    };

    /**
     * Position is zero-based, so the first page passes 1 as the title index.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            updateTitle(position + 1, imageList.size());
            // In avatar mode refreshPageState also calls updateDesc, so the description is set
            // twice there; this is harmless because both calls use the same position.
            if (previewType == CfHeadPagerActivity.AVATAR_PREVIEW) {
                updateReportVisibility(position);
                refreshPageState(position);
            }
            updateDesc(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * One instance is shared by every save request. It remembers the progress bar of page
     * currentIndex at onStart, so the same bar is hidden at the end even if the user has swiped
     * since.
     */
    private DownloadCallback<File> saveCallback = new DownloadCallback<File>() {
        private ProgressBar progressBar;
        @Override
        public void onFailure(String uri, Exception e) {
            // The failure toast is shown before the isFinishing check, so it still appears after
            // the screen has closed.
            TGTToast.showToast(CfHeadPagerActivity.this, "保存失败！", 0);
            if (isFinishing()) return;
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onProgress(String uri, float progress) {}

        @Override
        public void onStart(String uri) {
            if (isFinishing()) return;
            // currentIndex was set in showSaveConfirm just before the download started.
            this.progressBar = getProgressBar(currentIndex);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(String uri, File file) {
            if (isFinishing()) return;
            // Without mounted external storage the method returns with no toast, and the progress
            // bar stays visible.
            if (!FileUtil.isSdCardMounted())
                return;
            boolean success = false;
            String imageType = "";
            String pathToSave = "";
            try {
                imageType = ImageUtils.detectImageType(new FileInputStream(file));
                // GIFs are copied byte for byte to keep their animation. Other formats are decoded
                // and re-encoded as JPEG, and success then comes from saveBitmap's result.
                if ("gif".equals(imageType)) {// 判断图片类型
                    // The name is the save directory, then the user id (empty when null), then the
                    // millisecond time, e.g. user "42" at time 1000 gives saveDir + "421000.gif".
                    pathToSave = DirManager.getSaveDir() + (userId == null ? "" : userId) + System.currentTimeMillis() + ".gif";
                    FileUtil.copyFile(file.getPath(), pathToSave);
                    success = true;
                } else {
                    Bitmap saveBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    pathToSave = DirManager.getSaveDir() + (userId == null ? "" : userId) + System.currentTimeMillis() + ".jpg";
                    success = FileUtil.saveBitmap(saveBitmap, pathToSave, Bitmap.CompressFormat.JPEG);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!success) {
                TGTToast.showToast(CfHeadPagerActivity.this, "保存失败！", 0);
            } else {
                try {
                    // The file is registered with MediaStore and a media scan is broadcast so
                    // gallery apps list it. Errors from these steps are only logged, and the
                    // success toast is still shown.
                    MediaStore.Images.Media.insertImage(
                            getContentResolver(),
                            pathToSave, "", "");
                    // 最后通知图库更新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathToSave)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                TGTToast.showToast(CfHeadPagerActivity.this, "保存成功，可到系统图库中查看！", 0);
            }
            // Hides the bar remembered at onStart, not the bar of whatever page is showing now.
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 删除确认
     */
    private void showDeleteConfirm() {
        // Deletion is not finished when the dialog closes. The spinner stays visible until
        // refreshAfterChange, run on a contact-store event, hides it and reloads the list.
        DialogUtil.createConfirmDialog(this, "确认", "确认删除头像？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page is read again at confirm time because the user can swipe while the
                // dialog is open. The bounds check also covers an empty list.
                currentIndex = viewPager.getCurrentItem();
                if (currentIndex < 0 || currentIndex >= imageList.size()) {
                    return;
                }
                ProgressBar progressBar = getProgressBar(currentIndex);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);//正在删除的时候需要显示菊花
                }
                String headerKey = imageList.get(currentIndex).key;
                // The avatar is identified by its key, which loadAvatars sets to "default_avatar"
                // when the stored key is empty.
                avatarManager.unbindAccount(headerKey);
                AccountStatisticsReporter.reportDeleteAvatar();
            }
        }).show();
    }

    /**
     * 保存确认
     */
    private void showSaveConfirm() {
        DialogUtil.createConfirmDialog(this, "确认", "确认保存图片？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currentIndex = viewPager.getCurrentItem();
                if (currentIndex < 0 || currentIndex >= imageList.size()) {
                    return;
                }
                ImgUri item = imageList.get(currentIndex);
                // The save uses item.image only, with no fallback to the avatar URL that the page
                // display uses.
                String uri = item.image;
                ImageLoader.downloadFile(uri, saveCallback);
                // The statistics report is sent only in avatar mode, with the user id parsed to a
                // long (0 when it is not numeric).
                if (previewType ==  CfHeadPagerActivity.AVATAR_PREVIEW) {
                    AccountStatisticsReporter.reportSaveAvatar(MiscUtils.parseLongOrZero(userId), uri);
                }
            }
        }).show();
    }

    /**
     * 构建下拉列表
     */
    private ArrayList<BottomDialog.MenuItem> buildMenuItems(final BottomDialog.OnItemClickListener listener) {
        // Always returns three items: share (id 0), download (id 1), then delete (id 3) when the
        // logged-in account's userId equals the viewed userId, otherwise report (id 2). A null
        // account gets report. Each click forwards its id to the listener, which showMoreMenu
        // switches on.
        ArrayList<BottomDialog.MenuItem> items = new ArrayList<BottomDialog.MenuItem>();
        BottomDialog.MenuItem item = new BottomDialog.MenuItem();
        item.id = 0;
        item.text = "分享";
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {listener.onItemClick(0);}};
            items.add(item);
        item = new BottomDialog.MenuItem();
        item.id = 1;
        item.text = "下载";
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(1);}};
            items.add(item);

            PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null && TextUtils.equals(account.userId, userId)) {
            item = new BottomDialog.MenuItem();
            item.id = 3;
            item.text = "删除";
            item.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(3);}};
                    items.add(item);
        } else {
            item = new BottomDialog.MenuItem();
            item.id = 2;
            item.text = "举报";
            item.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(2);}};
                    items.add(item);
        }
        return items;
    }

    /**
     * 超过上限保留上限前一个，中间不变，负数归零
     */
    private int clampIndex(int index){
        // Runs on the old list, before a reload. With size 4: index 1 stays 1, index 3 becomes 2,
        // index 4 and index -1 become 0. With a size of 0 or 1 the result is always 0.
        if (imageList.size() > 1) {
            if (index >= 0 && index < imageList.size() - 1) { }
            else if (index == imageList.size() - 1) {
                index -= 1;
            } else { index = 0;}
        } else { index = 0; }
        return index;
    }

    /**
     * 获取ProgressBar
     */
    private ProgressBar getProgressBar(int index) {
        // Returns null when the page at that index is not currently held by the pager; every
        // caller checks for null.
        View view = viewPager.findViewWithTag("tag_pre_fix" + index);
        if (view != null) {
            return (ProgressBar)view.findViewById(ViewIds3.loading_progress);
        }
        return null;
    }

    /**
     * 读取头像信息
     */
    private List<ImgUri> loadAvatars() {
        // The user id is parsed to a long, 0 when it is not numeric. An empty array yields an
        // empty list, which both callers treat as a reason to close the screen.
        JSONArray jsonArray = AppContactManager.getInstance().getAppContactAvatars(MiscUtils.parseLongOrZero(userId));
        List<ImgUri> images = new ArrayList<ImgUri>();
        //没有数据就不显示
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i ++) {
                try {
                    // Each object supplies smallUrl, originUrl, the avatar key and a report flag
                    // (default 0). A malformed entry is skipped on its own and does not abort the
                    // loop.
                    JSONObject item = jsonArray.getJSONObject(i);
                    String small = item.optString("smallUrl", "");
                    String origin = item.optString("originUrl", "");
                    String key = item.optString("avatar", "");
                    if (TextUtils.isEmpty(key)) {
                        key = "default_avatar";
                    }
                    int report = item.optInt("report", 0);
                    images.add(new ImgUri(key, small, origin, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return images;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Starting with an empty list means getCount returns 0 once the adapter is attached in
        // initViews, before either mode loads its data.
        imageList = new ArrayList<ImgUri>();
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_ADD, this);
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventManager.subscribe(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Sets a fade transition for the activity; onPause sets the same fade again.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(LayoutIds.activity_head_pager);
        pageIndicator = (ImagePageIndicator)findViewById(ViewIds3.page_indicator);
        pageIndicator.setItemBinding(LayoutIds.head_pager_indicator_item, indicatorTitleCallback);
        viewPager = (ViewPager)findViewById(ViewIds3.view_pager);
        // A 10dp gap is kept between neighbouring pages.
        viewPager.setPageMargin(DensityUtil.dp2px(this, 10.0F));
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager); //pageIndicator负责控制
        viewPager.setOnPageChangeListener(pageChangeListener); //同时也需要ViewPager自己的设置

        reportView = (TextView)findViewById(ViewIds3.report_tip);
        descView = (TextView)findViewById(ViewIds3.image_desc);
        descView.setMovementMethod(ScrollingMovementMethod.getInstance());

        backButton = (ImageView)findViewById(ViewIds3.back_button);
        // Uses an alternate back icon when GameManager.isNewCommon() is true.
        if (GameManager.isNewCommon()){
            backButton.setImageResource(DrawableIds3.back_icon_new_common);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });
        moreButton = findViewById(ViewIds3.more_button);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {showMoreMenu();}
        });
    }

    /**
     * AVATAR_PREVIEW loads data from the contact store; VIEWPAGE_PREVIEW reads the list from the
     * "IMG_PREVIEW_DATA" extra.
     */
    private static final int AVATAR_PREVIEW = 1, VIEWPAGE_PREVIEW = 2;

    /**
     * 入口
     */
    public static void launch(Context context, String userId, int index) {
        TLog.d(logTag, "launchHead, index=" + index);
        // Always launches avatar mode. When the current game's f_gameId is 20001,
        // HeadPagerExActivity receives the same extras instead of this class.
        Intent intent;
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameInfo != null && gameInfo.f_gameId == 20001) {
            intent = new Intent(context, HeadPagerExActivity.class);
        }else{
            intent = new Intent(context, CfHeadPagerActivity.class);
        }
        intent.putExtra("IMG_PREVIEW_TYPE", CfHeadPagerActivity.AVATAR_PREVIEW);
        intent.putExtra("userId", userId);
        intent.putExtra("IMG_PREVIEW_INDEX", index);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 举报
     */
    private void reportImage() {
        // The page is read at click time, with a bounds check against the current list.
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0 || currentIndex >= imageList.size()) {
            return;
        }
        String headerKey = imageList.get(currentIndex).key;
        // Sends the user id, the constant 12 and the avatar key to ReportActivity.
        ReportActivity.start(this, userId, 12, headerKey);
        AccountStatisticsReporter.reportReportAvatar(userId);
    }

    public void requestSave() {
        showSaveConfirm();
    }

    /**
     * 更新标题
     */
    private void updateTitle(int index, int total) {
        // The title text is fixed; the index and total arguments are not read.
        TextView titleView = (TextView)findViewById(ViewIds3.title);
        titleView.setText("照片墙");
    }

    /**
     * 更新是否隐藏举报
     */
    private void updateReportVisibility(int position) {
        // The report tip is changed only when the viewer owns the avatars: it is visible when
        // item.report is 1 and gone otherwise. The account must be non-null here, since
        // account.userId is read without a check.
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        ImgUri item = imageList.get(position);
        if (TextUtils.equals(account.userId, userId)) {
            if (item.report == 1) {
                reportView.setVisibility(View.VISIBLE);
            } else {
                reportView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新分页状态
     */
    private void refreshPageState(int position) {
        // Of these steps, only updateDesc changes the views.
        ImgUri item = imageList.get(position);
        AccountMgr.getInstance().getPlatformAccountInfo();
        updateDesc(position);
    }

    /**
     * 更新描叙
     */
    private void updateDesc(int position) {
        // A null list or an out-of-range position clears and hides the description instead of
        // throwing.
        if (imageList == null || position < 0 || position >= imageList.size()) {
            descView.setText("");
            descView.setVisibility(View.GONE);
            return;
        }
        ImgUri item = imageList.get(position);
        if (!TextUtils.isEmpty(item.imageDesc)) {
            descView.setText(item.imageDesc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setText("");
            descView.setVisibility(View.GONE);
        }
    }

    private void showMoreMenu() {
        // The dialog is dismissed after any item is handled. Download asks for storage permission
        // first, and the save confirmation appears only from onGranted.
        final BottomDialog dialog = new BottomDialog(this);
        ArrayList<BottomDialog.MenuItem> items =
                buildMenuItems(new BottomDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int menuId) {
                        switch (menuId) {
                            case 0:
                                shareImage();
                                break;
                            case 1:
                                GameHelperPermissionHelper.requestStoragePermission(CfHeadPagerActivity.this,
                                        new GameHelperPermissionHelper.PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                requestSave();
                                            }

                                            @Override
                                            public void onResult(boolean granted) {}
                                        });
                                break;
                            case 2:
                                reportImage();
                                break;
                            case 3:
                                showDeleteConfirm();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
        dialog.updateView(items);
        dialog.show();
    }

    //当删除、添加、修改后刷新本页
    private void refreshAfterChange() {
        // The spinner is hidden before the reload, because notifyDataSetChanged rebuilds the pages
        // and the old view would no longer be found.
        ProgressBar progressBar = getProgressBar(currentIndex);
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Clamping uses the old size. E.g. with 3 avatars, deleting the last one (index 2) gives
        // index 1, which is still valid in the new list of 2.
        currentIndex = clampIndex(currentIndex);
        imageList = loadAvatars();
        if (imageList.size() > 0 ) {
            // The reload can shrink the list by more than one; an index still past the end falls
            // back to the first page.
            if (currentIndex >= imageList.size()) {
                currentIndex = 0;
            }
            // The adapter is notified before setCurrentItem so the pager knows the new page count
            // when the position is set.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            updateTitle(currentIndex + 1 , imageList.size());
            updateReportVisibility(currentIndex);
            refreshPageState(currentIndex);
        } else {
            // With no avatars left the screen closes.
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    /**
     * 分享
     */
    public void shareImage() {
        // Shares the full image URL of the page shown at tap time. The image is downloaded first,
        // and its local file path is handed to the share dialog.
        int idx = viewPager.getCurrentItem();
        final String imageUrl = imageList.get(idx).image;
        ImageLoader.downloadFile(imageUrl, new DownloadCallback<File>() {
            @Override
            public void onFailure(String uri, Exception e) {
                TGTToast.showToast(getString(StringRes.download_failed));
            }
            @Override
            public void onProgress(String uri, float progress) {}
            @Override
            public void onStart(String uri) {}
            @Override
            public void onSuccess(String uri, File file) {
                if(isFinishing())
                    return;
                ShareDialog shareDialog = new ShareDialog(CfHeadPagerActivity.this, -1L);
                // These share type values are passed to ShareDialog unchanged.
                int[] shareType = new int[]{8, 5, 1, 2, 3, 4};
                shareDialog.setImageShareParams(shareType, file.getAbsolutePath(), null);
                shareDialog.show();
                if (previewType ==  CfHeadPagerActivity.AVATAR_PREVIEW) {
                    AccountStatisticsReporter.reportShareAvatar(MiscUtils.parseLongOrZero(userId), imageUrl);
                }
            }
        });
    }

    /**
     * 从Intent数据的初始化
     */
    private void initFromIntent() {
        // The list arrives serialized in the Intent. When it is absent or empty the method returns
        // and the screen stays open with nothing to show.
        imageList = (ArrayList<ImgUri>)getIntent().getSerializableExtra("IMG_PREVIEW_DATA");
        if (CollectionUtils.isEmpty(imageList))
            return;
        pagerAdapter.notifyDataSetChanged();
        int position = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        // A start index past the end falls back to the first page. Unlike avatar mode, the
        // position is set on the ViewPager itself.
        if (position >= imageList.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position);
        updateTitle(position + 1, imageList.size());//初始化角标
    }

    //读取头像数据的初始化
    private void initFromAvatars() {
        // Avatar mode needs a user id; without one, or when the loaded list is empty, the screen
        // closes.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        avatarManager = new UserBindHelper(userId);
        imageList = loadAvatars();
        if (imageList.size() == 0) {
            finish();
            return;
        }
        pagerAdapter.notifyDataSetChanged();
        if (previewIndex >= imageList.size()) {
            previewIndex = 0;
        }
        // In this mode the start page is set through the indicator, which is bound to the
        // ViewPager in initViews.
        pageIndicator.setCurrentItem(previewIndex);
        pageIndicator.notifyDataSetChanged();
        updateTitle(previewIndex + 1, imageList.size());
        // The report tip starts hidden; updateReportVisibility shows it only for an owner's avatar
        // whose report flag is 1.
        reportView.setVisibility(View.GONE);

        updateReportVisibility(previewIndex);
        refreshPageState(previewIndex);
    }

    @Override
    public void eventProc(EventId eventId, Object param) {
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                if (previewType == AVATAR_PREVIEW) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAfterChange();
                        }
                    });
                }
                break;
            default: break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // The views must exist before the mode-specific loaders run, because they use viewPager,
        // pageIndicator and reportView.
        initViews();
        // A missing type gives -1, which matches neither mode, so the activity finishes.
        previewType = getIntent().getIntExtra("IMG_PREVIEW_TYPE", -1);
        previewIndex = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);//配合IMG_PREVIEW_TYPE使用
        userId = getIntent().getStringExtra("userId");
        if (previewType == AVATAR_PREVIEW) {
            initFromAvatars();
        } else if (previewType == VIEWPAGE_PREVIEW) {
            initFromIntent();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // Drops the event subscriptions so no reload runs against a destroyed activity.
        eventManager.unsubscribeAll();
        super.onDestroy();
    }
}
