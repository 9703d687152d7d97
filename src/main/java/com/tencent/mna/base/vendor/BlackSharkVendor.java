/*
 * Detects BlackShark devices and probes the secondary Wi-Fi through the hidden
 * android.net.wifi.SlaveWifiManager class, built by reflection from the Context on each call.
 * Support is that manager's supportDualWifi result. Enabled means its vice-Wi-Fi NetworkInfo
 * exists and is connected. Both probes return false on any reflection or invocation failure, so
 * the base chain treats a device without the class as unsupported.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

import bili.HelperUtils;

import com.tencent.mna.base.utils.FdErrorChecker;
import com.tencent.mna.base.utils.TimeUtils;

import java.lang.reflect.Method;

/**
 * 黑鲨“副Wi-Fi”
 */
class BlackSharkVendor extends BaseWifiVendor {

    @Override
    public VendorType getVendor() {
        return VendorType.BLACK_SHARK;
    }

    @Override
    public boolean isVendorDevice() {
        // && binds tighter than ||, so this passes on a name match, or when both Build.DEVICE and
        // HelperUtils.getDeviceModel equal "klein" ignoring case.
        return FdErrorChecker.isMatch(TimeUtils.getDeviceName(), getVendor().mOrigName)
            || Build.DEVICE.equalsIgnoreCase("klein")
            && HelperUtils.getDeviceModel("com.tencent.mna.base.h.c.b")
            .equalsIgnoreCase("klein");
    }

    @Override
    public boolean checkDualWifiSupport(Context context) {
        boolean result = false;
        do {
            try {
                Class clz = Class.forName("android.net.wifi.SlaveWifiManager");
                // A new manager instance is built on every probe; nothing is cached between calls.
                Object obj = clz.getConstructor(Class.forName("android.content.Context")).newInstance(context);
                Method method = clz.getMethod("supportDualWifi");
                method.setAccessible(true);
                // The cast unboxes the returned Boolean; a null result throws, and the probe then
                // yields false.
                result = (boolean) method.invoke(obj);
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
                Class clz = Class.forName("android.net.wifi.SlaveWifiManager");
                Object obj = clz.getConstructor(Class.forName("android.content.Context")).newInstance(context);
                Method method = clz.getMethod("getNetworkInfoForViceWifi");
                method.setAccessible(true);
                NetworkInfo info = (NetworkInfo) method.invoke(obj);
                // A null NetworkInfo means there is no vice-Wi-Fi, so it counts as disabled.
                result = (info != null) && info.isConnected();
            } catch (Exception ex) {
                break;
            }
        } while (false);
        return result;
    }

    @Override
    public int getTransportType(Context context) {
        // Resolved by reflection, giving -128 if the device lacks the field.
        return getTransportTypeByField("TRANSPORT_SLAVE_WIFI");
    }

}
