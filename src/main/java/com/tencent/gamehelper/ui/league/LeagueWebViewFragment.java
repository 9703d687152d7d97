/*
 * Shows one league menu entry in an embedded WebView that is built lazily, once the base class
 * calls setupLazyContent. A MenuInfo of type 2 carries an article id: loadLeagueInfo sends an
 * InfoDetailScene in the background, WebDataCallback hands the reply to ResultRunnable on the UI
 * thread, and ResultRunnable calls handleResponse or shows an error with a retry. Any other type
 * treats menuInfo.info as a URL and loads it directly. The shared StateViewHelper moves between
 * loading, content, message and error states, and onEventReceived can push a new URL into the same
 * WebView later.
 */
package com.tencent.gamehelper.ui.league;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bili.IdRes;
import bili.GameToolsManager;
import bili.DimenRes;
import bili.WebViewBridgeRegistry;
import bili.InfoDetailScene;
import bili.MiscUtils;
import bili.ResourceIds5;
import bili.AndroidLogger;
import bili.SceneCenter;
import bili.StateViewHelper;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.mars.xlog.Log;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class LeagueWebViewFragment extends LeagueContentFragment{

    /**
     * Stays null until setupLazyContent runs initViews, which is why onEventReceived and
     * onDestroyView check it before use.
     */
    private WebView webView;
    private Activity activity;
    /**
     * Package-visible so ResultRunnable and RetryClickListener can switch it to the error or
     * loading state from outside; it swaps the webView against its own state views inside
     * contentView.
     */
    StateViewHelper stateView;

    /**
     * Main-thread handler, used only to delay the first direct URL load.
     */
    private Handler handler = GameToolsManager.getInstance().getMainHandler();

    private void initViews(View view) {
        activity = getActivity();
        webView = (WebView) view.findViewById(IdRes.webView);
        LinearLayout contentView = (LinearLayout) view.findViewById(IdRes.contentLayout);
        // Only the bottom edge gets padding, sized by the bottomPadding dimension; the other edges
        // are set to zero.
        contentView.setPadding(0, 0, 0, GameToolsManager.getInstance().getContext().getResources().getDimensionPixelOffset(DimenRes.bottomPadding));

        stateView = new StateViewHelper(activity, contentView, webView);
        // The loading state stays until onPageFinished, a message or an error view replaces it.
        stateView.showLoading();
        // Client, settings and JS bridges must be in place before either load path below, or the
        // first page would load without them.
        initWebView();
        MenuInfo menuInfo = getMenuInfo();
        // Type 2 means info holds a number that loadLeagueInfo parses into an article id; every
        // other type treats info as a URL.
        if(menuInfo.type == 2){
            loadLeagueInfo(menuInfo);
        }else{
            // An empty info leaves nothing to load, so a message replaces the spinner; otherwise
            // the URL is loaded 100 ms later on the main handler.
            if(!TextUtils.isEmpty(menuInfo.info))
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(menuInfo.info);
                    Log.d("LEAGUE_TEST", "load url: " + menuInfo.info);
                }
            }, 100);
            else
                stateView.showMessage("没有数据哦");
        }
    }

    /**
     * Sets up the client callbacks, download handling, settings, cookies and JS bridges; it reads
     * activity, so initViews must assign that field first.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Each finished page switches the state view to content.
                stateView.showContent();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error view's click reloads the URL that failed.
                stateView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        // Loading an empty URL first drops the failed page; the real reload of
                        // failingUrl follows 200 ms later, and content is shown at once rather
                        // than waiting for onPageFinished.
                        view.loadUrl("");
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(failingUrl);
                                stateView.showContent();
                            }
                        }, 200);
                    }
                });
            }
        };
        webView.setWebViewClient(webViewClient);

        // Downloads are not handled in the page: the URL goes out as an ACTION_VIEW intent, and
        // when no app can take it the failure is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDispostion, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    LeagueWebViewFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AndroidLogger.log("TGT", "default browser is uninstalled!");
                }
            }
        });

        // 下面的三个removeJavascriptInterface是防止js拿webview相关的权限
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings webSetting = webView.getSettings();
        // With no cache every load fetches from the network, so a reload shows the server's
        // current page.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 允许加载JavaScript
        webSetting.setJavaScriptEnabled(true);
        // 设置允许访问文件数据
        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 支持缩放
        webSetting.setSupportZoom(true);
        // 启动缩放工具
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);  //将图片调整到合适的大小
        webSetting.setSupportMultipleWindows(false);
        // 不显示缩放控件
        webSetting.setDisplayZoomControls(false);
        // Compatibility mode lets an https page load some http subresources such as images.
        webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 允许加载图片
        webSetting.setBlockNetworkImage(false);
        webSetting.setLoadWithOverviewMode(true);

        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE sets no app-level limit on the application cache; the three storage paths
        // are app-private directories created by getDir with mode 0.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(activity.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(activity.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(activity.getDir("geolocation", 0).getPath());

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Appends ";GameHelper" to the default user agent instead of replacing it.
        webSetting.setUserAgent(webSetting.getUserAgentString() + ";GameHelper");

        // Logs the browser core version when the SDK extension is present, and only the bare tag
        // otherwise.
        if (webView.getX5WebViewExtension() != null) {
            AndroidLogger.log("TGT", "CoreVersion_FromSDK::" + webView.getX5WebViewExtension().getQQBrowserVersion());
        } else {
            AndroidLogger.log("TGT", "CoreVersion");
        }
        // A failed cookie sync is only printed; setup goes on without it.
        try {
            CookieSyncManager.createInstance(activity);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //添加js接口
        HashMap<String, Object> jsInterfaces = WebViewBridgeRegistry.getWebBridge().createJsInterfaces(activity, webView);
        // Bridges are added last, and addJsInterfaces removes the three built-in interfaces again
        // after registering them.
        addJsInterfaces(jsInterfaces);
    }

    /**
     * Parses menuInfo.info with MiscUtils.parseLongOrZero and sends the scene in the background;
     * the reply reaches handleResponse through WebDataCallback and ResultRunnable, and
     * RetryClickListener calls this again with the same MenuInfo.
     */
    final void loadLeagueInfo(MenuInfo menuInfo){
        long id = MiscUtils.parseLongOrZero(menuInfo.info);
        LegacyNetScene netScene = new InfoDetailScene(id, menuInfo.gameId, 0, 0);
        netScene.setCallback(new WebDataCallback(this, menuInfo));
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * Called on the UI thread only for a successful reply. A null reply and a missing "data"
     * object show the same message; when sIsRedirect is 1 the page at sRedirectAddress loads, and
     * any other value renders the HTML in sContent through loadContent, which reads "data" again
     * from the full reply.
     */
    final void handleResponse(JSONObject data){
        if(data == null){
            stateView.showMessage("数据异常，请稍候再试");
            return;
        }
        JSONObject object = data.optJSONObject("data");
        if(object == null){
            stateView.showMessage("数据异常，请稍候再试");
            return;
        }
        //重定向
        if(object.optInt("sIsRedirect") == 1){
            String url = object.optString("sRedirectAddress");
            webView.loadUrl(url);
        }else{
            loadContent(data);
        }
    }

    /**
     * Returns early once the fragment is detached, since the reply can arrive after it leaves.
     * Renders sContent as HTML with an empty base URL; if that throws, it tries once more with a
     * relative base "innnerHtml.html#" plus the current millis and only prints both exceptions.
     */
    @SuppressLint("SimpleDateFormat")
    private void loadContent(JSONObject jsonObject) {
        if (jsonObject == null || !isAdded()) {
            return;
        }
        JSONObject object = jsonObject.optJSONObject("data");
        if(object == null) return;
        String content = object.optString("sContent");
        try {
            webView.loadDataWithBaseURL("", content, "text/html", "UTF-8",null);
        } catch (Exception e1) {
            try {
                String FOURM_DOMAIN = "innnerHtml.html";
                String baseURL = FOURM_DOMAIN + "#" + System.currentTimeMillis();
                webView.loadDataWithBaseURL(baseURL, content, "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            e1.printStackTrace();
        }
    }

    /**
     * Registers each map value as a JS object under its key; a null map adds nothing, but the
     * three built-in interfaces are still removed afterwards, whatever the map held.
     */
    private void addJsInterfaces(HashMap<String, Object> jsInterfaces) {
        if (jsInterfaces != null) {
            Iterator<HashMap.Entry<String, Object>> it = jsInterfaces.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry<String, Object> entry = it.next();
                webView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
        // 下面的三个removeJavascriptInterface是防止js拿webview相关的权限
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Handles only String payloads, and only once initViews has created the webView; the load is
     * posted to the view's thread.
     */
    @Override
    public void onEventReceived(final Object ob) {
            if(ob instanceof String && webView != null) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Back/forward history is cleared before the pushed URL loads.
                        webView.clearHistory();
                        String url = ((String) ob);
                        webView.loadUrl(url);
                        Log.d("LEAGUE_TEST", "refresh url: " + url);
                    }
                });
            }
    }

    @Override
    protected int getLazyLayoutId() {
        return ResourceIds5.leagueWebViewLayout;
    }

    /**
     * The base class inflates the layout from getLazyLayoutId before this runs, and initViews only
     * happens here, so every view field waits for lazy setup.
     */
    @Override
    protected void setupLazyContent(ViewGroup view) {
        super.setupLazyContent(view);
        initViews(view);
    }

    @Override
    public View getScrollableView() {
        return webView;
    }

    /**
     * Stops any page still loading and detaches the WebView from its parent before destroy; a
     * WebView never built (lazy content not set up) is skipped.
     */
    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * True defers building the layout and WebView until the base class decides the content is
     * needed.
     */
    @Override
    protected boolean shouldLazyLoad()
    {
        return true;
    }


}
