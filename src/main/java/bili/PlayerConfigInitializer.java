/*
 * Connects app-specific behaviour to WebViewBridgeRegistry by setting three hooks: a web bridge, a
 * login gate and a home-function provider. Each hook is an anonymous class that hands the work to
 * app singletons and utilities. The bridge builds JavaScript interfaces for a WebView, refreshes
 * cookies and web fragments, and builds fragment arguments. The gate enables lazy loading only for
 * MainActivity contexts. The provider looks functions up in MainFragmentFactory on each request.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.webview.JsCommonApi;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class PlayerConfigInitializer {

    /**
     * The context parameter is not passed to any of the three registrations.
     */
    public static void initialize(Context context) {
        registerWebBridge();
        registerLoginGate();
        registerHomeFunctionProvider();
    }

    private static void registerHomeFunctionProvider() {
        WebViewBridgeRegistry.setHomeFunctionProvider(new WebViewBridgeRegistry.HomeFunctionProvider() {
            @Override
            public HomePageFunction getFunction(int type, int position) {
                // No caching here: every lookup goes to the MainFragmentFactory singleton with the
                // same type and position.
                return MainFragmentFactory.getInstance().getHomePageFunction(type, position);
            }
        });
    }

    private static void registerWebBridge() {
        WebViewBridgeRegistry.setWebBridge(new WebViewBridgeRegistry.WebBridge() {
            @Override
            public HashMap<String, Object> createJsInterfaces(Activity activity, WebView webView) {
                // Each call builds a new map with one entry. A new JsCommonApi is first
                // initialised with the activity and the role current at that moment, then attached
                // to the WebView, and is exposed under the name JsCommonApi.
                HashMap<String, Object> jsObjectMap = new HashMap<>();
                ActivityWrapper params = new ActivityWrapper();
                params.activity = activity;
                params.role = AccountMgr.getInstance().getCurrentRole();
                JsCommonApi jsCommonApi = new JsCommonApi();
                jsCommonApi.initWrapper(params);
                jsCommonApi.attach(webView, null);
                jsObjectMap.put("JsCommonApi", jsCommonApi);
                return jsObjectMap;
            }

            @Override
            public void setCookies(String account, int accountType) {
                // Cookie refresh is handed to CookieUtil with the account and account type
                // unchanged.
                CookieUtil.refreshQqCookies(account, accountType);
            }

            @Override
            public void refreshWebFragment(BaseFragment fragment) {
                // Only WebViewFragment instances are reloaded; any other fragment, or null, is
                // ignored.
                if (fragment instanceof WebViewFragment) {
                    ((WebViewFragment) fragment).loadContent();
                }
            }

            @Override
            public Bundle createArguments(int type, String title, int gameId, String url, BaseContentFragment fragment) {
                // Argument building is handed entirely to WebViewUtil with the same five
                // parameters.
                return WebViewUtil.createFragmentArguments(type, title, gameId, url, fragment);
            }
        });
    }

    private static void registerLoginGate() {
        // Info and web channels load lazily only inside MainActivity.
        WebViewBridgeRegistry.setLoginGate(new WebViewBridgeRegistry.LoginGate() {
            @Override
            public boolean isInfoLazyLoadEnabled(Context context) {
                return context instanceof MainActivity;
            }

            @Override
            public boolean isWebLazyLoadEnabled(Context context) {
                return context instanceof MainActivity;
            }
        });
    }
}
