package bili

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runs a permission request for the fragment that hosts it: permissions already granted end the
 * request at once; otherwise, if the user is to be told why first, the listener gets a
 * PermissionPrompt.Request to go on or give up, and the system is asked for the missing ones.
 * The fragment passes the system's answer back through handleResult.
 */
class PermissionDispatcher(private val fragment: Fragment, private val listener: Listener) {

    interface Listener {
        /** The user should be told why before the system asks. */
        fun onRequest(request: PermissionPrompt.Request)

        /** The request was given up at the explanation step. */
        fun onDenied()

        /** true: every permission is granted. */
        fun onResult(result: Boolean)
    }

    fun request(permissions: Array<String>) {
        val context = fragment.context ?: return
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()
        if (missing.isEmpty()) {
            listener.onResult(true)
            return
        }
        if (missing.any { fragment.shouldShowRequestPermissionRationale(it) }) {
            listener.onRequest(PermissionPrompt.Request(missing,
                { fragment.requestPermissions(missing, REQUEST_CODE) },
                { listener.onDenied() }))
        } else {
            fragment.requestPermissions(missing, REQUEST_CODE)
        }
    }

    fun handleResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) {
            return
        }
        // An empty answer means the request was interrupted: nothing was granted.
        listener.onResult(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        private const val REQUEST_CODE = 0x5e
    }
}
