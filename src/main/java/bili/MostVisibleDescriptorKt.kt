/*
 * Picks the descriptor with the greatest visibility by VisibilityComparator from a non-empty
 * collection; only a strictly greater result replaces the current pick, so ties and null
 * comparisons keep the earlier one.
 */
package bili

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

fun selectMostVisible(descriptors: Collection<CallableMemberDescriptor>): CallableMemberDescriptor {
    assert(!descriptors.isEmpty())
    var mostVisibleDescriptor: CallableMemberDescriptor? = null

    for (descriptor in descriptors) {
        if (mostVisibleDescriptor == null || (VisibilityComparator.compare(
                mostVisibleDescriptor.visibility,
                descriptor.visibility
            ) ?: 0) < 0
        ) {
            mostVisibleDescriptor = descriptor
        }
    }

    return mostVisibleDescriptor!!
}
