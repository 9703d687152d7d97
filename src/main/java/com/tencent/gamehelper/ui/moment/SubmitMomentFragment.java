/*
 * Runs the screen for writing and publishing a moment. A moment can hold text with tags and an
 * optional topic, up to nine images, a recorded or picked short video, a shared link card, a
 * forwarded post or a vote, plus target circles and a visibility choice. onViewCreated runs
 * restoreState, then initFromIntent, then applyPublishMode; after that, pickers and sub-activities
 * send their results back through onActivityResult by request code. Those results land in shared
 * fields such as imageList, publishMode, publishType, voteInfo and the video fields. On submit,
 * onSubmit validates and doPublish picks a send path by publishMode; each path builds a
 * MomentAddScene, sends it in the background, and on success reports a stats event and finishes
 * the activity.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import bili.ImageLoadHelper;
import bili.ConfigHolder;
import bili.ImageUtils;
import bili.NetResponseHandler;
import bili.TextFormatter;
import bili.BaseListAdapter;
import bili.ResultCallback;
import com.tencent.bible.utils.DeviceUtils;
import bili.DirManager;
import bili.ColorRes;
import bili.DrawableRes3;
import bili.CircleSelectHelper;
import bili.PlatformAccountInfo;
import bili.ItemViewHolder;
import bili.AccountIdHelper;
import bili.ButtonRegistry;
import bili.WeakCache;
import bili.StatReporter;
import bili.IdRes2;
import bili.StringIds;
import bili.VideoUploadSignRequest;
import bili.PickerLauncher;
import bili.ViewFinder;
import bili.HelperUtils;
import bili.DensityUtil;
import bili.ResourcesHelper;
import bili.GameToolsManager;
import bili.DimenRes;
import bili.MomentAddScene;
import bili.NetEndListener;
import bili.VideoPublisher;
import bili.NumberUtils;
import bili.PublishCallback;
import bili.DownloadCallback;
import bili.KeyboardUtil;
import bili.PublishParams;
import bili.LayoutRes;
import bili.JoinedCirclesRequest;
import bili.PublishResult;
import bili.EmojiLink;
import bili.SkinAttrRes;
import bili.MomentConfig;
import bili.MmkvPrefs;
import bili.SceneCenter;
import bili.DeviceInfoHelper;
import bili.ImageViewLoader;
import bili.Utf8Utils;
import bili.ImageLoadOptions;
import bili.CancelLotteryRequest;
import bili.FileUtil;

import butterknife.BindView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MomentPersonalStorage;
import com.tencent.gamehelper.ui.circle.CircleItemData;
import com.tencent.gamehelper.ui.moment.model.CircleLabel;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.section.CiecleLabelSimpView;
import com.tencent.gamehelper.ui.moment.video.MomentVideoActivity;
import com.tencent.gamehelper.ui.selectimage.ImageScanActivity;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitMomentFragment extends SubmitMomentBaseFragment implements View.OnClickListener {

    private static final String LOG_TAG = "SubmitMomentFragment|" + SubmitMomentActivity.class.getSimpleName();
    /**
     * Fixed path in the loader directory for the thumbnail of a video picked from the gallery;
     * request 5 overwrites this one file each time and points videoCoverPath at it.
     */
    private static final String videoThumbnailPath = DirManager.getLoaderDir() + "momentlocalvideothumbnail.jpg";

    /**
     * Row model for CircleSelectAdapter. Two items are equal when their circleId matches, whatever
     * their name or icon, so the adapter's selected set holds at most one entry per circle.
     */
    public static class CircleSelectItem {
        public long circleId = -1L;
        public String circleName = "";
        public String circleIconUrl = "";
        public boolean isDefaultIcon = false;
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CircleSelectItem)) {
                return false;
            }
            CircleSelectItem another = (CircleSelectItem) obj;
            if (this.circleId != another.circleId) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR of its high and low halves, consistent with
            // equals: id 5 gives 5, and id 1L << 32 gives 1.
            return (int)(this.circleId ^ (this.circleId >>> 32));
        }
    }

    /**
     * Bounds for the input text. initFromIntent replaces both from preferences, and
     * checkPublishValid compares the input's character count with minTextLength.
     */
    private int minTextLength = 0;
    private int maxTextLength = 200;

    /**
     * Id of the post being forwarded, read from the intent JSON by bindForwardPost; it stays zero
     * until then and is passed to every MomentAddScene built here.
     */
    private int forwardId;

    /**
     * Media for an image moment. The code that adds images keeps at most nine entries, with an add
     * placeholder (isAddView) as the last entry while fewer than nine real images are present, so
     * size() - 1 is then the real image count.
     */
    private List<MomentImage> imageList = new ArrayList<>();
    /**
     * Circles the moment is synced to. loadJoinedCircles seeds it with the screen's own circle,
     * and handleCircleResult replaces or clears it; getCircleIds turns it into the id array sent
     * on publish.
     */
    private List<CircleItemData> circleItems = new ArrayList<>();

    /**
     * Copied from the circle picker's jump extra in handleCircleResult.
     */
    private boolean jumpAfterPublish = false;
    /**
     * Visibility choice toggled by the two option rows in onClick: 1 for the all option, 2 for the
     * circle option. It is saved under permission and restored in restoreState.
     */
    private int permissionMode = 1;
    /**
     * Moment type code sent to the server. applyPublishMode sets it per publish mode, and
     * doPublish overwrites it for image moments: 1 with no real image, 2 with images.
     */
    private int publishType = 2;
    /**
     * Read from the PUBLISH_MODE intent extra by applyPublishMode, or set to 4 by request 9.
     * doPublish picks its path from it: 1 publishTextMoment, 2 uploadShortVideo, 3
     * publishShareMoment, 4 publishWebShareMoment, any other value the image path.
     */
    private int publishMode = 0;
    /**
     * Raw publishData from the request 9 result, used only by publishWebShareMoment when
     * publishMode is 4.
     */
    private String publishDataJson;
    /**
     * When equal to "1", onSubmit asks for a game label before publishing. It is set from the
     * launch intent and again from the request 10 result.
     */
    private String paramType;
    /**
     * Vote built in AddVoteActivity (request 13). While it is non-null, adding images or media is
     * refused with a conflict dialog, and hasUnsavedContent reports true.
     */
    private UserSetVoteInfoBean voteInfo;

    private TextView textCountView;
    private GridView imageGridView;
    private ImageButton singleImageModeButton;
    private ImageButton multiImageModeButton;
    private View pickerView;

    private View modeSwitchView;
    private ListView circleListView;
    private CircleLabel circleLabel;
    private TextView topicTextView;
    private View topicContainer;
    private View topicClearView;
    private View voteContainer;
    private TextView voteTypeText;
    private TextView voteItemText;
    private View videoContainer;
    private View imageContainer;
    private View asyncCircleTipAnchor;
    private TextView circleNameText;
    private MomentInputComponent inputComponent2;

    /**
     * Target file for the camera capture (request 0). It is saved under cameraPath so the photo
     * can still be added after the fragment is recreated.
     */
    private File cameraFile;
    /**
     * Text prefilled into the input when the screen is opened from a team code; isFromTeamCode
     * also hides the all option and selects the circle option.
     */
    private String teamCircleContent;
    private boolean isFromTeamCode;

    /**
     * Adapter for circle rows; its notifyDataSetChanged also resizes circleListView to fit its
     * rows.
     */
    private CircleSelectAdapter circleAdapter = new CircleSelectAdapter();

    /**
     * Called once camera and microphone permissions are granted for recording, and goes straight
     * to the recorder.
     */
    public void onVideoPermissionGranted() {
        startVideoRecord();
    }

    /**
     * Lists circles with a check state. The row whose id equals the fragment's circleId is shown
     * checked and cannot be toggled; a tap on any other row toggles its membership in
     * selectedItems.
     */
    public class CircleSelectAdapter extends BaseListAdapter<CircleListAdapterHolder, CircleSelectItem> {

        /**
         * Circles ticked in this list. Because CircleSelectItem equality is by circleId, a second
         * tap on the same circle removes it rather than adding a duplicate.
         */
        private HashSet<CircleSelectItem> selectedItems = new HashSet<>();

        /**
         * True for the fragment's own circle or for any ticked one.
         */
        public boolean isCircleSelected(CircleSelectItem citem) {
            return circleId == citem.circleId || selectedItems.contains(citem);
        }
        @Override
        public void bindItem(CircleListAdapterHolder holder, final CircleSelectItem citem, int position) {
            holder.textView.setText(citem.circleName);
            boolean isSelected = isCircleSelected(citem);
            boolean isLocked = circleId == citem.circleId;
            // The check state is shown as a background skin registered with the skin manager, not
            // set directly on the view.
            int skinId = isSelected ? SkinAttrRes.option_checked : SkinAttrRes.option_unchecked;
            SkinThemeManager.getInstance().addSkinView(holder.select, new int[]{skinId}, SkinSupportType.Background);

            // 设置图片
            if (citem.isDefaultIcon) {
                // Items flagged isDefaultIcon use the bundled drawable; all others load
                // circleIconUrl.
                holder.imageView.setImageResource(DrawableRes3.circle_default_icon);
            }
            else {
                ImageViewLoader.loadInto(citem.circleIconUrl, holder.imageView);
            }

            // The locked row's listener is cleared, so a tap does nothing and the current circle
            // stays checked.
            if (isLocked) {
                holder.itemConatiner.setOnClickListener(null);
                return;
            }

            holder.itemConatiner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: remove the item if present, else add it, then redraw so the skin and
                    // the list height update.
                    if (selectedItems.contains(citem)) {
                        selectedItems.remove(citem);
                    }
                    else {
                        selectedItems.add(citem);
                    }
                    notifyDataSetChanged();
                }
            });

        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            adjustListViewHeight(circleListView);
        }
    }

    /**
     * View holder bound by ButterKnife ids in the item_circle_select layout.
     */
    public static class CircleListAdapterHolder extends ItemViewHolder {
        @BindView(IdRes2.text_view)
        public TextView textView;
        @BindView(IdRes2.select)
        public View select;
        @BindView(IdRes2.image_view)
        public ImageView imageView;
        @BindView(IdRes2.select_container)
        public View selectContainer;
        @BindView(IdRes2.item_container)
        public View itemConatiner;

        @Override
        public int getLayoutId() {
            return LayoutRes.item_circle_select;
        }
    }

    /**
     * Maps the visibility choice to the value sent as publish mode. permissionMode 1 gives 1;
     * otherwise the result is 3 when the screen has a circle (circleId > 0) and 2 when it has
     * none. Example: permissionMode 2 with circleId 7 gives 3.
     */
    public Integer getPublishModeValue() {
        if (permissionMode == 1) {
            return permissionMode;
        }
        else if (isCircleMode()) {
            return 3;
        }
        return 2;
    }

    private boolean hasPendingPermission = false;

    /**
     * Grid adapter over imageList with two view types, real images and the add placeholder, so
     * convertView is recycled only within its own type.
     */
    private BaseAdapter imageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the add placeholder and type 0 a real image; getViewTypeCount returns 2 to
            // match.
            if (imageList.get(position).isAddView) {
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Once the activity is gone, a bare TextView is returned, so no layout is inflated and
            // no image is loaded for a dead screen.
            if (isActivityGone()) {
                return new TextView(getContext());
            }
            int itemViewType = getItemViewType(position);
            if (convertView == null) {
                if (itemViewType == 1) {
                    // Layouts are inflated with the context from GameToolsManager, not the
                    // fragment's activity.
                    convertView = LayoutInflater.from(GameToolsManager.getInstance().getContext())
                            .inflate(LayoutRes.item_moment_add_image, parent, false);
                } else {
                    convertView = LayoutInflater.from(GameToolsManager.getInstance().getContext())
                            .inflate(LayoutRes.item_moment_image, parent, false);
                }
            }
            MomentImage image = imageList.get(position);
            // Writes the current index back into the item. previewImages and deleteImage read this
            // position, so they rely on the grid having been rebound since the list last changed,
            // which refreshImageGrid triggers.
            image.position = position;
            if (itemViewType == 1) {
                View addView = ViewFinder.find(convertView, IdRes2.add_image);
                addView.setTag(IdRes2.tag_moment_image, image);
                // The add tile, picture and delete button all send their clicks to the fragment's
                // onClick. It tells them apart by view id and reads the item from the
                // tag_moment_image tag.
                addView.setOnClickListener(SubmitMomentFragment.this);
            } else {
                ImageView imageView = (ImageView) ViewFinder.find(convertView, IdRes2.moment_image);
                ImageViewLoader.loadWithOptions("file://" + image.image, imageView, ConfigHolder.primaryConfig);
                imageView.setTag(IdRes2.tag_moment_image, image);
                imageView.setOnClickListener(SubmitMomentFragment.this);
                View deleteView = ViewFinder.find(convertView, IdRes2.delete_image);
                deleteView.setTag(IdRes2.tag_moment_image, image);
                deleteView.setOnClickListener(SubmitMomentFragment.this);
                View gifFlag = ViewFinder.find(convertView, IdRes2.gif_flag);
                // The gif badge is optional in the layout; when present, it shows only for images
                // flagged isGif.
                if (gifFlag != null) {
                    if (image.isGif) {
                        gifFlag.setVisibility(View.VISIBLE);
                    } else {
                        gifFlag.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }
    };

    /**
     * Fetches the ids of circles the user has joined for this game, in the background. On success
     * the ids are cached in preferences under joined_circles_ plus the user id, which
     * loadJoinedCircles reads on the next open, and are passed with the stored personal data to
     * updateJoinedCircles.
     */
    private void loadCircles() {
        LegacyNetScene circleScene = new JoinedCirclesRequest(gameId, AccountIdHelper.encode(accountId));
        circleScene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int errType, int errCode, String errMsg, JSONObject responseJson, Object netScene) {
                if (isActivityGone()) {
                    return;
                }
                // Only a result with no error and a body is used; any error leaves the cached ids
                // and the sync entry unchanged.
                if (errType == 0 && errCode == 0 && responseJson != null) {
                    long[] ids = null;
                    try {
                        JSONArray data = responseJson.optJSONArray("data");
                        // A response without a data array returns here without touching the cache.
                        if (data == null) {
                            return;
                        }
                        int size = data.length();
                        ids = new long[size];
                        for(int i = 0; i < size; i++) {
                            ids[i] = data.optLong(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MmkvPrefs.getDefault().putLongArray("joined_circles_" + AccountMgr.getInstance().getMyselfUserId(), ids);
                    MomentPersonalData personalData = MomentPersonalStorage.getInstance().getItemByUserId(AccountMgr.getInstance().getMyselfUserId());
                    updateJoinedCircles(ids, personalData);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(circleScene);
    }

    /**
     * Sets the submit button's enabled state on the UI thread, so it can be called from network
     * callbacks; it does nothing once the activity is gone.
     */
    private void setSubmitEnabled(final Boolean enable) {
        if (isActivityGone()) {
            return;
        }
        ((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitButton.setEnabled(enable);
            }
        });
    }

    // Sizes the list view to the height of all its rows.
    public static void adjustListViewHeight(ListView listView) {
        // With no adapter there is nothing to measure, and the height is left as it is.
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int oneHeight = 0;
        // Only the first row is measured, because oneHeight stays set once it is positive; every
        // row is counted at that height.
        for (int i = 0; i < adapter.getCount(); i++) {
        	if (oneHeight < 1) {
                View item = adapter.getView(i, null, listView);
        		item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        		oneHeight = item.getMeasuredHeight();
        	}
        	totalHeight += oneHeight;
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Adds one divider between each pair of rows. Example: 3 rows measuring 48 px with a 2 px
        // divider give 3 × 48 + 2 × 2 = 148 px.
        layoutParams.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Receives tag changes from the input; it never asks the input to block topics.
     */
    private MomentInputComponent.GatherHandler inputListener = new MomentInputComponent.GatherHandler() {
        @Override
        public boolean shouldBlockTopic() {
            return false;
        }

        @Override
        public void onGatherTag(EmojiLink emojiLink) {
            // A tag with a non-empty value becomes the topic shown above the input; anything else
            // hides and empties the topic bar.
            if (emojiLink != null && !TextUtils.isEmpty(emojiLink.value)) {
                showTopic(emojiLink.value);
            } else {
                topicContainer.setVisibility(View.GONE);
                topicTextView.setText("");
            }
        }
    };

    /**
     * Shows the topic bar and moves the input down by 36 dp to make room; the topic clear button
     * set up in initContentViews puts the margin back to 0.
     */
    private void showTopic(String topic) {
        topicContainer.setVisibility(View.VISIBLE);
        topicTextView.setText(topic);
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) inputComponent2.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dp2px(getActivity(), 36.0F);
        inputComponent2.setLayoutParams(layoutParams);
    }

    /**
     * Starts the system camera writing into a new file from DirManager, shared through the app's
     * FileProvider authority. The result comes back as request 0 in onActivityResult, which adds
     * cameraFile to the grid, or deletes it on cancel.
     */
    private void openCamera() {
        if (isActivityGone()) {
            return;
        }
        Context context = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without an app that handles the capture intent, only a toast is shown.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            showToast(getString(StringIds.no_camera_app));
            return;
        }

        cameraFile = DirManager.newImageFile();
        // The file must already exist on disk; a null or missing file ends with an error toast
        // instead of opening the camera.
        if (cameraFile != null && cameraFile.exists()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                                FileUtil.getFileProviderAuthority(getActivity()), cameraFile));
            startActivityForResult(intent, 0);
        } else {
            showToast(getString(StringIds.camera_file_error));
        }
    }

    /**
     * Shows a one-time popup near the sync-circle entry. The per-user flag is written before the
     * popup is scheduled, so the tip counts as shown even if the fragment goes away during the 500
     * ms delay.
     */
    private void showAsyncCircleTip() {
        if (!MmkvPrefs.getDefault().getBooleanOr("async_circle_tips" + AccountMgr.getInstance().getMyselfUserId(), false)) {
            MmkvPrefs.getDefault().putBoolean("async_circle_tips" + AccountMgr.getInstance().getMyselfUserId(), true);
            asyncCircleTipAnchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable can run after the fragment is detached; with no context, no
                    // popup is made.
                    if (getContext() == null) {
                        return;
                    }
                    View tipView = LayoutInflater.from(getContext())
                            .inflate(LayoutRes.popup_async_circle_tips, (ViewGroup) getView(), false);
                    // The popup is 239 × 100 dp, focusable, with a transparent background and
                    // outside touches enabled; tapping the tip itself dismisses it.
                    int popupWidth = DeviceInfoHelper.dpToPx(getContext(), 239.0F);
                    int popupHeight = DeviceInfoHelper.dpToPx(getContext(), 100.0F);
                    final PopupWindow popupWindow = new PopupWindow(tipView, popupWidth, popupHeight, true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setTouchable(true);
                    // The x offset is half the spare screen width, measured from the anchor's left
                    // edge, and the y offset lifts the popup by 1.5 times 100 dp. Example at 3 px
                    // per dp on a 1080 px screen: width 717 px gives x = (1080 - 717) / 2 = 181,
                    // and y = -(300 × 1.5) = -450.
                    int offsetX = (DeviceInfoHelper.getScreenWidth(getContext()) - popupWidth) / 2;
                    int offsetY = (int) (-DeviceInfoHelper.dpToPx(getContext(), 100.0F) * 1.5F);
                    popupWindow.showAsDropDown(asyncCircleTipAnchor, offsetX, offsetY);
                    tipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                }
            }, 500L);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.fragment_submit_moment;
    }

    @Override
    protected UserSetVoteInfoBean getVoteInfo() {
        return voteInfo;
    }

    /**
     * Reports whether leaving would discard anything: a vote, a visible share card or video
     * container, at least one real image, input text, or a non-empty topic.
     */
    @Override
    public boolean hasUnsavedContent() {
        // The local imageContainer holds the video_container view and videoContainer the
        // share_link_container view; the checks below go by these ids.
        View imageContainer = rootLayout.findViewById(IdRes2.video_container);
        View videoContainer = rootLayout.findViewById(IdRes2.share_link_container);

        if (getVoteInfo() != null) {
            return true;
        }
        if (videoContainer!=null && videoContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (imageContainer != null && imageContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        // More than one entry means at least one real image besides the placeholder.
        if (imageList.size() > 1) {
            return true;
        }
        final String inputText = inputComponent2.getText().toString();
        if (!TextUtils.isEmpty(inputText)) {
            return true;
        }
        if (topicContainer.getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(topicTextView.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Entry point for adding media. A vote blocks it. A visible video container shows an info
     * dialog instead of a menu. With the video switch on and no real images, the menu offers all
     * four actions; otherwise it offers only photo and gallery, unless the nine-image limit is
     * reached.
     */
    @Override
    protected void onMoreClick() {
        if(voteInfo != null){
            showConfirmDialog("提示", getString(StringIds.vote_conflict_tips),
                    "vote_tips", null);
            return;
        }
        // Video actions are offered only when MomentConfig.getDisLikeNum() returns 1.
        final boolean hasVideo = (MomentConfig.getDisLikeNum() == 1);

        if (imageContainer != null && imageContainer.getVisibility() == View.VISIBLE) {
            if (getActivity() != null && !isActivityGone()
                    && !getActivity().isFinishing()) {
                final CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setContent("提示");
                dialog.setRichContent(getString(StringIds.has_video_tips));
                dialog.setHideConfirm(true);
                dialog.setCancelText("知道了");
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), "has_video_tips");
            }
        } else if (hasVideo && imageList.size() <= 1) {
            showMediaTypeMenu(new int[]{1, 2, 3, 4});
        } else {
            boolean imageLimitReached = false;
            // The limit counts as reached when the last entry is a real image, meaning the ninth
            // photo has replaced the placeholder.
            if (imageList != null && imageList.size() > 0) {
                MomentImage checkImage = imageList.get(imageList.size() - 1);
                if (checkImage != null && !checkImage.isAddView) {
                    imageLimitReached = true;
                }
            }
            if (imageLimitReached) {
                TGTToast.showToast("图片已达上限", Toast.LENGTH_SHORT);
                return;
            }
            showMediaTypeMenu(new int[]{3, 4});
        }
    }

    /**
     * Runs the chosen menu action: 1 records a video after camera and microphone permission, 2
     * picks a video, 3 takes a photo after camera permission, 4 picks images after storage
     * permission, and 5 launches PickerLauncher for the remaining slots. The denial callbacks are
     * empty, so a refused permission does nothing here.
     */
    @Override
    protected void onMediaTypeSelected(int action) {
        hasPendingPermission = false;
        final SubmitMomentActivity activity = (SubmitMomentActivity) getActivity();
        switch (action) {
            case 1:
                // record a video: camera and microphone permissions
                GameHelperPermissionHelper.requestPermissions(getActivity(), "相机、录音",
                        new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"},
                        getContext().getResources().getString(StringIds.video_permission_desc),
                        new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        onVideoPermissionGranted();
                    }

                    @Override
                    public void onResult(boolean granted) {
                    }
                });
                break;
            case 2:
                // pick a video
                pickerMode = 2;
                // pickerMode is set first because openPickerByMode dispatches on it and then
                // resets it; the video picker opens here without a storage permission request.
                openPickerByMode();
                break;
            case 3:
                // take a photo
                GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openCameraPicker();
                    }

                    @Override
                    public void onResult(boolean granted) {
                    }
                });
                break;
            case 4:
                // pick images
                pickerMode = 1;
                // Images go through the storage permission request, whose grant callback calls
                // openPickerByMode while pickerMode is still 1.
                requestStoragePermission();
                break;
            case 5: {
                // remainCount is the number of free slots, counted only when the placeholder is
                // last: 3 images plus the placeholder (size 4) give 9 - 4 + 1 = 6, and a full grid
                // gives 0.
                int remainCount = 0;
                if (imageList.get(imageList.size() - 1).isAddView) {
                    remainCount = 9 - imageList.size() + 1;
                }
                // Uses request code 3; onActivityResult handles the result as shared pictures or a
                // web share.
                PickerLauncher.launch(activity, 3, remainCount);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Opens the recorder for request 4, with minimum and maximum durations from
     * MOMENT_VIDEO_SHORT_DURATION and MOMENT_VIDEO_LIMIT_DURATION; values of zero or below fall
     * back to 2 and 10.
     */
    private void startVideoRecord() {
        if (isActivityGone()) {
            return;
        }
        int videoShortDuration = MmkvPrefs.getDefault().getIntOr("MOMENT_VIDEO_SHORT_DURATION", 2);
        int videoDurationLimit = MmkvPrefs.getDefault().getIntOr("MOMENT_VIDEO_LIMIT_DURATION", 10);
        MomentVideoActivity.launchFromFragment(this, 4, videoShortDuration > 0 ? videoShortDuration : 2, videoDurationLimit > 0 ? videoDurationLimit : 10);
    }

    /**
     * Sends a moment for publishMode 1 with the intent's publishData passed through unchanged. The
     * topic text is prepended only for gather-type games.
     */
    private void publishTextMoment() {
        if (isActivityGone()) {
            return;
        }
        Intent intent = getActivity().getIntent();
        String publishData = intent.getStringExtra("publishData");
        String tmpContent = inputComponent2.getText().toString();
        if (GameManager.isCFTypeGatherGame() && tmpContent != null) {
            tmpContent = prependTopicText(tmpContent);
        }
        // Tag offsets are rewritten before joining. Each start has the UTF-8 byte length of the
        // whole plain text subtracted and, under GameManager.isDNFIP() with a topic, the topic's
        // byte length added back. Example: plain text of 12 bytes, tag at 4 and a 6-byte topic
        // give 4 - 12 + 6 = -2.
        int contentLength = Utf8Utils.utf8Length(TextFormatter.plainText(tmpContent));
        List<EmojiLink> emojiLinkList = inputComponent2.getNonTopicTags();
        for (EmojiLink tag : emojiLinkList) {
            tag.start = tag.start - contentLength;
            if (GameManager.isDNFIP()) {
                String topic = topicTextView.getText().toString();
                if (!TextUtils.isEmpty(topic)) {
                    tag.start += Utf8Utils.utf8Length(topic);
                }
            }
        }
        // Tags are merged into the content string and also serialized separately as linkInfo for
        // the request.
        tmpContent = TextFormatter.joinWithLinks(tmpContent, emojiLinkList);
        String linkInfo = TextFormatter.serializeLinks(emojiLinkList);
        // onSubmit writes an empty value to gameIds when no game label dialog is shown; a missing
        // value is also sent as an empty string.
        String gameId2 = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gameId2)) {
            gameId2 = "";
        }
        // Visibility goes through getPublishModeValue, not permissionMode directly, so circle mode
        // is sent as 3.
        MomentAddScene scene = new MomentAddScene(accountId, gameId, gameId2, roleId,
                getPublishModeValue().intValue(), publishType, tmpContent, publishData, linkInfo, forwardId,
                getCircleIds(), inputComponent2.getMentionedUserIds(), getPublishSourceType(), getDefaultTopicId(), lotteryResult, content);
        scene.setVoteInfo(voteInfo);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject respJson, Object userData) {
                if (isActivityGone()) {
                    return;
                }
                dismissProgress();
                // On success the stats event is recorded and the activity finishes; share flows
                // (needRefresh) then run onShareSuccess.
                if (errType == 0 && errCode == 0) {
                    recordPublishEvent(respJson);
                    TLog.i("ABC", "发布动态成功");
                    getActivity().finish();
                    if (needRefresh) {
                        onShareSuccess();
                    }
                } else {
                    TLog.i("ABC", "发布动态失败");
                    // A response with popup set to 1 suppresses the errMsg toast; in either case
                    // the submit button is enabled again.
                    int popupType = 0;
                    if (respJson != null) {
                        popupType = respJson.optInt("popup", 0);
                    }
                    if (popupType != 1) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errMsg);
                            }
                        });
                    }
                    setSubmitEnabled(true);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Publishes a share moment (publishMode 3). Unlike the text path, it prepends the topic under
     * GameManager.isDNFIP(), tags the request with the fromPage extra, and returns RESULT_OK to
     * the caller before finishing.
     */
    private void publishShareMoment() {
        if (isActivityGone()) {
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        String tmpContent = inputComponent2.getText().toString();
        if (GameManager.isDNFIP() && tmpContent != null) {
            tmpContent = prependTopicText(tmpContent);
        }
        int slen = Utf8Utils.utf8Length(TextFormatter.plainText(tmpContent));
        List<EmojiLink> emojiLinkList = inputComponent2.getNonTopicTags();
        for (EmojiLink tag : emojiLinkList) {
            tag.start = tag.start - slen;
            if (GameManager.isDNFIP()) {
                String topic = topicTextView.getText().toString();
                if (!TextUtils.isEmpty(topic)) {
                    tag.start += Utf8Utils.utf8Length(topic);
                }
            }
        }
        String publishData = activity.getIntent().getStringExtra("publishData");
        tmpContent = TextFormatter.joinWithLinks(tmpContent, emojiLinkList);
        String linkInfo = TextFormatter.serializeLinks(emojiLinkList);
        String gameId2 = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gameId2)) {
            gameId2 = "";
        }
        MomentAddScene scene = new MomentAddScene(accountId, gameId, gameId2, roleId,
                getPublishModeValue().intValue(), publishType, tmpContent, publishData, linkInfo, forwardId,
                getCircleIds(), inputComponent2.getMentionedUserIds(), getPublishSourceType(), getDefaultTopicId(), lotteryResult, content);
        scene.tag = getActivity().getIntent().getStringExtra("fromPage");
        scene.setVoteInfo(voteInfo);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject respJson, Object userData) {
                if (isActivityGone()) {
                    return;
                }
                dismissProgress();
                if (errType == 0 && errCode == 0) {
                    TLog.i("ABC", "发布动态成功");
                    recordPublishEvent(respJson);
                    Intent intent = activity.getIntent();
                    // RESULT_OK is set before finish so the calling screen receives it; a missing
                    // intent is replaced by an empty one.
                    activity.setResult(Activity.RESULT_OK);
                    if (intent == null) {
                        intent = new Intent();
                    }
                    activity.setIntent(intent);
                    activity.finish();
                    if (needRefresh) {
                        onShareSuccess();
                    }
                } else {
                    TLog.i("ABC", "发布动态失败");
                    int popupType = 0;
                    if (respJson != null) {
                        popupType = respJson.optInt("popup", 0);
                    }
                    if (popupType != 1) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errMsg);
                            }
                        });
                    }
                    setSubmitEnabled(true);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Image path from doPublish. With only the placeholder, the moment is sent with empty publish
     * data. Otherwise compressAndSubmit compresses and uploads the images, and the uploaded files
     * are sent as a JSON array.
     */
    private void uploadImagesAndPublish() {
        if (imageList != null && imageList.size() != 1) {
            compressAndSubmit(imageList, new ResultCallback<List<UploadFile>>() {
                @Override
                public void accept(List<UploadFile> files) {
                    // A null list ends the flow without sending.
                    if (files == null) {
                        return;
                    }
                    // Each uploaded file becomes {p: resource URL, s: "widthxheight", l: local
                    // file size in bytes}; for example, a 1080 by 1920 upload gives s =
                    // "1080x1920".
                    if (files.size() > 0) {
                        JSONArray array = new JSONArray();
                        for (UploadFile file : files) {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("p", file.resourceUrl);
                                object.put("s", file.width + "x" + file.height);
                                object.put("l", new File(file.filePath).length());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            array.put(object);
                        }
                        publishMoment(array.toString());
                    } else {
                        // An empty list only closes the progress dialog.
                        dismissProgress();
                    }
                }
            });
        } else {
            publishMoment("");
        }
    }

    /**
     * Publishes a web share (publishMode 4) from the JSON returned by request 9. The card is
     * rewritten as {title: summary, image: icon, link: button.uri}; if any part fails to parse, an
     * empty string is sent as publish data.
     */
    private void publishWebShareMoment(final String publishDataJson) {
        if (isActivityGone()) {
            return;
        }
        getActivity();
        String originPublishStr = "";
        try {
            final JSONObject originPublishJson = new JSONObject(publishDataJson);

            JSONObject publishJson = new JSONObject();
            publishJson.put("title", originPublishJson.opt("summary"));
            publishJson.put("image", originPublishJson.opt("icon"));

            final String buttonString = originPublishJson.optString("button");
            // button is itself a JSON string and is parsed a second time to reach uri; a missing
            // or malformed button throws here and lands in the catch.
            final JSONObject buttonJson = new JSONObject(buttonString);
            publishJson.put("link", buttonJson.opt("uri"));

            originPublishStr = publishJson.toString();
        } catch (JSONException e2) {
            e2.printStackTrace();
            originPublishStr = "";
        }

        String tmpContent = inputComponent2.getText().toString();
        if (GameManager.isCFTypeGatherGame() && tmpContent != null) {
            tmpContent = prependTopicText(tmpContent);
        }
        int slen = Utf8Utils.utf8Length(TextFormatter.plainText(tmpContent));
        List<EmojiLink> emojiLinkList = inputComponent2.getNonTopicTags();
        for (EmojiLink tag : emojiLinkList) {
            tag.start = tag.start - slen;
            if (GameManager.isDNFIP()) {
                String topic = topicTextView.getText().toString();
                if (!TextUtils.isEmpty(topic)) {
                    tag.start += Utf8Utils.utf8Length(topic);
                }
            }
        }
        tmpContent = TextFormatter.joinWithLinks(tmpContent, emojiLinkList);
        String linkInfo = TextFormatter.serializeLinks(emojiLinkList);
        String gameId2 = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gameId2)) {
            gameId2 = "";
        }
        LegacyNetScene scene = new MomentAddScene(accountId, gameId, gameId2, roleId,
                getPublishModeValue().intValue(), publishType, tmpContent, originPublishStr, linkInfo, forwardId,
                getCircleIds(), inputComponent2.getMentionedUserIds(),
                getPublishSourceType(), getDefaultTopicId(), lotteryResult, content);

        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, final JSONObject respJson, Object userData) {
                if (isActivityGone()) {
                    return;
                }
                dismissProgress();
                if (errType == 0 && errCode == 0) {
                    recordPublishEvent(respJson);
                    TLog.i("ABC", "发布动态成功");
                    getActivity().finish();
                    if (needRefresh) {
                        onShareSuccess();
                    }
                } else {
                    TLog.i("ABC", "发布动态失败");
                    int popupType = 0;
                    if (respJson != null) {
                        popupType = respJson.optInt("popup", 0);
                    }
                    if (popupType != 1) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errMsg);
                            }
                        });
                    }
                    setSubmitEnabled(true);
                }
            }
        });

        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Two-step video publish. A background request first fetches an upload signature;
     * VideoPublisher then uploads the file and its cover. When the upload reports code 0, a
     * MomentAddScene carries the video's size, orientation, duration, thumbnail, vid and URL. The
     * progress dialog's dismiss listener enables the submit button, so each branch that dismisses
     * the dialog also unlocks submit.
     */
    private void uploadShortVideo() {
        if (isActivityGone()) {
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        showProgressDialog("小视频上传中...");
        activity.setOnProgressDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                submitButton.setEnabled(true);
            }
        });

        // 视频上传签名
        PlatformAccountInfo bindInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        TLog.d(LOG_TAG, "MomentVideoUploadSignScene req, userid=" + bindInfo.userId);
        // userId is turned into a number with NumberUtils.parseDigitsLong and sent with the
        // account token.
        LegacyNetScene scene = new VideoUploadSignRequest(NumberUtils.parseDigitsLong(bindInfo.userId), bindInfo.token);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject respJson, Object userData) {
                if (isActivityGone()) {
                    return;
                }
                if (errType == 0 && errCode == 0) {
                    if (respJson != null) {
                        // The signature is the data string of the response.
                        String sign = respJson.optString("data");
                        TLog.d(LOG_TAG, "MomentVideoUploadSignScene return");

                        // 上传视频
                        if (videoPublisher != null) {
                            PublishParams params = new PublishParams();

                            // upload under a timestamp file name, the original name is restored afterwards
                            final String[] renamed = renameWithTimestamp(videoFilePath, null);
                            // Only a successful rename switches videoFilePath to the timestamp
                            // name; renamed[0] keeps the original base name for renaming the file
                            // back.
                            if (renamed[0] != null) {
                                videoFilePath = renamed[1];
                            }

                            params.sign = sign;
                            params.videoPath = videoFilePath;
                            params.coverPath = videoCoverPath;
                            videoPublisher.setCallback(new PublishCallback() {
                                @Override
                                public void onComplete(PublishResult result) {
                                    TLog.d(LOG_TAG, "onPublishComplete." + result);
                                    // After the upload ends, whatever the outcome, the file is
                                    // given its original base name again, and videoFilePath
                                    // follows it.
                                    if (renamed != null && renamed[0] != null) {
                                        final String[] restored = renameWithTimestamp(videoFilePath, renamed[0]);
                                        videoFilePath = restored[1];
                                    }
                                    // A null result only closes the progress dialog.
                                    if (result == null) {
                                        dismissProgress();
                                        return;
                                    }
                                    if (result.code == 0) {
                                        TLog.d(LOG_TAG, "TXUGCPublish success, url=" + result.url + " id=" + result.vid);

                                        // 发帖
                                        String tmpContent = inputComponent2.getText().toString();
                                        if (GameManager.isDNFIP() && tmpContent != null) {
                                            tmpContent = prependTopicText(tmpContent);
                                        }
                                        int slen = Utf8Utils.utf8Length(TextFormatter.plainText(tmpContent));
                                        List<EmojiLink> emojiLinkList = inputComponent2.getNonTopicTags();
                                        for (EmojiLink tag : emojiLinkList) {
                                            tag.start = tag.start - slen;
                                            if (GameManager.isDNFIP()) {
                                                String topic = topicTextView.getText().toString();
                                                if (!TextUtils.isEmpty(topic)) {
                                                    tag.start += Utf8Utils.utf8Length(topic);
                                                }
                                            }
                                        }
                                        // The content is trimmed before tags are joined, as in
                                        // publishMoment; the text and share paths do not trim.
                                        tmpContent = tmpContent.trim();
                                        tmpContent = TextFormatter.joinWithLinks(tmpContent, emojiLinkList);
                                        String linkInfo = TextFormatter.serializeLinks(emojiLinkList);

                                        // Size, orientation and duration were filled in
                                        // onActivityResult by request 4 or 5; the thumbnail, vid
                                        // and URL come from the upload result.
                                        JSONObject publishData = new JSONObject();
                                        try {
                                            publishData.put("width", videoWidth);
                                            publishData.put("height", videoHeight);
                                            publishData.put("orientation", videoOrientation);
                                            publishData.put("duration", videoDurationSeconds);
                                            publishData.put("thumb", result.thumb);
                                            publishData.put("originalVid", result.vid);
                                            publishData.put("originalUrl", result.url);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // This call uses the shorter MomentAddScene constructor:
                                        // permissionMode is passed as it is, and no gameId2,
                                        // source type or default topic is sent.
                                        LegacyNetScene addscene = new MomentAddScene(accountId, gameId, roleId,
                                                permissionMode, publishType, tmpContent, publishData.toString(), linkInfo, forwardId,
                                                getCircleIds(), inputComponent2.getMentionedUserIds(), lotteryResult, content);
                                        addscene.setCallback(new NetEndListener() {
                                            @Override
                                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject respJson, Object userData) {
                                                // Dismissing the progress dialog also enables
                                                // submit, through the dismiss listener set at the
                                                // start of uploadShortVideo.
                                                dismissProgress();
                                                if (errType == 0 && errCode == 0) {
                                                    TLog.d(LOG_TAG, "发布视频动态成功");
                                                    recordPublishEvent(respJson);
                                                    activity.finish();
                                                } else {
                                                    TLog.e(LOG_TAG, "发布视频动态失败");
                                                    int popupType = respJson != null ? respJson.optInt("popup", 0) : 0;
                                                    if (popupType != 1) {
                                                        runOnMainThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showToast(errMsg);
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });
                                        SceneCenter.getInstance().sendInBackground(addscene);
                                    } else {
                                        dismissProgress();
                                        TLog.e(LOG_TAG, "TXUGCPublish error, code=" + result.code + " msg=" + result.message);
                                    }
                                }

                                @Override
                                public void onProgress(long progress, long max) {
                                    // The logged percent is progress × 100 / max, so 512 of 1024
                                    // logs 50; the dialog text itself stays the same.
                                    TLog.d(LOG_TAG, "onPublishProgress arg0=" + progress + " arg1=" + max + " progerss=" + (int) (progress * 100.0F / max));
                                    activity.setProgressTips("小视频上传中...");
                                }
                            });
                            videoPublisher.publish(params);
                        }
                    } else {
                        dismissProgress();
                    }
                } else {
                    dismissProgress();
                    TLog.e(LOG_TAG, "MomentVideoUploadSignScene return error, code=" + errCode + " msg=" + errMsg);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Video state filled by onActivityResult for request 4 (recorded) or 5 (picked) and read by
     * uploadShortVideo; videoFilePath is also renamed around the upload.
     */
    private String videoCoverPath, videoFilePath;
    private long videoDurationSeconds;
    private int videoOrientation, videoWidth, videoHeight;
    private VideoPublisher videoPublisher;
    /**
     * Player and its view; onDestroy stops the player and destroys the view only when the player
     * is set.
     */
    private TXLivePlayer livePlayer;
    private TXCloudVideoView cloudVideoView;

    // 查看图片，点击放大
    private void previewImages(int index) {

        // Opens the image viewer (request 2) in preview-only mode at the tapped index. Both lists
        // skip the placeholder, so the index points at the right real image as long as the
        // placeholder is last.
        if (isActivityGone()) {
            return;
        }

        Activity activity = getActivity();
        Intent intent = new Intent(activity, ImageScanActivity.class);
        ArrayList<MomentImage> results = new ArrayList<>();
        ArrayList<MomentImage> previewlist = new ArrayList<>();

        for (int i = 0; i < imageList.size(); i++) {
            MomentImage picImg = imageList.get(i);
            if (!picImg.isAddView) {
                results.add(picImg);
                previewlist.add(picImg);
            }
        }

        // The preview list is handed over through WeakCache under IMG_PREVIEW_DATA, and the same
        // items are also put into the intent as the result list.
        WeakCache.getInstance().put("IMG_PREVIEW_DATA", previewlist);
        intent.putExtra("IMG_PREVIEW_INDEX", index);
        intent.putExtra("IMG_RESULT_LIST", results);
        intent.putExtra("EXTRA_SELECT_COUNT", results.size());

        /* 预览模式 */
        intent.putExtra("ONLY_PREVIEW", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Returns 1 when the image file is wider than it is tall, else 0; an empty name, an unreadable
     * size or any exception gives 0. onActivityResult uses it on the cover of a picked video.
     */
    private int getImageRotationFlag(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            try {
                int[] imgSize = ImageUtils.getImageSize(fileName);
                if (imgSize != null && imgSize.length > 1 && imgSize[0] > imgSize[1]) {
                    // 0-竖屏，1-横屏
                    return 1;
                }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Puts the topic bar's text in front of content with no separator; with no topic, the content
     * comes back unchanged.
     */
    private String prependTopicText(String content) {
        StringBuilder stringBuilder = new StringBuilder(content);
        String topic = topicTextView.getText().toString();
        if (!TextUtils.isEmpty(topic)) {
            stringBuilder.insert(0, topic);
        }
        return stringBuilder.toString();
    }

    /**
     * Last known joined circle ids, kept so onPersonalDataLoaded can run updateJoinedCircles again
     * and so the circle picker can be given them.
     */
    private long[] joinedCircleIds;

    /**
     * Decides whether the sync-circle entry is shown. It is hidden when there are no joined
     * circles; when the sync flag is 1 (the default when there is no personal data) and the screen
     * has a circle; and under GameManager.isDNFIP(). Otherwise it is shown and the one-time tip
     * may pop up.
     */
    private void updateJoinedCircles(long[] ids, MomentPersonalData personalData) {
        joinedCircleIds = ids;
        int localSyncCircle = 1;
        if (personalData != null) {
            localSyncCircle = personalData.f_cleSyncNum;
        }
        if (ids == null || ids.length <= 0) {
            asyncCircleTipAnchor.setVisibility(View.GONE);
            return;
        }

        asyncCircleTipAnchor.setVisibility(View.VISIBLE);

        if (localSyncCircle == 1 && circleId != 0L) {
            asyncCircleTipAnchor.setVisibility(View.GONE);
            return;
        }

        if (GameManager.isDNFIP()) {
            asyncCircleTipAnchor.setVisibility(View.GONE);
            return;
        }

        showAsyncCircleTip();
    }

    /**
     * Copies the ids out of circleItems, in order; returns an empty array when the list is null.
     */
    private long[] getCircleIds() {

        if (circleItems != null) {
            long[] urls = new long[circleItems.size()];
            for (int i = 0; i < circleItems.size(); i++) {
                urls[i] = circleItems.get(i).id;
            }
            return urls;
        }

        return new long[0];
    }

    /**
     * Same ids as getCircleIds, but null instead of an empty array when circleItems is null; the
     * sync entry passes the result to the circle picker.
     */
    private long[] getSelectedCircleIds() {
        long[] ids;
        if (circleItems != null) {
            ids = new long[circleItems.size()];
            for (int i = 0; i < circleItems.size(); i++) {
                ids[i] = circleItems.get(i).id;
            }
        } else {
            ids = null;
        }
        return ids;
    }

    private View singleImageHintView;

    /**
     * Resizes the grid to its row count and refreshes the adapter. The height assumes five tiles
     * per row: lines = (size - 1) / 5 + 1, so sizes 1 to 5 give one row and 6 to 10 give two.
     */
    private void refreshImageGrid() {
        // With a real image present, the single-image hint hides, and under publishMode 0 the
        // picture container is shown.
        if (imageList.size() > 1) {
            singleImageHintView.setVisibility(View.GONE);
            if (publishMode == 0){
                rootLayout.findViewById(IdRes2.picture_container).setVisibility(View.VISIBLE);
            }

        } else {
            singleImageHintView.setVisibility(View.VISIBLE);
            // With no real image, the hint shows; the picture container is forced visible only
            // under GameManager.isDNFIP() or isNZIP().
            if (publishMode == 0 && (GameManager.isDNFIP() || GameManager.isNZIP())) {
                rootLayout.findViewById(IdRes2.picture_container).setVisibility(View.VISIBLE);
            }
        }

        int lines = (imageList.size() - 1) / 5 + 1;
        float side = getResources().getDimension(DimenRes.grid_image_size);
        float sideLine = getResources().getDimension(DimenRes.grid_padding);
        float gap = getResources().getDimension(DimenRes.grid_spacing);
        int gridHeight = DensityUtil.dp2px(getContext(), 100.0F);
        // Height is rows × tile size + 2 × outer padding + (rows - 1) × spacing. With a 100 px
        // tile, 10 px padding and 8 px spacing, one row gives 120 px and two rows 228 px; any row
        // count above three keeps the 100 dp default.
        if (lines == 1) {
            gridHeight = (int)(side + sideLine * 2);
        }
        else if (lines == 2) {
            gridHeight = (int)(side * 2 + sideLine * 2 + gap);
        }
        else if (lines == 3) {
            gridHeight = (int)(side * 3 + sideLine * 2 + gap * 2);
        }
        ViewGroup.LayoutParams params = imageGridView.getLayoutParams();
        params.height = gridHeight;
        imageGridView.setLayoutParams(params);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Checks that run before publishing. The text must reach minTextLength except in publishMode
     * 7; the remaining checks apply only outside modes 1 to 4.
     */
    private boolean checkPublishValid() {
        int contentLength = inputComponent2.getText().length();
        if (contentLength < minTextLength && publishMode != 7) {
            showToast("至少输入" + minTextLength + "个字");
            return false;
        }
        // Outside modes 1 to 4, and without GameManager.isCFIP(), a moment with no real image is
        // allowed only with a vote, and the vote then needs text. Under CF, a moment with no real
        // image needs text.
        if (publishMode != 1 && publishMode != 2 && publishMode != 3 && publishMode != 4) {
            int count = imageAdapter.getCount();
            if (count <= 1 && !GameManager.isCFIP() && getVoteInfo() == null) {
                showToast(getContext().getString(StringIds.need_image_tips));
                return false;
            }
            if (GameManager.isCFIP() && count <= 1 && contentLength == 0
                    || contentLength == 0 && !GameManager.isCFIP() && getVoteInfo() != null) {
                showToast("请输入这一刻的想法");
                return false;
            }
        }
        return true;
    }

    /**
     * Routes the submit by publishMode after disabling the button, so a second tap cannot start
     * another publish. hasLottery is cleared first, so onDestroy does not cancel the lottery once
     * a publish has been attempted.
     */
    private void doPublish() {
        Log.d("VOTE_TEST", "mPublishMode:" + publishMode);
        submitButton.setEnabled(false);
        hasLottery = false;
        switch (publishMode) {
            case 1:
                publishTextMoment();
                break;
            case 2:
                uploadShortVideo();
                break;
            case 3:
                publishShareMoment();
                break;
            case 4:
                publishWebShareMoment(publishDataJson);
                break;
            default:
                // Image path: the placeholder alone means no real image. That is refused unless
                // GameManager.isCFIP() or a vote is present, and the button is enabled again on
                // refusal. publishType becomes 1 without images and 2 with them.
                int count = imageAdapter.getCount();
                if (!GameManager.isCFIP() && getVoteInfo() == null && count <= 1) {
                    showToast(getContext().getString(StringIds.need_image_tips));
                    submitButton.setEnabled(true);
                    return;
                }
                if (count <= 1) {
                    publishType = 1;
                } else {
                    publishType = 2;
                }
                uploadImagesAndPublish();
                break;
        }
    }

    /**
     * Builds and sends the image moment, or a moment with only text or a vote, using publishData
     * from the uploads. Unlike the other paths, it adds the topic's byte length back to every tag
     * start whenever the topic bar has text, for any game.
     */
    private void publishMoment(final String publishData) {
        String tmpContent = inputComponent2.getText().toString();
        if (GameManager.isCFTypeGatherGame() && tmpContent != null) {
            tmpContent = prependTopicText(tmpContent);
        }
        int slen = Utf8Utils.utf8Length(TextFormatter.plainText(tmpContent));
        List<EmojiLink> emojiLinkList = inputComponent2.getNonTopicTags();
        for (EmojiLink tag : emojiLinkList) {
            tag.start = tag.start - slen;
            String topic = topicTextView.getText().toString();
            if (!TextUtils.isEmpty(topic)) {
                tag.start += Utf8Utils.utf8Length(topic);
            }
        }
        tmpContent = tmpContent.trim();
        tmpContent = TextFormatter.joinWithLinks(tmpContent, emojiLinkList);
        String seriallinks = TextFormatter.serializeLinks(emojiLinkList);
        TextUtils.isEmpty(TextFormatter.buildSpannable(tmpContent, seriallinks, 80, 80));
        String gameId2 = MmkvPrefs.getDefault().getString("gameIds");
        if (TextUtils.isEmpty(gameId2)) {
            gameId2 = "";
        }
        TLog.i("ABC", "开始发布动态");
        final MomentAddScene scene = new MomentAddScene(accountId, gameId, gameId2, roleId,
                getPublishModeValue().intValue(), publishType, tmpContent, publishData, seriallinks, forwardId,
                getCircleIds(), inputComponent2.getMentionedUserIds(), getPublishSourceType(), getDefaultTopicId(),
                lotteryResult, content);
        scene.setVoteInfo(voteInfo);
        // A non-zero topicGameId from the intent overrides the scene's current game id.
        Intent activityIntent = getActivity().getIntent();
        int miniGameId = 0;
        if (activityIntent != null) {
            miniGameId = activityIntent.getIntExtra("topicGameId", 0);
        }
        if (miniGameId != 0) {
            scene.setCurrentGameId(miniGameId);
        }
        scene.tag = activityIntent.getStringExtra("fromPage");
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject respJson, Object userData) {
                if (isActivityGone()) {
                    return;
                }
                Activity activity = getActivity();
                dismissProgress();
                if (errType == 0 && errCode == 0) {
                    recordPublishEvent(respJson);
                    TLog.i("ABC", "发布动态成功");
                    Intent intent = activity.getIntent();
                    // RESULT_OK goes back to the caller before the activity finishes; share flows
                    // then run onShareSuccess.
                    activity.setResult(Activity.RESULT_OK);
                    if (intent == null) {
                        intent = new Intent();
                    }
                    activity.setIntent(intent);
                    activity.finish();
                    if (needRefresh) {
                        onShareSuccess();
                    }
                } else {
                    TLog.i("ABC", "发布动态失败");
                    int popupType = 0;
                    if (respJson != null) {
                        popupType = respJson.optInt("popup", 0);
                    }
                    if (popupType != 1) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errMsg);
                            }
                        });
                    }
                    setSubmitEnabled(true);
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Returns the DATA column of the first row matching selection. It returns null when the
     * activity is gone, the query gives no cursor, or the cursor has no rows; a returned cursor is
     * closed.
     */
    private String queryImagePath(Uri externalContentUri, String selection) {
        if (isActivityGone()) {
            return null;
        }
        String path = null;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = HelperUtils.queryContent(getActivity().getContentResolver(), externalContentUri, filePathColumn, selection, null, null, "com.tencent.gamehelper.ui.moment.SubmitMomentFragment.getImagePath");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Turns a picked video URI into a file path. No scheme or the file scheme uses the path part
     * directly, content goes through the MediaStore lookups, and any other scheme gives null.
     */
    private String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if ("file".equals(scheme)) {
            data = uri.getPath();
        } else if ("content".equals(scheme)) {
            data = getVideoPathFromUri(uri);
        }
        return data;
    }

    /**
     * Resolves content URIs. A media provider document is looked up by its numeric id in the video
     * table, so document id video:42 becomes the selection _id=42. A download document appends its
     * id to the public downloads URI. Other document authorities return an empty string, and plain
     * content URIs are queried directly.
     */
    private String getVideoPathFromUri(Uri uri) {
        String path = "";
        if (DocumentsContract.isDocumentUri(getActivity(), uri)) {
            String wholeID = DocumentsContract.getDocumentId(uri);

            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = wholeID.split(":")[1];
                String selection = MediaStore.Video.Media._ID + "=" + id;
                Uri localuri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                path = queryImagePath(localuri, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Long.valueOf throws for a non-numeric id; the catch in onActivityResult's
                // request 5 branch absorbs it.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(wholeID));
                path = queryImagePath(contentUri, null);
            }
            return path;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {

            path = queryImagePath(uri, null);
        }
        return path;
    }

    /**
     * Stats code for the publish event: 0 for neither, 1 for topic only, 2 for circle only, 3 for
     * both. A circle counts when the first circle id is positive. Topics come from the input's
     * topic tags, except in gather-type games, which use the topic bar text.
     */
    private int getPublishType() {
        if (!GameManager.isCFTypeGatherGame()) {
            long[] circleIds = getCircleIds();
            boolean hasCircle = circleIds.length > 0 && circleIds[0] > 0;
            boolean hasTopic = false;
            ArrayList<String> topics = inputComponent2.getTopicNames();
            if (topics != null && topics.size() > 0) {
                hasTopic = true;
            }
            if (hasCircle && hasTopic) {
                return 3;
            }
            if (!hasCircle) {
                return hasTopic ? 1 : 0;
            }
            return 2;
        } else {
            long[] circleIds = getCircleIds();
            boolean hasCircle = circleIds.length > 0 && circleIds[0] > 0;
            boolean hasTopic = false;
            String topic = topicTextView.getText().toString();
            if (!TextUtils.isEmpty(topic)) {
                hasTopic = true;
            }
            if (hasCircle && hasTopic) {
                return 3;
            }
            if (!hasCircle) {
                return hasTopic ? 1 : 0;
            }
            return 2;
        }
    }

    /**
     * Adds the captured photo before the placeholder, or puts it in the ninth slot in place of the
     * placeholder; with nine real images, it is not added. A media scan broadcast is sent first so
     * the new file shows up in media queries.
     */
    private void addCameraPhotoToImages() {
        if (isActivityGone()) {
            return;
        }
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
        if (imageList.size() < 9) {
            MomentImage img = new MomentImage("0", cameraFile.getAbsolutePath());
            imageList.add(imageList.size() - 1, img);
        } else if (imageList.size() == 9 && imageList.get(8).isAddView) {
            MomentImage img = new MomentImage("0", cameraFile.getAbsolutePath());
            imageList.set(8, img);
        }
    }

    /**
     * Handles the circle picker result for request 12 (from the sync entry) or 11. Selected
     * circles replace circleItems and are shown comma-separated, so circles A and B show as "A,B";
     * an empty pick clears the list and shows the no-sync label. Request 11 then submits at once.
     */
    private void handleCircleResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 12 || requestCode == 11) && resultCode == Activity.RESULT_OK) {
            jumpAfterPublish = data.getBooleanExtra("jump", false);

            ArrayList<CircleItemData> selectedCircles = data.getParcelableArrayListExtra("circles");
            if (selectedCircles != null && !selectedCircles.isEmpty()) {
                circleItems = selectedCircles;
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectedCircles.size(); i++) {
                    sb.append(selectedCircles.get(i).title);
                    sb.append(i < selectedCircles.size() - 1 ? "," : "");
                }
                String circleName = sb.toString();
                circleNameText.setText(circleName);
                circleNameText.setVisibility(TextUtils.isEmpty(circleName) ? View.GONE : View.VISIBLE);
            } else {
                circleNameText.setVisibility(View.VISIBLE);
                circleNameText.setText("不同步");
                circleItems.clear();
            }
        }

        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            onSubmit();
        }
    }

    /**
     * Rebuilds text and images from the intent's publishData JSON in image mode. The text replaces
     * the input, each image path fills the grid up to nine, gif files are flagged by reading their
     * header, and useSource marks all of them. Any failure, including a missing file, is printed,
     * and the restore stops at that point.
     */
    private void restorePublishData() {
        if (isActivityGone()) {
            return;
        }
        String publishData = getActivity().getIntent().getStringExtra("publishData");
        try {
            JSONObject object = new JSONObject(publishData);
            String text = object.optString("text");
            boolean useSource = object.optBoolean("useSource", false);
            if (!TextUtils.isEmpty(text)) {
                inputComponent2.setText(text);
            }
            JSONArray images = object.optJSONArray("images");
            if (images != null && images.length() > 0) {
                submitButton.setEnabled(true);
                for (int i = 0; i < images.length(); i++) {
                    String path = images.optString(i);
                    if (imageList.size() < 9) {
                        MomentImage image = new MomentImage("0", path);
                        if (useSource) {
                            image.useSource = true;
                        }
                        if ("gif".equals(ImageUtils.detectImageType(new FileInputStream(path)))) {
                            image.isGif = true;
                        }
                        imageList.add(imageList.size() - 1, image);
                    } else {
                        // At size 9, a trailing placeholder is replaced without the gif check, and
                        // the loop stops either way.
                        if (imageList.size() == 9 && imageList.get(8).isAddView) {
                            MomentImage image = new MomentImage("0", path);
                            if (useSource) {
                                image.useSource = true;
                            }
                            imageList.set(8, image);
                        }
                        break;
                    }
                }
                refreshImageGrid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the forwarded-post card from the publishData JSON: cover (the default image when url
     * is empty or loading fails), author with an @ prefix, content, forwardId and the first circle
     * label. The intent's publishcirclelabel is used when the JSON gives no circle with an id of 1
     * or more, and the label view hides when neither has a positive id.
     */
    private void bindForwardPost() {
        if (isActivityGone()) {
            return;
        }
        Intent intent = getActivity().getIntent();
        String forwardPostDataJson = intent.getStringExtra("publishData");
        CircleLabel topicLabel = (CircleLabel) intent.getParcelableExtra("publishcirclelabel");
        final ImageView imageView = (ImageView) rootLayout.findViewById(IdRes2.forward_image);
        TextView author = (TextView) rootLayout.findViewById(IdRes2.forward_author);
        if (GameManager.isCFIP()) {
            author.setTextColor(getResources().getColor(ColorRes.forward_author_cf));
        }
        TextView summary = (TextView) rootLayout.findViewById(IdRes2.forward_content);
        CiecleLabelSimpView labelSimpView = (CiecleLabelSimpView) rootLayout.findViewById(IdRes2.forward_circle_label);

        try {
            JSONObject forwardPostDataJsonObject = new JSONObject(forwardPostDataJson);
            String url = forwardPostDataJsonObject.optString("url");
            Log.d("MOMENT_TEST", "url:" + url);
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(DrawableRes3.forward_default_image);
            } else {
                ImageViewLoader.loadWithListener(url, imageView, new DownloadCallback<Bitmap>() {
                    @Override
                    public void onStart(String url) {
                        Log.d("MOMENT_TEST", "Thread:" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onProgress(String url, float progress) {

                    }

                    @Override
                    public void onSuccess(String url, Bitmap result) {

                    }

                    @Override
                    public void onFailure(String url, Exception e) {
                        imageView.setImageResource(DrawableRes3.forward_default_image);
                    }
                });
            }
            String authorStr = forwardPostDataJsonObject.optString("author");
            author.setText("@" + authorStr);
            summary.setText(forwardPostDataJsonObject.optString("content"));
            forwardId = forwardPostDataJsonObject.optInt("forwardId");
            // getString throws when circleIds is missing, which skips the label step; author,
            // summary and forwardId are already set by then.
            final String circleIds = forwardPostDataJsonObject.getString("circleIds");
            ArrayList<CircleLabel> circleLabels = CircleLabel.parseList(circleIds);
            if (circleLabels != null && !circleLabels.isEmpty()) {
                circleLabel = circleLabels.get(0);
            }
            if ((circleLabel == null || circleLabel.circleId < 1L) && topicLabel != null ) {
                circleLabel = topicLabel;
            }
            if (circleLabel != null && circleLabel.circleId > 0L) {
                labelSimpView.setLabel(circleLabel);
            } else {
                labelSimpView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the video cover loaded without the image cache (a picked video's thumbnail always uses
     * the same file path) and wires the delete button to a confirm dialog. Returns early if either
     * view is missing from the layout.
     */
    private void bindSharePostView() {
        final ImageView imageView = (ImageView) rootLayout.findViewById(IdRes2.video_cover);
        if (imageView == null) return;

        ImageLoadHelper.loadWithoutCache("file://" + videoCoverPath, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ImageView deleteVideo = (ImageView) rootLayout.findViewById(IdRes2.delete_video);
        if (deleteVideo == null)return;
        deleteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteVideoDialog();
            }
        });
    }

    /**
     * Confirming the delete goes back to image mode by writing PUBLISH_MODE 0 into the activity
     * intent and applying it again; the video fields keep their values.
     */
    private void showDeleteVideoDialog(){
        showConfirmDialog("删除视频", "确认删除该视频？", "del_video", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getIntent().putExtra("PUBLISH_MODE", 0);
                        applyPublishMode();
                    }
                });
    }

    /**
     * Reads PUBLISH_MODE and FROM_SHARE from the activity intent and shows one container per mode.
     * Mode 0 sets type 2, shows picture_container only for DNF or NZ, and restores images from
     * publishData; mode 1 shows the share link card with type 6; mode 2 shows the video cover with
     * type 3; mode 3 shows the forwarded post with type 7. Modes 1 to 3 enable submit at once, and
     * other values leave the views unchanged.
     */
    private void applyPublishMode() {

        if (isActivityGone()) {
            return;
        }

        Intent activityIntent = getActivity().getIntent();
        publishMode = activityIntent.getIntExtra("PUBLISH_MODE", 0);
        needRefresh = activityIntent.getBooleanExtra("FROM_SHARE", false);

        View picturePicker = rootLayout.findViewById(IdRes2.picture_container);
        View videoPicker = rootLayout.findViewById(IdRes2.share_link_container);
        View votePicker = rootLayout.findViewById(IdRes2.video_container);
        View sharePicker = rootLayout.findViewById(IdRes2.forward_container);
        switch (publishMode) {
            case 0:
                publishType = 2;
                if (GameManager.isDNFIP() ||GameManager.isNZIP()) {
                    picturePicker.setVisibility(View.VISIBLE);

                } else {
                    picturePicker.setVisibility(View.GONE);
                }
                videoPicker.setVisibility(View.GONE);
                votePicker.setVisibility(View.GONE);
                sharePicker.setVisibility(View.GONE);
                restorePublishData();
                break;
            case 1: {
                submitButton.setEnabled(true);
                publishType = 6;
                picturePicker.setVisibility(View.GONE);
                videoPicker.setVisibility(View.VISIBLE);
                votePicker.setVisibility(View.GONE);
                sharePicker.setVisibility(View.GONE);
                setupShareCard();
            }
            break;
            case 2: {
                publishType = 3;
                submitButton.setEnabled(true);
                picturePicker.setVisibility(View.GONE);
                videoPicker.setVisibility(View.GONE);
                votePicker.setVisibility(View.VISIBLE);
                sharePicker.setVisibility(View.GONE);
                bindSharePostView();
            }
            break;
            case 3: {
                submitButton.setEnabled(true);
                publishType = 7;
                picturePicker.setVisibility(View.GONE);
                videoPicker.setVisibility(View.GONE);
                votePicker.setVisibility(View.GONE);
                sharePicker.setVisibility(View.VISIBLE);
                bindForwardPost();
            }
            break;
            default:
                break;
        }
    }

    private void setupShareCard() {
        if (isActivityGone()) {
            return;
        }
        Intent intent = getActivity().getIntent();
        bindShareCard(intent);
    }

    /**
     * Binds the share card from publishData in the given intent. The summary becomes the title,
     * the icon loads with a placeholder, a video flag shows when isVideo is set, and a tap
     * dispatches the button JSON through ButtonRegistry. A parse failure is printed and leaves the
     * card partly filled.
     */
    private void bindShareCard(Intent intent) {
        String publishData = intent.getStringExtra("publishData");
        try {
            JSONObject object = new JSONObject(publishData);
            final String icon = object.optString("icon");
            String summary = object.optString("summary");
            final String buttonString = object.optString("button");
            TextView title = (TextView) rootLayout.findViewById(IdRes2.share_summary);
            ImageView image = (ImageView) rootLayout.findViewById(IdRes2.share_icon);
            title.setText(summary);

            ImageViewLoader.loadWithOptions(icon, image, new ImageLoadOptions()
                    .placeholder(DrawableRes3.share_placeholder));

            if (object.optBoolean("isVideo")) {
                rootLayout.findViewById(IdRes2.share_video_flag).setVisibility(View.VISIBLE);
            }
            View main = rootLayout.findViewById(IdRes2.share_link_container);
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isActivityGone()) {
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    try {
                        JSONObject button = new JSONObject(buttonString);
                        ButtonRegistry.dispatch(activity, button);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the circle state. The screen's own circle (non-zero circleId) is added to
     * circleItems, with its name when it is found locally; with no circle, the no-sync label
     * shows. The cached joined ids are applied at once, and then loadCircles refreshes them from
     * the network.
     */
    private void loadJoinedCircles() {
        circleNameText.setText("");
        circleNameText.setVisibility(View.GONE);
        if (circleId != 0L) {
            CircleItemData item = new CircleItemData();
            item.id = circleId;
            Circle circle = CircleManager.getInstance().getCirclesByCircleId(circleId);
            // A circle not found locally is still added, by id only, and its name label stays
            // hidden.
            if (circle != null) {
                item.title = circle.f_name;
                item.description = circle.f_icon;
                circleNameText.setText(item.title);
                circleNameText.setVisibility(View.VISIBLE);
            }
            circleItems.add(item);
        }

        if (circleItems.isEmpty()) {
            circleNameText.setVisibility(View.VISIBLE);
            circleNameText.setText("不同步");
        }

        long[] ids = MmkvPrefs.getDefault().getLongArray("joined_circles_" + AccountMgr.getInstance().getMyselfUserId());
        updateJoinedCircles(ids, MomentPersonalStorage.getInstance().getItemByUserId(AccountMgr.getInstance().getMyselfUserId()));

        loadCircles();
    }

    /**
     * Reads the launch extras and sets up defaults. bindView and initContentViews must already
     * have run, since this touches pickerView, modeSwitchView, the input and the grid.
     */
    private void initFromIntent() {

        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        isFromTeamCode = intent.getBooleanExtra("is_from_team_code", false);
        if (isFromTeamCode) {
            teamCircleContent = intent.getStringExtra("circle_content");
        }

        // A team-code launch hides the all option and clicks the circle option, so permissionMode
        // becomes 2.
        if (isFromTeamCode) {
            pickerView.setVisibility(View.GONE);
            modeSwitchView.performClick();
        }

        // maxTextLength comes from MAX_MOMENT_WORD_NUM when that is positive, else 200.
        // minTextLength is taken from MIN_MOMENT_WORD_NUM only when 0 <= min < max, else it keeps
        // its value. Example: min 5 with max 0 gives 5 and 200; min 300 with max 0 keeps min at 0.
        int min = MmkvPrefs.getDefault().getInt("MIN_MOMENT_WORD_NUM");
        int max = MmkvPrefs.getDefault().getInt("MAX_MOMENT_WORD_NUM");
        if (max > 0) {
            maxTextLength = max;
        } else {
            maxTextLength = 200;
        }
        if (min >= 0 && min < maxTextLength) {
            minTextLength = min;
        }

        // The length filter caps the editable at maxTextLength characters, the same bound the
        // counter shows.
        inputComponent2.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxTextLength)
        });
        textCountView.setText(getResources().getString(StringIds.text_count_format, 0, maxTextLength));

        // The placeholder is added only when imageList is empty, so a list rebuilt by restoreState
        // does not get a second one.
        if (imageList.size() <= 0) {
            MomentImage addimg = new MomentImage("0", "");
            addimg.isAddView = true;
            imageList.add(addimg);
        }
        refreshImageGrid();

        videoPublisher = new VideoPublisher(activity);

        String topic = intent.getStringExtra("topic");
        paramType = intent.getStringExtra("param_type");
        // Gather-type games show the topic in the bar. Other games insert it at the start of the
        // input followed by a space, colour only the topic and not the space, and open the
        // keyboard after 200 ms.
        if (GameManager.isCFTypeGatherGame()) {
            if (!TextUtils.isEmpty(topic)) {
                showTopic(topic);
            } else {
                topicContainer.setVisibility(View.GONE);
                topicTextView.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(topic)) {
                SpannableString spanableinfo =
                    new SpannableString(topic + " ");
                ForegroundColorSpan span = new ForegroundColorSpan(
                    GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes.topic_highlight));
                spanableinfo.setSpan(span, 0, spanableinfo.length() - 1,
                                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputComponent2.getText().insert(0, spanableinfo);

                inputComponent2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.showKeyboard(inputComponent2);
                    }
                }, 200L);
            }
        }

        // Team text is inserted at position 0 after the topic, so it ends up in front of the
        // topic.
        if (isFromTeamCode) {
            if (!TextUtils.isEmpty(teamCircleContent)) {
                inputComponent2.getText().insert(0, teamCircleContent);
            }
        }

        // DEFAULT_LABLES becomes content, which is sent with each publish and extended by the
        // request 10 result.
        content = intent.getStringExtra("DEFAULT_LABLES");
        loadJoinedCircles();
    }

    /**
     * Restores what onSaveInstanceState wrote under submitMomentActivity: image list, camera file,
     * tags, text and permission. Tag shifting is switched off on the input before the text is set.
     */
    private void restoreState(Bundle savedState) {
        if (savedState != null) {
            Bundle state = savedState.getBundle("submitMomentActivity");
            if (state != null) {
                String imageListJson = state.getString("imageList");
                try {
                    // The list is cleared before parsing, so a malformed array leaves it empty or
                    // partly filled; initFromIntent then adds a placeholder only if it is empty.
                    imageList.clear();
                    JSONArray array = new JSONArray(imageListJson);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        int position = object.optInt("position");
                        String image = object.optString("url");
                        boolean isAddView = object.optBoolean("isAddView");
                        boolean isGif = object.optBoolean("isGif", false);
                        MomentImage impath = new MomentImage("0", image);
                        impath.position = position;
						impath.isAddView = isAddView;
						impath.isGif = isGif;
                        imageList.add(impath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String cameraPath = state.getString("cameraPath");
                // cameraFile is recreated only if it is not already set, and the grid is then
                // refreshed.
                if (cameraFile == null && cameraPath != null) {
                    cameraFile = FileUtil.createFile(cameraPath, true);
                    refreshImageGrid();
                }
                String linkJson = state.getString("linkList");
                try {
                    // The saved tags refill the input's own tag list in place.
                    List<EmojiLink> emojiLinkList = inputComponent2.getTags();
                    emojiLinkList.clear();
                    JSONArray array = new JSONArray(linkJson);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        object.optString("extra");
                        String info = object.optString("info");
                        int length = object.optInt("length");
                        int start = object.optInt("start");
                        int type = object.optInt("type");
                        EmojiLink emojiLink = new EmojiLink(type, start, length, info);
                        emojiLinkList.add(emojiLink);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String afterTranText = state.getString("afterTranText");
                String emojiLinkStr = state.getString("emojiLinkStr");
                inputComponent2.setSuppressTagShift(true);
                int size = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 25.0F);
                // The text is rebuilt as spans from the joined text and the serialized links, with
                // emoji drawn at 25 dp.
                CharSequence spanable = TextFormatter.buildSpannable(afterTranText, emojiLinkStr, size, size);
                inputComponent2.setText(spanable);

				// Permission defaults to 1, and the two option buttons get the matching checked
				// and unchecked skins.
				permissionMode = state.getInt("permission", 1);
                if(permissionMode == 1){
                    SkinThemeManager.getInstance().addSkinView(singleImageModeButton, new int[]{SkinAttrRes.option_checked}, SkinSupportType.Background);
                    SkinThemeManager.getInstance().addSkinView(multiImageModeButton, new int[]{SkinAttrRes.option_unchecked}, SkinSupportType.Background);
                }else if(permissionMode == 2){
                    SkinThemeManager.getInstance().addSkinView(multiImageModeButton, new int[] {SkinAttrRes.option_checked}, SkinSupportType.Background);
                    SkinThemeManager.getInstance().addSkinView(singleImageModeButton, new int[]{SkinAttrRes.option_unchecked}, SkinSupportType.Background);
				}
            }
        }
    }

    /**
     * Finds the counter, grid, hint and the two visibility option views; initContentViews calls
     * this before it sets the grid adapter and the option listeners.
     */
    private void bindView(View rootView) {
        textCountView = (TextView) rootView.findViewById(IdRes2.text_count);
        imageGridView = (GridView) rootView.findViewById(IdRes2.image_grid);
        singleImageHintView = rootView.findViewById(IdRes2.single_image_hint);
        pickerView = rootView.findViewById(IdRes2.permission_all_option);
        singleImageModeButton = (ImageButton) rootView.findViewById(IdRes2.permission_all_button);
        modeSwitchView = rootView.findViewById(IdRes2.permission_circle_option);
        multiImageModeButton = (ImageButton) rootView.findViewById(IdRes2.permission_circle_button);
    }
    
    @Override
    protected void initContentViews(View rootView) {
        // videoContainer is the share_link_container view and imageContainer the video_container
        // view; onClick and onMoreClick use them under these names.
        videoContainer = rootLayout.findViewById(IdRes2.share_link_container);
        imageContainer = rootLayout.findViewById(IdRes2.video_container);
        inputComponent2 = (MomentInputComponent) rootView.findViewById(IdRes2.moment_input);
        inputComponent2.setOnClickListener(this);
        // The counter shows the current character count over maxTextLength on every edit.
        inputComponent2.setTextChangeListener(new MomentInputComponent.TextChangeListener() {
            @Override
            public void onEditableChanged(Editable editable) {
                textCountView.setText(getResources().getString(StringIds.text_count_format, editable.length(), maxTextLength));
            }
        });
        this.setInputComponent(inputComponent2);
        inputComponent2.setGatherHandler(inputListener);
        topicTextView = (TextView) rootView.findViewById(IdRes2.topic_text);
        topicContainer = rootView.findViewById(IdRes2.topic_container);
        topicClearView = rootView.findViewById(IdRes2.topic_clear);
        // 投票
        View voteLL = rootView.findViewById(IdRes2.vote_entry);
        // The vote entry is shown and clickable only when IS_IN_MOMENT_VOTE_WHITE is set.
        if (MmkvPrefs.getDefault().getBoolean("IS_IN_MOMENT_VOTE_WHITE")) {
            voteLL.setVisibility(View.VISIBLE);
            voteLL.setOnClickListener(this);
        } else {
            voteLL.setVisibility(View.GONE);
        }
        voteContainer = rootView.findViewById(IdRes2.vote_container);
        voteTypeText = (TextView) rootView.findViewById(IdRes2.vote_type_text);
        voteItemText = (TextView) rootView.findViewById(IdRes2.vote_item_text);
        voteContainer.setOnClickListener(this);
        rootView.findViewById(IdRes2.vote_delete).setOnClickListener(this);
        // Clearing the topic hides the bar, resets the input's top margin and removes the first
        // topic tag from the input.
        topicClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topicContainer.setVisibility(View.GONE);
                topicTextView.setText("");
                RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) inputComponent2.getLayoutParams();
                layoutParams.topMargin = 0;
                inputComponent2.setLayoutParams(layoutParams);
                inputComponent2.removeFirstTopic();
            }
        });
        topicContainer.setOnClickListener(this);
        bindView(rootView);
        // The adapter can only be set after bindView has found imageGridView.
        imageGridView.setAdapter(imageAdapter);

        pickerView.setOnClickListener(this);
        modeSwitchView.setOnClickListener(this);

        asyncCircleTipAnchor = rootView.findViewById(IdRes2.sync_circle_entry);
        circleNameText = (TextView) rootView.findViewById(IdRes2.sync_circle_name);
        asyncCircleTipAnchor.setVisibility(View.GONE);
        // The sync entry opens the circle picker for request 12 with the current circle, the ids
        // already selected and the joined ids.
        asyncCircleTipAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long[] excludes = getSelectedCircleIds();
                CircleSelectHelper.open(getActivity(), circleId, excludes, joinedCircleIds, 12);
            }
        });

        cloudVideoView = (TXCloudVideoView) rootView.findViewById(IdRes2.video_view);

        TextView publicTV = (TextView) rootView.findViewById(IdRes2.permission_all_text);
        TextView privateTV = (TextView) rootView.findViewById(IdRes2.permission_circle_text);
        // In circle mode, the two option labels are renamed to describe circle visibility.
        if (isCircleMode()) {
            publicTV.setText("仅当前圈子可见");
            privateTV.setText("圈子的成员可见");
        }

        // The lottery status icon is given 14 dp square bounds before being set as the left
        // compound drawable, because setCompoundDrawables draws using the drawable's own bounds.
        lotteryStatusView = (TextView) rootView.findViewById(IdRes2.lottery_status);
        Drawable selectDrawable = getContext().getResources().getDrawable(DrawableRes3.lottery_status_icon);
        int selectDrawablePadding = DensityUtil.dp2px(getContext(), 14.0F);
        selectDrawable.setBounds(0, 0, selectDrawablePadding, selectDrawablePadding);
        lotteryStatusView.setCompoundDrawables(selectDrawable, null, null, null);
    }

    @Override
    public void loadContent() {
    }

    /**
     * No default topic: null is passed to each MomentAddScene that takes one.
     */
    private Integer getDefaultTopicId() {
        return null;
    }

    /**
     * Source type sent with each publish that takes one; fixed at 1 here.
     */
    public Integer getPublishSourceType() {
        return 1;
    }

    /**
     * When personal data arrives, re-checks the sync entry with the last known ids and the new
     * sync flag.
     */
    @Override
    protected void onPersonalDataLoaded(MomentPersonalData momentPersonalData) {
        super.onPersonalDataLoaded(momentPersonalData);
        updateJoinedCircles(joinedCircleIds, momentPersonalData);
    }

    /**
     * Toggles votePanel's visibility and hides the keyboard for inputComponent.
     */
    @Override
    protected void toggleEmojiPanel() {
        if (votePanel.getVisibility() == View.VISIBLE) {
            votePanel.setVisibility(View.GONE);
        } else {
            votePanel.setVisibility(View.VISIBLE);
        }
        KeyboardUtil.hideKeyboard(inputComponent);
    }

    /**
     * While the keyboard is up, sizes emojiPanel to the space below the visible frame plus the
     * navigation bar height and a dimension offset. Example: screen 2340 px, visible bottom 1500,
     * bar 0 and offset 30 give 870 px.
     */
    @Override
    protected void onGlobalLayoutChanged() {
        if (isActivityGone()) {
            return;
        }

        View contentView = getActivity().findViewById(android.R.id.content);

        boolean isKeyboardVisible = KeyboardUtil.isKeyboardVisible(contentView);
        if (isKeyboardVisible) {
            Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int bottom = r.bottom;

            float emojiHeight = GameToolsManager.getInstance().getContext().getResources().getDimension(DimenRes.emoji_panel_offset);
            int keyboardHeight = (int) (DeviceUtils.getScreenHeight(getContext()) - bottom + getNavigationBarHeight() + emojiHeight);
            ViewGroup.LayoutParams params = emojiPanel.getLayoutParams();
            params.height = keyboardHeight;
            emojiPanel.setLayoutParams(params);
        }
    }

    /**
     * Validates, then either shows the game label dialog (paramType "1") and publishes when it
     * closes, or clears the stored gameIds and publishes right away.
     */
    @Override
    protected void onSubmit() {
        if (!checkPublishValid()) {
            return;
        }
        if ("1".equals(paramType)) {
            SetGameLabelDialog dialog = new SetGameLabelDialog(getActivity());
            dialog.setTitle("选择发表内容所属游戏");
            dialog.setOnClickListener(new SetGameLabelDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    doPublish();
                }
            });
            dialog.show();
        } else {
            MmkvPrefs.getDefault().putString("gameIds", "");
            doPublish();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (votePanel != null) {
            KeyboardUtil.hideKeyboard(votePanel);
        }
        return super.onBackPressed();
    }

    /**
     * Shared click handler for every view that uses this fragment as its listener; views are told
     * apart by id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.permission_all_option) {
            // Picking the option already in force does nothing; otherwise the skins swap and
            // permissionMode changes.
            if (permissionMode != 1) {
                SkinThemeManager.getInstance().addSkinView(singleImageModeButton, new int[]{SkinAttrRes.option_checked}, SkinSupportType.Background);
                SkinThemeManager.getInstance().addSkinView(multiImageModeButton, new int[]{SkinAttrRes.option_unchecked}, SkinSupportType.Background);
				permissionMode = 1;
            }
        } else if (v.getId() == IdRes2.permission_circle_option) {
            if (permissionMode != 2) {
                SkinThemeManager.getInstance().addSkinView(multiImageModeButton, new int[]{SkinAttrRes.option_checked}, SkinSupportType.Background);
                SkinThemeManager.getInstance().addSkinView(singleImageModeButton, new int[]{SkinAttrRes.option_unchecked}, SkinSupportType.Background);
                permissionMode = 2;
            }
        } else if (v.getId() == IdRes2.add_image) {
            if(voteInfo != null){
                showConfirmDialog("提示", getString(StringIds.vote_conflict_tips),
                        "vote_tips", null);
                return;
            }
            hideEmojiPanel();
            onMoreClick();
        } else if (v.getId() == IdRes2.moment_image) {
            hideEmojiPanel();
            Object targetObj = v.getTag(IdRes2.tag_moment_image);
            if (targetObj != null && targetObj instanceof MomentImage) {
                MomentImage img = (MomentImage) targetObj;
                previewImages(img.position);
            }
        } else if (v.getId() == IdRes2.delete_image) {
            deleteImage(v);
        } else if(v.getId() == IdRes2.moment_input){
            keyboardToggle.setBackgroundDrawable(ResourcesHelper.getDrawable4(getActivity(), DrawableRes3.input_focused_background));
        }else if(v.getId() == IdRes2.topic_container){
            inputComponent2.openTopicSelector();
        }else if(v.getId() == IdRes2.vote_entry || v.getId() == IdRes2.vote_container){
            if(videoContainer != null && videoContainer.getVisibility() == View.VISIBLE
                    || imageContainer != null && imageContainer.getVisibility() == View.VISIBLE
                    || imageList.size() > 1){
            showConfirmDialog("提示", getString(StringIds.vote_conflict_tips),
                    "vote_tips", null);
            return;
            }
            if(publishMode == 0
                            && TextUtils.isEmpty(lotteryResult)){
                AddVoteActivity.launchForResult(getActivity(), 13, voteInfo);
            }else{
                showConfirmDialog("提示", getString(StringIds.vote_conflict_tips),
                        "vote_tips", null);
            }
        }else if(v.getId() == IdRes2.vote_delete){
            // After confirmation, the vote card hides and voteInfo is cleared.
            showConfirmDialog("删除投票", "确定删除投票？",
                    "vote_del", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteContainer.setVisibility(View.GONE);
                    voteInfo = null;
                }
            });
        }
    }

    /**
     * Removes the tapped image after confirmation, using the position the adapter wrote. At size 9
     * with a real ninth image, the placeholder is appended again, so nine images become eight plus
     * the placeholder; with eight images plus the placeholder, the image is just removed.
     */
    private void deleteImage(final View v) {
        showConfirmDialog("删除图片", "确认删除该图片？",
                "del_image", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object targetObj = v.getTag(IdRes2.tag_moment_image);
                if (targetObj != null && targetObj instanceof MomentImage) {
                    MomentImage img = (MomentImage) targetObj;
                    if (imageList.size() == 9) {
                        MomentImage lastImg = imageList.get(8);
                        imageList.remove(img.position);
                        if (!lastImg.isAddView) {
                            MomentImage addimg = new MomentImage("0", "");
                            addimg.isAddView = true;
                            imageList.add(addimg);
                        }
                    } else {
                        imageList.remove(img.position);
                    }
                    refreshImageGrid();
                }
            }
        });
    }

    /**
     * Cancels a pending lottery before the base teardown, then stops the player and destroys its
     * view if a player was set.
     */
    @Override
    public void onDestroy() {
        cancelTopicRequest();
        super.onDestroy();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
            cloudVideoView.onDestroy();
        }
    }

    /**
     * Saves everything restoreState reads: the camera path, images as JSON (position, url,
     * isAddView, isGif), tags as JSON, the text with tags joined plus the serialized links, and
     * permissionMode, all under submitMomentActivity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle state = new Bundle();

        if (cameraFile != null) {
            state.putString("cameraPath", cameraFile.getAbsolutePath());
        }

        JSONArray array = new JSONArray();
        for (MomentImage image : imageList) {
            JSONObject object = new JSONObject();
            try {
                object.put("position", image.position);
                object.put("url", image.image);
                object.put("isAddView", image.isAddView);
				object.put("isGif", image.isGif);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        state.putString("imageList", array.toString());

        JSONArray array1 = new JSONArray();
        List<EmojiLink> list = inputComponent2.getTags();
        for (EmojiLink tag : list) {
            JSONObject object = new JSONObject();
            try {
                object.put("extra", tag.extra);
                object.put("info", tag.value);
                object.put("length", tag.length);
                object.put("start", tag.start);
                object.put("type", tag.type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array1.put(object);
        }
        state.putString("linkList", array1.toString());

        // The text is saved with tags already joined, so restoreState can rebuild the spans from
        // it together with emojiLinkStr.
        String afterTranText = TextFormatter.joinWithLinks(inputComponent2.getText().toString(), list);
        String emojiLinkStr = TextFormatter.serializeLinks(list);
        state.putString("afterTranText", afterTranText);
        state.putString("emojiLinkStr", emojiLinkStr);
        state.putInt("permission", permissionMode);
        outState.putBundle("submitMomentActivity", state);
    }

    /**
     * Order matters: restoreState fills imageList first, so initFromIntent does not add a second
     * placeholder, and applyPublishMode runs last because mode 0 restores images into the prepared
     * grid.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreState(savedInstanceState);
        initFromIntent();
        applyPublishMode();
    }

    /**
     * Opens the gallery or the video picker for pickerMode 1 or 2, then resets pickerMode to 0, so
     * a later call does nothing until a mode is set again.
     */
    public void openPickerByMode() {
        if (pickerMode == 1) {
            openImagePicker();
        } else if (pickerMode == 2) {
            openVideoPicker();
        }
        pickerMode = 0;
    }

    public void openCameraPicker() {
        openCamera();
    }

    private void requestStoragePermission() {
        GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                openPickerByMode();
            }

            @Override
            public void onResult(boolean granted) {
            }
        });
    }

    /**
     * Opens the multi-image picker for request 1, with gif and source images allowed and the count
     * limited to free slots: 9 - (size - 1), so three images plus the placeholder give 6. It opens
     * only when the host is SubmitMomentActivity.
     */
    private void openImagePicker() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SubmitMomentActivity) {
            // 进入相册
            SubmitMomentActivity momentActivity = (SubmitMomentActivity) activity;
            Intent intent = new Intent(momentActivity, MultiImageSelectorActivity.class);
            final int maxSelectAmount = 9 - (imageList.size() - 1);
            intent.putExtra("EXTRA_SELECT_COUNT", maxSelectAmount);
            intent.putExtra("EXTRA_GIF", true);
            intent.putExtra("EXTRA_SOURCE", true);

            startActivityForResult(intent, 1);
        }
    }

    /**
     * System content picker limited to video MIME types; onActivityResult handles the result as
     * request 5.
     */
    private void openVideoPicker() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 5);
    }

    // Renames the file to the given name (or a timestamp) keeping its extension;
    // returns the previous base name and the new path, or nulls on failure.
    private String[] renameWithTimestamp(String videoFilePath, String newName) {
        String originVideoName = null;
        String targetPath;
        try {
            File file = new File(videoFilePath);
            String sourceFileName = file.getName();
            String sourcePath = file.getParent();
            // The extension is kept from the last dot. With no new name, clip.mp4 becomes
            // <millis>.mp4 in the same folder and {clip, new path} is returned; called again with
            // clip, it returns {<millis>, path of clip.mp4}. A name without a dot makes substring
            // throw, which gives {null, null}.
            int index = sourceFileName.lastIndexOf(".");
            String baseName = sourceFileName.substring(0, index);
            String _ext = sourceFileName.substring(index, sourceFileName.length());
            String timesamp = newName == null ? "" + System.currentTimeMillis() : newName;
            File target = new File(sourcePath + File.separator + timesamp + _ext);
            boolean renamed = file.renameTo(target);
            targetPath = target.getPath();
            // A failed rename also gives {null, null}; uploadShortVideo then keeps the old path
            // for the upload.
            if (renamed) {
                originVideoName = baseName;
            } else {
                targetPath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            targetPath = null;
        }

        return new String[] { originVideoName, targetPath };
    }

    /**
     * Reports the publish stats: the type from getPublishType, momentId from the response data (0
     * when data is absent) and the first image's useSource flag. It then clears hasLottery.
     */
    private void recordPublishEvent(JSONObject respJson) {
        Properties properties = new Properties();
        properties.put("publishtype", getPublishType());
        JSONObject data = respJson.optJSONObject("data");
        properties.put("momentId", data != null ? data.optInt("momentId") : 0);
        boolean useSource = false;
        if (imageList != null && imageList.size() > 0) {
            MomentImage curImg = imageList.get(0);
            if (curImg != null) {
                useSource = curImg.useSource;
            }
        }
        properties.put("isOriginPic", useSource);
        StatReporter.report("600", "23451", properties);
        hasLottery = false;
    }

    /**
     * Sends a lottery cancel only when lotteryResult is set and hasLottery is still true;
     * doPublish and recordPublishEvent clear that flag.
     */
    private void cancelTopicRequest() {
        if (!TextUtils.isEmpty(lotteryResult) && hasLottery) {
            CancelLotteryRequest scene = new CancelLotteryRequest(lotteryResult);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * Handles results by request code. Inside the data check: 13 vote, 3 shared pictures or web
     * share, 1 gallery images, 4 recorded video, 5 picked video, 9 web share card, then 11 and 12
     * circles. The camera (0) and game label (10) results are handled after that block.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isActivityGone()) {
            return;
        }
        Activity activity = getActivity();
        if (data != null) {
            // A vote hides the picture container and shows a summary: the first option followed by
            // "...", single or multiple choice from mMaxSelectNum, and the option count. A vote
            // with no options hides the card.
            if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
                Parcelable parcelable = data.getParcelableExtra("USER_SET_VOTE_DATA_KEY");
                if (parcelable instanceof UserSetVoteInfoBean) {
                    voteInfo = (UserSetVoteInfoBean) parcelable;
                }
                if (voteInfo != null) {
                    voteContainer.setVisibility(View.VISIBLE);
                    rootLayout.findViewById(IdRes2.picture_container).setVisibility(View.GONE);
                    List<String> optionList = voteInfo.mVoteItemList;
                    if (optionList != null && optionList.size() > 0) {
                        voteItemText.setText(String.format("%s...", voteInfo.mVoteItemList.get(0)));
                        voteTypeText.setText(String.format(Locale.CHINA, "%s，共计%d个选项",
                                voteInfo.mMaxSelectNum > 1 ? "多选投票" : "单选投票", voteInfo.mVoteItemList.size()));
                    } else {
                        voteContainer.setVisibility(View.GONE);
                    }
                } else {
                    voteContainer.setVisibility(View.GONE);
                }
            }
            // Shared pictures fill free slots the same way as gallery images. With no paths, the
            // web share flag instead stores the title, image and extras in the activity intent and
            // applies the publish mode again.
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                String[] paths = data.getStringArrayExtra("sharePicPath");
                if (paths == null || paths.length <= 0) {
                    boolean isWebShare = data.getBooleanExtra("EXTRA_SHARE_FROM_SMOA_MOMENT", false);
                    if (isWebShare) {
                        String title = data.getStringExtra("EXTRA_SHARE_WEB_TITLE");
                        String link = data.getStringExtra("EXTRA_SHARE_WEB_IMAGE");
                        Bundle extras = data.getBundleExtra("EXTRA_SHARE_WEB_EXTRA");
                        SubmitMomentActivity.putShareData(activity.getIntent(), title, link, extras);

                        applyPublishMode();
                    }
                    return;
                }
                // Once the placeholder in slot nine has been replaced, or the grid is full, the
                // remaining paths are dropped.
                for (int i = 0; i < paths.length; i++) {
                    if (imageList.size() < 9) {
                        MomentImage mimg = new MomentImage("0", paths[i]);
                        imageList.add(imageList.size() - 1, mimg);
                    } else if (imageList.size() == 9 && imageList.get(8).isAddView) {
                        MomentImage mimg = new MomentImage("0", paths[i]);
                        imageList.set(8, mimg);
                        break;
                    } else {
                        break;
                    }
                }
                refreshImageGrid();
            }

			if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                ArrayList<ImgUri> list = (ArrayList<ImgUri>) data
					.getSerializableExtra("EXTRA_RESULT");
                if (list == null) {
                    return;
                }
                // Gallery results keep each pick's gif and source flags and fill the slots with
                // the same nine-entry rule.
                for (int i = 0; i < list.size(); i++) {
                    if (imageList.size() < 9) {
                        MomentImage smImg = new MomentImage("0", list.get(i).image);

						smImg.isGif = list.get(i).isGif;
						smImg.useSource = list.get(i).useSource;
                        imageList.add(imageList.size() - 1, smImg);
                    } else if (imageList.size() == 9 && imageList.get(8).isAddView) {
                        MomentImage smImg = new MomentImage("0", list.get(i).image);
						smImg.isGif = list.get(i).isGif;
						smImg.useSource = list.get(i).useSource;
						imageList.set(8, smImg);
                        break;
                    } else {
                        break;
                    }
                }
                refreshImageGrid();
            }

            // 视频录制回调
            if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                // Recorded video: the size comes from the cover image, and without a readable size
                // the result is ignored. The activity intent is then switched to PUBLISH_MODE 2 to
                // show the cover.
                videoCoverPath = data.getStringExtra("moment_cover_path");
                videoFilePath = data.getStringExtra("moment_video_path");

                int[] imageSize = ImageUtils.getImageSize(videoCoverPath);
                if (imageSize == null || imageSize.length != 2) {
                    return;
                }

                videoWidth = imageSize[0];
                videoHeight = imageSize[1];
                videoDurationSeconds = data.getLongExtra("moment_video_duration", 0L);
                videoOrientation = data.getIntExtra("moment_video_orientation", 0);
                TLog.d(LOG_TAG, "coverPath =" + videoCoverPath + "/n videoPath = " + videoFilePath);

                activity.getIntent().putExtra("PUBLISH_MODE", 2);
                applyPublishMode();
                return;
            }

            // Picked video: writes a thumbnail to videoThumbnailPath, checks duration and size
            // against the preference limits, works out rounded-up seconds and orientation, then
            // switches to PUBLISH_MODE 2. Any exception, such as a missing path or metadata, is
            // printed and leaves the mode unchanged; the retriever is released in every case.
            if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
                MediaMetadataRetriever retriever = null;
                try {
                    Uri uri = data.getData();
                    final String path = getPathFromUri(GameToolsManager.getInstance().getContext(), uri);

                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 2);
                    if (bitmap != null) {
                        FileUtil.saveBitmap(bitmap, videoThumbnailPath, Bitmap.CompressFormat.JPEG);
                    }
                    videoCoverPath = videoThumbnailPath;
                    videoFilePath = path;

                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(path);
                    // Duration limits default to 2 and 10 seconds when not positive, and the size
                    // limit is never below 50 MB: a stored 30 becomes 50, which is 52,428,800
                    // bytes.
                    long videoShortDuration = MmkvPrefs.getDefault().getIntOr("MOMENT_VIDEO_SHORT_DURATION", 2);
                    long videoDurationLimit = MmkvPrefs.getDefault().getIntOr("MOMENT_VIDEO_LIMIT_DURATION", 10);
                    long videoSizeLimit = MmkvPrefs.getDefault().getIntOr("MOMENT_VIDEO_LIMIT_SIZE", 50);
                    if (videoShortDuration <= 0) {
                        videoShortDuration = 2;
                    }
                    if (videoDurationLimit <= 0) {
                        videoDurationLimit = 10;
                    }
                    if (videoSizeLimit < 50) {
                        videoSizeLimit = 50;
                    }
                    long duration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // With the defaults, 1500 ms is too short (below 2000) and 10001 ms too long
                    // (above 10000).
                    if (duration < videoShortDuration * 1000) {
                        TGTToast.showToast("上传视频不能少于" + videoShortDuration + "秒");
                        return;
                    } else if (duration > videoDurationLimit * 1000) {
                        TGTToast.showToast("上传视频不能超过" + videoDurationLimit + "秒");
                        return;
                    }
                    long fileSize = 0;
                    if (!TextUtils.isEmpty(path)) {
                        fileSize = FileUtil.getFileSize(path);
                    }
                    if (fileSize > videoSizeLimit * 1024 * 1024) {
                        TGTToast.showToast("上传视频不能大于" + videoSizeLimit + "M");
                        return;
                    }

                    // Seconds round up: 4200 ms gives 4, plus 1 for the remainder, so 5; 4000 ms
                    // stays at 4.
                    videoDurationSeconds = duration / 1000;
                    if (duration % 1000 != 0) {
                        videoDurationSeconds ++;
                    }

                    // orientation is taken from the cover image
                    int isLandscape = getImageRotationFlag(videoCoverPath);
                    videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int FULL_CIRCLE = 360;
                    int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    // A tilt video has a rotation not divisible by 180 while its cover is not
                    // landscape. Rotations of 90 and 270 swap width and height. Orientation is 0
                    // for 0 degrees or a tilted 90, 1 for 90, 2 for 180 or a tilted 270, and 3 for
                    // 270. Example: 1920 × 1080 at rotation 90 with a portrait cover becomes 1080
                    // × 1920 with orientation 0; other rotation values keep the raw size and the
                    // previous orientation.
                    boolean isTiltVideo = !(rotation % (FULL_CIRCLE / 2) == 0) && isLandscape == 0;
                    if (isTiltVideo && rotation == FULL_CIRCLE / 4) {
                        videoOrientation = 0;
                        int temp = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = temp;
                    } else if (rotation == FULL_CIRCLE / 4) {
                        videoOrientation = 1;
                        int temp = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = temp;
                    } else if (rotation == 0) { // 0 degree
                        videoOrientation = 0;
                    } else if (rotation == FULL_CIRCLE / 2) { // 180 degree
                        videoOrientation = 2;
                    } else if (isTiltVideo && rotation == FULL_CIRCLE / 4 * 3) { // 270 degree
                        videoOrientation = 2;
                        int temp = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = temp;
                    } else if (rotation == FULL_CIRCLE / 4 * 3) { // 270 degree
                        videoOrientation = 3;
                        int temp = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = temp;
                    }

                    TLog.d(LOG_TAG, "coverPath =" + videoCoverPath + "/n videoPath = " + videoFilePath);
                    activity.getIntent().putExtra("PUBLISH_MODE", 2);
                    applyPublishMode();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Web share card from request 9: switches to publishMode 4 with type 4, shows the link
            // card bound from this result, and keeps its publishData for publishWebShareMoment.
            if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
                View picturePicker = rootLayout.findViewById(IdRes2.picture_container);
                View videoPicker = rootLayout.findViewById(IdRes2.share_link_container);
                View votePicker = rootLayout.findViewById(IdRes2.video_container);
                View sharePicker = rootLayout.findViewById(IdRes2.forward_container);
                publishMode = 4;
                submitButton.setEnabled(true);
                publishType = 4;
                picturePicker.setVisibility(View.GONE);
                videoPicker.setVisibility(View.VISIBLE);
                votePicker.setVisibility(View.GONE);
                sharePicker.setVisibility(View.GONE);
                bindShareCard(data);
                publishDataJson = data.getStringExtra("publishData");
            }

            // Circle results are passed on for every request code inside the data check;
            // handleCircleResult ignores codes other than 11 and 12.
            handleCircleResult(requestCode, resultCode, data);
        }

        // Camera result: on success the photo is added (when the file is known) and the grid is
        // refreshed; on cancel the prepared file is deleted and forgotten.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null) {
                    addCameraPhotoToImages();
                }
                refreshImageGrid();
            } else {
                if (cameraFile != null && cameraFile.exists()) {
                    if (cameraFile.delete()) {
                        cameraFile = null;
                    }
                }
            }
        }

        // Game label result: appends "|" and the new label to content, so an empty content plus
        // label x gives "|x".
        if (requestCode == 10&&resultCode==Activity.RESULT_OK&&data!=null) {
            paramType = data.getStringExtra("param_type");
            if(TextUtils.isEmpty(content)){
                content = "";
            }
            content = new StringBuilder(content).append("|").append(data.getStringExtra("DEFAULT_LABLES")).toString();
        }
    }
    
    /**
     * Circle mode means the screen was opened for a circle with a positive id.
     */
    public boolean isCircleMode() {
        return circleId > 0L;
    }

    /**
     * Returns the difference between the real and the usable display height, for example 2340 -
     * 2214 = 126 px, only when no visible navigation bar background view is found; otherwise
     * returns 0.
     */
    public int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight && !hasNavigationBar())
            return realHeight - usableHeight;
        else
            return 0;
    }

    /**
     * True only when the navigationBarBackground view exists and is visible.
     */
    public boolean hasNavigationBar() {
        FragmentActivity fragmentActivity = getActivity();
        View viewById = fragmentActivity.findViewById(android.R.id.navigationBarBackground);
        if (viewById != null) {
            int visibility = viewById.getVisibility();
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
