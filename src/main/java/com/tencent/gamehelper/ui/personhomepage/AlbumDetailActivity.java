/*
 * Shows a swipeable, full-screen album of every image in the feed list held by
 * GalleryFragment.DataHolder, one pager page per image, with the owning feed's text, time and
 * forward, comment and like counts in a toolbar. loadData flattens the feeds into two structures
 * that share page indexes, imageUrls and itemsByPosition, and picks the first page from the
 * intent's "feedId" and "index" extras. Selecting a page refreshes the title and toolbar, and
 * tapping an image shows or hides both bars. Likes and comment replies go out as background
 * scenes. Their callbacks update the shared SerializableFeedItem and then, on the UI thread,
 * refresh the views, but only if the view tag still holds that feed's id.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.AddCommentScene;
import bili.AdapterListener;
import bili.UiThreadExecutor;
import bili.FeedCommentListener;
import bili.FeedCommentConfig;
import bili.DensityUtil;
import bili.DownloadCallback;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.GameEventListener;
import bili.ImageLoader;
import bili.ImageUtils;
import bili.LayoutIds;
import bili.LikeScene;
import bili.AndroidLogger;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import com.tencent.gamehelper.ui.main.ReportActivity;
import bili.ResourcesHelper;
import bili.SceneCenter;
import bili.StyleIds2;
import bili.ViewIds3;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SerializableFeedItem;
import com.tencent.gamehelper.storage.FeedStorage;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.GalleryFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinTextView;
import com.tencent.skin.SkinThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 相册详情页
 */
public class AlbumDetailActivity extends Activity implements GameEventListener {
    private static final String TAG = "AlbumDetailActivity";
    /**
     * The raw feed list taken from DataHolder. findFeedItem searches it, so it stays null when
     * loadData finishes early.
     */
    private List<FeedItem> feedItems;

    @BindView(ViewIds3.pager)
    ViewPager pager;
    @BindView(ViewIds3.back)
    SkinImageView back;
    @BindView(ViewIds3.title)
    SkinTextView title;
    @BindView(ViewIds3.detail)
    TextView detail;
    @BindView(ViewIds3.time)
    TextView time;
    @BindView(ViewIds3.forward)
    TextView forward;
    @BindView(ViewIds3.comment)
    TextView comment;
    @BindView(ViewIds3.like)
    TextView like;
    @BindView(ViewIds3.tool_layout)
    LinearLayout tool_layout;
    @BindView(ViewIds3.more_menu)
    SkinImageView more_menu;
    @BindView(ViewIds3.photo_bg_container)
    View photoBgContainer;

    @BindView(ViewIds3.album_title_bar)
    View album_title_bar;

    /**
     * Month-day plus 24-hour time, applied to each feed's f_time in showItem.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Indexed by page, like itemsByPosition. A feed with three images fills three consecutive
     * entries here, and each of those three keys in itemsByPosition maps to the same item object.
     */
    private List<String> imageUrls = new ArrayList<>();
    private SparseArray<SerializableFeedItem> itemsByPosition = new SparseArray<>();
    /**
     * Page to open first. loadData sets it, and it stays 0 when no image matches the intent
     * extras.
     */
    private int currentIndex;
    /**
     * The intent's "index" extra, compared in loadData with the image position counted across all
     * feeds.
     */
    private int startIndex;

    private ContextWrapper momentContext;
    private FeedCommentConfig commentManager;

    /**
     * One page per entry in imageUrls. Each page is inflated fresh and removed from the container
     * when destroyed.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(((View) object));
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        @SuppressLint("InflateParams")
        public Object instantiateItem(ViewGroup container, int position) {
            final ProgressBar progressBar;
            final RotateGifImageView gifView;
            String url = imageUrls.get(position);

            final PhotoView photoView;
            // Can be null. The image is still downloaded, but a non-GIF image is then only logged
            // and never drawn.
            final SerializableFeedItem item = itemsByPosition.get(position);
            View view = LayoutInflater.from(getApplicationContext()).inflate(LayoutIds.item_detail_image, null);
            view.setTag("tag_pre_fix" + position);

            photoView = view.findViewById(ViewIds3.photo_view);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleToolbar();
                }
            });
            photoView.enableZoom();
            gifView = view.findViewById(ViewIds3.gif);
            progressBar = view.findViewById(ViewIds3.progress_bar);
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleToolbar();
                }
            });

            // The file is downloaded first so its real type can be detected. A GIF is shown in the
            // GIF view and anything else in the zoomable PhotoView.
            ImageLoader.downloadFile(url, new DownloadCallback<File>() {
                @Override
                public void onStart(String url) {
                    // Download callbacks may arrive after the activity has started finishing, so
                    // views are not touched then.
                    if (isFinishing()) {
                        return;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(String url, float progress) {
                }

                @Override
                public void onSuccess(String urlOrg, File file) {
                    if (isFinishing() || TextUtils.isEmpty(urlOrg)) {
                        return;
                    }
                    progressBar.setVisibility(View.INVISIBLE);

                    try {
                        // The type comes from the downloaded file's content, not from the URL.
                        String type = ImageUtils.detectImageType(new FileInputStream(file));
                        if ("gif".equals(type)) {
                            photoView.setVisibility(View.INVISIBLE);
                            gifView.setVisibility(View.VISIBLE);
                            // Rotation is reset before the new drawable is set, so the GIF starts
                            // unrotated.
                            gifView.resetRotation();
                            gifView.setImageDrawable(new GifDrawable(file));
                        } else {
                            photoView.setVisibility(View.VISIBLE);
                            gifView.setVisibility(View.INVISIBLE);

                            if (item != null) {
                                // The photo is keyed by feed id plus URL and loaded by PhotoView
                                // itself rather than from the downloaded file.
                                ImgUri photoKey = new ImgUri(item.f_feedId + "", url);
                                photoView.loadImage(photoKey);
                            } else {
                                TLog.i(TAG, "item is null");
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, Exception e) {

                }
            });

            container.addView(view);
            return view;
        }


        // Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of
        // keeping existing ones.
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its inflated root view, so identity is the match.
            return view == object;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The title is 1-based. For example, position 0 of 5 images shows "1 / 5".
            updateTitle(position + 1, imageUrls.size());
            showItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * A bottom menu with one report entry. Tapping it goes to onReportClick, which dismisses the
     * dialog before acting.
     */
    private void showReportDialog() {

        ArrayList<BottomDialog.MenuItem> list = new ArrayList<>();

        BottomDialog dialog = new BottomDialog(this);

        BottomDialog.MenuItem item = new BottomDialog.MenuItem();
        item.text = "举报";
        item.onClickListener = v -> onReportClick(dialog, v);
        list.add(item);

        dialog.updateView(list);
        dialog.show();
    }

    private void toggleToolbar() {
        // The title bar's visibility alone decides the new state, and both bars receive the same
        // value so they stay in step.
        boolean hasShow = album_title_bar.getVisibility() == View.VISIBLE;
        int visible = hasShow ? View.GONE : View.VISIBLE;
        album_title_bar.setVisibility(visible);
        tool_layout.setVisibility(visible);
    }

    /**
     * 更新点赞图標
     *
     * @param item item
     */
    final void updateLikeView(SerializableFeedItem item) {
        // The count text is f_likeTotal as stored. The icon is the unliked one only when f_isLike
        // is 0, and the liked one for any other value.
        TLog.i(TAG, "like fid:" + item.f_feedId + ", status:" + item.f_isLike + ", total:" + item.f_likeTotal);
        like.setText(item.f_likeTotal);
        Drawable cl = ResourcesHelper.getDrawable4(AlbumDetailActivity.this, item.f_isLike == 0 ? DrawableIds3.ic_like : DrawableIds3.ic_liked);
        like.setCompoundDrawablesWithIntrinsicBounds(cl, null, null, null);
    }

    /**
     * Fills the toolbar from the feed behind page index. When no feed is found, the previous
     * feed's values stay on screen.
     */
    private void showItem(int index) {
        SerializableFeedItem item = itemsByPosition.get(index);
        if (item == null) {
            return;
        }
        detail.setText(item.f_text);
        time.setText(timeFormat.format(item.f_time));
        forward.setText(item.f_forwardTotal);
        comment.setText(item.f_commentTotal);
        // The feed id is stored as a tag on comment and like. Asynchronous callbacks compare it
        // with their own feed to skip updates for a page that is no longer shown.
        comment.setTag(item.f_feedId);
        like.setTag(item.f_feedId);

        updateLikeView(item);
    }

    private void forwardImage(SerializableFeedItem item) {
        // Uses the pager's current page, not the passed item. The downloaded local file then opens
        // SubmitMomentActivity with request code 1, which onActivityResult checks.
        String url = imageUrls.get(pager.getCurrentItem());
        ImageLoader.downloadFile(url, new DownloadCallback<File>() {
            @Override
            public void onFailure(String srcPath, Exception e) {
                TGTToast.showToast(AlbumDetailActivity.this, "图片保存失败，请重试");
            }

            @Override
            public void onSuccess(String srcPath, File data) {
                String path = data.getAbsolutePath();
                ArrayList<String> images = new ArrayList<>();
                images.add(path);
                SubmitMomentActivity.startWithImages(AlbumDetailActivity.this, "", images, 1);
            }
        });

    }

    /**
     * Null when the current page has no feed entry.
     */
    private SerializableFeedItem getCurrentItem() {
        return itemsByPosition.get(pager.getCurrentItem());
    }

    /**
     * Runs once, from onCreate. The menu appears only when the feed's author differs from the
     * logged-in user, and it stays hidden otherwise.
     */
    private void setupMoreMenu() {
        SerializableFeedItem currentItem = getCurrentItem();
        if (currentItem == null) {
            return;
        }
        if (currentItem.f_userId != AccountMgr.getInstance().getMyselfUserId()) {
            more_menu.setVisibility(View.VISIBLE);
            more_menu.setOnClickListener(v -> onMoreMenuClick(v));
        }
    }

    /**
     * Example: feed A has 2 images and feed B has 3, with feedId = B and index = 3. A fills pages
     * 0 and 1, and B fills pages 2 to 4. At B's second image curItem is 3, so currentIndex becomes
     * 3. With index = 1, the match would fall inside A, so currentIndex stays 0.
     */
    private void loadData() {
        long item_id = getIntent().getLongExtra("feedId", 0);

        startIndex = getIntent().getIntExtra("index", 0);

        if (!GalleryFragment.DataHolder.hasData()) {
            // finish() does not stop onCreate. It goes on with empty lists, and the pager gets
            // zero pages.
            finish();
            return;
        }

        feedItems = GalleryFragment.DataHolder.getData();
        List<SerializableFeedItem> items = SerializableFeedItem.convertList(feedItems);

        AndroidLogger.log("datata", "feedId = " + item_id + ", index = " + startIndex + ", data = " + items.size());

        int count = items.size();

        int length = 0;
        // curItem advances together with length and is never reset per feed. So "index" is matched
        // against the image position across the whole list, not within the clicked feed.
        int curItem = 0; // 已遍历的图片序号

        for (int i = 0; i < count; i++) {
            SerializableFeedItem item = items.get(i);

            int n = item.original.size();
            for (int j = 0; j < n; j++) {
                // Only an image position that also belongs to the requested feed sets the start
                // page.
                if (item_id == item.f_feedId) {
                    if (startIndex == curItem) { // 是否点击的预览图
                        currentIndex = length;
                    }
                }
                itemsByPosition.put(length, item);
                imageUrls.add(item.original.get(j));
                curItem++;
                length++;

            }
        }

    }

    /**
     * Each listener acts on the page shown at click time, through getCurrentItem.
     */
    private void setupClickListeners() {
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike(getCurrentItem());
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SerializableFeedItem serializableFeedItem = getCurrentItem();
                if (serializableFeedItem != null) {
                    FeedItem feedItem = findFeedItem(serializableFeedItem.f_feedId);
                    // The feed detail opens only when the original FeedItem is still in feedItems.
                    if (feedItem != null) {
                        FeedItemView.openFeedDetail(AlbumDetailActivity.this, feedItem, momentContext, 1);
                    }
                }
            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forwardImage(getCurrentItem());
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onMoreMenuClick(View v) {
        showReportDialog();
    }

    /**
     * Reports the author's user id and the feed id, both as strings, for the feed on the current
     * page.
     */
    private void onReportClick(BottomDialog dialog, View v) {
        dialog.dismiss();
        SerializableFeedItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        ReportActivity.start(
                this,
                String.valueOf(item.f_userId), 6,
                String.valueOf(item.f_feedId)
        );
    }

    /**
     * The like button stays disabled until LikeResultCallback schedules ResetLikeEnabledTask. The
     * requested state flips f_isLike: 0 becomes 1, and any other value becomes 0.
     */
    private void doLike(final SerializableFeedItem item) {
        like.setEnabled(false);
        TLog.i(TAG, "like original:" + item.f_isLike);
        int like = item.f_isLike == 0 ? 1 : 0;
        //--------like scene--------------------------------
        final PlatformAccountInfo loginAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        FeedItem feedItem = findFeedItem(item.f_feedId);
        // The original FeedItem is written to FeedStorage before the request goes out.
        FeedStorage.getInstance().addOrUpdate(feedItem);

        Role role = AccountMgr.getInstance().getCurrentRole();
        // When GameManager.isDNFIP() holds and the sub-game id is positive, the main role of that
        // sub-game replaces the current role. Having no role sends role id 0.
        if (GameManager.isDNFIP()) {
            int miniRoleGameId = AccountMgr.getInstance().getCurrentSubGameId();
            if (miniRoleGameId > 0) {
                role = RoleManager.getInstance().getMainRoleByGameId(miniRoleGameId);
            }
        }
        long roleId = (role == null ? 0 : role.f_roleId);
        LikeScene scene = new LikeScene(AccountMgr.getInstance().getCurrentGameId(), MiscUtils.parseLongOrZero(loginAccount.userId), loginAccount.token, roleId, item.f_feedId, like);
        // The callback keeps the same item object, so a successful result updates the count that
        // showItem later reads.
        LikeResultCallback callback = new LikeResultCallback(this, item, like);
        scene.setCallback(callback);

        SceneCenter.getInstance().sendInBackground(scene);

    }


    /**
     * Adds one to the shown feed's comment count, for example "12" becomes "13". It does so only
     * while the comment view's tag, set in showItem, still equals the current page's feed id.
     */
    private void increaseCommentCount() {
        SerializableFeedItem item = itemsByPosition.get(pager.getCurrentItem());
        Object tag = comment.getTag();
        if (tag == null) {
            return;
        }
        long tagItemId = (long) tag;

        if (tagItemId == item.f_feedId) { // 判断是否跟当前item相同
            long value = MiscUtils.parseLongOrZero(item.f_commentTotal);
            value++;
            item.f_commentTotal = value + "";
            comment.setText(item.f_commentTotal);
        }
    }

    private void updateTitle(int index, int total) {
        title.setText(index + " / " + total);
    }

    @Override
    public void eventProc(EventId eventId, Object param) {
        switch (eventId) {
            case ON_STG_FEED_COMMENT_ADD:
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        TLog.i(TAG, "ON_STG_FEED_COMMENT_ADD");
                    }
                });
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from forwardImage. Only the label is raised by one, for example "4"
        // shows "5". The item's f_forwardTotal keeps its old value.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            forward.setText(String.valueOf(MiscUtils.parseLongOrZero(getCurrentItem().f_forwardTotal) + 1));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SkinThemeManager.getInstance();
        // The game-specific theme replaces the default app theme only. It is applied before
        // super.onCreate and setContentView so the inflated views use it.
        if (StyleIds2.app_theme == SkinThemeManager.getActivityThemeResId(this)) {
            setTheme(SkinThemeManager.getInstance().getThemeResId());
            TLog.d("AlbumDetailActivity", "设置相对游戏的主题：" + SkinThemeManager.getInstance().getThemeResId());
        } else {
            TLog.d("AlbumDetailActivity", "单独设置的主题，暂不修改：" + getLocalClassName());
        }
        // Paired with removeObserver in onDestroy.
        EventCenter.getInstance().registerObserver(EventId.ON_STG_FEED_COMMENT_ADD, this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(LayoutIds.activity_album_detail);
        ButterKnife.bind(this);

        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);


        // Must run before the adapter is set, so page counts and currentIndex exist when the pager
        // first asks for them.
        loadData();
        momentContext = new ContextWrapper();
        momentContext.init(0, 0, 0);
        momentContext.adapterListener = new AdapterListener();
        // Only a comment written on the shown feed is acted on; the other comment actions are
        // not offered on this page.
        momentContext.commentListener = new FeedCommentListener() {
            @Override
            public void onCommentCountChanged(long commentId) {
            }

            @Override
            public void onCommentStateChanged(long userId, int stateId) {
            }

            @Override
            public void onCommentClicked(FeedCommentConfig gameRoleInfo, CommentItem item) {
            }

            @Override
            public void onCommentLiked(long commentId, CommentItem item) {
            }

            @Override
            public void onCommentReported(int cmdId, long commentId) {
            }

            @Override
            public void onCommentDelete(long commentId, CommentItem item) {
            }

            @Override
            public void onCommentSelected(CommentItem item) {
            }

            @Override
            public void onCommentShare(FeedCommentConfig gameRoleInfo, CommentItem item) {
            }

            @Override
            public void onCommentHidden(long commentId) {
            }

            @Override
            public void onCommentReplied(long feedId, CommentItem item) {
                if (isFinishing()) {
                    return;
                }
                final FeedItem feed = findFeedItem(feedId);
                // The feed is stored before the scene is built, as doLike also does.
                FeedStorage.getInstance().addOrUpdate(feed);
                final AddCommentScene scene =
                        new AddCommentScene(item, momentContext.gameId, feedId);

                // The map holds the feed id and the comment itself.
                if (!FeedManager.getInstance().existItem(feedId)) { // FeedManager中没有这个feed时带上评论数据
                    Map<String, Object> params = new HashMap<>();
                    params.put("momentId", feedId);
                    params.put("comment", item);
                    scene.setObject(params);
                }
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errCode, int errSubCode, String errMsg,
                                         JSONObject object, Object extra) {
                        UiThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Re-enabled on every outcome, before the success check.
                                comment.setEnabled(true);
                            }
                        });
                        // Only a result with both error codes 0 raises the shown count.
                        if (errCode == 0 && errSubCode == 0) {
                            UiThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    increaseCommentCount();
                                }
                            });
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(scene);
            }
        };
        commentManager = new FeedCommentConfig();
        // Shares the one listener held in momentContext.
        commentManager.commentActionListener = momentContext.commentListener;

        pager.setPageMargin(DensityUtil.dp2px(this, 10.0F));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);

        // Deferred until the pager has been laid out. onPageSelected is called by hand because
        // setCurrentItem to the page already current, such as 0, fires no selection callback, and
        // the title and toolbar would stay empty.
        pager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(currentIndex);
                pager.setCurrentItem(currentIndex, false);
            }
        });

        TLog.i(TAG, "curIndex: " + currentIndex);

        setupClickListeners();
        // Runs before the posted jump, so it reads the pager's current item at that moment.
        setupMoreMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().removeObserver(EventId.ON_STG_FEED_COMMENT_ADD, this);
    }

    /**
     * Repeats the fade transition whenever the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Linear search that returns the first FeedItem with that id. It returns null when there is no
     * list or no match.
     */
    public FeedItem findFeedItem(long feedId) {
        if (feedItems != null) {
            for (FeedItem item : feedItems) {
                if (item.f_feedId == feedId) {
                    return item;
                }
            }
        }
        return null;
    }
}
