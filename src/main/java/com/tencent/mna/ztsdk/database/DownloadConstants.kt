/*
 * Shared size and retry limits for downloads, with sizes given in bytes.
 */
package com.tencent.mna.ztsdk.database

object DownloadConstants {
    const val SMALL_BUFFER_SIZE = 16 * 1024       // 16KB
    const val LARGE_BUFFER_SIZE = 50 * 1024       // 50KB
    const val MAX_FILE_SIZE = 10 * 1024 * 1024    // 10MB
    const val MAX_RETRY_COUNT = 3
}
