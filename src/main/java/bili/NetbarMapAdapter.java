/*
 * Map adapter for net bar items. For each item it builds a marker view and an info window, and the
 * info window's navigation button opens a bottom dialog that offers three external map apps. The
 * flow is getInfoWindowView, then showNavDialog, then a menu click, then one of the navigate
 * methods. Each navigate method first checks that the target package is installed and shows a
 * toast if it is not; otherwise it starts that app with a navigation intent. Coordinates move as a
 * two-element array with latitude at index 0 and longitude at index 1.
 */
package bili;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.gamehelper.map.MapAdapter;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.view.ImageList;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mars.xlog.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NetbarMapAdapter extends MapAdapter<NetbarItem> {

    /**
     * Holds the item passed to the most recent getMarkerView call.
     */
    private NetbarItem currentItem = null;

    /**
     * Builds one menu entry per non-empty name, with id equal to its index (0, 1, 2). The click
     * handler relies on those ids to pick the provider.
     */
    private void showNavDialog(final NetbarItem item) {
        final BottomDialog dialog = new BottomDialog(context);
        List<CharSequence> names = new ArrayList<>();
        final List<BottomDialog.MenuItem> conversations = new ArrayList<>();
        names.add("高德地图导航");
        names.add("百度地图导航");
        names.add("谷歌地图导航");

        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            CharSequence name = names.get(i);
            if (!TextUtils.isEmpty(name)) {
                BottomDialog.MenuItem item1 = new BottomDialog.MenuItem();
                item1.id = index;
                item1.text = name;
                // Each entry gets its own array, so the in-place conversion done by navigateBaidu
                // never touches the coordinates held by the other entries.
                final double[] location = {item.latitude, item.longitude};
                item1.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the external app is launched.
                        dialog.dismiss();

                        BottomDialog.MenuItem conversation = item1;
                        if (null == conversation) {
                            return;
                        }
                        // The entry id selects the provider: 0 opens the first app, 1 the Baidu
                        // path with coordinate conversion, and 2 the Google path.
                        if (conversation.id == 0) {

                            navigateAmap(location);

                        } else if (conversation.id == 1) {
                            navigateBaidu(location);
                        } else if (conversation.id == 2) {
                            navigateGoogle(location);
                        }
                    }
                };
                conversations.add(item1);
            }
        }
        dialog.updateView(conversations);
        dialog.show();
    }


    /**
     * 根据腾讯地图坐标系（GCJ-02）
     * 获取百度地图坐标系（BD-09)
     * 由GCJ-02转百度BD-09坐标
     */
    private void convertCoordinates(double[] location) {
        // Works in place on [latitude, longitude]. It takes longitude as x and latitude as y,
        // turns the point into polar form with small sine and cosine adjustments, then adds fixed
        // offsets. If those tiny terms are ignored, (39.9, 116.4) becomes about (39.906,
        // 116.4065).
        double PI = 3.14159265358979324 * 3000.0 / 180.0;

        double x = location[1];
        double y = location[0];

        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);

        location[0] = z * Math.sin(theta) + 0.006;
        location[1] = z * Math.cos(theta) + 0.0065;
    }

    /**
     * 检测APP是否安装成功并启动地图导航
     */
    private void navigateAmap(double[] location) {
        // Only launches if the package name appears in the installed package list; otherwise a
        // toast is shown.
        if (isAppInstalled(context, "com.autonavi.minimap")) {
            Intent intent = null;
            try {
                // Uses the coordinates as given, with no conversion. Intent.getIntent parses the
                // URI string into an intent, and a URISyntaxException is only printed.
                intent = Intent.getIntent("androidamap://navi?sourceApplication=" + "慧医" + "&poiname=我的目的地&lat="
                        + location[0] + "&lon=" + location[1] + "&dev=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            TGTToast.showToast("您尚未安装高德地图");
        }
    }

    /**
     * 检测APP是否安装成功并启动地图导航
     */
    private void navigateBaidu(double[] location) {
        if (isAppInstalled(context, "com.baidu.BaiduMap")) {
            try {
                // The array is converted before the URI is built, so the Baidu link carries the
                // converted values. The caller's array is changed as well.
                convertCoordinates(location);
                Intent intent = null;
                intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                        + location[0] + "," + location[1] + "|name:" + "我的目的地" +
                        "&mode=driving&region=" +
                        "北京" +
                        "&src=" + "慧医" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

                context.startActivity(intent);
            } catch (URISyntaxException e) {
                // A parse failure is logged under the "intent" tag and nothing is launched.
                Log.e("intent", e.getMessage());
            }
        } else {
            TGTToast.showToast("您尚未安装百度地图");
        }
    }

    /**
     * 检测APP是否安装成功并启动地图导航
     */
    private void navigateGoogle(double[] location) {
        if (isAppInstalled(context, "com.google.android.apps.maps")) {
            // Uses the unconverted latitude and longitude followed by fixed trailing text.
            // setPackage limits the view intent to the Google Maps package.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + location[0] + "," + location[1] + ", + Sydney +Australia");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mapIntent);
        } else {
            TGTToast.showToast("您尚未安装谷歌地图");
        }
    }

    /**
     * Collects the package name of every installed package returned by HelperUtils (flags 0, plus
     * a caller tag), then checks membership with a linear contains. A null list gives an empty
     * name list, so the result is false.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = HelperUtils.getInstalledPackages(pm, 0, "com.tencent.gamehelper.ui.netbar.WalkMapAdapter.isAvilible");
        List<String> pName = new ArrayList<>();
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String pn = packageInfoList.get(i).packageName;
                pName.add(pn);
            }
        }

        return pName.contains(packagename);
    }

    @Override
    public View getInfoWindowView(final NetbarItem item) {
        // Inflated with a null parent. The image list is filled from item.tags and the text from
        // item.name.
        View view = LayoutInflater.from(context).inflate(R.layout.view_walk_net_bar_infowindow_layout, null);
        ImageList imageList = (ImageList) view.findViewById(R.id.image_list_view);
        TextView textView = (TextView) view.findViewById(R.id.nick_text_view);
        imageList.setImages(item.tags);
        textView.setText(item.name);
        // The click captures this item, so the dialog navigates to the item whose info window was
        // tapped.
        view.findViewById(R.id.navigation_text_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavDialog(item);
            }
        });
        return view;
    }

    @Override
    public View getMarkerView(final NetbarItem item) {
        // Children are stacked in the order they are added: the background image first, then the
        // icon centered on top of it.
        FrameLayout relativeLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.walk_map_net_bar_win);
        relativeLayout.addView(imageView);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.walk_map_net_bar);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(iconParams);
        relativeLayout.addView(iconView);
        // Overwritten on every call, so it tracks only the latest marker built.
        currentItem = item;

        return relativeLayout;
    }

}
