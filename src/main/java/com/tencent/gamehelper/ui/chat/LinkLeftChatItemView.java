/*
 * Renders a shared-link chat message in the left-hand layout as a card with a title, a summary and
 * an icon, all read from the message's JSON content. bindViews caches child views into this
 * class's fields and into header fields inherited from ChatItemView, and bindData then fills them
 * from itemData.msgInfo, so bindViews must run first. Click handling is attached only when the
 * JSON parses. The static openLinkMessage parses the same JSON again and turns it into a group
 * join or an activity launch.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.utils.JsonUtil;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONObject;

public class LinkLeftChatItemView extends ChatItemView {
    /**
     * The listener is built with this view and is attached to the link card in bindData.
     */
    private View.OnClickListener clickListener = new LinkLeftClickListener(this);
    private ImageView avatarView;
    private View linkView;
    private TextView titleView;
    private TextView summaryView;
    private ImageView iconView;
    Context context;

    public LinkLeftChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void bindViews() {
        avatarView = (ImageView) findViewById(R.id.chat_avatar);
        linkView = findViewById(R.id.chat_link_view);
        // nicknameText, jobText, levelText, infoFrame, onlineDeviceIcon, avatarDecorateIcon and
        // officialTagIcon are declared in ChatItemView; they are found here so that bindData can
        // use them.
        nicknameText = (TextView) findViewById(R.id.chat_nickname);
        jobText = (TextView) findViewById(R.id.job);
        levelText = (TextView) findViewById(R.id.level);
        infoFrame = (LinearLayout) findViewById(R.id.info_frame);
        onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
        titleView = (TextView) findViewById(R.id.share_tv_title);
        summaryView = (TextView) findViewById(R.id.share_tv_sunmmary);
        iconView = (ImageView) findViewById(R.id.share_iv_icon);
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_link_left_view;
    }

    @Override
    protected void bindData() {
        if (null == itemData) {
            return;
        }
        if (null == itemData.msgInfo) {
            return;
        }
        MsgInfo msgInfo = itemData.msgInfo;

        // 头像
        ImageLoader.getInstance().displayImage(msgInfo.f_fromRoleIcon + "", avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);
        // The plain left bubble is restored on every bind, before the branch below can swap in the
        // official background, so a view bound again does not keep the background of an earlier
        // message.
        linkView.setBackgroundResource(R.drawable.chat_link_left_bg);
        // Type 0 with group id 0 goes to resetItemLayout. Type 0 with sender rank 5 goes to
        // bindSpecialMessage and gets the official background. Any other type 0 message goes to
        // bindNormalMessage and gets chat_name_color. Any other type hides the info frame and
        // zeroes the card's margins.
        if (msgInfo.f_msgType == 0) {
            if(msgInfo.f_groupId == 0){
                resetItemLayout(linkView);
            } else if (msgInfo.f_fromRoleRank == 5) {
                bindSpecialMessage(msgInfo);
                linkView.setBackgroundResource(R.drawable.officially_message_bg);
            } else {
                bindNormalMessage(msgInfo, msgInfo.f_fromRoleRank);
                nicknameText.setTextColor(getResources().getColor(R.color.chat_name_color));
            }
        } else {
            infoFrame.setVisibility(View.GONE);
            //调整一下分享消息的样式
            LinearLayout.LayoutParams commonInfoLayoutParams = (LinearLayout.LayoutParams) linkView.getLayoutParams();
            commonInfoLayoutParams.setMargins(0, 0, 0, 0);
            linkView.setLayoutParams(commonInfoLayoutParams);
            onlineDeviceIcon.setVisibility(View.VISIBLE);
            setSexIcon(msgInfo.f_sex);
        }

        // If parseJsonContent gives null, the card text and icon and both listeners are left as
        // they were.
        JSONObject shareConfig = BattleMsgParser.parseJsonContent(msgInfo);
        if (shareConfig != null) {
            String title = shareConfig.optString("title");
            titleView.setText(title);
            String summary = shareConfig.optString("summary");
            // optString gives "" for a missing key, so an empty or absent summary falls back to
            // the title. For example, {"title":"Patch notes"} shows "Patch notes" on both lines.
            if (TextUtils.isEmpty(summary)) {
                summary = title;
            }
            summaryView.setText(summary);
            String icon = shareConfig.optString("icon");
            // With no icon URL, the bundled app_share image replaces whatever icon an earlier bind
            // left.
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.getInstance().displayImage(icon, iconView);
            } else {
                iconView.setImageResource(R.drawable.app_share);
            }
            // The card is tagged with its MsgInfo, so the message can be read back from the view
            // through getTag.
            linkView.setTag(msgInfo);
            linkView.setOnLongClickListener(this.longClickListener);
            linkView.setOnClickListener(clickListener);
        }
    }

    /**
     * Does nothing if the context or message is null, if the content does not parse, or if "url"
     * is empty. When KEY_CHAT_SCENES is GAME_CHAT_SCENES, the link goes through
     * LiveVideoChatFragment.joinGroup. Otherwise a true isRedirect opens WebViewActivity. A false
     * or absent isRedirect, which optBoolean reads as false, opens InformationDetailActivity with
     * the whole JSON as a string.
     */
    public static void openLinkMessage(Context context, MsgInfo msgInfo) {
        if (context == null || msgInfo == null) {
            return;
        }
        JSONObject shareConfig = BattleMsgParser.parseJsonContent(msgInfo);
        if (shareConfig != null) {
            boolean isRedirect = shareConfig.optBoolean("isRedirect"); //是否跳转至外部链接
            String chatScenes = shareConfig.optString("KEY_CHAT_SCENES", "");
            String url = shareConfig.optString("url");
            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.equals(chatScenes, "GAME_CHAT_SCENES")) {
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    // With no current role, a game-chat link does nothing. A missing group key
                    // gives groupId 0.
                    if (role != null) {
                        long groupId = shareConfig.optLong("KEY_CHAT_CONTACT_PRIMARY_KEY", 0L);
                        long roomId = shareConfig.optLong("imageGroupId");
                        String groupOnlineNum = shareConfig.optString("groupOnlineNum");
                        Intent intent = new Intent();
                        intent.putExtra("KEY_SHARE_INFO_FROM_CHAT", true);
                        intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
                        LiveVideoChatFragment.joinGroup(context, intent, groupId, roomId, role.f_roleId, groupOnlineNum);
                    }
                } else {
                    Intent intent;
                    if (isRedirect) {
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("key_webview_title", context.getResources().getString(R.string.information_detail_title));
                        intent.putExtra("summary", shareConfig.optString("summary"));
                        intent.putExtra("icon", shareConfig.optString("icon"));
                        intent.putExtra("infoId", JsonUtil.optValue(shareConfig, "infoId"));
                        intent.putExtra("title", shareConfig.optString("title"));
                        intent.putExtra("url", shareConfig.optString("url"));
                        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                        intent.putExtra("game_ID", currentGame == null ? 0 : currentGame.f_gameId);
                        // Exactly one URL key is set, and roleSwitch takes priority over
                        // noFunction. If both are true, the key is key_open_url_with_role; if both
                        // are false, it is open_url.
                        if (shareConfig.optBoolean("roleSwitch")) {
                            intent.putExtra("key_open_url_with_role", url);
                        } else {
                            if (shareConfig.optBoolean("noFunction")) {
                                intent.putExtra("KEY_OPEN_URL_WITHOUT_FUNCTION", url);
                                Role currentRole = AccountMgr.getInstance().getCurrentRole();
                                // roleId is passed as a String, and only when a current role
                                // exists.
                                if (currentRole != null) {
                                    intent.putExtra("roleId", currentRole.f_roleId + "");
                                }
                            } else {
                                intent.putExtra("open_url", url);
                            }
                        }
                    } else {
                        intent = new Intent(context, InformationDetailActivity.class);
                        intent.putExtra("KEY_SHARE_INFO_CONFIG", shareConfig.toString());
                    }
                    // Both activity paths get these two flags. The join path sets the same flags
                    // on its own intent.
                    intent.putExtra("KEY_SHARE_INFO_FROM_CHAT", true);
                    intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
                    context.startActivity(intent);
                }
            }
        }
    }
}
