/*
 * Chat row for game news messages that keeps its own header view fields and fills them in
 * bindData. The message text is formatted with emoji images sized to 23 dp. The header follows the
 * message: type 0 outside a group hides the header and zeroes the text margins, an official group
 * message gets a red name and the official bubble, and any other group message shows the sender's
 * name, job and level.
 */
package com.tencent.gamehelper.ui.chat;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import bili.TextFormatter;

/**
 * 游戏资讯
 */
public class GameReportItemView extends ChatItemView {

    private ImageView avatarImage;
    private TextView  contentText;
    private TextView nicknameView;
    private TextView jobView;
    private TextView levelView;
    private LinearLayout infoFrameView;
    private ImageView onlineIconView;

    protected GameReportItemView() {
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_game_report_view;
    }

    @Override
    protected void bindViews() {
        avatarImage = (ImageView) findViewById(R.id.chat_avatar);
        contentText = (TextView) findViewById(R.id.chat_text);
        nicknameView = (TextView) findViewById(R.id.chat_nickname);
        jobView = (TextView) findViewById(R.id.job);
        levelView = (TextView) findViewById(R.id.level);
        infoFrameView = (LinearLayout) findViewById(R.id.info_frame);
        onlineIconView = (ImageView) findViewById(R.id.online_device);
    }

    @Override
    protected void bindData() {
        if (itemData == null || itemData.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = itemData.msgInfo;

        ImageLoader.getInstance().displayImage("" + msgInfo.f_fromRoleIcon, avatarImage, AvatarDisplayOptions.AVATAR_OPTIONS);
        // 23 dp is converted to pixels for this screen and used for both the width and the height
        // of each emoji.
        int emojiSize = AvatarDisplayOptions.dp2px(getContext(), 23);
        // Concatenating with an empty string turns a null content into the text null rather than
        // passing null on.
        CharSequence charSequence = TextFormatter.format("" + msgInfo.f_content, msgInfo.f_emojiLinks, emojiSize, emojiSize);
        contentText.setText(charSequence);

        contentText.setTag(msgInfo);
        contentText.setOnLongClickListener(longClickListener);
        // The white bubble is set first on every bind, and only official group messages replace
        // it, so a reused row goes back to white.
        contentText.setBackgroundResource(R.drawable.chat_session_content_bg_white);
        if (msgInfo.f_msgType == 0) {
            if (msgInfo.f_groupId == 0) {
                infoFrameView.setVisibility(GONE);
                // The header is hidden, so the text's margins are zeroed; the text's parent must
                // be a LinearLayout for this cast.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                contentText.setLayoutParams(params);
                onlineIconView.setVisibility(GONE);
            } else {
                if (msgInfo.f_officially) {
                    infoFrameView.setVisibility(VISIBLE);
                    nicknameView.setText("" + msgInfo.f_fromRoleName);
                    nicknameView.setTextColor(0xFFFF3D4A);
                    jobView.setText("");
                    levelView.setText("");
                    onlineIconView.setImageResource(R.drawable.officially_message);
                    contentText.setBackgroundResource(R.drawable.officially_message_bg);

                } else {
                    infoFrameView.setVisibility(VISIBLE);
                    nicknameView.setText("" + msgInfo.f_fromRoleName);
                    nicknameView.setTextColor(getResources().getColor(R.color.chat_name_color));
                    jobView.setText("" + msgInfo.f_fromRoleJob);
                    // A numeric level gets the Lv prefix, so 12 becomes Lv12. A non-numeric or
                    // null level throws NumberFormatException and is shown unchanged instead.
                    try {
                        Integer integer = Integer.valueOf(msgInfo.f_stringFromRoleLevel);
                        levelView.setText("Lv" + integer);
                    } catch (NumberFormatException e) {
                        levelView.setText(msgInfo.f_stringFromRoleLevel);
                        e.printStackTrace();
                    }

                    // This list of friendship types is shorter than the one in bindNormalMessage:
                    // here types 9 and 10 fall through to the online icon.
                    if (roleFriendShip != null && (roleFriendShip.f_type == 2 || roleFriendShip.f_type == 3 || roleFriendShip.f_type == 6 || roleFriendShip.f_type == 7 || roleFriendShip.f_type == 8 || roleFriendShip.f_type == 12 || roleFriendShip.f_type == 13)) {
                        setSexIcon(msgInfo.f_sex);
                    } else {
                        if (msgInfo.f_from == 1) {
                            onlineIconView.setImageResource(R.drawable.contact_game_online);
                        } else {
                            onlineIconView.setImageResource(R.drawable.contact_moblie_online);
                        }
                    }
                }

            }
        } else {
            infoFrameView.setVisibility(GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            contentText.setLayoutParams(params);
            onlineIconView.setVisibility(VISIBLE);
            setSexIcon(msgInfo.f_sex);
        }
    }
}
