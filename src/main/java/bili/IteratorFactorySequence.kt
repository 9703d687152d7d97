/*
 * Each iterator() call builds a fresh source iterator from the factory, so the sequence can be
 * iterated more than once.
 */
package bili

class IteratorFactorySequence<T>(private val iteratorFactory: () -> Iterator<T>): Iterable<IndexedItem<T>> {
    override fun iterator(): Iterator<IndexedItem<T>> {
        return IndexedItemIterator(iteratorFactory())
    }
}
