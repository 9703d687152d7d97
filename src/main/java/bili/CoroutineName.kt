/*
 * A coroutine context element, stored under CoroutineNameKey, that carries a name; equality and
 * hash use only the name.
 */
package bili

import kotlin.coroutines.CoroutineContext

class CoroutineName(val name: String) : AbstractContextElement(CoroutineNameKey) {
    companion object CoroutineNameKey : CoroutineContext.Key<CoroutineName>

    override fun toString(): String = "CoroutineName($name)"

    override fun equals(other: Any?): Boolean =
        this === other || other is CoroutineName && name == other.name

    override fun hashCode(): Int = name.hashCode()
}
