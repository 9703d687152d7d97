/*
 * An ImageView that takes its image from the current skin config: the skinKey XML attribute names
 * an entry whose value is an image URL. The view's own src resource is the fallback and
 * placeholder. Each view applies the skin once when it is built and registers with SkinManager,
 * which can later call updateSkin again.
 */
package com.tencent.gamehelper.skin

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import bili.ImageLoadHelper
import bili.R

class ConfigSkinImageView(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var skinKey: String? = null
    private var defaultResId: Int? = null

    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.ConfigSkinImageView)
            skinKey = ta.getString(R.styleable.ConfigSkinImageView_skinKey)
            ta.recycle()

            // Read straight from the raw attributes rather than from the styled array, because
            // only the reference text of src is needed.
            defaultResId = parseResId(it)
            Log.d(TAG, "resId:$defaultResId")
        }

        // The view is registered after its first update, so SkinManager.refreshViews can apply a
        // skin that is saved later.
        updateSkin()
        SkinManager.registerView(this)
    }

    private fun parseResId(attrs: AttributeSet): Int? {
        val count = attrs.attributeCount
        for (i in 0 until count) {
            if (attrs.getAttributeName(i) == "src") {
                val value = attrs.getAttributeValue(i)
                if (value.contains("@")) {
                    // Takes the text after the leading "@" as a numeric resource id, for example
                    // "@2131230801" gives 2131230801.
                    return value.substring(1).toInt()
                }
            }
        }
        return null
    }

    fun updateSkin() {
        // Views without a skinKey attribute keep their normal src and are never changed by skins.
        val skinKey = skinKey ?: return
        try {
            val skin = SkinManager.getCurrentSkin()
            val url = skinKey.let { skin?.skinAttrs?.get(skinKey)?.toString() }
            // A missing skin, a missing key or an empty URL all fall back to the default resource.
            // If there is also no default resource, the current image is left as it is.
            if (url.isNullOrEmpty()) {
                defaultResId?.let { setImageResource(it) }
            } else {
                // Resource id 0 is passed when there is no default resource.
                ImageLoadHelper.loadWithPlaceholder(url, this, defaultResId ?: 0)
            }
        } catch (e: Exception) {
            Log.w(TAG, "updateSkin", e)
        }
    }

    companion object {
        private const val TAG = "ConfigSkinImageView"
    }
}
