/*
 * Data holder with one mutable flag, isOpen, defaulting to false.
 */
package com.tencent.gamehelper.broadcastevents

import androidx.annotation.Keep

@Keep
data class TeenModeChangeEvents(var isOpen: Boolean = false)
