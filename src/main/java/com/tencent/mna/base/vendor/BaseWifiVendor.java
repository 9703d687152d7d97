/*
 * Supplies the shared decision chain for vendor auxiliary Wi-Fi. isUsable requires isAvailable,
 * which requires isSupported, which delegates to the vendor's checkDualWifiSupport, and each step
 * runs only after the earlier one passes. Subclasses supply the support, enabled and
 * transport-type checks. requestAuxNetwork turns the transport type into a system network request,
 * and getTransportTypeByField lets vendors read hidden transport constants by name.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.tencent.mna.base.utils.DeviceUtils;
import com.tencent.mna.base.utils.Log2;
import com.tencent.mna.base.utils.StringUtils;

import java.lang.reflect.Field;

/**
 * 各厂商“副Wi-Fi”抽象类
 */
abstract class BaseWifiVendor implements WifiVendor {

    /**
     * 是否支持“副Wi-Fi”功能
     * @return 是/否
     */
    @Override
    public boolean isSupported(Context context) {
        return checkDualWifiSupport(context);
    }

    /**
     * 是否支持且已打开“副Wi-Fi”
     * @param context 上下文
     * @return 是/否
     */
    @Override
    public boolean isAvailable(Context context) {
        // Short-circuits, so checkDualWifiEnabled is never queried on a device without support.
        if (!isSupported(context)) {
            return false;
        }
        return checkDualWifiEnabled(context);
    }

    /**
     * 是否可用（“副Wi-Fi”已打开，且能获取到有效的设备名称）
     * @param context 上下文
     * @return 是/否
     */
    @Override
    public boolean isUsable(Context context) {
        if (!isAvailable(context)) {
            return false;
        }

        // Beyond being on, the auxiliary Wi-Fi counts as usable only when DeviceUtils yields a
        // name that StringUtils accepts.
        String name = DeviceUtils.getName();
        if (!StringUtils.isValid(name)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean requestAuxNetwork(Context context, ConnectivityManager.NetworkCallback callback) {
        // Unsupported devices get no request and a false result, so the caller knows this call
        // registered nothing for the callback.
        if (!isSupported(context)) {
            return false;
        }

        // 构建网络请求
        NetworkRequest request = new NetworkRequest.Builder()
            .addTransportType(getTransportType(context))
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build();

        // 请求
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // requestNetwork asks the system for a network with the vendor transport and internet
        // capability, and binds the callback to it.
        cm.requestNetwork(request, callback);

        return true;
    }

    /**
     * 通过反射读取 NetworkCapabilities 中的传输类型常量
     * @param field NetworkCapabilities 中的字段名
     * @return              对应值，获取失败时返回 -128
     */
    protected int getTransportTypeByField(String field) {
        try {
            Class clz = Class.forName("android.net.NetworkCapabilities");
            Field f = clz.getField(field);
            // The field is static, hence the null instance. The cast unboxes the value, so a
            // missing field or a non-int field lands in the catch.
            return (Integer) f.get(null);
        } catch (Exception ex) {
            Log2.d(getVendor().mOrigName + " getTransportTypeByField failed for exception:" + ex);
            // -128 is the failure marker, the same value OtherVendor returns as its transport
            // type.
            return -128;
        }
    }

    @Override
    public boolean checkAuxNetwork(Context context, Network network) {
        // The default accepts every network; only vendors that can tell the auxiliary network
        // apart override it.
        return true;
    }

    /**
     * 验证是否支持“副Wi-Fi”功能
     * @return 是/否
     */
    protected abstract boolean checkDualWifiSupport(Context context);

    /**
     * 验证“副Wi-Fi”功能是否已打开
     * @param context 上下文
     * @return 是/否
     */
    protected abstract boolean checkDualWifiEnabled(Context context);

    /**
     * 获取“副Wi-Fi”的传输类型（不同厂商的类型不同）
     * @param context 上下文
     * @return 类型
     */
    protected abstract int getTransportType(Context context);

}
