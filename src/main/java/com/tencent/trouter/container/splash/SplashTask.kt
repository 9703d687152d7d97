/*
 * Captures placeholder images of Flutter pages one at a time, using one queue per host activity
 * keyed by `activityId`. `enqueueTask` reuses or creates the task, registers it as a lifecycle
 * observer and queues a `TaskInfo`. `initTaskList` drops entries that need no capture.
 * `executeTasks` then adds a nearly transparent `FrameLayout` sized like the target container and
 * hosts a `SplashFragment` in it. Its callback stores the bitmap in the page's
 * `DrawableSplashController`, removes the fragment and layout, and runs the next task. Work
 * proceeds only while the host is RESUMED and no real fragment is displaying.
 */
package com.tencent.trouter.container.splash

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.bible.app.ActivityTracker
import bili.GameToolsManager
import bili.DrawableSplashController
import com.tencent.trouter.container.TRouterFragment
import java.util.LinkedList

class SplashTask(
    private val activityLifecycle: Lifecycle, //当前页面
    private val activityId: String, //用于标识当前宿主Activity任务栈
) : LifecycleObserver {

    companion object {
        private val handler by lazy {
            Handler(Looper.myLooper()!!)
        }
        /**
         * Holds one task per `activityId`; the entry is removed in `onActivityDestroy`, so a later
         * enqueue with the same id builds a fresh task.
         */
        private val tasksMap: MutableMap<String, SplashTask> by lazy {
            mutableMapOf()
        }

        // 每个宿主Activity共用一个SplashTask，并将目标Fragment加入其任务列表
        @Synchronized
        fun enqueueTask(
            activityLifecycle: Lifecycle,
            targetActivityId: String,
            containerViewId: Int,
            splashColor: Int,
            targetFragment: TRouterFragment,
            splashScreen: DrawableSplashController?
        ): SplashTask {
            var task = tasksMap[targetActivityId]
            if (task == null) {
                task = SplashTask(activityLifecycle, targetActivityId)
                activityLifecycle.addObserver(task)
                tasksMap[targetActivityId] = task
            }
            task.enqueueTaskInfo(containerViewId, splashColor, targetFragment, splashScreen)
            return task
        }
    }

    // lazy 构造相关任务实例
    private val taskList: LinkedList<TaskInfo> by lazy { LinkedList<TaskInfo>() }

    // 同一个宿主，一次只执行一次截图操作，执行完且执行成功后执行下一次截图任务，相同宿主的cotainer 共用同一个任务列表
    private var executing: Boolean = false

    // 当前宿主Activity正在展示的Fragment
    private var displayingFragmentIds = mutableListOf<Int>()

    // 每个目标Fragment对应的截图控制器
    private val splashHashMap: MutableMap<Int, DrawableSplashController> by lazy {
        mutableMapOf()
    }

    /**
     * Set when a run starts and used only to log elapsed time once the queue empties.
     */
    private var startTime = -1L
    private fun enqueueTaskInfo(
        tgtCntnrId: Int,
        clrPlchldr: Int,
        fragment: TRouterFragment,
        splashScreen: DrawableSplashController?
    ) {
        // Entries are keyed by `fragment.hashCode()`, so enqueuing the same fragment twice creates
        // two entries; `removeTasksFor` drops both.
        taskList.add(
            TaskInfo(
                targetFragmentId = fragment.hashCode(),
                containerViewId = tgtCntnrId,
                splashColor = clrPlchldr,
                url = fragment.url,
                params = fragment.params
            )
        )
        splashScreen?.let {
            // 允许相同的fragment 进入，到时候调用能正常调用截屏接口
            splashHashMap[fragment.hashCode()] = splashScreen
        }
        // When the host is not resumed, the queue waits for `onActivityResume`.
        if (activityLifecycle.currentState == Lifecycle.State.RESUMED) {
            tryToExecute()
        }
    }


    @Synchronized
    fun getOrCreateSplashScreen(targetFragmentId: Int): DrawableSplashController {
        var splashScreen = splashHashMap[targetFragmentId]
        if (splashScreen == null) {
            splashScreen = DrawableSplashController()
            splashHashMap[targetFragmentId] = splashScreen
        }
        return splashScreen
    }

    /**
     * Each controller's splash is cleared before the map is emptied, and the task unregisters
     * itself so no further lifecycle events reach it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        val iterator = splashHashMap.values.iterator()
        while (iterator.hasNext()) {
            val controller = iterator.next()
            controller.clearSplash()
        }
        splashHashMap.clear()
        tasksMap.remove(activityId)
        activityLifecycle.removeObserver(this)
    }

    private fun tryToExecute() {
        Log.d("SplashTask", "tryToExcute: ")
        // `executing` blocks a second concurrent run; the run itself is posted, so it starts after
        // the current call returns.
        if (!executing) {
            executing = true
            startTime = System.currentTimeMillis()
            handler.post {
                initTaskList()
                executeTasks()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        // Pausing resets the state so the next resume can start again; an in-flight
        // `SplashFragment` reports failure from its own `onPause`.
        displayingFragmentIds.clear()
        executing = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        tryToExecute()
    }

    private fun initTaskList() {
        if (taskList.isEmpty()) return
        val iterator = taskList.iterator()
        while (iterator.hasNext()) {
            val taskInfo = iterator.next()
            val splashScreen = getOrCreateSplashScreen(taskInfo.targetFragmentId)
            // The default color is applied only when there is no usable drawable (absent or
            // locked), no color yet, no retained splash, and the page is not currently displayed.
            if ((splashScreen.getSplashDrawable() == null || splashScreen.isConfigLocked()) && splashScreen.getBackgroundColor() == null && !splashScreen.retained && !displayingFragmentIds.contains(
                    taskInfo.targetFragmentId
                )
            ) {
                Log.e("SplashTask", "initTaskList color splash deault: ${taskInfo.url}")
                splashScreen.setBackgroundColor(taskInfo.splashColor)
            }
            // Entries are dropped without capture when the container id is negative or the
            // controller already has a drawable or is locked; such pages clear their splash on
            // first frame.
            if (taskInfo.containerViewId < 0 || splashScreen.getSplashDrawable() != null || splashScreen.isConfigLocked()) {
                iterator.remove()
                splashScreen.setClearSplashOnFirstFrame(true)
                continue
            }

        }
    }

    private fun executeTasks() {
        if (taskList.isEmpty()) {
            Log.d(
                "SplashTask",
                "excute complete use time: ${System.currentTimeMillis() - startTime}"
            )
            executing = false
            return
        }
        // The chain also stops when the host is not resumed or a real fragment is showing;
        // `onActivityResume` or `onFragmentDisplayOver` restarts it.
        if (taskList.isEmpty() || activityLifecycle.currentState != Lifecycle.State.RESUMED || displayingFragmentIds.isNotEmpty()) {
            // 宿主已经处于不可见状态，任务暂停
            executing = false
            return
        }
        // A new fragment can only be added when the tracked current activity is a
        // `FragmentActivity`.
        val currentAcitivty = ActivityTracker.getInstance(GameToolsManager.getInstance().context).currentActivity //根据当前所属Activity，构建新的fragment
        val currentTask = taskList.first
        if (currentAcitivty !is FragmentActivity || currentTask == null) {
            executing = false
            return
        }
        // The capture layout is added as a sibling inside the first child of the content view.
        val contentView = currentAcitivty.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        if (contentView !is ViewGroup) return
        val splashScreen = getOrCreateSplashScreen(currentTask.targetFragmentId)
        val view = contentView.findViewById<View>(currentTask.containerViewId)
        // A retained page that clears on transition has already been shown, so all of its entries
        // are skipped.
        if (splashScreen.retained && splashScreen.clearOnTransition) {
            //执行完成后，回到该界面，该界面已经展示完成过，截为空。则不进行再次声称占位图，直接进入下一个任务
            removeTasksFor(currentTask.targetFragmentId)
            executeTasks()
            return
        }
        if (splashScreen.isConfigLocked() || splashScreen.getSplashDrawable() != null) {
            //splash已经生成，清空任务，再执行下一个任务。（已经设置未锁定背景 或者已经设置了背景的，不用替换）
            removeTasksFor(currentTask.targetFragmentId)
            executeTasks()
            return
        }

        // An alpha of 0.004 keeps the layout almost invisible without being zero. Its id is its
        // own hash, so the fragment transaction can target it.
        val layout = FrameLayout(currentAcitivty)
        val hashCode = layout.hashCode()
        layout.alpha = 0.004f
        layout.id = hashCode

        Log.d("SplashTask", "excute targetView width: ${view.width},height:${view.height}")
        // The layout copies the target view's current size; a view that has not yet been laid out
        // gives 0 by 0.
        contentView.addView(layout, ViewGroup.LayoutParams(view.width, view.height))
        var splashFragment: Fragment? = null
        // The attempt counts as a failure if the capture failed, a real fragment started
        // displaying, or the entry was already removed. On success the drawable is stored and the
        // entry is dequeued.
        val callback: ((isSuccessed: Boolean, resultBitmap: Bitmap?) -> Unit) = { isSuccessed, resultBitmap ->

            if (!isSuccessed || resultBitmap == null || displayingFragmentIds.isNotEmpty() || !taskList.contains(
                    currentTask
                )
            ) {
                // 设置的截图无效或者任务已经被其他执行过的删除，执行下一个
                currentTask.failedTimes += 1
            } else {
                //截图成功，执行下一个
                splashScreen.setSplashDrawable(BitmapDrawable(currentAcitivty.resources, resultBitmap))
                taskList.remove(currentTask)
            }
            Log.d(
                "SplashTask",
                "excute callback ${currentTask.url}, isSuccessed:${isSuccessed}, resultSize:${resultBitmap?.byteCount}，bitmap num: ${splashHashMap.size}"
            )
            // A capture that fails as the host pauses is cleared too, so the next resume starts
            // with one fresh fragment and layout.
            val runnable = Runnable {
                // Teardown runs only while the host is at least STARTED. Layout removal is posted
                // so it follows the fragment removal, since `commit` is scheduled rather than
                // immediate.
                if (activityLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    currentAcitivty.supportFragmentManager.beginTransaction().run {
                        remove(splashFragment!!)
                        commit()
                    }
                    handler.post {
                        // 移除截图容器
                        if (activityLifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            contentView.removeView(layout)
                        }
                    }
                }
            }
            if (!currentAcitivty.isFinishing) {
                runnable.run()
                // Repeated failures of one head task stop the chain on the third: `failedTimes`
                // goes 1 (retry), then 2 (retry), then 3 (log and stop, entry stays queued).
                if (currentTask.failedTimes < 3) {
                    // 每次回调都需要检测是否还有任务需要执行
                    executeTasks()
                } else {
                    Log.e(
                        "SplashTask",
                        "excute error try times: ${currentTask.failedTimes}; url: ${currentTask.url}"
                    )
                }
            }
        }
        splashFragment =
            SplashFragment(
                url = currentTask.url,
                params = currentTask.params,
                quality = splashScreen.duration,
                callback = callback
            )
        // If the host paused or a page started displaying meanwhile, the fragment is never added,
        // so its callback never fires and `executing` is reset.
        if (displayingFragmentIds.isEmpty() && activityLifecycle.currentState == Lifecycle.State.RESUMED) {
            Log.d("SplashTask", "excute add splashFragment: ${currentTask.url}")
            currentAcitivty.supportFragmentManager.beginTransaction().run {
                add(hashCode, splashFragment!!)
                commit()
            }
            executing = true
        } else {
            executing = false
        }
    }

    private fun removeTasksFor(targetFragmentId: Int) {
        val iterator = taskList.iterator()
        while (iterator.hasNext()) {
            val taskInfo = iterator.next()
            if (taskInfo.targetFragmentId == targetFragmentId) {
                iterator.remove()
            }
        }
    }

    fun onFragmentDisplayStart(openedFragmentId: Int) {
        Log.d("SplashTask", "onFragmentDisplayStart: ${openedFragmentId}")
        displayingFragmentIds.add(openedFragmentId)
    }

    /**
     * This removes every occurrence of the id. It drops the page's queued entries when it has no
     * controller or clears on transition, and resumes the queue once nothing is displaying.
     */
    fun onFragmentDisplayOver(fragmentId: Int) {
        Log.d("SplashTask", "onFragmentDisplayOver: ${fragmentId}")
        val iterator = displayingFragmentIds.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == fragmentId) {
                iterator.remove()
            }
        }
        val controller = splashHashMap[fragmentId]
        if (controller == null || controller.clearOnTransition) {
            removeTasksFor(fragmentId)
        }
        controller?.retainSplashOnFirstFrame(true)
        if (displayingFragmentIds.isEmpty() && taskList.isNotEmpty()) {
            tryToExecute()
        }
    }

    /**
     * Equality covers all fields, including the mutable `failedTimes`, so `contains` and `remove`
     * on `taskList` match the first entry equal in every field.
     */
    data class TaskInfo(
        val targetFragmentId: Int,
        val containerViewId: Int,
        val splashColor: Int,
        val url: String,
        val params: Map<*, *>?,
        var failedTimes: Int = 0
    )


}
