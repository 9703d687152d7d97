/*
 * Gathers the package fragments for a name from any provider. Lazy providers use their own collect
 * and has methods, and other providers fall back to getPackageFragments.
 */
package bili

fun PackageFragmentProvider.collectPackageFragments(
    fqName: FqName,
    packageFragments: MutableCollection<PackageFragmentDescriptor>
) {
    if (this is LazyPackageFragmentProvider)
        this.collectPackageFragments(fqName, packageFragments)
    else
        packageFragments += this.getPackageFragments(fqName)
}

/** Returns true when package fragments exist for [fqName]. */
fun PackageFragmentProvider.hasPackageFragments(fqName: FqName) =
    if (this is LazyPackageFragmentProvider)
        this.hasPackageFragments(fqName)
    else
        this.collectedPackageFragments(fqName).isNotEmpty()

/**
 * Wraps collectPackageFragments so that callers get a fresh list rather than passing a collection
 * in.
 */
fun PackageFragmentProvider.collectedPackageFragments(fqName: FqName): List<PackageFragmentDescriptor> {
    val result = mutableListOf<PackageFragmentDescriptor>()
    collectPackageFragments(fqName, result)
    return result
}
