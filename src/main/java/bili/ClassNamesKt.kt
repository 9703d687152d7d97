/*
 * Turns NameResolver indices into a ClassId, built from the qualified name plus a local-class
 * flag, or into a Name.
 */
package bili

fun NameResolver.getClassIdOf(i: Int): ClassId {
    return ClassId.fromString(getQualifiedClassName(i), isLocalClassName(i))
}

fun NameResolver.getNameFromString(i: Int): Name {
    return Name.guessByFirstCharacter(getString(i))
}
