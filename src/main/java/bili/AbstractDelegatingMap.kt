/*
 * Adapts java.util.AbstractMap so that subclasses supply entries, keys and count through plain
 * abstract functions. The final Kotlin properties entries, keys, size and values forward to those
 * functions.
 */
package bili

import java.util.AbstractMap

abstract class AbstractDelegatingMap<K, V> protected constructor() : AbstractMap<K, V>() {
    abstract fun entries(): Set<Map.Entry<K, V>>

    /**
     * The cast is unchecked at runtime, so writes through entries, keys or values work only if the
     * object the subclass returns really supports them.
     */
    @Suppress("UNCHECKED_CAST")
    final override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = entries() as MutableSet<MutableMap.MutableEntry<K, V>>

    abstract fun getKeys(): Set<K>

    @Suppress("UNCHECKED_CAST")
    final override val keys: MutableSet<K>
        get() = getKeys() as MutableSet<K>

    abstract fun getCount(): Int

    final override val size: Int
        get() = getCount()

    /**
     * By default the values come from AbstractMap's own view, which is built on the entries set,
     * so overriding this is optional.
     */
    open fun getValueCollection(): Collection<V> {
        return super.values
    }

    @Suppress("UNCHECKED_CAST")
    final override val values: MutableCollection<V>
        get() = getValueCollection() as MutableCollection<V>
}
