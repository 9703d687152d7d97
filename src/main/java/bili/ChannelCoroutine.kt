/*
 * A coroutine that feeds a channel. Cancellation closes the channel with the cancellation cause,
 * and normal completion closes it without a cause.
 */
package bili

import kotlin.coroutines.CoroutineContext

open class ChannelCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel2<E>
) : ChannelCoroutineBase<E>(parentContext, channel, initParentJob = true, active = true), ChannelApi<E> {

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // The coroutine exception handler gets the cause only when close returns false and the
        // cancellation was not handled elsewhere.
        if (!_channel.close(cause) && !handled)
            handleCoroutineException(context, cause)
    }

    /**
     * Normal completion closes the channel.
     */
    override fun onChannelClosed(value: Unit) {
        _channel.close()
    }

    override val isActive: Boolean get() = super.isActive

}
