/*
 * Final class with only an empty public constructor and no state.
 */
package bili;

public final class EmptyHolder19 {

    public EmptyHolder19() {
    }

}
