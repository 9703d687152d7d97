/*
 * Detects Xiaomi devices and decides support in two steps. A cloud setting read through
 * HelperUtils can veto support with "off"; otherwise the bool resource config_slave_wifi_support
 * from the android.miui package decides. Enablement means the system setting slave_wifi_on equals
 * 1, and the transport type is the hidden TRANSPORT_SLAVE_WIFI constant. Each check returns false
 * when its lookup throws.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import bili.HelperUtils;

import com.tencent.mna.base.utils.FdErrorChecker;
import com.tencent.mna.base.utils.TimeUtils;

/**
 * 小米“副Wi-Fi”支持
 * 云端开关 cloud_slave_wifi_support 为 off 时视为不支持，否则读取 miui 资源 config_slave_wifi_support。
 */
class XiaomiVendor extends BaseWifiVendor {

    @Override
    public VendorType getVendor() {
        return VendorType.XIAO_MI;
    }

    @Override
    public boolean isVendorDevice() {
        // The alternate name is "readmi" from VendorType. The final clause groups as Build.DEVICE
        // and the model both equal to "begonia".
        return FdErrorChecker.isMatch(TimeUtils.getDeviceName(), getVendor().mOrigName)
            || FdErrorChecker.isMatch(TimeUtils.getDeviceName(), getVendor().mAlternateName)
            || Build.DEVICE.equalsIgnoreCase("begonia")
            && HelperUtils.getDeviceModel("com.tencent.mna.base.h.k.b").equalsIgnoreCase("begonia");
    }

    @Override
    public boolean checkDualWifiSupport(Context context) {
        // Only the exact string "off" vetoes; null, empty or any other value moves on to the
        // resource check.
        if ("off".equals(HelperUtils.getSettingsAndroidId(context.getContentResolver(), "cloud_slave_wifi_support", "com.tencent.mna.base.h.k.d"))) {
            return false;
        }

        boolean result = false;
        do {
            try {
                Resources res = context.getResources();
                // getIdentifier returns 0 when the resource is missing, and getBoolean(0) then
                // throws Resources.NotFoundException, which yields false.
                int identifier = res.getIdentifier("config_slave_wifi_support","bool", "android.miui");
                result = res.getBoolean(identifier);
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
            // The default of 0 makes an absent setting count as off; only 1 counts as on.
            int slaveWifiOn = Settings.System.getInt(context.getContentResolver(), "slave_wifi_on", 0);
            result = slaveWifiOn == 1;
        } catch (Exception ex) {
            // 读取失败时视为未打开
        }
        return result;
    }

    @Override
    public int getTransportType(Context context) {
        return getTransportTypeByField("TRANSPORT_SLAVE_WIFI");
    }

}
