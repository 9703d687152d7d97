/*
 * Renders a received chat message that carries a shared link as a card with a title, summary and
 * icon, and opens that link when the card is tapped. refreshExtInfo picks a header layout from the
 * message type and group, then reads the link JSON from MsgFilter.getLinkJson and fills the card
 * views found in initViews. It tags the container with the MsgInfo so the click listener can hand
 * it to the static openLink, which LinkRightChatItemView also calls. openLink sends the link to
 * one of four places, chosen by flags in the JSON: a link-button handler, a live chat group, a web
 * view, or an info detail screen.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ButtonRegistry;
import bili.CommonHeaderFactory;
import bili.GameIdMapping;
import bili.IdRes4;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.InfoDetailRouter;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.RoleBindingHelper;
import bili.WebViewLauncher;
import bili.ColorIds;
import bili.MiscUtils;
import bili.SafeNumberParser;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

public class LinkLeftChatItemView extends ChatItemView {
    private Context viewContext;
    private View linkContainer;
    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;

    /**
     * One options object is shared by every icon load in this view, so each load shows the link
     * placeholder while the image is fetched.
     */
    private ImageLoadOptions imageOptions = new ImageLoadOptions().placeholder(ResIds3.linkIconPlaceholder);
    /**
     * Holds the container's layout margins as left, top, right, bottom, captured on the first
     * bind. A later bind can then restore them after a message of another type has set them to
     * zero, which matters when the view is reused for a different message.
     */
    private int[] defaultMargins;

    /**
     * A tag that is not a MsgInfo sends null to openLink, which then returns without doing
     * anything.
     */
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgInfo info = null;
            if (v.getTag() instanceof MsgInfo) {
                info = (MsgInfo) v.getTag();
            }
            openLink(viewContext, info);
        }
    };
    public LinkLeftChatItemView(Context context) {
        super(context);
        viewContext = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.linkLeftLayout;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        linkContainer = findViewById(IdRes4.linkContainer);
        headerLayout = (LinearLayout) findViewById(IdRes4.headerLayout);
        titleView = (TextView) findViewById(IdRes4.linkTitle);
        summaryView = (TextView) findViewById(IdRes4.linkSummary);
        iconView = (ImageView) findViewById(IdRes4.linkIcon);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null)
            return;

        MsgInfo msgInfo = chatItem.msgInfo;
        if (msgInfo == null) {
            return;
        }

        setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);

        int msgType = msgInfo.f_msgType;
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) linkContainer.getLayoutParams();
        // The margins are captured before either branch below can change them, so the stored
        // values are always the layout's own margins, even when the first message bound takes the
        // zero-margin branch.
        if (defaultMargins == null) {
            defaultMargins = new int[]{containerParams.leftMargin, containerParams.topMargin,
                    containerParams.rightMargin, containerParams.bottomMargin};
        }
        // Types 0, 1, 4 and 5 get the stored margins back and a header. Every other type hides the
        // header and has no margins.
        if (msgType == 0 || msgType == 1 ||
                msgType == 4 || msgType == 5){
            containerParams.setMargins(defaultMargins[0], defaultMargins[1], defaultMargins[2], defaultMargins[3]);
            linkContainer.setLayoutParams(containerParams);
            // A message with no group gets the normal header. In a group, only type 0 gets a
            // header: rank 5 uses the system header, and any other rank uses the group header with
            // the nickname colour set from the colour resource.
            if (msgInfo.f_groupId == 0){
                bindHeader(msgInfo);
            }else{
                if(msgType == 0){
                    if(msgInfo.f_fromRoleRank == 5){
                        bindSystemHeader(msgInfo);
                    }else{
                        bindGroupHeader(msgInfo);
                        nickNameGroup.setNickNameTextColor(getResources().getColor(ColorIds.nickNameColor));
                    }

                }

            }
        }else {
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linkContainer.getLayoutParams();
            params.setMargins(0,0,0,0);
            linkContainer.setLayoutParams(params);
        }

        // Without link JSON the method returns before touching the card text, icon or listeners,
        // so a reused view keeps what an earlier bind set there.
        JSONObject object = MsgFilter.getLinkJson(msgInfo);
        if (object == null) {
            return;
        }

        String title = object.optString("title");
        titleView.setText(title);
        String summary = object.optString("summary");
        // optString returns an empty string for a missing key, so the summary line shows the title
        // when the JSON has no summary.
        if (TextUtils.isEmpty(summary)) {
            summaryView.setText(title);
        } else {
            summaryView.setText(summary);
        }

        String icon = object.optString("icon");
        // Setting the placeholder directly when the icon is empty stops a reused view from showing
        // the previous message's icon.
        if (!TextUtils.isEmpty(icon)) {
            ImageViewLoader.loadWithOptions(icon, iconView, imageOptions);
        } else {
            iconView.setImageResource(ResIds3.linkIconPlaceholder);
        }

        linkContainer.setTag(msgInfo);
        linkContainer.setOnLongClickListener(longClickListener);
        linkContainer.setOnClickListener(linkClickListener);
    }

    /**
     * Does nothing when the context, the message or its link JSON is null. isLinkButton is checked
     * first and ends the routing there. A GAME_CHAT_SCENES link then joins a live group. Any other
     * link starts either a web view or the info detail screen, and both intents get the two
     * from-chat flags.
     */
    public static void openLink(Context context, MsgInfo msgInfo) {
        if (context == null || msgInfo == null) {
            return;
        }

        JSONObject object = MsgFilter.getLinkJson(msgInfo);
        if (object == null) {
            return;
        }

        if (object.optBoolean("isLinkButton")) {
            ButtonRegistry.openLinkButton(context, object);
            return;
        }

        // isRedirect picks the web view path. It defaults to false when the key is absent, though
        // a subGameId in the url can turn it on below.
        boolean isWebviewLink = object.optBoolean("isRedirect");
        String chatScenes = object.optString("KEY_CHAT_SCENES", "");
        String url = object.optString("url");
        if (TextUtils.isEmpty(url))
            return;

        try {
            // For example, a url with subGameId=12 gives belongGameId 12, forces the web view path
            // and turns on role switching with type 2. A value that is not a number parses to -1
            // and leaves the JSON unchanged. putOpt can throw JSONException, which is why the
            // block sits in a try.
            if (url != null && url.contains("subGameId")) {
                String subGameId = Uri.parse(url).getQueryParameter("subGameId");
                int belongGameId = SafeNumberParser.parseIntOrDefault(subGameId, -1);
                if (belongGameId != -1) {
                    isWebviewLink = true;
                    object.putOpt("belongGameId", belongGameId);
                    object.putOpt("roleSwitch", true);
                    object.putOpt("roleSwitchType", 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A game-chat link needs a role. In a gather game the role comes from the message's group
        // game id, with 0 used when that id does not parse. With no role the method stops, and it
        // shows a toast asking the user to add a game role only in a gather game.
        if (TextUtils.equals(chatScenes, "GAME_CHAT_SCENES")) {
            Role role = AccountMgr.getInstance().getCurrentRole();
            if (GameManager.getInstance().isGatherGame()) {
                role = RoleManager.getRole(SafeNumberParser.parseIntOrDefault(MsgInfo.getGroupGameId(msgInfo), 0));
            }
            if (role == null) {
                if (GameManager.getInstance().isGatherGame()) {
                    TGTToast.showToast("需要添加游戏角色才能访问");
                }
                return;
            }

            // The room id falls back to 0 when the JSON has no primary key.
            long roomId = MiscUtils.optLong(object, "KEY_CHAT_CONTACT_PRIMARY_KEY", 0L);
            long imageGroupId = MiscUtils.getLong(object, "imageGroupId");
            String onlineNum = object.optString("groupOnlineNum");
            Intent intent = new Intent();
            intent.putExtra("KEY_SHARE_INFO_FROM_CHAT", true);
            intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
            LiveChatFragment.joinLiveGroup(context, intent, roomId,
                    imageGroupId, role.f_roleId, onlineNum);
            return;
        }

        Intent intent;
        if (isWebviewLink) {
            intent = new Intent(context, WebViewLauncher.getWebViewClass(context));
            intent.putExtra("key_webview_title", context.getResources().getString(ResourceIds2.webviewTitle));
            intent.putExtra("summary", object.optString("summary"));
            intent.putExtra("icon", object.optString("icon"));
            intent.putExtra("infoId", MiscUtils.getLong(object, "infoId"));
            intent.putExtra("title", object.optString("title"));
            intent.putExtra("url", url);
            intent.putExtra("infoType", object.optInt("infoType"));
            int gameId = 0;
            // For these game kinds, belongGameId (possibly written by the subGameId step) goes out
            // as sub_game_ID, with the platform id as game_ID. Otherwise the current game's id is
            // used, or 0 when there is no current game.
            if (GameManager.isCFTypeGatherGame() || GameManager.isNewCommon()) {
                gameId = object.optInt("belongGameId");
                intent.putExtra("game_ID", GameIdMapping.platformId);
                intent.putExtra("sub_game_ID", gameId);
            } else {
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem != null) {
                    gameId = gameItem.f_gameId;
                }
                intent.putExtra("game_ID", gameId);
            }
            // With role switching on, the link opens only if RoleBindingHelper reports a bound
            // role for gameId. Otherwise the method returns and nothing is started. Type 2 passes
            // the url under the title-role key, and any other type uses the role key.
            if (object.optBoolean("roleSwitch")) {
                if (!RoleBindingHelper.isBindRole(gameId, context)) {
                    return;
                }
                if (object.optInt("roleSwitchType") == 2)
                    intent.putExtra("KEY_OPEN_URL_WITH_TITLE_ROLE", url);
                else
                    intent.putExtra("key_open_url_with_role", url);
            } else {
                // A noFunction link passes the url under its own key, together with the current
                // role id as a string when there is a current role.
                if (object.optBoolean("noFunction")){
                    intent.putExtra("KEY_OPEN_URL_WITHOUT_FUNCTION", url);
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    if (role != null) {
                        intent.putExtra("roleId", role.f_roleId+"");
                    }
                }else {
                    intent.putExtra("open_url", url);
                }
            }
        } else {
            // The info detail screen gets the whole JSON as a string, including any fields the
            // subGameId step added.
            intent = new Intent(context, InfoDetailRouter.getInfoDetailClass(context));
            intent.putExtra("KEY_SHARE_INFO_CONFIG", object.toString());
        }
        intent.putExtra("KEY_SHARE_INFO_FROM_CHAT", true);
        intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
        context.startActivity(intent);
    }
}
