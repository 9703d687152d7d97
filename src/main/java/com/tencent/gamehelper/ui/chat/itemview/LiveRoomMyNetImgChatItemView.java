/*
 * Renders an image message in the live room. initViews binds the header, avatar, image and
 * progress views and fixes the header icon sizes; refreshExtInfo rebinds them from
 * chatItem.msgInfo, and bindImage sizes and loads the picture described by the message's link
 * JSON. An image with a remote URL is loaded from the network. One with only a local path shows
 * the upload progress, starts an upload unless f_status is 2, and is loaded from the local file.
 * imageLoadCallback attaches the preview click listener only after a load succeeds, and removes it
 * when a load starts or fails. That listener gathers the conversation's image messages and opens
 * them in ImagePreviewLauncher at the tapped picture.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.ChatImageUploader;
import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.DownloadCallback;
import bili.FileUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ChatImageData;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.ImagePreviewLauncher;
import bili.MsgParser;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.TabDimenIds;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomMyNetImgChatItemView extends ChatItemView {

    private CircleImageView avatarView;
    private ProgressBar loadingProgress;
    private ImageView statusIcon;
    private ImageView imageView;
    /**
     * The constructor context, used for dimension lookups, the resend dialog and launching the
     * preview.
     */
    private Context viewContext;
    private ProgressBar uploadProgress;
    private TextView progressText;
    private View contentBackground;
    /**
     * Built once in the constructor with a 7 dp corner radius and reused for every load from this
     * row.
     */
    private ImageLoadOptions imageOptions;

    public LiveRoomMyNetImgChatItemView(Context context) {
        super(context);
        viewContext = context;
        int radius = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 7.f);
        imageOptions = new ImageLoadOptions().setRadius(radius);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.liveRoomMyNetImgChatItem;
    }

    @Override
    protected void initViews() {
        super.findHeaderViews();
        avatarView = (CircleImageView) findViewById(IdRes4.avatar);
        avatarView.setBorderWidth(0);
        ImageView levelIcon = (ImageView) findViewById(IdRes4.levelIcon);
        ImageView badgeIcon = (ImageView) findViewById(IdRes4.badgeIcon);
        ImageView rankIcon = (ImageView) findViewById(IdRes4.rankIcon);
        ImageView titleIcon = (ImageView) findViewById(IdRes4.titleIcon);
        loadingProgress = (ProgressBar) findViewById(IdRes4.loadingProgress);
        statusIcon = (ImageView) findViewById(IdRes4.statusIcon);
        imageView = (ImageView) findViewById(IdRes4.contentImage);
        headerLayout = (LinearLayout) findViewById(IdRes4.headerLayout);
        uploadProgress = (ProgressBar) findViewById(IdRes4.uploadProgress);
        progressText = (TextView) findViewById(IdRes4.progressText);
        contentBackground = findViewById(IdRes4.contentBackground);

        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10.f);
        nickNameGroup.setNickNameTextColor(Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);

        // The same fixed header sizes as the gift row. An exception stops the remaining
        // assignments, leaving those views at their layout sizes.
        try {
            avatarView.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 30);
            avatarView.getLayoutParams().height = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 30);
            levelIcon.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 30);
            levelIcon.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            badgeIcon.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 9);
            badgeIcon.getLayoutParams().height = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 9);
            rankIcon.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 12.75f);
            rankIcon.getLayoutParams().height = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 9.75f);
            titleIcon.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 12.75f);
            titleIcon.getLayoutParams().height = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 9.75f);
        } catch (Exception e) {

        }
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        // The message is stored under its own tag key, so it does not collide with the image URL
        // tag that bindImage keeps on the same view.
        imageView.setTag(IdRes4.msgInfoTag, chatItem.msgInfo);
        imageView.setOnLongClickListener(longClickListener);
        MsgInfo msgInfo = chatItem.msgInfo;
        // The link JSON may be null. bindImage then returns at once, and the resend callback below
        // does nothing.
        JSONObject json = MsgFilter.getLinkJson(msgInfo);
        bindImage(json);
        setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);
        if (msgInfo.f_fromRoleRank == 5) {
            bindSystemHeader(msgInfo);
        } else {
            bindGroupHeader(msgInfo);
            nickNameGroup.setNickNameTextColor(Color.WHITE);
        }
        contentBackground.setBackgroundResource(ResIds3.imgMsgBackground);

        // The same status mapping as the gift row, but hidden views are INVISIBLE so they keep
        // their space. The resend listener goes on the status icon rather than on the whole row.
        if (msgInfo.f_status == 0) {
            loadingProgress.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
        } else if (msgInfo.f_status == 1) {
            loadingProgress.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.INVISIBLE);
        } else if (msgInfo.f_status == 2) {
            loadingProgress.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUtils.showResendDialog(viewContext, () -> {
                        if (json != null) {
                            // 缩略图尚未上传：置为发送中并刷新，重新上传图片
                            if (TextUtils.isEmpty(json.optString("thumb"))) {
                                msgInfo.f_status = 1;
                                // Setting status 1 and refreshing sends the row back through
                                // bindImage. When the JSON has no imageUrl, that bind shows
                                // progress and uploads the local file again.
                                refreshExtInfo();
                            } else {
                                // The current message is read again. Types 0, 1, 4 and 5 are
                                // re-posted through updateAndPostStatus and type 3 through
                                // updateAndPostMessage; other types do nothing.
                                MsgInfo msgInfo = chatItem.msgInfo;
                                if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
                                    MsgParser.updateAndPostStatus(msgInfo);
                                } else if (msgInfo.f_msgType == 3) {
                                    MsgParser.updateAndPostMessage(msgInfo);
                                }
                            }
                        }
                        return null;
                    });
                }
            });
        }
    }

    private void bindImage(JSONObject json) {
        if (json == null) {
            return;
        }
        final ChatImageData imageLinkInfo = new ChatImageData(json);
        ViewGroup.LayoutParams layoutParams = imageView
                .getLayoutParams();
        // Every bound read from the dimension resources is scaled by 0.7 before it is compared.
        float maxWidthHeightRatio = 0.7f;
        float maxHeight = viewContext.getResources().getDimension(TabDimenIds.chatImageMaxHeight) * maxWidthHeightRatio;
        float maxWidth = viewContext.getResources().getDimension(TabDimenIds.chatImageMaxWidth) * maxWidthHeightRatio;
        float minHeight = viewContext.getResources().getDimension(TabDimenIds.chatImageMinHeight) * maxWidthHeightRatio;
        float minWidth = viewContext.getResources().getDimension(TabDimenIds.chatImageMinWidth) * maxWidthHeightRatio;
        // Sizing starts from the image's own size times its scale; for example, 600x400 at scale
        // 0.5 gives 300x200.
        layoutParams.width = (int) (imageLinkInfo.width * imageLinkInfo.scale);
        layoutParams.height = (int) (imageLinkInfo.height * imageLinkInfo.scale);
        // An oversized image shrinks by the smaller of the two ratios, which keeps its aspect.
        // With a 350x350 limit, 700x350 gives a width ratio of 0.5 and a height ratio of 1 (350 is
        // not over 350), so it becomes 350x175.
        if (layoutParams.width > maxWidth || layoutParams.height > maxHeight) {
            float ratio = 1.0f;
            float widthRatio = 1.0f;
            if (layoutParams.width > maxWidth) {
                widthRatio = maxWidth * 1.0f / layoutParams.width;
            }
            float heightRatio = 1.0f;
            if (layoutParams.height > maxHeight) {
                heightRatio = maxHeight * 1.0f / layoutParams.height;
            }
            ratio = Math.min(widthRatio, heightRatio);
            layoutParams.width = (int) (layoutParams.width * ratio);
            layoutParams.height = (int) (layoutParams.height * ratio);
        } else if (layoutParams.width < minWidth || layoutParams.height < minHeight) {
            if (layoutParams.width < minWidth) {
                layoutParams.width = (int) minWidth;
            }
            if (layoutParams.height < minHeight) {
                layoutParams.height = (int) minHeight;
            }
        }
        imageView.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(imageLinkInfo.imageUrl)) {
            Object tag = imageView.getTag(IdRes4.imageUrlTag);
            // When the tag already holds the local path, the picture shown from the local file is
            // kept and no network load starts.
            if (tag != null && tag.equals(imageLinkInfo.localPath)) {
                uploadProgress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                imageView.setTag(IdRes4.imageUrlTag, imageLinkInfo.localPath);
            } else {
                uploadProgress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                // The placeholder is set only when the URL differs from the tag, so rebinding the
                // same message keeps the current picture while it loads again.
                if (!imageLinkInfo.imageUrl.equals(imageView.getTag(IdRes4.imageUrlTag))) {
                    imageView.setImageResource(ResIds3.imagePlaceholder);
                }
                imageView.setTag(IdRes4.imageUrlTag, imageLinkInfo.imageUrl);

                ImageViewLoader.loadWithOptionsAndListener(imageLinkInfo.imageUrl, imageView, imageOptions, imageLoadCallback);

            }
        } else {

            // With no URL yet, the picture is only local. Unless f_status is 2, the progress bar
            // is sized over the image, shows the JSON progress and percentage, and an upload
            // starts on every such bind.
            if (chatItem.msgInfo.f_status != 2) {
                ViewGroup.LayoutParams p = uploadProgress.getLayoutParams();
                p.width = layoutParams.width;
                p.height = layoutParams.height;
                uploadProgress.setLayoutParams(p);
                // optInt gives 0 when progress is absent, so the bar then reads 0%.
                int progress = json
                        .optInt("progress");
                uploadProgress.setProgress(progress);
                uploadProgress.setVisibility(View.VISIBLE);
                progressText.setText(progress + "%");
                progressText.setVisibility(View.VISIBLE);
                MsgInfo msgInfo = chatItem.msgInfo;
                ChatImageUploader.uploadChatImage(msgInfo, imageLinkInfo.localPath);
            }
            String url = imageLinkInfo.localPath;
            if (!imageLinkInfo.localPath.startsWith("file://")) {
                url = "file://" + imageLinkInfo.localPath;
            }
            if (!imageLinkInfo.localPath.equals(imageView.getTag(IdRes4.imageUrlTag))) {
                imageView.setImageResource(ResIds3.imagePlaceholder);
            }
            imageView.setTag(IdRes4.imageUrlTag, imageLinkInfo.localPath);

            ImageViewLoader.loadWithOptionsAndListener(url, imageView, imageOptions, imageLoadCallback);
        }

    }

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgInfo msgInfo = chatItem.msgInfo;

            // The row's list-number tag must be a positive Integer; otherwise the tap is ignored.
            if (getTag(IdRes4.msgListNoTag) != null
                    && (getTag(IdRes4.msgListNoTag) instanceof Integer)) {
                int msgListNo = (int) getTag(IdRes4.msgListNoTag);
                if (msgListNo <= 0) {
                    return;
                }
                java.util.List<MsgInfo> msgInfoList = null;
                // Only a type-0 message queries history. Friendship types 9 and 10 use
                // queryHostedMessages and other types use queryMessagesByType, each called with
                // msgListNo, 0 and 11.
                if (msgInfo != null && msgInfo.f_msgType == 0) {
                    RoleFriendShip roleFriendShip = friendShip;
                    if (roleFriendShip != null && msgListNo > 0) {
                        if (roleFriendShip.f_type == 9
                                || roleFriendShip.f_type == 10) {
                            msgInfoList = MsgParser.queryHostedMessages(roleFriendShip, msgListNo, 0, 11);
                        } else {
                            msgInfoList = MsgParser.queryMessagesByType(roleFriendShip, msgListNo, 0, 11);
                        }
                    }
                }
                if (msgInfoList != null && msgInfoList.size() > 0) {
                    // The result is reversed before the scan. Each message with any of imageUrl,
                    // originalUrl or localPath becomes one ImgUri, and initPos counts only those
                    // entries; for example, A (no image), B, C (tapped) gives [B, C] with initPos
                    // 1.
                    Collections.reverse(msgInfoList);
                    ArrayList<ImgUri> imgUriList = new ArrayList<>();
                    int initPos = 0;
                    int imgCount = 0;
                    for (int i = 0; i < msgInfoList.size(); ++i) {
                        MsgInfo item = msgInfoList.get(i);
                        JSONObject json = MsgFilter.getLinkJson(item);
                        ChatImageData imageLinkInfo = new ChatImageData(json);
                        if (json != null && (!TextUtils.isEmpty(imageLinkInfo.imageUrl) || !TextUtils.isEmpty(imageLinkInfo.originalUrl) || !TextUtils.isEmpty(imageLinkInfo.localPath))) {
                            String url = imageLinkInfo.originalUrl;
                            // The local file is preferred over originalUrl only when its path is
                            // set and the file exists.
                            if (!TextUtils.isEmpty(imageLinkInfo.localPath)
                                    && FileUtil.fileExists(imageLinkInfo.localPath)) {
                                url = "file://" + imageLinkInfo.localPath;
                            }
                            // The id is the index in the full message list, not the position in
                            // imgUriList.
                            imgUriList.add(new ImgUri(i + "", imageLinkInfo.imageUrl, url, 0));
                            if (msgInfo.f_msgId == item.f_msgId) {
                                initPos = imgCount;
                            }
                            ++imgCount;
                        }
                    }
                    ImagePreviewLauncher.launch(viewContext, initPos, false, imgUriList);
                }
            }
        }
    };

    // 处理图片加载回调
    private DownloadCallback<Bitmap> imageLoadCallback = new DownloadCallback<Bitmap>() {
        @Override
        public void onStart(String url) {
            // Tapping is off while a load runs, and CENTER_INSIDE shows the picture without
            // cropping.
            imageView.setOnClickListener(null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        @Override
        public void onSuccess(String url, Bitmap bitmap) {
            // Only a successful load switches to CENTER_CROP to fill the sized view and enables
            // the preview tap.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(imageClickListener);
        }

        @Override
        public void onFailure(String url, Exception error) {
            // A failed load keeps the picture uncropped and leaves the image without a tap action.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setOnClickListener(null);
        }

        @Override
        public void onProgress(String url, float progress) {
            // 可以在这里更新加载进度
        }
    };
}
