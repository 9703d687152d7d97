/*
 * Gives a suspending yield point: after the cancellation check, it hands the continuation back to
 * its dispatcher through dispatchYield so other work can run, and reports whether the coroutine
 * suspended or continues at once.
 */
package bili

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

suspend fun yieldSuspend(): Unit = suspendCoroutineUninterceptedOrReturn { cont ->
    val context = cont.context
    context.ensureActive()

    (cont.intercepted() as? DispatchedContinuation<Unit>).let { direct ->
            if (direct != null) {
                if (direct.dispatcher.isDispatchNeeded(context)) {
                    direct.dispatchYield(context, Unit)
                    COROUTINE_SUSPENDED
                } else {
                    // When no dispatch is needed, a YieldContext marker goes into the context
                    // passed to dispatchYield; its dispatcherWasUnconfined flag then decides
                    // between suspending and trying yieldUndispatched.
                    val yieldContext = YieldContext()
                    direct.dispatchYield(context.plus(yieldContext), Unit)

                    if (yieldContext.dispatcherWasUnconfined) {
                        if (direct.yieldUndispatched()) {
                            COROUTINE_SUSPENDED
                        } else {
                            Unit
                        }
                    } else {
                        COROUTINE_SUSPENDED
                    }
                }
            } else {
                //不是DispatchedContinuation时不挂起，直接返回
                Unit
            }
        }
}
