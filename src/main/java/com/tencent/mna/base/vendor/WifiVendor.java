package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * 供应商接口
 */
public interface WifiVendor {

    /**
     * 各厂商名称，定义为小写，用于与设备名称进行匹配
     */
    enum VendorType {
        /**
         * Names are lowercase so they can be matched against the device name; some vendors also
         * check the second, alternate name.
         */
        ASUS("asus"),
        BLACK_SHARK("blackshark"),
        MEIZU("meizu"),
        OPPO("oppo", ""),
        VIVO("vivo", "realme"),
        XIAO_MI("xiaomi", "readmi"),
        ZTE("zte"),

        /**
         * Fallback constant for devices that match none of the listed vendors.
         */
        OTHER("other"),
        ;

        public final String mOrigName;
        public final String mAlternateName;

        /**
         * For vendors with a single name; delegates with an empty alternate name.
         */
        VendorType(String origName) {
            this(origName, "");
        }

        VendorType(String origName, String alternateName) {
            mOrigName = origName;
            mAlternateName = alternateName;
        }
    }

    /**
     * @return 厂商类型
     */
    VendorType getVendor();

    /**
     * 设备是否是本厂商生产
     * @return 是/否
     */
    boolean isVendorDevice();

    /**
     * @return 是否存在“副Wi-Fi”支持
     */
    boolean isSupported(Context context);

    /**
     * @return 是否支持且已打开“副Wi-Fi”
     */
    boolean isAvailable(Context context);

    /**
     * @return 是否可使用“副Wi-Fi”网络
     */
    boolean isUsable(Context context);

    /**
     * 请求与 callback 绑定的“副Wi-Fi”
     * @param callback  网络回调
     * @return          是否发起了请求
     */
    boolean requestAuxNetwork(Context context, ConnectivityManager.NetworkCallback callback);

    /**
     * 检查给定的 network 是否为当前供应商的“副Wi-Fi”
     * @param context 上下文
     * @param network 可能不是“副Wi-Fi”的“网络”
     * @return        是/否，部分厂商无法确定是否是“副Wi-Fi”，直接返回 true
     */
    boolean checkAuxNetwork(Context context, Network network);

}
