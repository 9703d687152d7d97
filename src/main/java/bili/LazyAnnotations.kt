/*
 * Annotations whose list is not built until the first iteration or emptiness check, when it is
 * read through the storage manager's lazy value.
 */
package bili

class LazyAnnotations(
    storageManager: StorageManager,
    compute: () -> List<AnnotationDescriptor>
) : Annotations {
    private val annotations by storageManager.createLazyValue(compute)

    override fun iterator(): Iterator<AnnotationDescriptor> = annotations.iterator()
    override fun isEmpty(): Boolean = annotations.isEmpty()
}
