/*
 * Final class with only an empty public constructor and no state.
 */
package bili;

public final class EmptyHolder17 {

   public EmptyHolder17() {
   }
}
