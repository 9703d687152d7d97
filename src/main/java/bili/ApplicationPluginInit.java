/*
 * On application creation, stores a new AppHost, initializes the plugin and Flutter fragment
 * layers, and installs a route handler that opens native pages for known URLs and Flutter pages
 * otherwise. It also registers the video player and download bar platform views in engineSingleton
 * mode.
 */
package bili;

import android.app.Application;
import android.content.Context;

import com.tencent.trouter.PlatformViewMode;

import java.util.Map;

public class ApplicationPluginInit extends AppLifecycleListener {

  /**
   * Null until onCreate runs; replaced on each onCreate call.
   */
  static AppHost appHost;

  @Override
  public void onCreate(Application application) {

    appHost = new AppHost(application);
    PluginBootstrap.init();
    FlutterFragmentFactory.init(application);
    FlutterFragmentFactory.setRouteHandler(new RouteHandler() {
      @Override
      public void openPage(Context context, String url, Map<String, ?> map, boolean flag) {
        // Native routes are opened directly, everything else goes to the Flutter page
        if (Router.getTargetClassByUrl(url) != null) {
          Router.open(context, url);
        } else {
          // The params map is passed through. The remaining arguments are fixed at 1, false and 0.
          FlutterNavigator.openPageWithParams(context, url, map, 1, false, 0);
        }
      }

      @Override
      public void onEvent(String name, String key, Map<String, ?> map) {

      }
    });
    FlutterFragmentFactory.registerPlatformView("plugins.flutter.io/platform_view_video_player", new VideoPlayerViewFactory(),
        PlatformViewMode.engineSingleton);
    FlutterFragmentFactory.registerPlatformView("plugins.flutter.io/platform_view_download_bar", new DownloadBarViewFactory(),
        PlatformViewMode.engineSingleton);
  }



}
