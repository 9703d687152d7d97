/*
 * Shows an outgoing image message with the avatar, optional name details and a send-status marker.
 * bindData sizes and loads the image through bindImage, sets the avatar and name row, and then
 * shows the spinner or error icon according to f_status. Once the message has an originalUrl,
 * bindImage loads from it; before that, it shows the local file, sizes an upload progress bar to
 * the image and starts ChatImgUploader. The image view's plain tag holds the path or URL last
 * shown, which lets a rebind of the same image skip the loading drawable.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.model.ImgExtra;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

import org.json.JSONObject;

public class NetImgRightItemView extends ChatItemView{

	Context context;
	ImageView imageView;
	private View contentView;
	private DisplayImageOptions displayOptions;
	private ProgressBar loadingBar;
	private ImageView avatarView;
	private ImageView errorIcon;
	private ProgressBar uploadBar;
	private TextView progressText;

	public NetImgRightItemView(Context context) {
		super(context);
		this.context = context;
		int cornerR = (int) context.getResources().getDimension(R.dimen.net_img_corner);
		// No loading or failure drawables are set here; bindImage and loadingListener set them by
		// hand.
		displayOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(cornerR)).cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_right_net_img_view;
	}

	@Override
	protected void bindData() {
        if (itemData == null || itemData.msgInfo == null) return;
		imageView.setTag(R.id.long_click, itemData.msgInfo);
		imageView.setOnLongClickListener(longClickListener);
        MsgInfo item = itemData.msgInfo;
		JSONObject j1 = BattleMsgParser.getExtraJson(item);
		// bindImage reads the same JSON that is later handed to ImgErrorClickListener; a null JSON
		// leaves the image view as it was.
		bindImage(j1);

		ImageLoader.getInstance().displayImage("" + item.f_fromRoleIcon, avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);

		if (item.f_msgType == 0) {
			if (item.f_groupId == 0) {
				infoFrame.setVisibility(View.GONE);
				onlineDeviceIcon.setVisibility(View.GONE);
			} else {
				int rank = item.f_fromRoleRank;
				if (rank == 5){
					bindSpecialMessage(item);
				}else {
					bindNormalMessage(item, rank);
				}
			}
		}else {
			infoFrame.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    contentView.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			contentView.setLayoutParams(layoutParams);
			onlineDeviceIcon.setVisibility(View.VISIBLE);
			setSexIcon(item.f_sex);
		}

		// Status 0 hides both markers, 1 shows the spinner, and 2 shows the error icon, whose
		// listener gets the JSON and the message. Any other value leaves both markers as a
		// previous bind left them.
		switch (item.f_status) {
		case 0: {
            loadingBar.setVisibility(View.INVISIBLE);
            errorIcon.setVisibility(View.INVISIBLE);
			break;
		}
		case 1: {
			loadingBar.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.INVISIBLE);
			break;
		}
		case 2: {
            loadingBar.setVisibility(View.INVISIBLE);
            errorIcon.setVisibility(View.VISIBLE);
            errorIcon.setOnClickListener(new ImgErrorClickListener(this, j1, item));
			break;
		}
		}
	}

	@Override
	protected void bindViews() {
		avatarView = (ImageView) findViewById(R.id.chat_avatar);
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		errorIcon = (ImageView) findViewById(R.id.error);
		imageView = (ImageView) findViewById(R.id.chat_img_right);
		nicknameText = (TextView) findViewById(R.id.chat_nickname);
		jobText = (TextView) findViewById(R.id.job);
		levelText = (TextView) findViewById(R.id.level);
		infoFrame = (LinearLayout) findViewById(R.id.info_frame);
		onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
		uploadBar = (ProgressBar) findViewById (R.id.pb_right_pload);
		progressText = (TextView) findViewById(R.id.tv_right_progress);
		contentView = findViewById(R.id.right_content_view);
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
	}

	private void bindImage(JSONObject j1) {
		if (j1 == null) return;
		ImgExtra info = new ImgExtra(j1);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// These bounds are not cast to int, so they keep any fractional pixels.
		float maxH = context.getResources().getDimension(R.dimen.net_img_max_height);
		float maxW = context.getResources().getDimension(R.dimen.net_img_max_width);
		float minH = context.getResources().getDimension(R.dimen.net_img_min_height);
		float minW = context.getResources().getDimension(R.dimen.net_img_min_width);
		params.width = (int) (info.width * info.scale);
		params.height = (int) (info.height * info.scale);
		// An oversize box shrinks by the smaller ratio; for example, 400 x 200 against a max of
		// 200 x 300 becomes 200 x 100. An undersize side is raised to its minimum on its own, and
		// a box that was shrunk is not enlarged again.
		if (params.width > maxW || params.height > maxH) {
			//缩小到FIT画布
			float scaleW = 1.0f, scaleH = 1.0f;
			if (params.width > maxW) {
				scaleW = maxW * 1.0f / params.width;
			} 
			if (params.height > maxH) {
				scaleH = maxH * 1.0f / params.height;
			} 
			float usedScale = Math.min(scaleW, scaleH);
			params.width *= usedScale;
			params.height *= usedScale;
		} else {
			if (params.width < minW || params.height < minH) {
				//放大到FIT画布
				if (params.width < minW) {
					params.width = (int) minW;
				}
				if (params.height < minH) {
					params.height = (int) minH;
				}
			}
		}
		imageView.setLayoutParams(params);

        // Once originalUrl is set, both branches hide the upload bar and its text.
        if (!TextUtils.isEmpty(info.originalUrl)) {
            // If the tag still holds the local path, the local picture on screen is kept and no
            // remote load starts.
            if (imageView.getTag() != null && imageView.getTag().equals(info.localPath)) {
                uploadBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                imageView.setTag(info.localPath);
            } else {
                uploadBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);

                // The loading drawable is set only when the view last showed a different source,
                // so rebinding the same URL does not flash it. The tag is updated before the load
                // starts.
                if (!info.originalUrl.equals(imageView.getTag())) {
                    imageView.setImageResource(R.drawable.load_loading);
                }
                imageView.setTag(info.originalUrl);
                ImageLoader.getInstance().displayImage(info.originalUrl, imageView, displayOptions, loadingListener);
            }
        } else {
            // Without originalUrl, and unless f_status is 2, the upload bar is stretched to the
            // image box and shows the JSON "progress" (0 when absent) as both bar and percent
            // text. ChatImgUploader.upload is then called with the message, the local path and
            // this view's tag, on every such bind.
            if (itemData.msgInfo.f_status != 2) {
                ViewGroup.LayoutParams p = uploadBar.getLayoutParams();
                p.width = params.width;
                p.height = params.height;
                uploadBar.setLayoutParams(p);

                int progress = j1.optInt("progress");
                uploadBar.setProgress(progress);
                uploadBar.setVisibility(View.VISIBLE);
                progressText.setText(progress + "%");
                progressText.setVisibility(View.VISIBLE);
                ChatImgUploader.upload(itemData.msgInfo, info.localPath, getTag());
            }

            String url = info.localPath;
            if (!info.localPath.startsWith("file://")) {
                url = "file://" + info.localPath;
            }
            if (!info.localPath.equals(imageView.getTag())) {
                imageView.setImageResource(R.drawable.load_loading);
            }
            imageView.setTag(info.localPath);
            ImageLoader.getInstance().displayImage(url, imageView, displayOptions, loadingListener);
        }
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private ImageLoadingListener loadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			// Completion hides the status spinner as well as the upload widgets, even when
			// f_status had shown it.
			loadingBar.setVisibility(View.GONE);
			uploadBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			// Failure shows the failed drawable and hides the upload widgets but leaves the status
			// spinner and error icon as they were. The listener it sets, clickListener, has an
			// empty body.
			imageView.setImageResource(R.drawable.load_failed);
			imageView.setOnClickListener(clickListener);
			uploadBar.setVisibility(View.GONE);
			progressText.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {//do nothing
		}
	};
}
