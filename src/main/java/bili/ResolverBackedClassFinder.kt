/*
 * Forwards Java class resolution to resolver, which must be set first.
 */
package bili

class ResolverBackedClassFinder:ModuleClassResolver{
    lateinit var resolver:JavaDescriptorResolver
    override fun resolveClass(javaClass: JavaClass): ClassDescriptor = resolver.resolveClass(javaClass)
}
