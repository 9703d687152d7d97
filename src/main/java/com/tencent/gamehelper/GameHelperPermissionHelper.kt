/*
 * Requests Android runtime permission groups (calendar, camera, location and storage) through one
 * shared method: each public request method passes a module name, its permission array and a
 * description from resources into requestPermissions. That method needs a FragmentActivity and
 * otherwise reports onResult(false) at once. It starts the request and schedules an explanation
 * dialog on the UI thread. On grant it calls onGranted. On denial it reports failure and then
 * shows a second dialog that offers to open the app's settings. The hasCallback flag is the only
 * state that the delayed task and the result lambdas share.
 */
package com.tencent.gamehelper

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import bili.PermissionRequest
import bili.AppSettingsHelper
import bili.StringRes
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.gamehelper.view.CustomDialogFragment
import com.tencent.gamehelper.view.PermissionDialogFragment

/**
 * 权限申请工具类
 */
object GameHelperPermissionHelper {

    /**
     * 权限申请结果回调
     */
    interface PermissionCallback {
        /**
         * 权限授予成功
         */
        fun onGranted()

        /**
         * 权限未授予或无法申请时回调
         */
        fun onResult(granted: Boolean)
    }

    /**
     * 请求日历权限
     * @param activity 当前 Activity
     * @param callback 权限结果回调
     */
    @JvmStatic
    fun requestCalendarPermission(activity: Activity?, callback: PermissionCallback?) {
        requestPermissions(
            activity,
            moduleName = "日历",
            permissions = arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            ),
            message = activity?.getResources()?.getString(StringRes.permission_calendar_desc),
            callback = callback
        )
    }

    /**
     * 请求相机权限
     * @param activity 当前 Activity
     * @param callback 权限结果回调
     */
    @JvmStatic
    fun requestCameraPermission(activity: Activity?, callback: PermissionCallback?) {
        requestPermissions(
            activity,
            moduleName = "相机",
            permissions = arrayOf(Manifest.permission.CAMERA),
            message = activity?.getResources()?.getString(StringRes.permission_camera_desc),
            callback = callback
        )
    }

    /**
     * 请求位置权限
     * @param activity 当前 Activity
     * @param callback 权限结果回调
     */
    @JvmStatic
    fun requestLocationPermission(activity: Activity?, callback: PermissionCallback?) {
        requestPermissions(
            activity,
            moduleName = "位置",
            permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            message = activity?.getResources()?.getString(StringRes.permission_location_desc),
            callback = callback
        )
    }

    /**
     * 请求存储权限
     * @param activity 当前 Activity
     * @param callback 权限结果回调
     */
    @JvmStatic
    fun requestStoragePermission(activity: Activity?, callback: PermissionCallback?) {
        requestPermissions(
            activity,
            moduleName = "存储",
            permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            message = activity?.getResources()?.getString(StringRes.permission_storage_desc),
            callback = callback
        )
    }

    /**
     * 通用权限申请方法
     * @param activity 当前 Activity
     * @param moduleName 权限模块名称
     * @param permissions 权限列表
     * @param message 权限申请说明
     * @param callback 权限结果回调
     */
    @JvmStatic
    fun requestPermissions(
        activity: Activity?,
        moduleName: String?,
        permissions: Array<String>,
        message: String?,
        callback: PermissionCallback?
    ) {
        // A null or plain Activity ends here, because both dialogs need supportFragmentManager. In
        // that case no system request is made and no dialog is shown.
        if (activity !is FragmentActivity) {
            callback?.onResult(false)
            return
        }

        // A captured local that both result lambdas set after reporting and the delayed task
        // reads. If a result arrives before the 500 ms delay, the explanation dialog is never
        // shown.
        var hasCallback = false
        val dialogFragment = PermissionDialogFragment()
        dialogFragment
            .setTitleText(moduleName + "权限使用说明")
            .setContentText(message)
        // Show the explanation only if the request has not answered within 500 ms
        ThreadPool.runOnUiThreadDelayed(
            {
                if (hasCallback.not()) {
                    dialogFragment.show(activity.supportFragmentManager, "permission_rational_dialog")
                }
            }, 500)
        // The grant lambda calls onGranted; the denial lambda calls onResult(false). Both close the
        // explanation dialog before reporting.
        PermissionRequest(activity)
            .request(
                permissions,
                false,
                null,
                {
                    dialogFragment.dismiss()
                    callback?.onGranted()
                    // Set only after the callback has run, so the delayed task skips showing the
                    // dialog once any result has been delivered.
                    hasCallback = true
                },
                { isRational: Boolean ->
                    dialogFragment.dismiss()
                    callback?.onResult(false)
                    hasCallback = true
                    // Every denial, whatever isRational holds, goes on to the settings dialog
                    // after onResult(false). The caller is told of the failure before that dialog
                    // appears.
                    showRationaleDialog(activity, moduleName, permissions, message)
                }
            )
    }

    /**
     * Builds a CustomDialogFragment whose text uses only moduleName. Its confirm button just
     * closes it, and its cancel button closes it and opens the app settings. It is shown under the
     * same tag as the explanation dialog.
     */
    private fun showRationaleDialog(
        activity: FragmentActivity?,
        moduleName: String?,
        permissions: Array<String>,
        message: String?
    ) {
        // The only caller passes the smart-cast non-null FragmentActivity, so this return guards
        // direct calls only.
        if (activity == null) {
            return
        }
        val dialogFragment = CustomDialogFragment()
        dialogFragment.setContent("允许使用【${moduleName}】功能")
        dialogFragment.setRichContent("您需要打开权限设置，授权本app使用${moduleName}权限")
        dialogFragment.setConfirmText("我知道了")
        dialogFragment.setConfirmListener {view ->
            dismissDialog(dialogFragment, view)
        }
        // The cancel slot carries the go-to-settings action, while the confirm slot is the plain
        // dismissal.
        dialogFragment.setCancelText("去设置")
        dialogFragment.setCancelListener{view ->
            dismissAndOpenSettings(dialogFragment, activity, view)
        }
        dialogFragment.show(activity.supportFragmentManager, "permission_rational_dialog")
    }

    private fun dismissDialog(dialogFragment: CustomDialogFragment, view: View) {
        dialogFragment.dismiss()
    }

    /**
     * Closes the dialog before leaving for the system settings screen, so it is no longer showing
     * when the user comes back.
     */
    private fun dismissAndOpenSettings(dialogFragment: CustomDialogFragment, activity: FragmentActivity, view: View) {
        dialogFragment.dismiss()
        AppSettingsHelper.openAppSettings(activity)
    }
}
