/*
 * Holds a log id, event id and policy number, defaulting to empty strings and zero.
 */
package com.bilibili.lib.neuron.internal.policy

import androidx.annotation.Keep

@Keep
data class PolicyConfig(
        var logId: String = "",
        var eventId: String = "",
        var policy: Int = 0
)
