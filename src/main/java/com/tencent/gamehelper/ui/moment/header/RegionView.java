/*
 * Builds a region header that combines a map, a danmaku layer of avatars and a headline with a
 * count. The constructor creates a MsgCenterBridge registered for REGION_GET_REGION_INFO, gives it
 * to the RegionMapController, starts the map, location updates and danmaku, and then calls load()
 * at once. load() fetches region entries into regions and hands them to a CarouselTimer. Its
 * callback loads the avatar bitmap of each shown entry and passes it to the danmaku controller. A
 * REGION_GET_REGION_INFO message carrying a count and a region name fills in the headline. Tapping
 * either of two views opens RegionMapActivity.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.AvatarTextInfo;
import bili.ConfigHolder;
import bili.DanmakuController;
import bili.GameToolsManager;
import bili.BitmapLoadListener;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.LocationCallback;
import bili.LocationProvider;
import bili.MmkvPrefs;
import bili.MsgCenterBridge;
import bili.MsgEventListener;
import bili.NetEndListener;
import bili.RegionInfoScene;
import bili.RegionMapController;
import bili.SceneCenter;
import bili.StringRes;
import bili.StyleableAttrs;
import bili.ViewIds3;

import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.skin.SkinThemeManager;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionView extends BaseHeaderView implements View.OnClickListener, MsgEventListener {
    private TextView regionText;

    private MsgCenterBridge messageHub;
    private CarouselTimer regionAdapter;
    private Activity activity;
    /**
     * Cleared and refilled directly inside the network callback, without posting to the UI thread.
     */
    private List<AvatarTextInfo> regions = new ArrayList<>();
    private SuggestItem suggestItem;

    private LocationProvider locator;
    private RegionMapController mapController;
    private MapView mapView;
    private TencentMap tencentMap;
    private DanmakuView danmakuView;
    private DanmakuController danmakuController;

    private ContextWrapper context;

    private NetEndListener regionCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errcode, int errType, String errmsg, JSONObject resp, Object extra) {
            if (errcode == 0 && errType == 0) {
                JSONObject data;
                JSONArray array;
                try {
                    data = resp.getJSONObject("data");
                    array = data.getJSONArray("list");
                    regions.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        AvatarTextInfo info = new AvatarTextInfo(object);
                        regions.add(info);
                    }
                    // The carousel is fed and started only when at least one region arrived. If a
                    // JSONException interrupts the loop, setItems and start are skipped, even
                    // though regions already holds the entries read so far.
                    if (regions.size() > 0) {
                        if (regionAdapter != null) {
                            regionAdapter.setItems(regions);
                            regionAdapter.start();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                TGTToast.showToast(errmsg);
            }
        }
    };

    private CarouselTimer.ItemCallback itemCallback = new CarouselTimer.ItemCallback() {
        @Override
        public void onItemShown(final AvatarTextInfo info) {
            // Each shown item starts a separate bitmap load with the application context held by
            // GameToolsManager.
            ImageViewLoader.loadBitmapWithListener(GameToolsManager.getInstance().getContext(), info.avatar, ConfigHolder.primaryConfig, new BitmapLoadListener(null) {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    // A failed bitmap load (null image) or a missing controller means that item
                    // shows no danmaku avatar.
                    if (danmakuController != null && loadedImage != null)
                        danmakuController.showAvatar(info, loadedImage);
                }
            });
        }
    };

    public RegionView(Activity activity) {
        super(activity);
        this.activity = activity;

        messageHub = new MsgCenterBridge();
        // Registration comes first, because the same messageHub is passed to the
        // RegionMapController in initMap below.
        messageHub.register(MsgId.REGION_GET_REGION_INFO, this);

        regionAdapter = new CarouselTimer(itemCallback);

        LayoutInflater.from(activity).inflate(LayoutIds.Y4, this, true);
        regionText = findViewById(ViewIds3.hg);
        regionText.setVisibility(GONE);
        findViewById(ViewIds3.ig).setOnClickListener(this);

        initMap();
        initDanmaku();
        // load() does not read context or suggestItem, so it can run here before bindSuggest.
        load();
    }

    private SpannableStringBuilder buildRegionText(String number, String region) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Worked example: with number "12", front is the string resource formatted with the region
        // name, then "12" is appended in the theme colour at 1.1 times the size, then the closing
        // string resource follows.
        String front = activity.getResources().getString(StringRes.B1, region);
        SpannableStringBuilder mid = new SpannableStringBuilder(number + "");
        int color = SkinThemeManager.getInstance().getColor(activity, StyleableAttrs.G3);
        mid.setSpan(new ForegroundColorSpan(color), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mid.setSpan(new RelativeSizeSpan(1.1f), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String back = activity.getResources().getString(StringRes.C1);
        builder.append(front);
        builder.append(mid);
        builder.append(back);
        return builder;
    }

    @Override
    public void load() {
        // Unlike the other headers, the request does not depend on the bound suggestion or the
        // game context.
        final LegacyNetScene scene = new RegionInfoScene(1);
        scene.setCallback(regionCallback);
        SceneCenter.getInstance().sendInBackground(scene);
    }

    @Override
    public void setListener(SuggestHeaderFactory.HeaderListener listener) {

    }

    @Override
    public void bindSuggest(SuggestItem suggestItem, Object data) {
        this.suggestItem = suggestItem;
        this.context = (ContextWrapper) data;
    }

    @Override
    public void onMessage(MsgId msgId, Object data) {
        switch (msgId) {
            case REGION_GET_REGION_INFO:
                List<Object> list = (List<Object>) data;
                // The message is used only when it is a list of exactly two elements: element 0
                // must be an Integer count and element 1 a String region, or the casts throw. Any
                // other payload is ignored, and the headline stays hidden.
                if (list != null && list.size() == 2) {
                    final String number = "" + ((Integer) list.get(0)).intValue();
                    final String region = (String) list.get(1);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SpannableStringBuilder text = buildRegionText(number, region);
                            regionText.setVisibility(VISIBLE);
                            regionText.setText(text);
                        }
                    });
                }
                break;
        }
    }

    public void initDanmaku() {
        danmakuView = findViewById(ViewIds3.J5);
        danmakuController = new DanmakuController(activity, danmakuView);
        danmakuController.start();
    }

    public void initMap() {
        mapView = findViewById(ViewIds3.Sc);
        findViewById(ViewIds3.Uc).setOnClickListener(this);
        tencentMap = mapView.getMap();
        double lastLatitude = 0;
        double lastLongitude = 0;
        // Restores the last saved position from MmkvPrefs. A NumberFormatException from either
        // string leaves the map at its default center, and so does a saved value of exactly 0 for
        // either coordinate.
        try {
            lastLatitude = Double.parseDouble(MmkvPrefs.getDefault().getString("LAST_LOCATE_LATITUDE"));
            lastLongitude = Double.parseDouble(MmkvPrefs.getDefault().getString("LAST_LOCATE_LONGITUDE"));
            if (lastLatitude != 0 && lastLongitude != 0) {
                tencentMap.setCenter(new LatLng(lastLatitude, lastLongitude));
                tencentMap.setZoom(17);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mapController = new RegionMapController(activity, messageHub, mapView);
        locator = new LocationProvider(activity);
        // Every location fix re-centres the map through the controller, after the saved position
        // has been applied.
        locator.setListener(new LocationCallback() {
            @Override
            public void onLocation(double latitude, double longitude) {
                mapController.moveTo(latitude, longitude, null, null);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds3.Uc || id == ViewIds3.ig) {
            // Both the map overlay view and the headline area open the same screen, with the
            // argument 2.
            RegionMapActivity.start4(activity, 2);
        }
    }
}
