/*
 * A declaration descriptor that exposes another declaration descriptor as its original.
 */
package bili

interface OriginalDescriptor : DeclarationDescriptor {
    val original: DeclarationDescriptor
}
