/*
 * Lets NotNullLazyValue and NullableLazyValue back delegated properties by invoking the value on
 * each read.
 */
package bili

import kotlin.reflect.KProperty

operator fun <T : Any?> NotNullLazyValue<out T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    return this.invoke()
}

operator fun <T : Any?> NullableLazyValue<out T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    return this.invoke()
}
