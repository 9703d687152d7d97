/*
 * Treats ASUS devices as having an auxiliary Wi-Fi that the code can only observe, never confirm.
 * The support and enabled checks return false, and isUsable is overridden to false.
 * requestAuxNetwork still registers a passive Wi-Fi callback and skips the support check. Networks
 * that reach that callback are filtered by checkAuxNetwork, which compares the network's type name
 * with the secondary Wi-Fi type name for the running Android release.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.tencent.mna.base.utils.FdErrorChecker;
import com.tencent.mna.base.utils.Log2;
import com.tencent.mna.base.utils.TimeUtils;

/**
 * 华硕“副Wi-Fi”支持
 */
class AsusVendor extends BaseWifiVendor {

    /**
     * Android 10 is API level Q (29), and checkAuxNetwork picks its expected type name from this
     * test.
     */
    private boolean isAndroid10OrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @Override
    public VendorType getVendor() {
        return VendorType.ASUS;
    }

    @Override
    public boolean isVendorDevice() {
        // Matches the device name against the lowercase "asus" through FdErrorChecker, or falls
        // back to a Build.DEVICE prefix test, which is case-sensitive.
        return FdErrorChecker.isMatch(TimeUtils.getDeviceName(), getVendor().mOrigName)
            || Build.DEVICE.startsWith("ASUS");
    }

    @Override
    public boolean checkAuxNetwork(Context context, Network network) {
        try {
            // Android 10 及以上与以下的“副Wi-Fi”类型名称不同
            String name = isAndroid10OrNewer() ? "VICE_WIFI" : "WIFI_ASUS";

            // 检查网络类型名称是否为“副Wi-Fi”的类型名称
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(network);
            String curName = info.getTypeName();
            Log2.i("AsusVendor checkAuxNetwork name:" + curName);
            // On Android 10 and above only "VICE_WIFI" passes, below it only "WIFI_ASUS", in any
            // letter case.
            return name.equalsIgnoreCase(curName);
        } catch (Exception ignore) {
            // Any failure, such as a null NetworkInfo for an unknown network, accepts the network
            // instead of rejecting it, in line with the interface rule that undecidable cases
            // return true.
            return true;
        }
    }

    @Override
    public boolean requestAuxNetwork(Context context, ConnectivityManager.NetworkCallback callback) {
        // 构建网络请求
        NetworkRequest request = new NetworkRequest.Builder()
            .addTransportType(getTransportType(context))
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build();

        // 注册回调（不主动请求网络）
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // registerNetworkCallback only listens for matching networks and never asks the system to
        // bring one up, unlike the base class's requestNetwork. It also skips the isSupported
        // check, which always fails for this vendor.
        cm.registerNetworkCallback(request, callback);

        return true;
    }

    @Override
    public boolean isUsable(Context context) {
        // Overrides the base chain outright, so ASUS always reports unusable.
        return false;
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
        return NetworkCapabilities.TRANSPORT_WIFI;
    }
}
