/*
 * Declares a source of extra members for a class descriptor: function names, property names given
 * as ClassPartType values, functions looked up by Name, and constructors. EmptyClassContributor
 * returns an empty list from all four methods.
 */
package bili

import kotlin.reflect.jvm.internal.impl.descriptors.c_2
import kotlin.reflect.jvm.internal.impl.descriptors.h

interface ClassContributor {

    fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name>

    fun getPropertyNames(classDescriptor: ClassDescriptor): Collection<ClassPartType>

    fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<h>

    fun getConstructors(classDescriptor: ClassDescriptor): Collection<c_2>

    /**
     * A stateless singleton for places that need a contributor but add no members.
     */
    object EmptyClassContributor : ClassContributor {

        override fun getFunctionNames(classDescriptor: ClassDescriptor): Collection<Name> = emptyList()

        override fun getPropertyNames(classDescriptor: ClassDescriptor): Collection<ClassPartType> = emptyList()

        override fun getFunctions(name: Name, classDescriptor: ClassDescriptor): Collection<h> = emptyList()

        override fun getConstructors(classDescriptor: ClassDescriptor) = emptyList<c_2>()
    }
}
