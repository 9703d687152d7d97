/*
 * Snaps a collapsed text cursor to the nearer edge of a span of type T. Selection start and end
 * changes arrive as separate callbacks. The start offset is recorded, and when the end arrives at
 * that same offset, the first covering T span moves the cursor to its closer boundary.
 */
package bili

import android.text.Selection
import android.text.SpanWatcher
import android.text.Spannable
import android.util.Log
import kotlin.math.abs
import kotlin.reflect.KClass

class SelectionSpanWatcher<T : Any>(private val kClass: KClass<T>) : SpanWatcher {

    private var lastSelectionStart: Int = 0

    override fun onSpanAdded(spannable: Spannable?, what: Any?, start: Int, end: Int) {

    }

    override fun onSpanRemoved(spannable: Spannable?, what: Any?, start: Int, end: Int) {

    }

    override fun onSpanChanged(text: Spannable, what: Any, oStart: Int, oEnd: Int, nstart: Int, nend: Int) {
        if (what === Selection.SELECTION_START || what === Selection.SELECTION_END) {
            Log.d(
                "SelectionSpanWatcher",
                "onSpanChanged, what:$what, oStart:$oStart, oend:$oEnd, nstart:$nstart, nend:$nend"
            )
            if (what === Selection.SELECTION_START) {
                // This value is set only by start changes and is read when the matching end change
                // follows.
                lastSelectionStart = nstart
            }
            // When the end equals the recorded start, the selection is collapsed to a plain
            // cursor. A real range with differing ends skips the snapping.
            if (what === Selection.SELECTION_END && nstart == lastSelectionStart) {
                // 选择文字完成，调整选择范围
                val span: T? = text.getSpans(nstart, nend, kClass.java).firstOrNull()
                if (span != null) {
                    val spanStart = text.getSpanStart(span)
                    val spanEnd = text.getSpanEnd(span)
                    // For example, with the cursor at 7 inside a span from 5 to 12, the start is 2
                    // away and the end is 5 away, so the cursor moves to 5. A tie goes to the span
                    // end.
                    val newEnd = if (abs(lastSelectionStart - spanEnd) <= abs(lastSelectionStart - spanStart))
                        spanEnd else spanStart
                    // Collapses the selection to the single offset newEnd.
                    Selection.setSelection(text, newEnd)
                }
                //必须要重置！
                lastSelectionStart = 0
            }
        }
    }

    companion object
}
