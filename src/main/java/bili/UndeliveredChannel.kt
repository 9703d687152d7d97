/*
 * Extends AbstractChannel with a retrying offer loop and close-time cleanup that passes
 * undelivered elements to the channel's undelivered-element handler.
 */
package bili

import java.util.ArrayList
import kotlinx.coroutines.channels.AbstractChannel
import kotlinx.coroutines.internal.OnUndeliveredElementKt
import kotlinx.coroutines.internal.UndeliveredElementException

open class UndeliveredChannel<E>(
    onUndeliveredElement: Function1<E, Unit>?,
) : AbstractChannel<E>(onUndeliveredElement) {
    /**
     * Loops until super.A returns f.b or a qt. On f.c it calls C, where a null result counts as
     * f.b and a non-qt result retries the offer.
     */
    override fun A(element: E): Any {
        while (true) {
            val offerResult = super.A(element)
            if (offerResult === f.b) {
                return f.b
            }
            if (offerResult === f.c) {
                val result = C(element) ?: return f.b
                if (result is qt<*>) {
                    return result
                }
            } else if (offerResult is qt<*>) {
                return offerResult
            } else {
                // Any other offer result throws IllegalStateException through error().
                error("Invalid offerInternal result $offerResult")
            }
        }
    }

    final override fun t(): Boolean = false
    final override fun u(): Boolean = false
    final override fun Q(): Boolean = true
    final override fun R(): Boolean = true

    /**
     * list is null, a single z13, or an ArrayList of them. a_3 sends hand their element e to the
     * handler in b, and every other send receives T(closed).
     */
    @Suppress("UNCHECKED_CAST")
    override fun V(list: Any?, closed: qt<*>) {
        var result: UndeliveredElementException? = null
        when (list) {
            null -> {}
            // Processed from the last element to the first
            is ArrayList<*> -> for (i in list.size - 1 downTo 0) {
                val send = list[i] as z13
                if (send is kotlinx.coroutines.channels.a_2.a_3<*>) {
                    // Each call receives the previous result, so one exception value is carried
                    // across the whole loop.
                    result = b?.let { OnUndeliveredElementKt.c(it, send.e as E, result) }
                } else {
                    send.T(closed)
                }
            }

            else -> {
                val send = list as z13
                if (send is kotlinx.coroutines.channels.a_2.a_3<*>) {
                    val onUndeliveredElement = b
                    if (onUndeliveredElement != null) {
                        result = OnUndeliveredElementKt.c(onUndeliveredElement, send.e as E, null)
                    }
                } else {
                    send.T(closed)
                }
            }
        }
        // The collected exception is thrown once, after every send has been visited.
        result?.let { throw it }
    }
}
