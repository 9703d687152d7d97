/*
 * Shows an incoming image message in a chat list, with the sender's avatar and, in group chats,
 * name details. bindViews looks up the child views. bindData then sizes the image box from the
 * message's extra JSON and does one of two things: it loads the picture, or it shows a
 * click-to-load placeholder, depending on network type, a config flag and the JSON's "display"
 * flag. The imgInfo field set in that step is what reloadClickListener loads on a tap, and
 * loadingListener puts that handler back after a failure. showImageGallery queries the stored
 * conversation and opens its images with this one preselected.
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
import com.tencent.gamehelper.base.ConfigManager;
import com.tencent.gamehelper.base.NetworkState;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.model.ImgExtra;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import bili.FileUtil;
import com.tencent.gamehelper.util.ImageResultUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NetImgLeftItemView extends ChatItemView {
    Context context;
    ImageView imageView;
    private View contentView;
    ProgressBar loadingBar;
    /**
     * Built once per view with rounded corners of net_img_corner radius, memory and disc caching,
     * and fixed drawables while loading and on failure, so the image needs no placeholder of its
     * own.
     */
    DisplayImageOptions displayOptions;
    /**
     * Extra data of the message most recently bound. It is replaced on every bind and read later
     * by reloadClickListener when the user taps to load.
     */
    ImgExtra imgInfo;
    private ImageView avatarView;

    public NetImgLeftItemView(Context context) {
        super(context);
        this.context = context;
        int cornerR = (int) context.getResources().getDimension(R.dimen.net_img_corner);
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(cornerR)).cacheInMemory(true)
                .cacheOnDisc(true).showImageOnLoading(R.drawable.load_loading)
                .showImageOnFail(R.drawable.load_failed).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_left_net_img_view;
    }

    @Override
    protected void bindData() {
        // A view without data or message keeps whatever it showed before; nothing is cleared.
        if (itemData == null || itemData.msgInfo == null) return;
        // The message rides on the image view under long_click so the shared longClickListener can
        // tell which message was pressed.
        imageView.setTag(R.id.long_click, itemData.msgInfo);
        imageView.setOnLongClickListener(longClickListener);
        resizeAndLoadImage();

        MsgInfo item = itemData.msgInfo;
        ImageLoader.getInstance().displayImage("" + item.f_fromRoleIcon, avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);
        if (item.f_msgType == 0) {
            if (item.f_groupId == 0) {//单聊没有名字
                infoFrame.setVisibility(View.GONE);
                onlineDeviceIcon.setVisibility(View.GONE);
            } else {
                if (item.f_fromRoleRank == 5) {
                    bindSpecialMessage(item);
                } else {
                    bindNormalMessage(item, item.f_fromRoleRank);
                    nicknameText.setTextColor(getResources().getColor(R.color.chat_name_color));
                }
            }
        } else {
            infoFrame.setVisibility(View.GONE);
            // When f_msgType is not 0, the name frame is hidden and the content margins are
            // zeroed. The cast requires contentView to sit in a LinearLayout, or it throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    contentView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            contentView.setLayoutParams(layoutParams);

            onlineDeviceIcon.setVisibility(View.VISIBLE);
            setSexIcon(item.f_sex);
        }
    }

    @Override
    protected void bindViews() {
        avatarView = (ImageView) findViewById(R.id.chat_avatar);
        nicknameText = (TextView) findViewById(R.id.chat_nickname);
        jobText = (TextView) findViewById(R.id.job);
        levelText = (TextView) findViewById(R.id.level);
        infoFrame = (LinearLayout) findViewById(R.id.info_frame);
        onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
        imageView = (ImageView) findViewById(R.id.chat_img_left);
        loadingBar = (ProgressBar) findViewById(R.id.pb_left_loading);
        contentView = findViewById(R.id.left_content_view);
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
    }

    private void resizeAndLoadImage() {
        // getExtraJson may return null. ImgExtra is built from it either way, and a null JSON
        // counts as "display" false below.
        JSONObject jsonObject = BattleMsgParser.getExtraJson(itemData.msgInfo);
        imgInfo = new ImgExtra(jsonObject);
        int netState = NetworkState.getInstance().getNetType();
        boolean alwaysLoad = ConfigManager.getInstance().getBoolean("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        // The placeholder path is taken only when all three hold: network type other than 4, the
        // auto-load setting off, and no true "display" flag in the JSON. If any one of them fails,
        // the image loads at once.
        if (netState != 4 && !alwaysLoad &&
                (jsonObject == null || !jsonObject.optBoolean("display"))) {
            // The placeholder is a fixed square of net_img_def_size. With the CENTER scale type,
            // the tap-to-load drawable is not stretched, and a tap runs reloadClickListener.
            int size = (int) context.getResources().getDimension(R.dimen.net_img_def_size);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = size;
            params.height = size;
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(reloadClickListener);
            imageView.setImageResource(R.drawable.load_click_to_load);
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            loadingBar.setVisibility(View.GONE);
        } else {
            if (imgInfo == null) return;

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Each bound is cut to whole pixels by the int cast before being stored as a float, so
            // the limits compared below are integers.
            float maxH = (int) context.getResources().getDimension(R.dimen.net_img_max_height);
            float maxW = (int) context.getResources().getDimension(R.dimen.net_img_max_width);
            float minH = (int) context.getResources().getDimension(R.dimen.net_img_min_height);
            float minW = (int) context.getResources().getDimension(R.dimen.net_img_min_width);
            // The box starts from the image's own size times its scale; for example, 600 x 300 at
            // scale 0.5 gives 300 x 150.
            params.width = (int) (imgInfo.width * imgInfo.scale);
            params.height = (int) (imgInfo.height * imgInfo.scale);
            if (params.width > maxW || params.height > maxH) {
                //缩小到FIT画布
                float scaleW = 1.0f, scaleH = 1.0f;
                if (params.width > maxW) {
                    scaleW = maxW * 1.0f / params.width;
                }
                if (params.height > maxH) {
                    scaleH = maxH * 1.0f / params.height;
                }
                // Taking the smaller ratio shrinks both sides alike and keeps the aspect ratio.
                // With max 200 x 300 and a 400 x 200 box, scaleW is 0.5 and scaleH is 1, so the
                // box becomes 200 x 100.
                float usedScale = Math.min(scaleW, scaleH);
                // A compound *= on an int with a float operand casts the result back to int,
                // dropping the fraction.
                params.width *= usedScale;
                params.height *= usedScale;
            } else {
                // This branch runs only when neither side is over its maximum. Each short side is
                // raised to its minimum on its own, so the aspect ratio can change: with min 100 x
                // 80, a 50 x 300 box becomes 100 x 300. A box just shrunk above is never enlarged,
                // even if it is now below a minimum.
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
            // Clears a reload listener that a recycled view may still hold from the placeholder or
            // failure path, so taps on a loading image do nothing.
            imageView.setOnClickListener(null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // loadingListener hides the bar when the load completes or fails; a cancelled load
            // leaves it visible.
            loadingBar.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(imgInfo.originalUrl, imageView, displayOptions, loadingListener);
        }
    }

    /**
     * Handles a tap on the placeholder or the failed image: it shows the loading drawable and
     * starts loading imgInfo.originalUrl. It removes itself first, so further taps do nothing
     * while the load runs. The progress bar stays hidden on this path.
     */
    View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            imageView.setImageResource(R.drawable.load_loading);
            imageView.setOnClickListener(null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(imgInfo.originalUrl, imageView, displayOptions, loadingListener);
        }
    };

    ImageLoadingListener loadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String arg0, View arg1) {
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            // On failure, the failed drawable is shown uncropped and the reload listener is put
            // back, so a tap retries the same URL.
            imageView.setImageResource(R.drawable.load_failed);
            imageView.setOnClickListener(reloadClickListener);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {//do nothing
        }
    };

    /**
     * Reads the message count from the view tag loaded_msg_size; a missing, non-Integer or
     * non-positive tag means no gallery opens. The contact is chosen by message type, messages are
     * queried with that count and the fixed arguments 0 and 11, and the images among them are
     * passed on with this message preselected.
     */
    final void showImageGallery() {
        List<MsgInfo> msgList = null;
        MsgInfo info = itemData.msgInfo;
        if (getTag(R.id.loaded_msg_size) == null || !(getTag(R.id.loaded_msg_size) instanceof Integer)) return;
        final int msgSize = (Integer) getTag(R.id.loaded_msg_size);
        if (msgSize <= 0) return;
        if (info != null) {
            if (info.f_msgType == 0) {
                Role currRole = AccountMgr.getInstance().getCurrentRole();
                if (currRole == null) return;

                long roleId = currRole.f_roleId;
                long contactId;
                // Group messages use the group id. In one-to-one chats the contact is whichever
                // side is not the current role; for example, a message from role 7 to role 3, read
                // by role 3, gives contact 7.
                if (info.f_groupId > 0) {
                    contactId = info.f_groupId;
                } else if (info.f_fromRoleId == roleId) {
                    contactId = info.f_toRoleId;
                } else {
                    contactId = info.f_fromRoleId;
                }
                RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contactId);
                if (ship != null) {
                    // Ships of type 9 or 10 go through loadMessagesForSpecialShip and all others
                    // through loadRoleMessages. Without a ship there is no list and no gallery.
                    if (ship.f_type == 9 ||
                            ship.f_type == 10) {
                        msgList = ChatMsgQuery.loadMessagesForSpecialShip(ship, msgSize, 0, 11);
                    } else {
                        msgList = ChatMsgQuery.loadRoleMessages(ship, msgSize, 0, 11);
                    }
                }
            } else if (info.f_msgType == 1) {
                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                if (contact == null) return;

                long myselfId = contact.f_userId;
                long contactId;
                if (info.f_fromRoleId == myselfId) {
                    contactId = info.f_toRoleId;
                } else {
                    contactId = info.f_fromRoleId;
                }
                AppFriendShip ship = AppFriendShipManager.getInstance().getShip(contactId, myselfId);
                if (ship != null) {
                    msgList = ChatMsgQuery.loadAppMessages(ship, msgSize, 0, 11);
                }
            } else if (info.f_msgType == 3) {
                AppContact contact = AppContactManager.getInstance().getMySelfContact();
                // Official messages also need officialAccountsItem from ChatItemView; without it
                // the gallery does not open.
                if (contact == null || officialAccountsItem == null) return;

                msgList = ChatMsgQuery.loadOfficialMessages(contact, officialAccountsItem, msgSize, 0, 11);
            }
        }
        // A null message, or an f_msgType other than 0, 1 or 3, leaves msgList null, and nothing
        // happens.
        if (msgList != null && msgList.size() > 0) {
            // The list is reversed in place, and gallery order follows the reversed list.
            Collections.reverse(msgList);
            List<ImgUri> uris = new ArrayList<ImgUri>();
            int selectIndex = 0, count = 0;
            for (int i = 0; i < msgList.size(); i++) {
                MsgInfo msgInfo = msgList.get(i);
                JSONObject j1 = BattleMsgParser.getExtraJson(msgInfo);
                ImgExtra imgInfo = new ImgExtra(j1);
                // Messages with no extra JSON, or with none of the three image paths, are skipped
                // and take no gallery slot.
                if (j1 == null || (TextUtils.isEmpty(imgInfo.originalUrl) && TextUtils.isEmpty(imgInfo.middleUrl) &&
                        TextUtils.isEmpty(imgInfo.localPath))) {
                    continue;
                }

                String original = imgInfo.originalUrl, middle = imgInfo.middleUrl;
                if (!TextUtils.isEmpty(imgInfo.localPath) && FileUtil.exists(imgInfo.localPath)) {
                    middle = "file://" + imgInfo.localPath;
                }
                // The id is the index in msgList, not in uris, so the numbering skips the messages
                // that were dropped.
                uris.add(new ImgUri("" + i, original, middle, 0));

                // selectIndex takes the position in uris, which count tracks. For example, the
                // list [text, image B, this image] gives uris [B, this] with ids "1" and "2", and
                // selectIndex 1. If this message is not found, the gallery opens at 0.
                if (info.f_msgId == msgInfo.f_msgId) {
                    selectIndex = count;
                }
                count++;
            }
            ImageResultUtil.showImages(context, uris, selectIndex, 2, false, false);
        }
    }
}
