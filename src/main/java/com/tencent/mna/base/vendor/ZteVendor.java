/*
 * Detects ZTE devices by Build.BRAND or one Build.DEVICE value, and probes a second Wi-Fi station
 * through hidden WifiManager methods by reflection. Support requires exactly two concurrent
 * stations. Enabled requires the secondary station's NetworkInfo to be connected. Reflection
 * failures return false, and the transport type is the hidden TRANSPORT_SECONDARY_WIFI constant.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.mna.base.utils.FdErrorChecker;

import java.lang.reflect.Method;

/**
 * 中兴“副Wi-Fi”支持
 * 支持的并发 STA 数量为 2 时视为支持“副Wi-Fi”。
 */
class ZteVendor extends BaseWifiVendor {

    @Override
    public VendorType getVendor() {
        return VendorType.ZTE;
    }

    @Override
    public boolean isVendorDevice() {
        // Matches on Build.BRAND rather than on TimeUtils.getDeviceName as the other vendors do.
        return FdErrorChecker.isMatch(Build.BRAND, getVendor().mOrigName)
            || Build.DEVICE.equalsIgnoreCase("P725A12");
    }

    @Override
    public boolean checkDualWifiSupport(Context context) {
        boolean result = false;
        do {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                Class clz = Class.forName("android.net.wifi.WifiManager");
                Method method = clz.getMethod("getNumConcurrentStationSupported");
                method.setAccessible(true);
                // Example: 2 gives true, while 1 or 3 give false, because the test is equality.
                result = (int) method.invoke(wifiManager) == 2;
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return result;
    }

    @Override
    protected boolean checkDualWifiEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Class clz = Class.forName("android.net.wifi.WifiManager");
            Method method = clz.getMethod("getSecondaryStaNetworkInfo");
            // A null NetworkInfo throws NullPointerException here, and the catch turns it into
            // false.
            return ((NetworkInfo) method.invoke(wifiManager)).isConnected();
        } catch (Exception ex) {
            // 反射失败或无副网卡信息时视为未连接
        }
        return false;
    }

    @Override
    public int getTransportType(Context context) {
        return getTransportTypeByField("TRANSPORT_SECONDARY_WIFI");
    }

}
