/*
 * A TypedItem that also reports an Origin through origin().
 */
package bili

interface OriginalContainer : TypedItem {
    fun origin(): Origin
}
