/*
 * Renders a live-room chat message that carries a network image, with the sender's avatar and
 * header above a bubble. refreshExtInfo binds each message: it attaches the message to the image
 * for long-press, then bindImage chooses between a fixed-size not-loaded placeholder and a sized
 * load through ImageViewLoader. The shared imageLoadListener drives the progress bar and click
 * handling as a load starts, fails or succeeds. On the first start of a load, it also writes a
 * display flag back into the stored message, so later binds load that image directly. Taps end in
 * showImageViewer, which gathers the room's image messages into a swipeable preview.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.DownloadCallback;
import bili.DrawableIds;
import bili.FileUtil;
import bili.GameToolsManager;
import bili.ChatImageData;
import bili.ImageLoadOptions;
import bili.ImagePreviewLauncher;
import bili.LayoutIds;
import bili.MmkvPrefs;
import bili.MsgParser;
import bili.ImageViewLoader;
import bili.MsgFilter;
import bili.StringIds;
import bili.StyleIds;
import bili.TabDimenIds;
import bili.ViewIds;

import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomNetImgChatItemView extends ChatItemView {

    private CircleImageView avatar;
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Built once in the constructor and passed to every load call, so the first load and every
     * retry use the same corner radius, placeholder and error drawable.
     */
    private ImageLoadOptions displayOptions;
    /**
     * Kept for resource lookups, the wifi-less dialog and the preview launch.
     */
    private Context viewContext;
    /**
     * Parsed from the bound message in bindImage and read later by the click and retry listeners,
     * so they act on whichever message was bound last.
     */
    private ChatImageData imageInfo;

    public LiveRoomNetImgChatItemView(Context context) {
        super(context);
        viewContext = context;
        // 7 dp converted to pixels using the application context from GameToolsManager, not this
        // view's context.
        int radius = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 7);
        displayOptions = new ImageLoadOptions().cornerRadius(radius).placeholder(DrawableIds.chat_img_placeholder).error(DrawableIds.chat_img_error);
    }

    private View bubbleView;

    @Override
    protected int getLayoutId() {
        return LayoutIds.chat_item_live_room_net_img;
    }

    @Override
    protected void refreshExtInfo() {
        // Does nothing beyond the base refresh when there is no chat item or no message.
        super.refreshExtInfo();
        if (chatItem != null) {
            MsgInfo msgInfo = chatItem.msgInfo;
            if (msgInfo != null) {
                imageView.setTag(ViewIds.tag_msg_info, msgInfo);
                imageView.setOnLongClickListener(longClickListener);
                bindImage();
                setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);
                // Rank 5 senders get the system header; all others get the group header with the
                // nickname colour reset.
                if (msgInfo.f_fromRoleRank == 5) {
                    bindSystemHeader(msgInfo);
                } else {
                    bindGroupHeader(msgInfo);
                    // -1 as an ARGB colour int is opaque white, the same colour initViews sets.
                    nickNameGroup.setNickNameTextColor(-1);
                }
                bubbleView.setBackgroundResource(DrawableIds.live_room_bubble_bg);
            }
        }

    }

    @Override
    protected void initViews() {
        findHeaderViews();
        avatar = (CircleImageView) findViewById(ViewIds.avatar);
        avatar.setBorderWidth(0);
        ImageView ivFlagSilencedBlast = (ImageView) findViewById(ViewIds.iv_flag_silenced_blast);
        ImageView ivFlagSilencedOneMinute = (ImageView) findViewById(ViewIds.iv_flag_silenced_one_minute);
        ImageView ivFlagRank1 = (ImageView) findViewById(ViewIds.iv_flag_rank1);
        ImageView ivFlagRank2 = (ImageView) findViewById(ViewIds.iv_flag_rank2);
        headerLayout = (LinearLayout) findViewById(ViewIds.header_layout);
        imageView = (ImageView) findViewById(ViewIds.net_img);
        progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
        bubbleView = findViewById(ViewIds.bubble);
        // Header text sizes and colours are set once here; refreshExtInfo only overrides the
        // nickname colour on non-rank-5 binds.
        nickNameGroup.setNickNameSize((float) 12.6);
        roleDescGroup.setRoleDescViewSize(10);
        nickNameGroup.setNickNameTextColor(Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);
        // Resizes the avatar and flag icons in dp; an exception from any step stops the remaining
        // assignments and is ignored, leaving the layout's own sizes for the rest.
        try {
            avatar.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            avatar.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            ivFlagSilencedBlast.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            ivFlagSilencedBlast.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ivFlagSilencedOneMinute.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9f);
            ivFlagSilencedOneMinute.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9f);
            ivFlagRank1.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 12.75f);
            ivFlagRank1.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9.75f);
            ivFlagRank2.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 12.75f);
            ivFlagRank2.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9.75f);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the link JSON into imageInfo, then shows the placeholder when the net type is not 10,
     * auto-load is off and the JSON's display flag is missing or false; otherwise it sizes the
     * view from the image and starts the load.
     */
    private void bindImage() {
        JSONObject imgJson = MsgFilter.getLinkJson(chatItem.msgInfo);
        imageInfo = new ChatImageData(imgJson);
        //获取当前网络状态
        int currentNetType = NetTools.getInstance().getNetType();

        // This is the same key that the dialog buttons in reloadClickListener write.
        boolean isAutoLoad = MmkvPrefs.getDefault().getBoolean("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");

        // 非WiFi、未开启自动加载且未显示过时，只显示占位图
        if (currentNetType != 10 && !isAutoLoad && imgJson.optBoolean("display") == false) {
            // 占位图使用固定大小的正方形
            int maxLen = (int) viewContext.getResources().getDimension(TabDimenIds.chat_img_placeholder_size);

            ViewGroup.LayoutParams imgLayoutParams = imageView.getLayoutParams();
            imgLayoutParams.width = maxLen;
            imgLayoutParams.height = maxLen;
            imageView.setLayoutParams(imgLayoutParams);
            // Tapping the placeholder goes through reloadClickListener, which either opens the
            // viewer or asks before downloading.
            imageView.setOnClickListener(reloadClickListener);

            imageView.setImageResource(DrawableIds.chat_img_not_loaded);
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            progressBar.setVisibility(View.GONE);
        } else if (imageInfo != null) {
            ViewGroup.LayoutParams imgLayoutParams = imageView.getLayoutParams();

            // Each bound is the dimension resource truncated to int, then multiplied by 0.7.
            float designMaxImageHeight = ((int) viewContext.getResources().getDimension(TabDimenIds.chat_img_max_height)) * 0.7f;
            float designMaxImageWidth = ((int) viewContext.getResources().getDimension(TabDimenIds.chat_img_max_width)) * 0.7f;
            float designMinImageHeight = ((int) viewContext.getResources().getDimension(TabDimenIds.chat_img_min_height)) * 0.7f;
            float designMinImageWidth = ((int) viewContext.getResources().getDimension(TabDimenIds.chat_img_min_width)) * 0.7f;
            // The natural size is width and height times scale, truncated; for example, 400 by 300
            // at scale 2 gives 800 by 600.
            int needWidth = (int) (imageInfo.width * imageInfo.scale);
            imgLayoutParams.width = needWidth;
            int needHeight = (int) (imageInfo.height * imageInfo.scale);
            imgLayoutParams.height = needHeight;
            // 对过大或过小的图片做缩放，使其显示效果更加合理
            if (needWidth > designMaxImageWidth || needHeight > designMaxImageHeight) {
                float widthRatio = 1f;
                float heightRatio = 1f;
                if (needWidth > designMaxImageWidth) {
                    widthRatio = designMaxImageWidth * 1f / needWidth;
                }
                if (needHeight > designMaxImageHeight) {
                    heightRatio = designMaxImageHeight * 1f / needHeight;
                }
                float ratio = Math.min(widthRatio, heightRatio);
                imgLayoutParams.width = (int) (imgLayoutParams.width * ratio);
                imgLayoutParams.height = (int) (imgLayoutParams.height * ratio);
            } else if (needWidth < designMinImageWidth || needHeight < designMinImageHeight) {
                // Each axis is raised on its own, so the aspect ratio can change: 50 by 200 with a
                // minimum width of 70 becomes 70 by 200.
                if (needWidth < designMinImageWidth) {
                    imgLayoutParams.width = (int) designMinImageWidth;
                }

                if (needHeight < designMinImageHeight) {
                    imgLayoutParams.height = (int) designMinImageHeight;
                }
            }
            imageView.setLayoutParams(imgLayoutParams);
            // Clicks are cleared while loading; onSuccess later installs reloadClickListener and
            // onFailure installs a retry listener.
            imageView.setOnClickListener(null);

            // Stays visible until onSuccess or onFailure hides it.
            progressBar.setVisibility(View.VISIBLE);
            ImageViewLoader.loadWithOptionsAndListener(imageInfo.imageUrl, imageView, displayOptions, imageLoadListener);
        }
    }

    /**
     * On net type 10 or with auto-load on, this opens the viewer directly. Otherwise it checks
     * whether the preference key exists at all: if it was ever written, even as false, it
     * downloads and opens the viewer without asking. Only a key that was never written shows the
     * dialog.
     */
    private View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean hasKey = MmkvPrefs.getDefault().contains("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
            boolean isAutoLoad = MmkvPrefs.getDefault().getBoolean("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
            int currentNetType = NetTools.getInstance().getNetType();

            if (currentNetType == 10 || isAutoLoad) {
                showImageViewer();
            } else {
                if (hasKey) {
                    //直接下载
                    ImageViewLoader.loadWithOptionsAndListener(imageInfo.imageUrl, imageView, displayOptions, imageLoadListener);

                    showImageViewer();
                } else {
                    // A new dialog is built on each tap that reaches this branch.
                    final Dialog dialog = new Dialog(viewContext, StyleIds.common_dialog);
                    dialog.setContentView(LayoutIds.dialog_load_img_without_wifi);
                    View okView = dialog.findViewById(ViewIds.btn_ok);
                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //直接下载
                            showImageViewer();
                            ImageViewLoader.loadWithOptionsAndListener(imageInfo.imageUrl, imageView, displayOptions, imageLoadListener);

                            // Storing false still creates the key, so later taps download without
                            // this dialog, while bindImage keeps showing placeholders for messages
                            // not yet displayed.
                            MmkvPrefs.getDefault().putBooleanCommit("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", false);
                            TGTToast.showToast(viewContext.getString(StringIds.auto_load_img_tip));
                            dialog.dismiss();
                        }
                    });

                    View alwaysOkView = dialog.findViewById(ViewIds.btn_always_ok);
                    alwaysOkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //直接下载
                            showImageViewer();
                            ImageViewLoader.loadWithOptionsAndListener(imageInfo.imageUrl, imageView, displayOptions, imageLoadListener);

                            // Storing true also makes bindImage load images right away on any
                            // network.
                            MmkvPrefs.getDefault().putBooleanCommit("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", true);
                            TGTToast.showToast(viewContext.getString(StringIds.auto_load_img_tip));
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }

        }
    };

    /**
     * Shared by every load call in this view, including failure retries, so each callback updates
     * whichever message is currently bound.
     */
    private DownloadCallback<Bitmap> imageLoadListener = new DownloadCallback<Bitmap>() {
        @Override
        public void onFailure(String uri, Exception e) {
            progressBar.setVisibility(View.GONE);

            // After a failure, the image becomes tappable to retry the same URL with the same
            // options and listener.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageInfo != null) {
                        ImageViewLoader.loadWithOptionsAndListener(imageInfo.imageUrl, imageView, displayOptions, imageLoadListener);
                    }
                }
            });
        }

        @Override
        public void onStart(String uri) {
            // 图片加载中
            imageView.setOnClickListener(null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // On a message's first load, this adds display=true to the link JSON, writes that JSON
            // string into slot 3 of the first inner array of f_emojiLinks and saves the message. A
            // later bindImage away from net type 10 then skips the placeholder. Messages that
            // already have the key are left alone, and JSON errors are only printed.
            try {
                MsgInfo msgInfo = chatItem.msgInfo;
                JSONObject imgJson = MsgFilter.getLinkJson(msgInfo);
                if (!imgJson.has("display")) {
                    imgJson.put("display", true);
                    String imgContent = msgInfo.f_emojiLinks;
                    JSONArray jsonArray = new JSONArray(imgContent);
                    JSONArray itemArray = jsonArray.optJSONArray(0);
                    itemArray.put(3, imgJson.toString());
                    msgInfo.f_emojiLinks = jsonArray.toString();
                    MsgStorage.getInstance().update(msgInfo, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(String uri, float progress) {

        }

        @Override
        public void onSuccess(String uri, Bitmap loadedImage) {
            // 图片加载完成
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            progressBar.setVisibility(View.GONE);
            imageView.setOnClickListener(reloadClickListener);
        }
    };

    /**
     * Opens a preview of the room's image messages, positioned at this one. Nothing opens when the
     * room-id tag is not a positive Integer, the message type is not 0, friendShip is null, or the
     * query returns an empty list.
     */
    private void showImageViewer() {
        List<MsgInfo> infoList = null;
        MsgInfo info = chatItem.msgInfo;
        Object roomIdObj = getTag(ViewIds.tag_room_id);

        if (roomIdObj != null && roomIdObj instanceof Integer) {
            int roomId = (Integer) roomIdObj;
            if (roomId <= 0) {
                return;
            }
            if (info != null && info.f_msgType == 0 && friendShip != null) {
                // Friendship types 9 and 10 use the hosted-message query and other types the
                // by-type query; both pass 0 and 11.
                if (friendShip.f_type == 9 || friendShip.f_type == 10) {
                    infoList = MsgParser.queryHostedMessages(friendShip, roomId, 0, 11);
                } else {
                    infoList = MsgParser.queryMessagesByType(friendShip, roomId, 0, 11);
                }
            }
        }

        if (infoList != null && infoList.size() > 0) {
            // The list is reversed before the URIs are built, so the preview order is the reverse
            // of the query's order.
            Collections.reverse(infoList);
            ArrayList<ImgUri> imgUris = new ArrayList<>();
            int currIndex = 0;
            int index = 0;

            for (int i = 0; i < infoList.size(); i++) {
                info = infoList.get(i);
                JSONObject imgJson = MsgFilter.getLinkJson(info);
                ChatImageData imageInfo = new ChatImageData(imgJson);
                // Only messages with an image URL, original URL or local path become entries.
                // index counts entries only, so currIndex points into imgUris even when messages
                // are skipped, while the ImgUri id is the position i in the reversed list.
                if (imgJson != null && (!TextUtils.isEmpty(imageInfo.imageUrl) || !TextUtils.isEmpty(imageInfo.originalUrl) || !TextUtils.isEmpty(imageInfo.localPath))) {
                    String fileUri = null;
                    if (!TextUtils.isEmpty(imageInfo.localPath) && FileUtil.fileExists(imageInfo.localPath)) {
                        fileUri = "file://" + imageInfo.localPath;
                    } else {
                        fileUri = imageInfo.originalUrl;
                    }
                    ImgUri imgUri = new ImgUri(i + "", imageInfo.imageUrl, fileUri, 0);
                    imgUris.add(imgUri);

                    // Messages are matched by id; if this message is absent from the list, the
                    // preview starts at entry 0.
                    if (chatItem.msgInfo.f_msgId == info.f_msgId) {
                        currIndex = index;
                    }
                    index++;
                }
            }

            ImagePreviewLauncher.launch(viewContext, currIndex, false, imgUris);
        }
    }
}
