/*
 * Loads per-brand install guidance from a JSON string kept in ZTConfig and answers lookups by
 * brand and optional model. requestTipUpdate sends an InstallTipRequest, and its callback stores a
 * successful response under the same config key and replaces the in-memory cache, so later lookups
 * use the new data. The first findTip call parses the stored string and keeps the result in
 * tipCache. After that, calls read only that cache until an update replaces it.
 */
package com.tencent.mna.ztsdk.install

import com.tencent.mna.ztsdk.cipher.BaseRequest
import com.tencent.mna.ztsdk.cipher.RequestManager
import com.tencent.mna.ztsdk.cipher.ResponseCallback
import com.tencent.mna.ztsdk.core.config.ZTConfig
import org.json.JSONObject
import java.util.Locale

/**
 * 安装引导管理
 */
object InstallTipManager {

    /**
     * The timestamp is taken once, when the object initializes, so every request in a process uses
     * the same query suffix. A URL stored under installTipUrl takes precedence (see getUrl).
     */
    private val defaultUrl = "http://cdn.example/INO/sdk/guidance/installGuide_normal.json?" + System.currentTimeMillis()
    private var tipCache: HashMap<String, InstallTip>? = null

    fun hasTipConfig(): Boolean {
        // True once any value other than the default "{}" is stored, for example after a
        // successful update.
        return ZTConfig.readConfig("sp_key_install_tip", "{}") != "{}"
    }

    fun requestTipUpdate() {
        RequestManager.getInstance().requestBy(InstallTipRequest())
    }

    fun isInstallTipEnabled(): Boolean {
        return ZTConfig.readConfig("showInstallTip", 1) == 1
    }

    /**
     * 设备信息
     * @param brand 设备品牌名称
     * @param model 设备品牌型号
     * @return 安装引导
     */
    fun findTip(brand: String, model: String = ""): InstallTip? {
        var tip: InstallTip? = null
        // Only the first lookup before any update parses the stored config. The result becomes
        // tipCache even when it is empty, so an unparseable string gives an empty cache instead of
        // being parsed again on every call.
        if (tipCache == null) {
            val tipJson = ZTConfig.readConfig("sp_key_install_tip", "")
            val cache = parseTipText(tipJson)
            tip = if (cache.containsKey(brand.lowercase(Locale.getDefault())))
                cache[brand.lowercase(Locale.getDefault())]
            else
                null

            if (tipCache == null) {
                tipCache = cache
            }

        } else {
            // Parsed keys are stored exactly as they appear in the JSON, while the brand is
            // lowercased here, so a brand matches only if its config key is lowercase.
            tip = tipCache!![brand.lowercase(Locale.getDefault())]
        }

        // A model override is chosen only when the brand matched and a non-empty model is an exact
        // key. For example, model "M1" returns tip.model["M1"], while an unknown model falls back
        // to the brand-level tip.
        return if (tip != null && model != "" && tip.model.containsKey(model)) {
            tip.model[model]
        } else {
            tip
        }
    }

    /**
     * Each top-level key may name several brands separated by "|". For example, "a|b" creates
     * separate tips under "a" and "b", and the empty segment in "a||" is skipped. A parse failure
     * stops parsing and returns the entries added before it.
     */
    private fun parseTipText(tipTest: String): HashMap<String, InstallTip> {
        val tips = HashMap<String, InstallTip>()
        try {
            val json = JSONObject(tipTest)
            val keys: Iterator<String> = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val jsonData = json.optJSONObject(key)
                key.split("|").forEach {
                    if (it != "") {
                        val tip = InstallTip(
                            jsonData.optString("text"),
                            jsonData.optString("img")
                        )
                        applyModels(jsonData.optString("model"), tip)
                        tips[it] = tip
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tips
    }

    /**
     * Model keys use the same "|" splitting, and a missing or empty text or img inherits the brand
     * tip's value. tip.model is replaced only when the whole model JSON parses; otherwise the tip
     * keeps its default empty map.
     */
    private fun applyModels(modelString: String?, tip: InstallTip) {
        val map = HashMap<String, InstallTip>()
        try {
            if (!modelString.isNullOrEmpty()) {
                val json = JSONObject(modelString)
                val keys: Iterator<String> = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val jsonData = json.optJSONObject(key)
                    key.split("|").forEach {
                        if (it != "") {
                            var txt = jsonData.optString("text")
                            if(txt.isNullOrEmpty()){
                                txt = tip.text
                            }
                            var img = jsonData.optString("img")
                            if(img.isNullOrEmpty()){
                                img = tip.imageUrl
                            }

                            map[it] = InstallTip(txt,img)
                        }
                    }
                }
            }
            tip.model = map
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 安装引导信息
     * @param text 引导文案
     * @param imageUrl 图片链接
     * @param model 机型差异化处理
     */
    data class InstallTip(
        val text: String,
        val imageUrl: String,
        var model: MutableMap<String, InstallTip> = HashMap()
    )

    /**
     * 安装引导配置更新
     */
    private class InstallTipRequest : BaseRequest() {
        override fun getUrl(): String {
            return ZTConfig.readConfig("installTipUrl", defaultUrl)
        }

        override fun getListener(): ResponseCallback {
            return ResponseCallback { code, msg ->  onTipResponse(code,msg)  }
        }

        /**
         * Only code 200 is accepted. The raw response is saved before it is parsed, and the new
         * map replaces the cache completely, so tips from the previous config are dropped.
         */
        private fun onTipResponse(code: Int, response: String?) {
            if (code != 200) return
            ZTConfig.writeConfig("sp_key_install_tip", response, false)
            tipCache = parseTipText(response!!)
        }
    }
}
