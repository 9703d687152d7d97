/*
 * A node of a doubly linked list whose links are volatile fields typed Any, so the next link can
 * also hold the ListSentinels.closed() marker. Subclasses define removal through isRemoved.
 * correctPrev relinks live neighbours around removed nodes, and trySetNext appends with a
 * compare-and-set.
 */
package bili

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class LinkedListNode<N : LinkedListNode<N>>(prev: N?) {
    // 指向下一个节点
    @Volatile
    private var _next: Any? = null

    // 指向前一个节点
    @Volatile
    private var _prev: Any? = prev

    private fun getNextRaw(): Any? = _next

    // 向左找到第一个未被移除的节点
    private fun findPrevActive(): N? {
        var cur = prev
        while (cur != null && cur.isRemoved) {
            cur = cur.prev
        }
        return cur
    }

    // 向右找到第一个未被移除的节点
    private fun findNextActive(): N {
        // Requires a live successor: it follows next with !! and throws if the chain ends before a
        // node that is not removed.
        var cur = next!!
        while (cur.isRemoved) {
            cur = cur.next!!
        }
        return cur
    }

    val next: N?
        get() {
            val next = peekNext(this)
            // The closed marker reads as null, which is also what makes isTail true.
            if (next === ListSentinels.closed()) return null
            @Suppress("UNCHECKED_CAST")
            return next as N
        }

    @Suppress("UNCHECKED_CAST")
    val prev: N?
        get() = _prev as N?

    abstract val isRemoved: Boolean

    val isTail: Boolean get() = next == null

    /**
     * Links the nearest live predecessor and successor to each other, and repeats if either was
     * removed in the meantime so the links don't settle on a removed node.
     */
    fun correctPrev() {
        do {
            val prevRef = findPrevActive()
            val next = findNextActive()
            next._prev = prevRef
            if (prevRef != null) {
                prevRef._next = next
            }
        } while (next.isRemoved || (prevRef != null && prevRef.isRemoved))
    }

    fun clearPrev() {
        // A lazy write, so other threads may see the cleared link later than they would see a
        // volatile write.
        prevUpdater.lazySet(this, null)
    }

    /**
     * Succeeds only while next is still unset, so only one of several racing appends wins.
     */
    fun trySetNext(newNext: N): Boolean = nextUpdater.compareAndSet(this, null, newNext)

    companion object {
        private val nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(LinkedListNode::class.java, Any::class.java, "_next")
        private val prevUpdater =
            AtomicReferenceFieldUpdater.newUpdater(LinkedListNode::class.java, Any::class.java, "_prev")

        fun peekNext(node: LinkedListNode<*>): Any? = node.getNextRaw()
    }
}
