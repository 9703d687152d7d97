package bili;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.map.MapMarkerManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.component.RegionLocateView;
import com.tencent.gamehelper.ui.region.model.PlayerItem;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nearby-player map: the user's place in the middle, the players around it as avatar markers
 * (from /near/getuserlist for the part of the map on screen, with the filter chosen in the tool
 * view). A tap on a player, a new player list and "back to center" go through the page's message
 * center.
 */
public class MapController extends MapMarkerManager<PlayerItem> implements MsgEventListener, View.OnClickListener {
    /** Where the filter chosen in the filter popup is kept (JSON), for the page's lifetime. */
    public static final String KEY_FILTER = "NEARBY_BATTLE_OPERATE_FILTER";

    private final MsgCenterBridge messageCenter;
    private JSONObject filter;
    private JSONArray region;

    public MapController(Activity activity, MsgCenterBridge messageCenter, MapView mapView) {
        this.messageCenter = messageCenter;
        initMap(activity, mapView);
        messageCenter.register(MsgId.REGION_RETURN_MAP_CENTER, this);
    }

    /**
     * Centers the map on the user's place and asks for the players around it. A null filter takes
     * the one chosen in the filter popup, if any; a null region the part of the map on screen.
     */
    public void moveToLocation(double latitude, double longitude, JSONObject filter, JSONArray region) {
        this.filter = filter;
        this.region = region;
        setCenterPosition(new LatLng(latitude, longitude));
        requestRegionData();
    }

    @Override
    public View createCenterView() {
        return new RegionLocateView(activity);
    }

    @Override
    public View getMarkerView(View convertView, PlayerItem item) {
        ComAvatarViewGroup avatar = new ComAvatarViewGroup(activity);
        CommonHeaderItem header = new CommonHeaderItem();
        header.userId = item.userId;
        header.roleId = item.roleId;
        header.avatar = item.avatar;
        header.border = item.border;
        header.sex = item.sex;
        avatar.bindData(activity, header);
        avatar.setAvatarClickListenerWithTag(this, item);
        // A marker is the avatar's size, so that it stands at its player's place on the map.
        int size = DensityUtil.dp2px(activity, 44.0F);
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(avatar, new LinearLayout.LayoutParams(size, size));
        return layout;
    }

    @Override
    public List<PlayerItem> parseItems(JSONObject data) {
        List<PlayerItem> players = new ArrayList<>();
        JSONArray list = data.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.optJSONObject(i);
                if (json != null) {
                    players.add(new PlayerItem(json));
                }
            }
        }
        return players;
    }

    @Override
    public LegacyNetScene createRequest() {
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        String userId = account != null ? account.userId : "";
        LatLng target = cameraTarget != null ? cameraTarget : center;
        JSONArray bounds = region;
        if (bounds == null && regionData != null && regionData.isValid()) {
            bounds = regionData.bounds;
        }
        return new NearUserListScene(userId, center.getLatitude(), center.getLongitude(),
                target.getLatitude(), target.getLongitude(), filter != null ? filter : savedFilter(), bounds);
    }

    private static JSONObject savedFilter() {
        String saved = SplashAdCache.getInstance().getString(KEY_FILTER);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        try {
            return new JSONObject(saved);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean isSameItem(PlayerItem a, PlayerItem b) {
        return a.userId == b.userId;
    }

    @Override
    public void onItemsChanged(List<PlayerItem> items) {
        messageCenter.post(MsgId.REGION_PLAYER_CHANGED, items);
    }

    /**
     * A tapped avatar: the player becomes the card's player.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(IdRes3.TAG_CLICK_OBJECT);
        if (tag instanceof PlayerItem) {
            messageCenter.post(MsgId.REGION_CARD_SCROLL, tag);
            messageCenter.post(MsgId.REGION_PLAYER_CLICKED, tag);
        }
    }

    /**
     * Back to the user's place, asking again for the players there (also after a new filter).
     */
    @Override
    public void onMessage(MsgId id, Object data) {
        if (id == MsgId.REGION_RETURN_MAP_CENTER && center != null) {
            setCenterPosition(center);
            requestRegionData();
        }
    }
}
