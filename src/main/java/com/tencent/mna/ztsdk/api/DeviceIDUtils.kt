/*
 * Holds the device ID that the host sets and derives a numeric key from it. It also exposes the
 * device model, manufacturer and brand. Each of these is computed lazily on first access, then
 * cached, so its log line appears once.
 */
package com.tencent.mna.ztsdk.api

import android.text.TextUtils
import bili.HelperUtils
import com.tencent.mna.ztsdk.core.log.ZTLog

object DeviceIDUtils {

    /**
     * Volatile plus synchronized accessors make a value set on one thread visible to readers on
     * other threads.
     */
    @Volatile
    @get:Synchronized
    @set:Synchronized
    var deviceID: String = ""
        set(value) {
            field = value
        }
        get() = field

    val deviceKey: Long
        get() {
            val id = deviceID
            // An empty ID yields key 0. Otherwise the key comes from the ID's String.hashCode
            // through hashToKey.
            return if (TextUtils.isEmpty(id)) 0 else hashToKey(id.hashCode())
        }

    private fun hashToKey(hash: Int): Long {
        //int按符号位扩展为long
        val l = hash.toLong()
        return l and 0L.inv()
    }


    /**
     * 设备的型号
     */
    val MODEL: String by lazy {
        ZTLog.e("ZTReport", "MODEL")
        HelperUtils.getDeviceModel("com.tencent.mna.ztsdk.api.DeviceIDUtils\$MODEL\$2.invoke")
    }

    /**
     * 厂商
     */
    val MANUFACTURER: String by lazy {
        ZTLog.e("ZTReport", "MANUFACTURER")
        android.os.Build.MANUFACTURER
    }


    /**
     * 手机的品牌
     */

    val BRAND: String by lazy {
        ZTLog.e("ZTReport", "BRAND")
        android.os.Build.BRAND
    }

}
