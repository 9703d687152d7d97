/*
 * Decides whether a flow can be collected and builds the Unit continuations for it.
 */
package bili

import kotlin.coroutines.Continuation

abstract class FlowInterceptor<F> {

    abstract fun canCollect(flow: F): Boolean

    abstract fun createContinuations(flow: F): Array<Continuation<Unit>>

}
