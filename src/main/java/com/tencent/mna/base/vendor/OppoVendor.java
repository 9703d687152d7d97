/*
 * Detects OPPO devices. Support comes from the hidden WifiManager.isDualStaSupported method, and
 * enablement from the global setting dual_sta_switch_on. requestAuxNetwork is overridden to skip
 * the base isSupported check, so a request is always made and true is returned. The transport type
 * is the fixed value 30 rather than a reflected constant.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.provider.Settings;

import com.tencent.mna.base.utils.FdErrorChecker;
import com.tencent.mna.base.utils.TimeUtils;

import java.lang.reflect.Method;

/**
 * OPPO“副Wi-Fi”支持
 */
class OppoVendor extends BaseWifiVendor {

    @Override
    public VendorType getVendor() {
        return VendorType.OPPO;
    }

    @Override
    public boolean isVendorDevice() {
        // Falls back to a single Build.DEVICE value when the name does not match.
        return FdErrorChecker.isMatch(TimeUtils.getDeviceName(), getVendor().mOrigName)
            || Build.DEVICE.equalsIgnoreCase("OP46C3");
    }

    @Override
    public boolean checkDualWifiSupport(Context context) {
        boolean result = false;
        do {
            try {
                Class clz = Class.forName("android.net.wifi.WifiManager");
                Method method = clz.getMethod("isDualStaSupported");
                method.setAccessible(true);
                // Invoked directly on the WIFI_SERVICE object; a missing method or a null result
                // lands in the catch and returns false.
                result = (boolean) method.invoke(context.getSystemService(Context.WIFI_SERVICE));
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return result;
    }

    @Override
    protected boolean checkDualWifiEnabled(Context context) {
        boolean result = false;
        try {
            // getInt without a default throws when the key is absent. Only exactly 1 counts as on,
            // so 0 and 2 both give false.
            int dualSwitchOn = Settings.Global.getInt(context.getContentResolver(), "dual_sta_switch_on");
            result = dualSwitchOn == 1;
        } catch (Throwable t) {
            // 设置项不存在时视为未打开
        }
        return result;
    }

    @Override
    public boolean requestAuxNetwork(Context context, ConnectivityManager.NetworkCallback callback) {

        final NetworkRequest request = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(getTransportType(context))
            .build();

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Unlike the base version, this runs even when checkDualWifiSupport would return false.
        // The request then depends only on transport 30 and the internet capability.
        cm.requestNetwork(request, callback);

        return true;
    }

    @Override
    public int getTransportType(Context context) {
        return 30;
    }

}
