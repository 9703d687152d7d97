/*
 * Static registry for three pluggable implementations used by web and home pages. Each setter
 * replaces the stored implementation, and each getter returns null until its setter has run. The
 * fields are neither volatile nor synchronized, so callers must set them before other threads read
 * them.
 */
package bili;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class WebViewBridgeRegistry {
   private static HomeFunctionProvider homeFunctionProvider;
   private static WebBridge webBridge;
   private static LoginGate loginGate;

   public static HomeFunctionProvider getHomeFunctionProvider() {
      return homeFunctionProvider;
   }

   public static LoginGate getLoginGate() {
      return loginGate;
   }

   public static WebBridge getWebBridge() {
      return webBridge;
   }

   public static void setHomeFunctionProvider(HomeFunctionProvider provider) {
      homeFunctionProvider = provider;
   }

   public static void setLoginGate(LoginGate gate) {
      loginGate = gate;
   }

   public static void setWebBridge(WebBridge bridge) {
      webBridge = bridge;
   }

   /**
    * Looks up a home page function by type and index.
    */
   public interface HomeFunctionProvider {
      HomePageFunction getFunction(int type, int index);
   }

   /**
    * Per-context switches for lazy loading of info content and web content.
    */
   public interface LoginGate {
      boolean isInfoLazyLoadEnabled(Context context);

      boolean isWebLazyLoadEnabled(Context context);
   }

   /**
    * Supplies a map of JavaScript interface objects for a WebView, sets cookies for an account and
    * account type, refreshes a web fragment, and builds fragment arguments.
    */
   public interface WebBridge {
      HashMap<String, Object> createJsInterfaces(Activity activity, WebView webView);

      void setCookies(String account, int accountType);

      void refreshWebFragment(BaseFragment fragment);

      Bundle createArguments(int type, String url, int index, String title, BaseContentFragment fragment);
   }
}
