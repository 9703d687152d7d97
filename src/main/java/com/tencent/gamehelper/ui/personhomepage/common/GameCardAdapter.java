/*
 * Game-card flavour of the card list. It fills a card from the item's game name, role summary,
 * icon, background image, three key/value pairs and role count. It requests data through
 * GameCardListScene and reads the items from the response's gameList array.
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

class GameCardAdapter extends CardListAdapter {
    public GameCardAdapter(Activity activity, ListView listView, ContextWrapper wrapper) {
        super(activity, listView, wrapper);
    }

    @Override
    protected void bindItem(final CardViewHolder cardViewHolder, final GameRoleInfo cardItem) {
        // Key text and images are set only when non-empty, so for an empty field a recycled row
        // keeps what it showed before.
        if (!TextUtils.isEmpty(cardItem.gameName)) {
            cardViewHolder.titleText.setText(cardItem.gameName);
        }

        if (!TextUtils.isEmpty(cardItem.roleSummary)) {
            cardViewHolder.subtitleText.setText(cardItem.roleSummary);
        }

        if (!TextUtils.isEmpty(cardItem.icon)) {
            WGImageLoader.displayUrl(cardItem.icon, cardViewHolder.iconImage);
        }

        if (!TextUtils.isEmpty(cardItem.bgImage)) {
            WGImageLoader.displayUrl(cardItem.bgImage, cardViewHolder.avatarImage);
        }

        if (!TextUtils.isEmpty(cardItem.data1Key)) {
            cardViewHolder.levelText.setText(cardItem.data1Key);
        }

        if (!TextUtils.isEmpty(cardItem.data2Key)) {
            cardViewHolder.rankText.setText(cardItem.data2Key);
        }

        if (!TextUtils.isEmpty(cardItem.data3Key)) {
            cardViewHolder.tagText.setText(cardItem.data3Key);
        }

        // Value fields always get text, with "-" when the value is empty.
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

        // Caps the badge at two characters: 12 shows "9+", 9 shows "9" and 0 shows "0".
        final int count = cardItem.roleCount;
        cardViewHolder.countBadge.setText(count > 9 ? "9+" : String.valueOf(count));

        // INVISIBLE rather than GONE keeps the link icon's space, so card layout does not shift
        // between linked and unlinked cards.
        if (TextUtils.isEmpty(cardItem.jumpInfo)) {
            cardViewHolder.linkIcon.setVisibility(View.INVISIBLE);
        } else {
            cardViewHolder.linkIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public LegacyNetScene createRequest() {
        return new GameCardListScene(wrapper.roleId, wrapper.userId, wrapper.friendUserId);
    }

    /**
     * Never returns null. A missing gameList makes getJSONArray throw, and that path returns the
     * empty list. A bad element is logged and skipped, so the rest of the page still loads.
     */
    @Override
    public List<GameRoleInfo> parseItems(JSONObject responseObject) {
        List<GameRoleInfo> gameCardList = new ArrayList<>();
        try {
            JSONArray gameCardArray = responseObject.getJSONArray("gameList");
            if (gameCardArray != null && gameCardArray.length() > 0) {
                for (int i = 0;i < gameCardArray.length();i++) {
                    try {
                        JSONObject gameCardObject = gameCardArray.getJSONObject(i);
                        GameRoleInfo gameRoleInfo = GameRoleInfo.fromJson(gameCardObject);
                        gameCardList.add(gameRoleInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return gameCardList;
        }
        return gameCardList;
    }
}
