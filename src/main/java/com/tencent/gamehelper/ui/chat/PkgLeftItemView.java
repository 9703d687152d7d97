/*
 * Shows an incoming pkg message: the avatar, optional name details and a card whose text and
 * opened state come from the message's extra JSON. bindData refreshes currentRole, tags the card
 * and its detail link with the JSON for PkgClickListener, and marks the card as opened when the
 * JSON lists the current role as a receiver. openPackage is a static entry point: it shows a
 * progress dialog and queues an OpenPkgScene whose OpenPkgCallback receives the views and data it
 * needs to update the card once the request returns.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import bili.NetSceneQueue;
import com.tencent.gamehelper.netscene.OpenPkgScene;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.pkg.PkgProgressDialog;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

import org.json.JSONObject;

public class PkgLeftItemView extends ChatItemView {
    Context context;
    private ImageView avatarView;
    View pkgView;
    private TextView msgView;
    TextView openedView;
    private TextView detailView;

    Role currentRole;
    long receivedTime;

    public PkgLeftItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_pkg_left_view;
    }

    @Override
    protected void bindData() {
        if (itemData == null || itemData.msgInfo == null) return;
        // The role is read on each bind so the opened check uses whichever role is current now; it
        // may be null.
        currentRole = AccountMgr.getInstance().getCurrentRole();
        MsgInfo item = itemData.msgInfo;
        ImageLoader.getInstance().displayImage("" + item.f_fromRoleIcon, avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);
        pkgView.setTag(R.id.long_click, item);
        pkgView.setOnLongClickListener(longClickListener);

        if (item.f_groupId == 0) {
            // One-to-one messages reset the layout around the card instead of showing name
            // details.
            resetItemLayout(pkgView);
        } else {
            if (item.f_fromRoleRank == 5) {
                bindSpecialMessage(item);
            } else {
                bindNormalMessage(item, item.f_fromRoleRank);
                nicknameText.setTextColor(getResources().getColor(R.color.chat_name_color));
            }
        }
        JSONObject j1 = BattleMsgParser.getExtraJson(item);
        // Without extra JSON, the text, tags, listeners and opened label stay as a previous bind
        // left them.
        if (j1 != null) {
            String message = j1.optString("message");
            msgView.setText(message);
            // The card and the detail link both carry the JSON as their plain tag for
            // PkgClickListener, while the card's long_click tag still holds the MsgInfo.
            pkgView.setTag(j1);
            pkgView.setOnClickListener(clickListener);
            detailView.setTag(j1);
            detailView.setOnClickListener(clickListener);
            setOnClickListener(null);
            // Shown as opened only when the JSON's "opened" flag is true and the current role id
            // appears as a whole id in the rcvIds text. A null role always shows the click-to-open
            // state.
            if (j1.optBoolean("opened") && currentRole != null &&
                    containsId(j1.optString("rcvIds"), currentRole.f_roleId + "")) {
                openedView.setText(context.getString(R.string.pkg_opened));
                openedView.setTextColor(getResources().getColor(R.color.pkg_yellow));
            } else {
                openedView.setText(context.getString(R.string.pkg_click_to_open));
                openedView.setTextColor(getResources().getColor(R.color.pkg_pink));
            }
        }
    }

    @Override
    protected void bindViews() {
        avatarView = (ImageView) findViewById(R.id.chat_avatar);
        pkgView = findViewById(R.id.chat_pkg_view);
        nicknameText = (TextView) findViewById(R.id.chat_nickname);
        jobText = (TextView) findViewById(R.id.job);
        levelText = (TextView) findViewById(R.id.level);
        infoFrame = (LinearLayout) findViewById(R.id.info_frame);
        onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
        msgView = (TextView) findViewById(R.id.tv_pkg_msg);
        openedView = (TextView) findViewById(R.id.tv_pkg_opened);
        detailView = (TextView) findViewById(R.id.tv_pkg_see_detail);
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
    }

    private View.OnClickListener clickListener = new PkgClickListener(this);

    /**
     * Splits on runs of non-digits and compares whole tokens, so "123,4567" does not match "456"
     * even though it contains it as text. An empty ids string yields one empty token and matches
     * no role id.
     */
    private static boolean containsId(String ids, String id) {
        for (String s : ids.split("\\D+")) {
            if (s.equals(id)) return true;
        }
        return false;
    }

    /**
     * Returns with no feedback if any argument other than openedView is null. openedView and
     * animateToOpened are only passed on to the callback.
     */
    public static void openPackage(final Context context, final Role currentRole, final JSONObject json, final ChatItemData itemData,
                                   final TextView openedView, final View pkgView, final boolean animateToOpened) {
        if (context == null || currentRole == null || json == null || itemData == null
                || itemData.msgInfo == null || pkgView == null) {
            return;
        }

        // This time is captured before the dialog and the request are created, and is passed to
        // the callback.
        final long receiveTime = System.currentTimeMillis();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Without current game info nothing happens: no dialog is shown and no request is made.
        if (game != null && currentRole != null) {
            final PkgProgressDialog dialog = new PkgProgressDialog(context);
            // An outside tap cannot dismiss the dialog; the dialog is handed to the callback.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            OpenPkgScene openPkg = new OpenPkgScene(
                    currentRole.f_roleId, game.f_gameId,
                    json.optString("moneyId"));
            openPkg.setCallback(new OpenPkgCallback(receiveTime, dialog, openedView, context, itemData, json,
                    currentRole, pkgView, animateToOpened));
            // The request runs through NetSceneQueue, and its result reaches OpenPkgCallback.
            NetSceneQueue.getInstance().add(openPkg);
        }
    }
}
