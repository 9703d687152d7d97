/*
 * Lazily creates one process-wide instance holding the WifiManager obtained from the application
 * context. getWifiInfo goes through PrivacyHookHelper.hookConnectionInfo with a tag string.
 * getBssid passes that WifiInfo to DevicePrivacyInfoUtils.getMacBSSID and returns "" when none is
 * available.
 */
package bili;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;

public class WifiInfoProvider {

  private Context context;

  private WifiManager wifiManager;

  private static WifiInfoProvider instance;

  private WifiInfoProvider(Context context) {
    this.context = context;
    wifiManager = (WifiManager) context.getApplicationContext()
        .getSystemService(Context.WIFI_SERVICE);
  }

  /**
   * Synchronized so concurrent first calls build one instance; only the first caller's context is
   * used, and later contexts are ignored.
   */
  public static synchronized WifiInfoProvider getInstance(Context context) {
    if(instance == null) {
      instance = new WifiInfoProvider(context);
    }
    return instance;
  }

  public String getBssid() {
    WifiInfo wifiInfo = getWifiInfo();
    if(wifiInfo == null) {
      return "";
    }
    return DevicePrivacyInfoUtils.getMacBSSID(wifiInfo, "com.tencent.lbsns.WifiMgr.getBssid");
  }

  public WifiInfo getWifiInfo() {
    return PrivacyHookHelper.hookConnectionInfo(wifiManager, "com.tencent.lbsns.WifiMgr.getWifiInfo");
  }
}
