/*
 * Exposes WindowInfoTracker's static entry points as JVM static methods: getting or creating a
 * tracker for a context, and overriding or resetting its decorator, with the last two restricted
 * to the library group.
 */
package bili

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowInfoTrackerDecorator

object WindowInfoTrackerHelper {
    @JvmStatic
    fun getWindowInfoTracker(context: Context): WindowInfoTracker {
        return WindowInfoTracker.getOrCreate(context)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @JvmStatic
    fun overrideDecorator(overriddenDecorator: WindowInfoTrackerDecorator) {
        WindowInfoTracker.overrideDecorator(overriddenDecorator)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @JvmStatic
    fun reset() {
        WindowInfoTracker.reset()
    }
}
