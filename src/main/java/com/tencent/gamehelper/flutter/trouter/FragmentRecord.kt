/*
 * Ties a MYTRouterFragment's lifecycle to router messages. As a lifecycle observer it sends
 * page-container events through the fragment's channel, registers itself with RouterRecordManager
 * on create and removes itself on destroy. Show, hide and back-press events are forwarded when the
 * fragment calls the matching methods.
 */
package com.tencent.gamehelper.flutter.trouter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import bili.RouterRecordManager
import bili.RouterRequest
import com.tencent.trouter.channel.RouterChannel

internal class FragmentRecord(val fragment: MYTRouterFragment) : RouterRequest(),
    LifecycleObserver {

    /**
     * 1 after create, 2 after resume, 3 after pause, 4 once willDeallocPageContainer has been
     * sent, which lets onDestroy skip sending it a second time.
     */
    private var lifecycleState = 0

    /**
     * The route and params are read once, when the record is built.
     */
    init {
        url = fragment.routeName
        params = fragment.params
    }

    /**
     * Read from the fragment on every access, so the current channel is always used.
     */
    override val channel: RouterChannel?
        get() = fragment.channel

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun didInitPageContainer() {
        invokeMethod("didInitPageContainer")
        notifyChannel()
        RouterRecordManager.addRecord(this)
        lifecycleState = 1
    }

    fun handleBackPressed() {
        invokeMethod("onBackPressed")
    }

    fun onFragmentHide() {
        invokeMethod("didFragmentHide")
    }

    fun onFragmentShow() {
        invokeMethod("didFragmentShow")
        notifyChannel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppear() {
        invokeMethod("didShowPageContainer")
        lifecycleState = 2
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        RouterRecordManager.destroyRecord(this)
        if (lifecycleState < 4) {
            invokeMethod("willDeallocPageContainer")
            lifecycleState = 4
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onDisappear() {
        invokeMethod("didDisappearPageContainer")
        lifecycleState = 3

        val activity = fragment.activity
        // Only a finishing activity sends dealloc early; for a singleton fragment it waits until
        // onDestroy.
        if (activity != null && activity.isFinishing) {
            if (!fragment.singleton) {
                invokeMethod("willDeallocPageContainer")
                lifecycleState = 4
            }
        }
    }

    companion object
}
