/*
 * Joins a23 with ReceiveChannel and holds a shared defaultBuffer value obtained from je3.b under a
 * named key.
 */
package bili

import kotlinx.coroutines.channels.ReceiveChannel

interface Channel2<E> : a23<E>, ReceiveChannel<E> {

    companion object {
        val defaultBuffer = je3.b(
            "kotlinx.coroutines.channels.defaultBuffer",
            64,
            1,
            Int.MAX_VALUE - 1
        )
    }
}
