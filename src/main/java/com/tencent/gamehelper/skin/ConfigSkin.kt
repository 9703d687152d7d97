/*
 * Holds one skin configuration as a string-keyed map and makes it a Parcelable so it can be stored
 * and read back. fromJson fills a new instance from a JSONObject, writeToParcel writes the map,
 * and the Parcel constructor reads it back into skinAttrs.
 */
package com.tencent.gamehelper.skin

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import bili.JsonUtil
import org.json.JSONObject

/**
 * @Keep避免被混淆
 * 用来解析换肤json配置
 */
@Keep
class ConfigSkin(var skinAttrs: MutableMap<String, Any?> = mutableMapOf()) : Parcelable {

    constructor(parcel: Parcel) : this() {
        val map: MutableMap<String, Any?> = mutableMapOf()
        // The map is read into a temporary map and then merged into the empty default map made by
        // this().
        parcel.readMap(map, ClassLoader.getSystemClassLoader())
        skinAttrs.putAll(map)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        for (key in skinAttrs.keys) {
            // JSON null markers are stored as "" in skinAttrs itself, so the change also shows up
            // in this instance after writing. Only values are replaced, never keys, so changing
            // the map during the key loop is allowed.
            if (key != null && skinAttrs[key] == JSONObject.NULL) {
                skinAttrs[key] = ""
            }
        }
        parcel.writeMap(skinAttrs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConfigSkin> {
        override fun createFromParcel(parcel: Parcel): ConfigSkin {
            return ConfigSkin(parcel)
        }

        override fun newArray(size: Int): Array<ConfigSkin?> {
            return arrayOfNulls(size)
        }

        fun fromJson(json: JSONObject): ConfigSkin {
            val skin = ConfigSkin()
            skin.skinAttrs.putAll(JsonUtil.toMap(json))
            return skin
        }
    }
}
