/*
 * Implements the app preferences interface on top of a TaskCallbackHandler. Reads go through
 * getValue, which maps a missing or null entry to the caller's default. Writes collect in a
 * BatchedEditor and reach the handler as one batch, either through execute on a shared
 * single-thread executor (apply) or through canHandle on the calling thread (commit). Both paths
 * report changed keys to notifyKeysChanged. Listeners run inline only on the main looper when not
 * coming from the editor; otherwise the notification is re-posted through
 * ViewRefCache.mainHandler.
 */
package bili

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import java.util.concurrent.Executors

open class BatchedSharedPreferences(val context: Context, private val rawPreferences: TaskCallbackHandler) : AppPreferences {
    private val listeners = ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()
    /**
     * Takes a snapshot of the listeners under the lock, or reuses the one passed in, so listeners
     * added or removed during dispatch don't change this round; the snapshot travels with the
     * re-posted call.
     */
    fun notifyListeners(keys: ArrayList<String>, fromEditor: Boolean, l: Array<SharedPreferences.OnSharedPreferenceChangeListener>? = null) {
        (l ?: synchronized(listeners) { listeners.toTypedArray() }).let { ls ->
            if (fromEditor || Looper.myLooper() != Looper.getMainLooper()) {
                ViewRefCache.mainHandler.post { notifyListeners(keys, false, ls) }
            } else {
                // Calls go listener first, then key: with listeners A and B and keys x and y the
                // order is A(x), A(y), B(x), B(y).
                for (listener in ls) {
                    for (key in keys) {
                        listener.onSharedPreferenceChanged(this, key)
                    }
                }
            }
        }
    }

    open fun notifyKeysChanged(keys: ArrayList<String>, fromEditor: Boolean) {
        notifyListeners(keys, fromEditor, null)
    }

    /**
     * LOCK is the handler default for a missing key; it maps to null and is then replaced by
     * defValue, as is a stored null. Example: an absent key with defValue 5 returns 5.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T: Any?> getValue(key: String?, defValue: T): T {
        if (key == null) return defValue
        return (rawPreferences.getWithDefault(key, LOCK).let { v ->
            when (v) {
                LOCK -> {
                    null
                }
                is Array<*> -> {
                    // putStringSet stores arrays, so arrays are turned back into sets here.
                    v.toSet()
                }
                else -> {
                    v
                }
            }
        } ?: defValue) as T
    }

    override fun contains(p0: String?): Boolean {
        return if (p0 == null) {
            false
        } else {
            // Passing LOCK as the default makes an absent or null-valued key come back as LOCK
            // itself, which is how absence is detected.
            getValue(p0, LOCK) != LOCK
        }
    }

    override fun edit(): SharedPreferences.Editor {
        return BatchedEditor()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAll(): Map<String, *> {
        // Changes the map returned by rawPreferences.all in place: keys with the compat prefix are
        // removed and array values are replaced by sets before it is returned.
        return (rawPreferences.all as MutableMap<String, Any?>).also { rawMap ->
            val iterator = rawMap.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val value = entry.value
                when {
                    entry.key.startsWith("__compat_android_sp:") -> {
                        iterator.remove()
                    }
                    value is Array<*> -> {
                        entry.setValue(value.toSet())
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun getBoolean(p0: String?, p1: Boolean): Boolean {
        return getValue(p0, p1)
    }

    override fun getFloat(p0: String?, p1: Float): Float {
        return getValue(p0, p1)
    }

    override fun getInt(p0: String?, p1: Int): Int {
        return getValue(p0, p1)
    }

    override fun getLong(p0: String?, p1: Long): Long {
        return getValue(p0, p1)
    }

    override fun getString(p0: String?, p1: String?): String? {
        return getValue(p0, p1)
    }

    override fun getStringSet(p0: String?, p1: Set<String>?): Set<String>? {
        return getValue(p0, p1)
    }

    override fun registerOnSharedPreferenceChangeListener(p0: SharedPreferences.OnSharedPreferenceChangeListener?) {
        synchronized(listeners) {
            // A null listener makes requireNotNull throw IllegalArgumentException.
            listeners.add(requireNotNull(p0))
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun unregisterOnSharedPreferenceChangeListener(p0: SharedPreferences.OnSharedPreferenceChangeListener?) {
        synchronized(listeners) {
            (listeners as MutableCollection<SharedPreferences.OnSharedPreferenceChangeListener?>).remove(p0)
        }
    }

    override fun toString(): String {
        return "BatchedSpImpl(raw=$rawPreferences, listeners=$listeners)"
    }

    /**
     * Pending changes are keyed by name, so a later put for the same key replaces an earlier one;
     * nothing reaches the handler before apply or commit.
     */
    inner class BatchedEditor() : SharedPreferences.Editor {
        private var cleared = false
        private val pendingChanges = HashMap<String, PendingValue>()

        @Synchronized
        override fun apply() {
            // Passes the clear flag, the pending map and the shared executor to the handler; keys
            // come back through the callback with fromEditor true, so listeners are always
            // re-posted.
            rawPreferences.execute(cleared, pendingChanges, EXECUTOR) { keys ->
                notifyKeysChanged(keys, true)
            }
            cleared = false
        }

        @Synchronized
        override fun commit(): Boolean {
            val keys = ArrayList<String>()
            // canHandle fills keys and its Boolean is returned; listeners are notified with
            // fromEditor false, so they run inline if commit is called on the main looper.
            return rawPreferences.canHandle(cleared, pendingChanges, keys).also {
                cleared = false
                notifyKeysChanged(keys, false)
            }
        }

        /**
         * The flag is reset by the next apply or commit, so only that write carries the
         * clear.
         */
        override fun clear(): SharedPreferences.Editor {
            this.cleared = true
            return this
        }

        @Synchronized
        fun putValue(key: String?, value: Any?): SharedPreferences.Editor {
            if (key != null) {
                // A null key is dropped; a null value is kept as a pending removal.
                pendingChanges[key] = PendingValue(value)
            }
            return this
        }
        override fun putBoolean(p0: String?, p1: Boolean): SharedPreferences.Editor {
            return putValue(p0, p1)
        }

        override fun putFloat(p0: String?, p1: Float): SharedPreferences.Editor {
            return putValue(p0, p1)
        }

        override fun putInt(p0: String?, p1: Int): SharedPreferences.Editor {
            return putValue(p0, p1)
        }

        override fun putLong(p0: String?, p1: Long): SharedPreferences.Editor {
            return putValue(p0, p1)
        }

        override fun putString(p0: String?, p1: String?): SharedPreferences.Editor {
            return putValue(p0, p1)
        }

        override fun putStringSet(p0: String?, p1: MutableSet<String>?): SharedPreferences.Editor {
            // Sets are copied to arrays before storing; getValue and getAll turn them back into
            // sets.
            return putValue(p0, p1?.toTypedArray())
        }

        override fun remove(p0: String?): SharedPreferences.Editor {
            return putValue(p0, null)
        }

    }

    private companion object {
        /**
         * A single worker thread, so tasks submitted to it run one at a time in submission order.
         */
        private val EXECUTOR = Executors.newSingleThreadExecutor { runnable -> Thread(runnable) }
        /**
         * Private marker, compared by identity, that tells a missing key apart from a real value.
         */
        private val LOCK = Any()
    }
}
