/*
 * A fallback vendor that matches every device and reports no auxiliary Wi-Fi. Because the support
 * and enabled checks return false, isSupported, isAvailable, isUsable and requestAuxNetwork all
 * return false.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;

/**
 * 其他厂商：不支持“副Wi-Fi”
 */
class OtherVendor extends BaseWifiVendor {

    @Override
    public VendorType getVendor() {
        return VendorType.OTHER;
    }

    @Override
    public boolean isVendorDevice() {
        return true;
    }

    @Override
    public boolean checkDualWifiSupport(Context context) {
        return false;
    }

    @Override
    protected boolean checkDualWifiEnabled(Context context) {
        return false;
    }

    @Override
    public int getTransportType(Context context) {
        // The same -128 marker that getTransportTypeByField returns on failure.
        return -128;
    }
}
