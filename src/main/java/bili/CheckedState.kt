/*
 * A base state with a checked flag and one subclass that adds an optional checker type.
 */
package bili

abstract class CheckedState {
    val checked = false

    class CheckerTypeState : CheckedState() {
        val checkerType: kotlin.reflect.jvm.internal.impl.types.checker.c_2? = null
    }
}
