/*
 * Holds one dialog activity and its two button callbacks as process-wide state. showCommonDialog
 * launches CommonDialogActivity, setActivity registers the activity, the invoke methods run
 * whichever callbacks are set, and clearActivity drops the activity and both callbacks.
 */
package com.tencent.mna.ztsdk.database

import android.app.Activity
import android.content.Context
import com.tencent.mna.ztsdk.dialog.CommonDialogActivity

object DialogController {

    /**
     * Only one activity is tracked. A second setActivity replaces the first, and clearActivity
     * from the older activity then does nothing.
     */
    private var currentActivity: Activity? = null

    private var leftCallback: (() -> Unit)? = null
    private var rightCallback: (() -> Unit)? = null

    fun showCommonDialog(context: Context, title:String,leftText:String,rightText:String){
        CommonDialogActivity.start(context,title,leftText,rightText)
    }

    fun setRightCallback(callback: (() -> Unit)?) {
        rightCallback = callback
    }
    fun invokeRightCallback() {
        rightCallback?.invoke()
    }

    fun setLeftCallback(callback: (() -> Unit)?) {
        leftCallback = callback
    }
    fun invokeLeftCallback() {
        leftCallback?.invoke()
    }

    /**
     * Does nothing when no activity is registered.
     */
    fun finishActivity() {
        currentActivity?.finish()
    }

    // Only the activity that is currently registered releases the callbacks.
    fun clearActivity(activity: Activity) {
        if (currentActivity == activity) {
            currentActivity = null
            setLeftCallback(null)
            setRightCallback(null)
        }
    }

    fun setActivity(activity: Activity) {
        currentActivity = activity
    }
}
