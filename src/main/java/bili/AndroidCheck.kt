/*
 * Records once, at first use, whether the android.os.Build class can be loaded in this runtime.
 */
package bili

object AndroidCheck {
    val hasBuildClass = runCatching { Class.forName("android.os.Build") }.isSuccess
}
