package bili

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.tencent.permissionsrequestor.PermissionProxyFragment

/**
 * Asks for runtime permissions from an activity through a headless PermissionProxyFragment and
 * reports once: onGranted when all are granted, otherwise onDenied with whether the system would
 * still ask the user again (false: the user chose not to be asked, only the settings page helps).
 * Without onRationale, the explanation step goes straight on to ask.
 */
class PermissionRequest(private val activity: FragmentActivity) {

    fun request(
        permissions: Array<String>,
        showRationale: Boolean,
        onRationale: ((PermissionPrompt.Request) -> Unit)?,
        onGranted: () -> Unit,
        onDenied: (Boolean) -> Unit
    ) {
        val fragment = PermissionProxyFragment()
        fragment.setRequestCallback { request ->
            if (onRationale != null) onRationale(request) else request.proceed()
        }
        fragment.setOnDeniedCallback { onDenied(true) }
        fragment.setResultCallback { granted ->
            if (granted) {
                onGranted()
            } else {
                onDenied(permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
            }
            removeFragment(fragment)
        }
        fragment.requestPermissions(permissions, showRationale)
        // Not committed now: a fragment's own onViewCreated may ask, while its manager is still
        // executing transactions. The request goes out from the proxy's onCreate.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    }

    private fun removeFragment(fragment: PermissionProxyFragment) {
        if (fragment.isAdded) {
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    companion object {
        private const val TAG = "permission_proxy_fragment"
    }
}
