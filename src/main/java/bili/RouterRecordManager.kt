/*
 * Tracks Flutter route records. recordsById finds a record by uniqueId, recordStack keeps push
 * order with the newest on top, and resultCallbacks holds one pending callback per record.
 * openPage asks the route handler to open a page and stores the caller's callback under the top
 * record. That callback is later removed and run by onResultReceived with the result, or by
 * destroyRecord with an empty map. finishWithResult reports a result to the route handler and
 * finishes the record's activity.
 */
package bili

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.gamehelper.flutter.trouter.ActivityRecord
import com.tencent.gamehelper.flutter.trouter.EngineManager
import com.tencent.gamehelper.flutter.trouter.FragmentRecord
import java.util.Stack

object RouterRecordManager {
    private val resultCallbacks = mutableMapOf<String, (Map<String, Any>) -> Unit>()
    val topRecord: RouterRequest?
        get() {
            return if (recordStack.empty()) {
                null
            } else {
                recordStack.peek()
            }
        }

    private val recordsById = mutableMapOf<String, RouterRequest>()
    private val recordStack = Stack<RouterRequest>()

    fun finishWithResult(uniqueId: String, result: Map<String, Any>): Boolean {
        // A blank id means the current top of the stack; an unknown id yields null, so the handler
        // is skipped and false is returned.
        val record = if (uniqueId.isBlank()) topRecord else recordsById[uniqueId]
        val activity: Activity? = when (record) {
            is ActivityRecord -> {
                record.activity
            }
            is FragmentRecord -> {
                record.fragment.activity
            }
            else -> null
        }
        if (record != null) {
            FlutterFragmentFactory.getRouteHandler()?.onEvent(record.uniqueId, record.url, result)
        }

        // Only activity and fragment records reach an activity; the result is copied into a
        // HashMap extra under flutter_onResult and the activity finishes with RESULT_OK.
        if (activity != null) {
            val data = Intent().apply {
                putExtra("flutter_onResult", HashMap(result))
            }
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
            return true
        }
        return false
    }

    fun enableRecord(uniqueId: String) : Boolean {
        val record = recordsById[uniqueId]
        if (record == null) {
            return false
        }
        record.flag = true
        return true
    }

    fun disableRecord(uniqueId: String): Boolean {
        val record = recordsById[uniqueId]
        if (record == null) {
            return false
        }
        record.flag = false
        return true
    }

    fun openPage(url: String, urlParams: Map<String, Any>, requiresResult: Boolean, result: (Map<String, Any>) -> Unit) {
        // Throws IllegalStateException when neither context source is available.
        val context: Context = AppContextHolder.getAppContext() ?: EngineManager.appContext ?: run {
            throw IllegalStateException("TRouter not init!")
        }
        FlutterFragmentFactory.getRouteHandler()?.openPage(
            context,
            url,
            urlParams,
            requiresResult
        )
        // The callback is keyed by whichever record is on top after the handler returns; with an
        // empty stack it is dropped and never called.
        topRecord?.let {
            resultCallbacks[it.uniqueId] = result
        }
    }

    fun removeFromStack(record: RouterRequest) {
        if (recordStack.isEmpty()) {
            return
        }
        // Pops only when the record is on top; a record lower in the stack stays until
        // destroyRecord removes it.
        if (recordStack.peek() === record) {
            recordStack.pop()
        }
    }

    fun pushRecord(record: RouterRequest) {
        recordStack.push(record)
    }

    fun addRecord(record: RouterRequest) {
        recordsById[record.uniqueId] = record
    }

    fun destroyRecord(record: RouterRequest) {
        recordsById.remove(record.uniqueId)
        recordStack.remove(record)
        // A still-pending callback gets an empty map; removing it first means each callback runs
        // at most once, here or in onResultReceived.
        resultCallbacks.remove(record.uniqueId)?.invoke(emptyMap())
    }

    fun onResultReceived(record: RouterRequest, requestCode: Int, resultCode: Int, result: MutableMap<String, Any>) {
        // The request and result codes are written into the caller's map under reserved keys
        // before delivery.
        result["_requestCode__"] = requestCode
        result["_resultCode__"] = resultCode
        resultCallbacks.remove(record.uniqueId)?.invoke(result)
    }
}
