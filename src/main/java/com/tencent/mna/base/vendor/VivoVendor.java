/*
 * Detects vivo devices by the primary or alternate enum name, or by one Build.DEVICE value. Dual
 * Wi-Fi is probed through the hidden WifiManager methods supportDualWifi and
 * getDualWifiEnabledState by reflection, the same way MeizuVendor does. Either probe returns false
 * on failure. The transport type is read from the hidden TRANSPORT_EXTWIFI constant, or is -128
 * when the field is absent.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.mna.base.utils.FdErrorChecker;
import com.tencent.mna.base.utils.TimeUtils;

import java.lang.reflect.Method;

/**
 * VIVO“副Wi-Fi”支持
 */
class VivoVendor extends BaseWifiVendor {

    @Override
    public VendorType getVendor() {
        return VendorType.VIVO;
    }

    @Override
    public boolean isVendorDevice() {
        // VendorType gives "realme" as the alternate name, so a match on either name passes.
        return FdErrorChecker.isMatch(TimeUtils.getDeviceName(), getVendor().mOrigName)
            || FdErrorChecker.isMatch(TimeUtils.getDeviceName(), getVendor().mAlternateName)
            || Build.DEVICE.equalsIgnoreCase("PD1824");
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
                // The Boolean result is unboxed; a null return throws and is caught as false.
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
                // Any non-zero state counts as enabled; 0 gives false.
                result = (int) method.invoke(wifiManager) != 0;
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return result;
    }

    @Override
    public int getTransportType(Context context) {
        return getTransportTypeByField("TRANSPORT_EXTWIFI");
    }

}
