/*
 * Mutable data holder, kept by the shrinker through @Keep, with five report fields that default to
 * null or zero.
 */
package com.tencent.gamehelper.broadcastevents

import androidx.annotation.Keep

@Keep
data class EventReportSuccess(
        var userId: String? = null,
        var type: Int = 0,
        var reason: Int = 0,
        var originKey: String? = null,
        var gameId: Int = 0
) {

    /**
     * Builds a brace-wrapped multi-line text of each field by name; the raw string keeps its
     * leading indentation and newlines.
     */
    override fun toString(): String {
        return """
            {
                "userId": $userId,
                "type": $type,
                "reason": $reason,
                "originKey": $originKey,
                "gameId": $gameId
            }
        """
    }
}
