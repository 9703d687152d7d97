/*
 * Detects Meizu devices by name alone and probes dual Wi-Fi through hidden WifiManager methods,
 * invoked by reflection on the system Wi-Fi service. supportDualWifi gives support.
 * getDualWifiEnabledState gives an int, and any non-zero value counts as enabled. Each probe
 * returns false if a method is missing or the call fails, which the base chain reads as
 * unsupported or off.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.tencent.mna.base.utils.FdErrorChecker;
import com.tencent.mna.base.utils.TimeUtils;

import java.lang.reflect.Method;

/**
 * 魅族“副Wi-Fi”支持
 * 通过反射调用 WifiManager#supportDualWifi() 与 WifiManager#getDualWifiEnabledState()
 */
class MeizuVendor extends BaseWifiVendor {

    @Override
    public VendorType getVendor() {
        return VendorType.MEIZU;
    }

    @Override
    public boolean isVendorDevice() {
        // Only the name match decides; there is no Build.DEVICE fallback.
        return FdErrorChecker.isMatch(TimeUtils.getDeviceName(), getVendor().mOrigName);
    }

    @Override
    public boolean checkDualWifiSupport(Context context) {
        boolean result = false;
        do {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                Class clz = Class.forName("android.net.wifi.WifiManager");
                Method method = clz.getMethod("supportDualWifi");
                method.setAccessible(true);
                result = (boolean) method.invoke(wifiManager);
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return result;
    }

    @Override
    protected boolean checkDualWifiEnabled(Context context) {
        boolean result = false;
        do {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                Class clz = Class.forName("android.net.wifi.WifiManager");
                Method method = clz.getMethod("getDualWifiEnabledState");
                method.setAccessible(true);
                // Example: a state of 1 or 2 gives true, and 0 gives false. A null return fails
                // the unboxing and yields false.
                result = (int) method.invoke(wifiManager) != 0;
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return result;
    }

    @Override
    public int getTransportType(Context context) {
        // Resolved by reflection; if the field is absent, the result is -128.
        return getTransportTypeByField("TRANSPORT_ViceWIFI");
    }
}
