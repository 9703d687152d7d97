/*
 * Shows a chat row for an image message as one styled line ("sent a picture" plus a "view picture"
 * label) and opens an image preview on tap. refreshExtInfo reads the message's link JSON into
 * ChatImageData, starts an upload of the local file when no image URL is set, then builds the text
 * like the other text-style rows. On tap, imageClickListener loads up to 11 messages of the sender
 * tagged under id_sender_id, reverses them, keeps those that carry an image and launches the
 * preview at the tapped one. A message with status 2 opens a resend dialog on tap instead.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import bili.ChatImageUploader;
import bili.DensityUtil;
import bili.FileUtil;
import bili.IdRes4;
import bili.ImagePreviewLauncher;
import bili.ChatImageData;
import bili.MsgParser;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 网络图片消息Item
 */
public class TextStyleNetImgChatItemView extends ChatItemView {

    /**
     * Constructor context used for dp conversion, the resend dialog and the preview launcher.
     */
    private Context context25;

    private TextView senderNameView;
    private TextView contentView;

    public TextStyleNetImgChatItemView(Context context) {
        super(context);
        this.context25 = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.fragment_chat_item_link_msg;
    }

    @Override
    protected void initViews() {
        senderNameView = findViewById(IdRes4.sender_name);
        contentView = findViewById(IdRes4.msg_text);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null || chatItem.msgInfo == null) return;
        MsgInfo msgInfo = chatItem.msgInfo;
        JSONObject jsonObject = MsgFilter.getLinkJson(msgInfo);
        if (jsonObject != null) {
            ChatImageData linkInfo = new ChatImageData(jsonObject);
            // With no imageUrl the local path is handed to the uploader; this check runs on every
            // refresh while imageUrl stays empty.
            if (TextUtils.isEmpty(linkInfo.imageUrl)) {
                ChatImageUploader.uploadChatImage(chatItem.msgInfo, linkInfo.localPath);
            }
        }
        String senderName = "" + msgInfo.f_fromRoleName;
        int fixedLen = 16;
        if (senderName.length() > fixedLen) {
            senderName = senderName.substring(0, fixedLen) + "...";
        }
        senderName += " : ";
        senderNameView.setText(senderName);
        // The visible name is the colored prefix of contentView's span; this view's copy is
        // painted transparent.
        senderNameView.setTextColor(Color.TRANSPARENT);

        int nameColor = !chatItem.highlighted ? 0xff575757 : 0xfff95a08;
        SpannableStringBuilder sb = new SpannableStringBuilder(senderName);
        sb.setSpan(new ForegroundColorSpan(nameColor), 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString linkStr = new SpannableString("发了一张图片");
        linkStr.setSpan(new ForegroundColorSpan(0xff5cbced), 0, linkStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(linkStr);
        SpannableString linkStr2 = new SpannableString("【查看图片】");
        linkStr2.setSpan(new ForegroundColorSpan(0xff5cbced), 0, linkStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(linkStr2);

        if (msgInfo.f_status == 2) {
            Drawable imgDrawable = getResources().getDrawable(ResIds3.ic_msg_fail);
            int imgSize = DensityUtil.dipToPx(context25, 15);
            imgDrawable.setBounds(0, 0, imgSize, imgSize);
            SpannableString imgStr = new SpannableString("图片");
            imgStr.setSpan(new ImageSpan(imgDrawable), 0, imgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(imgStr);
        }
        contentView.setText(sb);
        contentView.setTag(msgInfo);
        if (msgInfo.f_status == 2) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUtils.showResendDialog(context25, () -> {
                        // A non-empty "thumb" field updates and posts the status. Otherwise the
                        // status is set to 1 and the row is rebuilt, which drops the failure icon,
                        // swaps in imageClickListener and repeats the upload check above. With a
                        // null link JSON the resend does nothing.
                        if (jsonObject != null) {
                            if (!TextUtils.isEmpty(jsonObject.optString("thumb")))
                                MsgParser.updateAndPostStatus(chatItem.msgInfo);
                            else {
                                msgInfo.f_status = 1;
                                refreshExtInfo();
                            }
                        }
                        return null;
                    });
                }
            });
        } else {
            contentView.setOnClickListener(imageClickListener);
        }
        contentView.setOnLongClickListener(longClickListener);
    }

    /**
     * 点击打开图片
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgInfo msgInfo = chatItem.msgInfo;
            // The sender id must be a positive Integer tag on this item view, otherwise the tap is
            // ignored.
            if (getTag(IdRes4.id_sender_id) == null || !(getTag(IdRes4.id_sender_id) instanceof Integer)) {
                return;
            }
            int sendId = (int) getTag(IdRes4.id_sender_id);
            if (sendId <= 0) {
                return;
            }
            List<MsgInfo> msgInfos = null;

            // History is loaded only for type-0 messages with a known friendShip. Friendship types
            // 9 and 10 use the plain host query and others query by message type, both from offset
            // 0 with a count of 11.
            if (msgInfo != null && msgInfo.f_msgType == 0) {
                int count = 11;

                if (friendShip != null) {
                    if (friendShip.f_type == 9 || friendShip.f_type == 10) {
                        msgInfos = MsgParser.queryPlainHostMessages(friendShip, sendId, 0, count);
                    } else {
                        msgInfos = MsgParser.queryMessagesByType(friendShip, sendId, 0, count);
                    }
                }
            }
            if (msgInfos != null && msgInfos.size() > 0) {
                // The order the query returned is flipped before the preview list is built.
                Collections.reverse(msgInfos);
                ArrayList<ImgUri> uriList = new ArrayList<>();
                int startIndex = 0;
                int index = 0;
                // index counts only messages that pass the image check, while the ImgUri id uses
                // the position i in the reversed list. Example: of three messages only the second
                // and third carry images and the third was tapped, so uriList gets ids "1" and "2"
                // and startIndex is 1.
                for (int i = 0; i < msgInfos.size(); i++) {
                    MsgInfo item = msgInfos.get(i);
                    JSONObject jsonObject = MsgFilter.getLinkJson(item);
                    ChatImageData linkInfo = new ChatImageData(jsonObject);
                    if (jsonObject != null && (!TextUtils.isEmpty(linkInfo.imageUrl) || !TextUtils.isEmpty(linkInfo.originalUrl) || !TextUtils.isEmpty(linkInfo.localPath))) {
                        String originUrl = !TextUtils.isEmpty(linkInfo.localPath) && FileUtil.fileExists(linkInfo.localPath) ?
                                "file://" + linkInfo.localPath : linkInfo.originalUrl;
                        ImgUri imgUri = new ImgUri("" + i, linkInfo.imageUrl,
                                originUrl, 0);
                        uriList.add(imgUri);
                        if (msgInfo.f_msgId == item.f_msgId) {
                            startIndex = index;
                        }
                        index++;
                    }
                }
                // If no collected message matches the tapped id, the preview starts at 0.
                ImagePreviewLauncher.launch(context25, startIndex, false, uriList);
            }
        }
    };
}
