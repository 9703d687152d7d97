/*
 * Header view that shows how many users are in the same area as the device, and opens a map page
 * when its entry is tapped. load starts a LocationFinder. When a location arrives, it sends a
 * NearUserTotalScene in the background. netCallback then reads total and addr from the response,
 * builds styled text, and shows the count view on the UI thread. The count view stays hidden until
 * a successful response. A failed request shows errMsg as a toast, and a failed location changes
 * nothing.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bili.AttrRes;
import bili.FlutterHost;
import bili.IdRes2;
import bili.LayoutRes;
import bili.LocationCallback;
import bili.LocationFinder;
import bili.NearUserTotalScene;
import bili.NetEndListener;
import bili.Router;
import bili.SceneCenter;
import bili.StringIds;

import com.tencent.gamehelper.model.SuggestItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinThemeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示所在区域数据，点击进入地图
 */
public class RegionView2 extends BaseHeaderView implements View.OnClickListener {

    private Activity activity;
    private ContextWrapper contextWrapper;
    private SuggestItem suggestItem;
    private TextView countView;
    private LocationFinder locationPicker;

    public RegionView2(Activity context) {
        super(context);
        this.activity = context;
        // Inflates into this view itself (attach is true), so the findViewById calls below search
        // the inflated layout.
        LayoutInflater.from(context).inflate(LayoutRes.region_header_view, this, true);
        countView = findViewById(IdRes2.region_count_text);
        // Stays hidden until netCallback has a successful response to show.
        countView.setVisibility(GONE);
        View locationView = findViewById(IdRes2.region_map_entry);
        locationView.setOnClickListener(this);

    }

    /**
     * 定位后拉取同一区域数据的回调
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseJson, Object extra) {
            // Both codes must be zero. Any other pair only shows errMsg as a toast and leaves the
            // count view as it was.
            if (errCode == 0 && errSubCode ==0) {
                try {
                    // getJSONObject throws when data is missing, which lands in the catch. optInt
                    // and optString fall back to 0 and an empty string.
                    JSONObject dataObj = responseJson.getJSONObject("data");
                    int total = dataObj.optInt("total");
                    final String addr = dataObj.optString("addr");
                    final SpannableStringBuilder text = buildSpannableText(""+total, addr);

                    if (activity != null) {
                        // The view changes are posted through runOnUiThread so they run on the UI
                        // thread, whatever thread delivers the callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countView.setVisibility(VISIBLE);
                                countView.setText(text);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                TGTToast.showToast(errMsg);
            }
        }
    };

    /**
     * 组装富文本显示
     */
    private SpannableStringBuilder buildSpannableText(String text, String addr) {
        // The result reads prefix, count, suffix. Only the count part carries the skin colour and
        // the 1.1x size. Example: text "12" gets both spans over range 0..2, while the prefix with
        // addr and the suffix stay plain.
        SpannableStringBuilder preText = new SpannableStringBuilder();
        // A null addr becomes an empty string before it is passed as the format argument.
        if (TextUtils.isEmpty(addr)) addr = "";
        preText.append(activity.getResources().getString(StringIds.region_count_prefix, addr));
        SpannableStringBuilder countText = new SpannableStringBuilder(""+text);
        int textColor = SkinThemeManager.getInstance().getColor(activity, AttrRes.region_count_color);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour and size from spreading to text inserted at
        // the span's edges, such as the suffix appended next.
        countText.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
        countText.setSpan(relativeSizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        preText.append(countText);
        preText.append(activity.getResources().getString(StringIds.region_count_suffix));
        return preText;
    }

    @Override
    public void load() {
        (locationPicker = new LocationFinder(activity))
         .setCallback(new LocationCallback() {
             @Override
             public void onLocation(double lat, double lng) {
                 // Passes the coordinates straight into the scene. Its reply arrives in
                 // netCallback.
                 LegacyNetScene netScene = new NearUserTotalScene(lat, lng);
                 netScene.setCallback(netCallback);
                 SceneCenter.getInstance().sendInBackground(netScene);
             }

             @Override
             public void onFailed(int errorCode, String errMsg) {
                 // Without a fix the header shows no count.
             }
         }).start();
    }

    @Override
    public void bindSuggest(SuggestItem suggestItem, Object extra) {
        this.suggestItem = suggestItem;
        // extra is cast without a check, so a non-null value of any other type throws
        // ClassCastException.
        this.contextWrapper = (ContextWrapper)extra;
    }

    @Override
    public void setListener(SuggestHeaderFactory.HeaderListener listener) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.region_map_entry) {
            // Builds a route to the regionMap page with from=2 and hands it to Router to open.
            Uri uri = new FlutterHost(activity)
                    .path("regionMap")
                    .param("from", 2)
                    .build();
            Router.open(activity, uri);
        }
    }
}
