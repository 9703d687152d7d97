/*
 * A scoped coroutine that delivers its final state by resuming the wrapped continuation uCont. It
 * also acts as a coroutine stack frame.
 */
package bili

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * 可恢复的 Continuation
 */
open class ResumableContinuation<T>(
    context: CoroutineContext,
    @JvmField val uCont: Continuation<T>
) : AbstractCoroutine<T>(context, true, true), CoroutineStackFrame {

    /**
     * Debugger stack walks carry on into uCont when uCont is itself a stack frame.
     */
    final override val callerFrame: CoroutineStackFrame?
        get() = uCont as? CoroutineStackFrame

    final override fun getStackTraceElement(): StackTraceElement? = null

    final override fun isScoped(): Boolean = true


    /**
     * Resumes uCont directly on the current thread. resumeIntercepted instead goes through uCont's
     * interceptor with a cancellable resume.
     */
    override fun resumeDirect(state: Any?) {
        uCont.resumeWith(recoverResult(state, uCont))
    }

    override fun resumeIntercepted(state: Any?) {
        uCont.intercepted().resumeCancellableWith(recoverResult(state, uCont))
    }

    /**
     * Returns null when no parent handle is attached.
     */
    fun getParentJob() = getParentHandle()?.parent

}
