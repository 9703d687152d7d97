/*
 * Data holder with one mutable nullable url, defaulting to null.
 */
package com.tencent.gamehelper.broadcastevents

import androidx.annotation.Keep

@Keep
data class TeenModeInRestTimeEvent(var url: String? = null)
