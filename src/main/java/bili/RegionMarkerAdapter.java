/*
 * Map marker adapter for player items that draws avatar or locate markers and keeps at most one
 * player marked as selected. Avatar clicks and card-scroll messages select a player, and
 * card-height messages select the first item. A selection change clears the old player's selected
 * value, sets the new one, and then updates and refreshes only those two markers. Selection clicks
 * and player list changes are posted back through the message bridge.
 */
package bili;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.component.RegionLocateView;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.RegionMarkerViewGroup;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class RegionMarkerAdapter extends MapMarkerAdapter<PlayerItem> implements View.OnClickListener, MsgEventListener {
    private Activity activity;
    private MsgCenterBridge messenger;

    public RegionMarkerAdapter(Activity activity, MsgCenterBridge messenger, MapView map) {
        super(map);
        this.activity = activity;
        this.messenger = messenger;
        // Registers for card scroll and card height messages at construction; onMessage handles
        // both.
        this.messenger.register(MsgId.REGION_CARD_SCROLL, this);
        this.messenger.register(MsgId.REGION_CARD_HEIGHT, this);
    }

    private static CommonHeaderItem toCommonHeader(PlayerItem playerItem, String headerBorder) {
        CommonHeaderItem headerItem = new CommonHeaderItem();
        headerItem.userId = playerItem.userId;
        headerItem.roleId = playerItem.roleId;
        headerItem.avatar = playerItem.avatar;
        headerItem.border = headerBorder;
        headerItem.sex = playerItem.sex;
        return headerItem;
    }

    @Override
    public boolean isSamePlayer(PlayerItem p1, PlayerItem p2) {
        // Players are matched by userId alone.
        return p1.userId == p2.userId;
    }

    /**
     * After the scan, nextSelectedPlayer holds the last item with selected > 0, and
     * currSelectedPlayer holds the item whose userId matches the argument. The argument is only
     * used for its userId.
     */
    private void selectPlayer(PlayerItem selectedPlayer, boolean updateBounds) {
        int i;
        PlayerItem currSelectedPlayer = null;
        PlayerItem nextSelectedPlayer = null;
        for (i = 0; i < this.items.size(); i++) {
            PlayerItem playerItem = (PlayerItem) this.items.get(i);
            if (playerItem.selected > 0) {
                nextSelectedPlayer = playerItem;
            }
            if (playerItem.userId == selectedPlayer.userId) {
                currSelectedPlayer = playerItem;
            }
        }
        // Nothing changes when the matched item is already the marked one. If the argument matches
        // no item, the old mark is still cleared and only that marker is refreshed.
        if (currSelectedPlayer == null || nextSelectedPlayer == null || currSelectedPlayer.userId != nextSelectedPlayer.userId) {
            List<PlayerItem> playerItems = new ArrayList();
            if (nextSelectedPlayer != null) {
                nextSelectedPlayer.selected = 0;
                playerItems.add(nextSelectedPlayer);
            }
            if (currSelectedPlayer != null) {
                // selected holds a drawable resource id, which getView then shows as the selection
                // icon.
                currSelectedPlayer.selected = Drawables.markerSelected;
                playerItems.add(currSelectedPlayer);
            }
            updateItems(playerItems);
            refreshMarkers(playerItems, updateBounds);
        }
    }

    /**
     * Returns the first item with selected > 0, or null when the list is null, empty, or has no
     * marked item.
     */
    public PlayerItem getSelectedPlayer() {
        if (this.items == null || this.items.size() == 0) {
            return null;
        }
        for (int i = 0; i < this.items.size(); i++) {
            PlayerItem playerItem = (PlayerItem) this.items.get(i);
            if (playerItem.selected > 0) {
                return playerItem;
            }
        }
        return null;
    }

    @Override
    public View getView(View convertView, PlayerItem item) {
        // New views are built only when none is reused: type 0 gets an avatar wrapped in a
        // LinearLayout, and type 1 gets a locate view with no click listener. Any other type with
        // no reused view returns null.
        if (convertView == null) {
            if (item.type == 0) {
                ComAvatarViewGroup comAvatar = new RegionMarkerViewGroup(this.activity);
                CommonHeaderItem user = toCommonHeader(item, "");
                comAvatar.bindHeader(this.activity, user);
                comAvatar.setAvatarClickListenerWithTag(this, item);
                LinearLayout linearLayout = new LinearLayout(this.activity);
                linearLayout.addView(comAvatar);
                convertView = linearLayout;
            } else if (item.type == 1) {
                RegionLocateView linearLayoutView = new RegionLocateView(this.activity);
                convertView = linearLayoutView;
                convertView.setOnClickListener(null);
            }
        }
        if (item.type == 0) {
            // The selection icon is updated on every call, so reused views also reflect the
            // current selected value.
            ImageView select = (ImageView) ViewFinder.find(convertView, ViewIds.selectIcon);
            if (item.selected == 0) {
                // 8 is View.GONE: an unselected player hides the icon and clears its image, while
                // a selected one shows it as VISIBLE (0).
                select.setVisibility(8);
                select.setImageResource(0);
            } else {
                select.setVisibility(0);
                select.setImageResource(item.selected);
            }
        }
        return convertView;
    }

    public void showNearestPlayer() {
        // A null or empty list only logs a message and selects nothing.
        if (CollectionUtils.isEmpty(this.items)) {
            TLog.i("RegionMarkerAdapter", "showNearestUserInfo");
            return;
        }
        // Selects the first item without changing the map bounds, then posts a player-clicked
        // message with no payload.
        selectPlayer((PlayerItem) this.items.get(0), false);
        this.messenger.post(MsgId.REGION_PLAYER_CLICKED, null);
    }

    @Override
    public void onClick(View v) {
        // Only avatar clicks are handled; the PlayerItem comes from the view's tag, and a missing
        // tag is ignored.
        if (v.getId() == ViewIds.avatar) {
            PlayerItem pi = (PlayerItem) v.getTag();
            if (pi != null) {
                selectPlayer(pi, true);
                this.messenger.post(MsgId.REGION_PLAYER_CLICKED, null);
            }
        }
    }

    @Override
    public void onPlayersChanged(List<PlayerItem> items) {
        this.messenger.post(MsgId.REGION_PLAYER_CHANGED, items);
    }

    @Override
    public void onMessage(MsgId id, Object payload) {
        switch (id) {
            case REGION_CARD_SCROLL:
                // Selection is posted to the handler from getMainHandler rather than run inline; a
                // payload that is not a PlayerItem is ignored.
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (payload != null && (payload instanceof PlayerItem)) {
                            PlayerItem pi = (PlayerItem) payload;
                            RegionMarkerAdapter.this.selectPlayer(pi, false);
                        }
                    }
                });
                return;
            case REGION_CARD_HEIGHT:
                showNearestPlayer();
                return;
            default:
                return;
        }
    }
}
