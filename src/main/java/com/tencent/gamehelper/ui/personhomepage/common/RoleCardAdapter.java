/*
 * Role-card flavour of the card list. It fills a card from the role name, role text, background
 * image and three key/value pairs, hiding the icon and the count badge. It requests data through
 * RoleCardListScene, which also sends gameId, and reads the items from the response's roleList
 * array.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import bili.GameRoleInfo;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RoleCardAdapter extends CardListAdapter {

    public RoleCardAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
    }

    @Override
    protected void bindItem(final CardViewHolder cardViewHolder, final GameRoleInfo cardItem) {
        // The icon is hidden on every bind because role cards never use it.
        cardViewHolder.iconImage.setVisibility(View.GONE);

        // Title and subtitle are set unconditionally, so a recycled row never keeps the previous
        // role's text.
        cardViewHolder.titleText.setText(cardItem.roleName);
        cardViewHolder.subtitleText.setText(cardItem.roleText);

        // Clears the drawable when there is no image, so a recycled row does not show another
        // role's avatar.
        if (!TextUtils.isEmpty(cardItem.bgImage)) {
            WGImageLoader.displayUrl(cardItem.bgImage, cardViewHolder.avatarImage);
        } else {
            cardViewHolder.avatarImage.setImageDrawable(null);
        }

        // Labels are cleared when empty. The value fields always get text, with "-"
        // standing in for an empty value.
        if (!TextUtils.isEmpty(cardItem.data1Key)) {
            cardViewHolder.levelText.setText(cardItem.data1Key);
        } else {
            cardViewHolder.levelText.setText("");
        }

        if (!TextUtils.isEmpty(cardItem.data2Key)) {
            cardViewHolder.rankText.setText(cardItem.data2Key);
        } else {
            cardViewHolder.rankText.setText("");
        }

        if (!TextUtils.isEmpty(cardItem.data3Key)) {
            cardViewHolder.tagText.setText(cardItem.data3Key);
        } else {
            cardViewHolder.tagText.setText("");
        }

        if (!TextUtils.isEmpty(cardItem.data1Value)) {
            cardViewHolder.scoreText.setText(cardItem.data1Value);
        } else {
            cardViewHolder.scoreText.setText("-");
        }

        if (!TextUtils.isEmpty(cardItem.data2Value)) {
            cardViewHolder.statText.setText(cardItem.data2Value);
        } else {
            cardViewHolder.statText.setText("-");
        }

        if (!TextUtils.isEmpty(cardItem.data3Value)) {
            cardViewHolder.extraText.setText(cardItem.data3Value);
        } else {
            cardViewHolder.extraText.setText("-");
        }

        // The badge is hidden, so the badge tooltip listener set in getView has nothing visible to
        // receive taps.
        cardViewHolder.countBadge.setVisibility(View.GONE);

        if (TextUtils.isEmpty(cardItem.jumpInfo)) {
            cardViewHolder.linkIcon.setVisibility(View.INVISIBLE);
        } else {
            cardViewHolder.linkIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public LegacyNetScene createRequest() {
        return new RoleCardListScene(wrapper.roleId, wrapper.userId, wrapper.friendUserId, wrapper.gameId);
    }

    /**
     * Same contract as the game parser but over roleList: it never returns null, gives an empty
     * list when the array is missing, and skips bad elements.
     */
    @Override
    public List<GameRoleInfo> parseItems(JSONObject responseObject) {
        List<GameRoleInfo> roleCardList = new ArrayList<>();
        try {
            JSONArray roleCardArray = responseObject.getJSONArray("roleList");
            if (roleCardArray != null && roleCardArray.length() > 0) {
                for (int i = 0;i < roleCardArray.length();i++) {
                    try {
                        JSONObject roleCardObject = roleCardArray.getJSONObject(i);
                        GameRoleInfo gameRoleInfo = GameRoleInfo.fromJson(roleCardObject);
                        roleCardList.add(gameRoleInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return roleCardList;
        }
        return roleCardList;
    }
}
