/*
 * Turns a Job's cancellation into an interrupt of the thread that created this handler. start
 * registers the handler on the job, so cancelling the job calls cancel. cancel moves the state
 * from created through interrupting to interrupted around Thread.interrupt. dispose instead moves
 * created to disposed and unregisters the handler. Both race through a CAS from created on one
 * atomic state, so only one of those two paths runs.
 */
package bili

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * 监听取消事件
 */
internal class JobCancellationHandler(private val job: Job) : Function1<Throwable?, Unit> {

    companion object {
        private val stateUpdater =
            AtomicIntegerFieldUpdater.newUpdater(JobCancellationHandler::class.java, "_state")

        private const val STATE_CREATED = 0
        private const val STATE_DISPOSED = 1
        private const val STATE_INTERRUPTING = 2
        private const val STATE_INTERRUPTED = 3
    }

    @Volatile
    private var _state = 0

    private var disposable: DisposableHandle? = null

    /**
     * This is captured at construction, so the handler must be built on the thread that should be
     * interrupted.
     */
    private val thread = Thread.currentThread()

    override fun invoke(cause: Throwable?) {
        cancel(cause)
    }

    private fun throwIllegalState(state: Int): Nothing = throw IllegalStateException("Illegal state $state")

    fun dispose() {
        while(true) {
            when(val state = _state) {
                STATE_CREATED -> {
                    if (stateUpdater.compareAndSet(this, state, STATE_DISPOSED)) {
                        disposable?.dispose()
                        return
                    }
                }
                // A cancel has won its CAS but has not yet finished interrupting. The loop spins
                // until the state reaches interrupted, so the flag is cleared only after it has
                // been set.
                STATE_INTERRUPTING -> continue
                // Thread.interrupted clears the interrupt status of the current thread, which
                // cancel set on the captured thread.
                STATE_INTERRUPTED -> {
                    // 执行到这里必然是执行了cancel
                    Thread.interrupted()
                    return
                }

                else -> { throwIllegalState(state) }
            }
        }
    }

    fun cancel(cause: Throwable?) {
        while (true) {
            when(val state = _state) {
                STATE_CREATED -> {
                    if (stateUpdater.compareAndSet(this, state, STATE_INTERRUPTING)) {
                        thread.interrupt()
                        // A plain volatile write is enough here, because only the CAS winner can
                        // be in the interrupting state.
                        this._state = STATE_INTERRUPTED
                        return
                    }
                }
                // If the handler is already disposed or cancellation has already started, a
                // repeated or late cancel does nothing.
                STATE_DISPOSED, STATE_INTERRUPTING, STATE_INTERRUPTED -> { return }

                else -> { throwIllegalState(state) }
            }
        }

    }

    /**
     * CREATE -> DISPOSE / CANCEL, 只能进行其中一条路
     */
    fun start() {
        // With invokeImmediately set, a job that is already cancelling may run cancel during this
        // call. The loop below then sees interrupting or interrupted.
        disposable = job.invokeOnCompletion(onCancelling = true, invokeImmediately = true, handler = this)
        while (true) {
            when(val state = _state) {
                STATE_CREATED -> {
                    if (stateUpdater.compareAndSet(this, state, STATE_CREATED)) return
                }
                STATE_INTERRUPTING, STATE_INTERRUPTED -> { return }

                else -> { throwIllegalState(state) }

            }
        }
    }


}
